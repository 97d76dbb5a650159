/*
 * Draws one grid item as a title with a detail line under it, the pair centred vertically in the
 * item's rectangle. Each call resets the shared paints from its arguments and measures both
 * strings into rectangles. It aligns those rectangles with the inherited helpers, then hands
 * rectangles, text builders and a background holder to an optional drawing listener that may
 * adjust them. Drawing happens inside a save, clip and restore on itemRect in a fixed order: item
 * background, detail background, title, detail, then the bottom and right dividers.
 */
package com.dalnorix.hunan.widget.gridview.drawers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.dalnorix.hunan.App;
import com.dalnorix.hunan.widget.gridview.ItemData;
import com.dalnorix.hunan.widget.gridview.Properties;
import com.dalnorix.hunan.widget.gridview.ViewPainter;

public class TitleWithDetailOnBottomItemDrawer extends ItemDrawer {

    /**
     * The paints outlive a single call, and every drawItem call resets size, colour and fake bold,
     * so no setting from the previous item leaks into the next.
     */
    Paint titlePaint = new Paint();
    Paint detailPaint;
    Paint backgroundPaint;

    public TitleWithDetailOnBottomItemDrawer() {
        titlePaint.setAntiAlias(true);
        titlePaint.setSubpixelText(true);
        backgroundPaint = new Paint();
        detailPaint = new Paint();
        detailPaint.setAntiAlias(true);
        detailPaint.setSubpixelText(true);
    }

    @Override
    public void drawItem(Canvas canvas, ItemData item, Rect itemRect, Paint.Align align,
                         int textSize, int textColor, Typeface textStyle,
                         int detailTextSize, int detailTextColor, Typeface detailTextStyle,
                         Bitmap detailBackground, Bitmap backgroundImage,
                         Properties.OnItemDrawingListener itemDrawingListener,
                         ViewPainter.MarqueeTextOffsetListener marqueeTextOffsetListener,
                         Bitmap horizontalDivider, Bitmap verticalDivider) {
        titlePaint.setTextSize(textSize);
        titlePaint.setColor(textColor);

        detailPaint.setTextSize(detailTextSize);
        detailPaint.setColor(detailTextColor);

        // Only the bold flag of each Typeface is used, applied as fake bold; the typeface itself
        // is never set on either paint.
        if (textStyle.isBold()) {
            titlePaint.setFakeBoldText(true);
        } else {
            titlePaint.setFakeBoldText(false);
        }
        if (detailTextStyle.isBold()) {
            detailPaint.setFakeBoldText(true);
        } else {
            detailPaint.setFakeBoldText(false);
        }
        Rect titleRect = new Rect();
        Rect detailRect = new Rect();

        detailRect.top = titleRect.top = 0;
        detailRect.left = titleRect.left = 0;

        titleRect.right = getTextWidth(titlePaint, item.getTitle());
        titleRect.bottom = getTextHeight(titlePaint);

        detailRect.right = getTextWidth(detailPaint, item.getDetail());
        detailRect.bottom = getTextHeight(detailPaint);

        determineTextRectForAlign(align, itemRect, titleRect);
        determineTextRectForAlign(align, itemRect, detailRect);

        // Stacking example: with itemRect.centerY() at 100, a title height of 20 and a detail
        // height of 16 give a total of 36. The title top is then 82, and the detail top is 102
        // plus the App.Operation(5.0F) gap, which the total does not include.
        int totalRectHeight = titleRect.height() + detailRect.height();

        titleRect.offsetTo(titleRect.left, itemRect.centerY() - totalRectHeight / 2);
        detailRect.offsetTo(detailRect.left, titleRect.bottom + App.Operation(5.0F));

        // This is a copy, so a listener that moves bgRect leaves itemRect unchanged for clipping
        // and dividers.
        Rect bgRect = new Rect(itemRect);
        SpannableStringBuilder sb = new SpannableStringBuilder(item.getTitle());
        SpannableStringBuilder detail = new SpannableStringBuilder(item.getDetail());

        Properties.BitmapHolder backgroundHolder = new Properties.BitmapHolder(backgroundImage);

        if (itemDrawingListener != null) {
            itemDrawingListener.onItemDraw(itemRect, null, titleRect, detailRect,
                    bgRect, align,
                    textSize, textColor, detailTextSize, detailTextColor,
                    backgroundHolder, null, null, sb, detail, item.getPageIndex(), null, null,item.getData());
            // The holder is read back so a listener can swap or clear the background bitmap.
            backgroundImage = backgroundHolder.getValue();
        }

        canvas.save();
        canvas.clipRect(itemRect);

        if (backgroundImage != null) {
            canvas.drawBitmap(backgroundImage, null, bgRect, backgroundPaint);
        }

        if (detailBackground != null) {
            canvas.drawBitmap(detailBackground, null, detailRect, backgroundPaint);
        }

        // A focused title is drawn from the plain string, so spans the listener added to sb show
        // only when the item is not focused.
        if (item.isFocused()) {
            drawText(canvas, item.getTitle(), 0, item.getTitle().length(), titleRect, titlePaint);
        } else {
            drawColorfulSpannableString(canvas, titlePaint, sb, textColor, titleRect);
        }
        // The detail comes from item.getDetail(), so changes the listener makes to the detail
        // builder are not drawn.
        drawText(canvas, item.getDetail(), 0, item.getDetail().length(), detailRect, detailPaint);
        if (horizontalDivider != null) {
            canvas.drawBitmap(horizontalDivider, itemRect.left,
                    itemRect.bottom - horizontalDivider.getHeight(), backgroundPaint);
        }
        if (verticalDivider != null) {
            canvas.drawBitmap(verticalDivider, itemRect.right - verticalDivider.getWidth(),
                    itemRect.top, backgroundPaint);
        }
        canvas.restore();
    }
}
