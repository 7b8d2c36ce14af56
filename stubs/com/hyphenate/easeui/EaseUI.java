// Stand-in for the chat UI kit (EaseUI): where its screens get the names of chat users.
package com.hyphenate.easeui;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();
    private EaseUserProfileProvider userProvider;

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    public void setUserProfileProvider(EaseUserProfileProvider provider) {
        userProvider = provider;
    }

    /** The name to show for a chat user: its nickname when known, else its user name. */
    public String getDisplayName(String username) {
        EaseUser user = userProvider == null ? null : userProvider.getUser(username);
        return user != null && user.getNickname() != null && !user.getNickname().isEmpty() ? user.getNickname() : username;
    }
}
