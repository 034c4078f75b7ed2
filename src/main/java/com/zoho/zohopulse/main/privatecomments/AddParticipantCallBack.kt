/*
 * Single-method callback reporting which list position's participant-add action was clicked.
 */
package com.zoho.zohopulse.main.privatecomments

interface AddParticipantCallBack {
    fun onParticipantAddClicked(pos: Int)
}
