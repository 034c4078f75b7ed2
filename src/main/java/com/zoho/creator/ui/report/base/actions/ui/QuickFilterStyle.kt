/*
 * Holds the quick-filter bar's background drawable, its padding and its per-item style.
 */
package com.zoho.creator.ui.report.base.actions.ui

import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.common.PaddingValues
import com.zoho.creator.ui.report.base.R

data class QuickFilterStyle(
    val backgroundDrawableId: Int?,
    val padding : PaddingValues,
    val itemStyle : QuickFilterItemStyle
){
    companion object{
        /**
         * Returns null when there is no new theme, and then the builder renders nothing. Otherwise
         * it uses the new-theme screen background, 20 side and 8 bottom padding, and an item style
         * built from the same theme.
         */
        fun getDefaultStyle(newTheme: ZCNewTheme?) : QuickFilterStyle?{
            if(newTheme == null){
                return null
            }
            return QuickFilterStyle(
                R.drawable.new_theme_screen_bg,
                PaddingValues(left = 20, top = 0, right = 20, bottom = 8),
                QuickFilterItemStyle.getDefaultStyle(newTheme)
            )
        }
    }
}
