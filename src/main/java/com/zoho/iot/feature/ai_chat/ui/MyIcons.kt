/*
 * Three composables, each drawing one Material outlined icon with a fixed content description for
 * screen readers.
 */
package com.zoho.iot.feature.ai_chat.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Menu
import androidx.compose.material.icons.outlined.SwitchLeft
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** The icons of the AI chat's top bar (back/switch, menu, clear chat). */
object MyIcons {
    /**
     * With no tint or modifier passed, Icon takes the caller's LocalContentColor and its default
     * size.
     */
    @Composable
    fun SwitchLeft() {
        Icon(Icons.Outlined.SwitchLeft, contentDescription = "Back")
    }

    @Composable
    fun Menu() {
        Icon(Icons.Outlined.Menu, contentDescription = "Menu")
    }

    @Composable
    fun Delete() {
        Icon(Icons.Outlined.Delete, contentDescription = "Clear chat")
    }
}
