/*
 * Renders a form section header: the layout is inflated into this view, then the title and two
 * decorative backgrounds are coloured from the new theme config. The constructor stores the field
 * and helper from FieldProperties and calls applyFieldProperties once, so the enabled state and
 * display name are read only when the view is built. The two drawable builders mirror each other:
 * the title background is a radial fade rounded on its left corners, and the accent view is a
 * solid fill rounded on its right corners.
 */
package com.zoho.creator.ui.form.field.layout

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.field.ZCFieldLayoutNew
import com.zoho.creator.ui.form.field.util.FieldProperties

class SectionFieldLayout(context: Context, fieldProperties: FieldProperties) : ZCFieldLayoutNew(context, fieldProperties) {

    private var fieldLayout: View
    private var scale: Float
    private var zcField: ZCField
    private val zcFormFragmentHelper : ZCFormFragmentHelper
    private var isRightLeftLayout: Boolean = false

    init {
        val inflater = LayoutInflater.from(context)
        // Passing this as the root attaches the inflated layout to this view, which is why the
        // findViewById calls in applyFieldProperties can find its children.
        fieldLayout = inflater.inflate(R.layout.section_field_new_theme, this)
        scale = context.resources.displayMetrics.density
        zcField = fieldProperties.zcField
        zcFormFragmentHelper = fieldProperties.zcFormFragmentHelper
        // Must run last in init because it reads zcField, which is only assigned above.
        applyFieldProperties()
    }

    /**
     * Every theme lookup uses !!, so the context must carry a new theme config, otherwise this
     * throws NullPointerException.
     */
    fun applyFieldProperties() {
        val sectionFieldValueTextView = findViewById<ZCCustomTextView>(R.id.fieldDispalyName)
        sectionFieldValueTextView.setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.bold)
        sectionFieldValueTextView.setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.medium)
        val semicircleView = findViewById<View>(R.id.semicircleView)
        val semicircleDrawable = createRightRoundedSolidDrawable(
            context.getZCNewThemeConfig()!!.primaryColor.surface.default
        )
        semicircleView.background = semicircleDrawable as Drawable?
        val sectionLinearLayout = findViewById<LinearLayout>(R.id.linearlayoutForSection)

        if (zcField.isEnabled) {
            // fromHtml renders markup in the display name; when the field is disabled, the whole
            // title row is hidden and its text is left as inflated.
            sectionFieldValueTextView.text = Html.fromHtml(zcField.displayName)
            sectionLinearLayout.visibility = View.VISIBLE
        } else {
            sectionLinearLayout.visibility = View.GONE
        }

        val sectionBgView = findViewById<View>(R.id.sectionBgView)

        val sectionDrawable = createLeftFadeGradientDrawable(
            context.getZCNewThemeConfig()!!.primaryColor.surface.subtleLite,
            context.getZCNewThemeConfig()!!.neutralColor.card.light
        )
        (sectionBgView == null).let {
            sectionBgView.setBackground(sectionDrawable as Drawable?)
        }

    }

    private fun createLeftFadeGradientDrawable(startColor: Int, endColor: Int): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.gradientType = GradientDrawable.RADIAL_GRADIENT
        // The radius is in pixels; with the centre set below, the start colour sits at the left
        // edge, half a height above the top, and reaches the end colour 200 px away.
        gradientDrawable.gradientRadius = 200f
        val fadeColors: IntArray = intArrayOf(startColor, endColor)
        gradientDrawable.colors = fadeColors
        gradientDrawable.setGradientCenter(
            0.0f,
            -0.5f
        )


        // The array order is top-left, top-right, bottom-right, bottom-left, each as an x then y
        // radius, so only the two left corners get the 10dp rounding.
        gradientDrawable.cornerRadii = floatArrayOf(
            FormUtilBase.run { 10f.dp }, FormUtilBase.run { 10f.dp },
            0f, 0f,
            0f, 0f,
            FormUtilBase.run { 10f.dp }, FormUtilBase.run { 10f.dp }
        )

        return gradientDrawable
    }

    private fun createLeftRoundedGradientDrawable(startColor: Int, endColor: Int): GradientDrawable {
        val colors : IntArray = intArrayOf(adjustAlpha(startColor, 0.6f), adjustAlpha(startColor, 0.4f), adjustAlpha(endColor, 0.9f), endColor)
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TL_BR, colors)
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.cornerRadii = floatArrayOf(
            FormUtilBase.run { 10f.dp }, FormUtilBase.run { 10f.dp },
            0f, 0f,
            0f, 0f,
            FormUtilBase.run { 10f.dp }, FormUtilBase.run { 10f.dp }
        )
        return gradientDrawable
    }

    /**
     * Scales only the alpha channel and truncates the result: an opaque colour with factor 0.6
     * gives alpha 255 × 0.6 = 153, and with 0.4 gives 102, while red, green and blue are kept.
     */
    private fun adjustAlpha(color: Int, factor: Float): Int {
        val alpha = (Color.alpha(color) * factor).toInt()
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return Color.argb(alpha, red, green, blue)
    }
    private fun createRightRoundedSolidDrawable(color: Int): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.setColor(color)
        // Rounds the top-right and bottom-right corners, the reverse of the left fade, so the
        // accent view ends in a rounded edge.
        gradientDrawable.cornerRadii = floatArrayOf(
            0f, 0f,
            FormUtilBase.run { 10f.dp }, FormUtilBase.run { 10f.dp },
            FormUtilBase.run { 10f.dp }, FormUtilBase.run { 10f.dp },
            0f, 0f
        )
        return gradientDrawable
    }

    /**
     * Both overrides are empty, so enable or visibility changes sent through them leave this
     * layout as built; the title row's visibility comes only from applyFieldProperties.
     */
    override fun setFieldEnable(isEnabled: Boolean) {
    }

    override fun setFieldVisibility(visibility: Boolean) {
    }

}
