/*
 * Draws the shared frame for date picker bottom sheets: a small rounded drag handle near the top,
 * then a full-width light surface with rounded top corners that holds the caller's content. The
 * handle sits in the gap above the surface, and its higher zIndex keeps it layered over the
 * surface.
 */
package com.zoho.creator.ui.form.datetime

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor

/**
 * The modifier passed in is applied only to the inner content column, not to the outer box, so
 * callers shape the content area rather than the whole sheet.
 */
@Composable
fun DatePickerBaseBottomSheetUI(modifier: Modifier = Modifier, title: String, content: @Composable () -> Unit) {
    val zcTheme = ZCComposeTheme.requireZCTheme()
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.TopCenter
    ) {
        // Drag handle, drawn above the sheet body
        Box(
            modifier = Modifier
                .padding(top = 8.dp)
                .width(60.dp)
                .height(4.dp)
                .background(zcTheme.neutralColor.surface.subtle.toComposeColor(), RoundedCornerShape(2.5.dp))
                .zIndex(2f)
        )
        // The 20dp top padding leaves room for the handle, which spans 8dp to 12dp from the top,
        // so the handle stays clear of the rounded surface.
        Column(
            modifier = Modifier
                .padding(top = 20.dp)
                .fillMaxWidth()
                .background(
                    color = zcTheme.neutralColor.surface.light.toComposeColor(),
                    shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
                )
                .zIndex(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(7.dp))
            // Clipping stops content that overflows this column from drawing outside the sheet
            // surface.
            Column(modifier = modifier.fillMaxWidth().clipToBounds(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                content()
                // Adds a fixed bottom gap after the content, inside the clipped area.
                Spacer(modifier = Modifier.height(20.dp))
            }
        }
    }
}
