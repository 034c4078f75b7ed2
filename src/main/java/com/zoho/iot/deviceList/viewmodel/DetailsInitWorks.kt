/*
 * Fetches the banner response as an async job in the given scope, awaits it, and passes it to
 * decodeBannerInfo; an error from the fetch is rethrown by await.
 */
package com.zoho.iot.deviceList.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun DeviceDetailsViewModel.detailsInitWorks(scope: CoroutineScope) {
    val bannerInfo = scope.async { bannerInfo() }
    decodeBannerInfo(bannerInfo.await())
}
