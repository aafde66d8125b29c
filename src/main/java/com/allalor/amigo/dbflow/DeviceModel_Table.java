/*
 * Typed handles for DeviceModel's columns; MainApplication uses u_id both to load and to delete
 * one user's devices.
 */
package com.allalor.amigo.dbflow;

import com.dbflow5.query.property.Property;

public final class DeviceModel_Table {
    /**
     * Each string names a DeviceModel field; gson also fills those fields by name, so renaming one
     * breaks both its handle and the mapping from server data.
     */
    public static final Property<Long> u_id = new Property<>(DeviceModel.class, "u_id");
    public static final Property<Long> d_id = new Property<>(DeviceModel.class, "d_id");
    public static final Property<String> imei = new Property<>(DeviceModel.class, "imei");
    public static final Property<String> ip = new Property<>(DeviceModel.class, "ip");
    public static final Property<String> dv = new Property<>(DeviceModel.class, "dv");
    public static final Property<Integer> device_type = new Property<>(DeviceModel.class, "device_type");
    public static final Property<Integer> status = new Property<>(DeviceModel.class, "status");
    public static final Property<String> activeCode = new Property<>(DeviceModel.class, "activeCode");
}
