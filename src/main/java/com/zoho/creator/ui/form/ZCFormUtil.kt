package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.URLSpan
import android.util.Patterns
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.content.res.AppCompatResources
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.ui.base.ar.model.ARViewerConfig
import com.zoho.creator.ui.base.ar.model.ARViewerType
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.scanner.ScannerActivity
import java.io.File
import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import androidx.exifinterface.media.ExifInterface
import com.zoho.creator.framework.utils.ImageUtil
import java.io.FileOutputStream
import java.io.IOException
import java.text.DecimalFormat
import java.util.UUID
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * Shared helpers of the form screens: field validation, file and bitmap helpers, icons, the
 * keyboard height and the submit button's click handling.
 */
object ZCFormUtil {

    /**
     * The popup a field currently shows (tooltip or media menu), so a configuration change can
     * reopen it.
     */
    private var currentPopupWindow: PopupWindow? = null

    fun getCurrentPopupWindow(): PopupWindow? = currentPopupWindow

    fun setCurrentPopupWindow(popupWindow: PopupWindow?) {
        currentPopupWindow = popupWindow
    }

    /**
     * The country of an ISO region code (e.g. "IN"), matched ignoring case; null when none matches.
     */
    fun getCountryFromRegionCode(regionCode: String?): Country? {
        return ZCCountries.COUNTRIES.firstOrNull { it.code.equals(regionCode, ignoreCase = true) }
    }

    /**
     * The ISO region of a full number with its dial code (e.g. "+14155550100" -> "US"); null when
     * the number cannot be parsed or fits no region.
     */
    @JvmStatic
    fun getRegionCodeFromNumber(phoneNumber: String): String? {
        return try {
            val phoneNumberUtil = PhoneNumberUtil.getInstance()
            val regionCode = phoneNumberUtil.getRegionCodeForNumber(phoneNumberUtil.parse(phoneNumber, null))
            if (regionCode == null || regionCode == PhoneNumberUtil.REGION_CODE_FOR_NON_GEO_ENTITY) null else regionCode
        } catch (e: NumberParseException) {
            null
        }
    }

    /**
     * The dial code of an ISO region with its "+" (e.g. "IN" -> "+91"); "" for an unknown region.
     */
    @JvmStatic
    fun getDialCodeFormRegion(regionCode: String?): String {
        val countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionCode)
        return if (countryCode == 0) "" else "+$countryCode"
    }

    /**
     * A sample mobile number of the region without its dial code, shown as the number box's hint;
     * "" when the region has none.
     */
    fun getSamplePhoneNumber(regionCode: String?, dialCode: String): String {
        val example = PhoneNumberUtil.getInstance().getExampleNumberForType(regionCode, PhoneNumberUtil.PhoneNumberType.MOBILE)
        return example?.nationalNumber?.toString() ?: ""
    }

    /**
     * Whether a full number with its dial code (e.g. "+919876543210") is a valid number of its region.
     */
    fun validatePhoneNumber(phoneNumber: String): Boolean {
        return try {
            val phoneNumberUtil = PhoneNumberUtil.getInstance()
            phoneNumberUtil.isValidNumber(phoneNumberUtil.parse(phoneNumber, null))
        } catch (e: NumberParseException) {
            false
        }
    }

    fun validateEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
    }

    /**
     * A submit tap while field actions, on-user-input or a location fetch still run is kept and
     * replayed when they finish (see FieldDelugeTask); otherwise the button is clicked at once.
     */
    fun submitButtonUIAction(formMethodsInterface: ZCFormMethodsInterface, zcButton: ZCButton, isSubmitButtonClickedManually: Boolean) {
        if (formMethodsInterface.isbuttonClickDone()) {
            return
        }
        if (formMethodsInterface.delugeExectionThreadPoolSize() > 0 || formMethodsInterface.isOnUserInputRunning
            || formMethodsInterface.isCoordinatesFetchRunning || formMethodsInterface.runningCoordinatesTaskCount() > 0) {
            formMethodsInterface.setZCButton(zcButton)
            formMethodsInterface.setButtonClickDone(true)
            formMethodsInterface.showSubmitProgressBar(true, formMethodsInterface.isCoordinatesFetchRunning)
            return
        }
        formMethodsInterface.setZCButton(zcButton)
        formMethodsInterface.doButtonClick(zcButton, isSubmitButtonClickedManually)
    }

    /**
     * Registers with the activity's registry under a unique key, so handlers can register after
     * the activity was created.
     */
    fun <I, O> registerForActivityResult(activity: Activity, contract: ActivityResultContract<I, O>, callback: ActivityResultCallback<O>): ActivityResultLauncher<I> {
        return (activity as ComponentActivity).activityResultRegistry.register(generateUniqueID(), contract, callback)
    }

    fun generateUniqueID(): String = UUID.randomUUID().toString()

    /**
     * Sets the vector drawable as the view's background, tinted with the colour when one is given.
     */
    fun setVectorDrawableAndColor(textView: TextView, drawableId: Int, color: Int? = null) {
        val drawable = AppCompatResources.getDrawable(textView.context, drawableId)?.mutate() ?: return
        if (color != null) {
            drawable.setTint(color)
        }
        textView.background = drawable
    }

    /**
     * Keeps the links of the text but drops their underline.
     */
    fun stripUnderlines(textView: TextView) {
        val spannable = SpannableString(textView.text)
        for (span in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            spannable.removeSpan(span)
            spannable.setSpan(object : URLSpan(span.url) {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = spannable
    }

    /**
     * The height the soft keyboard takes from the window: the screen below the visible frame,
     * less the navigation bar.
     */
    fun getKeyboardHeight(activity: Activity): Int {
        val rootView = activity.window.decorView
        val visibleFrame = Rect()
        rootView.getWindowVisibleDisplayFrame(visibleFrame)
        val height = rootView.height - visibleFrame.bottom - ZCBaseUtilKt.getNavigationBarHeight2(activity)
        return if (height > 0) height else 0
    }

    fun getKeyboardHeightForNumberPad(activity: Activity): Int = getKeyboardHeight(activity)

    /**
     * Bytes as B, KB, MB or GB with up to two decimals, e.g. 1536 gives "1.5 KB".
     */
    fun formatFileSize(size: Long): String {
        if (size <= 0) {
            return "0 B"
        }
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return DecimalFormat("#,##0.##").format(value) + " " + units[unit]
    }

    fun getFileNameFromFilePath(filePath: String?): String {
        if (filePath == null) {
            return ""
        }
        return filePath.substring(filePath.lastIndexOf('/') + 1)
    }

    fun getFileSizeFromFileInMB(filePath: String?): Double {
        if (filePath == null) {
            return 0.0
        }
        return File(filePath).length() / (1024.0 * 1024.0)
    }

    fun deleteFileFromPath(filePath: String?) {
        FormUtilBase.deleteFileFromPath(filePath)
    }

    fun getImageFromPath(filePath: String): Bitmap? = BitmapFactory.decodeFile(filePath)

    fun getOutputAudioFile(context: Context, fileName: String): File? {
        val directory = File(context.getExternalFilesDir(null), "audio")
        if (!directory.exists() && !directory.mkdirs()) {
            return null
        }
        val file = File(directory, fileName)
        return if (file.exists() || file.createNewFile()) file else null
    }

    /** The file-system path behind a file or media-store Uri; null when the Uri has none. */
    fun getPath(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            try {
                context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                    val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    if (index >= 0 && cursor.moveToFirst()) {
                        return cursor.getString(index)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /** The EXIF orientation of the image behind the Uri (ExifInterface.ORIENTATION_*), 0 when unknown. */
    fun getRotation(context: Context, uri: Uri): Int {
        return try {
            context.contentResolver.openInputStream(uri)?.use {
                ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
            } ?: 0
        } catch (e: IOException) {
            0
        }
    }

    /**
     * Copies the image behind the Uri into the form's image folder under fileName and returns the new
     * file's path; with rotate, the copy is re-encoded upright using its EXIF orientation.
     */
    fun storeOriginalImageToFile(uri: Uri, context: Context, fileName: String, rotate: Boolean = false): String? {
        val outputFile = FormUtilBase.getOutputImageFile(context, fileName) ?: return null
        try {
            FormUtilBase.copyInputStreamToFile(context.contentResolver.openInputStream(uri), outputFile)
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        if (rotate) {
            val rotatedPath = rotateAndSaveImageFromPath(outputFile.absolutePath, context)
            if (rotatedPath == outputFile.absolutePath || File(rotatedPath).renameTo(outputFile)) return outputFile.absolutePath
            outputFile.delete()
            return rotatedPath
        }
        return outputFile.absolutePath
    }

    /** Decodes the image behind the Uri, sampled down to about reqWidth x reqHeight. */
    fun decodeBitMapFromURI(context: Context, uri: Uri, reqWidth: Int, reqHeight: Int): Bitmap? {
        return try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            var sampleSize = 1
            while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2
            }
            options.inJustDecodeBounds = false
            options.inSampleSize = sampleSize
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** The EXIF orientation of the image file at filePath (ExifInterface.ORIENTATION_*), 0 when unknown. */
    fun getRotationFromImagePath(filePath: String): Int {
        return try {
            ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
        } catch (e: IOException) {
            0
        }
    }

    /**
     * Writes the image at filePath, turned upright by its EXIF orientation, into a new JPEG in the
     * form's image folder and returns that path; the original path when nothing needs turning.
     */
    fun rotateAndSaveImageFromPath(filePath: String, context: Context): String {
        val orientation = try {
            ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
        } catch (e: IOException) {
            0
        }
        val bitmap = BitmapFactory.decodeFile(filePath) ?: return filePath
        val rotated = ImageUtil.rotateBitmap(bitmap, orientation) ?: return filePath
        val outputFile: File = FormUtilBase.getOutputImageFile(context) ?: return filePath
        try {
            FileOutputStream(outputFile).use { rotated.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        } catch (e: IOException) {
            e.printStackTrace()
            return filePath
        }
        return outputFile.absolutePath
    }
    /**
     * Joins a paused recording's new segment onto the recording so far: both MPEG-4 audio files are
     * remuxed, the new one after the old, into the target file.
     */
    fun appendAudioFiles(targetFileName: String, newFileName: String) {
        val targetFile = File(targetFileName)
        val joinedFile = File(targetFileName + ".joined")
        val muxer = android.media.MediaMuxer(joinedFile.path, android.media.MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        var trackIndex = -1
        var timeOffsetUs = 0L
        val buffer = java.nio.ByteBuffer.allocate(1024 * 1024)
        val info = android.media.MediaCodec.BufferInfo()
        try {
            for (path in listOf(targetFileName, newFileName)) {
                val extractor = android.media.MediaExtractor()
                try {
                    extractor.setDataSource(path)
                    extractor.selectTrack(0)
                    if (trackIndex == -1) {
                        trackIndex = muxer.addTrack(extractor.getTrackFormat(0))
                        muxer.start()
                    }
                    var lastTimeUs = 0L
                    while (true) {
                        info.size = extractor.readSampleData(buffer, 0)
                        if (info.size < 0) break
                        info.offset = 0
                        info.presentationTimeUs = extractor.sampleTime + timeOffsetUs
                        info.flags = extractor.sampleFlags
                        lastTimeUs = info.presentationTimeUs
                        muxer.writeSampleData(trackIndex, buffer, info)
                        extractor.advance()
                    }
                    timeOffsetUs = lastTimeUs + 23220 // one AAC frame (1024 samples at 44.1 kHz)
                } finally {
                    extractor.release()
                }
            }
        } finally {
            if (trackIndex != -1) muxer.stop()
            muxer.release()
        }
        joinedFile.renameTo(targetFile)
    }
    /**
     * Copies the image at filePath into the form's image folder (turned upright by its EXIF
     * orientation when isRotationNeeded) and returns the copy's path; a file already in the form's
     * storage is kept where it is. Null when the image cannot be read or written.
     */
    @JvmOverloads
    fun storeImagefromPath(filePath: String?, context: Context, isRotationNeeded: Boolean = false): String? {
        if (filePath.isNullOrEmpty()) return null
        if (isRotationNeeded) return rotateAndSaveImageFromPath(filePath, context)
        if (FormUtilBase.isInternalStorage(filePath)) return filePath
        val source = File(filePath)
        if (!source.exists()) return null
        val outputFile = FormUtilBase.getOutputImageFile(context) ?: return null
        return try {
            source.inputStream().use { input -> FileOutputStream(outputFile).use { input.copyTo(it) } }
            outputFile.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Writes the bitmap as a JPEG of the given quality, into filePath when given, else into a new
     * file of the form's image folder; returns the written path (null when it could not be written).
     */
    @JvmOverloads
    fun storeBitmapToPath(bitmap: Bitmap?, context: Context, quality: Int = 100, filePath: String? = null): String? {
        if (bitmap == null) return null
        val outputFile = if (!filePath.isNullOrEmpty()) File(filePath) else FormUtilBase.getOutputImageFile(context) ?: return null
        return try {
            FileOutputStream(outputFile).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
            outputFile.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Adds a copy of the image to the device's pictures (MediaStore) under the given name.
     */
    fun saveImageToGallery(filePath: String, fileName: String, activity: Activity) {
        try {
            val values = android.content.ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            }
            val uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
            activity.contentResolver.openOutputStream(uri)?.use { out -> File(filePath).inputStream().use { it.copyTo(out) } }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getARViewerDefaultConfig(type: ARViewerType, arField: ZCField): ARViewerConfig {
        val config = ARViewerConfig(type)
        config.isModelAnnotationAllowed = false
        config.isDoneActionEnabled = true
        return config
    }

    /**
     * The QR / bar code scanner screen a field's scan button opens (ScannerActivity stands in for it).
     */
    fun getBarCodeQRCodeScannerIntent(context: Context, zcField: ZCField): Intent {
        return Intent(context, ScannerActivity::class.java)
    }
}
