/*
 * A leading margin span that draws a list number such as "3. " on the first line of the text it
 * covers. The constructors and setNumber keep mNum, the drawn text txt and the x position cx in
 * step. getLeadingMargin sizes the indent from the width of "M" in the editor's paint. Without a
 * TextView the margin is only the fixed gap and no number is drawn. startBound and endBound start
 * at -1 and are only stored and returned.
 */
package com.zoho.zohopulse.viewutils.richtexteditor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.widget.TextView;

public class RichEditorNumberSpan implements LeadingMarginSpan {
    private String txt;
    private String mNum;
    private TextView mTv;
    private float mEms;
    private final int mGapWidth = 10;

    private int startBound = -1;
    private int endBound = -1;
    private int lineHeight;
    private float cx = 0;

    /**
     * With no TextView, cx stays 0 and getLeadingMargin returns only mGapWidth.
     */
    public RichEditorNumberSpan(int number) {
        this.mNum = String.valueOf(number);
        this.setNumber(number);
        this.mEms = 2f;
        this.txt = mNum + ". ";
    }

    public RichEditorNumberSpan(TextView editor, int number) {
        this.mTv = editor;
        this.mNum = String.valueOf(number);
        this.setNumber(number);
        this.mEms = 2f;
        this.txt = mNum + ". ";
        if (mTv != null) {
            mTv.getPaint();
            // Places the number at 30 percent of the margin and moves it 15 pixels left for each
            // digit past the first, so the number 12 shifts left by 15.
            cx = getLeadingMargin(true) * .3f;
            if (mNum.length() > 1) {
                cx = cx - (mNum.length() - 1) * 15;
            }
        }
    }

    /**
     * Parses mNum, the decimal string that setNumber stored, back into an int.
     */
    public int getNumber() {
        return Integer.parseInt(mNum);
    }

    /**
     * txt and cx are recomputed together because both the drawn text and its position depend on
     * the number of digits.
     */
    public void setNumber(int number) {
        this.mNum = String.valueOf(number);
        this.txt = mNum + ". ";
        if (mTv != null) {
            cx = getLeadingMargin(true) * .3f;
            if (mNum.length() > 1) {
                cx = cx - (mNum.length() - 1) * 15;
            }
        }
    }

    @Override
    public int getLeadingMargin( boolean first ) {
        if (mTv != null) {
            Paint paint = mTv.getPaint();
            float wd = paint.measureText("M");

            // Measures the width in widths of "M": for 7, txt "7. " has length 3, giving 2.6 ems
            // plus a 10-pixel gap; for 12, length 4 gives 3.6 ems, minus 30 pixels for the extra
            // digit.
            mEms = (txt.length()) - 0.4f;
            int width = (int) (wd * mEms) + mGapWidth;
            if (mNum.length() > 1) {
                width -= (mNum.length() - 1) * 30;
            }
            return width;
        }

        return mGapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        Spanned spanned = (Spanned)text;
        // Compares the span's own start with the start of this line, so only the span's first line
        // gets the number.
        final int spanStart = spanned.getSpanStart(this);
        // Only the first line of the span gets the number drawn
        if (spanStart == start) {
                if (mTv != null) {
                    // Draws with the editor's paint rather than the supplied one, matching the
                    // paint that getLeadingMargin measures with.
                    paint = mTv.getPaint();
                    canvas.drawText(txt, cx, baseline, paint);
                }
        }
    }

    public int getStartBound() {
        return startBound;
    }

    public void setStartBound(int startBound) {
        this.startBound = startBound;
    }

    public int getEndBound() {
        return endBound;
    }

    public void setEndBound(int endBound) {
        this.endBound = endBound;
    }
}
