/*
 * Draws the given text followed by a tab and a drawable icon on one line. The icon is registered
 * as inline content under a fixed key, and the annotated string refers to that key so that Text
 * can place it.
 */
package com.zoho.iot.notification.notificationui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.sp

@Composable
fun InLineContentText(text: String, icon: Int, textStyle: TextStyle) {
    // This key must match in both the inlineContent map and the appendInlineContent call, or the
    // icon is not drawn.
    val id = "imageId"
    val inlineContent = mapOf(
        Pair(
            id,
            InlineTextContent(
                Placeholder(
                    width = 20.sp,
                    height = 20.sp,
                    placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
                )
            ) {
                // fillMaxSize fills the 20 by 20 sp placeholder, so the icon scales with the font
                // size. Color.Unspecified keeps the drawable's own colors instead of tinting it.
                Icon(
                    painter = painterResource(icon),
                    contentDescription = "",
                    modifier = Modifier.fillMaxSize(),
                    tint = Color.Unspecified
                )
            }
        )
    )

    val annotatedString = buildAnnotatedString {
        append(text)
        append("\t")
        appendInlineContent(id)
    }

    Text(text = annotatedString, inlineContent = inlineContent, style = textStyle)
}
