package com.zoho.zohopulse.commonUtils

/**
 * Kotlin form of PrintStackTrack.printStackTrack, which the Kotlin files of this package call
 * without a class name.
 */
fun printStackTrack(e: Any?) {
    PrintStackTrack.printStackTrack(e)
}
