// Stand-in for XPopup's OnConfirmListener (not served by any registry): a confirm popup reports its confirm button.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
