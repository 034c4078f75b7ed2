/*
 * Builds a placeholder form shown in place of real fields. A fixed skeleton layout is inflated and
 * its blocks are painted with drawables built from theme tokens. With no new theme config for the
 * context, nothing is inflated and the view stays an empty FrameLayout.
 */
package com.zoho.creator.ui.form.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.base.FormUtilBase

class FormSkeletonLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    ) : FrameLayout(context, attrs) {

    init {
        getZCNewThemeConfig(context)?.let {
            prepareLayout(it)
        }
    }

    /**
     * Label-like blocks get a minimal-opacity fill with the xs_4 radius. Value boxes, the button
     * and both radio shapes get a card-colored fill with the lg_12 radius plus a 1 dp size and an
     * extra color argument.
     */
    private fun prepareLayout(newTheme: ZCNewTheme) {
        setBackgroundColor(newTheme.neutralColor.surface.light)
        LayoutInflater.from(context).inflate(R.layout.form_skeleton_loader_layout, this)
        val skeletonDrawable = getSkeletonDrawableFilledWithCorner(newTheme)
        // One drawable instance is shared by every view in this group.
        arrayOf<View>(
            findViewById(R.id.fieldName1),
            findViewById(R.id.fieldName2),
            findViewById(R.id.fieldName3),
            findViewById(R.id.fieldName4),
            findViewById(R.id.innerFieldValue1),
            findViewById(R.id.buttonName)
        ).forEach {
            it.background = skeletonDrawable
        }

        // As above, this drawable is shared by the four value and button views.
        val skeletonRoundDrawable = getSkeletonDrawableWithCorner(newTheme)
        arrayOf<View>(
            findViewById(R.id.fieldValue1),
            findViewById(R.id.fieldValue2),
            findViewById(R.id.fieldValue4),
            findViewById(R.id.button)
        ).forEach {
            it.background = skeletonRoundDrawable
        }
        // Each radio view gets its own drawable from a fresh call instead of the shared one.
        findViewById<View>(R.id.fieldValue3radio1).background = getSkeletonDrawableWithCorner(newTheme);
        findViewById<View>(R.id.fieldValue3radio2).background = getSkeletonDrawableWithCorner(newTheme);
    }

    /**
     * Corner tokens are given in dp and converted to pixels before reaching the helper.
     */
    private fun getSkeletonDrawableFilledWithCorner(newTheme: ZCNewTheme) = FormUtilBase.getGradientDrawable(
            newTheme.neutralColor.opacity.neutral.minimal, 0, FormUtilBase.dpToPxInt(newTheme.cornerRadiusTokens.xs_4)
    )

    private fun getSkeletonDrawableWithCorner(newTheme: ZCNewTheme) = FormUtilBase.getGradientDrawable(
            newTheme.neutralColor.card.light, 0, FormUtilBase.dpToPxInt(newTheme.cornerRadiusTokens.lg_12),
            FormUtilBase.dpToPxInt(1), newTheme.neutralColor.opacity.neutral.minimal
    )
}
