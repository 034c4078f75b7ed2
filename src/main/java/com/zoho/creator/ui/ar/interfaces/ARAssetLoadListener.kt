/*
 * Callbacks for an AR asset load: download start, the ready local file, or an error.
 */
package com.zoho.creator.ui.ar.interfaces

import com.zoho.creator.framework.utils.URLPair
import java.io.File

interface ARAssetLoadListener {
    fun onAssetAvailable(result: File, urlPair: URLPair, loadedFrom: Int)
    fun onAssetDownloadStarted(urlPair: URLPair)
    fun onError(type: Int, msg: String?)
}
