package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.network.NetworkUtilRetroFit
import com.zoho.creator.framework.utils.parser.components.form.FormParser
import java.io.File
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.JvmStatic

// Form helpers: shared task and lookup constants, file upload lock state, loading a form
// (from the network or offline storage) and focusing the first usable field of a form.
object ZOHOCreatorFormUtil {

    const val TASK_SHOW = "show"
    const val TASK_HIDE = "hide"
    const val TASK_ENABLE = "enable"
    const val TASK_DISABLE = "disable"
    const val TASK_ALERT = "alert"
    const val TASK_FIELD_ALERT = "field_alert"
    const val TASK_INFO = "info"
    const val TASK_CLEAR = "clear"
    const val TASK_SELECT = "select"
    const val TASK_DESELECT = "deselect"
    const val TASK_SELECTALL = "selectall"
    const val TASK_DESELECTALL = "deselectall"
    const val TASK_FOCUS = "focus"
    const val TASK_RELOADFORM = "reload"
    const val TASK_OPENURL = "open_url"
    const val TASK_SETVALUE = "set_variable"
    const val TASK_ADDVALUE = "append"
    const val TASK_INSERTROW = "insertrow"
    const val LOOKUP_OFFLINE_TABLE_COLUMN_PREFIX = "zclookup_"
    const val LOOKUP_OFFLINE_TABELE_COLUMN_TEXT = "TEXT"
    const val LOOKUP_OFFLINE_TABELE_COLUMN_DATE = "DATE"
    /**
     * Upper bound on choices requested through the choice API for offline lookups.
     */
    const val LOOKUP_OFFLINE_CHOICE_API_LIMIT = 10000
    const val INTERNAL_LOOKUP_PASSPARAM_RICHTEXT_FILE_DIR = "zc_lookup_passparam_richtext_files_cache"

    @JvmStatic var isBulkSubmissionRunning = false
    internal var isSubmitWaiting = false
    @JvmStatic val isNewDelugeExecutionEnabled = true
    internal var lockForFileUploadThread = ReentrantLock()
    /**
     * Condition tied to lockForFileUploadThread; waits and signals on it must hold that lock.
     */
    private var fileuploadCondition: Condition = lockForFileUploadThread.newCondition()

    @JvmStatic
    suspend fun getSelectedForm(component: ZCComponent,isNetworkAvailable:Boolean,isStateRestoring:Boolean = false): ZCForm {
        var isOpenedOffline = false
        var fields: ArrayList<ZCField>
        val queryParams = ZOHOCreator.getQueryStringParams(component.queryString)
        val zcApi = FormAPI.V2.formMetaURL(component.appLinkName, component.componentLinkName, component.appOwner, 1, queryParams, false, component.zcApp)
        // The cached meta file name joins app link name, owner and component link name, e.g.
        // "app_owner_form_meta.json".
        val formMetaFile = File(ZOHOCreator.getFilesDir() + "/" + component.appLinkName + "_" + component.appOwner + "_" + component.componentLinkName + "_meta.json")
        // Network is tried unless an offline copy can be used: offline needs no connectivity, an
        // existing meta file and a component stored offline.
        val response: String? = if (isNetworkAvailable || !formMetaFile.exists() || !component.shouldStoredInOffline) {
            try {
                NetworkUtilRetroFit.postUrlUsingGETMethod(zcApi, "FormMetaV2Api")
            } catch (zce1: ZCException) {
                // A network-unavailable error falls back to the stored meta file only under the
                // same two conditions; any other failure is rethrown.
                if (zce1.isNetworkUnAvailableException() && formMetaFile.exists() && component.shouldStoredInOffline) {
                    null
                } else {
                    throw zce1
                }
            }
        } else null;
        // A null response always means the offline file is read, so the form is marked as opened
        // offline.
        val formJson: String = if (response == null) {
            isOpenedOffline = true
            ZOHOCreator.readResponseFromFile(formMetaFile)
        } else response
        val loadedForm = FormParser.parseForFormV2(component.zcApp, formJson, component.appLinkName, component.appOwner, component.queryString, false,isNetworkAvailable,component, 1) ?: throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, ZOHOCreator.getResourceString().getString("error_unable_to_get") + ZOHOCreator.getURLStringForException(zcApi!!.url, zcApi.nvPair)).setApiDetails("Fetch form", zcApi.zcApi)
        // When restoring state, onload scanning and initial values are cleared and rules, formulas
        // and onload are skipped.
        if(isStateRestoring) {
            loadedForm.getOnLoadInputScanningList()?.clear()
            loadedForm.setFieldsWithInitialValue(ArrayList())
        } else {
            loadedForm.setOpenedOffline(isOpenedOffline)
            if (isOpenedOffline) {
                fields = loadedForm.getFields()
                // Only offline forms are checked for duplicate field link names; any pair with the
                // same name throws. This compares every pair, so n fields cost n*n comparisons.
                for (i in fields.indices) {
                    for (j in fields.indices) {
                        if (i != j) {
                            if (fields[i].getFieldName() == fields[j].getFieldName()) {
                                val errMessage = "Field linkName duplication in " + ZOHOCreator.getURLStringForException(zcApi!!.url, zcApi.nvPair)
                                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, errMessage).setApiDetails("Fetch form", zcApi.zcApi)
                            }
                        }
                    }
                }
            }

            // Rules, then initial-value formulas, then onload run in this order on a freshly
            // loaded form.
            loadedForm.setFormType(1)
            checkAndExecuteRules(loadedForm)
            checkForInitialValuesToExecuteFormula(loadedForm)
            if (loadedForm.hasOnLoad()) {
                callFormOnAddOnLoad(loadedForm, 1)
            }
            checkAndPrepareARFieldInScanOnLoad(loadedForm)
            // Query parameters are applied to offline forms here and again after the branch, so a
            // non-restoring offline load applies them twice.
            if (isOpenedOffline && queryParams.isNotEmpty()) {
                applyQueryParamValuesIntoOfflineForm(loadedForm, queryParams)
            }
        }
        // This also covers restored offline forms, which skip the branch above.
        if (isOpenedOffline && queryParams.isNotEmpty()) {
            applyQueryParamValuesIntoOfflineForm(loadedForm, queryParams)
        }
        return loadedForm
    }

    suspend fun focusToFirstField(zcForm: ZCForm, isFormRestoring:Boolean = false) {
        // An existing focus field is kept, and nothing is focused while restoring.
        if (zcForm.getFocusField() == null && !isFormRestoring) {
            var focusField: ZCField? = null
            val container = zcForm.getContainerFields()
            for (i in container.indices) {
                val containerField = container[i]
                // Only visible sections are searched; the first visible non-notes field in
                // document order wins.
                if (containerField.getType() === ZCFieldType.SECTION) {
                    if (!containerField.isHidden()) {
                        val fields = containerField.getSectionFieldsObject()
                        for (j in fields.indices) {
                            if (fields[j].getType() !== ZCFieldType.NOTES) {
                                if (!fields[j].isHidden()) {
                                    focusField = fields[j]
                                    break
                                }
                            }
                        }
                        // Stops scanning further sections once a field is found in this one.
                        if (focusField != null) {
                            break
                        }
                    }
                }
            }
            // The chosen field is focused only if its type supports first-field focus and it has
            // no user input shown on load.
            if (focusField != null && ZCFieldType.isFirstFieldFocusSupported(focusField.getType())) {
                val userInput = focusField.zcUserInput
                if (userInput == null || !userInput.isShowOnLoad) {
                    zcForm.setFocusToFirstField(focusField)
                }
            }
        }
    }
}
