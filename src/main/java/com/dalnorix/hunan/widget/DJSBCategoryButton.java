package com.dalnorix.hunan.widget;

import android.content.Context;
import android.util.AttributeSet;

public class DJSBCategoryButton extends MainCategoryButton {
    public DJSBCategoryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets TYPE_DJSB; the XML constructor leaves the type unchanged.
     */
    public DJSBCategoryButton(Context context) {
        super(context);
        setType(TYPE_DJSB);
    }
}
