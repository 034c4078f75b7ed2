/*
 * Callback contract that delivers an AR availability result, which may be null, together with a
 * flag marking a network error.
 */
package com.zoho.creator.ui.base.ar.interfaces

import com.zoho.creator.ui.base.ar.model.ARAvailablity

interface ARAvailablityCallback {
    fun onARAvailablityStatusReceived(status: ARAvailablity?, isNetworkError: Boolean)
}
