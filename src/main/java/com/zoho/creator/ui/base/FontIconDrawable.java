/*
 * Draws one glyph string from an icon font as a Drawable, with a paint configured once in the
 * constructor and an intrinsic size measured from that string. The four-argument constructor uses
 * the shared icon typeface and line-spacing height, and draw then places the baseline near the
 * bottom of the bounds. The TTF-path constructors load the typeface from a file, measure the tight
 * glyph box and set isNewCodeFlow, which switches draw to centering inside the padded bounds by
 * gravity. Padding set later widens the intrinsic size and shifts the drawing position.
 */
package com.zoho.creator.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.Gravity;

public class FontIconDrawable extends Drawable {
   private String iconCode;
   private Context context;
   private Paint drawablePaint = new TextPaint();
   private int gravity = Gravity.CENTER;
   private int color = 0xFF000000;
   private int alpha = 255;
   private float mTextSize;
   private int mIntrinsicWidth;
   private int mIntrinsicHeight;
   private int bottomThreshHoldValue;
   private int leftPadding = 0;
   private int topPadding = 0;
   private int rightPadding = 0;
   private int bottomPadding = 0;
   
   private boolean isNewCodeFlow = false;

   public FontIconDrawable(Context context, String iconCode, int fontSize, int color) {
      this.context = context;
      this.iconCode = iconCode;
      // fontSize is taken as dp and converted to pixels, so the same value renders at a similar
      // physical size on any screen density.
      mTextSize = ZCBaseUtil.dp2px((int) (fontSize / 1.0f), context);
      bottomThreshHoldValue = ZCBaseUtil.dp2px(1, context);
      
      TypefaceManager typeFaceManager = TypefaceManager.getInstance();
      Typeface fontIconTypeFace = typeFaceManager.getFontIconTypeface(context);
      
      drawablePaint.setTypeface(fontIconTypeFace);
      drawablePaint.setStyle(Style.FILL);
      drawablePaint.setTextAlign(Align.CENTER);
      drawablePaint.setColor(color);
      drawablePaint.setAntiAlias(true);
      drawablePaint.setTextSize(mTextSize);
      // The measured advance is rounded to the nearest pixel by adding 0.5 and truncating, for
      // example 23.6 becomes 24.
      mIntrinsicWidth = (int) (drawablePaint.measureText(iconCode, 0, iconCode.length()) + 0.5);
      // getFontMetricsInt(null) returns the font's recommended line spacing, so this height covers
      // the font's full ascent and descent, not just the glyph's own box.
      mIntrinsicHeight = drawablePaint.getFontMetricsInt(null);
   }
   
   public FontIconDrawable(Context context, String ttfFilePath, String iconCode, int fontSize, int color) {
      this(context, ttfFilePath, iconCode, fontSize, color, Gravity.CENTER);
   }
   
   public FontIconDrawable(Context context, String ttfFilePath, String iconCode, int fontSize, int color, int align) {
      this.context = context;
      this.iconCode = iconCode;
      mTextSize = ZCBaseUtil.dp2px((int) (fontSize / 1.0f), context);
      gravity = align;
      bottomThreshHoldValue = ZCBaseUtil.dp2px(4.5f, context);
      Typeface fontIconTypeFaceForTTFFile = TypefaceManager.getFontIconTypeFaceForTTFFile(context, ttfFilePath);
      drawablePaint.setTypeface(fontIconTypeFaceForTTFFile);
      drawablePaint.setStyle(Style.FILL);
      drawablePaint.setTextAlign(Align.CENTER);
      drawablePaint.setColor(color);
      drawablePaint.setAntiAlias(true);
      drawablePaint.setTextSize(mTextSize);
      mIntrinsicWidth = (int) (drawablePaint.measureText(iconCode, 0, iconCode.length()) + 0.5);
      Rect bounds = new Rect();
      drawablePaint.getTextBounds(iconCode, 0, iconCode.length(), bounds);
      // In this flow the height is the tight glyph box, which draw uses to centre the glyph
      // vertically around its baseline.
      mIntrinsicHeight = bounds.bottom - bounds.top;
      isNewCodeFlow = true;
   }

   @Override
   public void draw(Canvas canvas) {
      Rect bounds = getBounds();
      if(isNewCodeFlow) {
         // Offsets from the padded content edge to its centre, e.g. width 100 with left and right
         // padding 10 gives 40, so x ends up at left + 10 + 40 = 50.
         float xPosition = (bounds.right - bounds.left - leftPadding - rightPadding) / 2f;
         float yPosition = (bounds.bottom - bounds.top - topPadding - bottomPadding) / 2f;
         
         // Only the exact constants match here; Gravity.CENTER, the default, and any combined
         // value fall to default, which centres on both axes.
         switch (gravity) {
            case Gravity.CENTER_VERTICAL:{
               // The glyph is centred on half its own width, so it sits against the left padding
               // while staying vertically centred.
               xPosition = mIntrinsicWidth / 2f;
               break;
            }
            case Gravity.CENTER_HORIZONTAL:{
               // The glyph is centred on half its own height, so it sits against the top padding
               // while staying horizontally centred.
               yPosition = mIntrinsicHeight / 2f;
               break;
            }
            default:
               break;
         }
         
         float x = bounds.left + leftPadding + xPosition;
         // Converts the centre to a baseline: centre 50, glyph height 40 and descent 8 give a
         // baseline 50 + 20 - 8 = 62 below the padded top.
         float y = bounds.top + topPadding + yPosition + (mIntrinsicHeight / 2f) -  drawablePaint.descent();
         canvas.drawText(iconCode, x, y, drawablePaint);
      } else {
         if(ZCBaseUtil.isRTL(context)) {
            // getIntrinsicWidth already includes both paddings, so this is half the glyph width,
            // measured from the right padding in right-to-left layouts and the left padding
            // otherwise.
            float centerX = (getIntrinsicWidth() - leftPadding - rightPadding) / 2f + bounds.left + rightPadding;
            // The baseline sits a fixed threshold above the padded bottom, leaving room for the
            // glyph's descent.
            canvas.drawText(iconCode, centerX, bounds.bottom - bottomPadding - bottomThreshHoldValue, drawablePaint);
         } else {
            float centerX = (getIntrinsicWidth() - leftPadding - rightPadding) / 2f + bounds.left + leftPadding;
            canvas.drawText(iconCode, centerX, bounds.bottom - bottomPadding - bottomThreshHoldValue, drawablePaint);
         }
      }
   }

   @Override
   public void setAlpha(int alpha) {
      this.alpha = alpha;
      // Applied to the paint, so it scales the colour's alpha on the next draw.
      drawablePaint.setAlpha(alpha);
      invalidateSelf();
   }

   @Override
   public void setColorFilter(ColorFilter colorFilter) {
      drawablePaint.setColorFilter(colorFilter);
      invalidateSelf();
   }

   @Override
   public int getOpacity() {
      // Only glyph pixels are painted and their edges are anti-aliased, so the drawable is never
      // opaque.
      return PixelFormat.TRANSLUCENT;
   }
   
   @Override
   public int getIntrinsicHeight() {
      // Padding is added here so layouts reserve room for it around the measured glyph.
      return mIntrinsicHeight + topPadding + bottomPadding;
   }
   
   @Override
   public int getIntrinsicWidth() {
      return mIntrinsicWidth + leftPadding + rightPadding;
   }
   
   /**
    * The values feed both the intrinsic size getters and the offsets used in draw.
    */
   public void setPadding(int left, int top, int right, int bottom) {
      leftPadding = left;
      topPadding = top;
      rightPadding = right;
      bottomPadding = bottom;
      invalidateSelf();
   }

}
