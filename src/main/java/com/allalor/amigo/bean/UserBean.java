/*
 * Parcelable holder for one member of a device, so it can be passed between pages in an Intent or
 * Bundle. writeToParcel and the Parcel constructor must handle the eight fields in the same order
 * and with the same types, or every later field reads garbage. CREATOR lets Android rebuild single
 * objects and arrays of them.
 */
package com.allalor.amigo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member bound to a device (status 1 manager, 2 member, 0 waiting); me marks the signed-in user.
 * Passed between pages as a Parcelable.
 */
public class UserBean implements Parcelable {
    private long id;
    private long user_id;
    private String imei;
    private String name;
    private String url;
    private int status;
    private boolean me;
    private int imgDrawable;

    public UserBean() {
    }

    protected UserBean(Parcel in) {
        id = in.readLong();
        user_id = in.readLong();
        imei = in.readString();
        name = in.readString();
        url = in.readString();
        status = in.readInt();
        // me is carried as an int: writeToParcel sends 1 for true and 0 for false, and any
        // non-zero value reads back as true.
        me = in.readInt() != 0;
        imgDrawable = in.readInt();
    }

    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the read order of the Parcel constructor; a new field has to go in at the
        // same place in both.
        dest.writeLong(id);
        dest.writeLong(user_id);
        dest.writeString(imei);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(status);
        dest.writeInt(me ? 1 : 0);
        dest.writeInt(imgDrawable);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isMe() {
        return me;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    public int getImgDrawable() {
        return imgDrawable;
    }

    public void setImgDrawable(int imgDrawable) {
        this.imgDrawable = imgDrawable;
    }
}
