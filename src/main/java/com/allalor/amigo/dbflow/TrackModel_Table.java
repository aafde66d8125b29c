/*
 * Column handles for TrackModel; removeLocalDevice deletes by imei.
 */
package com.allalor.amigo.dbflow;

import com.dbflow5.query.property.Property;

public final class TrackModel_Table {
    public static final Property<Long> id = new Property<>(TrackModel.class, "id");
    public static final Property<String> imei = new Property<>(TrackModel.class, "imei");
}
