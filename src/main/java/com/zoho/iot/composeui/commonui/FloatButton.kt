/*
 * Draws a fully rounded floating action button in a dark blue container, with an icon stacked
 * above an uppercase "ADD" label, plus a preview function that renders it. The click handler only
 * shows a short toast built from the current context. No click callback or content is passed in by
 * callers, so every use of the button looks and acts the same.
 */
package com.zoho.iot.composeui.commonui

import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.zoho.iot.R

@Composable
fun FloatingActionButtonCompose() {
    // The context is read during composition so that the onClick lambda can capture it for the
    // toast.
    val context = LocalContext.current
    // CornerSize(50) is a percentage of the button's size, so each corner is rounded by half the
    // side and the button becomes a circle or pill.
    val cornerRadius = MaterialTheme.shapes.large.copy(CornerSize(50))
    val bg = Color(0xFF022150)
    // The same white tints the icon through contentColor and is also set on the label explicitly.
    val contentColor = Color.White
    FloatingActionButton(
        onClick = {
            Toast.makeText(context, "Fab clicked", Toast.LENGTH_SHORT).show()
        },
        shape = cornerRadius,
        backgroundColor = bg,
        contentColor = contentColor,
        content = {
            Column(
                modifier = Modifier
                    .wrapContentSize(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The drawable comes from the app module's R class, while the content description
                // comes from the composeui module's R class.
                Icon(
                    modifier = Modifier
                        .padding(3.dp)
                        .size(20.dp),
                    painter = painterResource(id = R.drawable.add_icon),
                    contentDescription = stringResource(id = com.zoho.iot.composeui.R.string.add_action)
                )
                // String.uppercase() uses the root locale, so the label reads ADD on every device,
                // and Ellipsis cuts it short if the button is too narrow.
                Text(
                    "add".uppercase(),
                    color = contentColor,
                    overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelSmall,
                    modifier = Modifier
                        .padding(bottom = 3.dp)
                )
            }
        }
    )
}

@Preview
@Composable
fun show() {
    FloatingActionButtonCompose()
}
