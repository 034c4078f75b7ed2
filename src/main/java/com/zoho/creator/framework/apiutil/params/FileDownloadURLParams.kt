/*
 * Immutable holder for nine values: file path, owner and link names, record id, image flag,
 * resolution size and related-block view id.
 */
package com.zoho.creator.framework.apiutil.params

class FileDownloadURLParams(
    val filepath: String,
    val appOwner: String,
    val appLinkName: String,
    val viewLinkName: String,
    val isImage: Boolean,
    val recordId: String,
    val fieldLinkName: String,
    val imageResolutionSize: String,
    val viewIDOfRelatedDataBlock: String
)
