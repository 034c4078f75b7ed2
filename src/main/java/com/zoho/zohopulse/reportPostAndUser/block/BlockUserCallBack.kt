/*
 * Reports back to the caller whether a block request succeeded or failed.
 */
package com.zoho.zohopulse.reportPostAndUser.block

interface BlockUserCallBack {
    fun onUserBlocked()
    fun onErrorBlock()
}
