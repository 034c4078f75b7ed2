/*
 * Two viewer modes that are passed to ARViewerModeChangeListener hooks.
 */
package com.zoho.creator.ui.base.ar.model

enum class ARViewerMode {
    OBJECT,
    AR
}
