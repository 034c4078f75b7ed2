/*
 * Reports a remote-config fetch result: an ordered string map on success, nothing on failure.
 */
package com.zoho.creator.ui.base

import java.util.LinkedHashMap

interface RemoteConfigFetchStatusCallback {
    fun onSuccess(hashMap: LinkedHashMap<String, String>)
    fun onFailure()
}
