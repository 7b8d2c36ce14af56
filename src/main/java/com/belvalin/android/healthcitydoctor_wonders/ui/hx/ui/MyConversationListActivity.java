/*
 * Shows the EaseUI conversation list in fl_container. A tap on a row packs the conversation's id
 * and a chat type into a bundle and starts MyChatActivity with that bundle under "conversation".
 * MyChatActivity then hands the bundle to its chat fragment as arguments, so the keys set here are
 * the ones that fragment reads.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.hx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belvalin.android.healthcitydoctor_wonders.R;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.ui.EaseConversationListFragment;

/**
 * 会话列表，点一个会话打开聊天
 */
public class MyConversationListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The fragment is added only on first creation; after a configuration change the restored
        // fragment is reused.
        if (savedInstanceState == null) {
            EaseConversationListFragment listFragment = new EaseConversationListFragment();
            listFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
                @Override
                public void onListItemClicked(EMConversation conversation) {
                    Bundle bundle = new Bundle();
                    // The fixed chat type is passed through unchanged.
                    bundle.putInt("chatType", 1);
                    // The conversation id is used as the peer's user id.
                    bundle.putString("userId", conversation.conversationId());
                    Intent intent = new Intent(MyConversationListActivity.this, MyChatActivity.class);
                    // This key must match the one MyChatActivity reads with getBundleExtra.
                    intent.putExtra("conversation", bundle);
                    startActivity(intent);
                }
            });
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, listFragment).commit();
        }
    }
}
