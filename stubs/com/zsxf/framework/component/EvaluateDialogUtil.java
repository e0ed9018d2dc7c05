package com.zsxf.framework.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in for the maker's library com.zsxf.framework (no registry serves it), written from this
 * app's callers: the request to rate the app in an app store. There is no app store here, so the
 * dialog says so; the listener (may be null) hears when it closes.
 */
public class EvaluateDialogUtil {

    public static void showEvaluateDialog(Activity activity, DialogInterface.OnDismissListener listener) {
        new AlertDialog.Builder(activity).setTitle("评价应用")
                .setMessage("没有找到应用市场，暂时无法评分")
                .setPositiveButton("知道了", null)
                .setOnDismissListener(listener)
                .show();
    }
}
