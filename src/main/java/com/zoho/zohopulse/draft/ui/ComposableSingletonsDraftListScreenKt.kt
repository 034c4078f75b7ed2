/*
 * Keeps a composable lambda in an object, so one shared instance is reused rather than rebuilt on
 * each use.
 */
package com.zoho.zohopulse.draft.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource

import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.style.TypographyStyle

// Content of the close text button in the draft list screen.
internal object ComposableSingletonsDraftListScreenKt {

    /**
     * The RowScope receiver lets this lambda be a button's content slot; it draws Close in the
     * grey icon colour with h3 style.
     */
    val lambda1: @Composable RowScope.() -> Unit = {
        Text(
            "Close",
            color = colorResource(R.color.grey_icon_color),
            style = TypographyStyle.h3
        )
    }
}
