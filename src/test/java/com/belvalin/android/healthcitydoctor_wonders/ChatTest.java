/*
 * Robolectric tests for the doctor chat. Forwarding to the native easemob page logs into the chat
 * client behind a LoadingDialog when needed and opens MyChatActivity for a doctor id.
 * getConversationList opens a list of conversations, and the page can ask for the unread count.
 * Login and a chat notification carry chat state through to the chat screen. Each test starts from
 * the @Before state: chat logged out, chat credentials in prefs and storage permissions granted.
 * Screens are read by child position, so the order of views in those layouts is part of what is
 * tested.
 */
package com.belvalin.android.healthcitydoctor_wonders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvalin.android.healthcitydoctor_wonders.ui.MainActivity;
import com.belvalin.android.healthcitydoctor_wonders.ui.base.BaseWebviewFragment;
import com.belvalin.android.healthcitydoctor_wonders.ui.hx.ui.MyChatActivity;
import com.belvalin.android.healthcitydoctor_wonders.ui.hx.ui.MyConversationListActivity;
import com.belvalin.android.healthcitydoctor_wonders.ui.login.LoginActivity;
import com.belvalin.android.healthcitydoctor_wonders.ui.view.LoadingDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Application whose shadow records started activities and holds the granted or denied
     * permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedInToTheAppWithAChatAccount() {
        // Logging out first stops a chat session left by an earlier test from skipping the login
        // path.
        EMClient.getInstance().logout(false);
        Pages.pref("easeUserName", "hx_me");
        Pages.pref("easePassword", "secret");
        // Granted by default; tests that need the refusal path deny a permission afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Builds a forward call of type native; params is inserted raw, so it must already be JSON
     * object text.
     */
    private static void forwardNative(BaseWebviewFragment page, String toPage, String params) {
        Pages.call(page, "forward", "{\"type\":\"native\",\"toPage\":\"" + toPage + "\",\"params\":" + params + "}", null);
    }

    private static LinearLayout rows(View scrollOwner) {
        // Accepts either the ScrollView itself or a parent holding one among its direct children,
        // and returns the scroll's first child, which these screens use as the list of rows.
        ScrollView scroll = scrollOwner instanceof ScrollView ? (ScrollView) scrollOwner : findScroll((ViewGroup) scrollOwner);
        return (LinearLayout) scroll.getChildAt(0);
    }

    private static ScrollView findScroll(ViewGroup group) {
        // Only direct children are searched, not deeper levels.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ScrollView) {
                return (ScrollView) group.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }

    @Test
    public void doctorChatLogsInBehindALoadingDialogThenOpensAndSends() {
        // An empty isLoginHx marks the chat as not logged in, so the forward must log in first.
        Pages.pref("isLoginHx", "");
        MainActivity activity = Pages.main();
        BaseWebviewFragment page = Pages.top(activity);
        // A message from doc_li waits before the chat opens; it must show as the first row and be
        // marked read once the screen appears.
        EMClient.getInstance().chatManager().receiveMessage(EMMessage.createReceivedTxtMessage("请问结果出来了吗", "doc_li"));
        forwardNative(page, "easemob", "{\"docId\":\"doc_li\",\"docName\":\"李医生\"}");
        // The latest dialog is the loading dialog, already dismissed because the chat login has
        // completed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog);
        assertFalse(dialog.isShowing());
        assertEquals("hx_me", EMClient.getInstance().getCurrentUser());

        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(MyChatActivity.class.getName(), chat.getComponent().getClassName());
        Bundle conversation = chat.getBundleExtra("conversation");
        assertEquals("doc_li", conversation.getString("userId"));
        // Robolectric only records the started intent, so the chat screen is started by hand from
        // it.
        MyChatActivity chatScreen = Pages.start(MyChatActivity.class, chat);
        ViewGroup root = (ViewGroup) chatScreen.findViewById(R.id.fl_container);
        // Chat screen children by position: 0 is the doctor's name, the rows sit in a ScrollView,
        // and 2 is the input bar with the text field and then the send button.
        ViewGroup screen = (ViewGroup) root.getChildAt(0);
        assertEquals("李医生", ((TextView) screen.getChildAt(0)).getText().toString());
        assertEquals("李医生: 请问结果出来了吗", ((TextView) rows(screen).getChildAt(0)).getText().toString());
        EMConversation withLi = EMClient.getInstance().chatManager().getConversation("doc_li");
        // Opening the chat clears that conversation's unread count.
        assertEquals(0, withLi.getUnreadMsgCount());

        ViewGroup input = (ViewGroup) screen.getChildAt(2);
        ((EditText) input.getChildAt(0)).setText("出来了");
        ((Button) input.getChildAt(1)).performClick();
        assertEquals("出来了", withLi.getLastMessage().getText());
        assertEquals("hx_me", withLi.getLastMessage().getFrom());
        // Two rows: the received message plus the one just sent.
        assertEquals(2, rows(screen).getChildCount());

        // signed in now: the next chat opens at once
        forwardNative(page, "easemob", "{\"docId\":\"doc_wang\",\"docName\":\"王医生\"}");
        assertEquals("doc_wang", shadowOf(app).getNextStartedActivity().getBundleExtra("conversation").getString("userId"));
    }

    @Test
    public void anEmptyDoctorIdSaysTheAccountIsMissing() {
        // A non-empty isLoginHx counts as logged in, so only the doctor id is checked.
        Pages.pref("isLoginHx", "hx_me");
        BaseWebviewFragment page = Pages.top(Pages.main());
        shadowOf(app).clearNextStartedActivities();
        // An empty docId shows a toast and starts no activity.
        forwardNative(page, "easemob", "{\"docId\":\"\",\"docName\":\"\"}");
        assertEquals("医生聊天账号不存在！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theLoadingDialogGoesWhenTheChatLoginCannotStart() {
        Pages.pref("isLoginHx", "");
        // With no stored chat password the login cannot start, and the dialog is dismissed at
        // once.
        Pages.pref("easePassword", "");
        MainActivity activity = Pages.main();
        BaseWebviewFragment page = Pages.top(activity);
        forwardNative(page, "easemob", "{\"docId\":\"doc_li\"}");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse("no chat password stored", loading.isShowing());

        Pages.pref("easePassword", "secret");
        // The password is back but write storage is refused, so the next login waits on a
        // permission request while the dialog shows.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        forwardNative(page, "getConversationList", "{}");
        assertTrue(loading.isShowing());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED; the refusal must close the dialog and leave the
        // chat logged out.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        Pages.idle();
        assertFalse("storage refused", loading.isShowing());
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void conversationListShowsNamesLastMessagesAndUnreadAndATapOpensTheChat() {
        Pages.pref("isLoginHx", "");
        MainActivity activity = Pages.main();
        BaseWebviewFragment page = Pages.top(activity);
        // Opening a chat with doc_zhao first logs in, so the list has a signed-in client to read
        // from.
        forwardNative(page, "easemob", "{\"docId\":\"doc_zhao\",\"docName\":\"赵医生\"}");
        EMClient.getInstance().chatManager().receiveMessage(EMMessage.createReceivedTxtMessage("明天复诊", "doc_zhao"));
        shadowOf(app).clearNextStartedActivities();

        forwardNative(page, "getConversationList", "{}");
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(MyConversationListActivity.class.getName(), list.getComponent().getClassName());
        MyConversationListActivity listScreen = Pages.start(MyConversationListActivity.class, list);
        // The list screen's view is the first child of fl_container, and the rows are found inside
        // it.
        LinearLayout rows = rows(((ViewGroup) listScreen.findViewById(R.id.fl_container)).getChildAt(0));
        ViewGroup zhao = null;
        // Rows are matched by name because other conversations may be listed too.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            if ("赵医生".equals(((TextView) row.getChildAt(0)).getText().toString())) {
                zhao = row;
            }
        }
        // Row children by position: 0 is the name, 1 the last message text and 2 the unread count.
        assertEquals("明天复诊", ((TextView) zhao.getChildAt(1)).getText().toString());
        assertEquals("1", ((TextView) zhao.getChildAt(2)).getText().toString());
        zhao.performClick();
        // The tap starts the chat from the list screen, so the intent is read from that activity's
        // shadow.
        Intent chat = shadowOf(listScreen).getNextStartedActivity();
        assertEquals("doc_zhao", chat.getBundleExtra("conversation").getString("userId"));
    }

    @Test
    public void thePageGetsTheUnreadCount() throws Exception {
        BaseWebviewFragment page = Pages.top(Pages.main());
        Pages.finishLoading(page);
        // The count is taken relative to the starting total, so unread messages from elsewhere do
        // not affect the check.
        int before = EMClient.getInstance().chatManager().getUnreadMsgsCount();
        EMClient.getInstance().chatManager().receiveMessage(EMMessage.createReceivedTxtMessage("1", "doc_sun"));
        EMClient.getInstance().chatManager().receiveMessage(EMMessage.createReceivedTxtMessage("2", "doc_sun"));
        // nativePermission with type getUnReadMsgCount answers the named callback with JSON text
        // holding unReadMsgCount.
        Pages.call(page, "nativePermission", "{\"type\":\"getUnReadMsgCount\",\"callBackMethod\":\"onUnread\"}", null);
        assertEquals(before + 2, new JSONObject(Pages.lastTo(page, "onUnread").getString("data")).getInt("unReadMsgCount"));
    }

    @Test
    public void withoutStoragePermissionTheChatLoginAsksAndGrantingLogsIn() {
        // Write storage is denied before gotoHome, so the chat login has to wait on a permission
        // request.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity activity = Pages.login();
        Pages.call(Pages.top(activity), "gotoHome", "{\"username\":\"d\",\"password\":\"p\",\"cover_url\":\"http://127.0.0.1:1\",\"dysj\":60,"
                + "\"easemob\":{\"username\":\"hx_me\",\"password\":\"secret\",\"nickname\":\"我\"}}", null);
        // Still logged out: the chat login has not run before the permission answer.
        assertNull(EMClient.getInstance().getCurrentUser());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // 0 is PackageManager.PERMISSION_GRANTED; after it and an idle the chat is logged in as
        // hx_me, and the nickname is kept under userName in the chat_profile prefs.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        Pages.idle();
        assertEquals("hx_me", EMClient.getInstance().getCurrentUser());
        assertEquals("我", app.getSharedPreferences("chat_profile", 0).getString("userName", ""));
    }

    @Test
    public void aChatNotificationOpensThatChatAfterLogin() {
        // The bundle a chat notification carries; userId names the doctor whose chat should open,
        // and toUserId matches the chat user that logs in below.
        Bundle conversation = new Bundle();
        conversation.putString("toUserId", "hx_me");
        conversation.putString("userId", "doc_li");
        Pages.pref("serverurl", Pages.SERVER);
        LoginActivity activity = Pages.start(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("conversation", conversation));
        Pages.call(Pages.top(activity), "gotoHome", "{\"username\":\"d\",\"password\":\"p\",\"cover_url\":\"http://127.0.0.1:1\",\"dysj\":60,"
                + "\"easemob\":{\"username\":\"hx_me\",\"password\":\"secret\"}}", null);
        // After gotoHome, the chat named in the notification starts first and MainActivity second.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(MyChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("doc_li", chat.getBundleExtra("conversation").getString("userId"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
