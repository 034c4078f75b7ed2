/*
 * Callback fired when a single board in an organizer list changes, with its position and list
 * type.
 */
package com.zoho.zohopulse.main.tasks.listorganizer.ui

import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.main.model.BoardModel

interface OnBoardListItemChangedListener {
    abstract fun onBoardListItemChanged(boardModel: BoardModel, position: Int?, listType: StringConstants.ListOrganizersType?)
}
