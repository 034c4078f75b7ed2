/*
 * Top-bar icon and label content, each a private composable lambda created once at file level, so
 * the same instance is reused wherever it is passed.
 */
package com.zoho.iot.feature.ai_chat.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.zoho.iot.R

/**
 * Drawn from an app drawable resource rather than the Material icon set.
 */
private val menuIconLambda: @Composable () -> Unit = {
    Icon(painter = painterResource(id = R.drawable.iot_menu), contentDescription = "")
}

/**
 * Carries a "More options" description for screen readers.
 */
private val moreOptionsIconLambda: @Composable () -> Unit = {
    Icon(Icons.Outlined.MoreVert, contentDescription = "More options")
}
/**
 * The Clear chat label pairs with the delete icon below, whose null description marks it as
 * decorative so the label alone is announced.
 */
private val clearChatTextLambda: @Composable () -> Unit = {
    Text("Clear chat")
}
private val deleteIconLambda: @Composable () -> Unit = {
    Icon(Icons.Outlined.DeleteOutline, contentDescription = null)
}
