/*
 * Draws one grid item with a title and a detail string, with the detail and its background bitmap
 * centred on a rectangle that the drawing listener can move. The title and detail rectangles are
 * measured and aligned in itemRect, and the detail rectangle is copied into showBgRect. An
 * optional listener may then change the rectangles, the text builders and both background bitmaps
 * through holders. Afterwards the detail is re-measured from its builder and centred on
 * showBgRect, and a focused title too wide for the remaining space scrolls through
 * marqueeTextOffsetListener.
 */
package com.dalnorix.hunan.widget.gridview.drawers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import com.dalnorix.hunan.widget.gridview.ItemData;
import com.dalnorix.hunan.widget.gridview.Properties;
import com.dalnorix.hunan.widget.gridview.ViewPainter;

public class TitleWithDetailOnLeftItemDrawer extends ItemDrawer {

    Paint titlePaint = new Paint();
    Paint detailPaint;
    Paint backgroundPaint;

    public TitleWithDetailOnLeftItemDrawer() {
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
                         Bitmap detailBackgroud, Bitmap backgroundImage,
                         Properties.OnItemDrawingListener itemDrawingListener,
                         ViewPainter.MarqueeTextOffsetListener marqueeTextOffsetListener,
                         Bitmap horizontalDivider, Bitmap verticalDivider) {
        titlePaint.setTextSize(textSize);
        titlePaint.setColor(textColor);

        detailPaint.setTextSize(detailTextSize);
        detailPaint.setColor(detailTextColor);

        if(textStyle.isBold()){
            titlePaint.setFakeBoldText(true);
        }else {
            titlePaint.setFakeBoldText(false);
        }
        if(detailTextStyle.isBold()){
            detailPaint.setFakeBoldText(true);
        }else {
            detailPaint.setFakeBoldText(false);
        }
        Rect titleRect = new Rect();
        Rect detailRect = new Rect();

        Rect bgRect = new Rect(itemRect);

        detailRect.top = titleRect.top = 0;
        detailRect.left = titleRect.left = 0;

        titleRect.right = getTextWidth(titlePaint, item.getTitle());
        titleRect.bottom = getTextHeight(titlePaint);

        detailRect.right = getTextWidth(detailPaint, item.getDetail());
        detailRect.bottom = getTextHeight(detailPaint);

        determineTextRectForAlign(align, itemRect, titleRect);
        determineTextRectForAlign(align, itemRect, detailRect);

        detailRect.offsetTo(detailRect.left, detailRect.top);

        // showBgRect is what the listener receives as the detail rectangle, and the later layout
        // reads it rather than detailRect.
        Rect showBgRect = new Rect(detailRect);

        SpannableStringBuilder sb = new SpannableStringBuilder(item.getTitle());
        SpannableStringBuilder detail = new SpannableStringBuilder(item.getDetail());

        Properties.BitmapHolder backgroundHolder = new Properties.BitmapHolder(backgroundImage);
        Properties.BitmapHolder backgroundFocusHolder = new Properties.BitmapHolder(detailBackgroud);

        if(itemDrawingListener != null){
            itemDrawingListener.onItemDraw(itemRect, null, titleRect, showBgRect,
                    bgRect, align,
                    textSize, textColor, detailTextSize, detailTextColor,
                    backgroundHolder, backgroundFocusHolder, null, sb, detail, item.getPageIndex(), null, null,item.getData());
            // Both holders are read back, so the listener can replace or clear the item background
            // and the detail background.
            backgroundImage = backgroundHolder.getValue();
            detailBackgroud = backgroundFocusHolder.getValue();
        }

        // The detail is re-measured from the builder because the listener may have changed its
        // text. For example, a showBgRect centre x of 300 and a new width of 80 put the detail's
        // left edge at 260.
        detailRect.right = detailRect.left + getTextWidth(detailPaint, detail.toString());
        detailRect.offsetTo(showBgRect.centerX() - detailRect.width()/2,detailRect.top);

        canvas.save();
        canvas.clipRect(itemRect);

        if(backgroundImage!= null){
            canvas.drawBitmap(backgroundImage, null, bgRect, backgroundPaint);
        }

        // The detail background is drawn at its own pixel size, centred on showBgRect, and is not
        // stretched to fit it.
        if(detailBackgroud!= null){
            canvas.drawBitmap(detailBackgroud,
                    showBgRect.centerX() - detailBackgroud.getWidth()/2,
                    showBgRect.centerY() - detailBackgroud.getHeight()/2,
                    backgroundPaint);
        }

        if (item.isFocused()) {
            // A focused title scrolls only when it is wider than the width left after showBgRect.
            // For a 400-wide item and a 150-wide showBgRect, titles over 250 scroll.
            if (itemRect.width()-showBgRect.width() < titleRect.width()) {
                // Title repeated after a gap so the marquee scrolls seamlessly
                String marqueeText = item.getTitle() + "        ";
                // gapWidth is one scroll period, the title plus its padding.
                // marqueeTextOffsetListener must be non-null on this path, because it is called
                // here without a check.
                int gapWidth = getTextWidth(titlePaint, marqueeText);
                marqueeTextOffsetListener.startMarquee(Integer.MAX_VALUE, gapWidth, item);
                String title = marqueeText + item.getTitle();
                // Example: a 120-wide title and 40 of padding give a period of 160, and the
                // rectangle widens to 280 to hold both copies of the title.
                gapWidth += titleRect.width();
                titleRect.right = titleRect.left + gapWidth;
                drawMarqueeText(canvas, title, 0, title.length(), titleRect, marqueeTextOffsetListener.getCurrentOffset(), titlePaint);
            } else {
                // When the title fits, any running marquee is stopped and the title is drawn
                // plainly.
                if (marqueeTextOffsetListener != null)
                    marqueeTextOffsetListener.stopMarquee();
                drawText(canvas, item.getTitle(), 0, item.getTitle().length(), titleRect, titlePaint);
            }
        } else {
            drawColorfulSpannableString(canvas, titlePaint, sb, textColor, titleRect);
        }
        // The detail is drawn from the builder, so any edits the listener makes to its text show.
        drawText(canvas, detail, 0, detail.length(), detailRect, detailPaint);
        if(horizontalDivider != null){
            canvas.drawBitmap(horizontalDivider, itemRect.left, itemRect.bottom - horizontalDivider.getHeight(), backgroundPaint);
        }
        if(verticalDivider != null){
            canvas.drawBitmap(verticalDivider, itemRect.right - verticalDivider.getWidth(),itemRect.top, backgroundPaint);
        }
        canvas.restore();
    }
}
