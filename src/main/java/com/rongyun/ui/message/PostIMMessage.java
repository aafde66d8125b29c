package com.rongyun.ui.message;

import io.rong.imlib.model.Message;

/**
 * An IM message posted on EventBus; realTime is false for messages fetched later (offline ones).
 */
public class PostIMMessage {
    private final Message message;
    private final boolean realTime;

    public PostIMMessage(Message message, boolean realTime) {
        this.message = message;
        this.realTime = realTime;
    }

    public Message getMessage() {
        return message;
    }

    public boolean isRealTime() {
        return realTime;
    }
}
