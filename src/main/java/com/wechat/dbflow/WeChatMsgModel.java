/*
 * A DBFlow table row in AppDataBase with an id key, an IMEI string, a uid and a receive_id string,
 * each with a getter and a setter. Saving or deleting through BaseModel writes these four columns.
 */
package com.wechat.dbflow;

import com.allalor.amigo.dbflow.AppDataBase;
import com.dbflow5.annotation.Column;
import com.dbflow5.annotation.PrimaryKey;
import com.dbflow5.annotation.Table;
import com.dbflow5.structure.BaseModel;

@Table(database = AppDataBase.class)
public class WeChatMsgModel extends BaseModel {
    /**
     * id is the only primary key, so a save of a model whose id already exists updates that row
     * rather than adding one.
     */
    @PrimaryKey
    private long id;
    @Column
    private String imei;
    @Column
    private long uid;
    @Column
    private String receive_id;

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

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getReceive_id() {
        return receive_id;
    }

    public void setReceive_id(String receive_id) {
        this.receive_id = receive_id;
    }
}
