/*
 * Holds ready-made composable lambdas for the empty, no-permission and loading states, each typed
 * to the scope where it must be invoked: AnimatedContent, Column, a lazy-list item, or any
 * composable context. Because they are vals of an object, each lambda is created once and the same
 * instance is reused by every caller.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.zoho.iot.R
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.customviews.ShowNoPermission
import com.zoho.iot.customviews.ShowNoResultFound

internal object ComposableSingletons {

    // Shown as the AnimatedContent target when the relation list is empty.
    val noRecordsContent: @Composable AnimatedContentScope.(Boolean) -> Unit = { state ->
            if (state) {
                // Draws nothing when the flag is false, so the animated slot collapses; when true
                // it shows a 100dp-high, full-width text-only message.
                ShowNoResultFound(R.string.no_records_available, Modifier.height(100.dp).fillMaxWidth(), 0.dp, showImage = false)
            }
    }

    /**
     * The surface-coloured background with fillMaxSize makes the message cover the whole column
     * area.
     */
    val noPermissionContent: @Composable ColumnScope.() -> Unit = {
            ShowNoPermission(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface))
    }

    /**
     * The fixed 150dp height gives the loader row a stable size inside the lazy list.
     */
    val loaderItem: @Composable LazyItemScope.() -> Unit = {
            LoaderComposable(modifier = Modifier.height(150.dp).fillMaxWidth())
    }

    /**
     * A zero-height spacer fills a list slot without taking any visible space.
     */
    val emptySpacerItem: @Composable LazyItemScope.() -> Unit = {
            Spacer(modifier = Modifier.height(0.dp))
    }

    /**
     * The transparent background leaves the content underneath visible while the loader fills the
     * screen.
     */
    val fullScreenLoader: @Composable () -> Unit = {
            LoaderComposable(modifier = Modifier.fillMaxSize().background(color = Color.Transparent))
    }
}
