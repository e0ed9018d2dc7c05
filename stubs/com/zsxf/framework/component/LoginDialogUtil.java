package com.zsxf.framework.component;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the choice of sign-in ways ("phone", "weixin", "qq") in a list dialog.
 */
public class LoginDialogUtil {

    public interface LoginListener {
        void loginFromWX();

        void loginFromQQ();

        void loginFromAccount();
    }

    public static void showLoginDialog(Activity activity, String[] options, LoginListener listener) {
        String[] names = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            names[i] = "weixin".equals(options[i]) ? "微信登录" : "qq".equals(options[i]) ? "QQ登录" : "手机号登录";
        }
        new AlertDialog.Builder(activity).setTitle("登录").setItems(names, (dialog, which) -> {
            if ("weixin".equals(options[which])) {
                listener.loginFromWX();
            } else if ("qq".equals(options[which])) {
                listener.loginFromQQ();
            } else {
                listener.loginFromAccount();
            }
        }).show();
    }
}
