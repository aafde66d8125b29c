// Stand-in for the RongCloud IM SDK Conversation: only its conversation types.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE, GROUP, SYSTEM
    }
}
