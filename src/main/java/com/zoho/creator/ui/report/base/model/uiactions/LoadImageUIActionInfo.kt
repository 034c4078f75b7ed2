/*
 * Carries an image name, record, target view, optional progress, video-layout and error views, a
 * downloader task holder, a position and a size string as one UIActionInfo value.
 */
package com.zoho.creator.ui.report.base.model.uiactions

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.fileutil.DataPositionInfo
import com.zoho.creator.ui.report.base.model.UIActionInfo

/**
 * Only the ten primary-constructor values take part in the generated equals, hashCode, toString
 * and copy; isSummary does not.
 */
data class LoadImageUIActionInfo(
    val imageName: String,
    val imageView: View,
    val recordId: String,
    val recordValue: ZCRecordValue,
    val progressBarLayout: View?,
    val videoFieldLayout: LinearLayout?,
    val errorIconView: ImageView?,
    val mcImageDownloaderTaskHolder: ZCBaseUtil.MCImageDownloaderTaskHolder?,
    val imgPos: DataPositionInfo?,
    val size: String
): UIActionInfo {
    /**
     * Declared in the class body, so it stays false unless the secondary constructor sets it, and
     * any copy() result has it false again.
     */
    @Deprecated("Refract the code")
    var isSummary: Boolean = false
        private set

    /**
     * Passes the ten shared values to the primary constructor first, then sets the summary flag in
     * its body.
     */
    constructor(
        imageName: String,
        imageView: View,
        recordId: String,
        recordValue: ZCRecordValue,
        progressBarLayout: View?,
        videoFieldLayout: LinearLayout?,
        errorIconView: ImageView?,
        mcImageDownloaderTaskHolder: ZCBaseUtil.MCImageDownloaderTaskHolder?,
        imgPos: DataPositionInfo?,
        size: String,
        isSummary: Boolean
    ) : this(
        imageName,
        imageView,
        recordId,
        recordValue,
        progressBarLayout,
        videoFieldLayout,
        errorIconView,
        mcImageDownloaderTaskHolder,
        imgPos,
        size
    ) {
        this.isSummary = isSummary
    }
}
