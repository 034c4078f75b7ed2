/*
 * Reserves a fixed indent before each paragraph it covers and paints an "N." number label in that
 * indent, on the paragraph's first line only. The Android text layout calls getLeadingMargin to
 * indent every line and drawLeadingMargin to paint the label. The number is the index given at
 * construction.
 */
package com.zoho.zohopulse.viewutils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;

public class NumberIndentSpan implements LeadingMarginSpan
{
    private final int leadWidth;

    private final int gapWidth;
    private final int index;

    public NumberIndentSpan(final int leadWidthes, final int gapWidthes,int index) {
        this.leadWidth = leadWidthes;
        this.gapWidth = gapWidthes;
        this.index=index;
    }

    @Override
    public int getLeadingMargin(final boolean first) {
        // The same width is returned for first and wrapped lines, so wrapped lines line up under
        // the first line's text; for example, lead 40 and gap 10 give a 50 px indent on every
        // line.
        return this.leadWidth + this.gapWidth;
    }

    @Override
    public void drawLeadingMargin(final Canvas canvas, final Paint paint, final int xposition, final int dir, final int top, final int baseline, final int bottom, final CharSequence tetx, final int start, final int end, final boolean first, final Layout layout)
    {

        // first is true only for a paragraph's opening line, so each label is drawn once rather
        // than beside every wrapped line.
        if (first)
        {
            try {
                // The paint is shared with the layout's own text drawing, so its style is saved
                // here and restored after the label is drawn; otherwise the FILL style would carry
                // over to the text.
                final Style style = paint.getStyle();

                paint.setStyle(Style.FILL);

                final float leadWidth = paint.measureText(".10");
                // Drawn from the margin's x position (ending there for right-to-left) and raised by
                // the descent off the line bottom, so the number sits on the text baseline.
                final String label = index + ".";
                final float x = dir < 0 ? xposition - paint.measureText(label) : xposition;
                canvas.drawText(label, x, bottom - paint.descent(), paint);

                paint.setStyle(style);}catch (Exception e)
            {
                // Errors are logged and the label is skipped for this line.
                PrintStackTrack.printStackTrack(e);
            }
        }


    }


}
