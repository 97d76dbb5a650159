package com.dalnorix.hunan.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SitcomCategoryButton extends MainCategoryButton {
    public SitcomCategoryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets TYPE_SITCOM. Instances inflated from XML keep the superclass's
     * type.
     */
    public SitcomCategoryButton(Context context) {
        super(context);
        setType(TYPE_SITCOM);
    }
}
