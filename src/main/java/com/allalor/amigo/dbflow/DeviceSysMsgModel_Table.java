/*
 * Column handles for DeviceSysMsgModel; removeLocalDevice builds its delete from imei.
 */
package com.allalor.amigo.dbflow;

import com.dbflow5.query.property.Property;

public final class DeviceSysMsgModel_Table {
    public static final Property<Long> id = new Property<>(DeviceSysMsgModel.class, "id");
    public static final Property<String> imei = new Property<>(DeviceSysMsgModel.class, "imei");
}
