/*
 * Maps a lazy-list index to the content type of that ProfileDetail item.
 */
package com.zoho.iot.dashboard_mvi.actionmodule

class MultiListContentType(private val contentType: (Any?) -> Any?, private val items: List<ProfileDetail>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
