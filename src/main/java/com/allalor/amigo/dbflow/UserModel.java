/*
 * A DBFlow row for a signed-in user, keyed by u_id, with a token and the selected imei.
 * LoginActivity saves u_id and token after sign-in, and removeLocalDevice rewrites selectImei when
 * the current device changes.
 */
package com.allalor.amigo.dbflow;

import com.dbflow5.annotation.Column;
import com.dbflow5.annotation.PrimaryKey;
import com.dbflow5.annotation.Table;
import com.dbflow5.structure.BaseModel;

@Table(database = AppDataBase.class)
public class UserModel extends BaseModel {
    @PrimaryKey
    private long u_id;
    @Column
    private String token;
    @Column
    private String selectImei;

    public long getU_id() {
        return u_id;
    }

    public void setU_id(long u_id) {
        this.u_id = u_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSelectImei() {
        return selectImei;
    }

    public void setSelectImei(String selectImei) {
        this.selectImei = selectImei;
    }
}
