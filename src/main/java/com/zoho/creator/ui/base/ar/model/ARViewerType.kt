/*
 * Viewer kinds used to pick a default ARViewerConfig from the client helper.
 */
package com.zoho.creator.ui.base.ar.model

enum class ARViewerType {
    MARKERLESS,
    MARKER
}
