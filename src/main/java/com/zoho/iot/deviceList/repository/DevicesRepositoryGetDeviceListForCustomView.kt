/*
 * Requests one page of a custom view's device list. The fields selection is passed only when it is
 * non-empty; otherwise the shorter apiHelper overload is used.
 */
package com.zoho.iot.deviceList.repository

suspend fun DevicesRepository.getDeviceListForCustomView(
    fields: String,
    url: String,
    page: Int,
    dataPerPage: Int,
    cvid: String,
    viewmode: String
) = if (fields.isNotEmpty()) {
    apiHelper.getDeviceListForCustomView(
        url,
        page,
        dataPerPage,
        cvid,
        viewmode,
        fields
    )
} else {
    apiHelper.getDeviceListForCustomView(url, page, dataPerPage, cvid, viewmode)
}
