/*
 * Sealed result: Success carries filter metadata, while Error keeps the raw Retrofit error
 * response.
 */
package com.zoho.iot.networkutils

import okhttp3.ResponseBody
import retrofit2.Response

sealed class ResponseState {
    data class Success(val meta: FilterMetaWrapper) : ResponseState()
    data class Error(val error: Response<ResponseBody>): ResponseState()
}
