/*
 * Receives exactly one SignatureResult for each delivered signatureRequest call.
 */
package com.zoho.creator.ui.form.signature

interface SignatureResultCallback {
    fun onSignatureCaptureActivityResult(signatureResult: SignatureResult)
}
