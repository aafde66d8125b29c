/*
 * Column handles for UserModel: the u_id key plus the token and selectImei columns.
 */
package com.allalor.amigo.dbflow;

import com.dbflow5.query.property.Property;

public final class UserModel_Table {
    public static final Property<Long> u_id = new Property<>(UserModel.class, "u_id");
    public static final Property<String> token = new Property<>(UserModel.class, "token");
    public static final Property<String> selectImei = new Property<>(UserModel.class, "selectImei");
}
