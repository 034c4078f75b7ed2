package com.zoho.creator.ui.form.field.layout

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.form.RichTextActivityResultHandler
import com.zoho.creator.ui.form.audio.AudioOnActivityResultHandler
import com.zoho.creator.ui.form.field.layout.subform.SubformOnActivityResultHandler
import com.zoho.creator.ui.form.fileUpload.FileUploadOnActivityResultHandler
import com.zoho.creator.ui.form.image.base.ImageOnActivityResultHandler
import com.zoho.creator.ui.form.signature.SignatureOnActivityResultHandler
import com.zoho.creator.ui.form.staterestoration.FormStateRestorationDBHelper
import com.zoho.creator.ui.form.video.VideoCompressionHandler
import com.zoho.creator.ui.form.video.base.VideoOnActivityResultHandler

/**
 * Contract a form host implements so field layouts can reach permissions, pickers, activity-result
 * handlers and form state without depending on the concrete fragment.
 */
interface ZCFormFragmentHelper {

    var isDialogVisible: Boolean

    var isRulesRunning: Boolean

    var isBackButtonPressed: Boolean

    val progressBarLayout: View

    val recordID: String

    val isUIRestoringFromSavedState: Boolean

    val dateFormat: String

    val formEntryType: Int

    val isFragmentAdded: Boolean

    val isRebuildingUI: Boolean

    val formScrollView: NestedScrollView

    /**
     * Each permission check reports its outcome through the callback, so callers continue the
     * field action inside it.
     */
    fun checkFileSelectPermission(callback: (Boolean) -> Unit)

    fun checkCameraPermission(callback: (Boolean) -> Unit)

    fun checkVideoPermission(callback: (Boolean) -> Unit)

    fun checkAudioPermission(callback: (Boolean) -> Unit)

    fun checkContactPermission(callback: (Boolean) -> Unit)

    fun checkStoragePermission(callback: (Boolean) -> Unit)

    fun checkAndCallOnUserInput(field: ZCField)

    fun callQRCodeBarCodeScannerActivity(field: ZCField)

    fun callBarCodeScanner(field: ZCField)

    fun get24hourFormat(): Boolean

    fun reBuildUI()

    fun requireContext(): Context

    fun submitAfterScan()

    fun showDateTimePickerDialog(field: ZCField, field_et: ZCCustomEditText)

    /**
     * Result handlers are nullable; callers must handle a null handler when launching a picker,
     * capture or editor.
     */
    val imageOnActivityResultHandler: ImageOnActivityResultHandler?

    val videoOnActivityResultHandler: VideoOnActivityResultHandler?

    val videoCompressionHandler: VideoCompressionHandler?

    val audioOnActivityResultHandler: AudioOnActivityResultHandler?

    val richTextEditorActivityResultHandler: RichTextActivityResultHandler?

    val fileUploadOnActivityResultHandler: FileUploadOnActivityResultHandler?

        val subformOnActivityResultHandler: SubformOnActivityResultHandler?

    val signatureOnActivityResultHandler: SignatureOnActivityResultHandler?

    fun startActivity(intent : Intent)

    /**
     * Nullable, so callers must cope with state restoration being unavailable.
     */
    val formStateRestorationDBUtil: FormStateRestorationDBHelper?

    fun checkAndDoMultiFileUpload(field: ZCField, recordValue: ZCRecordValueNew<*>)

    fun checkAndDoUploadFile(field: ZCField, recordValue: ZCRecordValueNew<*>)

    fun executeBitmapDownloaderTask(recordValue: FileRecordValue, extraView: View, componentLinkName: String)

    fun addZCAppSessionId(intent: Intent)

    fun addZCCompSessionId(intent: Intent)

    fun addZCCompSessionId(bundle: Bundle)

    fun setIgnoreOnSoftKeyBoardHideFocusHandling(isIgnored: Boolean)

    fun setUserObject(compLinkName: String, userObject: Any)

    fun setExitFormWithAlert(value: Boolean)

    val loadedForm: ZCForm

    val isSubFormEntry: Boolean

    /**
     * The callback is passed in so the host can run it after the subform row-delete handling.
     */
    fun executeSubFormOnDeleteRow(baseSubFormField: ZCField, rowPosition: Int,callBack: () -> Unit)

    fun startActivityForResult(
        intent: Intent,
        requestCode: Int
    )

    val extraView: View

    fun previewImageFromThumb(thumbFileRecordValue: FileRecordValue, imageBitmapToShow: Bitmap)

    val  isSaveImage: Boolean

    val isOfflineForm: Boolean

    fun dismissSnackbarIfShowing()

    val component: ZCComponent

    val childFragmentManager : FragmentManager


}
