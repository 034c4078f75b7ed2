/*
 * Turns picked images into local files and decodes files into scaled, recompressed, rotated
 * bitmaps. getImageDetails queries the content URI for its path and name, tries to keep read
 * access, reads metadata, then lets ZCFormUtil replace the path. getScaledBitmap picks an
 * aspect-kept target size, decodes with ImageDecoder on API 28+ or BitmapFactory sampling below,
 * round-trips through JPEG and applies rotation. Failures are printed and become null or skipped
 * steps instead of being thrown.
 */
package com.zoho.creator.ui.form.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import androidx.exifinterface.media.ExifInterface

import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase

import java.io.ByteArrayOutputStream
import java.io.File

import org.apache.commons.imaging.ImagingException
import org.apache.commons.imaging.Imaging
import org.apache.commons.imaging.common.ImageMetadata

fun getImageDetails(context: Context, selectedImage: Uri): ImageDetails? {
    var imagePath: String
    var imageName = ""
    try {
        val proj = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME)
        val cursor = context.contentResolver.query(selectedImage, proj, null, null, null)
        // Only the first row is read, and the path is "" when no cursor is returned. A missing
        // DISPLAY_NAME column leaves imageName empty.
        imagePath = if (cursor != null) cursor.use {
            cursor.moveToFirst()
            val path: String = cursor.getString(cursor.getColumnIndex(proj[0]))
            val idx = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
            if (idx >= 0) {
                imageName = cursor.getString(idx)
            }
            cursor.close()
            path
        } else {
            ""
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // A failed query aborts with null before any permission, metadata or copy step runs.
        return null
    }

    try {
        // Persistable read access is requested only on SDK 30+ for MediaStore URIs. Any failure is
        // printed or swallowed, and the method continues without the grant.
        if (FormUtilBase.isSDK30andAbove() && FormUtilBase.isUriFromMediaStore(selectedImage)) {
            context.contentResolver.takePersistableUriPermission(
                selectedImage,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
    } catch (e: SecurityException) {
        e.printStackTrace()
    } catch (e: Exception) {
    }

    var metaData: ImageMetadata? = null
    try {
        // Metadata is optional: a null stream or a parse error leaves metaData null. The display
        // name is passed along with the stream.
        context.contentResolver.openInputStream(selectedImage)?.use { input ->
            metaData = Imaging.getMetadata(input, imageName)
        }
    } catch (e: ImagingException) {
        e.printStackTrace()
    } catch (e: Exception) {
    }


    // When storeImagefromPath returns null, the path from the query is kept.
    val changedFilePath = ZCFormUtil.storeImagefromPath(imagePath, context)
    if (changedFilePath != null) {
        imagePath = changedFilePath
    }

    return ImageDetails(imagePath, metaData, imageName)
}


fun getScaledBitmapFromBitmap(bitmap : Bitmap, targetWidth: Int, targetHeight: Int): Bitmap {
    val width = bitmap.width
    val height = bitmap.height
    // Each axis is scaled on its own, so the aspect ratio is not kept. For example, 400x200 to
    // 200x200 gives factors 0.5 and 1.0.
    val scaleWidth = targetWidth / width.toFloat()
    val scaleHeight = targetHeight / height.toFloat()
    val matrix = Matrix()
    matrix.postScale(scaleWidth, scaleHeight)
    return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
}

/**
 * Creates and returns a scaled bitmap by decoding the image and orientation
 */
fun getScaledBitmap(context: Context, filePath: String, targetWidth: Int, targetHeight: Int, orientation : Int = -1, quality: Int = 80): Bitmap? {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        try {
            val source = ImageDecoder.createSource(context.contentResolver, Uri.fromFile(File(filePath)))
            // The size is set in the header callback, before the pixels are decoded, so the image
            // is decoded straight to the aspect-kept size.
            val decodedBitmap = ImageDecoder.decodeBitmap(source) { decoder, info, _ ->
                val imageSize = info.size
                val imageAspectRatioDimension = getAspectRatioDimensions(imageSize.width, imageSize.height, targetWidth, targetHeight)
                decoder.setTargetSize(imageAspectRatioDimension.first, imageAspectRatioDimension.second)
            }
            var scaledBitmap: Bitmap? = compressBitmap(decodedBitmap, quality)
            val exifInterface = ExifInterface(filePath)
            // On this path, rotation happens only when the EXIF tag reads 0 and a caller
            // orientation is given. A missing tag defaults to 1, so no rotation is applied.
            if (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1) == 0 && orientation != -1) {
                scaledBitmap = applyRotationIfAvailable(scaledBitmap, orientation)
            }
            return scaledBitmap
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    } else {
        try {
            val options = BitmapFactory.Options()
            // This first pass fills only outWidth and outHeight and decodes no pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, options)

            // Calculate inSampleSize
            val imageAspectRatioDimension = getAspectRatioDimensions(options.outWidth, options.outHeight, targetWidth, targetHeight)
            options.inSampleSize = calculateInSampleSize(options, imageAspectRatioDimension.first, imageAspectRatioDimension.second)
            options.inJustDecodeBounds = false
            // If the full decode fails, null is returned before any compression.
            var scaledBitmap: Bitmap? = BitmapFactory.decodeFile(filePath, options) ?: return null
            scaledBitmap = compressBitmap(scaledBitmap!!, quality)
            // An explicit orientation wins. Otherwise the EXIF tag, defaulting to 1, is passed to
            // the rotation.
            if (orientation != -1) {
                scaledBitmap = applyRotationIfAvailable(scaledBitmap, orientation)
            } else {
                val exifInterface = ExifInterface(filePath)
                scaledBitmap = applyRotationIfAvailable(scaledBitmap, exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1))
            }
            return scaledBitmap
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    // Both branches reach this line only after an exception.
    return null
}

private fun applyRotationIfAvailable(scaledBitmap: Bitmap?, rotation: Int): Bitmap? {
    var rotatedBitmap: Bitmap? = if (scaledBitmap != null) scaledBitmap else return null
    try {
        // If rotateBitmap returns null or throws, including OutOfMemoryError, the unrotated bitmap
        // is returned.
        val bitmap = ImageUtil.rotateBitmap(rotatedBitmap!!, rotation)
        if (bitmap != null) {
            rotatedBitmap = bitmap
        }
    } catch (ex: OutOfMemoryError) {
        ex.printStackTrace()
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return rotatedBitmap
}

private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
    // Raw height and width of image
    val height: Int = options.outHeight
    val width: Int = options.outWidth
    var inSampleSize = 1

    // Images already within the requested size are decoded at full size with a sample size of 1.
    if (height > reqHeight || width > reqWidth) {

        val halfHeight: Int = height / 2
        val halfWidth: Int = width / 2

        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // height and width larger than the requested height and width.
        while (halfHeight / inSampleSize >= reqHeight
            && halfWidth / inSampleSize >= reqWidth
        ) {
            // Example: 4000x3000 with 1000x750 requested gives halves of 2000x1500. At 1, both
            // fit, so the size becomes 2. At 2, 1000 and 750 still fit, so it becomes 4. At 4, 500
            // is under 1000, so the loop stops at 4 and decodes about 1000x750.
            inSampleSize *= 2
        }
    }
    return inSampleSize
}

private fun getAspectRatioDimensions(width: Int, height: Int, requiredWidth: Int, requiredHeight: Int): Pair<Int, Int> {
    // Square images take the else branch, which keys the size off requiredHeight.
    val aspectRatio = width / height.toFloat()

    // landscape will have width being greater than height in most of the cases
    return if(width > height) {
        // here width is kept at the required value and height is scaled using aspect ratio
        Pair(requiredWidth, (requiredWidth / aspectRatio).toInt())
    } else {
        // Portrait keeps requiredHeight. For example, 3000x4000 with 800x800 gives an aspect of
        // 0.75 and a size of 600x800, while 4000x3000 gives 800x600.
        Pair((requiredHeight * aspectRatio).toInt(), requiredHeight)
    }
}

private fun compressBitmap(bitmap: Bitmap, compressionQuality : Int) : Bitmap {
    val bos = ByteArrayOutputStream()
    // The JPEG round trip applies the quality loss to the returned bitmap, which is a fresh
    // decode. Any transparency is dropped because JPEG has no alpha.
    bitmap.compress(Bitmap.CompressFormat.JPEG, compressionQuality, bos)
    val newBitmap = bos.toByteArray()
    return BitmapFactory.decodeByteArray(newBitmap, 0, newBitmap.size)
}
