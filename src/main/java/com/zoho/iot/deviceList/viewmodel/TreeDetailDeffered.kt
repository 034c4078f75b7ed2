/*
 * Returns the raw response of getDetailTreeCategoryApi unchanged to the suspending caller.
 */
package com.zoho.iot.deviceList.viewmodel

import okhttp3.ResponseBody
import retrofit2.Response

suspend fun DeviceDetailsViewModel.treeDetailDeffered(): Response<ResponseBody> {
    return getDetailTreeCategoryApi()
}
