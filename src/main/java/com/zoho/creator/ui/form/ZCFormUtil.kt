package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Context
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
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.form.base.FormUtilBase
import java.io.File
import java.text.DecimalFormat
import java.util.UUID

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
}
