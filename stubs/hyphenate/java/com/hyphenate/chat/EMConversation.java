// Stands in for the Hyphenate IM SDK's EMConversation: the signed-in user's messages with one user
// or one group, read from the chat manager's memory.
package com.hyphenate.chat;

import java.util.List;

public class EMConversation {
    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String username;
    private final EMConversationType type;

    EMConversation(String username, EMConversationType type) {
        this.username = username;
        this.type = type;
    }

    public String getUserName() {
        return username;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type != EMConversationType.Chat;
    }

    /**
     * Rebuilt on each call from every stored message, where the SDK returns only messages loaded
     * into memory.
     */
    public List<EMMessage> getAllMessages() {
        return EMClient.getInstance().chatManager().messagesOf(username);
    }

    public EMMessage getLastMessage() {
        List<EMMessage> messages = getAllMessages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadMsgCount() {
        String me = EMClient.getInstance().getCurrentUser();
        int count = 0;
        for (EMMessage message : getAllMessages()) {
            if (!message.readBy.contains(me)) {
                count++;
            }
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        String me = EMClient.getInstance().getCurrentUser();
        for (EMMessage message : getAllMessages()) {
            message.readBy.add(me);
        }
    }
}
