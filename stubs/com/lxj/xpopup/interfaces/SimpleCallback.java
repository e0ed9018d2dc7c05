// Stand-in for XPopup's SimpleCallback (not served by any registry): told when a popup shows and
// when it is dismissed; override what you need.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback {
    public void onShow(BasePopupView popupView) {
    }

    public void onDismiss(BasePopupView popupView) {
    }
}
