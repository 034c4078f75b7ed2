/*
 * Turns live JSON messages into app values. One function reads the first entry of a message's
 * content array, decodes its status and connection status with Gson and passes both to a callback.
 * The other joins the address fields present in a JSON object into one comma-separated string.
 * Neither keeps state.
 */
package com.zoho.iot.deviceList.utils

import com.google.gson.Gson
import com.zoho.iot.models.ConnectionStatus
import com.zoho.iot.models.Status
import com.zoho.iot.utils.IotMapConstants
import org.json.JSONObject

fun processInstanceStatus(
    msgJson: JSONObject,
    updateInstanceStatus: (Status, ConnectionStatus) -> Unit,
) {
    val contentArray = msgJson.optJSONArray("content")
    contentArray?.let { array ->
        val dataObject = JSONObject(array[0].toString()).optJSONObject("data") ?: return
        val statusObject = dataObject.optJSONObject("status") ?: return
        val instanceStatus: Status = Gson().fromJson(statusObject.toString(), Status::class.java)
        val connectionStatusJson = dataObject.optJSONObject("connection_status") ?: return
        val connectionStatus: ConnectionStatus =
            Gson().fromJson(connectionStatusJson.toString(), ConnectionStatus::class.java)
        updateInstanceStatus(instanceStatus, connectionStatus)
    }
}

fun processInstanceLiveAddress(addressJson: JSONObject): String {
    val addressDetails = StringBuilder()
    if (addressJson.has(IotMapConstants.ADDRESS_LINE1)) {
        // Every part except the country is followed by a comma, so an object with only city X and
        // country Y gives "X,Y".
        addressDetails.append(addressJson.getString(IotMapConstants.ADDRESS_LINE1)).append(",")
    }
    if (addressJson.has(IotMapConstants.ADDRESS_LINE2)) {
        addressDetails.append(addressJson.getString(IotMapConstants.ADDRESS_LINE2)).append(",")
    }
    if (addressJson.has(IotMapConstants.CITY)) {
        addressDetails.append(addressJson.getString(IotMapConstants.CITY)).append(",")
    }
    if (addressJson.has(IotMapConstants.STATE)) {
        addressDetails.append(addressJson.getString(IotMapConstants.STATE)).append(",")
    }
    if (addressJson.has(IotMapConstants.COUNTRY)) {
        addressDetails.append(addressJson.getString(IotMapConstants.COUNTRY))
    }
    return addressDetails.toString()
}
