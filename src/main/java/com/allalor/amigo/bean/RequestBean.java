/*
 * Flat holder whose fields mirror the keys of request maps and reply objects, so gson can turn
 * either one into it and the caller reads typed values back. Gson maps keys to fields by name, so
 * each field name must match its JSON key exactly, underscores included; a renamed field is
 * silently left at its default.
 */
package com.allalor.amigo.bean;

/**
 * Fields of a request map or a reply object, read back through gson.
 */
public class RequestBean {
    /**
     * Numeric ids are longs that stay 0 when their key is absent, so a real 0 cannot be told apart
     * from a missing value.
     */
    private long u_id;
    private long d_id;
    private String imei;
    private String token;
    /**
     * user_id is a String while u_id is a long; gson accepts any text for user_id but throws when
     * it must parse non-numeric text into u_id.
     */
    private long id;
    private String user_id;
    private String phone;
    /**
     * zone, summerzone, phonebook, wifi, alarmClock and banClasses have the same names and types
     * as DeviceSettingsModel's columns, so a settings reply can be copied into a row field by
     * field.
     */
    private int zone;
    private int summerzone;
    private String phonebook;
    private String wifi;
    /**
     * status, device_type and the other ints default to 0 and the Strings to null when a reply
     * leaves their key out.
     */
    private int status;
    private String nickname;
    private String headurl;
    /**
     * device_type has the same name and type as DeviceModel's column, which MainApplication copies
     * into the device_type setting.
     */
    private int device_type;
    private String alarmClock;
    private String banClasses;
    private String lagenio_id_r;
    private String lagenio_secret_r;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public int getDevice_type() {
        return device_type;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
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

    public String getLagenio_id_r() {
        return lagenio_id_r;
    }

    public void setLagenio_id_r(String lagenio_id_r) {
        this.lagenio_id_r = lagenio_id_r;
    }

    public String getLagenio_secret_r() {
        return lagenio_secret_r;
    }

    public void setLagenio_secret_r(String lagenio_secret_r) {
        this.lagenio_secret_r = lagenio_secret_r;
    }
}
