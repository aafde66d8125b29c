/*
 * Plain holder with no logic; the imei names the device the message concerns, so a receiver can
 * compare it with the current device's imei.
 */
package com.allalor.amigo.bean;

/**
 * A device system message carried in an IM message's extra.
 */
public class DeviceSysMsgBean {
    private int type;
    private String msg;
    private String imei;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
