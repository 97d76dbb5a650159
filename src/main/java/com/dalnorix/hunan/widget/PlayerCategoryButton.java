package com.dalnorix.hunan.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PlayerCategoryButton extends MainCategoryButton {

    public PlayerCategoryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerCategoryButton(Context context) {
        super(context);
        // Only this constructor sets TYPE_PLAYER. The XML constructor keeps whatever
        // MainCategoryButton sets.
        this.setType(TYPE_PLAYER);
    }

}
