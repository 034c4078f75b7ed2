/*
 * Multi-image result with a fixed status, a nullable file list and exitType defaulting to -1; its
 * SUCCESS and FAILED repeat 100 and 101.
 */
package com.zoho.creator.ui.form.image.base

class MultiImageResult : ImageResult {
    val status: Int
    var multiImageFilePathList: List<MultiImageResultFileInfo>? = null
    var exitType: Int = -1

    constructor(status: Int) {
        this.status = status
    }

    companion object {
        const val SUCCESS = 100
        const val FAILED = 101
    }
}
