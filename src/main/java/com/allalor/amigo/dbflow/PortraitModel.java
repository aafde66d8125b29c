/*
 * A DBFlow row keyed by the pair imei and userId together, carrying a display name and an image
 * url. MainActivity.refresh reads the row whose imei and userId both equal the current device imei
 * to show the header name and picture, and redraws when a PortraitModel is posted on EventBus.
 */
package com.allalor.amigo.dbflow;

import com.dbflow5.annotation.Column;
import com.dbflow5.annotation.PrimaryKey;
import com.dbflow5.annotation.Table;
import com.dbflow5.structure.BaseModel;

@Table(database = AppDataBase.class)
public class PortraitModel extends BaseModel {
    @PrimaryKey
    private String imei;
    @PrimaryKey
    private String userId;
    @Column
    private String name;
    @Column
    private String url;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
}
