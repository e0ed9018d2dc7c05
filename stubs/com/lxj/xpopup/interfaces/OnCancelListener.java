// Stand-in for XPopup's OnCancelListener (not served by any registry): a confirm popup reports its cancel button.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
