/*
 * Compose screen for editing a record: it decodes the layout details passed as a JSON string with
 * Gson, then arranges its content in a Column aligned to the top and start.
 */
package com.zoho.iot.deviceList.views.compose_views.DeviceDetailsComposeView.editrecords

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

import com.google.gson.Gson
import com.zoho.iot.models.commonModel.LayoutDetails

@Composable
fun EditRecordDetailsComposableScreen(
    recordLayoutDetailsArg: String?,
    recordDetailsArg: String,
    onBackActionCallback: () -> Unit
) {
    // This is not wrapped in remember, so the JSON is parsed again on every recomposition; Gson
    // returns null for a null string, so the result can be null.
    val recordLayoutDetails = Gson().fromJson(recordLayoutDetailsArg, LayoutDetails::class.java)
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

    }
}

@Composable
fun IOTRecordsTextEditor(){

}
