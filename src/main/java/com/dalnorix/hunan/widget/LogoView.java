/*
 * Lays out logos in a row: a left logo, then a vertical divider and a right logo, each decoded
 * from a drawable resource at its bitmap size. Each setter also updates running width and height
 * tallies, which getViewWidth and getViewHeight return, so a caller can size the strip without
 * waiting for layout. setRightLogo always rebuilds the divider, which keeps the order left,
 * divider, right.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

public class LogoView extends LinearLayout {
    private Context mContext;
    private ImageView leftLogo = null;
    private ImageView rightLogo = null;
    private ImageView midLine = null;
    private int height = 0;
    private int width = 0;

    public LogoView(Context context) {
        super(context);

        setOrientation(LinearLayout.HORIZONTAL);
        mContext = context;
    }

    public void setLeftLogo(int leftLogoResId) {
        // Replacing the logo subtracts the old one's width, which its layout params hold as its
        // bitmap width.
        if (leftLogo != null) {
            this.removeView(leftLogo);
            width -= leftLogo.getLayoutParams().width;
        }

        leftLogo = new ImageView(mContext);
        Resources res = this.getResources();
        // decodeResource returns null when the resource can't be decoded, and the next line then
        // throws.
        Bitmap bmp = BitmapFactory.decodeResource(res, leftLogoResId);
        // Width sums the views currently shown, and height is the tallest bitmap so far.
        width += bmp.getWidth();
        height = bmp.getHeight() > height ? bmp.getHeight() : height;
        android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
        lp.gravity = Gravity.CENTER_VERTICAL;
        leftLogo.setLayoutParams(lp);
        leftLogo.setImageBitmap(bmp);
        // Index 0 keeps the left logo first even when the right logo was added earlier.
        this.addView(leftLogo, 0);
    }

    public void setRightLogo(int rightLogoResId) {
        if (rightLogo != null) {
            this.removeView(rightLogo);
            width -= rightLogo.getLayoutParams().width + 6;
        }
        setMidLine();
        Resources res = this.getResources();
        rightLogo = new ImageView(mContext);
        Bitmap bmp = BitmapFactory.decodeResource(res, rightLogoResId);
        // The divider and the right logo each count their bitmap width plus 6 for the margin. For
        // example, left 100, divider 2 and right 80 give 100 + 8 + 86 = 194.
        width += bmp.getWidth() + 6;
        height = bmp.getHeight() > height ? bmp.getHeight() : height;
        android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
        lp.leftMargin = App.OperationWidth(6);
        lp.gravity = Gravity.CENTER_VERTICAL;
        rightLogo.setLayoutParams(lp);
        rightLogo.setImageBitmap(bmp);
        this.addView(rightLogo);
    }

    /**
     * Subtracts the same amounts that setMidLine and setRightLogo added, and does nothing for
     * parts not present. Height is left as it is.
     */
    public void removeRightLogo() {
        if (midLine != null) {
            this.removeView(midLine);
            width -= midLine.getLayoutParams().width + 6;
            midLine = null;
        }
        if (rightLogo != null) {
            this.removeView(rightLogo);
            width -= rightLogo.getLayoutParams().width + 6;
            rightLogo = null;
        }
    }

    private void setMidLine() {
        if (midLine != null) {
            this.removeView(midLine);
            width -= midLine.getLayoutParams().width + 6;
        }
        Resources res = this.getResources();
        midLine = new ImageView(mContext);
        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.verticalline);
        width += bmp.getWidth() + 6;
        height = bmp.getHeight() > height ? bmp.getHeight() : height;
        android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bmp.getWidth(), bmp.getHeight());
        lp.leftMargin = App.OperationWidth(6);
        lp.gravity = Gravity.CENTER_VERTICAL;
        midLine.setLayoutParams(lp);
        midLine.setImageBitmap(bmp);
        this.addView(midLine);
    }

    public int getViewWidth() {
        return width;
    }

    public int getViewHeight() {
        return height;
    }
}
