// Stand-in for Umeng share's UMShareConfig (not served by any registry): sign-in settings.
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    /** Whether fetching a user's profile asks for sign-in first. */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }

    public boolean needAuthOnGetUserInfo() {
        return needAuthOnGetUserInfo;
    }
}
