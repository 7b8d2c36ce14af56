// Stand-in for the chat UI kit (EaseUI): the conversations (peer name, last message, unread
// count); a tap goes to the listener the host activity sets.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;

public class EaseConversationListFragment extends Fragment {
    protected LinearLayout conversationList;
    private EaseConversationListItemClickListener itemClickListener;

    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getContext());
        conversationList = new LinearLayout(getContext());
        conversationList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(conversationList);
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        conversationList.removeAllViews();
        // Rows follow the order of the map from getAllConversations, while EaseUI's list sorts
        // conversations by their last message, newest first.
        for (final EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            EMMessage last = conversation.getLastMessage();
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(24, 16, 24, 16);
            TextView name = new TextView(getContext());
            name.setTextSize(16);
            name.setText(EaseUI.getInstance().getDisplayName(conversation.conversationId()));
            row.addView(name);
            TextView lastMessage = new TextView(getContext());
            lastMessage.setText(last == null ? "" : last.getText());
            row.addView(lastMessage);
            TextView unread = new TextView(getContext());
            // The count shows even when it is 0, while EaseUI hides the unread badge for a
            // conversation with none.
            unread.setText(String.valueOf(conversation.getUnreadMsgCount()));
            row.addView(unread);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onListItemClicked(conversation);
                    }
                }
            });
            conversationList.addView(row);
        }
    }
}
