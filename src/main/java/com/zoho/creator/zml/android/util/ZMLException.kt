package com.zoho.creator.zml.android.util

/**
 * Raised when ZML markup cannot be read; code tells the kind of failure (501: the markup could not
 * be parsed).
 */
class ZMLException(val code: Int, message: String?) : Exception(message)
