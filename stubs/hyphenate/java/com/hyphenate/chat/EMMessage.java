// Stands in for the Hyphenate IM SDK's EMMessage: a text message from one user to a user or a group.
package com.hyphenate.chat;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class EMMessage {
    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private final String msgId = UUID.randomUUID().toString();
    private final long msgTime = System.currentTimeMillis();
    private final EMMessageBody body;
    private final String to;
    private String from;
    private ChatType chatType = ChatType.Chat;
    /** users who have read it, and users who deleted it with their conversation */
    final Set<String> readBy = new HashSet<>();
    final Set<String> removedFor = new HashSet<>();

    private EMMessage(String to, EMMessageBody body) {
        this.to = to;
        this.body = body;
        this.from = EMClient.getInstance().getCurrentUser();
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(username, new EMTextMessageBody(content));
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }
}
