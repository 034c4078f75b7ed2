/*
 * Callback that reports a search result count along with a module type string.
 */
package com.zoho.zohopulse.callback

interface SearchResultCallback {
    fun onSearchResultCount(count : Int, typeModule: String)
}
