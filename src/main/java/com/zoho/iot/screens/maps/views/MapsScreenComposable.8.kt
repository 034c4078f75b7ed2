package com.zoho.iot.screens.maps.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.TypedValue
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.set
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.algo.NonHierarchicalViewBasedAlgorithm
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.clustering.Clustering
import com.google.maps.android.compose.clustering.rememberClusterManager
import com.google.maps.android.compose.clustering.rememberClusterRenderer
import com.zoho.iot.R
import com.zoho.iot.screens.maps.Geofence
import com.zoho.iot.screens.maps.MyMarkerItem
import com.zoho.iot.utils.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returning true consumes the click, so the map's default centring and info window don't run; the
 * camera animation replaces them.
 */
private fun onMarkerClick(onRecordClick: (recordId:String?,modelId:String?) -> Unit, item: MyMarkerItem, scope: CoroutineScope, state: CameraPositionState, it: Marker): Boolean {
    onRecordClick(item.recordId, item.modelId)
    scope.launch {
        animateToMarker(
            cameraPositionState = state,
            marker = item
        )
    }
    return true
}

private fun onSecondMarkerClick(onRecordClick: (recordId:String?,modelId:String?) -> Unit, item: MyMarkerItem, scope: CoroutineScope, state: CameraPositionState, it: Marker): Boolean {
    onRecordClick(item.recordId, item.modelId)
    scope.launch {
        animateToMarkerVariant(
            cameraPositionState = state,
            marker = item
        )
    }
    return true
}

private fun onMarkerItemClick(onRecordClick: (recordId:String?,modelId:String?) -> Unit, scope: CoroutineScope, state: CameraPositionState, marker: MyMarkerItem): Boolean {
    onRecordClick(marker.recordId, marker.modelId)
    scope.launch {
        animateToMarkerItem(cameraPositionState = state,
            marker = marker)
    }
    return true
}

private fun onClusterManagerReady(clusteringEnabled: Boolean, onRecordsClick: (List<MyMarkerItem?>) -> Unit, zoomValue: MutableFloatState, clusterManager: ClusterManager<MyMarkerItem>) {
    val clusterRenderer = clusterManager.renderer as DefaultClusterRenderer<MyMarkerItem>

    // Two overlapping markers are enough to form a cluster. The cast throws if the renderer is not
    // a DefaultClusterRenderer.
    clusterRenderer.minClusterSize = 2
    if (clusteringEnabled) {
        val listOfClusters: Set<Cluster<MyMarkerItem>> =
            clusterManager.algorithm.getClusters(readZoom(zoomValue))
        val listOfItems = mutableListOf<MyMarkerItem>()

        listOfClusters.forEach { clusterResult ->
            val cluster = clusterResult as Cluster<MyMarkerItem>
            // Single-item clusters are left out, so the callback only sees markers that are
            // grouped together, and it is skipped when there are none.
            if (cluster.items.size > 1) {
                listOfItems.addAll(cluster.items)
            }
        }
           if(listOfItems.isNotEmpty())
               onRecordsClick(listOfItems)
    }
}

private fun onCircleClick(geofence: Geofence, circleClickEnabled: MutableState<Boolean>, clickName: MutableState<String>, clickLatLng: MutableState<LatLng>, it: Circle) {
    // The flag is toggled, so a second click on the same shape flips it back. The cast throws
    // unless the geofence is a Circle, and an empty coordinates list throws.
    writeMapFlag(circleClickEnabled,!readMapFlag(circleClickEnabled))
    val name = (geofence as Geofence.Circle).name
    writeName(clickName, name)
    // The first coordinate serves as the shape's reported position.
    val latLng = LatLng(geofence.coordinates[0].lat, geofence.coordinates[0].long)
    writeLatLng(clickLatLng, latLng)

}

private fun onPolygonClick(geofence: Geofence, circleClickEnabled: MutableState<Boolean>, clickName: MutableState<String>, clickLatLng: MutableState<LatLng>, it: Polygon) {
    // Same toggle as the circle handler; the cast requires a Geofence.Polygon.
    writeMapFlag(circleClickEnabled,!readMapFlag(circleClickEnabled))
            val name = (geofence as Geofence.Polygon).name
            writeName(clickName, name)
            val latLng = LatLng(geofence.coordinates[0].lat, geofence.coordinates[0].long)

            writeLatLng(clickLatLng, latLng)

}

private fun onNewLatLong(scope: CoroutineScope, state: CameraPositionState, newLatLong: LatLng) {
    scope.launch {
        animateToLatLong(
            cameraPositionState = state,
            newLatLng = newLatLong
        )
    }
}

fun bitmapDescriptorFromVector(context: Context, vectorResId: Int): BitmapDescriptor {
    // Throws if the resource is missing. createBitmap also throws when the intrinsic size is not
    // positive, as with colour drawables.
    val drawable = AppCompatResources.getDrawable(context, vectorResId)!!

    val bitmap = Bitmap.createBitmap(
        drawable.intrinsicWidth,
        drawable.intrinsicHeight,
        Bitmap.Config.ARGB_8888
    )

    val canvas = Canvas(bitmap)

    // Without bounds the drawable draws nothing onto the canvas.
    drawable.setBounds(0, 0, canvas.width, canvas.height)

    drawable.draw(canvas)

    return BitmapDescriptorFactory.fromBitmap(bitmap)
}

@Composable
fun DrawableWithColorSwap(
    drawableId: Int,
    fromColor: Color,
    toColor: Color
): Bitmap {

    val context = LocalContext.current

    // Cached per drawableId only; a later call with different colours but the same drawable reuses
    // the earlier bitmap.
    val bitmap = remember(drawableId) {
        val drawable = AppCompatResources.getDrawable(context, drawableId)!!
        val originalBitmap = drawable.toBitmap()

        val targetArgb = fromColor.toArgb()
        val newArgb = toColor.toArgb()

        // The copy is mutable because writing pixels into an immutable bitmap throws.
        val newBitmap =
            originalBitmap.copy(Bitmap.Config.ARGB_8888, true)

        // Replace every pixel that exactly matches fromColor with toColor
        for (x in 0 until newBitmap.width) {
            for (y in 0 until newBitmap.height) {
                // Only exact ARGB matches are swapped, so anti-aliased edge pixels keep their
                // blended colour.
                if (newBitmap.getPixel(x, y) == targetArgb) {
                    newBitmap[x, y] = newArgb
                }
            }
        }
        newBitmap
    }


    return bitmap
}

@Composable
fun CustomRendererClustering(items: List<MyMarkerItem>) {
    val configuration = LocalConfiguration.current
    val screenHeight = configuration.screenHeightDp.dp
    val screenWidth = configuration.screenWidthDp.dp
    val clusterManager =
        rememberClusterManager<MyMarkerItem>()
    // The view size is given in dp values, not pixels.
    clusterManager?.setAlgorithm(NonHierarchicalViewBasedAlgorithm(screenWidth.value.toInt(), screenHeight.value.toInt()))
    val clusterRenderer =
        rememberClusterRenderer(
            clusterContent = {
               Text(("${it.size}"))
            },
                        clusterItemContent = {
                Icon(
                    painter = painterResource(R.drawable.recordmarkerred),
                    null,
                )
            },
            clusterManager = clusterManager
        )

    SideEffect {
        clusterManager ?: return@SideEffect
        clusterManager.setOnClusterClickListener {
            Log.d("MapScreen", "Cluster clicked! $it")
            // Returning false lets the clustering library's default behaviour run after logging.
            false
        }
        clusterManager.setOnClusterItemClickListener {
            Log.d("MapScreen", "Cluster item clicked! $it")
            false
        }
        clusterManager.setOnClusterItemInfoWindowClickListener {
            Log.d("MapScreen", "Cluster item info window clicked! $it")
        }
    }
    SideEffect{
        // The renderer is reassigned only when it changed, so recompositions don't keep replacing
        // it.
        if(clusterManager?.renderer != clusterRenderer && clusterRenderer != null){
            clusterManager?.renderer = clusterRenderer
        }
    }
    clusterManager?.let {
        Clustering(
            items = (items),
            clusterManager = it
        )
    }
}

/**
 * Width is desiredDp in pixels (32dp at density 2.0 gives 64px); height is always 48 pixels.
 * decodeResource returns null for vector drawables, so the !! throws on them.
 */
fun scaleBitmapForMarker(context: Context, drawableRes: Int, desiredDp: Float = 32f): Bitmap {
    val desiredPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        desiredDp,
        context.resources.displayMetrics
    ).toInt()

    val original = BitmapFactory.decodeResource(context.resources, drawableRes)!!
    return Bitmap.createScaledBitmap(original, desiredPx, 48, true)
}
