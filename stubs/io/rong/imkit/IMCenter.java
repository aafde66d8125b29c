// Stand-in for the RongCloud IM kit IMCenter: deleting a conversation's messages.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class IMCenter {

    private static final IMCenter INSTANCE = new IMCenter();

    public static IMCenter getInstance() {
        return INSTANCE;
    }

    /** Removes the conversation's messages; cb gets onSuccess(true). */
    public void deleteMessages(Conversation.ConversationType type, String targetId,
                               RongIMClient.ResultCallback<Boolean> cb) {
        RongIMClient.getInstance().clearMessages(type, targetId, cb);
    }
}
