/*
 * Callback fired when a board in an organizer list is clicked, with its position and list type.
 */
package com.zoho.zohopulse.main.tasks.listorganizer.ui

import com.zoho.zohopulse.commonUtils.constants.StringConstants
import com.zoho.zohopulse.main.model.BoardModel

interface OnBoardItemClickListener {
    /**
     * partitionObjectIndex is -1 when a caller leaves it out.
     */
    abstract fun onBoardClicked(boardModel: BoardModel, position: Int?, listType: StringConstants.ListOrganizersType?, partitionObjectIndex: Int? = -1)
}
