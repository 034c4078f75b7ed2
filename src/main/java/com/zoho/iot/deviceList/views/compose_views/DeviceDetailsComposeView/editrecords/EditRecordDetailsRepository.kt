/*
 * Repository for record editing that receives the ApiInterface through an @Inject constructor and
 * keeps it as a private property.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.editrecords

import com.zoho.iot.networkutils.ApiInterface

import javax.inject.Inject

class EditRecordDetailsRepository @Inject constructor(private val apiHelper: ApiInterface) {
}
