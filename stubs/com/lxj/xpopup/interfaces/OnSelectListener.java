// Stand-in for XPopup's OnSelectListener (not served by any registry): a list popup reports the chosen row.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
