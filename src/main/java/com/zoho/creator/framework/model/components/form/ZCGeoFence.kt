/*
 * Checks whether a location lies inside a circle around a center point by converting the radius to
 * meters from its unit code.
 */
package com.zoho.creator.framework.model.components.form

import android.location.Location

class ZCGeoFence(private val centerLocation: Location?, private val radius: Double, private val unit: String, errorMessageToDisplayWhenOutsideGeofencingArea: String) {
  val errorMessageToDisplayWhenOutsideGeofencingArea: String = errorMessageToDisplayWhenOutsideGeofencingArea

  private fun getGeoFenceRadiusInMeters(): Double {
    // A unit other than the three codes gives 0 meters, so only a zero distance passes.
    return when (unit) {
      UNIT_KILOMETER -> (radius * 1000)
      UNIT_NAUTICALMILES -> radius * 1852
      UNIT_MILES -> radius * 1609.344
      else -> 0.0
    }
  }

  fun isLocationWithinTheGeoRange(currentLocation: Location): Boolean {
    if (centerLocation != null) {
      // For example, radius 2 with unit "M" gives 3218.688 meters.
      return centerLocation.distanceTo(currentLocation) <= getGeoFenceRadiusInMeters()
    } else {
      throw RuntimeException("Center Location Object is null")
    }
  }

  companion object{
    const val UNIT_MILES = "M"
    const val UNIT_KILOMETER = "K"
    const val UNIT_NAUTICALMILES = "N"
  }

}
