/*
 * Fetches the default report from the customization URL path built from apiName with an appended
 * s.
 */
package com.zoho.iot.customviews

import com.zoho.iot.IOTDelegate
import okhttp3.ResponseBody
import retrofit2.Response

internal suspend fun CustomViewListViewModel.fetchDefaultReport(): Response<ResponseBody> =
    customViewRepository.getDefaultReport(
        "${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/$apiName" + "s"
    )
