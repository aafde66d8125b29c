/*
 * Column handles for SmsModel; removeLocalDevice deletes by imei.
 */
package com.allalor.amigo.dbflow;

import com.dbflow5.query.property.Property;

public final class SmsModel_Table {
    public static final Property<Long> id = new Property<>(SmsModel.class, "id");
    public static final Property<String> imei = new Property<>(SmsModel.class, "imei");
}
