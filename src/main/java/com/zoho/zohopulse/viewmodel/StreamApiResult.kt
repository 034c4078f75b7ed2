/*
 * Result of a stream API call: Success carries the parsed stream, while Default and Error carry an
 * optional reason and an id, which defaults to -1 only for Default.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.main.model.ConnectSingleStreamModel

sealed class StreamApiResult {
    data class Success(val data: ConnectSingleStreamModel) : StreamApiResult()
    data class Default(val reason: String? = null, val reasonId: Int = -1) : StreamApiResult()
    data class Error(val reason: String?, val reasonId: Int) : StreamApiResult()
}
