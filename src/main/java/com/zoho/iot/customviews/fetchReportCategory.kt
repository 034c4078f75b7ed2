/*
 * Fetches report categories from the apiName-categories customization path through the repository.
 */
package com.zoho.iot.customviews

import com.zoho.iot.IOTDelegate
import okhttp3.ResponseBody
import retrofit2.Response

internal suspend fun CustomViewListViewModel.fetchReportCategory(): Response<ResponseBody> {
    // Both branches use the same URL, and only the category dashboard branch also passes
    // categoryId to the repository.
    return if (categoryDashBoard) {
        customViewRepository.getCategoryCustomViews(
            "${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/$apiName-categories",
            categoryId
        )
    } else {
        customViewRepository.customViewCategories(
            "${IOTDelegate.appRoute?.CUSTOMIZATION_URL}/$apiName-categories"
        )
    }
}
