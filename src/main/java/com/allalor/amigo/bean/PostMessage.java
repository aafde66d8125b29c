package com.allalor.amigo.bean;

/**
 * An app event posted on EventBus; the type says what happened (for example 100 signed out,
 * 101 current device changed, 109 a device was bound).
 */
public class PostMessage {
    private final int type;

    public PostMessage(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getMessage() {
        return type;
    }
}
