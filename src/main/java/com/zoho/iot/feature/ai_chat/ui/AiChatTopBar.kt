/*
 * Draws a Material 3 top app bar for the chat screen, with a back button, the given title and an
 * overflow menu whose single item clears the chat. Whether the menu is open is kept as local state
 * here. The back and clear actions go to the caller through the two callbacks.
 */
package com.zoho.iot.feature.ai_chat.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Opt-in is required because TopAppBar and its scroll-behavior APIs are marked experimental in
 * Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AiChatTopBar(
    title: String = "ask zia",
    onBackClick: () -> Unit,
    onClearChat: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered so the menu keeps its open state across recompositions; it starts closed.
    var expanded by remember { mutableStateOf(false) }
    // The bar's scroll state is remembered inside this composable, so its collapse offset survives
    // recomposition.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(rememberTopAppBarState())

    // The fixed 64dp height and these custom insets (14dp top and bottom, 8dp right) replace the
    // bar's default system-bar insets.
    TopAppBar(
        title = {
            Text(text = title)
        },
        modifier = modifier.height(64.dp),
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                MyIcons.SwitchLeft()
            }
        },
        actions = {
            IconButton(onClick = { expanded = true }) {
                // Only opens the menu; the menu closes again on dismiss or when an item is chosen.
                MyIcons.Menu()
            }
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false }
            ) {
                // Closes the menu before calling onClearChat, so it does not stay open after the
                // chat is cleared.
                DropdownMenuItem(
                    text = {
                        Row {
                            Text(text = "clear chat")
                        }
                    },
                    onClick = {
                        expanded = false
                        onClearChat()
                    },
                    leadingIcon = {
                        MyIcons.Delete()
                    }
                )
            }
        },
        windowInsets = WindowInsets(top = 14.dp, bottom = 14.dp, right = 8.dp),
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.surface,
            titleContentColor = MaterialTheme.colorScheme.onSurface,
            navigationIconContentColor = MaterialTheme.colorScheme.onSurface,
            actionIconContentColor = MaterialTheme.colorScheme.onSurface
        ),
        scrollBehavior = scrollBehavior
    )
}
