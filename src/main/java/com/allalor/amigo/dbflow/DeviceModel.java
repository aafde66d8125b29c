/*
 * Database row for one device bound to one user. MainApplication.setDevices rebuilds a user's rows
 * from the server list, and select picks the current row by imei. The key is u_id with d_id, so a
 * device bound to two users is stored twice.
 */
package com.allalor.amigo.dbflow;

import com.dbflow5.annotation.Column;
import com.dbflow5.annotation.PrimaryKey;
import com.dbflow5.annotation.Table;
import com.dbflow5.structure.BaseModel;

@Table(database = AppDataBase.class)
public class DeviceModel extends BaseModel {
    @PrimaryKey
    private long u_id;
    @PrimaryKey
    private long d_id;
    /**
     * imei is a plain column and not part of the key, yet select matches on it, so when two rows
     * share an imei the later one in the list wins.
     */
    @Column
    private String imei;
    @Column
    private String ip;
    @Column
    private String dv;
    /**
     * setDeviceModel copies the current device's value into the device_type setting.
     */
    @Column
    private int device_type;
    @Column
    private int status;
    @Column
    private String activeCode;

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

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDv() {
        return dv;
    }

    public void setDv(String dv) {
        this.dv = dv;
    }

    public int getDevice_type() {
        return device_type;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }
}
