/*
 * Database row for one device's settings as kept for one user, keyed by u_id and imei. Its zone,
 * summerzone, phonebook, wifi, alarmClock and banClasses fields share name and type with
 * RequestBean, so a settings reply can be copied across field by field.
 */
package com.allalor.amigo.dbflow;

import com.dbflow5.annotation.Column;
import com.dbflow5.annotation.PrimaryKey;
import com.dbflow5.annotation.Table;
import com.dbflow5.structure.BaseModel;

@Table(database = AppDataBase.class)
public class DeviceSettingsModel extends BaseModel {
    @PrimaryKey
    private long u_id;
    @PrimaryKey
    private String imei;
    @Column
    private int zone;
    @Column
    private int summerzone;
    /**
     * phonebook, wifi, alarmClock and banClasses are each held as one String, with no parsing done
     * in this class.
     */
    @Column
    private String phonebook;
    @Column
    private String wifi;
    /**
     * wifiType has no counterpart in RequestBean, so a reply read through that class never
     * supplies it.
     */
    @Column
    private int wifiType;
    @Column
    private String alarmClock;
    @Column
    private String banClasses;

    public long getU_id() {
        return u_id;
    }

    public void setU_id(long u_id) {
        this.u_id = u_id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getZone() {
        return zone;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    public int getSummerzone() {
        return summerzone;
    }

    public void setSummerzone(int summerzone) {
        this.summerzone = summerzone;
    }

    public String getPhonebook() {
        return phonebook;
    }

    public void setPhonebook(String phonebook) {
        this.phonebook = phonebook;
    }

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public int getWifiType() {
        return wifiType;
    }

    public void setWifiType(int wifiType) {
        this.wifiType = wifiType;
    }

    public String getAlarmClock() {
        return alarmClock;
    }

    public void setAlarmClock(String alarmClock) {
        this.alarmClock = alarmClock;
    }

    public String getBanClasses() {
        return banClasses;
    }

    public void setBanClasses(String banClasses) {
        this.banClasses = banClasses;
    }
}
