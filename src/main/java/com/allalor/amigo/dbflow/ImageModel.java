/*
 * A DBFlow table in AppDataBase mapping each url, the primary key, to a localUrl string; since url
 * is the key, the table holds at most one row per url.
 */
package com.allalor.amigo.dbflow;

import com.dbflow5.annotation.Column;
import com.dbflow5.annotation.PrimaryKey;
import com.dbflow5.annotation.Table;
import com.dbflow5.structure.BaseModel;

@Table(database = AppDataBase.class)
public class ImageModel extends BaseModel {
    @PrimaryKey
    private String url;
    @Column
    private String localUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
