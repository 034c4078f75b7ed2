/*
 * Reports accept or delete clicks, each carrying the affected item's id.
 */
package com.zoho.zohopulse.main.reportAction

interface OnReportActionClickCallBack{
    fun onAcceptClicked(itemId: String)
    fun onDeleteClicked(itemId: String)
}
