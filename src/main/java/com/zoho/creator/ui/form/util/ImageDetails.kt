/*
 * Holds a picked image's local path, optional metadata and display name.
 */
package com.zoho.creator.ui.form.util

import org.apache.commons.imaging.common.ImageMetadata

data class ImageDetails(
    val filePath: String,
    val imageMetaData: ImageMetadata?,
    val fileName: String
)
