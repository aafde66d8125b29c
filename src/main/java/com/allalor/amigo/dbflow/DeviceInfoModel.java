/*
 * Database row for a device's profile as one user keeps it: nickname, avatar, numbers, and the
 * child details listed on the baby-info page. The key is the pair u_id and imei, so each signed-in
 * user holds a separate copy for the same device.
 */
package com.allalor.amigo.dbflow;

import com.dbflow5.annotation.Column;
import com.dbflow5.annotation.PrimaryKey;
import com.dbflow5.annotation.Table;
import com.dbflow5.structure.BaseModel;

@Table(database = AppDataBase.class)
public class DeviceInfoModel extends BaseModel {
    @PrimaryKey
    private long u_id;
    /**
     * d_id is a plain column and not part of the key, so rows of one user for different imeis can
     * carry the same d_id.
     */
    @Column
    private long d_id;
    @PrimaryKey
    private String imei;
    @Column
    private String nickname;
    @Column
    private String head;
    @Column
    private String phone;
    @Column
    private String shortNumber;
    /**
     * Stored as an int that indexes DataServer.getSexOptions, while every other profile value here
     * is a String.
     */
    @Column
    private int sex;
    @Column
    private String birday;
    /**
     * A String that holds a grade's index in DataServer.getGradeOptions, so a reader must parse
     * it; for example "2" picks the third grade.
     */
    @Column
    private String school_age;
    @Column
    private String school_info;
    @Column
    private String home_info;
    /**
     * height and weight are Strings, so this class applies no unit and no numeric check when they
     * are stored.
     */
    @Column
    private String height;
    @Column
    private String weight;
    @Column
    private String createtime;

    public long getU_id() {
        return u_id;
    }

    public void setU_id(long u_id) {
        this.u_id = u_id;
    }

    public long getD_id() {
        return d_id;
    }

    public void setD_id(long d_id) {
        this.d_id = d_id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getShortNumber() {
        return shortNumber;
    }

    public void setShortNumber(String shortNumber) {
        this.shortNumber = shortNumber;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirday() {
        return birday;
    }

    public void setBirday(String birday) {
        this.birday = birday;
    }

    public String getSchool_age() {
        return school_age;
    }

    public void setSchool_age(String school_age) {
        this.school_age = school_age;
    }

    public String getSchool_info() {
        return school_info;
    }

    public void setSchool_info(String school_info) {
        this.school_info = school_info;
    }

    public String getHome_info() {
        return home_info;
    }

    public void setHome_info(String home_info) {
        this.home_info = home_info;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
