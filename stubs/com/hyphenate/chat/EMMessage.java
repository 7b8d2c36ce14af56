// Stand-in for the chat service's SDK: a text message.
package com.hyphenate.chat;

public class EMMessage {
    String from;
    private final String to;
    private final String text;
    boolean unread;

    private EMMessage(String from, String to, String text, boolean unread) {
        this.from = from;
        this.to = to;
        this.text = text;
        this.unread = unread;
    }

    public static EMMessage createTxtSendMessage(String text, String to) {
        // The sender stays null in this stub, whereas the SDK sets the logged-in user as sender.
        return new EMMessage(null, to, text, false);
    }

    public static EMMessage createReceivedTxtMessage(String text, String from) {
        return new EMMessage(from, EMClient.getInstance().getCurrentUser(), text, true);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public boolean isUnread() {
        return unread;
    }
}
