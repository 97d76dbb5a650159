package com.dalnorix.hunan.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MovieCategoryButton extends MainCategoryButton{

    public MovieCategoryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public MovieCategoryButton(Context context) {
        super(context);
        // Only this constructor sets TYPE_MOIVE; the XML constructor keeps the superclass default.
        setType(TYPE_MOIVE);
    }
}
