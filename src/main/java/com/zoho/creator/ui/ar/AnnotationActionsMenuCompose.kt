/*
 * Renders a 240dp-wide card with rounded corners holding two tappable rows, edit and remove,
 * separated by an inset divider. Each row places a 16sp label at the start and a tinted icon at
 * the end. Every color is read from the new theme taken from the given context. The composable
 * keeps no state and only forwards each row's click to the matching callback.
 */
package com.zoho.creator.ui.ar

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig

/**
 * Menu with Edit and Remove actions styled with the new theme.
 */
@Composable
fun AnnotationActionsMenuCompose(
    context: Context,
    onEditClick: () -> Unit,
    onRemoveClick: () -> Unit
) {
    // The theme is read once per composition, and every color below comes from it, so a theme
    // change only shows after recomposition.
    val theme: ZCNewTheme = context.requireZCNewThemeConfig()
    // Clipping the column to 24dp corners also clips the rows' press feedback, so the ripple never
    // spills past the rounded edge.
    Column(
        modifier = Modifier
            .width(240.dp)
            .clip(RoundedCornerShape(24.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // clickable comes before padding, so the whole 20dp-padded area answers taps, not just the
        // text and icon.
        Row(
            modifier = Modifier
                .clickable(onClick = onEditClick)
                .padding(20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.edit),
                color = theme.neutralColor.text.bold.toComposeColor(),
                fontSize = 16.sp
            )
            // The weighted spacer takes up the row's spare width, which pushes the icon to the end
            // of the row.
            Spacer(modifier = Modifier.weight(1f))
            // The icon's content description reuses the label string, so accessibility services
            // read the same word as the visible text.
            Image(
                painter = painterResource(R.drawable.new_theme_ar_viewer_edit_icon),
                contentDescription = stringResource(R.string.edit),
                colorFilter = ColorFilter.tint(theme.neutralColor.border.extraBold.toComposeColor())
            )
        }
        // The 20dp start inset matches the rows' padding, so the divider lines up with the labels
        // rather than the card edge.
        Divider(
            modifier = Modifier.padding(start = 20.dp),
            color = theme.neutralColor.border.subtle.toComposeColor(),
            thickness = 1.dp
        )
        Row(
            modifier = Modifier
                .clickable(onClick = onRemoveClick)
                .padding(20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The remove row uses the warning surface color for both its label and its icon,
            // setting it apart from the neutral edit row.
            Text(
                text = stringResource(R.string.remove),
                color = theme.warningColor.surface.default.toComposeColor(),
                fontSize = 16.sp
            )
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painter = painterResource(R.drawable.new_theme_remove_icon),
                contentDescription = stringResource(R.string.remove),
                colorFilter = ColorFilter.tint(theme.warningColor.surface.default.toComposeColor())
            )
        }
    }
}
