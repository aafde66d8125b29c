/*
 * Column handles for HealthModel; removeLocalDevice deletes by imei.
 */
package com.allalor.amigo.dbflow;

import com.dbflow5.query.property.Property;

public final class HealthModel_Table {
    public static final Property<Long> id = new Property<>(HealthModel.class, "id");
    public static final Property<String> imei = new Property<>(HealthModel.class, "imei");
}
