/*
 * Draws a chart tooltip: a filled rounded box with a pointer arrow, holding one or two lines of
 * text and placed above or below the touched point. refreshContent must run before draw, because
 * it measures the stored strings into tempRect, and the offset, position and path code all read
 * that rectangle's width and height. draw then picks the side and gets a centered offset from
 * getOffsetForDrawingAtPoint. It shifts that offset to keep the box inside the view and moves the
 * arrow by the same amount, so the arrow still points at the touch. getTooltipPath builds the
 * shape into the reused mTooltipPath, and the text is drawn over it with the canvas translated to
 * the box's corner.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

public class TooltipMarker implements IMarker {

    /**
     * Arrow sides: TOP puts the box above the point with the arrow on its bottom edge, and BOTTOM
     * does the reverse; draw only ever chooses TOP or BOTTOM, while LEFT and RIGHT are handled
     * only inside getTooltipPath.
     */
    private static final int TOOLTIP_POSITION_BOTTOM = 2;
    private static final int TOOLTIP_POSITION_LEFT = 3;
    private static final int TOOLTIP_POSITION_RIGHT = 4;
    private static final int TOOLTIP_POSITION_TOP = 1;
    private MPPointF mOffset = new MPPointF();
    /**
     * Reused result of getOffsetForDrawingAtPoint; each call overwrites it, and draw changes its x
     * in place.
     */
    private MPPointF mOffset2 = new MPPointF();
    private FSize mSize = new FSize();
    private Paint mTooltipPaint = new Paint();
    private TextPaint mTextPaint = new TextPaint();
    private int tooltipPosition = TOOLTIP_POSITION_TOP;
    private int arrowHeight = 0;
    private int arrowWidth = 0;
    private int cornerRadius = 0;
    private Path mTooltipPath = new Path();
    private String xValue = "";
    private String yValue = "";
    /**
     * Tooltip size in pixels, arrow included, with left and top at 0; refreshContent sets it and
     * every layout step reads it.
     */
    private Rect tempRect = new Rect(0, 0, 0, 0);
    /**
     * Inner padding in pixels between the box edge and the text, one value per side.
     */
    private Rect textOffsets = new Rect(0, 0, 0, 0);
    /**
     * Smallest gap in pixels kept between the box and the left or right edge of the view.
     */
    private int xOffset = 0;
    /**
     * Once true, only xValue is measured and drawn; nothing in this class sets it back to false.
     */
    private boolean isSingleLine = false;
    /**
     * View whose width limits the horizontal placement of the tooltip.
     */
    protected View view;

    /**
     * Constructor.
     *
     * @param view the view the tooltip is drawn in
     */
    public TooltipMarker(View view) {
        this.view = view;
        init();
    }

    private void init() {
        // Defaults are given in dp and converted to pixels, so they scale with screen density.
        arrowHeight = (int) Utils.convertDpToPixel(10);
        arrowWidth = (int) Utils.convertDpToPixel(14);
        cornerRadius = (int) Utils.convertDpToPixel(5);
        xOffset = (int) Utils.convertDpToPixel(5);
        textOffsets.right = textOffsets.left = textOffsets.bottom = textOffsets.top = (int) Utils.convertDpToPixel(8);
        mTooltipPaint.setAntiAlias(true);
        mTooltipPaint.setStyle(Paint.Style.FILL);
        mTooltipPaint.setColor(Color.parseColor("#c0000000"));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(Utils.convertDpToPixel(12));
        mTextPaint.setColor(Color.WHITE);
    }

    /**
     * Taken as pixels with no dp conversion, unlike the values set in init and setTextOffsets.
     */
    public void setArrowHeight(int arrowHeight) {
        this.arrowHeight = arrowHeight;
    }

    public void setArrowWidth(int arrowWidth) {
        this.arrowWidth = arrowWidth;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setTooltipColor(int color) {
        mTooltipPaint.setColor(color);
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
    }

    /**
     * Sets the text size of the message/tooltip.
     *
     * @param size The size of the tooltip text (default 12dp)
     */
    public void setTextSize(float size) {
        mTextPaint.setTextSize(Utils.convertDpToPixel(size));
    }

    /**
     * Sets a specific TYPEFACE for the marker text.
     *
     * @param typeface Type face to display the text with
     */
    public void setTextTypeface(Typeface typeface) {
        if (typeface != null) {
            mTextPaint.setTypeface(typeface);
        }
    }

    @Override
    public MPPointF getOffset() {
        return mOffset;
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        // Either way the box is centered on posX; for BOTTOM its top edge sits on the point,
        // otherwise its bottom edge does, so the arrow tip lands on posY.
        if (tooltipPosition == TOOLTIP_POSITION_BOTTOM) {
            mOffset2.x = posX - (tempRect.width() / 2);
            mOffset2.y = posY;
        } else {
            mOffset2.x = posX - (tempRect.width() / 2);
            mOffset2.y = posY - tempRect.height();
        }
        return mOffset2;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        float minWidth = Utils.convertDpToPixel(60);
        // This floor leaves room for the arrow, the padding and a 12dp text area even when the
        // text is small.
        float minHeight = arrowHeight + Utils.convertDpToPixel(12) + textOffsets.top + textOffsets.bottom;
        float height = arrowHeight + textOffsets.top + textOffsets.bottom;
        tempRect.setEmpty();
        FSize sizeX = Utils.calcTextSize(mTextPaint, xValue);
        // Width is the widest line, at least 60dp, plus left and right padding; with the default
        // 8dp padding and a 40dp-wide text the box is 60 + 16 = 76dp wide.
        tempRect.right = (int) Math.max(sizeX.width, minWidth);
        if (!isSingleLine) {
            FSize sizeY = Utils.calcTextSize(mTextPaint, yValue);
            tempRect.right = (int) Math.max(sizeY.width, tempRect.right);
        }
        // Two lines take one line height each plus a 2dp gap, the same spacing draw uses for
        // yValue.
        height += isSingleLine ? Utils.getLineHeight(mTextPaint) : ((Utils.getLineHeight(mTextPaint) * 2) + Utils.convertDpToPixel(2));
        tempRect.right = (int) (Math.max(minWidth, tempRect.right) + textOffsets.left + textOffsets.right);
        tempRect.bottom = (int) Math.max(minHeight, height);
    }


    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        // Flips the box below the point when the space above it, up to the top of the view, is
        // shorter than the box.
        if (posY - tempRect.height() < 0) {
            tooltipPosition = TOOLTIP_POSITION_BOTTOM;
        } else {
            tooltipPosition = TOOLTIP_POSITION_TOP;
        }
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        // Arrow x relative to the box's left edge; it starts at the middle and moves opposite to
        // any shift of the box.
        float arrowPosX = tempRect.width() / 2;
        // Example with a 100px box and a 5px margin: at posX 20 the centered x is -30, so the box
        // moves to 5 and the arrow to 50 - 35 = 15, still over the point.
        if (offset.x < xOffset) {
            arrowPosX -= xOffset - offset.x;
            offset.x = xOffset;
        } else if ((posX + tempRect.width() / 2) > (view.getWidth() - xOffset)) {
            float diff = (posX + tempRect.width() / 2) - view.getWidth() + xOffset;
            arrowPosX += diff;
            offset.x -= diff;
        }
        // Keeps the arrow clear of the rounded corners on both sides; near an edge this can move
        // it off the point.
        arrowPosX = Math.max(Math.min(arrowPosX, tempRect.width() - cornerRadius - arrowWidth), cornerRadius);

        getTooltipPath(tempRect, cornerRadius, cornerRadius, cornerRadius, cornerRadius, (int) arrowPosX);
        // For BOTTOM the arrow takes up the top strip of the box, so the text starts below it.
        float y = textOffsets.top;
        if (tooltipPosition == TOOLTIP_POSITION_BOTTOM) {
            y += arrowHeight;
        }
        // restoreToCount undoes the translation, so later chart drawing is not offset.
        int save = canvas.save();
        canvas.translate(offset.x, offset.y);
        canvas.drawPath(mTooltipPath, mTooltipPaint);

        // Adding the height of a capital letter turns the top of the text area into a baseline for
        // drawText.
        float offsetLineForText = Utils.calcTextHeight(mTextPaint, "A");
        float lineHeight = Utils.getLineHeight(mTextPaint);
        canvas.drawText(xValue, textOffsets.left, y + offsetLineForText, mTextPaint);
        if (!isSingleLine) {
            canvas.drawText(yValue, textOffsets.left, y + lineHeight + offsetLineForText + Utils.convertDpToPixel(2), mTextPaint);
        }
        canvas.restoreToCount(save);
    }

    private Path getTooltipPath(Rect bounds, float radiusLeftTop, float radiusRightTop, float radiusRightBottom, float radiusLeftBottom, int arrowPointX) {
        mTooltipPath.reset();

        if (radiusLeftTop < 0) radiusLeftTop = 0;
        if (radiusRightTop < 0) radiusRightTop = 0;
        if (radiusRightBottom < 0) radiusRightBottom = 0;
        if (radiusLeftBottom < 0) radiusLeftBottom = 0;

        // The body is the box minus an arrowHeight strip on the arrow's side; bounds keeps the
        // full extent so the arrow tip reaches it.
        int deltaLeft = (tooltipPosition == TOOLTIP_POSITION_RIGHT) ? arrowHeight : 0;
        int deltaTop = (tooltipPosition == TOOLTIP_POSITION_BOTTOM) ? arrowHeight : 0;
        int deltaRight = (tooltipPosition == TOOLTIP_POSITION_LEFT) ? arrowHeight : 0;
        int deltaBottom = (tooltipPosition == TOOLTIP_POSITION_TOP) ? arrowHeight : 0;

        int bodyLeft = bounds.left + deltaLeft;
        int bodyTop = bounds.top + deltaTop;
        int bodyRight = bounds.right - deltaRight;
        int bodyBottom = bounds.bottom - deltaBottom;

        // A non-positive arrowPointX falls back to half the body width; otherwise the arrow is
        // placed arrowPointX from bodyLeft.
        int centerX = (arrowPointX <= 0) ? ((bodyRight - bodyLeft) / 2) : (bodyLeft + arrowPointX);

        // The outline runs clockwise from the top-left corner, adds the arrow triangle on the
        // matching edge and rounds each corner with a quadratic curve whose control point is the
        // sharp corner.
        mTooltipPath.moveTo(bodyLeft + radiusLeftTop, bodyTop);
        if (tooltipPosition == TOOLTIP_POSITION_BOTTOM) {
            mTooltipPath.lineTo(centerX - arrowWidth / 2f, bodyTop);
            mTooltipPath.lineTo(centerX, bounds.top);
            mTooltipPath.lineTo(centerX + arrowWidth / 2f, bodyTop);
        }
        mTooltipPath.lineTo(bodyRight - radiusRightTop, bodyTop);
        mTooltipPath.quadTo(bodyRight, bodyTop, bodyRight, bodyTop + radiusRightTop);

        if (tooltipPosition == TOOLTIP_POSITION_LEFT) {
            // Side arrows are centered at half of bodyBottom, which is the body's vertical middle
            // when bounds.top is 0, as it is for tempRect.
            mTooltipPath.lineTo(bodyRight, (bodyBottom / 2f) - arrowWidth / 2f);
            mTooltipPath.lineTo(bounds.right, bodyBottom / 2f);
            mTooltipPath.lineTo(bodyRight, (bodyBottom / 2f) + arrowWidth / 2f);
        }
        mTooltipPath.lineTo(bodyRight, bodyBottom - radiusRightBottom);
        mTooltipPath.quadTo(bodyRight, bodyBottom, bodyRight - radiusRightBottom, bodyBottom);

        // The arrow points down from the bottom edge to bounds.bottom, which
        // getOffsetForDrawingAtPoint placed on the touched point.
        if (tooltipPosition == TOOLTIP_POSITION_TOP) {
            mTooltipPath.lineTo(centerX + arrowWidth / 2f, bodyBottom);
            mTooltipPath.lineTo(centerX, bounds.bottom);
            mTooltipPath.lineTo(centerX - arrowWidth / 2f, bodyBottom);
        }
        mTooltipPath.lineTo(bodyLeft + radiusLeftBottom, bodyBottom);
        mTooltipPath.quadTo(bodyLeft, bodyBottom, bodyLeft, bodyBottom - radiusLeftBottom);

        if (tooltipPosition == TOOLTIP_POSITION_RIGHT) {
            mTooltipPath.lineTo(bodyLeft, (bodyBottom / 2f) + arrowWidth / 2f);
            mTooltipPath.lineTo(bounds.left, bodyBottom / 2f);
            mTooltipPath.lineTo(bodyLeft, (bodyBottom / 2f) - arrowWidth / 2f);
        }
        mTooltipPath.lineTo(bodyLeft, bodyTop + radiusLeftTop);
        mTooltipPath.quadTo(bodyLeft, bodyTop, bodyLeft + radiusLeftTop, bodyTop);
        mTooltipPath.close();
        return mTooltipPath;
    }

    public void setXValue(String xValue) {
        this.xValue = xValue;
    }

    public void setYValue(String yValue) {
        this.yValue = yValue;
    }

    public void setValues(String xValue, String yValue) {
        this.xValue = xValue;
        this.yValue = yValue;
    }

    /**
     * Switches to single-line mode; later calls to setValues or setYValue do not switch it back,
     * so yValue stays hidden.
     */
    public void setTooltipText(String text) {
        this.xValue = text;
        this.isSingleLine = true;
    }

    /**
     * Arguments are in dp and are stored as pixels; they take effect at the next refreshContent.
     */
    public void setTextOffsets(int left, int top, int right, int bottom) {
        textOffsets.left = (int) Utils.convertDpToPixel(left);
        textOffsets.top = (int) Utils.convertDpToPixel(top);
        textOffsets.right = (int) Utils.convertDpToPixel(right);
        textOffsets.bottom = (int) Utils.convertDpToPixel(bottom);
    }
}
