/*
 * Opens the EaseUI chat screen for one conversation inside the fl_container layout. The fragment's
 * arguments are the "conversation" bundle from the intent, as built by MyConversationListActivity.
 */
package com.belvalin.android.healthcitydoctor_wonders.ui.hx.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.belvalin.android.healthcitydoctor_wonders.R;
import com.hyphenate.easeui.ui.EaseChatFragment;

/**
 * 和一个用户聊天，参数是 intent 里的 "conversation"
 */
public class MyChatActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After recreation the fragment manager restores the old fragment itself, so adding
        // another would stack two chat fragments.
        if (savedInstanceState == null) {
            EaseChatFragment chatFragment = new EaseChatFragment();
            chatFragment.setArguments(getIntent().getBundleExtra("conversation"));
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, chatFragment).commit();
        }
    }
}
