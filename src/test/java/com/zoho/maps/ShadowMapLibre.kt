package com.zoho.maps

import android.content.Context
import org.maplibre.android.MapLibre
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * MapLibre's set-up loads its native renderer, which does not run on the JVM: the tests skip it.
 */
@Implements(MapLibre::class)
class ShadowMapLibre {
    companion object {
        @JvmStatic
        @Implementation
        fun getInstance(context: Context): MapLibre? = null
    }
}
