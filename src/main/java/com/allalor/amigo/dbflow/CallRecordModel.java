/*
 * Database row for one call record, keyed by id alone and grouped by imei. Every stored field is
 * an annotated column. bgDrawable is transient and has no annotation, so a loaded record always
 * starts with it at 0.
 */
package com.allalor.amigo.dbflow;

import com.dbflow5.annotation.Column;
import com.dbflow5.annotation.PrimaryKey;
import com.dbflow5.annotation.Table;
import com.dbflow5.structure.BaseModel;

@Table(database = AppDataBase.class)
public class CallRecordModel extends BaseModel {
    /**
     * id is the only primary key, so saving a record whose id is already present overwrites that
     * row even if its imei differs.
     */
    @PrimaryKey
    private long id;
    @Column
    private String imei;
    @Column
    private String phone;
    @Column
    private String nick_name;
    /**
     * phone_type, phone_status and cmdType are bare int codes whose meaning is not fixed in this
     * class.
     */
    @Column
    private int phone_type;
    @Column
    private int phone_status;
    @Column
    private int cmdType;
    @Column
    private long call_duration;
    @Column
    private long phone_time;
    // Row background; shown only, not stored.
    private transient int bgDrawable;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public int getPhone_type() {
        return phone_type;
    }

    public void setPhone_type(int phone_type) {
        this.phone_type = phone_type;
    }

    public int getPhone_status() {
        return phone_status;
    }

    public void setPhone_status(int phone_status) {
        this.phone_status = phone_status;
    }

    public int getCmdType() {
        return cmdType;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    public long getCall_duration() {
        return call_duration;
    }

    public void setCall_duration(long call_duration) {
        this.call_duration = call_duration;
    }

    public long getPhone_time() {
        return phone_time;
    }

    public void setPhone_time(long phone_time) {
        this.phone_time = phone_time;
    }

    /**
     * Gson also skips transient fields by default, so this value is lost whenever a record passes
     * through JSON.
     */
    public int getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(int bgDrawable) {
        this.bgDrawable = bgDrawable;
    }
}
