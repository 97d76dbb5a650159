package com.dalnorix.hunan.interfaces;

/**
 * Told of the new scroll position of a scroll view.
 */
public interface ScrollChangeListener {
    void onScrollChanged(int x, int y);
}
