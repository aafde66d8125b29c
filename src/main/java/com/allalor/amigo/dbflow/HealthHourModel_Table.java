/*
 * Column handles for HealthHourModel; removeLocalDevice builds its delete from imei alone.
 */
package com.allalor.amigo.dbflow;

import com.dbflow5.query.property.Property;

public final class HealthHourModel_Table {
    public static final Property<Long> id = new Property<>(HealthHourModel.class, "id");
    public static final Property<String> imei = new Property<>(HealthHourModel.class, "imei");
}
