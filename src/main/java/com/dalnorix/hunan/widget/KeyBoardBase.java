/*
 * PopupWindow base for key pickers. Subclasses override show to fill and place the popup for a key
 * index, then report the chosen text through the listener stored by setOnKeyValueSelected.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class KeyBoardBase extends PopupWindow {
    public interface OnKeyValueSelected{
        void onKeyValueSelected(String value);
    }

    OnKeyValueSelected mOnKeyValueSelected;

    public KeyBoardBase(Context context) {
        super(context);
    }

    public void show(int keyIndex, View parent){
    }

    public void setOnKeyValueSelected(OnKeyValueSelected onKeyValueSelected) {
        this.mOnKeyValueSelected = onKeyValueSelected;
    }
}
