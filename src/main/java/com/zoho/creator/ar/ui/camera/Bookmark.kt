package com.zoho.creator.ar.ui.camera

/** Configuration for nice default views that can be shown to the user. */
class Bookmark {

    /** The current mode set to decide which of the following configurations to interpolate.  */
    var mode = 0
    /** Configuration for navigating in [.MODE_ORBIT].  */
    var orbit: Orbit

    constructor() {
        // Every bookmark starts with its own orbit configuration, so orbit is never null, even
        // before the mode is set.
        orbit = Orbit()
    }

    companion object {
        /** Configuration mode to define an orbit bookmark. The nothing else has to be configured.  */
        const val MODE_ORBIT = 0
    }
}
