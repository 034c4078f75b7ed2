/*
 * Turns rows of the one-column section list into cards by overriding the position hook that its
 * parent calls from the setViewProperties methods. Each styled row gets a surface-coloured
 * background and 12dp side margins, and its corners are rounded according to where it sits.
 */
package com.zoho.creator.a.sectionlist.appmenu.sections.builder.impl

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import com.google.android.material.color.MaterialColors
import com.zoho.creator.a.sectionlist.appmenu.sections.builder.interfaces.AdapterUIBuilder
import com.zoho.creator.ui.base.ZCBaseUtil

/**
 * One-column section list drawn as cards: each group of rows shares one card, so only the outer
 * corners of its first and last rows are rounded.
 */
class SectionListOneColumnCardLayoutImpl : SectionListOneColumnNormalLayoutImpl() {

    override fun applyPositionProperties(context: Context, view: View, position: AdapterUIBuilder.Position) {
        val radius = ZCBaseUtil.dp2px(12, context).toFloat()
        // FIRST gives a 12dp top and a square bottom, LAST the reverse, SINGLE rounds both ends,
        // and any other position stays square.
        val top = if (position == AdapterUIBuilder.Position.FIRST || position == AdapterUIBuilder.Position.SINGLE) radius else 0f
        val bottom = if (position == AdapterUIBuilder.Position.LAST || position == AdapterUIBuilder.Position.SINGLE) radius else 0f
        val background = GradientDrawable()
        // cornerRadii takes x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // four top values come first, then four bottom values.
        background.cornerRadii = floatArrayOf(top, top, top, top, bottom, bottom, bottom, bottom)
        // Falls back to opaque white when the theme resolves no colorSurface.
        background.setColor(MaterialColors.getColor(view, com.google.android.material.R.attr.colorSurface, 0xFFFFFFFF.toInt()))
        view.background = background

        val margin = ZCBaseUtil.dp2px(12, context)
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.leftMargin = margin
            it.rightMargin = margin
            view.layoutParams = it
        }
    }
}
