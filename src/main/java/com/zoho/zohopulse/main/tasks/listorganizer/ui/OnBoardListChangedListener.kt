/*
 * Callback fired when a whole board list of one organizer type changes, passing the list or null.
 */
package com.zoho.zohopulse.main.tasks.listorganizer.ui

import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.main.model.BoardModel

interface OnBoardListChangedListener {
    abstract fun onBoardListChanged(boardList: ArrayList<BoardModel>?, listType: StringConstants.ListOrganizersType?)
}
