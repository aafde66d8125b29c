/*
 * Typed handles for CallRecordModel's columns, used to build where and order clauses without raw
 * SQL strings.
 */
package com.allalor.amigo.dbflow;

import com.dbflow5.query.property.Property;

/**
 * Each string must equal a field name in CallRecordModel; a mismatch builds a query on a column
 * that does not exist, which fails only when it runs. bgDrawable has no handle because it is not a
 * column.
 */
public final class CallRecordModel_Table {
    public static final Property<Long> id = new Property<>(CallRecordModel.class, "id");
    public static final Property<String> imei = new Property<>(CallRecordModel.class, "imei");
    public static final Property<String> phone = new Property<>(CallRecordModel.class, "phone");
    public static final Property<String> nick_name = new Property<>(CallRecordModel.class, "nick_name");
    public static final Property<Integer> phone_type = new Property<>(CallRecordModel.class, "phone_type");
    public static final Property<Integer> phone_status = new Property<>(CallRecordModel.class, "phone_status");
    public static final Property<Integer> cmdType = new Property<>(CallRecordModel.class, "cmdType");
    public static final Property<Long> call_duration = new Property<>(CallRecordModel.class, "call_duration");
    public static final Property<Long> phone_time = new Property<>(CallRecordModel.class, "phone_time");
}
