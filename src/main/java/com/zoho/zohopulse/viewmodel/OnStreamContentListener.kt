/*
 * Reports a tap on a stream image, its position, and whether it belongs to a comment.
 */
package com.zoho.zohopulse.viewmodel

import org.json.JSONArray

interface OnStreamContentListener {
    fun onStreamImageClick(imagesArray: JSONArray, position: Int, isComment: Boolean = false)
}
