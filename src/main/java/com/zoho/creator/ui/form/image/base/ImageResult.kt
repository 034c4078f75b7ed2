/*
 * Abstract base for image results, sharing status codes SUCCESS (100) and FAILED (101).
 */
package com.zoho.creator.ui.form.image.base

abstract class ImageResult {
    companion object {
        const val SUCCESS = 100
        const val FAILED = 101
    }
}
