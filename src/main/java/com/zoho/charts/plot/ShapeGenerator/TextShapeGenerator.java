package com.zoho.charts.plot.ShapeGenerator;

import android.graphics.Paint;
import android.graphics.Rect;

import com.zoho.charts.plot.utils.FSize;
import com.zoho.charts.plot.utils.MPPointF;
import com.zoho.charts.plot.utils.Utils;
import com.zoho.charts.plot.utils.ViewPortHandler;
import com.zoho.charts.shape.IShape;
import com.zoho.charts.shape.TextShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to generate shape details for Text of any plot at given position.
 */
public abstract class TextShapeGenerator {

    /**
     * Reused by every call so no Rect or FontMetrics is allocated per label; the contents are only
     * valid until the next call.
     */
    private static final Rect M_DRAW_TEXT_RECT_BUFFER = new Rect();
    /**
     * Filled by getFontMetrics; ascent stays valid only until the next call overwrites it.
     */
    private final static Paint.FontMetrics M_FONT_METRICS_BUFFER = new Paint.FontMetrics();

    /**
     * Generates TextShape model object for the given text and position.
     *
     * @param text           Text to be generated.
     * @param x              X-position of the text.
     * @param y              Y-position of the text.
     * @param align          Start point of text's position respective to starting point of rectangular Bounding Box.
     * @param degrees        Rotation angle for the text.
     * @param maxWidth       Maximum width of the text.
     * @param textPaint      Paint of the text.
     * @return TextShape model object for the given text.
     */
    public static TextShape generateShapeForTextAt(String text, float x, float y, MPPointF align, float degrees, float maxWidth, Paint textPaint) {
        // Allocates a fresh shape; use the overload taking outTextShape to reuse one.
        return generateShapeForTextAt(text, x, y, align, degrees, maxWidth, textPaint, new TextShape());
    }

    /**
     * Generates TextShape model object for the given text and position.
     *
     * @param text           Text to be generated.
     * @param x              X-position of the text.
     * @param y              Y-position of the text.
     * @param align          Start point of text's position respective to starting point of rectangular Bounding Box.
     * @param degrees        Rotation angle for the text.
     * @param maxWidth       Maximum width of the text.
     * @param textPaint      Paint of the text.
     * @param outTextShape   TextShape to store values.
     * @return TextShape model object for the given text.
     */
    public static TextShape generateShapeForTextAt(String text, float x, float y, MPPointF align, float degrees, float maxWidth, Paint textPaint, TextShape outTextShape) {
        // The returned line spacing serves as the text height for alignment and rotation.
        float textHeight = textPaint.getFontMetrics(M_FONT_METRICS_BUFFER);
        // Only the truncated label is measured, but the full text is stored below and the shape
        // carries the truncation flag instead.
        String drawText = Utils.getTruncatedLabel(text, textPaint, maxWidth);
        textPaint.getTextBounds(drawText, 0, drawText.length(), M_DRAW_TEXT_RECT_BUFFER);
        float x1 = 0, y1 = 0;
        // Shift by the glyph bounds' left inset so the visible ink, not the pen origin, starts at
        // x.
        x1 -= M_DRAW_TEXT_RECT_BUFFER.left;
        // Ascent is negative, so this moves the baseline down until the ascent line sits at y.
        y1 += -M_FONT_METRICS_BUFFER.ascent;
        if (degrees != 0f) {
            // Offset from the text box centre to the baseline origin, which is rotated about that
            // centre below.
            float centerX = x1 - M_DRAW_TEXT_RECT_BUFFER.width() * 0.5f;
            float centerY = y1 - textHeight * 0.5f;
            // At align (0.5, 0.5) the given point is already the centre. Otherwise the point moves
            // by the rotated box size; for example, align.x 0 with a rotated width of 40 adds 20
            // to x.
            if (align.x != 0.5f || align.y != 0.5f) {
                FSize rotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(
                        M_DRAW_TEXT_RECT_BUFFER.width(),
                        textHeight, degrees);
                x -= rotatedSize.width * (align.x - 0.5f);
                y -= rotatedSize.height * (align.y - 0.5f);
                FSize.recycleInstance(rotatedSize);
            }
            // Rotation around the centre uses the standard 2D matrix; x and y are treated as the
            // box centre here.
            double radians = (float) (degrees * Math.PI / 180.0);
            float transformedX = (float) (centerX * Math.cos(radians) - centerY * Math.sin(radians));
            float transformedY = (float) (centerX * Math.sin(radians) + centerY * Math.cos(radians));
            x1 = x + transformedX;
            y1 = y + transformedY;
            outTextShape.setX(x1);
            outTextShape.setY(y1);
        } else {
            // Align is a fraction of the box. With width 40, height 12 and align (0.5, 1), the
            // offsets are -20 and -12, making the point the bottom centre.
            if (align.x != 0 || align.y != 0) {
                x1 -= M_DRAW_TEXT_RECT_BUFFER.width() * align.x;
                y1 -= textHeight * align.y;
            }
            y1 += y;
            x1 += x;
            outTextShape.setX(x1);
            outTextShape.setY(y1);
        }
        outTextShape.setRotationAngle(degrees);
        outTextShape.setText(text);
        if (textPaint != null) {
            outTextShape.setColor(textPaint.getColor());
            outTextShape.setTypeface(textPaint.getTypeface());
            // Left alignment because the align offset is already folded into x.
            outTextShape.setAlign(Paint.Align.LEFT);
            outTextShape.setTextSize(textPaint.getTextSize());
            // Truncation is flagged only when a width limit was given and it actually shortened
            // the text.
            if (!Float.isNaN(maxWidth) && !drawText.equals(text)) {
                outTextShape.setMaxWidth(maxWidth);
                outTextShape.setTruncateText(true);
            }
        }
        return outTextShape;
    }

    /**
     * Generates list of TextShape.
     *
     * @param labels         List of text to be generated.
     * @param xs             X-positions.
     * @param xOffset        X-offset
     * @param ys             Y-positions.
     * @param yOffset        Y-offset
     * @param align          Point of text's position respective to starting point of rectangular Bounding Box.
     * @param rotationAngle  Rotation angle of the text.
     * @param maxWidth       Maximum width of a text.
     * @param textPaint      Paint of the text.
     * @return List of IShape which contains generated TextShape.
     */
    public static List<IShape> generateTextShape(List<String> labels, float[] xs, float xOffset,
                                                 float[] ys, float yOffset, MPPointF align,
                                                 int rotationAngle, float maxWidth, Paint textPaint) {
        // xs and ys need at least labels.size() entries. Every label shares the same offset,
        // align, angle and paint.
        List<IShape> textShapes = new ArrayList<>(labels.size());
        for (int i = 0; i < labels.size(); i++) {
            textShapes.add(TextShapeGenerator.generateShapeForTextAt(labels.get(i), xs[i] + xOffset, ys[i] + yOffset, align, rotationAngle, maxWidth, textPaint));
        }
        return textShapes;
    }

    /**
     * Generates datalabels for given value and position.
     *
     *
     * @param value          Value to be generated.
     * @param x              X-position of the text.
     * @param y              Y-position of the text.
     * @param align          Start point of text's position respective to starting point of rectangular Bounding Box.
     * @param degrees        Rotation angle for the text.
     * @param maxWidth       Maximum width of the text.
     * @param textPaint      Paint of the text.
     * @param vph            ViewPortHandler of the text
     * @param swapped        Whether the orientation is horizontal
     * @return TextShape model object for the given text.
     */
    public static TextShape generateDataLabelsWithinViewPort(String value, float x, float y, MPPointF align, int degrees, float maxWidth, Paint textPaint, ViewPortHandler vph, boolean swapped) {
        // Mutates align in place, so the caller's MPPointF keeps the flipped values. maxWidth only
        // estimates label width for the overflow test. No truncation is applied because NaN is
        // passed on.
        float contentLeft = vph.contentLeft();
        float contentTop = vph.contentTop();
        float contentWidth = vph.contentWidth();
        float contentHeight = vph.contentHeight();

        // Centred labels in swapped orientation are placed without clamping.
        if (swapped && align.x == 0.5 && align.y == 0.5) {
            return generateShapeForTextAt(value, x, y, align, degrees, Float.NaN, textPaint);
        }
        // An edge-anchored label that would cross the far boundary is pinned to that boundary with
        // its alignment flipped, so it extends back inward.
        if (align.x == 0 || align.x == 1) {
            if (align.x == 0 && x + maxWidth > contentLeft + vph.getTransY() + vph.getScaleY() * contentWidth) {
                x = contentLeft + vph.getTransY() + vph.getScaleY() * contentWidth;
                align.x = 1;
            } else if (align.x == 1 && x - maxWidth < vph.contentLeft() + vph.getTransY()) {
                x = vph.contentLeft() + vph.getTransY();
                align.x = 0;
            }
        } else {
            // A centred label overflowing by half its width on either side is pinned to that side
            // and switched to edge alignment.
            if (swapped) {
                if (contentLeft + vph.getTransY() > x - maxWidth / 2 || x + maxWidth / 2 > contentLeft + vph.getTransY() + vph.getScaleY() * contentWidth) {
                    if (x - maxWidth / 2 < contentLeft + vph.getTransY())
                        x = contentLeft + vph.getTransY();
                    else
                        x = contentLeft + vph.getTransY() + vph.getScaleY() * contentWidth;
                    align.x = x - maxWidth / 2 < contentLeft ? 0 : 1;
                }
            } else {
                if (contentLeft + vph.getTransX() > x - maxWidth / 2 || x + maxWidth / 2 > contentLeft + vph.getTransX() + vph.getScaleX() * contentWidth) {
                    if (x - maxWidth / 2 < contentLeft + vph.getTransX())
                        x = contentLeft + vph.getTransX();
                    else
                        x = contentLeft + vph.getTransX() + vph.getScaleX() * contentWidth;
                    align.x = x - maxWidth / 2 < contentLeft ? 0 : 1;
                }
            }

        }

        // Label height is estimated as text size plus 10. A size of 30 gives 40, or 20 on each
        // side of a centred point.
        float height = textPaint.getTextSize() + 10;
        if (align.y == 0 || align.y == 1) {
            if (align.y == 0 && y + height > contentTop + vph.getTransY() + vph.getScaleY() * contentHeight) {
                y = contentTop + vph.getTransY() + vph.getScaleY() * contentHeight;
                align.y = 1;
            } else if (align.y == 1 && y - height < vph.contentTop() + vph.getTransY()) {
                y = vph.contentTop() + vph.getTransY();
                align.y = 0;
            }
        } else {
            if (swapped) {
                if (contentTop + vph.getTransX() > y - height / 2 || y + height / 2 > contentTop + vph.getTransX() + vph.getScaleX() * contentHeight) {
                    if (y - height / 2 < contentTop + vph.getTransX())
                        y = contentTop + vph.getTransX();
                    else
                        y = contentTop + vph.getTransX() + vph.getScaleX() * contentHeight;
                    align.y = y - height / 2 < contentTop ? 0 : 1;
                }
            } else {
                if (contentTop + vph.getTransY() > y - height / 2 || y + height / 2 > contentTop + vph.getTransY() + vph.getScaleY() * contentHeight) {
                    if (y - height / 2 < contentTop + vph.getTransY())
                        y = contentTop + vph.getTransY();
                    else
                        y = contentTop + vph.getTransY() + vph.getScaleY() * contentHeight;
                    align.y = y - height / 2 < contentTop ? 0 : 1;
                }
            }
        }

        return generateShapeForTextAt(value, x, y, align, degrees, Float.NaN, textPaint);
    }

}
