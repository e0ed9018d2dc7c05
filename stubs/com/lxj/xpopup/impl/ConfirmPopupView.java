// Stand-in for XPopup's confirm and input-confirm popups (not served by any registry): a title, a
// message, an optional text field and cancel/confirm buttons, built in code.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class ConfirmPopupView extends BasePopupView {
    private final CharSequence title, content, cancelText, confirmText;
    private final boolean hideCancel;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;
    private OnInputConfirmListener inputListener;
    private CharSequence inputContent, hint;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content,
                            CharSequence cancelText, CharSequence confirmText, boolean hideCancel) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = TextUtils.isEmpty(cancelText) ? "取消" : cancelText;
        this.confirmText = TextUtils.isEmpty(confirmText) ? "确定" : confirmText;
        this.hideCancel = hideCancel;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirm, OnCancelListener cancel) {
        confirmListener = confirm;
        cancelListener = cancel;
        return this;
    }

    /** Makes this an input popup: a field holding inputContent, reported on confirm. */
    public ConfirmPopupView setInput(CharSequence inputContent, CharSequence hint, OnInputConfirmListener listener) {
        this.inputContent = inputContent;
        this.hint = hint;
        inputListener = listener;
        return this;
    }

    @Override
    protected void onCreate() {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(dp(20), dp(18), dp(20), dp(8));
        if (!TextUtils.isEmpty(title)) {
            TextView t = text(title, 18);
            t.setTypeface(Typeface.DEFAULT_BOLD);
            box.addView(t);
        }
        if (!TextUtils.isEmpty(content)) {
            TextView c = text(content, 15);
            c.setPadding(0, dp(10), 0, 0);
            box.addView(c);
        }
        EditText input = null;
        if (inputListener != null) {
            input = new EditText(getContext());
            input.setSingleLine(false);
            input.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            input.setHint(hint);
            if (inputContent != null) {
                input.setText(inputContent);
                input.setSelection(input.length());
            }
            box.addView(input);
            input.requestFocus();
        }
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(android.view.Gravity.END);
        if (!hideCancel) {
            Button cancel = button(cancelText, Color.rgb(0x66, 0x66, 0x66));
            cancel.setOnClickListener(v -> {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
            });
            buttons.addView(cancel);
        }
        Button confirm = button(confirmText, Color.rgb(0x1E, 0x6F, 0xE8));
        final EditText field = input;
        confirm.setOnClickListener(v -> {
            if (inputListener != null) {
                inputListener.onConfirm(field.getText().toString());
            } else if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            if (popupInfo.autoDismiss) {
                dismiss();
            }
        });
        buttons.addView(confirm);
        box.addView(buttons);
        addView(box);
    }

    private TextView text(CharSequence s, int sp) {
        TextView t = new TextView(getContext());
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        return t;
    }

    private Button button(CharSequence s, int color) {
        Button b = new Button(getContext());
        b.setText(s);
        b.setTextColor(color);
        b.setBackgroundColor(Color.TRANSPARENT);
        return b;
    }
}
