/*
 * Adapts a FormFragment to the ZCFormFragmentHelper interface, so field layouts can reach form
 * state, permissions, activity-result handlers and navigation without depending on the fragment
 * class. Most methods forward to the matching member of the wrapped fragment, and the helper keeps
 * no state of its own. Flags such as dialog visibility, rules running and exit-with-alert live in
 * the fragment, so a value set through the helper is the one the fragment's own code reads.
 * Permission checks go through FormPermissionUtil with the fragment's activity and the fragment,
 * and pass the boolean result to the caller's callback. Methods that call requireActivity or
 * requireContext need the fragment to be attached.
 */
package com.zoho.creator.ui.form.field.layout

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.form.BitmapDownloaderTask
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.RichTextActivityResultHandler
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.audio.AudioOnActivityResultHandler
import com.zoho.creator.ui.form.base.common.FormPermissionUtil
import com.zoho.creator.ui.form.field.layout.subform.SubformOnActivityResultHandler
import com.zoho.creator.ui.form.fileUpload.FileUploadOnActivityResultHandler
import com.zoho.creator.ui.form.image.base.ImageOnActivityResultHandler
import com.zoho.creator.ui.form.image.util.ImageViewerDialog
import com.zoho.creator.ui.form.signature.SignatureOnActivityResultHandler
import com.zoho.creator.ui.form.staterestoration.FormStateRestorationDBHelper
import com.zoho.creator.ui.form.video.VideoCompressionHandler
import com.zoho.creator.ui.form.video.base.VideoOnActivityResultHandler

/**
 * Wraps one FormFragment for its whole lifetime; formFragment is a public val, so callers can also
 * reach the fragment directly.
 */
class FormFragmentHelperImpl(val formFragment: FormFragment) : ZCFormFragmentHelper {
    /**
     * Reads the fragment's property on every call rather than caching it, so it reflects a rebuild
     * that starts or ends between calls.
     */
    override fun isRebuildingUI(): Boolean = formFragment.isRebuildingUI

    override fun callBarCodeScanner(zcField: ZCField) {
        TODO("Not yet implemented")
    }

    override fun showDateTimePickerDialog(zcField: ZCField, editText: ZCCustomEditText) {
        TODO("Not yet implemented")
    }

    /**
     * The session-id overloads only add data to the given intent or bundle; apply them before the
     * intent reaches startActivity or startActivityForResult, because extras added after launch
     * are not seen by the started activity.
     */
    override fun addZCAppSessionId(intent: Intent) {
        formFragment.addZCAppSessionId(intent)
    }

    override fun addZCCompSessionId(bundle: Bundle) {
        formFragment.addZCCompSessionId(bundle)
    }

    override fun addZCCompSessionId(intent: Intent) {
        formFragment.addZCCompSessionId(intent)
    }

    /**
     * Launches through the fragment rather than the activity, so Android delivers the result to
     * the fragment's onActivityResult; the request code is passed through unchanged whatever its
     * name suggests.
     */
    override fun startActivityForResult(intent: Intent, richTextRequestCode: Int) {
        formFragment.startActivityForResult(intent, richTextRequestCode)
    }
    /**
     * The getter and setter share one flag stored in the fragment, so setExitFormWithAlert takes
     * effect for fragment code at once.
     */
    override fun getExitFormWithAlert(): Boolean = formFragment.getExitFormWithAlert()

    override fun setExitFormWithAlert(value: Boolean) {
        formFragment.setExitFormWithAlert(value)
    }

    /**
     * The rules-running flag is likewise held only in the fragment; set and read it through here
     * so field layouts and the fragment see the same value.
     */
    override fun isRulesRunning(): Boolean = formFragment.isRulesRunning()

    override fun setRulesRunning(value: Boolean) {
        formFragment.setRulesRunning(value)
    }

    override fun reBuildUI() {
        formFragment.reBuildUI()
    }

    override fun checkAndCallOnUserInput(zcField: ZCField) {
        formFragment.checkAndCallOnUserInput(zcField)
    }

    /**
     * Returns the fragment's child manager, so fragments added through it follow this form
     * fragment's lifecycle rather than the activity's.
     */
    override fun getChildFragmentManager(): FragmentManager = formFragment.childFragmentManager

    override fun isDialogVisible(): Boolean = formFragment.isDialogVisible()

    override fun setDialogVisible(isVisible: Boolean) {
        formFragment.setDialogVisible(isVisible)
    }

    override fun isOfflineForm(): Boolean = formFragment.isOfflineForm()

    override fun isSaveImage(): Boolean {
        return formFragment.isSaveImage()
    }

    override fun getDateFormat(): String? {
        return formFragment.getDateFormat()
    }

    override fun get24hourFormat(): Boolean {
        return formFragment.get24HourFormat()
    }

    /**
     * Lets callers check attachment first, since requireContext and the permission checks throw
     * IllegalStateException when the fragment is not attached.
     */
    override fun isFragmentAdded(): Boolean = formFragment.isAdded()

    override fun requireContext(): Context {
        return formFragment.requireContext()
    }

    override fun getComponent(): ZCComponent? {
        return formFragment.getComponent()
    }

    override fun setUserObject(key: String?, userObject: Any?) {
        formFragment.setUserObject(key, userObject)
    }

    /**
     * Each permission check hands the host activity and the fragment to FormPermissionUtil and
     * forwards the boolean it reports to the callback, so the callback runs whenever
     * FormPermissionUtil reports a result, not necessarily before this method returns.
     */
    override fun checkContactPermission(callback: (Boolean) -> Unit) {
        FormPermissionUtil.checkContactPermission(formFragment.requireActivity(), formFragment) {
            hasContactPermission -> callback(hasContactPermission)
        }
    }

    override fun checkFileSelectPermission(callback: (Boolean) -> Unit) {
        FormPermissionUtil.checkFileSelectPermission(formFragment.requireActivity(), formFragment){
            hasPermission -> callback(hasPermission)
        }
    }

    override fun checkCameraPermission(callback: (Boolean) -> Unit) {
        FormPermissionUtil.checkCameraPermission(formFragment.requireActivity(), formFragment) {
            hasCameraPermission -> callback(hasCameraPermission)
        }
    }

    override fun checkAudioPermission(callback: (Boolean) -> Unit) {
        FormPermissionUtil.checkAudioPermission(formFragment.requireActivity(), formFragment) {
            hasAudioPermission -> callback(hasAudioPermission)
        }
    }

    override fun checkStoragePermission(callback: (Boolean) -> Unit) {
        FormPermissionUtil.checkStoragePermission(formFragment.requireActivity(), formFragment) {
                hasStoragePermission -> callback(hasStoragePermission)
        }
    }

    override fun checkVideoPermission(callback: (Boolean) -> Unit) {
        FormPermissionUtil.checkVideoPermission(formFragment.requireActivity(), formFragment) {
            hasVideoPermission -> callback(hasVideoPermission)
        }
    }

    override fun getImageOnActivityResultHandler(): ImageOnActivityResultHandler {
        return formFragment.getImageHandler()
    }

    override fun getAudioOnActivityResultHandler(): AudioOnActivityResultHandler {
        return formFragment.getAudioRecordHandler()
    }

    override fun getVideoOnActivityResultHandler(): VideoOnActivityResultHandler {
        return formFragment.getVideoHandler()
    }

    override fun getFileUploadOnActivityResultHandler(): FileUploadOnActivityResultHandler {
        return formFragment.getFileUploadHandler()
    }

    override fun getSignatureOnActivityResultHandler(): SignatureOnActivityResultHandler {
        return formFragment.getSignatureHandler()
    }

    override fun getSubformOnActivityResultHandler(): SubformOnActivityResultHandler {
        return formFragment.getSubformOnActivityResultHandler()
    }

    /**
     * Unlike the other handler getters, this one may return null, so callers must check before
     * use.
     */
    override fun getVideoCompressionHandler(): VideoCompressionHandler? {
        return formFragment.getVideoCompressionHandler()
    }

    /**
     * recValue may be null and is passed through as is; the multi-file variant below takes the
     * same arguments but goes to the fragment's multi-upload path.
     */
    override fun checkAndDoUploadFile(zcField: ZCField, recValue: ZCRecordValueNew<*>?) {
        formFragment.checkAndDoUploadFile(zcField, recValue)
    }

    override fun checkAndDoMultiFileUpload(zcField: ZCField, recValue: ZCRecordValueNew<*>?) {
        formFragment.checkAndDoMultiFileUpload(zcField, recValue)
    }

    /**
     * Uses let on loadedForm so one form supplies owner, app link name, view link name and app to
     * the dialog; with no loaded form nothing is shown, while a null bitmap is still passed on.
     */
    override fun previewImageFromThumb(recValue: FileRecordValue, imageBitmapToShow: Bitmap?) {
        formFragment.loadedForm?.let {
            ImageViewerDialog(formFragment.requireActivity(), R.style.FullScreenDialogTheme, imageBitmapToShow, recValue, it.appOwner, it.appLinkName, it.viewLinkName, it.zcApp).show()
        }
    }

    override fun getFormEntryType(): Int {
        return formFragment.getFormEntryType()
    }

    override fun isSubFormEntry(): Boolean = formFragment.isSubFormEntry()

    override fun isUIRestoringFromSavedState(): Boolean = formFragment.isUIRestoringFromSavedState

    /**
     * Does nothing unless both the component and the loaded form exist; the !! calls rely on
     * neither changing between the check and the call, and the activity cast throws
     * ClassCastException if the host is not an AppCompatActivity.
     */
    override fun executeBitmapDownloaderTask(recValue: FileRecordValue, parentView: View, value: String) {
        if (formFragment.getComponent() != null && formFragment.loadedForm != null) {
            BitmapDownloaderTask(formFragment.getComponent()!!, recValue, recValue.field, formFragment.loadedForm!!.viewLinkName, parentView, value, formFragment.getRecordID(), formFragment.requireActivity() as AppCompatActivity).execute()
        }
    }

    override fun getRichTextEditorActivityResultHandler(): RichTextActivityResultHandler {
        return formFragment.getRichTextActivityResultHandler()
    }

    override fun getFormStateRestorationDBUtil(): FormStateRestorationDBHelper? {
        return formFragment.getFormStateRestorationDBUtil()
    }

    override fun submitAfterScan() {
        formFragment.submitAfterScan()
    }

    override fun getLoadedForm(): ZCForm? {
        return formFragment.loadedForm
    }

    override fun startActivity(intent: Intent) {
        formFragment.startActivity(intent)
    }

    override fun getRecordID(): String? {
        return formFragment.getRecordID()
    }

    /**
     * Requires getFragmentView to be non-null, otherwise this throws NullPointerException; the
     * result is the formProgressBarLayout view found inside it.
     */
    override fun getProgressBarLayout(): View {
        return formFragment.getFragmentView()!!.findViewById(R.id.formProgressBarLayout)
    }

    override fun callQRCodeBarCodeScannerActivity(zcField: ZCField) {
        callBarCodeScanner(zcField)
    }

    override fun getFormScrollView(): NestedScrollView = formFragment.getFormScrollView()

    /**
     * The row position and callback go to the fragment unchanged, and the fragment decides when
     * callBack runs.
     */
    override fun executeSubFormOnDeleteRow(baseSubFormField: ZCField, position: Int, callBack: () -> Unit) {
        formFragment.executeSubFormOnDeleteRow(baseSubFormField, position, callBack)
    }

    override fun getExtraView(): View? {
        return formFragment.getExtraView()
    }

    override fun isBackButtonPressed(): Boolean = formFragment.isBackButtonPressed()

    /**
     * Stored in the fragment, so a press recorded here is visible to the fragment's own back
     * handling.
     */
    override fun setBackButtonPressed(isPressed: Boolean) {
        formFragment.setBackButtonPressed(isPressed)
    }

    override fun getIgnoreOnSoftKeyBoardHideFocusHandling(): Boolean = formFragment.getIgnoreOnSoftKeyBoardHideFocusHandling()

    /**
     * Like the other setters, this only updates the fragment's flag; the fragment's own code
     * decides how it is used.
     */
    override fun setIgnoreOnSoftKeyBoardHideFocusHandling(ignoreSoftKeyboard: Boolean) {
        formFragment.setIgnoreOnSoftKeyBoardHideFocusHandling(ignoreSoftKeyboard)
    }

    override fun dismissSnackbarIfShowing() {
        formFragment.dismissSnackbarIfShowing()
    }
}
