/*
 * Injectable ViewModel for record editing; the repository is a bare constructor parameter, not a
 * stored property, so only construction-time code can reach it.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.editrecords

import androidx.lifecycle.ViewModel

import javax.inject.Inject

class EditRecordDetailsViewModel @Inject constructor(
    editRecordDetailsRepository: EditRecordDetailsRepository
) : ViewModel() {
}
