package com.allalor.amigo.bean;

import java.util.List;

/**
 * What a request posts to its caller: the reply code, the request map that was sent, the reply object and, for device lists, the devices.
 */
public class RequestResultBean {
    private int code;
    private Object requestObject;
    private Object resultBean;
    private List<Object> deviceList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getRequestObject() {
        return requestObject;
    }

    public void setRequestObject(Object requestObject) {
        this.requestObject = requestObject;
    }

    public Object getResultBean() {
        return resultBean;
    }

    public void setResultBean(Object resultBean) {
        this.resultBean = resultBean;
    }

    public List<Object> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<Object> deviceList) {
        this.deviceList = deviceList;
    }
}
