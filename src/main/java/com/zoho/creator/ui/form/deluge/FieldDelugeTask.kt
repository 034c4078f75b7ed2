/*
 * Runs a field's actions (state 104) or turns an address field's text into coordinates (state 118)
 * on a Needle background pool, and shows and hides loaders in the field's layout around that work.
 * executeFieldDeluge finds the field's view by its field-name tag and starts a task. execute calls
 * preExecute on the caller's thread, then doWork runs in the background, then thenDoUiRelatedWork
 * receives its result. Every task is registered in a shared companion map by thread name, and a
 * new task for the same name cancels the running one. When the map empties, a pending button click
 * or submit-after-scan is resumed.
 */
package com.zoho.creator.ui.form.deluge

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.SwitchCompat
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.SubformViewType
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.fileUploads.FileUploader
import com.zoho.creator.framework.model.components.form.recordValue.composite.AddressRecordValue
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFormMethodsInterface
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.model.FormViewModel
import kotlinx.coroutines.runBlocking
import needle.Needle
import needle.UiRelatedTask

/**
 * executionState selects the work: 104 or 118, and any other value does nothing. zcFieldLayout is
 * null when no view carries the field's tag, and then no loader or icon is touched.
 */
class FieldDelugeTask(
    val formVM: FormViewModel,
    var executionField: ZCField?,
    var executionState: Int,
    var tFragment: FormFragment,
    var zcFieldLayout: LinearLayout?
    ):UiRelatedTask<ZCException>() {

    /**
     * Set in preExecute and hidden again in thenDoUiRelatedWork. For non-checkbox fields in state
     * 104, the UI step reuses this reference instead of looking the view up again.
     */
    var fieldExecutionLoader: View? = null
    /**
     * Limits retry to a single rerun for each task object.
     */
    private var isRetried = false
    /**
     * Geocoder result, written on the background thread in state 118 and read on the UI thread.
     * Empty means no location was found; otherwise the text is split on ", " into latitude and
     * longitude.
     */
    var latlng:String = ""
    /**
     * Address text captured during geocoding. It decides which hint is shown when no coordinates
     * come back.
     */
    var address:String? = ""
    /**
     * Key of this task in delugeExecutionThreadPool, built in preExecute.
     */
    var threadName: String = ""
    var isNewTheme = false

    companion object {
        /**
         * Holds at most one task for each threadName. It is filled in preExecute and emptied in
         * thenDoUiRelatedWork, and an empty map means no field task is pending, which releases
         * queued button clicks and submits.
         */
        val delugeExecutionThreadPool = HashMap<String, FieldDelugeTask>()
        /**
         * Used only when a subform field's task finishes after its fragment is detached. It is
         * cleared to null once the map empties.
         */
        var baseFragmentMethodInterface: ZCFormMethodsInterface? = null
        /**
         * Resolves the field's layout, starts a task, and may show the submit progress bar. If no
         * layout is found, the task still runs with a null layout.
         */
        fun executeFieldDeluge(
            exectuionField: ZCField?, state: Int,
            formVM: FormViewModel,
            fragment: FormFragment
        ) {

            var fieldlayout: LinearLayout? = null

            if (formVM.isSubFormEntry) {
                val baseSubFormField = formVM.baseSubFormField
                if (baseSubFormField != null) {
                    // In non-grid subforms the field views sit under fieldsLinearLayout, the same
                    // as for a main form.
                    if (baseSubFormField.subFormViewType != SubformViewType.GRID_VIEW) {
                        fieldlayout =
                            fragment.fieldsLinearLayout!!.findViewWithTag(exectuionField!!.fieldName)
                    } else {
                        // In grid view, each subform entry container is scanned and only matches
                        // inside a visible subFormLayoutContainer are kept. If several are
                        // visible, the last match wins; if none is visible, the layout stays null.
                        if (baseSubFormField.subFormEntriesSize > 0) {
                            val subFormEntriesChildCount: Int =
                                fragment.containerSubformEntries!!.childCount
                            for (i in 0 until subFormEntriesChildCount) {
                                val containerField: LinearLayout =
                                    fragment.containerSubformEntries!!.getChildAt(i) as LinearLayout
                                val zcSubFormLayout =
                                    containerField.findViewById<View>(R.id.subFormLayoutContainer) as LinearLayout
                                if (zcSubFormLayout.visibility == View.VISIBLE) {
                                    fieldlayout =
                                        zcSubFormLayout.findViewWithTag(exectuionField!!.fieldName)
                                }
                            }
                        }
                    }
                }
            } else {
                fieldlayout = fragment.fieldsLinearLayout!!.findViewWithTag(exectuionField!!.fieldName)
            }
            FieldDelugeTask(formVM, exectuionField, state, fragment, fieldlayout).execute()
            val field = exectuionField
            // Runs after the task is queued. With submit-after-scan pending and a list-view
            // subform field, the loading state and submit progress bar are shown while the action
            // runs.
            if (field != null && fragment.isSubmitAfterScan) {
                if (field.isSubformField()) {
                    val baseSubFormField = formVM.baseSubFormField
                    if (baseSubFormField?.subFormViewType == SubformViewType.LIST_VIEW) {
                        ZCBaseUtil.setShowLoading(true)
                        (fragment as ZCFormMethodsInterface).showSubmitProgressBar(true)
                    }
                }
            }
        }

    }

    /**
     * Only state 104 is retried, and only once. The same object passes through preExecute again,
     * so it re-registers under threadName and shows its loader again.
     */
    private fun retry() {
        if (executionState == 104 && !isRetried) {
            isRetried = true
            execute()
        }
    }

    init{
        // Read once at construction. requireContext throws if the fragment is not attached when
        // the task is created.
        isNewTheme = tFragment.requireContext().getZCNewThemeConfig() != null

    }

    fun execute(){
        preExecute()
        // preExecute must run first so the task is registered and its loader is visible before the
        // background work can finish.
        Needle.onBackgroundThread().withThreadPoolSize(5).execute(this)

    }

    private fun preExecute(){
        
        // The base subform name is prefixed so that a subform field and a main-form field with the
        // same name get different keys. For example, subform "Items" with field "Qty" gives
        // "Items_Qty".
        threadName = if (executionField!!.isSubformField()) {

            executionField!!.baseForm!!.baseSubFormField!!.fieldName + "_" + executionField!!.fieldName

        } else {
            executionField!!.fieldName
        }
        // An earlier unfinished task for the same key is cancelled and dropped, so repeated
        // triggers on one field leave only the newest task registered.
        if (delugeExecutionThreadPool.size > 0) {
            val task = delugeExecutionThreadPool[threadName]
            if (task != null && !task.isCanceled) {
                task.cancel()
                delugeExecutionThreadPool.remove(threadName)
            }
        }
        delugeExecutionThreadPool[threadName] = this

        if(zcFieldLayout!=null){
            // The loader is shown during field actions. For decision checkboxes under the old
            // theme, the switch is hidden and the loader takes its place.
            if(executionState== 104){
                if(executionField!!.type == ZCFieldType.DECISION_CHECK_BOX){
                    fieldExecutionLoader = zcFieldLayout!!.findViewById(R.id.fieldExecutionLoader);
                    fieldExecutionLoader!!.setVisibility(View.VISIBLE);
                    if(!isNewTheme){
                        val switchButton = zcFieldLayout!!.findViewById(R.id.switchButton) as SwitchCompat
                        switchButton.setVisibility(View.GONE);
                    }
                }
                else{
                    fieldExecutionLoader = zcFieldLayout!!.findViewById(R.id.fieldExecutionLoader);
                    fieldExecutionLoader!!.setVisibility(View.VISIBLE);
                }
            }
            else if(executionState == 118){
                // Geocoding shows a loader only for adjustable-location fields, and swaps out the
                // location icon. The success path makes the icon visible again.
                if(executionField!!.isAdjustLocation){
                    fieldExecutionLoader = zcFieldLayout!!.findViewById(R.id.addressLoader) as ProgressBar
                    val locationIcon = zcFieldLayout!!.findViewById(R.id.location_icon) as ZCCustomTextView
                    fieldExecutionLoader!!.setVisibility(View.VISIBLE);
                    locationIcon.setVisibility(View.GONE);

                }
            }
        }
        
    }

    /**
     * Runs on the background thread. runBlocking bridges to the suspending work, and the returned
     * exception, or null on success, is handed to thenDoUiRelatedWork.
     */
    override fun doWork(): ZCException? {
        return runBlocking {
            doWorkSync()
        }

    }

    // 104 runs the field's actions, 118 resolves the address field's coordinates
    private suspend fun doWorkSync(): ZCException?{
        // A null exception means success; a non-null one sends thenDoUiRelatedWork down its
        // failure branch.
        when(executionState){
            104 -> {
                executionField?.let { field ->

                    if (!field.isSubformField()) {
                        // Only main-form fields ask the fragment to retain its action loader, and
                        // only while a button click is pending.
                        if (tFragment.isbuttonClickDone()) {
                            tFragment.setRetainActionLoader(true)
                        }
                    }
                    try {
                        // For media fields the file is uploaded before the field actions execute.
                        if(ZCFieldType.isMediaField(field.getType()))
                            FileUploader.uploadFileForFieldAction(field)

                        field.checkAndExecuteFieldActions()
                    }
                    catch (exception: Exception) {

                        // Other exceptions are wrapped so the result always fits ZCException, and
                        // the failure branch, including the single retry, is taken.
                        return if(exception is ZCException) {
                            exception
                        }
                        else {
                            ZCException("message", exception)
                        }
                    }
                }
                // Also reached when executionField is null; that case counts as success.
                return null
            }
            118 -> {
                executionField!!.let { field ->

                    val addressField = field.getRecordValueNew() as AddressRecordValue
                    address = addressField.fieldValue
                    // The flag is cleared before the lookup, so it stays cleared even when the
                    // geocoder finds nothing.
                    addressField.isLatLngFetchNeeded = false
                    latlng = ZCBaseUtil.getLatLongFromGeocoder(address)
                    if (latlng.isEmpty()) {
                        addressField.latitude = ""
                        addressField.longitude = ""
                    }
                    else {
                        // For example, "12.97, 77.59" gives latitude "12.97" and longitude
                        // "77.59".
                        val latLngParts = latlng.split(", ").toTypedArray()
                        addressField.latitude = latLngParts[0]
                        addressField.longitude = latLngParts[1]
                    }
                }
                return null

            }
            else -> {
               return null
            }

        }
    }
    /**
     * Runs on the UI thread after doWork. It branches first on whether the fragment is still
     * added, then on failure versus success, then on the state.
     */
    override fun thenDoUiRelatedWork(exception: ZCException?) {

        if (tFragment!=null && tFragment!!.isAdded()) {
            if (exception != null) {
                when (executionState) {
                    // On a failed action run, the loader is hidden and the checkbox switch
                    // restored. The task then unregisters and may retry once.
                    104 -> {

                        if (zcFieldLayout != null) {
                            if (executionField!!.type == ZCFieldType.DECISION_CHECK_BOX) {
                                fieldExecutionLoader = zcFieldLayout!!.findViewById(R.id.fieldExecutionLoader)
                                fieldExecutionLoader!!.visibility = View.GONE
                                if(!isNewTheme){

                                    val switchButton = zcFieldLayout!!.findViewById(R.id.switchButton) as SwitchCompat?
                                    switchButton!!.visibility = View.VISIBLE
                                }
                            } else {
                                fieldExecutionLoader?.visibility = View.GONE
                            }
                        }
                        // The task unregisters before retry, so preExecute in the rerun finds no
                        // live task under this key and simply adds itself back.
                        delugeExecutionThreadPool.remove(threadName)
                        retry()
                    }

                    // On a failed geocode, only the loader is hidden and the task unregisters.
                    118 -> {
                        if (zcFieldLayout != null) {

                            if (executionField!!.isAdjustLocation) {
                                fieldExecutionLoader?.visibility = View.GONE
                            }
                        }
                        delugeExecutionThreadPool.remove(threadName)
                    }
                }
            } else {
                when (executionState) {
                    104 -> {
                        if (zcFieldLayout != null) {
                            if (executionField!!.type == ZCFieldType.DECISION_CHECK_BOX) {
                                fieldExecutionLoader = zcFieldLayout!!.findViewById(R.id.fieldExecutionLoader)
                                fieldExecutionLoader!!.visibility = View.GONE
                                if(!isNewTheme){
                                val switchButton = zcFieldLayout!!.findViewById(R.id.switchButton) as SwitchCompat?
                                switchButton!!.visibility = View.VISIBLE
                                }
                            } else {
                                fieldExecutionLoader?.visibility = View.GONE
                            }
                        }
                        // The form is rebuilt so values changed by the field actions appear on
                        // screen.
                        tFragment.reBuildUI(true)
                        delugeExecutionThreadPool.remove(threadName)
                    }

                    118 -> {
                        if (zcFieldLayout != null) {
                            if (executionField!!.isAdjustLocation) {
                                fieldExecutionLoader?.visibility = View.GONE
                                val addressField = executionField!!.getRecordValueNew() as AddressRecordValue
                                val addressText = zcFieldLayout!!.findViewById(R.id.fieldValueLatLng) as ZCCustomTextView
                                val locationIcon = zcFieldLayout!!.findViewById(R.id.location_icon) as ZCCustomTextView
                                val latLngValueInfo = zcFieldLayout!!.findViewById(R.id.latLngValueInfo) as ZCCustomTextView
                                val latLongBackground = zcFieldLayout!!.findViewById<View>(R.id.backgroundForLatLong)

                                locationIcon.setVisibility(View.VISIBLE);
                                addressText.setVisibility(View.VISIBLE);

                                // With no coordinates, the text is blanked, the plain background
                                // is used and the icon gets its disabled colour. The hint then
                                // depends on whether any address was entered.
                                if (latlng.isEmpty()) {

                                    addressText.text = ""
                                    latLongBackground.background = tFragment.requireContext().resources.getDrawable(R.drawable.bg_address_lat_lng_in_form)
                                    if(isNewTheme){
                                        ZCFormUtil.setVectorDrawableAndColor(locationIcon , R.drawable.address_loc_icon , tFragment.requireContext().getZCNewThemeConfig()!!.neutralColor.border.minimal)

                                    }
                                    else{
                                    locationIcon.setTextColor(tFragment.requireContext().resources.getColor(R.color.address_field_location_icon_disabled_color))
                                    }


                                    // Non-empty address text means the map service could not
                                    // resolve it. Empty text means there is nothing to plot yet.
                                    if (address != null && address!!.isNotEmpty()) {
                                        latLngValueInfo.text = tFragment.requireContext().resources.getString(R.string.form_addressfield_label_mapserviceunabletofindaddress)
                                        latLngValueInfo.setTextColor(tFragment.requireContext().resources.getColor(R.color.address_field_location_not_found_text_color))
                                    } else {
                                        latLngValueInfo.text = tFragment.requireContext().resources.getString(R.string.form_addressfield_label_enteraddresstoplotonmap)
                                        latLngValueInfo.setTextColor(tFragment.requireContext().resources.getColor(R.color.address_field_lat_lng_info_text_color))
                                    }
                                } else {

                                    addressText.text = latlng

                                    latLngValueInfo.text = tFragment.requireContext().resources.getString(R.string.form_addressfield_label_adjustlocationtoimproveaccuracy)
                                    latLngValueInfo.setTextColor(tFragment.requireContext().resources.getColor(R.color.address_field_lat_lng_info_text_color))
                                    // Only coordinates that pass isValidCoordinate get the
                                    // bordered background and the theme or primary colour.
                                    // Anything else gets the disabled look.
                                    if (ZCBaseUtil.isValidCoordinate(addressField.latitude) && ZCBaseUtil.isValidCoordinate(addressField.longitude)) {
                                        if(isNewTheme){
                                            ZCFormUtil.setVectorDrawableAndColor(locationIcon , R.drawable.address_loc_icon , tFragment.requireContext().getZCNewThemeConfig()!!.primaryColor.border.default)

                                        }
                                        else{
                                        locationIcon.setTextColor(ZCBaseUtil.getThemeColor(tFragment.requireContext()))
                                        }
                                        latLongBackground.background = tFragment.requireContext().resources.getDrawable(R.drawable.bg_border_address_lat_lng_in_form)
                                    } else {
                                        if(isNewTheme){
                                            ZCFormUtil.setVectorDrawableAndColor(locationIcon , R.drawable.address_loc_icon , tFragment.requireContext().getZCNewThemeConfig()!!.neutralColor.border.minimal)

                                        }
                                        else{
                                        locationIcon.setTextColor(tFragment.requireContext().resources.getColor(R.color.address_field_location_icon_disabled_color))
                                            
                                        }
                                        latLongBackground.background = tFragment.requireContext().resources.getDrawable(R.drawable.bg_address_lat_lng_in_form)
                                    }
                                }
                            }
                        }
                        // The task unregisters before chaining, so the new 104 task below
                        // registers fresh instead of cancelling this one.
                        delugeExecutionThreadPool.remove(threadName)
                        // After a geocode succeeds, field actions run when the field has
                        // on-user-input or formula-on-user-input logic. The chained task keeps the
                        // map non-empty, so a pending button click waits for it.
                        if(!executionField!!.isHasOnUserInput) {
                            if(executionField!!.isHasOnUserInputForFormula) {
                                executeFieldDeluge(executionField, 104, formVM, tFragment)
                            }
                        } else {
                            executeFieldDeluge(executionField, 104, formVM, tFragment)
                            }

                    }
                }
            }
            // Only when no task for any field remains is a pending button click replayed. The flag
            // is cleared first so the click runs once, and then submit-after-scan proceeds.
            if(delugeExecutionThreadPool.isEmpty()) {
                if (formVM.isButtonClickDone) {
                    formVM.isButtonClickDone = false
                    val zcButton = formVM.zcButton
                    tFragment.doButtonClick(zcButton!!, false)
                }

                if (tFragment.isSubmitAfterScan)
                    tFragment.submitAfterScan()

            }

        } else {

            // Views are not touched here; the task only unregisters.
            delugeExecutionThreadPool.remove(threadName)

            // For subform fields, a pending click or submit is routed through
            // baseFragmentMethodInterface once every task is done.
            if(executionField!!.isSubformField() && baseFragmentMethodInterface != null) {
                if (delugeExecutionThreadPool.isEmpty()) {

                    if (baseFragmentMethodInterface!!.isbuttonClickDone()) {
                        baseFragmentMethodInterface!!.setButtonClickDone(false)
                        baseFragmentMethodInterface!!.doButtonClick(baseFragmentMethodInterface!!.getZCButton()!!, false)
                    }

                    if (baseFragmentMethodInterface!!.isSubmitAfterScanEnabled)
                        baseFragmentMethodInterface!!.submitAfterScan()
                    // The reference is cleared so a later detached task does not reuse it.
                    baseFragmentMethodInterface = null
                }
            }

        }
    }


}
