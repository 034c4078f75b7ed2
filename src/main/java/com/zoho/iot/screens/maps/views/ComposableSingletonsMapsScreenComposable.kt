/*
 * Holds ready-made composable lambdas for the maps screen, so a caller can pass them straight into
 * slots instead of building new lambdas. They cover a loading spinner, an empty slot, circles that
 * show a cluster's item count in the theme or green color, a marker's bitmap, a plain green dot,
 * and two drawable icons tinted with the theme's onSurface color. The cluster and dot variants all
 * draw through CircleContent with fixed sizes.
 */
package com.zoho.iot.screens.maps.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.google.maps.android.clustering.Cluster
import com.zoho.iot.R
import com.zoho.iot.screens.maps.MyMarkerItem

object ComposableSingletonsMapsScreenComposable {
    /**
     * A 100dp white box with rounded corners, with a 40dp spinner centered inside it.
     */
    internal val loadingIndicator: @Composable () -> Unit = {
        Box(
            modifier = Modifier.size(100.dp)
                .background(Color.White, RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // The unfilled part of the ring is drawn in inversePrimary, and the moving arc in
            // primary.
            CircularProgressIndicator(
                modifier = Modifier.size(40.dp), color = MaterialTheme
                    .colorScheme.primary, strokeWidth = 4.dp, trackColor =
                    MaterialTheme.colorScheme.inversePrimary,
            )
        }
    }

    /**
     * Composes nothing, for a slot that needs a lambda but should show no content.
     */
    internal val emptyContent: @Composable () -> Unit = {
    }

    /**
     * "%,d" groups digits with the default locale's separator, so in an English locale a cluster
     * of 12345 items reads "12,345".
     */
    internal val clusterSizeCircle: @Composable (Cluster<MyMarkerItem>) -> Unit = { cluster ->
        CircleContent(
            modifier = Modifier.size(40.dp),
            text = String.format("%,d", cluster.size),
            color = MaterialTheme.colorScheme.primary,
        )
    }

    /**
     * Converts the item's bitmap to an ImageBitmap each time this runs. A null contentDescription
     * leaves the image unannounced.
     */
    internal val markerItemImage: @Composable (MyMarkerItem) -> Unit = { item ->
        Image(
            modifier = Modifier.size(40.dp),
            bitmap = item.markerBitmap.asImageBitmap(),
            contentDescription = null,
        )
    }

    /**
     * The same as clusterSizeCircle, except the circle is always Color.Green rather than the
     * theme's primary color.
     */
    internal val greenClusterCircle: @Composable (Cluster<MyMarkerItem>) -> Unit = { cluster ->
        CircleContent(
            modifier = Modifier.size(40.dp),
            text = String.format("%,d", cluster.size),
            color = Color.Green,
        )
    }

    /**
     * Ignores the item and draws an unlabeled 20dp green circle, half the size of the cluster
     * circles.
     */
    internal val greenDot: @Composable (MyMarkerItem) -> Unit = { _ ->
        CircleContent(
            modifier = Modifier.size(20.dp),
            text = "",
            color = Color.Green,
        )
    }

    internal val chevronIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.cheveron_down),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }

    /**
     * The RowScope receiver means this can only be invoked as Row content.
     */
    internal val outlinedButtonIcon: @Composable RowScope.() -> Unit = {
        Icon(
            painter = painterResource(R.drawable.geolocation),
            contentDescription = "",
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.onSurface,
        )
    }
}
