/*
 * Extends AppCompatTextView with Lato fonts chosen by name or resource id, plus an optional shape
 * painted behind the text. onDraw paints its background first and then calls the base drawing, so
 * the text always sits on top. Tag mode, set by the three-argument constructor or addTagMode,
 * fills a pointed outline in tagColor and takes precedence over drawBackground. drawBackground
 * fills a rectangle, rounded rectangle or circle in bgColor and can add a stroke of the same
 * shape. The XML constructor reads these settings from the CustomTextView attributes. Long-click
 * is governed by canLongClick alone, and scrollTo leaves the scroll position unchanged.
 */
package com.zoho.zohopulse.viewutils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.Utils

open class CustomTextView : AppCompatTextView {
    var rectanglePaint: Paint = Paint()
    var path: Path = Path()
    /**
     * Built while width and height are still 0; onDraw resets its bounds to the current size
     * before using it.
     */
    var rect: RectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
    /**
     * Rounds the corners of the tag outline with a 6 px radius.
     */
    var cornerPathEffect = CornerPathEffect(6f)
    var face: Typeface? = null
    /**
     * Java callers see the getter as isDrawBackground(); the setter invalidates so a change is
     * redrawn at once.
     */
    @get:JvmName("isDrawBackground")
    var drawBackground: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    var isDrawStroke: Boolean = false
    var strokeColor: Int = 0
    var strokeThickness: Int = 0
    var bgShape: Int = 0
    var bgColor: Int = 0
    var cornerRadius: Int = 0
    /**
     * The value that the setLongClickable override applies in place of its argument; defaults to
     * true.
     */
    private var canLongClick: Boolean = true

    /**
     * Each entry's value is the integer stored in bgShape and read from the bgShape attribute, so
     * the two must stay in step.
     */
    enum class shape(var value: Int) {
        RECTANGLE(0),
        ROUNDED_RECTANGLE(1),
        CIRCLE(2)
    }

    constructor(context: Context) : super(context) {
        try {
            setWillNotDraw(false)
            face = ResourcesCompat.getFont(context, R.font.lato_regular)
            typeface = face
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs) {
        try {
            setWillNotDraw(false)
            val a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView)
            val typeface = a.getString(R.styleable.CustomTextView_typeface)
            drawBackground = a.getBoolean(R.styleable.CustomTextView_drawBackground, false)
            canLongClick = a.getBoolean(R.styleable.CustomTextView_canLongClick, true)
            isDrawStroke = a.getBoolean(R.styleable.CustomTextView_drawStroke, false)
            // Stroke values are read only when drawStroke is set, and background values only when
            // drawBackground is set; otherwise they stay 0.
            if (isDrawStroke) {
                strokeColor = a.getInt(R.styleable.CustomTextView_customStrokeColor, 0)
                strokeThickness = a.getInt(R.styleable.CustomTextView_customStrokeWidth, 0)
            }
            if (drawBackground) {
                bgShape = a.getInt(R.styleable.CustomTextView_bgShape, 0)
                bgColor = a.getInt(R.styleable.CustomTextView_bgColour, 0)
            }
            // bgShape is still 0 (RECTANGLE) unless drawBackground was set, so the radius is read
            // only for a rounded background.
            if (bgShape == shape.ROUNDED_RECTANGLE.value) {
                cornerRadius = a.getInt(R.styleable.CustomTextView_radius, 0)
            }
            // A missing typeface attribute falls back to the regular_font name.
            setFont(context, typeface ?: context.resources.getString(R.string.regular_font))
            a.recycle()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    constructor(context: Context, tagMode: Boolean, tagColor: Int) : super(context) {
        try {
            setWillNotDraw(false)
            face = ResourcesCompat.getFont(context, R.font.lato_regular)
            typeface = face
            // These assignments are kept because Kotlin runs the property initializers for tagMode
            // and tagColor before any constructor body, even though they are declared further
            // down.
            this.tagMode = tagMode
            this.tagColor = tagColor
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun setBgShape(bgShape: shape) {
        this.bgShape = bgShape.value
    }

    /**
     * Takes a font resource id; -1 leaves the typeface unchanged, and layout previews are skipped.
     */
    fun setFont(context: Context, fontName: Int) {
        if (!isInEditMode && fontName != -1) {
            typeface = ResourcesCompat.getFont(context, fontName)
        }
    }
    /**
     * An empty name becomes regular_font. The typeface starts as Lato regular and is replaced only
     * when the name equals one of the bold, light, black, italic, medium or semibold strings,
     * checked in that order. Any other name therefore gives Lato regular, and an exception is
     * logged and leaves the current typeface unchanged.
     */
    fun setFont(context: Context, fontName:String) {
        try {
            if (!isInEditMode) {
                var fontName = fontName
                if (StringUtils.isEmpty(fontName)) {
                    fontName = resources.getString(R.string.regular_font)
                }
                var typeface: Typeface? = ResourcesCompat.getFont(context, R.font.lato_regular)
                if (fontName == context.getString(R.string.bold_font)) typeface =
                    ResourcesCompat.getFont(context, R.font.lato_bold) else if (fontName == context.getString(
                        R.string.light_font
                    )
                ) typeface = ResourcesCompat.getFont(context, R.font.lato_light) else if (fontName == context.getString(
                        R.string.black_font
                    )
                ) typeface = ResourcesCompat.getFont(context, R.font.lato_black) else if (fontName == context.getString(
                        R.string.italic_font
                    )
                ) typeface = ResourcesCompat.getFont(context, R.font.lato_italic) else if (fontName == context.getString(
                        R.string.medium_font
                    )
                ) typeface = ResourcesCompat.getFont(context, R.font.lato_medium) else if (fontName == context.getString(
                        R.string.semibold_font
                    )
                ) typeface = ResourcesCompat.getFont(context, R.font.lato_semibold)
                this.typeface = typeface
            }
        }catch (e: Exception){
            PrintStackTrack.printStackTrack(e)
        }
    }

    var tagMode = false
    private var tagColor = 0

    /**
     * Paints the background before the base class draws the text. Tag mode is checked first, so
     * drawBackground and the stroke settings have no effect while tagMode is true.
     */
    override fun onDraw(canvas: Canvas) {
        rectanglePaint.isAntiAlias = true
        if (tagMode) {
            rectanglePaint.color = tagColor
            rectanglePaint.style = Paint.Style.FILL
            rectanglePaint.pathEffect = cornerPathEffect
            // path is cleared first, so each draw in tag mode builds a single copy of the outline
            // in the same Path.
            path.reset()
            // The outline starts at the middle of the left edge and runs to the top at the
            // Utils.int2dp(context, 5) offset, across the top and down the right side. It then
            // runs back along the bottom and returns to the left point. Example: for height 40 the
            // point is at (0, 20).
            path.moveTo(0f, (height / 2).toFloat())
            path.lineTo(Utils.int2dp(context, 5).toFloat(), 0f)
            path.lineTo(width.toFloat(), 0f)
            path.lineTo(width.toFloat(), height.toFloat())
            path.lineTo(Utils.int2dp(context, 5).toFloat(), height.toFloat())
            path.lineTo(0f, (height / 2).toFloat())

            canvas.drawPath(path, rectanglePaint)
            canvas.drawPath(path, rectanglePaint)
        } else if (drawBackground) {
            canvas.drawColor(Color.TRANSPARENT)
            // Kotlin's indexed-assignment convention turns this into rect.set(0f, 0f, width,
            // height).
            rect[0f, 0f, width.toFloat()] = height.toFloat()
            rectanglePaint.style = Paint.Style.FILL
            rectanglePaint.color = bgColor
            // Fill and stroke use the same bounds, inset by strokeThickness on every side. The
            // rounded corners use cornerRadius horizontally and cornerRadius - 1 vertically.
            if (bgShape == shape.ROUNDED_RECTANGLE.value) {
                canvas.drawRoundRect(
                    rect.left + strokeThickness,
                    rect.top + strokeThickness,
                    rect.right - strokeThickness,
                    rect.bottom - strokeThickness,
                    cornerRadius.toFloat(),
                    (cornerRadius - 1).toFloat(),
                    rectanglePaint
                )
            } else if (bgShape == shape.CIRCLE.value) {
                rect[0f, 0f, width.toFloat()] = height.toFloat()
                rectanglePaint.style = Paint.Style.FILL
                rectanglePaint.color = bgColor
                // With rect at the origin the centre works out to (width / 2, height / 2), and the
                // radius comes from width alone using integer division. Example: width 100 and
                // stroke 4 give centre x 4 + 92 / 2 = 50 and radius (100 - 8) / 2 = 46.
                canvas.drawCircle(
                    ((rect.left + strokeThickness + (rect.left + width.toFloat() - (strokeThickness * 2)) / 2)),
                    ((rect.top + strokeThickness + (rect.top + height.toFloat() - (strokeThickness * 2)) / 2)),
                    ((width - (strokeThickness * 2)) / 2).toFloat(),
                    rectanglePaint
                );
            } else {
                canvas.drawRect(
                    rect.left+ strokeThickness,
                    rect.top + strokeThickness,
                    rect.right -strokeThickness,
                    rect.bottom - strokeThickness,
                    rectanglePaint
                )
            }
            // The stroke is drawn after the fill on the same shared paint, so the outline sits on
            // top of the fill. The fill branch sets the style back to FILL on the next draw.
            if (isDrawStroke) {
                rectanglePaint.color = strokeColor
                rectanglePaint.style = Paint.Style.STROKE
                rectanglePaint.strokeWidth = strokeThickness.toFloat()
                if (bgShape == shape.ROUNDED_RECTANGLE.value) {
                    canvas.drawRoundRect(
                        rect.left + strokeThickness,
                        rect.top + strokeThickness,
                        rect.right - strokeThickness,
                        rect.bottom - strokeThickness,
                        cornerRadius.toFloat(),
                        (cornerRadius - 1).toFloat(),
                        rectanglePaint
                    )
                } else if (bgShape == shape.CIRCLE.value) {
                    canvas.drawCircle(
                        (rect.left + strokeThickness + (rect.left + width.toFloat() - (strokeThickness * 2)) / 2),
                        (rect.top + strokeThickness + (rect.top + height.toFloat() - (strokeThickness * 2)) / 2),
                        ((width - (strokeThickness * 2)) / 2).toFloat(),
                        rectanglePaint
                    )
                } else {
                    canvas.drawRect(
                        rect.left + strokeThickness,
                        rect.top + strokeThickness,
                        rect.right- strokeThickness,
                        rect.bottom - strokeThickness,
                        rectanglePaint
                    )
                }
            }
        }
        // Called last so the text is drawn over whichever background was painted.
        super.onDraw(canvas)
    }

    fun addTagMode(tagMode: Boolean) {
        this.tagMode = tagMode
        invalidate()
    }

    fun setTagColor(color: Int) {
        tagColor = color
    }

    fun setCanLongClick(canLongClick: Boolean){
        this.canLongClick=canLongClick
        // This goes through the override below, which applies the canLongClick value just stored.
        isLongClickable=canLongClick

    }

    /**
     * The argument is ignored, so only setCanLongClick or the canLongClick attribute change
     * long-clickability. For example, setLongClickable(true) on a view whose canLongClick is false
     * keeps long-click off.
     */
    override fun setLongClickable(longClickable: Boolean) {
        super.setLongClickable(canLongClick)
    }

    /**
     * The empty body leaves the view's scroll offset unchanged whenever scrollTo is called.
     */
    override fun scrollTo(x: Int, y: Int) {

    }
}
