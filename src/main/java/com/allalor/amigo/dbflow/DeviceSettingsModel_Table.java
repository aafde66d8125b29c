/*
 * Typed DBFlow column handles for DeviceSettingsModel, used to build where clauses; BaseFragment
 * loads and deletes a settings row by u_id and imei together.
 */
package com.allalor.amigo.dbflow;

import com.dbflow5.query.property.Property;

public final class DeviceSettingsModel_Table {
    /**
     * u_id and imei together pick out one user's settings for one device, as
     * getDeviceSettingsModel and removeLocalDevice both do.
     */
    public static final Property<Long> u_id = new Property<>(DeviceSettingsModel.class, "u_id");
    public static final Property<String> imei = new Property<>(DeviceSettingsModel.class, "imei");
    public static final Property<Integer> zone = new Property<>(DeviceSettingsModel.class, "zone");
    public static final Property<Integer> summerzone = new Property<>(DeviceSettingsModel.class, "summerzone");
    public static final Property<String> phonebook = new Property<>(DeviceSettingsModel.class, "phonebook");
    public static final Property<String> wifi = new Property<>(DeviceSettingsModel.class, "wifi");
    public static final Property<Integer> wifiType = new Property<>(DeviceSettingsModel.class, "wifiType");
    public static final Property<String> alarmClock = new Property<>(DeviceSettingsModel.class, "alarmClock");
    public static final Property<String> banClasses = new Property<>(DeviceSettingsModel.class, "banClasses");
}
