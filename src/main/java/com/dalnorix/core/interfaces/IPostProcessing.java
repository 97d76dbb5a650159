/*
 * Interface for a step that takes a picture bitmap and its file and returns a bitmap.
 */
package com.dalnorix.core.interfaces;

import android.graphics.Bitmap;

import java.io.File;

public interface IPostProcessing {
    public Bitmap Process(Bitmap picBmp,File picFile);
}
