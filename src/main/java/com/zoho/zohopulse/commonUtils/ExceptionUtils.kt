/*
 * Runs a block, passes any Exception to catchBlock before logging it, and always runs
 * finallyBlock.
 */
package com.zoho.zohopulse.commonUtils

inline fun doSafeCall(tryCode: () -> Unit, catchBlock: (e: Exception) -> Unit = {}, finallyBlock: () -> Unit = {}) {
    try {
        tryCode()
    } catch (e: Exception) {
        catchBlock(e)
        printStackTrack(e)
    } finally {
        finallyBlock()
    }
}
