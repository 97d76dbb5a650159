/*
 * Adapter base that makes subclasses supply a view for a level and focus state.
 */
package com.dalnorix.hunan.domain;

import android.view.View;
import android.widget.BaseAdapter;

public abstract class MovieAdapter extends BaseAdapter {
    public abstract View getViewByLevel(int level, boolean isFocus);
}
