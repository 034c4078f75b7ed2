/*
 * Draws an icon button whose selected state switches the icon color to the theme's onPrimary and
 * fills a circle behind the icon with the given color. focusProperties keeps the button from
 * taking focus when it is tapped.
 */
package com.zoho.creator.ui.form

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun CustomRichTextStyleButton(
    onClick: () -> Unit,
    isSelected: Boolean = false,
    color: Color? = null,
    iconContent: @Composable () -> Unit,
) {
    IconButton(
        onClick = onClick,
        modifier = Modifier.focusProperties { canFocus = false },
        colors =
        IconButtonDefaults.iconButtonColors(
            contentColor =
            if (isSelected) MaterialTheme.colorScheme.onPrimary
            else MaterialTheme.colorScheme.onBackground,
        ),
    ) {
        Box(
            modifier =
            Modifier.background(color = if (isSelected) color!!.copy() else Color.Transparent,CircleShape)
                .padding(4.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            iconContent()
        }
    }
}
