/*
 * Holds prebuilt composable lambdas for the client list screen: a back arrow icon, two identical
 * Retry labels, a search placeholder and a search icon. Each is a val in an object, so every use
 * passes the same lambda instance rather than creating a new one on each recomposition.
 */
package com.zoho.iot.clientlist

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.zoho.iot.R

internal object ComposableSingletonsClientListScreenKt {
    val backArrowIcon: @Composable () -> Unit = {
        Icon(painter = painterResource(
            id = R.drawable.back_arrow
        ),
            contentDescription = "Back",
            tint = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier)
    }

    /**
     * The RowScope receiver lets this fill slots that lay their content out in a row, such as a
     * Material3 button's content.
     */
    val retryLabel1: @Composable RowScope.() -> Unit = {
        Text(
            text = "Retry"
        )
    }

    val retryLabel2: @Composable RowScope.() -> Unit = {
        Text(
            text = "Retry"
        )
    }

    /**
     * Gray is applied by copying bodyMedium, so the theme's font size and weight are kept.
     */
    val searchPlaceholder: @Composable () -> Unit = {
        Text(
            text = "Search",
            style = MaterialTheme.typography.bodyMedium.copy(color = Color.Gray)
        )
    }

    /**
     * The size is fixed at 20dp, while the back arrow keeps the Icon default size.
     */
    val searchIcon: @Composable () -> Unit = {
        Icon(painter = painterResource(
            id = R.drawable.search
        ),
            contentDescription = "Search",
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
