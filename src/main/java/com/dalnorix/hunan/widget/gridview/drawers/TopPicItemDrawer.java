/*
 * Draws one grid item as a picture at the top centre with the title below it. The picture keeps
 * its bitmap size and sits flush with the top of itemRect, and the title is aligned within the
 * strip from the picture's bottom to the item's bottom. An optional listener receives the title
 * and background rectangles and may swap the background through a holder. Drawing is then clipped
 * to itemRect in this order: background, picture, title, dividers.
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

public class TopPicItemDrawer extends ItemDrawer{
    Paint titlePaint = new Paint();
    Paint picPaint;
    Paint backgroundPaint;

    public TopPicItemDrawer() {
        titlePaint.setAntiAlias(true);
        titlePaint.setSubpixelText(true);
        picPaint = new Paint();
        backgroundPaint = new Paint();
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

        if(textStyle.isBold()){
            titlePaint.setFakeBoldText(true);
        }else {
            titlePaint.setFakeBoldText(false);
        }
        Rect titleRect = new Rect(0, 0, getTextWidth(titlePaint, item.getTitle()), getTextHeight(titlePaint));
        Bitmap picture = item.getPicture();
        // Without a picture both sizes are 0, which gives an empty rectangle at the top centre, so
        // the title strip starts at itemRect.top. Example: a centerX of 200 and a 64-wide picture
        // put the picture's left edge at x 168.
        int picWidth = picture != null ? picture.getWidth() : 0;
        int picHeight = picture != null ? picture.getHeight() : 0;
        int startPic = itemRect.centerX() - picWidth/2;

        Rect picRect = new Rect(startPic,itemRect.top, startPic+picWidth,  itemRect.top+picHeight);

        determineTextRectForAlign(align, new Rect(itemRect.left, picRect.bottom,itemRect.right,itemRect.bottom), titleRect);

        Rect bgRect = new Rect(itemRect);

        SpannableStringBuilder sb = new SpannableStringBuilder(item.getTitle());

        Properties.BooleanHolder isShowPic = new Properties.BooleanHolder(item.getPicture() != null);
        Properties.BitmapHolder backgroundHolder = new Properties.BitmapHolder(backgroundImage);

        if(itemDrawingListener != null){
            // The listener receives null for the detail rectangle and the detail builder, because
            // no detail is drawn here.
            itemDrawingListener.onItemDraw(itemRect,null,titleRect,null,
                    bgRect,align,
                    textSize,textColor,detailTextSize,detailTextColor,
                    backgroundHolder,null,null,sb,null,item.getPageIndex(), null, null,item.getData());
            backgroundImage = backgroundHolder.getValue();
        }

        canvas.save();
        canvas.clipRect(itemRect);
        if (backgroundImage != null) {
            canvas.drawBitmap(backgroundImage, null,bgRect, backgroundPaint);
        }

        if(item.getPicture() != null && isShowPic.getValue()){
            canvas.drawBitmap(item.getPicture(), null, picRect, picPaint);
        }
        if (item.isFocused()) {

            // A focused title is drawn only if its right edge stays inside itemRect; a wider one
            // is skipped entirely, with no marquee. An unfocused title is always drawn and simply
            // clipped.
            if(titleRect.right <= itemRect.right){
                drawText(canvas, item.getTitle(), 0, item.getTitle().length(), titleRect, titlePaint);
            }
        }else {
            drawColorfulSpannableString(canvas,titlePaint,sb,textColor,titleRect);
        }
        // Both dividers sit flush with the bottom and right edges of itemRect.
        if(horizontalDivider != null){
            canvas.drawBitmap(horizontalDivider,itemRect.left,
                    itemRect.bottom - horizontalDivider.getHeight(),backgroundPaint);
        }
        if(verticalDivider != null){
            canvas.drawBitmap(verticalDivider,itemRect.right - verticalDivider.getWidth(),
                    itemRect.top,backgroundPaint);
        }
        canvas.restore();
    }
}
