/*
 * Forwards to callBannerInfoApi and returns its raw HTTP response unchanged, without reading the
 * body.
 */
package com.zoho.iot.deviceList.viewmodel

import okhttp3.ResponseBody
import retrofit2.Response

suspend fun DeviceDetailsViewModel.bannerInfo(): Response<ResponseBody> {
    return callBannerInfoApi()
}
