// Stand-in for the chat service's SDK: the conversations kept in memory.
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private final EMClient client;
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public synchronized EMConversation getConversation(String peer) {
        EMConversation conversation = conversations.get(peer);
        if (conversation == null) {
            conversation = new EMConversation(peer);
            conversations.put(peer, conversation);
        }
        return conversation;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Sends as the signed-in user; the message joins the conversation with its receiver. */
    public void sendMessage(EMMessage message) {
        message.from = client.getCurrentUser();
        getConversation(message.getTo()).append(message);
    }

    /** A message that reached this device: it joins the conversation with its sender, unread. */
    public void receiveMessage(EMMessage message) {
        getConversation(message.getFrom()).append(message);
    }
}
