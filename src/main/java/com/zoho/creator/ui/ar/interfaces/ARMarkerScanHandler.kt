/*
 * Lets a caller switch marker tracking on or off.
 */
package com.zoho.creator.ui.ar.interfaces

interface ARMarkerScanHandler {

    fun setTrackingEnabled(isTrackingEnabled: Boolean)
}
