/*
 * Plain holder for one list row with no logic. DataServer fills it with a title, empty content, a
 * type code, an arrow flag and an optional image resource, and a page reads it back through the
 * getters.
 */
package com.allalor.amigo.bean;

/**
 * One row of a settings-style list.
 */
public class BaseItemBean {
    private String title;
    private String content;
    /**
     * DataServer gives personal-center rows the codes 0 to 3 and baby-info rows the codes 0 to 12,
     * skipping 2 and 7, so one number names different rows in the two lists.
     */
    private int type;
    private boolean select;
    private boolean hasArrow;
    private String group;
    /**
     * Drawable resource id; 0 means no image, which DataServer passes for every row except the
     * baby-info avatar.
     */
    private int imgDrawable;
    private int bgDrawable;
    /**
     * Free slot for any extra object a page attaches to the row; it comes back as Object, so a
     * reader must cast it.
     */
    private Object object;
    private CharSequence spanString;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isHasArrow() {
        return hasArrow;
    }

    public void setHasArrow(boolean hasArrow) {
        this.hasArrow = hasArrow;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public int getImgDrawable() {
        return imgDrawable;
    }

    public void setImgDrawable(int imgDrawable) {
        this.imgDrawable = imgDrawable;
    }

    public int getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(int bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public CharSequence getSpanString() {
        return spanString;
    }

    public void setSpanString(CharSequence spanString) {
        this.spanString = spanString;
    }
}
