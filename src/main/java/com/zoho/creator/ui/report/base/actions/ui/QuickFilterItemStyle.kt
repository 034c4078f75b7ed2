/*
 * Holds the colours, border width and elevation of a quick-filter item. getDefaultStyle takes
 * every colour from the theme's neutral palette, sets the border width to 1 and leaves the
 * elevation at its default of 0.
 */
package com.zoho.creator.ui.report.base.actions.ui

import androidx.annotation.ColorInt
import com.zoho.creator.framework.model.theme.ZCNewTheme

data class QuickFilterItemStyle(
  @ColorInt val backgroundColor:Int,
  val borderWidth:Int,
  @ColorInt val borderColor:Int,
  @ColorInt val textColor:Int,
  @ColorInt val countTextColor:Int,
  @ColorInt val countBackgroundColor:Int,
  @ColorInt val arrowIconColor: Int,
  val elevation:Int = 0
){
  companion object {
    fun getDefaultStyle(newTheme: ZCNewTheme): QuickFilterItemStyle {
      return QuickFilterItemStyle(
        backgroundColor = newTheme.neutralColor.opacity.light.subtleHover,
        borderWidth = 1,
        borderColor = newTheme.neutralColor.opacity.light.minimalHover,
        textColor = newTheme.neutralColor.opacity.light.extraBold,
        countTextColor = newTheme.neutralColor.opacity.light.extraBold,
        countBackgroundColor = newTheme.neutralColor.opacity.light.minimalHover,
        arrowIconColor = newTheme.neutralColor.border.light
      )
    }
  }
}
