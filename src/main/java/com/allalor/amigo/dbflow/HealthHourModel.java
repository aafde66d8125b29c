/*
 * Stored in AppDataBase through DBFlow as a long id key plus the imei it belongs to;
 * BaseFragment.removeLocalDevice clears every row whose imei matches a removed device.
 */
package com.allalor.amigo.dbflow;

import com.dbflow5.annotation.Column;
import com.dbflow5.annotation.PrimaryKey;
import com.dbflow5.annotation.Table;
import com.dbflow5.structure.BaseModel;

@Table(database = AppDataBase.class)
public class HealthHourModel extends BaseModel {
    @PrimaryKey
    private long id;
    @Column
    private String imei;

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
}
