/*
 * A plain LinearLayout with the code and XML constructors and no behavior of its own.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MoiveFilterView extends LinearLayout {

    public MoiveFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoiveFilterView(Context context) {
        super(context);
    }

}
