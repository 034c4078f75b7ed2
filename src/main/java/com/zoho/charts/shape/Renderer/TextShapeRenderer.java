/*
 * Draws a TextShape in one of three ways: as a wrapped StaticLayout for spannable text, as a
 * single line cut to fit when truncation is on, or as plain text drawn with the caller's paint and
 * an optional gradient. A non-zero rotation turns the canvas around the shape's x/y for whichever
 * path runs. Sub-shapes are drawn afterwards, outside that rotation. The first two paths share one
 * static TextPaint, which each call sets up again before use.
 */
package com.zoho.charts.shape.Renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.TextShape;

public class TextShapeRenderer implements IShapeRenderer {

    /**
     * Shared by every instance and call; text size, alignment and typeface are overwritten on each
     * render, so no setting carries over between shapes.
     */
    private final static TextPaint TEXT_PAINT = new TextPaint();

    @Override
    public void render(IShape shape, Canvas c, Paint p) {
        TextShape textShape = (TextShape) shape;
        if (!textShape.isEnabled()) {
            return;
        }
        float left = textShape.getX();
        float top = textShape.getY();
        float dy = textShape.getDy();
        float maxWidth;
        // The pivot is the text anchor, so the text turns in place; the matching restore comes
        // after the drawing branches.
        if (textShape.getRotationAngle() != 0) {
            c.save();
            c.rotate(textShape.getRotationAngle(), left, top);
        }
        if (textShape.getSpannableText() != null) {

            TextPaint textPaint = TEXT_PAINT;
            RendererUtils.preparePaint(textShape, textPaint);

            textPaint.setTextSize(textShape.getTextSize());
            // The layout is always laid out left-aligned from the origin; alignment around x comes
            // from the canvas translation in the switch below.
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTypeface(textShape.getTypeface());

            // NaN means no width limit, so the layout gets the width of the whole text on one line
            // and only explicit line breaks wrap it.
            if (!Double.isNaN(textShape.getMaxWidth())) {
                maxWidth = (float) textShape.getMaxWidth();
            } else {
                maxWidth = Utils.calcTextWidth(textPaint, textShape.getSpannableText().toString());
            }
            // The width is kept at least 1 pixel so an empty or zero-width text still gives a
            // positive layout width.
            StaticLayout staticLayout = new StaticLayout(textShape.getSpannableText(), 0, textShape.getSpannableText().length(), textPaint, (int) Math.max(maxWidth, 1), textShape.getSpanTextAlign(), 1f, 0f, false);
            int lineCount = staticLayout.getLineCount();
            // Without a max width, the widest laid-out line replaces the measured width, so
            // alignment uses the drawn extent. Float.MIN_VALUE is the smallest positive float, so
            // a layout with no lines leaves a tiny positive width.
            if (Double.isNaN(textShape.getMaxWidth())) {
                maxWidth = Float.MIN_VALUE;
                for (int i = 0; i < lineCount; i++) {
                    if (maxWidth < staticLayout.getLineWidth(i)) {
                        maxWidth = staticLayout.getLineWidth(i);
                    }
                }
            }
            c.save();
            if (Double.isNaN(maxWidth)) {
                maxWidth = 0;
            }

            // Example: x = 100 and width 40 give CENTER a translation to 80 (text spans 80..120),
            // RIGHT to 60 (60..100) and LEFT to 100.
            switch (textShape.getAlign()) {
                case CENTER:
                    c.translate(left - maxWidth / 2, top + dy);
                    break;

                case RIGHT:
                    c.translate(left - maxWidth, top + dy);
                    break;

                case LEFT:
                    c.translate(left, top + dy);
                    break;
            }
            // StaticLayout draws from its top edge, so top + dy is the top of the text block here,
            // whereas the other paths use it as a baseline.
            staticLayout.draw(c);
            c.restore();
        } else if (textShape.isTruncateText()) {

            TextPaint textPaint = TEXT_PAINT;
            RendererUtils.preparePaint(textShape, textPaint);

            textPaint.setTextSize(textShape.getTextSize());
            textPaint.setTextAlign(textShape.getAlign());
            textPaint.setTypeface(textShape.getTypeface());
            textPaint.setStyle(textShape.getStyle());

            // The text is cut at its end with an ellipsis to fit the max width; here the paint's
            // own alignment places it around x.
            String truncatedText = TextUtils.ellipsize(textShape.getText(), textPaint, textShape.getMaxWidth(), TextUtils.TruncateAt.END).toString();
            c.drawText(truncatedText, left, top + dy, textPaint);
        } else {
            // reset clears whatever earlier shapes left on the shared paint; the gradient shader
            // is set before the shape's colour and style are applied.
            p.reset();
            if (textShape.getGradient() != null) {
                p.setShader(textShape.getGradient().applyGradient(textShape.getBound(), textShape.getColor()));
            }

            RendererUtils.preparePaint(textShape, p);
            p.setTextSize(textShape.getTextSize());
            p.setTypeface(textShape.getTypeface());
            p.setTextAlign(textShape.getAlign());

            c.drawText(textShape.getText(), left, top + dy, p);
        }
        if (textShape.getRotationAngle() != 0) {
            c.restore();
        }
        // These are drawn after the rotation is undone, so sub-shapes are not turned with the
        // text.
        if (textShape.getSubShapes() != null) {
            for (IShape shapeSub : textShape.getSubShapes()) {
                shapeSub.draw(c, p);
            }
        }
    }
}
