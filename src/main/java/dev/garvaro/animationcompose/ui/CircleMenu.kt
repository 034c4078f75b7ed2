package dev.garvaro.animationcompose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/**
 * A round button of [buttonSize] dp that opens and closes a menu: [content] gets whether the menu
 * is open and a function that toggles it. The items are drawn before the button, so the button
 * stays on top.
 */
@Composable
fun CircleMenu(buttonSize: Int, content: @Composable (isVisible: Boolean, toggle: () -> Unit) -> Unit) {
    var isVisible by remember { mutableStateOf(false) }
    val toggle = { isVisible = !isVisible }
    Box {
        content(isVisible, toggle)
        Box(
            modifier = Modifier
                .size(buttonSize.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.primary)
                .clickable { toggle() },
            contentAlignment = Alignment.Center
        ) {
            Text(text = if (isVisible) "×" else "+", color = MaterialTheme.colorScheme.onPrimary)
        }
    }
}
