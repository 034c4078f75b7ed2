/*
 * Mutable settings for one viewer type, covering top bar margins, embed state, action and
 * marker-scan toggles, annotation permission and field of view, with separate values for the
 * collapsed state.
 */
package com.zoho.creator.ui.base.ar.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class ARViewerConfig(val viewerType: ARViewerType) {

    /**
     * Each margin array has four entries, and the default differs from the collapsed array only in
     * the second entry, 30 against 16.
     */
    var topBarMargins = floatArrayOf(16F, 30F, 16F, 16F)
    var collapsedStateTopBarMargins = floatArrayOf(16F, 16F, 16F, 16F)
    /**
     * EmbedState has SOURCE retention, so nothing checks it at runtime and any Int is accepted,
     * with -1 as the default.
     */
    @EmbedState
    var embedState: Int = EMBEDDABLE_STATE_DEFAULT
    var isDoneActionEnabled = false
    var isCancelActionEnabled = true
    var isMarkerScanOptionEnabled = false
    var isModelAnnotationAllowed = false
    /**
     * The collapsed field of view is narrower, 50 against 75.
     */
    var fov = 75f
    var collapsedStateFov = 50f

    @Retention(AnnotationRetention.SOURCE)
    annotation class EmbedState()

    companion object{
        const val EMBEDDABLE_STATE_COLLAPSED = 0
        const val EMBEDDABLE_STATE_EXPANDED = 1
        const val EMBEDDABLE_STATE_DEFAULT = -1
    }
}
