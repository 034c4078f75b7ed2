/*
 * Holds composable lambdas for the location screens, each created once in this object and reused
 * wherever a composable slot needs content: three tinted icons drawn from drawables, an
 * empty-result view and a lambda that does nothing.
 */
package com.zoho.iot.location

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.zoho.iot.R
import com.zoho.iot.customviews.ShowNoResultFound

internal object ComposableSingletonsLocationComposeUi {
    /**
     * Each icon lambda reads its tint from the current MaterialTheme each time it composes, so it
     * follows the active theme rather than a fixed color.
     */
    val backNavigationIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.back_navigation),
            contentDescription = "",
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }

    val menuIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.iot_menu),
            contentDescription = "",
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }

    val searchIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.search),
            contentDescription = "",
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }

    /**
     * Fills all available space on the surface color and scrolls vertically; the scroll state is
     * remembered, so the position survives recomposition.
     */
    val noLocationDataFound: @Composable () -> Unit = {
        ShowNoResultFound(
            R.string.no_location_data_found,
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface)
                .verticalScroll(rememberScrollState()),
            0.dp
        )
    }

    /**
     * Draws nothing, for slots that must be filled but should stay empty.
     */
    val emptyLambda: @Composable () -> Unit = {}
}
