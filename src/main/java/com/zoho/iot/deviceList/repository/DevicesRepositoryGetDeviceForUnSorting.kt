/*
 * Requests one page of a custom view's device list without sorting. The fields selection is
 * forwarded only when it is non-empty, and both calls pass true last.
 */
package com.zoho.iot.deviceList.repository

suspend fun DevicesRepository.getDeviceForUnSorting(
    fields: String,
    url: String,
    page: Int,
    dataPerPage: Int,
    cvid: String,
    viewmode: String
) = if (fields.isNotEmpty()) {
    apiHelper.getDeviceListForCustomViewUnSort(
        url,
        page,
        dataPerPage,
        cvid,
        viewmode,
        fields,
        true
    )
} else {
    apiHelper.getDeviceListForCustomViewUnSort(url, page, dataPerPage, cvid, viewmode, true)
}
