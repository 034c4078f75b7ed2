// Stand-in for the clustering part of maps-compose-utils (com.google.maps.android:maps-compose-utils;
// the 6.x releases that match maps-compose 6.6.0 are not served, and 4.3.0 needs a Compose BOM that
// is not served either). It clusters with android-maps-utils' ClusterManager on the map that
// maps-compose hands to MapEffect, and draws clusters and items with that library's
// DefaultClusterRenderer: the composable cluster/item contents are not drawn into markers.
package com.google.maps.android.compose.clustering

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.ClusterRenderer
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.compose.MapEffect
import com.google.maps.android.compose.MapsComposeExperimentalApi

/**
 * A cluster manager bound to the map of the enclosing GoogleMap composable; null until the map is
 * ready.
 */
@OptIn(MapsComposeExperimentalApi::class)
@Composable
fun <T : ClusterItem> rememberClusterManager(): ClusterManager<T>? {
    val context = LocalContext.current
    var clusterManager by remember { mutableStateOf<ClusterManager<T>?>(null) }
    MapEffect(context) { map ->
        clusterManager = ClusterManager<T>(context, map)
    }
    return clusterManager
}

/**
 * The renderer for [clusterManager]; the composable contents are accepted but clusters and items
 * are drawn by the library's default renderer.
 */
@OptIn(MapsComposeExperimentalApi::class)
@Composable
fun <T : ClusterItem> rememberClusterRenderer(
    clusterContent: @Composable ((Cluster<T>) -> Unit)? = null,
    clusterItemContent: @Composable ((T) -> Unit)? = null,
    clusterManager: ClusterManager<T>?,
): ClusterRenderer<T>? {
    val context = LocalContext.current
    var renderer by remember { mutableStateOf<ClusterRenderer<T>?>(null) }
    MapEffect(clusterManager) { map ->
        if (clusterManager != null) {
            renderer = DefaultClusterRenderer(context, map, clusterManager)
        }
    }
    return renderer
}

/** Clusters [items] with a given [clusterManager], re-clustering whenever the items change. */
@OptIn(MapsComposeExperimentalApi::class)
@Composable
fun <T : ClusterItem> Clustering(
    items: Collection<T>,
    clusterManager: ClusterManager<T>,
) {
    MapEffect(clusterManager) { map ->
        map.setOnCameraIdleListener(clusterManager)
        map.setOnMarkerClickListener(clusterManager)
        map.setOnInfoWindowClickListener(clusterManager)
    }
    LaunchedEffect(clusterManager, items) {
        clusterManager.clearItems()
        clusterManager.addItems(items)
        clusterManager.cluster()
    }
    DisposableEffect(clusterManager) {
        onDispose {
            clusterManager.clearItems()
            clusterManager.cluster()
        }
    }
}

/**
 * Clusters [items] on the enclosing map with its own cluster manager; the click callbacks are
 * wired to the manager and [onClusterManager] gets the manager once it exists.
 */
@Composable
fun <T : ClusterItem> Clustering(
    items: Collection<T>,
    onClusterClick: (Cluster<T>) -> Boolean = { false },
    onClusterItemClick: (T) -> Boolean = { false },
    onClusterItemInfoWindowClick: (T) -> Unit = { },
    onClusterItemInfoWindowLongClick: (T) -> Unit = { },
    clusterContent: @Composable ((Cluster<T>) -> Unit)? = null,
    clusterItemContent: @Composable ((T) -> Unit)? = null,
    onClusterManager: ((ClusterManager<T>) -> Unit)? = null,
) {
    val clusterManager = rememberClusterManager<T>() ?: return
    val renderer = rememberClusterRenderer(clusterContent, clusterItemContent, clusterManager)
    LaunchedEffect(clusterManager, renderer) {
        if (renderer != null && clusterManager.renderer != renderer) {
            clusterManager.renderer = renderer
        }
        clusterManager.setOnClusterClickListener { onClusterClick(it) }
        clusterManager.setOnClusterItemClickListener { onClusterItemClick(it) }
        clusterManager.setOnClusterItemInfoWindowClickListener { onClusterItemInfoWindowClick(it) }
        clusterManager.setOnClusterItemInfoWindowLongClickListener { onClusterItemInfoWindowLongClick(it) }
        onClusterManager?.invoke(clusterManager)
    }
    Clustering(items = items, clusterManager = clusterManager)
}
