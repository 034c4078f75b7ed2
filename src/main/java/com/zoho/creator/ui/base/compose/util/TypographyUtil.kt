/*
 * Produces Compose text styles that put a chosen font family on an existing style.
 */
package com.zoho.creator.ui.base.compose.util

import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import com.zoho.creator.framework.model.ZCTheme

object TypographyUtil {

    fun copyTextStyle(textStyle : TextStyle, fontFamilyName : String?, fontFamily : FontFamily) : TextStyle{
        // Whether font padding is included is decided by ZCTheme from the family name, which may
        // be null.
        return textStyle.copy(fontFamily = fontFamily, platformStyle = PlatformTextStyle(includeFontPadding =  ZCTheme.isFontPaddingRequired(fontFamilyName)))
    }
}
