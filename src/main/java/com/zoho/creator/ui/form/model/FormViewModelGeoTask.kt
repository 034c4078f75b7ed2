/*
 * Stores geo coordinates from changedInputField, sets retainActionLoader when isButtonClickDone is
 * set, and always returns true.
 */
package com.zoho.creator.ui.form.model

internal suspend fun FormViewModel.updateGeoCoordinates(): Boolean {
    setGeoCoordinates(changedInputField)
    if (isButtonClickDone) {
        retainActionLoader = true
    }

    return true
}
