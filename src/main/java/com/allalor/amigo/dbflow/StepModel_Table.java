/*
 * Column handles for StepModel; removeLocalDevice deletes by imei.
 */
package com.allalor.amigo.dbflow;

import com.dbflow5.query.property.Property;

public final class StepModel_Table {
    public static final Property<Long> id = new Property<>(StepModel.class, "id");
    public static final Property<String> imei = new Property<>(StepModel.class, "imei");
}
