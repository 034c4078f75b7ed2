/*
 * A UIActionInfo that carries a report file-download holder and a single-field-preview flag.
 */
package com.zoho.creator.ui.report.base.model.uiactions

import com.zoho.creator.ui.base.ImageDownloadUtil
import com.zoho.creator.ui.report.base.model.UIActionInfo

data class OpenSummaryPreviewInfo @JvmOverloads constructor(
    val fileDownloadDataHolderForReport: ImageDownloadUtil.FileDownloadDataHolderForReport,
    val isSingleFieldPreview: Boolean = false
) : UIActionInfo
