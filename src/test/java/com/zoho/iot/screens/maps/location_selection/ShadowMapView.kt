package com.zoho.iot.screens.maps.location_selection

import android.content.Context
import android.os.Bundle
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.OnMapReadyCallback
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup

/**
 * MapLibre's MapView draws through its native renderer, which does not run on the JVM: the view is
 * built and passed its lifecycle without a map in it.
 */
@Implements(MapView::class)
class ShadowMapView : ShadowViewGroup() {
    @Implementation fun __constructor__(context: Context) {}
    @Implementation fun onCreate(savedInstanceState: Bundle?) {}
    @Implementation fun onStart() {}
    @Implementation fun onResume() {}
    @Implementation fun onPause() {}
    @Implementation fun onStop() {}
    @Implementation fun onDestroy() {}
    @Implementation fun onLowMemory() {}
    @Implementation fun getMapAsync(callback: OnMapReadyCallback) {}
}
