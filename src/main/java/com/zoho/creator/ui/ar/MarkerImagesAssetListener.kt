/*
 * Links marker image loading to the viewer fragment. Any available asset reports the full list of
 * sets given at construction, and an error shows its message, or an empty string when there is
 * none.
 */
package com.zoho.creator.ui.ar

import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.ui.ar.interfaces.ARAssetLoadListener
import java.io.File

class MarkerImagesAssetListener(fragment: ARViewerFragment, arSets: List<ARSet>) : ARAssetLoadListener {

    private val fragment = fragment

    private val arSets = arSets

    override fun onAssetAvailable(result: File, urlPair: URLPair, loadedFrom: Int) {
        fragment.onMarkerImagesAvailable(arSets)
    }

    override fun onError(type: Int, msg: String?) {
        fragment.contentLoaderHelper.showError(msg ?: "")
    }

    override fun onAssetDownloadStarted(urlPair: URLPair) {}

}
