/*
 * Base model for page elements. It holds a type code fixed at construction, plus layout values
 * such as margins, padding, size, minimum height and alignment. It also holds styling such as
 * border, corner radius, shadow, background image, gradient and colors, along with an optional
 * action and title and flags for errors and external data. Margins and padding sit in private
 * RectF objects, which can be read or written one side at a time through properties, or all at
 * once through setMargin and setPadding. The parent link can only be set from this module, and
 * PageElementContainer sets it when it adds or swaps in a child.
 */
package com.zoho.creator.zml.android.model

import android.graphics.RectF
import androidx.annotation.IntDef

open class PageElement(elementType: Int = -1) {

    /**
     * SOURCE retention makes these annotations a lint-time check only; at runtime the alignment
     * fields are plain Ints and accept any value.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(flag = false, value = [V_ALIGN_UNKNOWN, V_ALIGN_TOP, V_ALIGN_MIDDLE, V_ALIGN_BOTTOM])
    annotation class VAlign

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(flag = false, value = [H_ALIGN_UNKNOWN, H_ALIGN_LEFT, H_ALIGN_CENTER, H_ALIGN_RIGHT])
    annotation class HAlign


    /**
     * Set only by the constructor; subclasses pass one of the companion's type codes, such as
     * EMBED or GAUGE, and the default is -1, the same as UNKNOWN.
     */
    val elementType = elementType

    var elementId = ""

    var dspZMLId: String? = null

    internal var vAlignInternal = V_ALIGN_UNKNOWN

    internal var hAlignInternal = H_ALIGN_UNKNOWN

    /**
     * Each margin property below reads or writes one side of this rect, so setMargin and the
     * per-side setters change the same values.
     */
    private val margin = RectF(0f, 0f, 0f, 0f)

    var marginTop
        get() = margin!!.top
        set(value) {
            margin!!.top = value
        }

    var marginBottom
        get() = margin!!.bottom
        set(value) {
            margin!!.bottom = value
        }

    var marginLeft
        get() = margin!!.left
        set(value) {
            margin!!.left = value
        }

    var marginRight
        get() = margin!!.right
        set(value) {
            margin!!.right = value
        }

    private val padding = RectF(0f, 0f, 0f, 0f)
    var paddingLeft
        get() = padding!!.left
        set(value) {
            padding!!.left = value
        }

    var paddingRight
        get() = padding!!.right
        set(value) {
            padding!!.right = value
        }

    var paddingTop
        get() = padding!!.top
        set(value) {
            padding!!.top = value
        }

    var paddingBottom
        get() = padding!!.bottom
        set(value) {
            padding!!.bottom = value
        }

    var action: PageAction? = null

    var width = ""

    var height = ""

    /**
     * Starts at -1f, below any real height.
     */
    var minHeight = -1f

    @VAlign
    var vAlignment = V_ALIGN_UNKNOWN

    @HAlign
    var hAlignment = H_ALIGN_UNKNOWN

    var overlayColor = 0

    var isErrorOccurred = false

    var connectionLinkName: String? = null

    var externalDataType: String? = null

    var isExternalData = false;

    /**
     * Null until requireBorderWidth or a caller assigns a rect.
     */
    var borderWidth: RectF? = null

    var borderColor = 0

    var cornerRadius = 0f;

    var shadow: Shadow? = null

    var backgroundImage: BackgroundImage? = null

    var gradient: Gradient? = null

    var fieldValues = ""

    var bgColor: ZMLColor? = null

    var errorMsg = ""

    var title: Title? = null

    internal var titleInternal: Title? = null;

    /**
     * Outside code can read this but not assign it; setParentElement is the only writer.
     */
    var parentElement: PageElementContainer? = null
        private set;

    internal fun setParentElement(zcPageElementContainer: PageElementContainer) {
        parentElement = zcPageElementContainer
    }

    /**
     * Overwrites all four sides, so any per-side margin set earlier is lost; per-side changes made
     * after this call still apply.
     */
    fun setMargin(margin: Float) {
        this.margin!!.left = margin
        this.margin!!.top = margin
        this.margin!!.right = margin
        this.margin!!.bottom = margin
    }

    fun setPadding(padding: Float) {
        this.padding.left = padding
        this.padding.top = padding
        this.padding.right = padding
        this.padding.bottom = padding
    }


    /**
     * Creates an all-zero rect on the first call and then returns that same stored instance, so
     * callers can change one side without checking for null.
     */
    fun requireBorderWidth(): RectF {
        if (borderWidth == null) {
            borderWidth = RectF(0f, 0f, 0f, 0f)
        }
        return borderWidth!!
    }


    /**
     * The element type codes run from 1 to 18, with -1 for unknown. Vertical alignment codes start
     * at 100 and horizontal ones at 110, so no alignment code matches a type code or a code of the
     * other axis.
     */
    companion object {

        const val UNKNOWN = -1
        const val ROW = 1
        const val COLUMN = 2
        const val PANEL = 3
        const val PANEL_ROW = 4
        const val PANEL_COLUMN = 5
        const val CHART = 6
        const val GAUGE = 7
        const val TEXT = 8
        const val IMAGE = 9
        const val BUTTON = 10
        const val EMBED = 11
        const val SNIPPET = 12
        const val SEARCH = 13
        const val WIDGET = 14
        const val VIEWER = 15
        const val BOARD = 16
        const val BOARD_HEADER = 17
        const val BOARD_LAYOUT = 18

        const val V_ALIGN_UNKNOWN = 100
        const val V_ALIGN_TOP = 101
        const val V_ALIGN_MIDDLE = 102
        const val V_ALIGN_BOTTOM = 103

        const val H_ALIGN_UNKNOWN = 110
        const val H_ALIGN_LEFT = 111
        const val H_ALIGN_CENTER = 112
        const val H_ALIGN_RIGHT = 113
    }


}
