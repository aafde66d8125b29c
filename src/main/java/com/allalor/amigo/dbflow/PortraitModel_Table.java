/*
 * Column handles for PortraitModel; MainActivity.refresh joins imei and userId, the two key
 * columns, with AND to fetch a single portrait row.
 */
package com.allalor.amigo.dbflow;

import com.dbflow5.query.property.Property;

public final class PortraitModel_Table {
    public static final Property<String> imei = new Property<>(PortraitModel.class, "imei");
    public static final Property<String> userId = new Property<>(PortraitModel.class, "userId");
    public static final Property<String> name = new Property<>(PortraitModel.class, "name");
    public static final Property<String> url = new Property<>(PortraitModel.class, "url");
}
