package com.zoho.creator.framework.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import org.apache.commons.imaging.common.ImageMetadata
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream

/**
 * Decodes image files into bitmaps turned upright by their Exif orientation, and scales them down
 * on decoding.
 */
object ImageUtil {

    /**
     * Turns the bitmap by an Exif orientation constant (ExifInterface.ORIENTATION_*); a normal or
     * unknown orientation gives the bitmap as it is.
     */
    fun rotateBitmap(bitmap: Bitmap, orientation: Int): Bitmap? {
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                matrix.setRotate(180f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
            else -> return bitmap
        }
        return try {
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        } catch (e: OutOfMemoryError) {
            null
        }
    }

    /**
     * The Exif orientation constant of a JPEG's metadata; ORIENTATION_UNDEFINED when it has none.
     */
    fun getRotationFromImageMetadata(imageMetadata: ImageMetadata): Int {
        val jpegMetadata = imageMetadata as? JpegImageMetadata ?: return ExifInterface.ORIENTATION_UNDEFINED
        return try {
            jpegMetadata.findExifValueWithExactMatch(TiffTagConstants.TIFF_TAG_ORIENTATION)?.intValue
                ?: ExifInterface.ORIENTATION_UNDEFINED
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_UNDEFINED
        }
    }

    /**
     * Decodes the file at a sample size that keeps it at least reqWidth x reqHeight; null when the
     * file is no image.
     */
    fun decodeBitmapFromFile(filePath: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        var inSampleSize = 1
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            val halfHeight = options.outHeight / 2
            val halfWidth = options.outWidth / 2
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        options.inSampleSize = inSampleSize
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(filePath, options)
    }

    /**
     * Decodes the stream at the largest power-of-two sample size that keeps its longer side at
     * least requiredSize (-1 keeps full size). With returnMaxResizedBitmap the result is then
     * scaled so that its longer side is no more than requiredSize. Null when the stream is no image.
     */
    fun scaleAndDecodeBitmapForRendering(inputStream: InputStream, requiredSize: Int, returnMaxResizedBitmap: Boolean): Bitmap? {
        val bytes = inputStream.readBytes()
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        var inSampleSize = 1
        if (requiredSize > 0) {
            val longerSide = maxOf(options.outWidth, options.outHeight)
            while (longerSide / (inSampleSize * 2) >= requiredSize) {
                inSampleSize *= 2
            }
        }
        options.inSampleSize = inSampleSize
        options.inJustDecodeBounds = false
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options) ?: return null
        val longerSide = maxOf(bitmap.width, bitmap.height)
        if (!returnMaxResizedBitmap || requiredSize <= 0 || longerSide <= requiredSize) {
            return bitmap
        }
        val scale = requiredSize.toFloat() / longerSide
        return Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true)
    }

    /**
     * Turns the decoded bitmap upright by the Exif orientation found in its encoded bytes; without
     * Exif data the bitmap is returned as it is.
     */
    fun applyRotationIfAvailable(imageBytes: ByteArray, bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) {
            return null
        }
        val orientation = try {
            ExifInterface(ByteArrayInputStream(imageBytes)).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: IOException) {
            ExifInterface.ORIENTATION_NORMAL
        }
        return rotateBitmap(bitmap, orientation) ?: bitmap
    }

    fun decodeBitmapFromFilePathWithRotation(filePath: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        val bitmap = decodeBitmapFromFile(filePath, reqWidth, reqHeight) ?: return null
        return rotateBitmap(bitmap, getOrientation(filePath))
    }

    /**
     * The whole image of the file, upright; null when the path is empty or no image.
     */
    /**
     * The image of the file turned by the EXIF orientation given (as read from its metadata).
     */
    fun getImageFromPathWithRotation(filePath: String?, orientation: Int): Bitmap? {
        if (filePath.isNullOrEmpty()) {
            return null
        }
        val bitmap = BitmapFactory.decodeFile(filePath) ?: return null
        return rotateBitmap(bitmap, orientation)
    }

    fun getImageFromPathWithRotation(filePath: String?): Bitmap? {
        if (filePath.isNullOrEmpty()) {
            return null
        }
        val bitmap = BitmapFactory.decodeFile(filePath) ?: return null
        return rotateBitmap(bitmap, getOrientation(filePath))
    }

    /**
     * The upright image of the file to upload (its uploader compresses it); null when it cannot be
     * decoded.
     */
    fun getFinalImageFromPath(filePath: String?): Bitmap? {
        return getImageFromPathWithRotation(filePath)
    }

    private fun getOrientation(filePath: String): Int {
        return try {
            ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
        } catch (e: IOException) {
            ExifInterface.ORIENTATION_UNDEFINED
        }
    }
}
