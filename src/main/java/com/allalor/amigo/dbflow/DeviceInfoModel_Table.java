/*
 * Typed handles for DeviceInfoModel's columns, so a query can select one profile by user and
 * device.
 */
package com.allalor.amigo.dbflow;

import com.dbflow5.query.property.Property;

public final class DeviceInfoModel_Table {
    /**
     * u_id and imei together form the key; a lookup for one profile must filter on both, because
     * imei alone can match one row for each user who has that device.
     */
    public static final Property<Long> u_id = new Property<>(DeviceInfoModel.class, "u_id");
    public static final Property<Long> d_id = new Property<>(DeviceInfoModel.class, "d_id");
    public static final Property<String> imei = new Property<>(DeviceInfoModel.class, "imei");
    public static final Property<String> nickname = new Property<>(DeviceInfoModel.class, "nickname");
    public static final Property<String> head = new Property<>(DeviceInfoModel.class, "head");
    public static final Property<String> phone = new Property<>(DeviceInfoModel.class, "phone");
    public static final Property<String> shortNumber = new Property<>(DeviceInfoModel.class, "shortNumber");
    public static final Property<Integer> sex = new Property<>(DeviceInfoModel.class, "sex");
    /**
     * Each handle's string must equal its field name, so renaming a field means changing the
     * string as well.
     */
    public static final Property<String> birday = new Property<>(DeviceInfoModel.class, "birday");
    public static final Property<String> school_age = new Property<>(DeviceInfoModel.class, "school_age");
    public static final Property<String> school_info = new Property<>(DeviceInfoModel.class, "school_info");
    public static final Property<String> home_info = new Property<>(DeviceInfoModel.class, "home_info");
    public static final Property<String> height = new Property<>(DeviceInfoModel.class, "height");
    public static final Property<String> weight = new Property<>(DeviceInfoModel.class, "weight");
    public static final Property<String> createtime = new Property<>(DeviceInfoModel.class, "createtime");
}
