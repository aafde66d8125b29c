/*
 * Typed column handles for building AlbumModel queries, such as filtering by imei.
 */
package com.allalor.amigo.dbflow;

import com.dbflow5.query.property.Property;

public final class AlbumModel_Table {
    public static final Property<Long> id = new Property<>(AlbumModel.class, "id");
    public static final Property<String> imei = new Property<>(AlbumModel.class, "imei");
}
