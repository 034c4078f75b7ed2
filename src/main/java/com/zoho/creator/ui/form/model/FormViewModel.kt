/*
 * Holds the state of one form screen and runs its background work in viewModelScope.
 * extractIntentData copies the launching intent's extras into public fields, and the loaders and
 * the fragment read those fields later, so it must run before any load. A numeric state selects
 * the task in startCoroutineTask: load, submit, sub form row changes, draft, geo coordinates, file
 * cleanup and more. Most tasks post their Boolean outcome to loadFormActionEvent.
 * loadForm(Boolean) picks the fetch call by formEntryType, optionally saving or restoring field
 * state, and constructFormForOfflineEdit rebuilds the loaded form's values from the local record
 * database.
 */
package com.zoho.creator.ui.form.model

import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.FormActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.AddressRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.framework.utils.components.form.FormRecordValueHelperForOffline
import com.zoho.creator.framework.utils.offline.CommonOfflineUtil
import com.zoho.creator.framework.utils.offline.RecordValueHelper
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.OpenUrlValueHolder
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.form.LookUpPassParamDataRequest
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.base.zcmodelsession.android.FormContainerViewModel
import com.zoho.creator.ui.form.staterestoration.FormStateRestorationDBHelper
import com.zoho.creator.ui.form.staterestoration.FormStateRestorationUtil
import com.zoho.creator.ui.form.video.VideoCompressionHandler
import com.zoho.creator.ui.form.model.subFormOnAddRowAndOnUserInput as subFormOnAddRowAndOnUserInputBody
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import org.json.JSONArray
import java.io.File

/**
 * Most members are public vars that the fragment and the top-level helper functions (such as the
 * imported subFormOnAddRowAndOnUserInput) read and write directly, so they work as shared state
 * between the screen and its tasks.
 */
class FormViewModel(
    val applicationInstance: Application,
    savedStateHandle: SavedStateHandle
) : FormContainerViewModel(applicationInstance, savedStateHandle) {

    /**
     * Filled from the "ZOHOUSER" parcelable extra; it stays null when the intent carries none.
     */
    var zohoUser: ZOHOUser? = null
    val userObjects: HashMap<String, Any> = HashMap()

    /**
     * Assigning a form also registers it with the component UI model holder, except when
     * formEntryType is 4 or the screen is a sub form entry; on that path zcComponent and the new
     * value are both force-unwrapped, so zcComponent must be set first and the value must not be
     * null.
     */
    var loadedForm: ZCForm? = null
        set(value) {
            field = value
            if (formEntryType != 4 && !isSubFormEntry) {
                updateFormInComponentUIModelHolder(zcComponent!!, loadedForm!!)
            }
        }

    var zcComponent: ZCComponent? = null
    var zcButton: ZCButton? = null
    /**
     * Chooses the branch in loadForm(Boolean) and several other rules (draft support, lookup
     * cleanup, UI restore); it comes from the "FORM_ENTRY_TYPE" extra and defaults to 1.
     */
    var formEntryType: Int = 1
    /**
     * Task code read by startCoroutineTask: 100 loads the form and is the only code that gets a
     * retry action, and 101 submits and turns on the error alert dialog.
     */
    var state = 100
    /**
     * progressBarId, reloadPageId and isShowCrouton are copied into each AsyncProperties built by
     * startCoroutineTask(FormFragment), so they must be set before that call to take effect.
     */
    var progressBarId: Int = 0
    var reloadPageId: Int = 0
    var isShowCrouton = false
    var onLoadInputScanningList: List<ZCField> = ArrayList()
    var onLoadDelugeExectionFields: List<ZCField>? = null
    var subFormOnLoadInputScanningList: List<ZCField>? = ArrayList()
    var jsonArrayOnLoadInputScan = JSONArray()
    var isButtonClickDone = false
    var response: FormActionResult? = null
    var changedPrevRecordValue: ZCRecordValueNew<*>? = null
    var changedRecordValue: ZCRecordValueNew<*>? = null
    var changedInputField: ZCField? = null
    /**
     * One-shot flag read by submitForm and saveDraft: when true it is reset to false and the
     * loading indicator is turned off for that single run.
     */
    var retainActionLoader = false
    var baseSubFormField: ZCField? = null
    var subFormFieldName: String = ""
    var isOnUserInputRunning = false
    var isRulesRunning = false
    var isZCComponentObtained = false
    var filesDirectoryFilePath: String = ""
    var exitFromForm = false
    var isAccessedComponent = false
    var isFormContainsVideoField = false
    var isSaveImage = false
    /**
     * Resolved in extractIntentData: the "zc_NextUrl" extra first, then the component's own next
     * URL, and empty when either of them is null.
     */
    var zc_nexturl_after_update: String? = ""
    var intent_isFailedEntry = false
    /**
     * Both position fields read the same "recordposition" extra; without it they keep 0 and -1, so
     * only intent_recordPositionWithDefaultMinusOne can tell a missing position from position 0.
     */
    var intent_recordPosition: Int = 0
    var intent_recordPositionWithDefaultMinusOne: Int = -1
    /**
     * Record id used by the edit and blueprint loaders; it defaults to "-1" and can only be
     * changed through extractIntentData, while recordID exposes it read-only.
     */
    private var recordID_fromIntent: String = "-1"
    val recordID: String
        get() = recordID_fromIntent
    /**
     * Reads the same "RECORDLINKID" extra as recordID_fromIntent, but falls back to "0" instead of
     * "-1".
     */
    var offlineRecordID_fromIntent: String = "0"
    var intent_view_link_name: String = ""
    var intent_form_link_name: String = ""
    var intent_form_title: String = ""
    var intent_blueprint_link_name: String = ""
    var intent_blueprint_transition_link_name: String = ""
    var intent_zc_form_type: Int = 1
    var isOpenedAsPopup = false
    var isFromHtmlView = false
    var doSync = false
    var isOfflineEntryEdit = false
    var bulkSubmission = false
    var bulkSubmitEntriesUnsyned = false
    var isFeedbackForm = false
    var isSubFormEntry = false
    var showSubformOptionsMenu = false
    var isSubFormDeleteOptionEnabled = false
    var isRelatedViewAddRecord = false
    var calSelectedStartDate: String? = null
    var calSelectedEndDate: String? = null
    var calGroupedFieldParams: MutableList<BasicNameValuePair>? = null
    var calStartDateField: String? = null
    var calEndDateField: String? = null
    var queryString: String? = null
    /**
     * When openurleditRecord is true, this id replaces the intent's record id for entry types 3
     * and 6 in loadForm(Boolean).
     */
    var openurl_edit_record_id: String = "-1"
    var openurleditRecord = false
    var openUrlValueHolder: OpenUrlValueHolder? = null
    var openUrlOtherAppWindowType: String? = null
    var openUrlOtherAppRequestCode = -1
    var isOpenRecSummary = false
    var isRecordPdfOrPrint = false
    var openUrlLsit: List<ZCOpenUrl> = ArrayList()
    var lookUpPassParamRequest: LookUpPassParamDataRequest? = null
    /**
     * Receives the outcome of each executeAsync task through postValueActionEvent, so observers
     * see false both for failure and for a null result.
     */
    val loadFormActionEvent = MutableLiveData<Boolean>()
    val subFormOnAddRowStatus = MutableLiveData<Resource<Boolean>>()
    var videoCompressionHandler: VideoCompressionHandler? = null
    var addToLookUpFieldName: String? = ""
    /**
     * Starts true, may be set from "CAN_SUPPORT_DRAFT", and is then forced to false for popup or
     * perma-link forms unless the entry type is 2.
     */
    var canSupportDraft = true
    var restorationEnabled = false
    /**
     * isUIRestoringFromSavedState is cleared in onBuildUICompleted once a restored form's UI has
     * been built, and only for the entry types listed there.
     */
    var isFormLoadedFromRestore = false
    var isUIRestoringFromSavedState = false
    /**
     * When this helper is null, loadFormAndSaveState skips saving and loadFormAndRestoreState
     * falls back to a plain load-and-save.
     */
    var formStateRestorationDBHelper: FormStateRestorationDBHelper? = null

    /**
     * Extracts intent variables to field for reference within the class.
     *
     * This function retrieves various data related to the form from the intent parameter and assigns them to the
     * respective fields for reference within the class. It performs the following actions:
     * - Retrieves relevant information from the `intent` parameter based on predefined intent keys.
     * - If the `intent` does not contain the necessary data, default values will be applied.
     * - If the `is_individual_form_flow` parameter is false, it extracts the `isAccessedComponent` flag from the intent.
     *
     * @param intent The Intent object containing form-related intent data.
     * @param is_individual_form_flow A boolean value indicating whether the form is in the "individual form flow."
     */
    fun extractIntentData(intent: Intent, is_individual_form_flow: Boolean) {

        // The entry type is read before the draft rule further down, because that rule checks it.
        zohoUser = intent.getParcelableExtra<ZOHOUser>("ZOHOUSER")
        formEntryType = intent.getIntExtra(
            "FORM_ENTRY_TYPE",
            1
        )

        // In the individual form flow the flag is not read here, so it keeps whatever value it
        // already had.
        if (!is_individual_form_flow) {
            isAccessedComponent =
                intent.getBooleanExtra("isAccessedComponent", false)
        }

        // The fallback only applies when zcComponent was assigned before this call; with neither
        // an extra nor a component, the field keeps its previous value.
        if (intent.hasExtra("zc_NextUrl")) {
            zc_nexturl_after_update =
                intent.getStringExtra("zc_NextUrl") ?: ""
        } else if (zcComponent != null) {
            zc_nexturl_after_update = zcComponent!!.getFormZCNextUrl() ?: ""
        }

        if (intent.hasExtra("zc_SaveImage")) {
            isSaveImage = intent.getBooleanExtra("zc_SaveImage", false)
        }

        // Extras guarded by hasExtra keep the field's prior value when absent, unlike the
        // unguarded reads below (ISFROMHTMLVIEW, OFFLINE_ENTRY_EDIT, isSubFormEntry,
        // RELATED_VIEW_ADD_RECORD), which reset to false each call.
        if (intent.hasExtra("ISFAILEDENTRY")) {
            intent_isFailedEntry = intent.getBooleanExtra("ISFAILEDENTRY", false)
        }

        if (intent.hasExtra("recordposition")) {
            intent_recordPosition = intent.extras!!.getInt("recordposition")
            intent_recordPositionWithDefaultMinusOne = intent.getIntExtra(
                "recordposition",
                -1
            )
        }

        // One extra feeds both ids; for example, "RECORDLINKID" = "42" sets both to "42", while an
        // absent extra leaves them at "-1" and "0".
        if (intent.hasExtra("RECORDLINKID")) {
            recordID_fromIntent =
                intent.extras!!.getString("RECORDLINKID", "-1")
            offlineRecordID_fromIntent =
                intent.extras!!.getString("RECORDLINKID", "0")
        }

        if (intent.hasExtra("VIEW_LINK_NAME")) {
            intent_view_link_name = intent.extras!!.getString("VIEW_LINK_NAME", "")
        }

        if (intent.hasExtra("FORM_LINK_NAME")) {
            intent_form_link_name = intent.extras!!.getString("FORM_LINK_NAME", "")
        }

        if (intent.hasExtra("BLUEPRINT_LINK_NAME")) {
            intent_blueprint_link_name =
                intent.extras!!.getString("BLUEPRINT_LINK_NAME", "")
        }

        if (intent.hasExtra("BLUEPRINT_TRANSITION_LINK_NAME")) {
            intent_blueprint_transition_link_name = intent.extras!!.getString(
                "BLUEPRINT_TRANSITION_LINK_NAME",
                ""
            )
        }

        if (intent.hasExtra("ZC_FORM_TYPE")) {
            intent_zc_form_type = intent.getIntExtra(
                "ZC_FORM_TYPE",
                1
            )
        }

        if (intent.hasExtra("CAN_SUPPORT_DRAFT")) {
            canSupportDraft = intent.getBooleanExtra("CAN_SUPPORT_DRAFT", true)
        }

        if (intent.hasExtra("openAsPopup")) {
            isOpenedAsPopup = intent.getBooleanExtra("openAsPopup", false)
        }

        // Used only for the draft rule below and not stored.
        val isPermaLinkForm: Boolean = if (intent.hasExtra("IS_PERMA_URL")) {
            intent.getBooleanExtra("IS_PERMA_URL", false)
        } else {
            false
        }

        // Example: a popup opened with entry type 1 loses draft support even if CAN_SUPPORT_DRAFT
        // was true, while the same popup with entry type 2 keeps the extra's value.
        if ((isOpenedAsPopup || isPermaLinkForm) && formEntryType != 2) {
            canSupportDraft = false
        }

        isFromHtmlView = intent.getBooleanExtra("ISFROMHTMLVIEW", false)

        // This method only ever turns doSync on; a later intent without the flag does not turn it
        // off.
        if (intent.hasExtra("ISFROMSECTION") && intent.extras!!.getBoolean(
                "ISFROMSECTION",
                false
            )
        ) {
            doSync = true
        }
        isOfflineEntryEdit = intent.getBooleanExtra("OFFLINE_ENTRY_EDIT", false)

        // Sets a process-wide flag in ZCBaseUtil; nothing in this class clears it.
        if (intent.hasExtra("IS_OFFLINE_ENTRIES_UNSYNCED") && intent.extras!!.getBoolean(
                "IS_OFFLINE_ENTRIES_UNSYNCED", false
            )
        ) {
            ZCBaseUtil.setinOfflineRecordEdit(true)
        }
        if (intent.hasExtra("AddToLookUpFieldName")) {
            addToLookUpFieldName =
                intent.getStringExtra("AddToLookUpFieldName")
        }

        // The extra is removed after reading, so a repeated call with the same intent finds no
        // extra and keeps the request already stored.
        if (intent.hasExtra("LookUpPassParamBundle")) {
            lookUpPassParamRequest =
                intent.getParcelableExtra("LookUpPassParamBundle")
            intent.removeExtra("LookUpPassParamBundle")
        }
        // Calendar values are passed to getFormForAddRecord for entry type 2 and are null when the
        // extras are absent.
        calSelectedStartDate = intent.getStringExtra("CAL_SELECTED_STARTDATE")
        calSelectedEndDate = intent.getStringExtra("CAL_SELECTED_ENDDATE")
        val cal_group_fieldname_extra =
            intent.getStringArrayExtra("CAL_GROUPED_FIELD_LINK_NAMES")
        val cal_group_value_extra =
            intent.getStringArrayExtra("CAL_GROUPED_FIELD_VALUES")
        // Names and values are paired by index only when both arrays exist and have the same
        // length; for example, names [a, b] with values [x] build nothing and leave
        // calGroupedFieldParams unchanged.
        if (cal_group_fieldname_extra != null && cal_group_value_extra != null) {
            if (cal_group_fieldname_extra.size == cal_group_value_extra.size) {
                calGroupedFieldParams = ArrayList()
                for (i in cal_group_fieldname_extra.indices) {
                    calGroupedFieldParams!!.add(
                        BasicNameValuePair(
                            cal_group_fieldname_extra[i],
                            cal_group_value_extra[i]
                        )
                    )
                }
            }
        }
        calStartDateField = intent.getStringExtra("START_DATE_FIELD")
        calEndDateField = intent.getStringExtra("END_DATE_FIELD")
        isSubFormEntry = intent.getBooleanExtra("isSubFormEntry", false)
        isRelatedViewAddRecord =
            intent.getBooleanExtra("RELATED_VIEW_ADD_RECORD", false)
    }

    /**
     * Fetches the section list of the application when the app is accessed for a specific component.
     *
     * If `isAccessedComponent` is set and an application is available, the section list is requested so that it is
     * available for the following steps. The fetched list itself is not returned.
     */
    suspend fun checkIsAccessedComponent() {
        if (isAccessedComponent) {
            val zcApplication = getZCApplication()
            if (zcApplication != null) {
                // The returned section list is discarded; the call is made only so that the data
                // is fetched, with the network state taken at this moment.
                ZOHOCreator.getSectionListRevamped(
                    zcApplication,
                    ZCBaseUtil.isNetworkAvailable(getApplication<Application>()),
                    true
                )
            }
        }
    }

    /**
     * Builds AsyncProperties from the view model's loader fields and then hands off to the
     * two-argument overload, so state must already hold the wanted task code.
     */
    fun startCoroutineTask(fragmentContext: FormFragment) {
        startCoroutineTask(asyncProperties(fragmentContext) {
            setProgressbarId(this@FormViewModel.progressBarId)
            setNetworkErrorId(this@FormViewModel.reloadPageId)
            setShowCrouton(this@FormViewModel.isShowCrouton)
            // Only a load (state 100) gets a retry action; for example, a failed submit (101)
            // shows an error alert instead of a reload option.
            retryFun = (if (this@FormViewModel.state == 100) {
                {
                    retryFormLoad(fragmentContext)
                }
            } else {
                null
            })
            if (this@FormViewModel.state == 101) {
                setShowAlertDialogForErrorOccurredCase(true)
            }
        }, fragmentContext)
    }

    /**
     * Resets to the load state and content loader before restarting, so a retry after a failed
     * submit reloads the form rather than resubmitting it.
     */
    private fun retryFormLoad(fragmentContext: FormFragment) {
        fragmentContext.hideReloadLayout()
        state = 100
        isShowCrouton = false
        ZCBaseUtil.setLoaderType(ZCBaseUtil.CONTENT_LOADER)
        startCoroutineTask(fragmentContext)
    }

    /**
     * Executes different coroutine tasks based on the current state of the process.
     *
     * This function is responsible for orchestrating different tasks depending on the current `state` of the process.
     * It handles a variety of tasks, such as loading forms, submitting forms, executing actions, managing loaders,
     * and handling various other actions based on the state and parameters.
     *
     * @param asyncProperty The AsyncProperties object associated with the task.
     * @param fragmentContext The FormFragment representing the current fragment associated with the task.
     */
    fun startCoroutineTask(asyncProperty: AsyncProperties, fragmentContext: FormFragment) {
        // Codes not listed below start no task and post no event.
        when (state) {

            // Case for loading a form
            100 -> {
                loadForm(asyncProperty, fragmentContext)
            }

            101 -> {
                submitForm(asyncProperty, fragmentContext)
            } // Case for loading a form for offline record editing
            113 -> {
                loadFormForOfflineRecordEdit(asyncProperty)
            }

            // States 105, 116 and 117 show the action loader with the shared loader text before
            // changing sub form rows or running on-user-input logic.
            105 -> {
                asyncProperty.setLoaderType(
                    ZCBaseUtil.ACTION_LOADER
                )
                asyncProperty.setLoaderText(
                    ZCBaseUtil.getLoaderText()
                )
                viewModelScope.launch {
                    startAddSubFormRow(
                        fragmentContext, asyncProperty
                    )
                }
            }

            116 -> {
                asyncProperty.setLoaderType(
                    ZCBaseUtil.ACTION_LOADER
                )
                asyncProperty.setLoaderText(
                    ZCBaseUtil.getLoaderText()
                )
                viewModelScope.launch {
                    startDeleteSubFormRow(
                        fragmentContext, asyncProperty
                    )
                }
            }

            117 -> {
                asyncProperty.setLoaderType(
                    ZCBaseUtil.ACTION_LOADER
                )
                asyncProperty.setLoaderText(
                    ZCBaseUtil.getLoaderText()
                )
                subFormOnAddRowAndOnUserInput(fragmentContext, asyncProperty)
            }

            // For 118, 109, 110/119 and 108 the work runs inside executeAsync, and its Boolean
            // result, or null, is posted as the action event once it finishes.
            118 -> {
                viewModelScope.launch {
                    val result = executeAsync(
                        applicationInstance,
                        asyncProperty
                    ) { updateGeoCoordinates() }
                    postValueActionEvent(result)
                }
            }


            109 -> {
                viewModelScope.launch {
                    val result = executeAsync(
                        applicationInstance,
                        asyncProperty
                    ) { deleteSectionsListFile() }
                    postValueActionEvent(result)
                }
            }

            110, 119 -> {
                viewModelScope.launch {
                    val result = executeAsync(
                        applicationInstance,
                        asyncProperty
                    ) { loadOnLoadInputScan(fragmentContext) }
                    postValueActionEvent(result)
                }
            }

            108 -> {
                viewModelScope.launch {
                    val result = executeAsync(
                        applicationInstance,
                        asyncProperty
                    ) { deletePersonalAppFiles() }
                    postValueActionEvent(result)
                }
            }

            // Drafts run with the action loader and show an error alert on failure; the save
            // itself (122) is set up in saveDraft.
            121 -> {
                asyncProperty.setLoaderType(
                    ZCBaseUtil.ACTION_LOADER
                )
                asyncProperty.setLoaderText(
                    ZCBaseUtil.getLoaderText()
                )
                asyncProperty.setShowAlertDialogForErrorOccurredCase(
                    true
                )
                viewModelScope.launch {
                    executeAsyncDraft(
                        fragmentContext, asyncProperty
                    )
                }
            }

            122 -> saveDraft(asyncProperty, fragmentContext)
        }
    }

    /**
     * Posts the action event state to a LiveData object.
     *
     * This function takes a boolean parameter `isActionCompleted`, which represents the result of an action event
     * and posts it to the `loadFormActionEvent` LiveData object. If `isActionCompleted` is non-null, its value will
     * be posted to the LiveData; if it's null, the default value of `false` will be posted. The `postValue` method is
     * used to update the LiveData value on any thread.
     *
     * @param isActionCompleted A boolean value representing the result of an action event, or null if no event has occurred.
     * @see LiveData.postValue
     */
    fun postValueActionEvent(isActionCompleted: Boolean?) {
        loadFormActionEvent.postValue(isActionCompleted ?: false)
    }

    /**
     * Loads the form using AsyncProperties and handles its execution.
     *
     * This function runs `loadFormAction()` with the provided AsyncProperties. If the loaded form contains CRM fields
     * and the CRM scope needs enhancement, it calls `enhanceCrmScope()`. Otherwise, it posts a value to
     * `loadFormActionEvent` indicating if the action is completed. When an add-to-lookup form with passed parameters
     * could not be loaded, the passed rich text files are cleared.
     *
     * @param asyncProperties     The AsyncProperties object containing configuration options for the coroutine task.
     * @param fragmentContext The FormFragment object representing the context of the form fragment.
     */

    fun loadForm(
        asyncProperties: AsyncProperties,
        fragmentContext: FormFragment
    ) {

        viewModelScope.launch {
            // The load runs through executeAsync, which applies the loader and error settings from
            // asyncProperties; its result may be null.
            val isActionCompleted = executeAsync(
                applicationInstance,
                asyncProperties
            ) { loadFormState() }
            // The CRM branch needs a form with a CRM field and an OAuth helper that reports the
            // two CRM read scopes as needing enhancement; with no helper, the safe call yields
            // null, which is not true, so the event is posted directly.
            if (loadedForm != null && loadedForm!!.hasCrmField && ZOHOCreator.getZCOAuthHelper()
                    ?.isEnhanceTokenNeeded("ZohoCRM.modules.READ,ZohoCRM.users.READ") == true
            ) {
                // In this branch the event is not posted here; the token helper receives
                // isActionCompleted instead.
                enhanceCrmScope(isActionCompleted, fragmentContext)
            } else {
                postValueActionEvent(isActionCompleted)
            }
            // For add-to-lookup forms with passed parameters, a null or false result removes the
            // rich text files that were handed in, after the event has been posted.
            if (formEntryType == 5) {
                if (isActionCompleted == null || !isActionCompleted) {
                    if (lookUpPassParamRequest != null) {
                        // Delete the passed rich text files when the form could not be loaded
                        val context = fragmentContext.requireContext()
                        clearLookupPassParamRichTextFileDirectory(context)
                    }
                }
            }
        }
    }

    /**
     * Loads without restoring and, when a restoration helper exists, stores a snapshot of the
     * form's fields; the form is returned whether or not it was saved.
     */
    internal suspend fun loadFormAndSaveState(): ZCForm? {
        var loadedForm = loadForm(false)
        loadedForm?.let {
            formStateRestorationDBHelper?.saveForm(it.getFields())
        }
        return loadedForm
    }

    /**
     * Restores only when both a helper and a saved state exist; otherwise it loads fresh and saves
     * a new snapshot, so the next restore has something to apply.
     */
    internal suspend fun loadFormAndRestoreState(): ZCForm? {
        val savedStateList =
            formStateRestorationDBHelper?.getSaveState() ?: return loadFormAndSaveState()
        val loadedForm = loadForm(true)
        loadedForm?.let {
            FormStateRestorationUtil.applySavedStateToForm(
                it,
                savedStateList,
                applicationInstance
            )
        }
        return loadedForm
    }

    /**
     * Picks the fetch call by formEntryType; any type without a branch here, such as 4, returns
     * null and skips focusing.
     */
    internal suspend fun loadForm(isRestoring: Boolean): ZCForm? {
        var zcForm: ZCForm? = null

        when (formEntryType) {
            1 -> {
                zcForm = ZOHOCreatorFormUtil.getSelectedForm(
                    zcComponent!!, ZCBaseUtil.isNetworkAvailable(applicationInstance), isRestoring
                )
            }

            2 -> {
                zcForm = ZOHOCreatorFormUtil.getFormForAddRecord(
                    zcComponent!!,
                    calSelectedStartDate,
                    calStartDateField,
                    calSelectedEndDate,
                    calEndDateField,
                    calGroupedFieldParams,
                    intent_view_link_name,
                    ZCBaseUtil.isNetworkAvailable(applicationInstance),
                    isRestoring
                )
            }

            5 -> {
                // Type 5 takes the lookup field from the shared user object "LOOKUP_FIELD" and
                // ignores zcComponent; the fetch calls below fill lookUpField.lookupForm, which is
                // then read instead of a return value.
                val lookUpField = ZCBaseUtil.getUserObject(
                    "LOOKUP_FIELD"
                ) as ZCField
                val passedRequest = lookUpPassParamRequest
                if (passedRequest == null) {
                    ZOHOCreatorFormUtil.getFormForAddToLookup(
                        lookUpField
                    )
                } else {
                    //Data available in passedRequest
                    ZOHOCreatorFormUtil.getFormForAddToLookupWithPassParam(lookUpField,
                        passedRequest.resultHashMap,
                        passedRequest.lookUpQueryString
                    )
                }
                zcForm = lookUpField.lookupForm!!
            }

            // Types 3 and 6 edit a record, using the open-URL record id when openurleditRecord is
            // set and the intent's id otherwise.
            3, 6 -> {
                var record_id: String = recordID_fromIntent

                if (openurleditRecord) {
                    record_id = openurl_edit_record_id
                }
                zcForm = ZOHOCreatorFormUtil.getFormForEditRecord(
                    zcComponent!!, record_id, intent_view_link_name,
                    ZCBaseUtil.isNetworkAvailable(applicationInstance), isRestoring
                )
            }

            // The blueprint loaders (7 and 8) take no isRestoring flag, unlike types 1, 2, 3 and
            // 6.
            7 -> {
                zcForm = ZOHOCreatorFormUtil.getFormForBlueprintAddRecord(
                    zcComponent!!,
                    recordID_fromIntent,
                    intent_view_link_name,
                    intent_blueprint_link_name,
                    intent_blueprint_transition_link_name,
                    ZCBaseUtil.isNetworkAvailable(applicationInstance)
                )
            }

            8 -> {
                zcForm = ZOHOCreatorFormUtil.getFormForBlueprintEditRecord(
                    zcComponent!!,
                    recordID_fromIntent,
                    intent_view_link_name,
                    intent_blueprint_link_name,
                    intent_blueprint_transition_link_name,
                    ZCBaseUtil.isNetworkAvailable(applicationInstance)
                )
            }
        }
        // Focuses the first field only when a form was obtained, passing isRestoring along.
        if (zcForm != null) {
            ZOHOCreatorFormUtil.focusToFirstField(zcForm, isRestoring)
        }
        return zcForm
    }

    /**
     * Enhances the CRM Scope for the current form.
     *
     * This function requests the CRM scope through the OAuth helper, if one is available. The token helper passed
     * along handles the result using the Action Completed argument.
     *
     * @param isActionCompleted A flag indicating whether the action has been completed.
     * @param fragmentContext The FormFragment instance representing the current form.
     */
    private fun enhanceCrmScope(
        isActionCompleted: Boolean?,
        fragmentContext: FormFragment
    ) {
        // An empty holder for a dialog, passed to the token helper together with this view model
        // and the load result.
        val progressDialogRef = Ref.ObjectRef<AlertDialog?>()

        // With no OAuth helper, no enhancement request is made.
        val zcoAuthHelper = ZOHOCreator.getZCOAuthHelper()
        zcoAuthHelper?.enhanceToken(
            EnhanceCrmScopeTokenHelper(
                progressDialogRef,
                fragmentContext,
                this,
                isActionCompleted
            ),
            "ZohoCRM.modules.READ,ZohoCRM.users.READ"
        )
    }

    /**
     * Clears the files directory specified for the path within the given context.
     *
     * This function clears the contents of the files directory specified by the file path obtained from the
     * [ZCBaseUtil.getInternalStorageFilePathForLookupPassParamRichTextFiles] method using the provided [context].
     * The files directory is cleared by calling [ZCBaseUtil.deleteFilesInFolder], which deletes all files within
     * the specified directory.
     *
     * @param context The context used to obtain the internal storage file path.
     */
    private fun clearLookupPassParamRichTextFileDirectory(context: Context) {
        // The directory path is the files directory string with the relative lookup rich text path
        // appended directly, with no separator added here.
        ZCBaseUtil.deleteFilesInFolder(File(ZOHOCreator.getFilesDir() + ZCBaseUtil.getInternalStorageFilePathForLookupPassParamRichTextFiles(context)))
    }

    /**
     * Prepares the submit run: it consumes retainActionLoader, keeps the loader on screen after
     * the task (dismiss false) and uses the submit loader before launching the suspend overload.
     */
    private fun submitForm(
        asyncProperties: AsyncProperties, fragmentContext: FormFragment
    ) {
        if (retainActionLoader) {
            retainActionLoader = false
            asyncProperties.setShowLoading(
                retainActionLoader
            )
        }
        asyncProperties.setDismissLoading(false)
        asyncProperties.setLoaderType(ZCBaseUtil.SUBMIT_LOADER)
        asyncProperties.setLoaderText(
            ZCBaseUtil.getLoaderText()
        )
        viewModelScope.launch {
            submitForm(fragmentContext, asyncProperties)
        }
    }

    /**
     * Same setup as submitForm, plus an error alert on failure, and it then launches the suspend
     * saveDraft overload.
     */
    private fun saveDraft(
        asyncProperties: AsyncProperties, fragmentContext: FormFragment
    ) {
        if (retainActionLoader) {
            retainActionLoader = false
            asyncProperties.setShowLoading(
                retainActionLoader
            )
        }
        asyncProperties.setDismissLoading(false)
        asyncProperties.setLoaderType(ZCBaseUtil.SUBMIT_LOADER)

        asyncProperties.setLoaderText(
            ZCBaseUtil.getLoaderText()
        )
        asyncProperties.setShowAlertDialogForErrorOccurredCase(true)
        viewModelScope.launch {
            saveDraft(fragmentContext, asyncProperties)
        }
    }

    /**
     * Launches the top-level function imported under the alias subFormOnAddRowAndOnUserInputBody
     * in viewModelScope.
     */
    fun subFormOnAddRowAndOnUserInput(
        fragmentContext: FormFragment, asyncProperties: AsyncProperties
    ) {
        viewModelScope.launch {
            subFormOnAddRowAndOnUserInputBody(
                fragmentContext, asyncProperties
            )
        }
    }

    /**
     * Each call returns a new LiveData that only the launched deletion updates, so callers must
     * observe the returned instance and not a shared field.
     */
    fun subFormOnDeleteRow(baseSubFormField: ZCField): LiveData<Resource<Boolean>> {
        val updateStatus = MutableLiveData<Resource<Boolean>>()
        val asyncProperties = asyncProperties(this) {
            setLoaderType(ZCBaseUtil.ACTION_LOADER)
            // The loader text is the localized loading label with "..." appended.
            setLoaderText(applicationInstance.getString(R.string.ui_label_loading) + "...")
        }
        viewModelScope.launch {
            subFormOnDeleteRow(
                updateStatus, asyncProperties, baseSubFormField
            )
        }
        return updateStatus
    }

    /**
     * Only address fields that capture geo coordinates are handled, and only when the value is
     * flagged as needing a lookup, so repeated calls do not geocode again.
     */
    fun setGeoCoordinates(addressField: ZCField?) {
        if (addressField != null && addressField.type == ZCFieldType.ADDRESS && addressField.isCaptureGeoCoordinates) {
            var addressRecordVALUE: ZCRecordValueNew<*>? = addressField.recordValueNew
            // A sub form address uses changedRecordValue, which must hold the edited row's address
            // value at this point.
            if (addressField.isSubformField) {
                // For Address within Sub Form fields
                addressRecordVALUE = changedRecordValue
            }
            if (addressRecordVALUE != null) {
                val addressRecordValue = addressRecordVALUE as AddressRecordValue?
                if (addressRecordValue!!.isLatLngFetchNeeded) {
                    val addressFieldValue = addressRecordValue.fieldValue
                    val latLng =
                        ZCBaseUtil.getLatLongFromGeocoder(addressFieldValue)
                    // Adjustable-location fields are marked for rebuild whenever a lookup runs,
                    // even when no coordinates come back.
                    if (addressField.isAdjustLocation) {
                        addressField.isRebuildRequired = true
                    }
                    // An empty geocoder result clears both coordinates.
                    if (latLng!!.isEmpty()) {
                        addressRecordValue.latitude = "" // No I18N
                        addressRecordValue.longitude = "" // No I18N

                    } else {
                        // The geocoder string is split on ", "; for example, "12.5, 77.25" gives
                        // latitude "12.5" and longitude "77.25".
                        val lat_lng = latLng.split(", ") // No I18N
                        addressRecordValue.latitude = lat_lng[0]
                        addressRecordValue.longitude = lat_lng[1]
                    }
                    // Clearing both flags marks the value as processed until the address is edited
                    // again.
                    addressRecordValue.isValueChanged = false
                    addressRecordValue.isLatLngFetchNeeded = false
                }
            }
        }
    }

    /**
     * Runs the suspend offline loader through executeAsync and posts its result as the action
     * event.
     */
    fun loadFormForOfflineRecordEdit(asyncProperty: AsyncProperties) {
        viewModelScope.launch {
            val isActionCompleted = executeAsync(
                applicationInstance,
                asyncProperty
            ) { loadFormForOfflineRecordEdit() }
            postValueActionEvent(isActionCompleted)
        }
    }

    /**
     * Fills loadedForm, which must already be set, with a stored offline record. It restores the
     * saved geo location, resets hidden and disabled states, then binds each form field to the
     * record value with the same field name. Sub form values hold comma-separated row ids, and
     * each id is read from its own table. With isFailedEntry, any selected single-file value is
     * queued as a failed upload.
     */
    internal fun constructFormForOfflineEdit(
        isFailedEntry: Boolean,
        zcRecord: ZCRecordForm
    ) {
        val record = zcRecord!!
        val values = record.getValues()
        val zcForm = loadedForm

        val fields: List<ZCField> = zcForm!!.getFields()
        val dbHelper = ZOHOCreator.getRecordDBHelper()
        val appLname: String = zcForm.getAppLinkName()
        val appOwner: String = zcForm.getAppOwner()
        val comp_lname: String = zcForm.getComponentLinkName()
        // Records of this form are kept in a table named "zc_" + app link name + "_" + owner + "_"
        // + component link name, with REC_ID as the key column.
        var table_name = "zc_" + appLname + "_" + appOwner + "_" + comp_lname //No I18N
        val recid: String = record.recordId
        // Restore the geo location stored with the record.
        var lat_long =
            dbHelper!!.readValueFromTableBasedOnColumnValue("[$table_name]", "REC_ID", recid, "ZC_GEO_LOCATION") //No I18N
        if (lat_long != null && lat_long.isNotEmpty()) {
            // The stored location is split on a bare comma, unlike the ", " used for geocoder
            // results; for example, "12.5,77.25" gives 12.5 and 77.25.
            val lat_long_split = lat_long.split(",").toTypedArray() // No I18N
            val geoLocation = Location("") // No I18N
            geoLocation.latitude = lat_long_split[0].toDouble()
            geoLocation.longitude = lat_long_split[1].toDouble()
            zcForm!!.setGeoLocation(geoLocation)
        }

        setFieldPropertiesForOfflineEdit(
            zcForm, false, zcForm, record.recordId, zcForm.getFields()
        )
        val recordValueHelper = FormRecordValueHelperForOffline()
        // Fields are matched to record values by fieldName, and the break stops at the first
        // match, so at most one value is bound per field and fields with no stored value keep
        // their current one.
        for (field in fields) {
            for (recordValueNew in values) {
                val rvn = recordValueNew as ZCRecordValueNew<Any>
                if (field.fieldName == rvn.field.fieldName) {
                    // The stored value is pointed at the live form field so that later reads use
                    // the loaded field's properties.
                    rvn.field = field
                    if (isFailedEntry) {
                        //For failed Entry records with File type fields
                        if (ZCFieldType.isMediaFieldSingleFile(field.type)) {
                            val frv = rvn as FileRecordValue
                            if (frv.isFileSelected) {
                                (zcForm as ZCForm).addToFailedFileuploadFields(frv)
                            }
                        }
                    }
                    if (field.type == ZCFieldType.SUB_FORM) {
                        val trv = rvn as TextRecordValue
                        val fieldValue = trv.fieldValue as String?
                        if (fieldValue != null && fieldValue.isNotEmpty()) {
                            // Each row id is read from a table whose name adds the sub form's
                            // component link name to the parent table's name.
                            val sub_form_rec_ids = fieldValue.split(",") // No I18N
                            if (sub_form_rec_ids.size > 0) {
                                val subform = field.subForm!!
                                for (sub_form_rec_id in sub_form_rec_ids) {
                                    table_name =
                                        "zc_" + zcForm.getAppLinkName() + "_" + zcForm.getAppOwner() + "_" + zcForm.getComponentLinkName() + "_" + subform.getComponentLinkName() //No I18N
                                    val sub_form_rec_vals_map =
                                        dbHelper.readValueFromTableWithRecId(
                                            table_name, sub_form_rec_id
                                        )
                                    val sub_form_entry_rec_val_list =
                                        ArrayList<ZCRecordValueNew<*>>()
                                    val subformChildFields = subform.getFields()
                                    // Visibility and enabled states are reset per row from the
                                    // stored record, so the last row read decides the sub form
                                    // fields' final state.
                                    setFieldPropertiesForOfflineEdit(
                                        subform,
                                        true,
                                        zcForm,
                                        sub_form_rec_id,
                                        subform.fields
                                    )

                                    for (subform_fields in subformChildFields) {
                                        var sub_form_field_val =
                                            sub_form_rec_vals_map[subform_fields.fieldName]
                                        // A column missing from the row map is treated as an empty
                                        // value before conversion.
                                        if (sub_form_field_val == null) {
                                            sub_form_field_val = ""
                                        }
                                        var sub_form_field_rec_val =
                                            CommonOfflineUtil.getRecordValueForOfflineValue(
                                                sub_form_field_val,
                                                subform,
                                                subform_fields,
                                                recordValueHelper
                                            )
                                        // The converted choice value gets its option list from the
                                        // template field's current record value, so the row shows
                                        // the same options as a new entry.
                                        if (ZCFieldType.isChoiceField(subform_fields.type)) {
                                            val choiceRecordValue =
                                                sub_form_field_rec_val as ChoiceRecordValue<ZCChoice>
                                            choiceRecordValue.addChoices(
                                                ((subform_fields.recordValueNew) as ChoiceRecordValue<ZCChoice>).choices
                                            )
                                        }
                                        if (isFailedEntry && ZCFieldType.isMediaFieldSingleFile(
                                                subform_fields.type
                                            )
                                        ) {
                                            sub_form_field_rec_val =
                                                sub_form_field_rec_val as FileRecordValue
                                            if (sub_form_field_rec_val.isFileSelected) {
                                                (zcForm as ZCForm).addToFailedFileuploadFields(
                                                    sub_form_field_rec_val
                                                )
                                            }
                                        }
                                        sub_form_entry_rec_val_list.add(sub_form_field_rec_val)
                                        // Lookups inside a sub form use the sub form as their base
                                        // form, and the sub form records the parent field.
                                        if (subform_fields.isLookup) {
                                            // Lookup fields inside the sub form refer to the sub form as their base form.
                                            (subform as ZCForm).baseSubFormField = field
                                            sub_form_field_rec_val.field.baseForm = subform
                                            subform_fields.baseForm = subform
                                        }
                                    }
                                    // Rebuilt rows get "-1" as their record id and are appended to
                                    // the field's existing sub form entries.
                                    val sub_form_rec = ZCRecordForm(
                                        "-1",
                                        sub_form_entry_rec_val_list
                                    ) // No I18N
                                    field.addSubFormEntry(sub_form_rec)
                                }
                            }
                        }
                    }
                    // Top-level choice values copy the options, the end-of-list flag and the
                    // allow-other flag from the field's template value.
                    if (ZCFieldType.isChoiceField(field.type)) {
                        val choiceRecordValue =
                            rvn as ChoiceRecordValue<ZCChoice>
                        choiceRecordValue.addChoices((field.recordValueNew as ChoiceRecordValue<ZCChoice>).choices)
                        choiceRecordValue.isLastReachedForChoices = (field.recordValueNew as ChoiceRecordValue<ZCChoice?>).isLastReachedForChoices
                        choiceRecordValue.isAllowotherchoice = (field.recordValueNew as ChoiceRecordValue<ZCChoice?>).isAllowotherchoice
                        // For external and lookup fields, choice loading is marked as not started
                        // on the new value.
                        if (field.type == ZCFieldType.EXTERNAL_FIELD || field.isLookup()) {
                            choiceRecordValue.isLookupLoadingStarted = false
                        }
                    }
                    if (field.isLookup()) {
                        rvn.field.baseForm = zcForm as ZCForm
                        field.baseForm = zcForm as ZCForm?
                    }
                    // Replaces the field's value with the stored one; the break keeps any later
                    // values with the same name from overriding it.
                    field.recordValueNew = rvn
                    break
                }
            }
        }
    }

    /**
     * The record database returns comma-separated field link names for hidden and disabled fields.
     * All fields are first made visible (sections excepted) and enabled, and then only the listed
     * names are marked. For example, hidden "a,b" hides fields a and b. An empty string or null
     * marks nothing.
     */
    private fun setFieldPropertiesForOfflineEdit(
        zcForm: ZCForm,
        isSubform: Boolean,
        baseForm: ZCForm?,
        recordId: String,
        zcFields: List<ZCField>
    ) {
        val zcRecordDBHelper = ZOHOCreator.getRecordDBHelper()
        val hiddenFields = zcRecordDBHelper!!.getFormHiddenFieldsInRecord(
            zcForm, isSubform, baseForm, recordId
        )
        val disabledFields = zcRecordDBHelper.getFormDisabledFieldsInRecord(
            zcForm, isSubform, baseForm, recordId
        )
        var sureToHidden = true
        var sureToDisable = true
        if (hiddenFields != null && hiddenFields.length == 0) {
            sureToHidden = false
        }
        if (disabledFields != null && disabledFields.length == 0) {
            sureToDisable = false
        }

        for (zcField in zcFields) {
            // Section fields keep their current hidden state, because only non-section fields are
            // unhidden before the list is applied.
            if (zcField.type != ZCFieldType.SECTION) {
                zcField.isHidden = false
            }
            zcField.isDisabled = false
        }
        if (sureToHidden && hiddenFields != null) {
            val linkNames = hiddenFields.split(",")
            for (linkName in linkNames) {
                for (field in zcFields) {
                    if (field.fieldName == linkName) {
                        field.isHidden = true
                        break
                    }
                }
            }
        }
        if (sureToDisable && disabledFields != null) {
            val linkNames = disabledFields.split(",")
            for (linkName in linkNames) {
                for (field in zcFields) {
                    if (field.fieldName == linkName) {
                        field.isDisabled = true
                        break
                    }
                }
            }
        }
    }

    /**
     * Creates the handler lazily, at most once per view model, and only when a form is loaded and
     * reports audio or video fields.
     */
    fun initVideoCompressionHandler() {
        if (videoCompressionHandler == null && (loadedForm != null && loadedForm!!.isFormHasAudioVideoFields)) {
            videoCompressionHandler = VideoCompressionHandler.getInstance(isSubFormEntry)
        }
    }

    /**
     * After the UI is built for entry types 1, 2, 3, 5 and 6, a restored form stops counting as
     * restoring; other types keep the flag as it was.
     */
    fun onBuildUICompleted() {
        when (formEntryType) {

            1, 2, 3, 5, 6 -> {
                if (isFormLoadedFromRestore) {
                    isUIRestoringFromSavedState = false
                }
            }
        }
    }
}
