// Stand-in for XPopup's XPopup.Builder (not served by any registry): collects the settings the
// app chains and makes the popup asked for; show() on the result shows it in an Android Dialog.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.ListPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class XPopup {
    public static class Builder {
        private final Context context;
        private final BasePopupView.Info info = new BasePopupView.Info();

        public Builder(Context context) {
            this.context = context;
        }

        /** Whether a tap on a row or button closes the popup (default true). */
        public Builder autoDismiss(boolean autoDismiss) {
            info.autoDismiss = autoDismiss;
            return this;
        }

        /** Whether the screen behind is dimmed (default true). */
        public Builder hasShadowBg(boolean hasShadowBg) {
            info.hasShadowBg = hasShadowBg;
            return this;
        }

        /** A Dialog window never covers the status bar here, so there is no shadow to turn off. */
        public Builder hasStatusBarShadow(boolean hasStatusBarShadow) {
            return this;
        }

        /** Whether the popup is built anew the next time it is shown. */
        public Builder isDestroyOnDismiss(boolean destroy) {
            info.isDestroyOnDismiss = destroy;
            return this;
        }

        /** Whether the keyboard opens with the popup (for input popups). */
        public Builder autoOpenSoftInput(boolean open) {
            info.autoOpenSoftInput = open;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            info.callback = callback;
            return this;
        }

        /** The view an attach list appears below. */
        public Builder atView(View view) {
            info.atView = view;
            return this;
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                          CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel) {
            ConfirmPopupView view = new ConfirmPopupView(context, title, content, cancelBtnText, confirmBtnText, isHideCancel);
            view.setListener(confirmListener, cancelListener);
            return apply(view);
        }

        public ConfirmPopupView asInputConfirm(CharSequence title, CharSequence content, CharSequence inputContent,
                                               CharSequence hint, OnInputConfirmListener listener) {
            ConfirmPopupView view = new ConfirmPopupView(context, title, content, null, null, false);
            view.setInput(inputContent, hint, listener);
            return apply(view);
        }

        public ListPopupView asBottomList(CharSequence title, String[] data, OnSelectListener listener) {
            return apply(new ListPopupView(context, title, data, null, listener, true));
        }

        public ListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener) {
            return apply(new ListPopupView(context, null, data, iconIds, listener, false));
        }

        /** bindLayoutId and bindItemLayoutId: 0 means the built-in rows, the only kind made here. */
        public ListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener,
                                          int bindLayoutId, int bindItemLayoutId) {
            return asAttachList(data, iconIds, listener);
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            return apply(popupView);
        }

        private <T extends BasePopupView> T apply(T view) {
            view.popupInfo = info;
            return view;
        }
    }
}
