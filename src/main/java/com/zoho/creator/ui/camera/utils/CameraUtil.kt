/*
 * Shared helpers for the camera screens. They build timestamped output files and the intents that
 * launch the photo and video activities with their field properties. They also map device
 * orientation to a Surface rotation and choose a preview size. Finally, they load, thumbnail and
 * rotate captured JPEGs according to their EXIF orientation. createThumbnail chains
 * calculateInSampleSize and rotateBitmap, while applyRotationToBitmap decodes through
 * getImageFromPath and rewrites the file in place.
 */
package com.zoho.creator.ui.camera.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.util.Size
import android.view.OrientationEventListener
import android.view.Surface

import com.zoho.creator.framework.utils.ImageUtil
import com.zoho.creator.ui.camera.CameraActivity
import com.zoho.creator.ui.camera.VideoRecordActivity
import com.zoho.creator.ui.form.base.FormUtilBase

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Comparator
import java.util.Date

object CameraUtil {
    const val CAMERA_FACING_BACK: Int = 0
    const val CAMERA_FACING_FRONT: Int = 1
    const val CAMERA_ORIENTATION: String = "CAMERA_ORIENTATION"
    const val CAMERA_FACING: String = "CAMERA_FACING"
    const val IMAGE_FILE_PATH: String = "CAPTURED_IMAGE_FILE_PATH"
    const val GALLERY_URI_STRING: String = "GALLERY_URI_STRING"
    const val CAMERA_FIELD_PROPERTY: String = "CameraFieldProperty"
    const val VIDEO_FIELD_PROPERTY: String = "VideoFieldProperty"
    const val IS_FROM_CAMERA: String = "IS_FROM_CAMERA"

    @JvmStatic
    fun getOutputFile(myContext: Context): File? {
        // File names carry second-level timestamps, so two calls within the same second produce
        // the same name.
        val sdf = SimpleDateFormat("yyyyMMdd_HHmmss")
        return FormUtilBase.getOutputImageFile(myContext, "camera_capture_" + sdf.format(Date()) + ".jpg")
    }

    @JvmStatic
    fun getOutputVideoFile(myContext: Context): File? {
        val sdf = SimpleDateFormat("yyyyMMdd_HHmmss")
        return FormUtilBase.getVideoOutputFile(myContext, "video_" + sdf.format(Date()) + ".mp4")
    }

    @JvmStatic
    fun getCameraIntent(context: Context?, cameraFieldProperties: ImageFieldProperties): Intent{
        return Intent(context, CameraActivity::class.java).apply {
            putExtra(CAMERA_FIELD_PROPERTY, cameraFieldProperties)
        }
    }

    fun getVideoRecorderIntent(context: Context?, videoFieldProperties: VideoFieldProperties): Intent{
        return Intent(context, VideoRecordActivity::class.java).apply {
            putExtra(VIDEO_FIELD_PROPERTY, videoFieldProperties)
        }
    }

    class OrientationListener(context: Context?) : OrientationEventListener(context) {

        private var rotation = 0

        override fun onOrientationChanged(orientation: Int) {
            // Sensor degrees map inversely to display rotation: 90 gives ROTATION_270 and 270
            // gives ROTATION_90. Readings of 0–44 and 315–359, and ORIENTATION_UNKNOWN (-1), all
            // fall to ROTATION_0.
            rotation = when (orientation) {
                in 45 until 135 -> Surface.ROTATION_270
                in 135 until 225 -> Surface.ROTATION_180
                in 225 until 315 -> Surface.ROTATION_90
                else -> Surface.ROTATION_0
            }
        }

        /**
         * Returns the last mapped rotation. It is 0 until the listener has been enabled and its
         * first callback has arrived.
         */
        fun getRotation(): Int {
            return rotation
        }

    }

    /**
     * Keeps only the choices that fit within maxWidth x maxHeight and whose height exactly matches
     * the aspect ratio under integer division. It then splits them by whether they cover the view.
     * It returns the smallest covering size, or else the largest non-covering size. If nothing
     * matches, it returns choices[0], which throws on an empty array.
     */
    @JvmStatic
    fun chooseOptimalSize(choices: Array<out Size>, textureViewWidth: Int,
                        textureViewHeight: Int, maxWidth: Int, maxHeight: Int, aspectRatio: Size): Size {

        // Collect the supported resolutions that are at least as big as the preview Surface
        val bigEnough = ArrayList<Size>()
        // Collect the supported resolutions that are smaller than the preview Surface
        val notBigEnough = ArrayList<Size>()
        val w = aspectRatio.width
        val h = aspectRatio.height
        for (option in choices) {
            // With aspectRatio 4x3, 1920x1440 passes because 1920*3/4 = 1440, but 1920x1080 fails.
            // Multiplying before dividing keeps integer precision.
            if (option.width <= maxWidth && option.height <= maxHeight && option.height == option.width * h / w) {
                if (option.width >= textureViewWidth && option.height >= textureViewHeight) {
                    bigEnough.add(option)
                } else {
                    notBigEnough.add(option)
                }
            }
        }

        return when {
            // For a 1080x810 view with ratio 4x3, both 1440x1080 and 1920x1440 cover it, and
            // 1440x1080 wins as the smaller area.
            bigEnough.size > 0 -> Collections.min(bigEnough, CompareSizesByArea())
            notBigEnough.size > 0 -> Collections.max(notBigEnough, CompareSizesByArea())
            else -> {
                choices[0]
            }
        }
    }

    internal class CompareSizesByArea : Comparator<Size> {

        /**
         * Returns -1, 0 or 1 by area, so sizes with equal area but different shapes compare as
         * equal.
         */
        override fun compare(lhs: Size, rhs: Size): Int {
            // We cast here to ensure the multiplications won't overflow
            return java.lang.Long.signum(lhs.width.toLong() * lhs.height - rhs.width.toLong() * rhs.height)
        }

    }

    /**
     * Uses a two-pass decode. The first pass reads only the dimensions. The second decodes with a
     * power-of-two sample size aimed at about 100x100, and the EXIF orientation then rotates the
     * result. Any exception is logged and yields null.
     */
    internal fun createThumbnail(filePath: String): Bitmap? {
        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, options)

            val desiredHeight = 100
            val desiredWidth = 100
            val inSampleSize = calculateInSampleSize(options, desiredWidth, desiredHeight)

            options.inSampleSize = inSampleSize
            options.inJustDecodeBounds = false
            val bmp = BitmapFactory.decodeFile(filePath, options)

            val exif = ExifInterface(filePath)
            return when(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotateBitmap(bmp, 90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> rotateBitmap(bmp, 180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> rotateBitmap(bmp, 270f)
                else -> bmp
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns a new bitmap without recycling the source. The filter flag smooths the resampled
     * pixels.
     */
    private fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
        val rotatingMatrix = Matrix()
        rotatingMatrix.postRotate(degrees)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, rotatingMatrix, true)
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the request,
     * so the decoded image stays at least reqWidth x reqHeight. For example, 4000x3000 at 100x100
     * gives 16: at a size of 8, 1500/8 = 187 still passes, and at 16, 1500/16 = 93 stops the loop.
     * The image then decodes to about 250x187. Images already within the request get 1.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        var (height: Int, width: Int) = options.run { outHeight to outWidth }
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {

            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            // Keep doubling the sample size while both halved dimensions stay at least
            // as large as the requested height and width.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }

        }

        return inSampleSize
    }

    /**
     * Rewrites the JPEG at filePath with its pixels rotated according to its EXIF orientation. It
     * decodes at full size through getImageFromPath and re-encodes into the same file. A missing
     * tag reads as ORIENTATION_UNDEFINED (0), and a failed EXIF read also leaves 0, so the file is
     * left untouched in both cases.
     */
    fun applyRotationToBitmap(filePath: String) {
        var orientationFromPath = 0
        try {
            val exif = androidx.exifinterface.media.ExifInterface(filePath)
            orientationFromPath = exif.getAttributeInt(
                androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION,
                androidx.exifinterface.media.ExifInterface.ORIENTATION_UNDEFINED
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if(orientationFromPath!= 0){
            val bitmapFromPath = getImageFromPath(filePath)

            var rotatedBitmap:Bitmap? = null

            if(bitmapFromPath != null){
                // ImageUtil.rotateBitmap receives the raw EXIF orientation code, not degrees.
                rotatedBitmap = ImageUtil.rotateBitmap(bitmapFromPath, orientationFromPath)
                var fileOutputStream: FileOutputStream? = null
                try{
                    fileOutputStream = FileOutputStream(filePath)
                    // The bitmap is re-encoded as a quality-90 JPEG. The stream is closed in
                    // finally even when compress throws.
                    rotatedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)
                    fileOutputStream.flush()
                }catch (e: Exception){
                    e.printStackTrace()
                } finally {
                    try {
                        fileOutputStream?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

            }

            // Frees the rotated copy's pixels once it has been written.
            if(rotatedBitmap != null && !rotatedBitmap.isRecycled){
                rotatedBitmap.recycle()
            }
        }
    }

    /**
     * Decodes at full resolution in RGB_565, which uses two bytes per pixel instead of four for
     * ARGB_8888. Returns null on OutOfMemoryError, or when decodeFile cannot decode the path.
     */
    fun getImageFromPath(path:String) : Bitmap?{
        return try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = false
            options.inPreferredConfig = Bitmap.Config.RGB_565
            BitmapFactory.decodeFile(path, options)
        }catch(e: java.lang.OutOfMemoryError){
            e.printStackTrace()
            null
        }
    }
}
