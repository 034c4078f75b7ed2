/*
 * Tracks loading of a card image: idle, loading, a Glide URL on success, or an error message.
 */
package com.zoho.iot.dashboard_mvi

import com.bumptech.glide.load.model.GlideUrl

sealed class ZIotImageFileState {
    data object Idle : ZIotImageFileState()
    data object Loading : ZIotImageFileState()
    data class Success(val data: GlideUrl) : ZIotImageFileState()
    data class Error(val error: String) : ZIotImageFileState()
}
