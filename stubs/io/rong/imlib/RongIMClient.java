// Stand-in for the RongCloud IM SDK RongIMClient: messages kept in memory per conversation, received ones handed to a listener.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static OnReceiveMessageListener receiveListener;

    private final Map<String, List<Message>> messages = new HashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();

    public enum ErrorCode {
        UNKNOWN
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** Removes the conversation's messages; cb (may be null) gets onSuccess(true). */
    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> cb) {
        synchronized (messages) {
            messages.remove(key(type, targetId));
            unread.remove(key(type, targetId));
        }
        if (cb != null) {
            cb.onSuccess(true);
        }
    }

    /** Messages received in the conversation since its unread status was last cleared. */
    public int getUnreadCount(Conversation.ConversationType type, String targetId) {
        synchronized (messages) {
            Integer count = unread.get(key(type, targetId));
            return count == null ? 0 : count;
        }
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        synchronized (messages) {
            unread.remove(key(type, targetId));
        }
    }

    /** The conversation's messages, oldest first (a copy). */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        synchronized (messages) {
            List<Message> list = messages.get(key(type, targetId));
            return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
        }
    }

    /**
     * Stores a message received from senderUserId and hands it to the registered listener
     * (left = 0); cb (may be null) gets the message.
     */
    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      MessageContent content, ResultCallback<Message> cb) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        synchronized (messages) {
            List<Message> list = messages.get(key(type, targetId));
            if (list == null) {
                list = new ArrayList<>();
                messages.put(key(type, targetId), list);
            }
            list.add(message);
            unread.put(key(type, targetId), getUnreadCount(type, targetId) + 1);
        }
        OnReceiveMessageListener listener = receiveListener;
        if (listener != null) {
            listener.onReceived(message, 0);
        }
        if (cb != null) {
            cb.onSuccess(message);
        }
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + ":" + targetId;
    }
}
