/*
 * Holds typed column properties for WeChatMsgModel, one per column, which are used to build DBFlow
 * clauses such as WeChatMsgModel_Table.uid.eq(5L).
 */
package com.wechat.dbflow;

import com.dbflow5.query.property.Property;

public final class WeChatMsgModel_Table {
    public static final Property<Long> id = new Property<>(WeChatMsgModel.class, "id");
    public static final Property<String> imei = new Property<>(WeChatMsgModel.class, "imei");
    public static final Property<Long> uid = new Property<>(WeChatMsgModel.class, "uid");
    public static final Property<String> receive_id = new Property<>(WeChatMsgModel.class, "receive_id");
}
