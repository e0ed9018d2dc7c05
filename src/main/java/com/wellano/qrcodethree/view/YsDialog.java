package com.wellano.qrcodethree.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Window;

import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.activity.CommentActivity;

/**
 * The privacy consent dialog shown at start. Agreeing calls success, disagreeing calls error; the
 * two links open the privacy policy and the user agreement while the dialog stays up.
 */
public class YsDialog {

    public interface YsDialogListener {
        void success();

        void error();
    }

    public static void showYsDialog(Activity activity, YsDialogListener listener) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ys);
        // Not cancelable: back and outside taps do nothing, so the dialog ends only by agree or
        // disagree.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.ys_privacy).setOnClickListener(v -> activity.startActivity(
                new Intent(activity, CommentActivity.class).putExtra("title", "隐私政策").putExtra("keyword", "app.privacy.url")));
        dialog.findViewById(R.id.ys_protocol).setOnClickListener(v -> activity.startActivity(
                new Intent(activity, CommentActivity.class).putExtra("title", "用户协议").putExtra("keyword", "app.protocol.url")));
        dialog.findViewById(R.id.ys_agree).setOnClickListener(v -> {
            // Dismissed first, so the dialog is gone before the listener acts.
            dialog.dismiss();
            listener.success();
        });
        dialog.findViewById(R.id.ys_disagree).setOnClickListener(v -> {
            dialog.dismiss();
            listener.error();
        });
        dialog.show();
    }
}
