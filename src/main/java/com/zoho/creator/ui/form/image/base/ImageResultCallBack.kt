/*
 * Callback receiving a result of type T, which must extend ImageResult, plus integer type tags.
 */
package com.zoho.creator.ui.form.image.base

interface ImageResultCallBack<T : ImageResult> {
    fun getType(): Int
    fun onImageActivityResult(imageResult: T)

    companion object {
        const val IMAGE_RESULT_SINGLE = 1
        const val IMAGE_RESULT_MULTI = 2
    }
}
