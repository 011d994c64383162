// Stands in for the Hyphenate IM SDK's EMChatManager: every message sent in this process is kept in
// memory; each user sees the conversations they take part in (a group's messages reach its members).
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMChatManager {
    private final List<EMMessage> messages = new ArrayList<>();
    private final List<EMMessageListener> listeners = new ArrayList<>();
    /** "user/conversation" of conversations deleted with their messages kept; loading brings them back */
    private final Set<String> hidden = new HashSet<>();

    EMChatManager() {
    }

    public void loadAllConversations() {
        hidden.clear();
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Stores the message; when it is for the signed-in user from someone else, the listeners hear of it. */
    public void sendMessage(EMMessage message) {
        if (message.getFrom() == null) {
            return;
        }
        message.readBy.add(message.getFrom());
        messages.add(message);
        for (String key : new ArrayList<>(hidden)) {
            String[] userAndId = key.split("/", 2);
            if (userAndId[1].equals(conversationId(message, userAndId[0]))) {
                hidden.remove(key);
            }
        }
        String me = EMClient.getInstance().getCurrentUser();
        // Listeners in this process hear the message at once, and only when the signed-in user is
        // a recipient, where the SDK delivers through its server instead.
        if (me != null && !me.equals(message.getFrom()) && conversationId(message, me) != null) {
            for (EMMessageListener listener : new ArrayList<>(listeners)) {
                listener.onMessageReceived(Collections.singletonList(message));
            }
        }
    }

    public EMMessage getMessage(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    /**
     * Rebuilt from the message list on each call, so every call returns new objects and lists only
     * conversations that hold messages, unlike the SDK's kept conversations.
     */
    public Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> conversations = new LinkedHashMap<>();
        String me = EMClient.getInstance().getCurrentUser();
        for (EMMessage message : messages) {
            String id = conversationId(message, me);
            if (id != null && !hidden.contains(me + "/" + id) && !conversations.containsKey(id)) {
                conversations.put(id, new EMConversation(id, typeOf(message.getChatType())));
            }
        }
        return conversations;
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = getAllConversations().get(id);
        // The created conversation is not kept, so getAllConversations omits it until it holds a
        // message, where the SDK lists it at once.
        if (conversation == null && createIfNotExists) {
            hidden.remove(EMClient.getInstance().getCurrentUser() + "/" + id);
            conversation = new EMConversation(id, type);
        }
        return conversation;
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Drops the conversation from the signed-in user's list; with deleteMessages its messages go too. */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        String me = EMClient.getInstance().getCurrentUser();
        if (deleteMessages) {
            for (EMMessage message : messagesOf(id)) {
                message.removedFor.add(me);
            }
        }
        hidden.add(me + "/" + id);
        return true;
    }

    List<EMMessage> messagesOf(String id) {
        String me = EMClient.getInstance().getCurrentUser();
        List<EMMessage> result = new ArrayList<>();
        for (EMMessage message : messages) {
            if (id.equals(conversationId(message, me))) {
                result.add(message);
            }
        }
        return result;
    }

    /** The conversation the message belongs to for this user, or null when it isn't theirs. */
    private static String conversationId(EMMessage message, String user) {
        if (user == null || message.removedFor.contains(user)) {
            return null;
        }
        if (user.equals(message.getFrom())) {
            return message.getTo();
        }
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            return user.equals(message.getTo()) ? message.getFrom() : null;
        }
        EMGroup group = EMClient.getInstance().groupManager().getGroup(message.getTo());
        return group != null && group.getMembers().contains(user) ? message.getTo() : null;
    }

    private static EMConversation.EMConversationType typeOf(EMMessage.ChatType chatType) {
        if (chatType == EMMessage.ChatType.GroupChat) {
            return EMConversation.EMConversationType.GroupChat;
        }
        if (chatType == EMMessage.ChatType.ChatRoom) {
            return EMConversation.EMConversationType.ChatRoom;
        }
        return EMConversation.EMConversationType.Chat;
    }
}
