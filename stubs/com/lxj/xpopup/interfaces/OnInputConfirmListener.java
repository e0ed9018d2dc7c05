// Stand-in for XPopup's OnInputConfirmListener (not served by any registry): an input popup reports the typed text on confirm.
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
