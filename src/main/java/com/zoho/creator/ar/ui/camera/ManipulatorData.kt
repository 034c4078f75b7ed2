package com.zoho.creator.ar.ui.camera

/** The default damping factor for various motions as a reasonable starting value.  */
const val defaultDampingFactor = 0.1f
/** The default speed of orbiting the camera as a reasonable starting value.  */
const val defaultOrbitSpeed = 0.01f
/** The default speed of panning the camera as a reasonable starting value.  */
const val defaultPanSpeed = 1.0f
/** The default speed of zooming the camera as a reasonable starting value.  */
const val defaultZoomSpeed = 0.01f
