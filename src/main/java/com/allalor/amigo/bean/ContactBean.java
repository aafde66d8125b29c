/*
 * Keeps one address-book entry as parsed fields for display, next to its raw record string.
 */
package com.allalor.amigo.bean;

/**
 * One address-book entry; contactString is the raw '|'-separated record.
 */
public class ContactBean {
    private String name;
    private String phone;
    /**
     * Two avatar sources: portrait is a String and portraitId an int that stays 0 until set; this
     * class does not choose between them.
     */
    private String portrait;
    private int portraitId;
    /**
     * The setters are independent, so changing name or phone does not update this raw record; keep
     * both in step.
     */
    private String contactString;
    private int bgDrawable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getPortraitId() {
        return portraitId;
    }

    public void setPortraitId(int portraitId) {
        this.portraitId = portraitId;
    }

    public String getContactString() {
        return contactString;
    }

    public void setContactString(String contactString) {
        this.contactString = contactString;
    }

    public int getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(int bgDrawable) {
        this.bgDrawable = bgDrawable;
    }
}
