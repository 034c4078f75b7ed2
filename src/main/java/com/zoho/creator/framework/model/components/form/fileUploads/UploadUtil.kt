package com.zoho.creator.framework.model.components.form.fileUploads

import android.graphics.Bitmap
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata
import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter
import java.io.ByteArrayOutputStream

/**
 * Prepares images for upload: JPEG data within a size limit, with the image's Exif data put back.
 */
internal object UploadUtil {

    /**
     * The bitmap as JPEG, at the best quality (in steps of 10) whose data fits in maxSizeInBytes;
     * the lowest quality tried when none fits.
     */
    fun compressBitmapToOutputStream(bitmap: Bitmap, maxSizeInBytes: Int): ByteArrayOutputStream {
        var quality = 100
        var outputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        while (outputStream.size() > maxSizeInBytes && quality > 10) {
            quality -= 10
            outputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        }
        return outputStream
    }

    /**
     * The JPEG data with the Exif data of imageMetaData written into it.
     */
    fun addMetaDataIntoOutputStream(imageMetaData: JpegImageMetadata, imageBytes: ByteArray): ByteArray {
        val exif = imageMetaData.exif ?: return imageBytes
        val outputStream = ByteArrayOutputStream()
        ExifRewriter().updateExifMetadataLossless(imageBytes, outputStream, exif.outputSet)
        return outputStream.toByteArray()
    }
}
