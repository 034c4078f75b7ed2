/*
 * Immutable setup for one viewer widget: an id, a parent, a pixel height and optional markerless
 * and marker inputs.
 */
package com.zoho.creator.ui.base.ar.model

import android.view.ViewGroup

class ARViewerWidgetConfigData(val id: Int, val parent: ViewGroup, val heightInPx: Int, val markerlessInputData: ARViewerInputData?, val markerInputData: ARViewerInputData?)
