// Stand-in for the chat UI kit (EaseUI): the chat with one user (arguments: chatType, userId,
// extraUserNike) showing the peer's name and the messages, marking them read, and sending
// typed text.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;

public class EaseChatFragment extends Fragment {
    protected String toChatUsername;
    protected TextView titleView;
    protected LinearLayout messageList;
    protected EditText inputView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // chatType is never read, so every chat here is one-to-one, while EaseUI's fragment uses
        // it to open group and chat-room conversations too.
        toChatUsername = args.getString("userId");
        String nick = args.getString("extraUserNike");

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(getContext());
        titleView.setTextSize(18);
        titleView.setPadding(24, 24, 24, 24);
        titleView.setText(nick != null && !nick.isEmpty() ? nick : EaseUI.getInstance().getDisplayName(toChatUsername));
        root.addView(titleView);

        ScrollView scroll = new ScrollView(getContext());
        messageList = new LinearLayout(getContext());
        messageList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messageList);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputRow = new LinearLayout(getContext());
        inputView = new EditText(getContext());
        inputRow.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(inputView.getText().toString().trim());
            }
        });
        inputRow.addView(send);
        root.addView(inputRow);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        showMessages();
    }

    protected void sendText(String text) {
        if (text.isEmpty()) {
            return;
        }
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, toChatUsername));
        inputView.setText("");
        showMessages();
    }

    protected void showMessages() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        messageList.removeAllViews();
        for (EMMessage message : conversation.getAllMessages()) {
            TextView line = new TextView(getContext());
            line.setPadding(24, 8, 24, 8);
            line.setText(EaseUI.getInstance().getDisplayName(message.getFrom()) + ": " + message.getText());
            messageList.addView(line);
        }
        conversation.markAllMessagesAsRead();
    }
}
