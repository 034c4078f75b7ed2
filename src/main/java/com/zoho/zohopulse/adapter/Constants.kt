package com.zoho.zohopulse.adapter

/**
 * The stream and partition types that the comment list compares against (the values the server
 * sends, as used elsewhere in the SDK).
 */
object Constants {
    const val POST_TYPE_POLL = "POLL"
    const val TOWN_HALL = "TOWNHALL"
}
