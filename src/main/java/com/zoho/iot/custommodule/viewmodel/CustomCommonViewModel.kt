/*
 * Drives a dynamic record form. It reads the module and mode from the saved navigation arguments,
 * loads a layout (and, when editing, the record) through CustomModuleRepo, and turns the layout's
 * sections into widget lists held in the UI state. Every user event arrives in handleEvent, which
 * rebuilds the affected section list immutably and writes it back with setState, often followed by
 * re-running the layout rules that show, hide or require fields. Subform rows are cloned sections
 * that share a subFormId and get ids with a "_copy" suffix from one counter. On submit the widgets
 * are validated, serialized into a nested JSON body with Gson and posted or updated, while image
 * uploads and voice transcription report their progress through separate state fields.
 */
package com.zoho.iot.custommodule.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract
import com.zoho.iot.gobalNotification.global_banner_ui.RefreshTriggerEventController
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.repos.CustomModuleRepo
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONObject
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.custommodule.custommodulemodel.CheckBoxCustom
import com.zoho.iot.custommodule.custommodulemodel.DateCustom
import com.zoho.iot.custommodule.custommodulemodel.EmailText
import com.zoho.iot.custommodule.custommodulemodel.LookUpCustom
import com.zoho.iot.custommodule.custommodulemodel.LookUpFieldData
import com.zoho.iot.custommodule.custommodulemodel.MultiLineText
import com.zoho.iot.custommodule.custommodulemodel.MultiSelectCustom
import com.zoho.iot.custommodule.custommodulemodel.NumberDecimalText
import com.zoho.iot.custommodule.custommodulemodel.NumberLongIntegerText
import com.zoho.iot.custommodule.custommodulemodel.NumberPercentageText
import com.zoho.iot.custommodule.custommodulemodel.NumberText
import com.zoho.iot.custommodule.custommodulemodel.PhoneText
import com.zoho.iot.custommodule.custommodulemodel.PickListCustom
import com.zoho.iot.custommodule.custommodulemodel.SectionData
import com.zoho.iot.custommodule.custommodulemodel.SingleLineText
import com.zoho.iot.custommodule.custommodulemodel.TimeAndDateCustom
import com.zoho.iot.custommodule.custommodulemodel.TimeCustom
import com.zoho.iot.custommodule.custommodulemodel.TimePickerModel
import com.zoho.iot.custommodule.custommodulemodel.UrlText
import com.zoho.iot.custommodule.custommodulemodel.ZIotCustom
import com.zoho.iot.custommodule.custommodulemodel.ZIotImageUpload
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField
import java.util.Locale
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.nl.languageid.LanguageIdentification
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.TranslatorOptions
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract.CustomModuleState
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract.CustomModuleUiState
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract.LookUpDataState
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract.TranscriptionState
import com.zoho.iot.custommodule.custommodulemodel.MapDependencyData
import dagger.hilt.android.lifecycle.HiltViewModel
import com.zoho.iot.custommodule.getLayoutData
import com.zoho.iot.custommodule.getLayoutRuleModel
import com.zoho.iot.custommodule.custommodulemodel.LookUpFieldApiModel
import com.zoho.iot.custommodule.layoutrule.Action
import com.zoho.iot.custommodule.layoutrule.Value
import com.zoho.iot.custommodule.layoutrule.validateConditionValue
import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import com.zoho.iot.custommodule.getLookUpDataParse
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract.Effect
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract.Event
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import android.util.Patterns
import java.time.ZoneId

/**
 * Hilt-injected view model for the create and edit form screens. All form content lives in
 * uiState.customModuleState, and most handlers do nothing when that state is not Success, so
 * events that arrive while loading or after an error are dropped.
 */
@HiltViewModel
class CustomCommonViewModel @Inject constructor(
    internal var customRepo: CustomModuleRepo,
    savedStateHandle: SavedStateHandle
) :
    BaseViewModel<CustomModuleContract.Event, CustomModuleContract.Effect, CustomModuleContract.CustomModuleUiState>() {

    /**
     * Module id sent with layout, submit and lookup requests; set once in init from the navigation
     * arguments.
     */
    private var moduleId: String = ""
    /**
     * The module name is both the top-level key of the submitted JSON body and an argument of the
     * layout, submit and update requests.
     */
    var moduleName: String = ""
    /**
     * "edit" selects the edit layout, the update request and the explicit clearing of emptied
     * fields; any other value is treated as create.
     */
    var viewMode: String = ""
    private var moduleTitle: String = ""
    /**
     * Id of the record being edited. It is used to load the record, as "id" in the submitted body
     * and in the update call, and it is empty in create mode.
     */
    private var recordId: String = ""
    /**
     * Id of the connected client; passed to lookup requests and used with clientName to prefill
     * the client lookup field.
     */
    private var clientId: String = ""
    private var clientName: String = ""
    /**
     * Api name of the lookup field that refers to the client; when it is empty, no lookup is
     * prefilled or locked.
     */
    private var clientApiName: String = ""
    /**
     * Shared counter for the "_copy" suffix of subform row ids. It starts at 1, grows with each
     * row created in prefillFormData, addDuplicateSubForm and addSubFormWithData, and never
     * shrinks. Example: after prefill makes rows _copy1 and _copy2 it reads 3, so the next added
     * row is _copy3.
     */
    private var copyCount: Int = 1

    /**
     * Runs once per view model. It reads the arguments, sets the title and starts the first load,
     * then keeps listening for global refresh events for the lifetime of viewModelScope.
     */
    init {
        // The navigation argument is a JSON string; toString() turns whatever type was stored into
        // text before parsing, and any missing key then becomes an empty string through optString.
        val dataString = savedStateHandle.get<Any>("CustomFormData").toString()
        val dataObject = JSONObject(dataString)
        moduleName = dataObject.optString("moduleName")
        viewMode = dataObject.optString("viewMode")
        moduleId = dataObject.optString("moduleId")
        moduleTitle = dataObject.optString("moduleTitle")
        recordId = dataObject.optString("recordId")
        clientId = dataObject.optString("clientId")
        clientName = dataObject.optString("clientName")
        clientApiName = dataObject.optString("clientApiName")
        // Title for the top bar. For example, moduleTitle "Asset" gives "Edit Asset" in edit mode
        // and "New Asset" otherwise.
        val hyphen = if (viewMode == "edit") {
            "Edit $moduleTitle"
        } else {
            "New $moduleTitle"
        }


        // The mode and title are stored before the request starts, so the screen can show them
        // while the layout is still Loading.
        setState {
            copy(
                title = hyphen,
                viewMode = viewMode,
                clientViewName = this@CustomCommonViewModel.clientName
            )
        }
        // Starts its own coroutine and returns at once, so init does not wait for the network.
        getMainFormApiCall()
        // Re-run the main form request whenever a global refresh is triggered
        viewModelScope.launch {
            // collectLatest cancels the block of a previous event when a new one arrives. The
            // block only launches getMainFormApiCall and returns, so each event still starts a
            // full form load.
            RefreshTriggerEventController.events.collectLatest {
                getMainFormApiCall()
            }
        }

    }

    /**
     * Starting state before any response: customModuleState is Loading with an empty list, the
     * submit dialog is Idle and the client name is blank until init overwrites the title, mode and
     * client name.
     */
    override fun createInitialState(): CustomModuleContract.CustomModuleUiState {
        return CustomModuleContract.CustomModuleUiState(
            "",
            "",
            CustomModuleContract.CustomModuleState.Loading,
            mutableListOf(),
            false,
            null,
            CustomModuleContract.SubmitFormState.Idle,
            clientViewName = ""
        )
    }

    /**
     * Single entry point for UI events. Most branches follow one pattern: take the Success section
     * list, map only the section whose sectionId matches and, inside it, only the widget whose id
     * matches, then store the new list. Sections and widgets that do not match are passed through
     * as the same objects.
     */
    override suspend fun handleEvent(events: CustomModuleContract.Event) {
        when (events) {
            is CustomModuleContract.Event.OnTimeChangeWidgetData -> {
                // Field value changes from the UI. The changed widget gets the new value and loses
                // any validation error shown by the last submit.
                val dataState = uiState.value.customModuleState
                when (dataState) {

                    is CustomModuleContract.CustomModuleState.Success -> {
                        // Only the section named by the event is searched, so the same field id in
                        // another subform row is left untouched.
                        val updatedList = dataState.data.map { data ->
                            if (data.sectionId == events.sectionId) {
                                val updatedSectionUiList = data.sectionUiList.map { item ->
                                    if (item.id == events.data.id) {
                                        // The when covers every widget type, so adding a new
                                        // ZIotCustom subclass requires a branch here.
                                        when (item) {
                                            is CheckBoxCustom -> {
                                                item.copy(
                                                    fieldValue = events.fieldValue,
                                                    showError = false,
                                                    showErrorMessage = ""
                                                )
                                            }

                                            is PickListCustom -> {
                                                // A chosen picklist option closes the dropdown and
                                                // also stores the option's colour as the text
                                                // background.
                                                item.copy(
                                                    fieldValue = events.fieldValue,
                                                    textBackgroundColor = events.colorCode,
                                                    isShowDropDown = false,
                                                    showError = false,
                                                    showErrorMessage = ""
                                                )
                                            }

                                            is LookUpCustom -> {
                                                // For lookups the event's colorCode carries the
                                                // chosen record's id. It goes into the second
                                                // LookUpFieldData argument, the same slot that
                                                // prefillClientLookupData fills with the client id
                                                // and that the submit reads back as
                                                // lookupApiData.id.
                                                item.copy(
                                                    fieldValue = events.fieldValue,
                                                    isShowDropDown = false,
                                                    lookupApiData = LookUpFieldData(
                                                        events.fieldValue,
                                                        events.colorCode
                                                    ),
                                                    showError = false,
                                                    showErrorMessage = ""
                                                )
                                            }

                                            is MultiSelectCustom -> {
                                                item.copy(
                                                    fieldValue = events.fieldValue,
                                                    showError = false,
                                                    showErrorMessage = ""
                                                )
                                            }

                                            is TimeCustom -> {
                                                // Time and date widgets only accept an empty value
                                                // here, which clears them. Non-empty times and dates
                                                // are set through SetTimeDialog instead, so the item
                                                // is returned unchanged.
                                                if (events.fieldValue.isEmpty()) {
                                                    item.copy(
                                                        fieldValue = "",
                                                        actualValue = 0L,
                                                        isShowTimePicker = false,
                                                        timePickerData = TimePickerModel(0, 0),
                                                        showError = false,
                                                        showErrorMessage = ""
                                                    )
                                                } else {
                                                    item
                                                }

                                            }
                                            is DateCustom -> {
                                                // Clearing a date also zeroes dateInLong, which is
                                                // the value the submit turns into the "yyyy-MM-dd"
                                                // text.
                                                if (events.fieldValue.isEmpty()) {
                                                    item.copy(
                                                        fieldValue = "",
                                                        isShowDataPicker = false,
                                                        dateInLong = 0L,
                                                        showError = false,
                                                        showErrorMessage = ""
                                                    )
                                                } else {
                                                    item
                                                }
                                            }

                                            is TimeAndDateCustom -> {
                                                // Date-time values arrive as ISO text. An empty
                                                // value clears both the display text and
                                                // actualValue; any other value is reparsed so that
                                                // actualValue is stored with seconds.
                                                if (events.fieldValue.isEmpty()) {
                                                    item.copy(
                                                        fieldValue = "",
                                                        actualValue = "",
                                                        isShowDateAndTimeDatePicker = false,
                                                        showError = false,
                                                        showErrorMessage = ""
                                                    )
                                                } else {
                                                    // Display patterns come from the stored user
                                                    // preferences, with the shown defaults when none are
                                                    // stored.
                                                    val timePattern =
                                                        Prefs.getString("time_format", "hh:mm a")
                                                    val datePattern =
                                                        Prefs.getString(
                                                            "date_pattern",
                                                            "LLL dd, yyyy"
                                                        )

                                                    try {
                                                        // The parser below accepts minutes only, minutes
                                                        // plus seconds, or seconds plus up to nine fraction
                                                        // digits, all without a zone.
                                                        val input = events.fieldValue

                                                        // Accept ISO date-time with optional seconds and optional fractional seconds
                                                        val formatter = DateTimeFormatterBuilder()
                                                            .appendPattern("yyyy-MM-dd'T'HH:mm")
                                                            .optionalStart()
                                                            .appendPattern(":ss")
                                                            .optionalEnd()
                                                            .optionalStart()
                                                            .appendFraction(
                                                                ChronoField.NANO_OF_SECOND,
                                                                0,
                                                                9,
                                                                true
                                                            )
                                                            .optionalEnd()
                                                            .toFormatter()

                                                        // The value is parsed as a LocalDateTime, so no time
                                                        // zone shift is applied in either direction.
                                                        val dateTime = LocalDateTime.parse(input, formatter)

                                                        // actualValue is normalised to seconds precision. An
                                                        // input ending in "T14:30" is kept as
                                                        // "...T14:30:00", and any fraction is dropped.
                                                        val navDateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
                                                        val navDate = dateTime.format(navDateFormatter)

                                                        // The date and time patterns are joined with a bare
                                                        // comma, so with the defaults the display has the
                                                        // shape "LLL dd, yyyy,hh:mm a" with no space after
                                                        // the comma.
                                                        val displayFormatter = DateTimeFormatter.ofPattern("$datePattern,$timePattern")
                                                        val displayDate = dateTime.format(displayFormatter)

                                                        item.copy(
                                                            fieldValue = displayDate,
                                                            actualValue = navDate,
                                                            showError = false,
                                                            showErrorMessage = ""
                                                        )
                                                    } catch (e: Exception) {
                                                        // A value that does not parse is kept as typed in
                                                        // both fields rather than rejected, so a later
                                                        // submit sends it as it is.
                                                        Log.e("DateTimeData", "TimeAndDateCustom parse error: ${e.message}")
                                                        item.copy(
                                                            fieldValue = events.fieldValue,
                                                            actualValue = events.fieldValue,
                                                            showError = false,
                                                            showErrorMessage = ""
                                                        )
                                                    }
                                                }
                                            }

                                            is SingleLineText -> {
                                                item.copy(
                                                    fieldValue = events.fieldValue,
                                                    showError = false,
                                                    showErrorMessage = ""
                                                )
                                            }

                                            is MultiLineText -> {
                                                item.copy(
                                                    fieldValue = events.fieldValue,
                                                    showError = false,
                                                    showErrorMessage = ""
                                                )
                                            }

                                            is NumberText -> {
                                                item.copy(
                                                    fieldValue = events.fieldValue,
                                                    showError = false,
                                                    showErrorMessage = ""
                                                )
                                            }

                                            is NumberPercentageText -> {
                                                item.copy(
                                                    fieldValue = events.fieldValue,
                                                    showError = false,
                                                    showErrorMessage = ""
                                                )
                                            }

                                            is NumberLongIntegerText -> {
                                                item.copy(
                                                    fieldValue = events.fieldValue,
                                                    showError = false,
                                                    showErrorMessage = ""
                                                )
                                            }

                                            is NumberDecimalText -> {
                                                item.copy(
                                                    fieldValue = events.fieldValue,
                                                    showError = false,
                                                    showErrorMessage = ""
                                                )
                                            }

                                            is EmailText -> {
                                                item.copy(
                                                    fieldValue = events.fieldValue,
                                                    showError = false,
                                                    showErrorMessage = ""
                                                )
                                            }

                                            is PhoneText -> {
                                                item.copy(
                                                    fieldValue = events.fieldValue,
                                                    showError = false,
                                                    showErrorMessage = ""
                                                )
                                            }

                                            is UrlText -> {
                                                item.copy(
                                                    fieldValue = events.fieldValue,
                                                    showError = false,
                                                    showErrorMessage = ""
                                                )
                                            }

                                            is ZIotImageUpload -> {
                                                // Image widgets change through OnImageUploadData and
                                                // OnDeleteImage, not through this event.
                                                item
                                            }

                                        }
                                    } else {
                                        item
                                    }
                                }
                                data.copy(sectionUiList = updatedSectionUiList)
                            } else {
                                data
                            }
                        }
                        // dependencyFieldData is reset and dependencyLayout is set so the screen
                        // knows that dependent parts must be redrawn.
                        setState {
                            copy(
                                customModuleState = CustomModuleContract.CustomModuleState.Success(
                                    updatedList
                                ),
                                dependencyFieldData = null,
                                dependencyLayout = true
                            )
                        }
                        // Picklists that depend on the changed field get new options and lose
                        // their current value.
                        if (events.dependencyMap.isNotEmpty()) {
                            setDependencyPickerList(events.dependencyMap)
                        }
                        // Rules run after the value is stored, because getWidgetValidator reads
                        // the widget values back from uiState.
                        setLayoutRuleAllWidget()
                    }

                    else -> {

                    }
                }
            }

            is CustomModuleContract.Event.OnClickDropDownBox -> {
                // Opens or closes a widget's dropdown or picker; types without one are returned
                // unchanged.
                val dataState = uiState.value.customModuleState
                when (dataState) {

                    is CustomModuleContract.CustomModuleState.Success -> {
                        val updatedList = dataState.data.map { data ->
                            if (data.sectionId == events.sectionId) {
                                val updatedSectionUiList = data.sectionUiList.map { item ->
                                    if (item.id == events.data.id) {
                                        when (item) {
                                            is CheckBoxCustom -> {
                                               item
                                            }

                                            is PickListCustom -> {
                                                item.copy(
                                                    isShowDropDown = events.isDropDown
                                                )
                                            }

                                            is LookUpCustom -> {
                                                // A lookup loads its options the first time it is
                                                // opened. Once its list state is Success, later
                                                // openings only toggle the dropdown without another
                                                // request.
                                                if ((events.data as LookUpCustom).lookupLListState is CustomModuleContract.LookUpDataState.Success) {
                                                    item.copy(
                                                        isShowDropDown = events.isDropDown
                                                    )
                                                } else {
                                                    // Starts the request in its own coroutine. Its
                                                    // result is merged into the state later by section
                                                    // and field id, so edits made in the meantime are
                                                    // kept.
                                                    setLookupListData(
                                                        item.lookUpField, data.subFormId, item.id,
                                                        item.id, data.sectionId, clientId
                                                    )
                                                    // Loading is shown at once, so the dropdown opens
                                                    // with a progress indicator until setLookupListData
                                                    // writes the result.
                                                    item.copy(
                                                        isShowDropDown = events.isDropDown,
                                                        lookupLListState = CustomModuleContract.LookUpDataState.Loading
                                                    )
                                                }
                                            }

                                            is MultiSelectCustom -> {
                                                item.copy(
                                                    isShowDropDown = events.isDropDown,
                                                )
                                            }

                                            is TimeCustom -> {
                                                item.copy(
                                                    isShowTimePicker = events.isDropDown
                                                )
                                            }
                                            is DateCustom -> {
                                                item.copy(
                                                    isShowDataPicker = events.isDropDown
                                                )
                                            }

                                            is TimeAndDateCustom -> {
                                                item.copy(
                                                    isShowDateAndTimeDatePicker = events.isDropDown
                                                )
                                            }

                                            is SingleLineText,
                                            is MultiLineText,
                                            is NumberText,
                                            is NumberPercentageText,
                                            is NumberLongIntegerText,
                                            is NumberDecimalText,
                                            is EmailText,
                                            is PhoneText,
                                            is UrlText,
                                            is ZIotImageUpload -> {
                                                item
                                            }

                                        }
                                    } else {

                                        item
                                    }
                                }
                                data.copy(sectionUiList = updatedSectionUiList)
                            } else {
                                data
                            }
                        }
                        // Unlike value changes, opening a dropdown does not re-run the layout
                        // rules.
                        setState {
                            copy(
                                customModuleState = CustomModuleContract.CustomModuleState.Success(
                                    updatedList
                                )
                            )
                        }
                    }

                    else -> {

                    }
                }
            }

            is CustomModuleContract.Event.OnImageUploadData -> {
                val dataState = uiState.value.customModuleState
                when (dataState) {
                    is CustomModuleContract.CustomModuleState.Success -> {
                        // Every image widget in every section first gets the picked uri, so the
                        // picture shows before the upload finishes. The success step below finds
                        // the widget again by this uri.
                        val updateData = dataState.data.map {
                            val updateSectionList = it.sectionUiList.map { section ->
                                if (section is ZIotImageUpload) {
                                    section.copy(imageUri = events.uri)
                                } else {
                                    section
                                }
                            }
                            it.copy(
                                sectionUiList = updateSectionList
                            )
                        }
                        setState {
                            copy(
                                customModuleState = CustomModuleContract.CustomModuleState.Success(
                                    updateData
                                )
                            )
                        }
                    }

                    else -> {

                    }
                }

                // The image is read through the application's content resolver, since the uri
                // comes from a picker and is not a file path.
                val contentResolver = IOTDelegate.applicationContext().contentResolver
                // When the stream cannot be opened, the handler returns without uploading and
                // without changing the upload state.
                val inputStream = contentResolver.openInputStream(events.uri) ?: return
                // The provider's display name is sent as the file name, with "uploaded_image.jpg"
                // as the fallback when the provider gives none.
                val fileName = getFileNameFromUri(contentResolver, events.uri) ?: "uploaded_image.jpg"
                val mimeType = getMimeType(contentResolver, events.uri)
                // The whole file is read into memory, and use closes the stream before the upload
                // starts.
                val bytes = inputStream.use { it.readBytes() }

                // Loading is set only after the bytes are read, and each outcome below replaces
                // it.
                setState {
                    copy(imageUploadState = CustomModuleContract.ImageUploadState.Loading)
                }

                // The upload is awaited inside handleEvent, so this branch ends only after the
                // server replies.
                when (val resource = customRepo.postImageUpload(bytes, fileName, mimeType)) {
                    is Resource.Failure -> {
                        Log.e("dataValue", "-----error---${resource.exception}")
                        setState {
                            copy(
                                imageUploadState = CustomModuleContract.ImageUploadState.Error(
                                    resource.exception
                                )
                            )
                        }
                        // Every failure path removes the uri from the widget that holds it, so a
                        // failed image does not stay on screen.
                        clearImageUri(events.uri)
                    }

                    Resource.Loading -> {

                    }

                    is Resource.Network -> {
                        setState {
                            copy(imageUploadState = CustomModuleContract.ImageUploadState.NoNetwork)
                        }
                        clearImageUri(events.uri)
                    }

                    Resource.NoData -> {
                        setState {
                            copy(
                                imageUploadState = CustomModuleContract.ImageUploadState.Error(
                                    "No data received"
                                )
                            )
                        }
                        clearImageUri(events.uri)
                    }

                    is Resource.Success -> {
                        Log.e("dataValue", "-----data---${resource.result}")
                        // A successful call can still report a failure, so the body is checked for
                        // "status": "error" and its "message".
                        val response = JSONObject(resource.result.toString())
                        if (response.optString("status", "") == "error") {
                            val message = response.optString("message", "Image upload failed")
                            Log.e("dataValue", "-----upload error---$message")
                            setState {
                                copy(
                                    imageUploadState = CustomModuleContract.ImageUploadState.Error(
                                        message
                                    )
                                )
                            }
                            clearImageUri(events.uri)
                        } else {
                            // The server's file_id is what later goes into the submitted record;
                            // the uri is used only for display.
                            val fileId = response.optString("file_id", "")
                            // An empty id is treated as a failed upload even though the call
                            // itself succeeded, and the uri is cleared.
                            if (fileId.isNotEmpty()) {
                                // The state is read again here, because it may have changed while
                                // the upload ran.
                                val currentState = uiState.value.customModuleState
                                when (currentState) {
                                    is CustomModuleContract.CustomModuleState.Success -> {
                                        // Only the widget still holding this uri gets the id, so
                                        // an image replaced during the upload does not receive the
                                        // old file's id.
                                        val updateData = currentState.data.map {
                                            val updateSectionList = it.sectionUiList.map { section ->
                                                if (section is ZIotImageUpload && section.imageUri == events.uri) {
                                                    section.copy(
                                                        imageId = fileId)
                                                } else {
                                                    section
                                                }
                                            }
                                            it.copy(
                                                sectionUiList = updateSectionList
                                            )
                                        }
                                        Log.e("acbsabck", "----the----$updateData")
                                        // The new id, the Success upload state and
                                        // dependencyLayout are stored in one update.
                                        setState {
                                            copy(
                                                customModuleState = CustomModuleContract.CustomModuleState.Success(
                                                    updateData
                                                ),
                                                imageUploadState = CustomModuleContract.ImageUploadState.Success(
                                                    fileId
                                                ),
                                                dependencyLayout = true
                                            )
                                        }
                                    }

                                    else -> {

                                    }
                                }
                            } else {
                                Log.e("dataValue", "-----file_id not found in response---")
                                setState {
                                    copy(
                                        imageUploadState = CustomModuleContract.ImageUploadState.Error(
                                            "Failed to parse upload response"
                                        )
                                    )
                                }
                                clearImageUri(events.uri)
                            }
                        }
                    }
                }
            }

            is CustomModuleContract.Event.OnDeleteImage -> {
                // Removing an image clears both the server id and the shown uri of one field in
                // one section, so the submit sends no id for it.
                val dataState = uiState.value.customModuleState
                when (dataState) {
                    is CustomModuleContract.CustomModuleState.Success -> {
                        val updateData = dataState.data.map {
                            if (events.sectionId == it.sectionId) {
                                val updateSectionList = it.sectionUiList.map { section ->
                                    if (section is ZIotImageUpload){
                                        if (section.id == events.fieldId){
                                            section.copy(
                                                imageId = "",
                                                imageUri = null)
                                        }else{
                                            section
                                        }
                                    }
                                    else{
                                        section
                                    }
                                }
                                it.copy(
                                    sectionUiList = updateSectionList
                                )
                            } else {
                                it
                            }
                        }
                        setState {
                            copy(
                                customModuleState = CustomModuleContract.CustomModuleState.Success(
                                    updateData
                                )
                            )
                        }

                    }

                    else -> {

                    }
                }
            }

            is CustomModuleContract.Event.AddSubFormList -> {
                // Adds an empty row after the last row of the subform; see addDuplicateSubForm.
                addDuplicateSubForm(events.sectionId)
            }

            is CustomModuleContract.Event.AddSubFormWithData -> {
                // Adds a row with the given widgets, or fills the only row the first time; see
                // addSubFormWithData.
                addSubFormWithData(events.sectionId, events.fields)
            }

            CustomModuleContract.Event.SubmitCustomForm -> {
                // Loading is shown first. formDataJsonCreation sets it back to Idle when
                // validation fails, and submitForm replaces it with the request's outcome.
                setState {
                    copy(submitFormState = CustomModuleContract.SubmitFormState.Loading)
                }
                formDataJsonCreation()
            }

            is CustomModuleContract.Event.SetTimeDialog -> {
                // Result of the date or time picker. events.mills holds the picked instant, and
                // for times events.hour and events.mins hold the picker position.
                val dataState = uiState.value.customModuleState
                when (dataState) {

                    is CustomModuleContract.CustomModuleState.Success -> {
                        val updatedList = dataState.data.map { data ->
                            if (data.sectionId == events.sectionId) {
                                val updatedSectionUiList = data.sectionUiList.map { item ->
                                    if (item.id == events.data.id) {
                                        when (item) {
                                            is DateCustom -> {
                                                // The date is taken in UTC and shown with the stored
                                                // pattern in the device locale. formatDateFromLong
                                                // also reads UTC, so the submitted "yyyy-MM-dd" is
                                                // the same day that is shown.
                                                val datePattern =
                                                    Prefs.getString("date_pattern", "LLL dd, yyyy")
                                                val dateText = Instant.ofEpochMilli(events.mills)
                                                    .atZone(ZoneOffset.UTC)
                                                    .toLocalDate()
                                                    .format(
                                                        DateTimeFormatter.ofPattern(
                                                            datePattern,
                                                            Locale.getDefault()
                                                        )
                                                    )
                                                item.copy(
                                                    fieldValue = dateText,
                                                    dateInLong = events.mills
                                                )
                                            }

                                            is TimeCustom -> {
                                                // The time is displayed through
                                                // IOTUtils.convertMillisToDate. actualValue keeps
                                                // the raw milliseconds, which formatTimeFromLong
                                                // turns into "HH:mm" in the device zone at submit.
                                                val timePattern =
                                                    Prefs.getString("time_format", "hh:mm a")
                                                val hourAndMinute =
                                                    IOTUtils.convertMillisToDate(events.mills, timePattern)
                                                // TimePickerModel keeps the hour and minute so the
                                                // picker reopens at the chosen time.
                                                item.copy(
                                                    fieldValue = hourAndMinute,
                                                    actualValue = events.mills,
                                                    isShowTimePicker = false,
                                                    timePickerData = TimePickerModel(
                                                        events.hour,
                                                        events.mins
                                                    )
                                                )
                                            }

                                            is CheckBoxCustom,
                                            is EmailText,
                                            is LookUpCustom,
                                            is MultiLineText,
                                            is MultiSelectCustom,
                                            is NumberDecimalText,
                                            is NumberLongIntegerText,
                                            is NumberPercentageText,
                                            is NumberText,
                                            is PhoneText,
                                            is PickListCustom,
                                            is SingleLineText,
                                            is TimeAndDateCustom,
                                            is UrlText,
                                            is ZIotImageUpload -> {
                                                item
                                            }
                                        }
                                    } else {
                                        item
                                    }
                                }
                                data.copy(sectionUiList = updatedSectionUiList)
                            } else {
                                data
                            }
                        }
                        Log.e("dataValue", "-----updateAllWidgetsList---$updatedList")
                        setState {
                            copy(
                                customModuleState = CustomModuleContract.CustomModuleState.Success(
                                    updatedList
                                ),
                                dependencyLayout = true
                            )
                        }
                        // Rules are re-evaluated because a date or time can be part of a rule
                        // condition.
                        setLayoutRuleAllWidget()
                    }

                    else -> {

                    }
                }
            }

            is CustomModuleContract.Event.DeleteSubFormList -> {
                // Removes a subform row; see deleteDuplicateSubForm.
                deleteDuplicateSubForm(events.sectionId, events.subFormId)
            }

            is CustomModuleContract.Event.UpdateSubFormSection -> {
                val dataState = uiState.value.customModuleState
                when (dataState) {
                    is CustomModuleContract.CustomModuleState.Success -> {
                        // Only the event's section changes, and dependencyLayout is set so
                        // dependent parts are redrawn.
                        val updateData = dataState.data.map {
                            if (it.sectionId == events.sectionId) {
                                // The section's widget list is replaced wholesale by the list
                                // carried in the event.
                                it.copy(sectionUiList = events.updatedFields)
                            } else {
                                it
                            }
                        }
                        setState {
                            copy(
                                customModuleState = CustomModuleContract.CustomModuleState.Success(
                                    updateData
                                ),
                                dependencyLayout = true
                            )
                        }
                    }

                    else -> {

                    }
                }
            }

            CustomModuleContract.Event.OnRefresh -> {
                // A pull to refresh during the first load only clears the spinner. Otherwise the
                // form is reloaded, and getMainFormApiCall clears isRefreshing when the load ends.
                if (uiState.value.customModuleState is CustomModuleContract.CustomModuleState.Loading) {
                    setState { copy(isRefreshing = false) }
                } else {
                    setState { copy(isRefreshing = true) }
                    getMainFormApiCall()
                }
            }

            is CustomModuleContract.Event.GlobalRefresh -> {
                // The form is reloaded only when the event asks for it. The screen goes back to
                // Loading so that old values cannot be edited during the reload.
                if (events.shouldReload) {
                    setState {
                        copy(
                            customModuleState = CustomModuleContract.CustomModuleState.Loading,
                            isRefreshing = true
                        )
                    }
                    getMainFormApiCall()
                }
            }

            CustomModuleContract.Event.HideGlobalBanner -> {
                // The stored "refreshed" flag is cleared along with the banner.
                Prefs.putBoolean("refreshed", false)
                setState { copy(shouldReload = false) }
            }

            is CustomModuleContract.Event.ShowGlobalBanner -> {
                // Stores what the global banner shows; shouldReload is later passed back in
                // GlobalRefresh.
                setState {
                    copy(
                        shouldReload = true,
                        globalNotificationMessage = events.message,
                        globalNotificationApiName = events.apiName
                    )
                }
            }

            is CustomModuleContract.Event.SearchEvent -> {
                // Filters the options of one lookup field; see setSearchOptionList.
                setSearchOptionList(
                    events.searchText,
                    events.fieldId,
                    events.sectionId,
                    events.isSearchEnable
                )
            }

            CustomModuleContract.Event.DismissSubmitDialog -> {
                // Closing the submit result dialog resets the submit state to Idle.
                setState {
                    copy(submitFormState = CustomModuleContract.SubmitFormState.Idle)
                }
            }

            CustomModuleContract.Event.DismissImageUploadDialog -> {
                // Closing the image upload result dialog resets the upload state to Idle in the
                // same way.
                setState {
                    copy(imageUploadState = CustomModuleContract.ImageUploadState.Idle)
                }
            }

            is CustomModuleContract.Event.OnTranscribeAudio -> {
                // Loading is shown before the handler starts, and translateIfNecessary stores a
                // Success result on each of its paths.
                setState {
                    copy(transcriptionState = CustomModuleContract.TranscriptionState.Loading)
                }
                viewModelScope.launch {
                    // TranscribeAudioHandler is built with the event and this view model and
                    // invoked in its own coroutine, so handleEvent returns at once.
                    TranscribeAudioHandler(events, this@CustomCommonViewModel)()
                }
            }

            CustomModuleContract.Event.DismissTranscriptionDialog -> {
                // Resets the transcription state so the dialog closes.
                setState {
                    copy(transcriptionState = CustomModuleContract.TranscriptionState.Idle)
                }
            }
        }
    }

    /**
     * Translates text in a non-English language into English using ML Kit on-device translation.
     * Otherwise, or when anything fails, the text is kept as it is.
     */
    fun translateIfNecessary(text: String) {
        // "und" is the code the language identifier returns when it cannot tell the language, and
        // it is handled like English. Each asynchronous step has its own failure listener, all of
        // which store the untranslated text as Success, and the identifier is closed once its task
        // completes.
        val languageIdentifier = LanguageIdentification.getClient()
        languageIdentifier.identifyLanguage(text)
            .addOnSuccessListener { languageCode ->
                if (languageCode == "en" || languageCode == "und") {
                    setState { copy(transcriptionState = TranscriptionState.Success(text)) }
                } else {
                    // A language code that the translation library does not support gives null
                    // here, and the text is then kept untranslated.
                    val sourceLang =
                        TranslateLanguage.fromLanguageTag(languageCode) ?: run {
                            setState { copy(transcriptionState = TranscriptionState.Success(text)) }
                            return@addOnSuccessListener
                        }
                    val options = TranslatorOptions.Builder()
                        .setSourceLanguage(sourceLang)
                        .setTargetLanguage(TranslateLanguage.ENGLISH)
                        .build()
                    val translator = Translation.getClient(options)
                    // The download conditions are built with no constraints, so the model may be
                    // fetched over any network.
                    val conditions = DownloadConditions.Builder().build()
                    // The language model is downloaded only when it is not already on the device,
                    // so the first translation for a language can wait on a download.
                    translator.downloadModelIfNeeded(conditions)
                        .addOnSuccessListener {
                            translator.translate(text)
                                .addOnSuccessListener { translated ->
                                    setState { copy(transcriptionState = TranscriptionState.Success(translated)) }
                                    // The translator is closed after each result, since a new one
                                    // is created for every call.
                                    translator.close()
                                }
                                .addOnFailureListener {
                                    setState { copy(transcriptionState = TranscriptionState.Success(text)) }
                                    translator.close()
                                }
                        }
                        .addOnFailureListener {
                            setState { copy(transcriptionState = TranscriptionState.Success(text)) }
                            translator.close()
                        }
                }
            }
            .addOnFailureListener {
                setState { copy(transcriptionState = TranscriptionState.Success(text)) }
            }
            .addOnCompleteListener { languageIdentifier.close() }
    }

    /**
     * Filters or resets the lookup search option list for a specific lookup field in the UI.
     */
    private fun setSearchOptionList(
        searchText: String,
        fieldId: String,
        sectionId: String,
        searchExist: Boolean
    ) {
        // Does nothing unless the form is loaded. Only the lookup widget with fieldId in sectionId
        // changes; takeIf returns null for every other widget and section, and the elvis operators
        // keep them.
        val sectionDataList = (uiState.value.customModuleState as? CustomModuleState.Success)?.data ?: return
        setState {
            copy(
                customModuleState = CustomModuleState.Success(
                    sectionDataList.map { sectionData ->
                        sectionData.takeIf { section -> section.sectionId == sectionId }?.copy(
                            sectionUiList = sectionData.sectionUiList.map { sectionItem ->
                                sectionItem.takeIf { section -> section.id == fieldId && section is LookUpCustom }
                                    ?.let { section ->
                                        section as LookUpCustom
                                        // Filtering always starts from the full list kept in
                                        // originalLookupList, so a search can be narrowed and
                                        // widened again without reloading.
                                        val originalList =
                                            section.searchData.originalLookupList.lookupList
                                        // The filter is a case-insensitive substring match on the
                                        // option name. With options "Alpha" and "Beta", "al" keeps
                                        // only "Alpha", and when searchExist is false the full
                                        // list is kept.
                                        val filteredList = if (searchExist && searchText.isNotEmpty()) {
                                            originalList.filter { item ->
                                                item.name.contains(searchText, ignoreCase = true)
                                            }
                                        } else {
                                            originalList
                                        }
                                        // There are three outcomes. No match (for example "zz")
                                        // leaves an empty search list and an Idle state with the
                                        // text remembered; empty text restores the full list;
                                        // otherwise the filtered list is shown as Success with the
                                        // text.
                                        section.copy(
                                            searchData = if (searchExist && searchText.isNotEmpty() && filteredList.isEmpty()) {
                                                section.searchData.copy(
                                                    searchLookupList = emptyList(),
                                                    originalLookupList = section.searchData.originalLookupList.copy(
                                                        searchText = searchText
                                                    ),
                                                )
                                            } else if (searchText.isEmpty()) {
                                                section.searchData.copy(
                                                    searchLookupList = originalList,
                                                    originalLookupList = section.searchData.originalLookupList.copy(
                                                        searchText = searchText
                                                    ),
                                                )
                                            } else {
                                                section.searchData.copy(
                                                    searchLookupList = filteredList
                                                )
                                            },
                                            lookupLListState =
                                                if (searchExist && searchText.isNotEmpty() && filteredList.isEmpty()) {
                                                    LookUpDataState.Idle
                                                } else if (searchText.isEmpty()) {
                                                    LookUpDataState.Success(data = section.searchData.originalLookupList)
                                                } else {
                                                    LookUpDataState.Success(
                                                        data = section.searchData.originalLookupList.copy(
                                                            lookupList = filteredList,
                                                            searchText = searchText
                                                        )
                                                    )
                                                },
                                        )
                                    } ?: sectionItem
                            }
                        ) ?: sectionData
                    }
                )
            )
        }
    }

    /**
     * Sets the values in the dependency picklist by using the [dependencyMap] values.
     */
    private fun setDependencyPickerList(dependencyMap: List<MapDependencyData>) {
        // Each entry names a dependent field by id and the options it may now offer. The state is
        // read again for every entry, and the loop skips entries while the form is not loaded.
        dependencyMap.forEach { item ->
            val sectionDataList =
                (uiState.value.customModuleState as? CustomModuleState.Success)?.data
                    ?: return@forEach
            // The field is matched by id in every section, so all subform rows holding that field
            // are updated.
            setState {
                copy(
                    customModuleState = CustomModuleState.Success(
                        sectionDataList.map { sectionData ->
                            sectionData.copy(
                                sectionUiList = sectionData.sectionUiList.map { sectionItem ->
                                    sectionItem.takeIf { it.id == item.id }?.let { matchedItem ->
                                        when (matchedItem) {
                                            is SingleLineText -> matchedItem
                                            /**
                                             * Reset the value and set the options for the new value.
                                             */
                                            is PickListCustom -> {
                                                // A new option set may not contain the old value, so
                                                // the value and its error are cleared.
                                                matchedItem.copy(
                                                    pickListField = item.pickListValues,
                                                    fieldValue = "",
                                                    showError = false
                                                )
                                            }

                                            is MultiSelectCustom -> {
                                                matchedItem.copy(
                                                    pickListField = item.pickListValues,
                                                    fieldValue = "",
                                                    showError = false
                                                )
                                            }

                                            else -> sectionItem
                                        }
                                    } ?: sectionItem
                                }
                            )
                        }
                    )
                )
            }
        }
    }

    /**
     * Loads the edit form in edit mode, otherwise the create form.
     */
    private fun getMainFormApiCall() {
        // The load runs in viewModelScope. isRefreshing is cleared only after the load and its
        // state update have finished, whichever Resource came back.
        viewModelScope.launch {
            when (viewMode) {
                "edit" -> getEditFormApiCall()
                else -> getCreateFormApiCall()
            }
            setState { copy(isRefreshing = false) }
        }
    }

    /**
     * Loads the layout of a new record and shows its sections, with the connected client's lookup
     * filled in.
     */
    private suspend fun getCreateFormApiCall() {
        // The two true flags ask for the UI properties and validation rules together with the
        // layout.
        val response = getCustomLayoutApi(moduleId, moduleName, viewMode, true, true)
        // In create mode only the client lookup is prefilled; the root object is not needed.
        applyLayoutResponse(response) { sections, _ -> prefillClientLookupData(sections) }
    }

    /**
     * Loads the layout together with the record being edited and fills the sections with its
     * values.
     */
    private suspend fun getEditFormApiCall() {
        // The three flags ask for the layout, UI properties and validation rules together with the
        // record.
        val response = getCustomEditLayoutApi(moduleName, recordId, viewMode, true, true, true)
        applyLayoutResponse(response) { sections, root ->
            // The record is the response's object other than the layout.
            val recordKey = root.keys().asSequence().firstOrNull { it != "layout" && root.optJSONObject(it) != null }
            // An empty object is used when no such key exists, which makes prefillWidget reset
            // every field to empty.
            val recordData = recordKey?.let { root.optJSONObject(it) } ?: JSONObject()
            prefillFormData(sections, recordData)
        }
    }

    /**
     * The layout is read from the response's "layout" object, or from the response itself when it
     * has none; its sections become the form and its layout rules are kept for later checks.
     */
    private fun applyLayoutResponse(
        response: Resource<*>,
        fill: (List<SectionData>, JSONObject) -> List<SectionData>
    ) {
        // Maps the response to the screen state. The fill callback receives the parsed sections
        // plus the whole response, so edit mode can find the record in it.
        when (response) {
            is Resource.Success -> {
                val root = JSONObject(response.result.toString())
                // Falls back to the root, so the same parsing works for a response that is the
                // layout itself.
                val layout = root.optJSONObject("layout") ?: root
                // A missing "sections" array passes null to getLayoutData.
                val sections = fill(getLayoutData(layout.optJSONArray("sections")), root)
                // Sections and layout rules are stored in one update. The rules are not evaluated
                // here, only after later value or picker changes.
                setState {
                    copy(
                        customModuleState = if (sections.isEmpty()) CustomModuleState.Empty
                        else CustomModuleState.Success(sections),
                        layoutRules = getLayoutRuleModel(layout.optJSONArray("layout_rules")).toMutableList()
                    )
                }
            }
            is Resource.Failure -> setState { copy(customModuleState = CustomModuleState.Error(response.exception)) }
            is Resource.Network -> setState { copy(customModuleState = CustomModuleState.NoNetWork) }
            // NoData shows the Empty state, in the same way as an empty section list.
            Resource.NoData -> setState { copy(customModuleState = CustomModuleState.Empty) }
            Resource.Loading -> setState { copy(customModuleState = CustomModuleState.Loading) }
        }
    }

    /**
     * Makes the lookup field whose lookupApiName equals clientApiName read-only and optional in
     * every section; all other widgets pass through.
     */
    private fun prefillClientLookupData(
        sectionDataList: List<SectionData>
    ): List<SectionData> {
        Log.e("dataValue", "-----widget---${clientApiName}---${clientId}")
        // With no client api name there is nothing to match, so the sections are returned as they
        // are.
        if (clientApiName.isEmpty()) return sectionDataList
        
        // Every section is rebuilt, but only the matching lookup widget changes.
        return sectionDataList.map { section ->
            val updatedWidgets = section.sectionUiList.map { widget ->
                if (widget is LookUpCustom && widget.lookUpField.lookupApiName == clientApiName) {
                    // With a client id, the field also shows the client name and carries the id
                    // that the submit sends.
                    if (clientId.isNotEmpty()) {
                        widget.copy(
                            lookupApiData = LookUpFieldData(clientName, clientId),
                            permissionType = "read_only",
                            fieldValue = clientName,
                            isRequired = false
                        )
                    } else {
                        // Without a client id, the field is still locked and optional but keeps
                        // its current value.
                        widget.copy(
                            permissionType = "read_only",
                            isRequired = false
                        )
                    }
                } else {
                    widget
                }
            }
            section.copy(sectionUiList = updatedWidgets)
        }
    }

    /**
     * Builds a new section list. Plain sections take their values from the top-level record, and
     * each subform template is filled from the record's array under its sectionApiName, expanding
     * into one section per row.
     */
    private fun prefillFormData(
        sectionDataList: List<SectionData>,
        recordData: JSONObject
    ): List<SectionData> {
        val result = mutableListOf<SectionData>()
        // Counts how many rows of each subform array have been consumed, keyed by sectionApiName.
        val usedSubFormIndices = mutableMapOf<String, Int>()

        sectionDataList.forEach { section ->
            if (section.isSubForm) {
                // the first subform record fills the section itself, the remaining records become copied sections
                val subFormArray = recordData.optJSONArray(section.sectionApiName)
                // Starts at 0, so the template section takes the first row.
                val usedCount = usedSubFormIndices.getOrDefault(section.sectionApiName, 0)

                // A missing or empty array, or one that is already fully used, leaves the template
                // section as it came from the layout.
                if (subFormArray != null && usedCount < subFormArray.length()) {
                    val record = subFormArray.optJSONObject(usedCount)
                    if (record != null) {
                        val prefilledWidgetList = section.sectionUiList.map { widget ->
                            prefillWidget(widget, record)
                        }
                        val recordId = record.optString("id", "")
                        // A single row offers the add icon only while the row count is below
                        // rowLimit and the section is marked isSubFormSection.
                        val showSubFormCopy = subFormArray.length() < section.rowLimit && section.isSubFormSection
                        result.add(
                            section.copy(
                                sectionUiList = prefilledWidgetList,
                                isEnableSubFormActions = true,
                                subFormRowId = recordId,
                                isSubFormCopySection = showSubFormCopy
                            )
                        )
                    } else {
                        result.add(section)
                    }
                    // Marks the first row as used before the remaining rows are expanded.
                    val nextIndex = usedCount + 1
                    usedSubFormIndices[section.sectionApiName] = nextIndex
                    if (subFormArray.length() > nextIndex) {
                        // When more rows follow, the first row loses the add icon, which moves to
                        // the last row.
                        result[result.size - 1] = result[result.size - 1].copy(
                            isEnableSubFormActions = true,
                            isSubFormCopySection = false
                        )
                        // True when the rows already fill the limit, in which case no row gets the
                        // add icon.
                        val showSubFormCopy = subFormArray.length() >= section.rowLimit
                        // Each further row becomes a copy of the template whose id is the
                        // sectionId plus "_copy" and its array index. Example: three rows with
                        // rowLimit 5 give the template, "_copy1" and "_copy2", and only "_copy2"
                        // offers adding; with rowLimit 3, none does.
                        for (i in nextIndex until subFormArray.length()) {
                            // A non-object entry is skipped without producing a section.
                            val record = subFormArray.optJSONObject(i) ?: continue
                            val prefilledWidgetList = section.sectionUiList.map { widget ->
                                prefillWidget(widget, record)
                            }
                            val recordId = record.optString("id", "")
                            val showSubFormCopyIcon = if (i == subFormArray.length() - 1 && !showSubFormCopy) true else false
                            result.add(
                                section.copy(
                                    sectionId =  section.sectionId + "_copy${i}",
                                    sectionUiList = prefilledWidgetList,
                                    isEnableSubFormActions = true,
                                    subFormRowId = recordId,
                                    isSubFormCopySection = showSubFormCopyIcon
                                )
                            )
                            // copyCount advances once per created copy, so ids made later by the
                            // add actions start past these.
                            copyCount += 1
                        }
                        // Marks the whole array as used.
                        usedSubFormIndices[section.sectionApiName] = subFormArray.length()
                    }

                } else {
                    result.add(section)
                }

            } else {
                // Non-subform widgets read their values straight from the record object.
                val prefilledWidgetList = section.sectionUiList.map { widget ->
                    prefillWidget(widget, recordData)
                }
                result.add(section.copy(sectionUiList = prefilledWidgetList))
            }
        }

        return result
    }

    // Fills a widget with the value found in record data and returns the updated widget.
    private fun prefillWidget(widget: ZIotCustom, recordData: JSONObject): ZIotCustom {
        // Fields are looked up in the record under the widget's apiName.
        val apiName = widget.apiName
        // isNull is true both when the key is absent and when it holds JSON null; in either case
        // the widget is reset to its empty value.
        val isFieldMissing = recordData.isNull(apiName)

        // Reset values match what the submit expects: a checkbox becomes "false", dates and times
        // zero their millisecond values, and lookups get an empty name and id.
        return if (isFieldMissing) {
            // Field missing or null -> reset to empty
            when (widget) {
                is SingleLineText -> widget.copy(
                    fieldValue = "",
                )

                is MultiLineText -> widget.copy(
                    fieldValue = "",
                )

                is EmailText -> widget.copy(
                    fieldValue = "",
                )

                is PhoneText -> widget.copy(
                    fieldValue = "",
                )

                is UrlText -> widget.copy(
                    fieldValue = "",
                )

                is NumberText -> widget.copy(
                    fieldValue = "",
                )

                is NumberDecimalText -> widget.copy(
                    fieldValue = "",
                )

                is NumberLongIntegerText -> widget.copy(
                    fieldValue = "",
                )

                is NumberPercentageText -> widget.copy(
                    fieldValue = "",
                )

                is CheckBoxCustom -> widget.copy(
                    fieldValue = "false",
                )

                is PickListCustom -> widget.copy(
                    fieldValue = "",
                    textBackgroundColor = "",
                )

                is MultiSelectCustom -> widget.copy(
                    fieldValue = "",
                )

                is DateCustom -> widget.copy(
                    fieldValue = "",
                    dateInLong = 0L,
                )

                is TimeCustom -> widget.copy(
                    fieldValue = "",
                    actualValue = 0L,
                )

                is TimeAndDateCustom -> widget.copy(
                    fieldValue = "",
                    actualValue = "",
                )

                is LookUpCustom -> widget.copy(
                    fieldValue = "",
                    lookupApiData = LookUpFieldData("", ""),
                )

                is ZIotImageUpload -> widget.copy(
                    fieldValue = "",
                    imageId = "",
                )
            }
        } else {
            // Each type reads the shape the record uses for it: plain strings, numbers, booleans,
            // objects with "display_value", "value" or "name" and "id", and arrays.
            val displayValue = when (widget) {
                is SingleLineText ->
                    widget.copy(
                        fieldValue = recordData.optString(apiName, ""),
                    )

                is MultiLineText -> widget.copy(
                    fieldValue = recordData.optString(apiName, ""),
                )

                is EmailText -> widget.copy(
                    fieldValue = recordData.optString(apiName, ""),
                )

                is PhoneText -> widget.copy(
                    fieldValue = recordData.optString(apiName, ""),
                )

                is UrlText -> widget.copy(
                    fieldValue = recordData.optString(apiName, ""),
                )

                is NumberText -> {
                    // Numbers are kept as their JSON text, so 12.5 becomes "12.5"; the text "null"
                    // is also treated as empty.
                    val numValue = recordData.opt(apiName)?.toString() ?: ""
                    widget.copy(
                        fieldValue = if (numValue == "null") "" else numValue,
                    )
                }

                is NumberDecimalText -> {
                    val decValue = recordData.opt(apiName)?.toString() ?: ""
                    widget.copy(
                        fieldValue = if (decValue == "null") "" else decValue,
                    )
                }

                is NumberLongIntegerText -> {
                    val longValue = recordData.opt(apiName)?.toString() ?: ""
                    widget.copy(
                        fieldValue = if (longValue == "null") "" else longValue,
                    )
                }

                is NumberPercentageText -> {
                    val percentValue = recordData.opt(apiName)?.toString() ?: ""
                    widget.copy(
                        fieldValue = if (percentValue == "null") "" else percentValue,
                    )
                }

                is CheckBoxCustom -> {
                    // A missing or non-boolean value gives false, which is stored as the text
                    // "false".
                    val boolValue = recordData.optBoolean(apiName, false)
                    widget.copy(
                        fieldValue = boolValue.toString(),
                    )
                }

                is PickListCustom -> {
                    // A picklist value may be an object with "display_value" or a plain string;
                    // anything else uses its text form.
                    val pickVal = recordData.opt(apiName)
                    val selectedValue = when (pickVal) {
                        is JSONObject -> pickVal.optString("display_value", "")
                        is String -> pickVal
                        else -> pickVal?.toString() ?: ""
                    }
                    widget.copy(
                        fieldValue = selectedValue,
                    )
                }

                is MultiSelectCustom -> {
                    // Selections become one comma-joined string, so [{"display_value":"A"},"B"]
                    // gives "A,B". The submit splits this string on commas again.
                    val multiSelectJsonArray = recordData.optJSONArray(apiName)
                    val selectedList = mutableListOf<String>()

                    if (multiSelectJsonArray != null) {
                        for (i in 0 until multiSelectJsonArray.length()) {
                            val item = multiSelectJsonArray.optJSONObject(i)
                            if (item != null) {
                                selectedList.add(item.optString("display_value", ""))
                            } else {
                                // Empty string entries are dropped.
                                val strValue = multiSelectJsonArray.optString(i, "")
                                if (strValue.isNotEmpty()) selectedList.add(strValue)
                            }
                        }
                    }
                    widget.copy(
                        fieldValue = selectedList.joinToString(","),
                    )
                }

                is DateCustom -> {
                    // A date may be an object with "value" or a plain string, and is expected in
                    // the form "yyyy-MM-dd".
                    val dateVal = recordData.opt(apiName)
                    val rawValue: String = when (dateVal) {
                        is JSONObject -> dateVal.optString("value", "")
                        is String -> dateVal
                        else -> dateVal?.toString() ?: ""
                    }

                    // Parse "yyyy-MM-dd", keep UTC midnight in milliseconds and show the formatted date
                    if (rawValue.isNotEmpty()) {
                        try {
                            val dateFormat =
                                Prefs.getString("date_pattern", "LLL dd, yyyy")

                            val rawDate = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd")
                            // Any other layout fails to parse, and the raw text is then shown
                            // instead.
                            val localDate = java.time.LocalDate.parse(rawValue, rawDate)

                            // dateInLong holds UTC midnight of that day, which matches the UTC
                            // conversion used by the picker and by formatDateFromLong.
                            val timeInMillis = localDate
                                .atStartOfDay(java.time.ZoneOffset.UTC)
                                .toInstant()
                                .toEpochMilli()

                            val formatter = java.time.format.DateTimeFormatter.ofPattern(
                                dateFormat,
                                java.util.Locale.getDefault()
                            )
                            val displayDate = localDate.format(formatter)

                            widget.copy(
                                fieldValue = displayDate,
                                dateInLong = timeInMillis,
                            )

                        } catch (e: Exception) {
                            Log.e("prefillWidget", "Date parse error: ${e.message}")
                            widget.copy(
                                fieldValue = rawValue,
                            )
                        }
                    } else {
                        widget
                    }
                }

                is TimeCustom -> {
                    val timeVal = recordData.opt(apiName)
                    val rawValue: String = when (timeVal) {
                        is JSONObject -> timeVal.optString("value", "")
                        is String -> timeVal
                        else -> timeVal?.toString() ?: ""
                    }

                    // rawValue is expected as "HH:mm"
                    if (rawValue.isNotEmpty()) {
                        try {
                            // A value like "9:5" gives hour 9 and minute 5, and a missing or
                            // non-numeric part becomes 0.
                            val parts = rawValue.split(":")
                            val hour = parts.getOrNull(0)?.toIntOrNull() ?: 0
                            val minute = parts.getOrNull(1)?.toIntOrNull() ?: 0

                            // The time is placed on today's date in the device zone, which
                            // formatTimeFromLong reads back as "HH:mm" at submit.
                            val calendar = java.util.Calendar.getInstance()
                            calendar.set(java.util.Calendar.HOUR_OF_DAY, hour)
                            calendar.set(java.util.Calendar.MINUTE, minute)
                            calendar.set(java.util.Calendar.SECOND, 0)
                            calendar.set(java.util.Calendar.MILLISECOND, 0)

                            val timeFormat =
                                Prefs.getString("time_format", "hh:mm a")
                            // The display uses the stored time pattern through
                            // IOTUtils.convertMillisToDate, in the same way as SetTimeDialog.
                            val formattedTime = IOTUtils.convertMillisToDate(
                                calendar.timeInMillis,
                                timeFormat
                            )

                            widget.copy(
                                fieldValue = formattedTime,
                                actualValue = calendar.timeInMillis,  // today's date with the given time, in millis
                                timePickerData = TimePickerModel(hour, minute),
                            )

                        } catch (e: Exception) {
                            Log.e("prefillWidget", "Time parse error: ${e.message}")
                            widget.copy(
                                fieldValue = rawValue,
                            )
                        }
                    } else {
                        widget
                    }
                }

                is TimeAndDateCustom -> {
                    val timeAndDateVal = recordData.opt(apiName)
                    val rawValue: String = when (timeAndDateVal) {
                        is JSONObject -> timeAndDateVal.optString("value", "")
                        is String -> timeAndDateVal
                        else -> timeAndDateVal?.toString() ?: ""
                    }

                    if (rawValue.isNotEmpty()) {
                        try {
                            // The display uses the stored patterns joined with a comma, while
                            // actualValue keeps the server's ISO text unchanged; that text is what
                            // the submit sends back.
                            val timeFormat =
                                Prefs.getString("time_format", "hh:mm a")
                            val dateFormat =
                                Prefs.getString("date_pattern", "LLL dd, yyyy")
                            val datePattern = "$dateFormat,$timeFormat"
                            // formatIsoDateTime already falls back to the raw text on parse
                            // errors, so the catch below is a second fallback.
                            val formattedTime = formatIsoDateTime(rawValue, datePattern)

                            widget.copy(
                                fieldValue = formattedTime,
                                actualValue = rawValue, // original raw ISO value
                            )

                        } catch (e: Exception) {
                            Log.e("prefillWidget", "DateTime parse error: ${e.message}")
                            widget.copy(
                                fieldValue = rawValue,
                                actualValue = rawValue,
                            )
                        }
                    } else {
                        widget
                    }
                }

                is LookUpCustom -> {
                    // A lookup is an object with "name" and "id"; a missing object leaves the
                    // widget as it was.
                    val nestedObj = recordData.optJSONObject(apiName)
                    if (nestedObj != null) {
                        val lookupName = nestedObj.optString("name", "")
                        val lookupId = nestedObj.optString("id", "")
                        widget.copy(
                            fieldValue = lookupName,
                            lookupApiData = LookUpFieldData(
                                fieldValue = lookupName,
                                id = lookupId,
                            ),
                        )
                    } else widget
                }

                is ZIotImageUpload -> {
                    // An image is stored as a single id string. It is kept both as the shown value
                    // and as imageId, so an unchanged image is resubmitted by its id.
                    val imageStr = recordData.optString(apiName, "")
                    if (imageStr.isNotEmpty()) {
                        widget.copy(
                            fieldValue = imageStr,
                            imageId = imageStr,
                        )
                    } else widget
                }
            }
            displayValue
        }
    }

    /**
     * Fetches the options for one lookup and writes them into that field. Both id and fieldId
     * receive the widget id from the caller: id goes to the request, and fieldId is used to find
     * the widget again.
     */
    private fun setLookupListData(lookUpField: LookUpFieldApiModel, subFormId: String, id: String, fieldId: String, sectionId: String, clientPortalId: String) {
        viewModelScope.launch {
            // getLookupApi turns every outcome, including an exception, into a LookUpDataState.
            val lookUpData = getLookupApi(lookUpField, subFormId, id, clientPortalId)

            // The state is read after the request finishes, so the result is applied to the
            // current sections and not to the ones seen when the dropdown opened.
            val customModuleState = uiState.value.customModuleState
            if (customModuleState is CustomModuleContract.CustomModuleState.Success) {
                // If the form is no longer in Success, the result is dropped.
                val updateSectionList = customModuleState.data.map { sectionData ->
                    if (sectionData.sectionId == sectionId) {
                        sectionData.copy(
                            sectionUiList = sectionData.sectionUiList.map { zIotCustom ->
                                if (zIotCustom.id == fieldId) {
                                    when (zIotCustom) {
                                        is LookUpCustom -> zIotCustom.copy(
                                            lookupLListState = lookUpData,
                                            searchData = zIotCustom.searchData.copy(
                                                searchLookupList = (lookUpData as? CustomModuleContract.LookUpDataState.Success)?.data?.lookupList
                                                    ?: emptyList(),
                                                originalLookupList = if (lookUpData is CustomModuleContract.LookUpDataState.Success) {
                                                    // On success, the full list, display field and info
                                                    // are kept as the original list that search filters
                                                    // from, and the search list starts out as the full
                                                    // list.
                                                    zIotCustom.searchData.originalLookupList.copy(
                                                        lookupList = lookUpData.data.lookupList,
                                                        displayField = lookUpData.data.displayField,
                                                        info = lookUpData.data.info
                                                    )
                                                } else {
                                                    // On any other outcome both lists are emptied, so a
                                                    // stale search cannot show old options.
                                                    zIotCustom.searchData.originalLookupList.copy(lookupList = emptyList())
                                                }
                                            )
                                        )

                                        is ZIotImageUpload,
                                        is UrlText,
                                        is TimeCustom,
                                        is TimeAndDateCustom,
                                        is SingleLineText,
                                        is PickListCustom,
                                        is PhoneText,
                                        is NumberText,
                                        is NumberPercentageText,
                                        is NumberLongIntegerText,
                                        is NumberDecimalText,
                                        is MultiSelectCustom,
                                        is MultiLineText,
                                        is EmailText,
                                        is DateCustom,
                                        is CheckBoxCustom -> zIotCustom
                                    }
                                } else {
                                    zIotCustom
                                }
                            }
                        )
                    } else {
                        sectionData
                    }
                }
                setState {
                    copy(
                        customModuleState = CustomModuleContract.CustomModuleState.Success(updateSectionList)
                    )
                }
            }
        }
    }

    /**
     * Applies the layout rules to the current values in two passes. First every field, subform and
     * section named by any rule action is switched off, meaning hidden or optional. Then each rule
     * query is evaluated, and the actions of the queries that come out true are switched on. A
     * target therefore stays visible or mandatory only while at least one rule that names it
     * holds.
     */
    private fun setLayoutRuleAllWidget() {
        uiState.value.layoutRules.forEach { layoutRule ->
            layoutRule.queries.forEach { query ->
                query.actions.forEach { action ->
                    when (action.type) {
                        "show_fields" -> {
                            action.showFields.forEach { ShowField ->
                                setShowField(ShowField.id, false)
                            }
                        }

                        "mandatory_fields" -> {
                            action.mandateFields.forEach { MandateField ->
                                setMandatoryField(MandateField.id, false)
                            }
                        }

                        "show_subforms" -> {
                            action.subForms.forEach { subForm ->
                                showSubFormMethod(subForm.name, false)
                            }
                        }

                        "show_sections" -> {
                            action.sections.forEach { section ->
                                showSectionMethod(section.name, false)
                            }

                        }
                    }
                }
            }
        }
        // Second pass. The query's criteria text, such as "(1 AND 2) OR 3", has each condition id
        // replaced by "true" or "false" according to the current widget value.
        uiState.value.layoutRules.forEach { layoutRule ->
            layoutRule.queries.forEach { query ->
                var evaluationConditionText = query.criteria.conditionText
                query.criteria.conditions.forEach { (conditionId, conditionObject) ->
                    // Word boundaries (\b) keep "31" from matching inside "13138"
                    val regex = Regex("\\b$conditionId\\b")

                    // Conditions whose id does not appear in the text are not evaluated.
                    if (regex.containsMatchIn(evaluationConditionText)) {
                        // The condition names the field by uiType and id; the comparison itself is
                        // done in validateConditionValue.
                        val validationResult = getWidgetValidator(
                            fieldUiType = conditionObject.field.uiType,
                            comparator = conditionObject.comparator,
                            conditionValueData = conditionObject.value,
                            widgetId = conditionObject.field.id
                        )
                        // With condition 1 true, 2 false and 3 true, "(1 AND 2) OR 3" becomes
                        // "(true AND false) OR true".
                        evaluationConditionText = regex.replace(evaluationConditionText, validationResult.toString())
                    }
                }
                Log.e("eval", "Condition after replacement: $evaluationConditionText")

                // Evaluate only when no condition id is left unreplaced
                if (!evaluationConditionText.contains(Regex("\\d"))) {
                    // Continuing the example, this yields true, so the query's actions are applied
                    // with true.
                    val evaluationBooleanData = evalBooleanExpression(evaluationConditionText)
                    // A false or unevaluated query leaves its targets in the state set by the
                    // first pass.
                    if (evaluationBooleanData == true) {
                        layoutValidateAppliedWidgetsAndSection(query.actions, true)
                    }
                }
            }
        }

    }

    /**
     * Returns false when the form is not loaded or no widget matches. The first matching widget in
     * section order is the one checked, so among repeated subform rows only the first row's value
     * counts.
     */
    private fun getWidgetValidator(
        fieldUiType: Int,
        comparator: String,
        conditionValueData: List<Value>,
        widgetId: String
    ): Boolean {
        val success = uiState.value.customModuleState as? CustomModuleContract.CustomModuleState.Success ?: return false
        // Find the widget whose uiType and id match the condition field
        success.data.forEach { sectionData ->
            sectionData.sectionUiList.forEach { targetWidget ->
                if (targetWidget.uiType == fieldUiType && targetWidget.id == widgetId) {
                    Log.e("eval", "widget: $targetWidget")
                    // Returning from inside forEach ends the whole search at the first match.
                    return validateConditionValue(targetWidget, conditionValueData = conditionValueData, comparator = comparator)
                }
            }
        }
        return false
    }

    /**
     * Formats a zone-less ISO date-time with the given pattern; the default pattern applies only
     * when a caller omits it.
     */
    private fun formatIsoDateTime(
        isoString: String,
        outputPattern: String = "dd MMM yyyy, hh:mm a",
    ): String {
        Log.e("DateTimeData", "-date--$isoString")
        // Uses the same parser as OnTimeChangeWidgetData, where seconds and a fraction of up to
        // nine digits are optional.
        return try {
            // Formatter for input string (handles optional seconds and optional fraction of second)
            val formatter = DateTimeFormatterBuilder()
                .appendPattern("yyyy-MM-dd'T'HH:mm")
                .optionalStart()
                .appendPattern(":ss")
                .optionalEnd()
                .optionalStart()
                .appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true)
                .optionalEnd()
                .toFormatter()

            // Output formatter
            val outputFormatter = DateTimeFormatter.ofPattern(outputPattern)

            // Convert string directly to local LocalDateTime
            LocalDateTime.parse(isoString, formatter).format(outputFormatter)
        } catch (e: Exception) {
            Log.e("DateTimeData", "Parse error: ${e.message}")
            // Text that does not parse is returned unchanged, so callers always get something to
            // display.
            isoString // fallback
        }
    }

    /**
     * Calls each action's setter with the given flag; the first pass of setLayoutRuleAllWidget
     * does the same thing inline with false.
     */
    private fun layoutValidateAppliedWidgetsAndSection(actions: List<Action>, evaluationDataBoolean: Boolean) {
        actions.forEach { action ->
            when (action.type) {
                "show_fields" -> {
                    action.showFields.forEach { ShowField ->
                        setShowField(ShowField.id, evaluationDataBoolean)

                    }
                }

                "mandatory_fields" -> {
                    action.mandateFields.forEach { MandateField ->
                        setMandatoryField(MandateField.id, evaluationDataBoolean)
                    }
                }

                "show_subforms" -> {
                    action.subForms.forEach { subForm ->
                        showSubFormMethod(subForm.name, evaluationDataBoolean)
                    }
                }

                "show_sections" -> {
                    action.sections.forEach { section ->
                        showSectionMethod(section.name, evaluationDataBoolean)
                    }
                }
            }
        }
    }

    /**
     * Matches sections by sectionApiName, so every subform row sharing that api name changes as
     * well.
     */
    private fun showSectionMethod(sectionName: String, evaluationDataBoolean: Boolean) {
        val customModuleState = uiState.value.customModuleState
        if (customModuleState is CustomModuleContract.CustomModuleState.Success) {
            val result = customModuleState.data.map { section ->
                if (section.sectionApiName == sectionName) {
                    section.copy(isShow = evaluationDataBoolean)
                } else {
                    section
                }
            }.toList()

            setState {
                copy(
                    customModuleState = CustomModuleContract.CustomModuleState.Success(result)
                )
            }
        }
    }

    /**
     * Matches only subform sections, and compares sectionName rather than the sectionApiName that
     * show_sections uses.
     */
    private fun showSubFormMethod(subFormName: String, showValue: Boolean) {
        val currentState = uiState.value.customModuleState
        if (currentState is CustomModuleContract.CustomModuleState.Success) {
            val sectionList = currentState.data
            val updatedSectionList = sectionList.map { section ->
                if (section.isSubForm && section.sectionName == subFormName) {
                    section.copy(isShow = showValue) // Show or hide the sub form
                } else {
                    section // Keep unchanged
                }
            }
            setState { copy(customModuleState = CustomModuleContract.CustomModuleState.Success(updatedSectionList)) }
        }
    }

    /**
     * Matches widgets by id in every section, so a rule on a subform field affects all of its
     * rows. The when lists each widget type because isShow is changed through each type's own
     * copy.
     */
    private fun setShowField(fieldId: String, isShow: Boolean) {
        val currentState = uiState.value.customModuleState
        if (currentState is CustomModuleContract.CustomModuleState.Success) {
            val sectionList = currentState.data
            val updatedSectionList = sectionList.map { section ->
                val sectionUiList = section.sectionUiList.map { customViewData ->
                    if (customViewData.id == fieldId) {
                        when (customViewData) {
                            is ZIotImageUpload -> customViewData.copy(isShow = isShow)
                            is SingleLineText -> customViewData.copy(isShow = isShow)
                            is UrlText -> customViewData.copy(isShow = isShow)
                            is MultiLineText -> customViewData.copy(isShow = isShow)
                            is NumberText -> customViewData.copy(isShow = isShow)
                            is PhoneText -> customViewData.copy(isShow = isShow)
                            is EmailText -> customViewData.copy(isShow = isShow)
                            is NumberDecimalText -> customViewData.copy(isShow = isShow)
                            is LookUpCustom -> customViewData.copy(isShow = isShow)
                            is MultiSelectCustom -> customViewData.copy(isShow = isShow)
                            is NumberLongIntegerText -> customViewData.copy(isShow = isShow)
                            is NumberPercentageText -> customViewData.copy(isShow = isShow)
                            is CheckBoxCustom -> customViewData.copy(isShow = isShow)
                            is PickListCustom -> customViewData.copy(isShow = isShow)
                            is TimeCustom -> customViewData.copy(isShow = isShow)
                            is TimeAndDateCustom -> customViewData.copy(isShow = isShow)
                            is DateCustom -> customViewData.copy(isShow = isShow)
                        }
                    } else customViewData
                }
                section.copy(sectionUiList = sectionUiList)
            }
            setState {
                copy(
                    customModuleState = CustomModuleContract.CustomModuleState.Success(
                        updatedSectionList
                    )
                )
            }
        }
    }

    /**
     * Uses the same matching as setShowField; isRequired is the flag that formDataJsonCreation
     * checks for empty values.
     */
    private fun setMandatoryField(fieldId: String, isMandate: Boolean) {
        val currentState = uiState.value.customModuleState
        if (currentState is CustomModuleContract.CustomModuleState.Success) {
            val sectionList = currentState.data
            val updatedSectionList = sectionList.map { section ->
                val sectionUiList = section.sectionUiList.map { customViewData ->
                    if (customViewData.id == fieldId) {
                        when (customViewData) {
                            is ZIotImageUpload -> customViewData.copy(isRequired = isMandate)
                            is SingleLineText -> customViewData.copy(isRequired = isMandate)
                            is UrlText -> customViewData.copy(isRequired = isMandate)
                            is MultiLineText -> customViewData.copy(isRequired = isMandate)
                            is NumberText -> customViewData.copy(isRequired = isMandate)
                            is PhoneText -> customViewData.copy(isRequired = isMandate)
                            is EmailText -> customViewData.copy(isRequired = isMandate)
                            is NumberDecimalText -> customViewData.copy(isRequired = isMandate)
                            is LookUpCustom -> customViewData.copy(isRequired = isMandate)
                            is MultiSelectCustom -> customViewData.copy(isRequired = isMandate)
                            is NumberLongIntegerText -> customViewData.copy(isRequired = isMandate)
                            is NumberPercentageText -> customViewData.copy(isRequired = isMandate)
                            is CheckBoxCustom -> customViewData.copy(isRequired = isMandate)
                            is PickListCustom -> customViewData.copy(isRequired = isMandate)
                            is TimeCustom -> customViewData.copy(isRequired = isMandate)
                            is TimeAndDateCustom -> customViewData.copy(isRequired = isMandate)
                            is DateCustom -> customViewData.copy(isRequired = isMandate)
                        }
                    } else customViewData
                }
                section.copy(sectionUiList = sectionUiList)
            }
            setState {
                copy(
                    customModuleState = CustomModuleContract.CustomModuleState.Success(
                        updatedSectionList
                    )
                )
            }
        }
    }

    // Converts the infix expression to postfix ('&' binds tighter than '|') and evaluates it.
    private fun evalBooleanExpression(givenExpression: String): Boolean {
        // Tokens are rewritten to single characters so the parser can scan character by character,
        // and other characters such as spaces are ignored. Example: "(true AND false) OR true"
        // becomes "(1 & 0) | 1".
        val expression = givenExpression
            .replace("true", "1")
            .replace("false", "0")
            .replace("AND", "&")
            .replace("OR", "|")
        // Shunting-yard conversion: the stack holds pending operators and '(' while output
        // collects the postfix form.
        val stack = ArrayDeque<Char>()
        val output = mutableListOf<Char>()
        for (char in expression) {
            when (char) {
                '(' -> stack.addLast(char)
                ')' -> {
                    // A closing bracket moves operators to the output up to the matching '(',
                    // which is then dropped. With no '(' on the stack, all pending operators are
                    // output and the bracket has no further effect.
                    while (stack.isNotEmpty() && stack.last() != '(') {
                        output.add(stack.removeLast())
                    }
                    if (stack.isNotEmpty()) stack.removeLast()
                }

                '&' -> {
                    // '&' pops only earlier '&' operators and stops at '|', so '&' binds tighter
                    // than '|' and repeated '&' operators group from the left.
                    while (stack.isNotEmpty() && stack.last() != '(') {
                        val topOperator = stack.last()
                        if (topOperator != char) break
                        output.add(stack.removeLast())
                    }
                    stack.addLast(char)
                }

                '|' -> {
                    // '|' has the lowest precedence, so every pending operator down to the nearest
                    // '(' is output first.
                    while (stack.isNotEmpty() && stack.last() != '(') {
                        output.add(stack.removeLast())
                    }
                    stack.addLast(char)
                }

                '1', '0' -> output.add(char) // Operand
            }
        }
        // The remaining operators are appended, and any unmatched '(' is discarded.
        while (stack.isNotEmpty()) {
            val remaining = stack.removeLast()
            if (remaining != '(') {
                output.add(remaining)
            }
        }
        // For the example, the postfix form is "10&1|", which evaluates to true.
        return evalPostfix(output)
    }

    // Evaluates a postfix expression of '0'/'1' operands and '&'/'|' operators; other characters are skipped
    private fun evalPostfix(givenPostfix: List<Char>): Boolean {
        // A stack of '0' and '1' values, where each operator replaces the top two values with its
        // result.
        val st = ArrayDeque<Char>()
        for (ch in givenPostfix) {
            when (ch) {
                ' ', '(', ')' -> continue
                '1', '0' -> st.addLast(ch)
                '|', '&' -> {
                    // An operator without two operands makes the whole expression false.
                    if (st.size < 2) return false
                    val b = st.removeLast();
                    val a = st.removeLast()
                    // b is popped first because it is the right operand; the order does not change
                    // the result for & and |.
                    val res = if (ch == '&') (a == '1' && b == '1') else (a == '1' || b == '1')
                    st.addLast(if (res) '1' else '0')
                }

                else -> continue
            }
        }
        // An empty expression or a final '0' gives false, and any leftover values below the top
        // are ignored.
        return st.lastOrNull() == '1'
    }

    /**
     * Converts the lookup request result into the state stored on the widget. Success carries the
     * parsed list, NoData becomes Idle, and a network problem or exception becomes Error with a
     * message.
     */
    private suspend fun getLookupApi(
        lookUpField: LookUpFieldApiModel,
        subFormLayoutId: String?,
        fieldId: String?,
        clientPortalId: String?
    ): LookUpDataState {
        return try {
            // "quick" is passed as the lookup type, and null ids are sent as empty strings.
            val resp = getLookupAPi(
                "quick", fieldId ?: "", moduleId, subFormLayoutId ?: "",
                lookUpField.lookupApiName, clientPortalId ?: ""
            )
            when (resp) {
                is Resource.Failure -> LookUpDataState.Error(resp.exception)
                Resource.Loading -> LookUpDataState.Loading
                is Resource.Network -> LookUpDataState.Error("No Network")
                Resource.NoData -> LookUpDataState.Idle
                is Resource.Success -> LookUpDataState.Success(getLookUpDataParse(JSONObject(resp.result.toString()), lookUpField.lookupApiName))
            }
        } catch (cause: Exception) {
            // Exceptions, including JSON parse errors on the body, are caught so the caller always
            // gets a state.
            LookUpDataState.Error(cause.message.toString())
        }

    }

    /**
     * Removes a uri from whichever image widget holds it, in any section; it is called on every
     * failed upload.
     */
    private fun clearImageUri(uri: Uri) {
        val curr = uiState.value.customModuleState
        if (curr !is CustomModuleState.Success) return
        val updatedList = curr.data.map {
            val updateAllSectionUiList = it.sectionUiList.map { byItem ->
                when (byItem) {
                    is ZIotImageUpload -> {
                        // Only the widget whose imageUri equals the uri changes, and its imageId
                        // is left as it was.
                        if (byItem.imageUri == uri) byItem.copy(imageUri = null) else byItem
                    }

                    else -> byItem
                }
            }
            it.copy(sectionUiList = updateAllSectionUiList)
        }
        setState { copy(customModuleState = CustomModuleState.Success(updatedList)) }
    }

    /**
     * Returns the provider's display name, or null when there is no cursor or no display name
     * column; use closes the cursor on every path.
     */
    private fun getFileNameFromUri(contentResolver: ContentResolver, uri: Uri): String? {
        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (displayNameIndex >= 0) {
                cursor.moveToFirst()
                return cursor.getString(displayNameIndex)
            }
        }
        return null
    }

    /**
     * Returns the provider's MIME type, or the generic binary type when the provider reports none.
     */
    private fun getMimeType(contentResolver: ContentResolver, uri: Uri): String {
        return contentResolver.getType(uri) ?: "application/octet-stream"
    }

    /**
     * Appends an empty row to the subform that targetSectionId belongs to. Nothing happens when
     * the form is not loaded, the section is unknown or the subform already has rowLimit rows.
     */
    private fun addDuplicateSubForm(targetSectionId: String) {

        val curr = uiState.value.customModuleState
        if (curr !is CustomModuleState.Success) return

        val allSections = curr.data
        val targetSection = allSections.firstOrNull { it.sectionId == targetSectionId } ?: return


        val subFormId = targetSection.subFormId
        // The rows of one subform are the sections that share its subFormId.
        val subFormSections = allSections.filter { it.subFormId == subFormId }
        if (subFormSections.isEmpty()){
            return
        }
        val rowLimit = targetSection.rowLimit

        // Example: with rowLimit 3 and three rows already present, no row is added.
        if (subFormSections.size >= rowLimit) {
            return
        }
        // The copy starts with empty values and cleared errors
        val copiedSection = targetSection.copy(
            sectionId = targetSection.sectionId + "_copy" + copyCount,
            isDeleteOption = true,
            subFormRowId = "",
            sectionUiList = targetSection.sectionUiList.map { item ->
                when (item) {
                    is SingleLineText -> item.copy(fieldValue = "", showError = false, showErrorMessage = "")
                    is NumberText -> item.copy(fieldValue = "", showError = false, showErrorMessage = "")
                    is NumberDecimalText -> item.copy(fieldValue = "", showError = false, showErrorMessage = "")
                    is NumberLongIntegerText -> item.copy(fieldValue = "", showError = false, showErrorMessage = "")
                    is NumberPercentageText -> item.copy(fieldValue = "", showError = false, showErrorMessage = "")
                    is PhoneText -> item.copy(fieldValue = "", showError = false, showErrorMessage = "")
                    is EmailText -> item.copy(fieldValue = "", showError = false, showErrorMessage = "")
                    is UrlText -> item.copy(fieldValue = "", showError = false, showErrorMessage = "")
                    is MultiLineText -> item.copy(fieldValue = "", showError = false, showErrorMessage = "")
                    is PickListCustom -> item.copy(fieldValue = "", textBackgroundColor = "", showError = false, showErrorMessage = "")
                    is MultiSelectCustom -> item.copy(fieldValue = "", showError = false, showErrorMessage = "")
                    is LookUpCustom -> item.copy(fieldValue = "", showError = false, showErrorMessage = "")
                    is DateCustom -> item.copy(
                        fieldValue = "", actualValue = "", dateInLong = 0L,
                        showError = false, showErrorMessage = ""
                    )
                    is TimeCustom -> item.copy(
                        fieldValue = "", actualValue = 0L,
                        showError = false, showErrorMessage = ""
                    )
                    is TimeAndDateCustom -> item.copy(
                        fieldValue = "", actualValue = "",
                        showError = false, showErrorMessage = ""
                    )
                    is CheckBoxCustom -> item.copy(fieldValue = "", showError = false, showErrorMessage = "")
                    is ZIotImageUpload -> item.copy(
                        fieldValue = "", imageUri = null, imageId = "",
                        showError = false, showErrorMessage = ""
                    )
                }
            }
        )
        // True when the new row reaches the limit. With rowLimit 3, going from one row to two
        // keeps the add icon on the new row, while going from two to three removes it.
        val isSubFormLimitReached = (subFormSections.size + 1) >= rowLimit
        // Only the newly added row may offer adding another one
        val newCopiedSection = copiedSection.copy(isSubFormCopySection = !isSubFormLimitReached)
        // Incremented after use, so the next row gets the next suffix.
        copyCount++

        // Find index of the last section in this subform
        val insertIndex = allSections.indexOfLast { it.subFormId == subFormId }+1

        // Every existing row loses its add icon and gains a delete option, so only the new row can
        // add another.
        val updatedSections = allSections.toMutableList().apply {

            for (i in this.indices) {
                if (this[i].subFormId == subFormId) {
                    this[i] = this[i].copy(isSubFormCopySection = false, isDeleteOption = true)
                }
            }
            // insertIndex is one past the last row of the subform, so the new row lands at the end
            // of its group even when other sections follow.
            add(insertIndex, newCopiedSection)
        }

        setState {
            copy(customModuleState = CustomModuleState.Success(updatedSections))
        }
    }

    /**
     * Places fields returned for a subform row. The first time, the fields go into the only row;
     * later calls append a new row, and calls made at the limit are ignored.
     */
    private fun addSubFormWithData(sectionId: String, fields: List<ZIotCustom>) {
        val currentState = uiState.value.customModuleState
        if (currentState is CustomModuleContract.CustomModuleState.Success) {

            // Extract values from the state
            val existingSections = currentState.data
            // An unknown section id ends the call without any change.
            val clickedSectionInfo = existingSections.firstOrNull { it.sectionId == sectionId } ?: run {
                return
            }
            val subFormId = clickedSectionInfo.subFormId
            val subFormData = existingSections.filter { it.subFormId == subFormId }
            val rowLimit = clickedSectionInfo.rowLimit

            // Check if it is the first time its showing delete option
            if (subFormData.size == 1 && !subFormData.first().isDeleteOption) {
                // Assign the fields to the clicked section and display delete option
                val isToAddAddButton = 1 >= rowLimit
                // First use: the single row takes the fields and the delete option, and the add
                // icon stays unless rowLimit is 1 or less.
                val newSection = existingSections.map {
                    if (it.sectionId == sectionId) {
                        it.copy(isSubFormCopySection = !isToAddAddButton, isDeleteOption = true, sectionUiList = fields)
                    } else {
                        it
                    }
                }
                setState {
                    copy(
                        customModuleState = CustomModuleContract.CustomModuleState.Success(newSection),
                        isFormDirty = true
                    )
                }
                // Returns so that the first fields do not also create a second row.
                return
            }

            // Proceed only if the row limit is not crossed
            if (subFormData.size < rowLimit) {
                // Example: rowLimit 3 with two rows gives true, so the new third row offers no add
                // icon.
                val isToAddAddButton = subFormData.size + 1 >= rowLimit

                // Create new section info
                val newSectionInfo = clickedSectionInfo.copy(
                    sectionId = "${clickedSectionInfo.sectionId}_copy$copyCount",
                    isSubFormCopySection = !isToAddAddButton,
                    isDeleteOption = true,
                    sectionUiList = fields,
                    subFormRowId = ""
                )
                // Uses the same counter as addDuplicateSubForm, so suffixes are not repeated
                // within this view model.
                copyCount = copyCount + 1

                // Insert the new section after the last item with the matching subFormId
                val lastIndex = existingSections.indexOfLast { it.subFormId == subFormId }
                // As in addDuplicateSubForm, existing rows lose the add icon and get the delete
                // option, and then the new row is inserted after the last one.
                val newList = existingSections.toMutableList().apply {
                    for (i in indices) {
                        if (get(i).subFormId == subFormId) {
                            set(i, get(i).copy(isSubFormCopySection = false, isDeleteOption = true))
                        }
                    }
                    add(lastIndex + 1, newSectionInfo)
                }

                setState {
                    copy(
                        customModuleState = CustomModuleContract.CustomModuleState.Success(newList),
                        isFormDirty = true
                    )
                }
            }
        }
    }

    /**
     * Removes a row from a subform. If it was the only row, a cleared copy of it is put back at
     * the same place so the subform still has a row; otherwise the remaining rows are relabelled.
     */
    private fun deleteDuplicateSubForm(sectionId: String, subFormId: String) {
        val currentState = uiState.value.customModuleState
        if (currentState is CustomModuleContract.CustomModuleState.Success) {
            val existingSections = currentState.data
            // The index is kept so the reset row can be put back where it was; it is -1 when the
            // id is unknown.
            val clickedSectionIndex = existingSections.indexOfFirst { it.sectionId == sectionId }
            val clickedSection = existingSections.getOrNull(clickedSectionIndex)

            // The clicked row is removed by its id, while subFormId is taken from the event rather
            // than from the row.
            val duplicateRemovedList = existingSections.filter { it.sectionId != sectionId }
            // The rows left in the same subform after the removal decide which branch follows.
            val subFormSections = duplicateRemovedList.filter { it.subFormId == subFormId }

            // Reset branch: the row returns with empty values, no delete option and the add icon,
            // and subFormRowId is cleared so it no longer refers to a stored row.
            val updatedList = if (subFormSections.isEmpty() && clickedSection != null) {
                // Reset the clicked section field values and re-add it with add option
                val updatedSection = clickedSection.copy(
                    isSubFormCopySection = true,
                    isDeleteOption = false,
                    sectionUiList = clickedSection.sectionUiList.map { uiField ->
                        when (uiField) {
                            is SingleLineText -> uiField.copy(fieldValue = "")
                            is NumberText -> uiField.copy(fieldValue = "")
                            is NumberDecimalText -> uiField.copy(fieldValue = "")
                            is NumberLongIntegerText -> uiField.copy(fieldValue = "")
                            is NumberPercentageText -> uiField.copy(fieldValue = "")
                            is PhoneText -> uiField.copy(fieldValue = "")
                            is EmailText -> uiField.copy(fieldValue = "")
                            is UrlText -> uiField.copy(fieldValue = "")

                            is MultiLineText -> uiField.copy(
                                fieldValue = ""
                            )

                            is PickListCustom -> uiField.copy(
                                isShowDropDown = false,
                                fieldValue = ""
                            )

                            is MultiSelectCustom -> uiField.copy(
                                fieldValue = ""
                            )

                            is LookUpCustom -> uiField.copy(
                                fieldValue = ""
                            )

                            is DateCustom -> uiField.copy(
                                fieldValue = "",
                                actualValue = "",
                                dateInLong = 0L
                            )

                            is TimeCustom -> uiField.copy(
                                fieldValue = "",
                                actualValue = 0L
                            )

                            is TimeAndDateCustom -> uiField.copy(
                                fieldValue = "",
                                actualValue = ""
                            )

                            is CheckBoxCustom -> uiField.copy(
                                fieldValue = ""
                            )

                            is ZIotImageUpload -> uiField.copy(
                                fieldValue = "",
                                imageId = ""
                            )
                            else -> {
                                uiField
                            }
                        }
                    },
                    subFormRowId = ""
                )
                duplicateRemovedList.toMutableList().apply {
                    // coerceAtMost keeps the index inside the shortened list. For example, a
                    // removed last section at index 4 in a list of 5 is reinserted at index 4 in
                    // the list of 4.
                    add(clickedSectionIndex.coerceAtMost(duplicateRemovedList.size), updatedSection)
                }
            } else {
                // Show delete option and keep the add button only on the last row
                duplicateRemovedList.map {
                    // Each remaining row keeps a delete option, and only the last one in list
                    // order gets the add icon.
                    if (it.subFormId == subFormId) {
                        it.copy(
                            isSubFormCopySection = it.sectionId == subFormSections.last().sectionId,
                            isDeleteOption = true
                        )
                    } else {
                        it
                    }
                }
            }
            // The counter is not lowered here, because ids that were already made keep their old
            // suffix, so the next copy never reuses a number that an earlier copy id already has.
            setState {
                copy(
                    customModuleState = CustomModuleContract.CustomModuleState.Success(updatedList),
                    isFormDirty = true
                )
            }
        }
    }

    /**
     * Returns a copy of any widget with its validation error hidden; it is used for hidden,
     * skipped and valid fields in formDataJsonCreation.
     */
    private fun clearItemError(item: ZIotCustom): ZIotCustom =
        when (item) {
            is CheckBoxCustom   -> item.copy(showError = false, showErrorMessage = "")
            is DateCustom       -> item.copy(showError = false, showErrorMessage = "")
            is EmailText     -> item.copy(showError = false, showErrorMessage = "")
            is LookUpCustom     -> item.copy(showError = false, showErrorMessage = "")
            is MultiLineText    -> item.copy(showError = false, showErrorMessage = "")
            is MultiSelectCustom -> item.copy(showError = false, showErrorMessage = "")
            is NumberDecimalText -> item.copy(showError = false, showErrorMessage = "")
            is NumberLongIntegerText -> item.copy(showError = false, showErrorMessage = "")
            is NumberPercentageText -> item.copy(showError = false, showErrorMessage = "")
            is NumberText -> item.copy(showError = false, showErrorMessage = "")
            is PhoneText -> item.copy(showError = false, showErrorMessage = "")
            is PickListCustom -> item.copy(showError = false, showErrorMessage = "")
            is SingleLineText -> item.copy(showError = false, showErrorMessage = "")
            is TimeAndDateCustom -> item.copy(showError = false, showErrorMessage = "")
            is TimeCustom        -> item.copy(showError = false, showErrorMessage = "")
            is UrlText -> item.copy(showError = false, showErrorMessage = "")
            is ZIotImageUpload -> item.copy(showError = false, showErrorMessage = "")
        }

    /**
     * Validates every visible field and builds the submit body in one pass. The section list is
     * rebuilt with error flags and stored before anything is sent, and when any field fails, the
     * submit state goes back to Idle and nothing is posted. Values go into moduleFields for normal
     * sections and into one row map per subform section, and the rows are later added under each
     * subform's api name.
     */
    private fun formDataJsonCreation() {
        // Index of the first section with an error, stored so the screen can scroll to it; it
        // stays null when all fields pass.
        var scrollTargetIndex: Int? = null
        var hasError = false

        val currentState = uiState.value.customModuleState
        if (currentState is CustomModuleContract.CustomModuleState.Success) {

            // Top-level field values of the record, keyed by widget api name.
            val moduleFields   = HashMap<String, Any?>()
            // Row maps collected per subform api name, in section order.
            val subFormEntries = mutableMapOf<String, MutableList<Map<String, Any?>>>()

            // The body is {moduleName: moduleFields}; in edit mode with a record id, the fields
            // also carry "id".
            val body: Map<String, Map<String, Any?>> = if (viewMode == "edit"  && recordId.isNotEmpty()) {
                moduleFields["id"] = recordId
                mapOf(moduleName to moduleFields)
            } else {
                mapOf(moduleName to moduleFields)
            }
            Log.e("ZIotImageUpload","----"+currentState.data)

            // Subform groups in which no row offers a delete option
            val activeSubFormIds = currentState.data
                .filter { it.isSubForm }
                .groupBy { it.subFormId }
                .filter { (_, sections) -> sections.none { it.isDeleteOption } }
                .keys

            // Each section is mapped to its updated widgets, and sectionIndex is the value that
            // scrollToIndex reports.
            val updatedSections = currentState.data.mapIndexed { sectionIndex, section ->

                val newItems: List<ZIotCustom> = when {
                    // Hidden sections are neither validated nor sent.
                    !section.isShow ->
                        section.sectionUiList.map { clearItemError(it) }

                    // Subform groups in which no row has a delete option are left out of both
                    // validation and the body.
                    section.isSubForm && section.subFormId in activeSubFormIds ->
                        section.sectionUiList.map { clearItemError(it) }

                    // The same applies to any single subform row that has no delete option.
                    section.isSubForm && !section.isDeleteOption ->
                        section.sectionUiList.map { clearItemError(it) }

                    else -> {
                        // Holds the values of this section's widgets when the section is a subform
                        // row; it is unused otherwise.
                        val rowData = HashMap<String, Any?>()

                        section.sectionUiList.map { item ->
                            if (!item.isShow) {
                                return@map clearItemError(item)
                            }

                            // Required fields are checked on the text in fieldValue. A checkbox
                            // stored as "false" is not empty, so it passes.
                            if (item.isRequired && item.fieldValue.isEmpty()) {
                                // Only the first failing section is remembered as the scroll
                                // target.
                                if (scrollTargetIndex == null) scrollTargetIndex = sectionIndex
                                hasError = true
                                return@map when (item) {
                                    is CheckBoxCustom    -> item.copy(showError = true, showErrorMessage = "${item.fieldLabel} cannot be empty")
                                    is DateCustom        -> item.copy(showError = true, showErrorMessage = "${item.fieldLabel} cannot be empty")
                                    is EmailText         -> item.copy(showError = true, showErrorMessage = "${item.fieldLabel} cannot be empty")
                                    is LookUpCustom      -> item.copy(showError = true, showErrorMessage = "${item.fieldLabel} cannot be empty")
                                    is MultiLineText     -> item.copy(showError = true, showErrorMessage = "${item.fieldLabel} cannot be empty")
                                    is MultiSelectCustom -> item.copy(showError = true, showErrorMessage = "${item.fieldLabel} cannot be empty")
                                    is NumberDecimalText -> item.copy(showError = true, showErrorMessage = "${item.fieldLabel} cannot be empty")
                                    is NumberLongIntegerText -> item.copy(showError = true, showErrorMessage = "${item.fieldLabel} cannot be empty")
                                    is NumberPercentageText -> item.copy(showError = true, showErrorMessage = "${item.fieldLabel} cannot be empty")
                                    is NumberText -> item.copy(showError = true, showErrorMessage = "${item.fieldLabel} cannot be empty")
                                    is PhoneText -> item.copy(showError = true, showErrorMessage = "${item.fieldLabel} cannot be empty")
                                    is PickListCustom -> item.copy(showError = true, showErrorMessage = "${item.fieldLabel} cannot be empty")
                                    is SingleLineText -> item.copy(showError = true, showErrorMessage = "${item.fieldLabel} cannot be empty")
                                    is TimeAndDateCustom -> item.copy(showError = true, showErrorMessage = "${item.fieldLabel} cannot be empty")
                                    is TimeCustom        -> item.copy(showError = true, showErrorMessage = "${item.fieldLabel} cannot be empty")
                                    is UrlText -> item.copy(showError = true, showErrorMessage = "${item.fieldLabel} cannot be empty")
                                    is ZIotImageUpload -> item.copy(showError = true, showErrorMessage = "${item.fieldLabel} cannot be empty")
                                }
                            }

                            // Email and URL formats are checked only when there is a value, using
                            // Android's Patterns.
                            if (item is EmailText && item.fieldValue.isNotEmpty() && !isValidEmail(item.fieldValue)) {
                                if (scrollTargetIndex == null) scrollTargetIndex = sectionIndex
                                hasError = true
                                return@map item.copy(
                                    showError = true,
                                    showErrorMessage = "Please enter a valid email address"
                                )
                            }

                            if(item is UrlText && item.fieldValue.isNotEmpty() && !isValidUrl(item.fieldValue)){
                                if (scrollTargetIndex == null) scrollTargetIndex = sectionIndex
                                hasError = true
                                return@map item.copy(
                                    showError = true,
                                    showErrorMessage = "Please enter a valid URL"
                                )
                            }

                            // From here on the field is valid: its error is cleared and its value
                            // is written to the body.
                            val cleared = clearItemError(item)
                            // Non-empty values are converted per type. Empty ones are sent only in
                            // edit mode, so that the server clears them.
                            if (item.fieldValue.isNotEmpty()) {
                                when (cleared) {
                                    is CheckBoxCustom    -> {
                                        // A checkbox is sent as a boolean, which is true only for
                                        // "true" in any letter case.
                                        if (section.isSubForm) rowData[cleared.apiName] =  cleared.fieldValue.equals("true", true)
                                        else  moduleFields[cleared.apiName] = cleared.fieldValue.equals("true", true)
                                    }
                                    is DateCustom        -> {
                                        // Dates are sent as {"value": "yyyy-MM-dd"}, built from
                                        // dateInLong read in UTC.
                                        val dateValue = JsonObject().apply {
                                            addProperty(
                                                "value",
                                                formatDateFromLong(cleared.dateInLong).trim()
                                            )
                                        }

                                        if (section.isSubForm)  rowData[cleared.apiName] =  dateValue
                                        else  moduleFields[cleared.apiName] = dateValue
                                    }
                                    is EmailText                -> {
                                        if (section.isSubForm) rowData[cleared.apiName] = cleared.fieldValue
                                        else moduleFields[cleared.apiName] =cleared.fieldValue
                                    }
                                    is LookUpCustom             -> {
                                        // A lookup is sent as an object with the selected record's
                                        // id and name.
                                        val lookUpValue = JsonObject().apply {
                                            addProperty("id", cleared.lookupApiData.id)
                                            addProperty("name", cleared.lookupApiData.fieldValue)
                                        }

                                        if (section.isSubForm)  rowData[cleared.apiName] =  lookUpValue
                                        else moduleFields[cleared.apiName] = lookUpValue
                                    }
                                    is MultiLineText             -> {
                                        if (section.isSubForm) rowData[cleared.apiName] =  cleared.fieldValue
                                        else  moduleFields[cleared.apiName] = cleared.fieldValue
                                    }
                                    is MultiSelectCustom -> {
                                        // "A, B,,C" becomes
                                        // [{"display_value":"A"},{"display_value":"B"},{"display_value":"C"}],
                                        // with blank parts dropped.
                                        val multiVal = cleared.fieldValue.split(",")
                                        val jsonArray = JsonArray()
                                        multiVal.forEach { mVal ->
                                            val cleanedVal = mVal.trim()
                                            if (cleanedVal.isNotEmpty()) {
                                                val multiObj = JsonObject().apply {
                                                    addProperty("display_value", cleanedVal)
                                                }
                                                jsonArray.add(multiObj)
                                            }
                                        }
                                        if (section.isSubForm) rowData[cleared.apiName] = jsonArray
                                        else moduleFields[cleared.apiName] = jsonArray
                                    }
                                    is NumberDecimalText -> {
                                        // Text that does not parse becomes 0.0, and the same holds
                                        // for percentages below.
                                        val decimalValue = cleared.fieldValue.toDoubleOrNull() ?: 0.0
                                        if (section.isSubForm) rowData[cleared.apiName] =  decimalValue
                                        else  moduleFields[cleared.apiName] = decimalValue
                                    }
                                    is NumberLongIntegerText -> {
                                        val longValue = cleared.fieldValue.toLongOrNull() ?: 0L
                                        if (section.isSubForm) rowData[cleared.apiName] =  longValue
                                        else moduleFields[cleared.apiName] = longValue
                                    }
                                    is NumberPercentageText -> {
                                        val percentageValue = cleared.fieldValue.toDoubleOrNull() ?: 0.0
                                        if (section.isSubForm) rowData[cleared.apiName] =  percentageValue
                                        else moduleFields[cleared.apiName] = percentageValue
                                    }
                                    is NumberText                -> {
                                        // The narrowest type that parses is used: "12" is sent as
                                        // Int, "3000000000" as Long, "1.5" as Double and "abc" as
                                        // 0.
                                        val number = cleared.fieldValue.toIntOrNull()
                                            ?: cleared.fieldValue.toLongOrNull()
                                            ?: cleared.fieldValue.toDoubleOrNull()
                                            ?: 0
                                        if (section.isSubForm)  rowData[cleared.apiName] =  number
                                        else  moduleFields[cleared.apiName] = number
                                    }
                                    is PhoneText                -> {
                                        if (section.isSubForm) rowData[cleared.apiName] = cleared.fieldValue
                                        else moduleFields[cleared.apiName] =cleared.fieldValue
                                    }
                                    is PickListCustom               -> {
                                        // A picklist is sent as an object holding the trimmed
                                        // display text.
                                        val pickVal = JsonObject().apply {
                                            addProperty("display_value", cleared.fieldValue.trim())
                                        }
                                        if (section.isSubForm) rowData[cleared.apiName] =  pickVal
                                        else  moduleFields[cleared.apiName] = pickVal
                                    }
                                    is SingleLineText                -> {
                                        if (section.isSubForm)  rowData[cleared.apiName] = cleared.fieldValue
                                      else  moduleFields[cleared.apiName] = cleared.fieldValue
                                    }
                                    is TimeAndDateCustom ->           {
                                        // The stored ISO text is sent unchanged apart from
                                        // trimming.
                                        val timeDateValue = JsonObject().apply {
                                            addProperty(
                                                "value",
                                                cleared.actualValue.trim()
                                            )
                                        }
                                        if (section.isSubForm)  rowData[cleared.apiName] = timeDateValue
                                        else  moduleFields[cleared.apiName] = timeDateValue
                                    }
                                    is TimeCustom ->           {
                                        // The time is sent as "HH:mm" in the device zone.
                                        val timeValue = JsonObject().apply {
                                            addProperty(
                                                "value",
                                               formatTimeFromLong(cleared.actualValue).trim()
                                            )
                                        }
                                        if (section.isSubForm)  rowData[cleared.apiName] = timeValue
                                        else  moduleFields[cleared.apiName] = timeValue
                                    }
                                    is UrlText -> {
                                        if (section.isSubForm) rowData[cleared.apiName] = cleared.fieldValue
                                        else  moduleFields[cleared.apiName] = cleared.fieldValue
                                    }
                                    is ZIotImageUpload                -> {
                                        // An empty image id counts as no image. Outside subforms,
                                        // the id is sent when present; without one, it is sent as
                                        // "" in edit mode and left out otherwise.
                                        var value: String? = cleared.imageId
                                        if(value.isNullOrEmpty()) value=null
                                        if (section.isSubForm)  rowData[cleared.apiName] = ""
                                        else {
                                            if(value!=null) moduleFields[cleared.apiName]=value
                                            else if(viewMode== "edit" ) moduleFields[cleared.apiName]=""
                                        }
                                    }
                                }
                            }
                            else{
                                // In edit mode, emptied fields are sent with an empty value so
                                // that the record is cleared; in create mode they are left out.
                                if (viewMode == "edit") {
                                    // The empty form differs by type: false for checkboxes, null
                                    // for lookups, picklists and images, an empty array for
                                    // multi-selects, an object with an empty "value" for dates and
                                    // times, and "" for the rest.
                                    when(cleared){
                                        is CheckBoxCustom    -> {
                                            if (section.isSubForm) rowData[cleared.apiName] = false
                                            else moduleFields[cleared.apiName] = false
                                        }
                                        is DateCustom        -> {
                                            val dateValue = JsonObject().apply {
                                                addProperty("value", "")
                                            }
                                            if (section.isSubForm)  rowData[cleared.apiName] =  dateValue
                                            else  moduleFields[cleared.apiName] = dateValue
                                        }
                                        is EmailText                -> {
                                            if (section.isSubForm) rowData[cleared.apiName] = ""
                                            else  moduleFields[cleared.apiName] =""
                                        }
                                        is LookUpCustom             -> {
                                            if (section.isSubForm) rowData[cleared.apiName] = null
                                            else  moduleFields[cleared.apiName] =null
                                        }
                                        is MultiLineText             -> {
                                            if (section.isSubForm) rowData[cleared.apiName] = ""
                                            else  moduleFields[cleared.apiName] =""
                                        }
                                        is MultiSelectCustom -> {
                                            if (section.isSubForm) rowData[cleared.apiName] = JsonArray()
                                            else  moduleFields[cleared.apiName] =JsonArray()
                                        }
                                        is NumberDecimalText -> {
                                            if (section.isSubForm) rowData[cleared.apiName] = ""
                                            else  moduleFields[cleared.apiName] =""
                                        }
                                        is NumberLongIntegerText -> {
                                            if (section.isSubForm) rowData[cleared.apiName] = ""
                                            else  moduleFields[cleared.apiName] =""
                                        }
                                        is NumberPercentageText -> {
                                            if (section.isSubForm) rowData[cleared.apiName] = ""
                                            else  moduleFields[cleared.apiName] =""
                                        }
                                        is NumberText                -> {
                                            if (section.isSubForm) rowData[cleared.apiName] = ""
                                            else  moduleFields[cleared.apiName] =""
                                        }
                                        is PhoneText                -> {
                                            if (section.isSubForm) rowData[cleared.apiName] = ""
                                            else  moduleFields[cleared.apiName] =""
                                        }
                                        is PickListCustom               -> {
                                            if (section.isSubForm) rowData[cleared.apiName] = null
                                            else  moduleFields[cleared.apiName] =null
                                        }
                                        is SingleLineText                -> {
                                            if (section.isSubForm)  rowData[cleared.apiName] =""
                                            else  moduleFields[cleared.apiName] =""
                                        }
                                        is TimeAndDateCustom ->           {
                                            val timeDateValue = JsonObject().apply {
                                                addProperty(
                                                    "value",
                                                    ""
                                                )
                                            }
                                            if (section.isSubForm)  rowData[cleared.apiName] = timeDateValue
                                            else  moduleFields[cleared.apiName] = timeDateValue
                                        }
                                        is TimeCustom ->           {
                                            val timeValue = JsonObject().apply {
                                                addProperty(
                                                    "value",
                                                    ""
                                                )
                                            }
                                            if (section.isSubForm)  rowData[cleared.apiName] = timeValue
                                            else  moduleFields[cleared.apiName] = timeValue
                                        }
                                        is UrlText -> {
                                            if (section.isSubForm) rowData[cleared.apiName] = ""
                                            else  moduleFields[cleared.apiName] = ""
                                        }
                                        is ZIotImageUpload -> {
                                            if (section.isSubForm) rowData[cleared.apiName] = null
                                            else moduleFields[cleared.apiName] = null
                                        }
                                    }
                                }
                            }
                            // The cleared widget replaces the old one, so a corrected field loses
                            // its previous error.
                            cleared
                        }.also {
                            // After the row is built, a subform section adds it only if it
                            // collected at least one value, so an all-empty row is not sent.
                            if (section.isSubForm && rowData.isNotEmpty()) {
                                // In edit mode, rows loaded from the record carry their row id;
                                // rows added on screen have an empty subFormRowId and are sent
                                // without one.
                                if (viewMode == "edit" && section.subFormRowId.isNotEmpty()) {
                                    rowData["id"] = section.subFormRowId
                                }

                                // Rows of the same subform, the original and its copies, share
                                // sectionApiName and so end up in one list.
                                subFormEntries.getOrPut(section.sectionApiName) { mutableListOf() }.add(rowData)
                            }
                        }
                    }
                }

                section.copy(sectionUiList = newItems)
            }
            Log.e("inspectionData","--data-"+moduleFields)
            // Each subform's list of rows becomes one field of the record, keyed by its api name.
            subFormEntries.forEach { (sectionApiName, rows) ->
                moduleFields[sectionApiName] = rows
            }

            // Error flags and the scroll target are stored even when all fields pass, which clears
            // the errors from an earlier attempt.
            setState {
                copy(customModuleState = CustomModuleContract.CustomModuleState.Success(updatedSections),
                    scrollToIndex = scrollTargetIndex)
            }

            if (!hasError) {
                // serializeNulls keeps the null values written for cleared fields in edit mode;
                // without it, those keys would be dropped from the JSON.
                val finalJson = GsonBuilder()
                    .serializeNulls()
                    .create()
                    .toJson(body)
                submitForm(finalJson)
            } else {
                // Undoes the Loading set by SubmitCustomForm, so the form can be corrected and
                // sent again.
                setState {
                    copy(submitFormState = CustomModuleContract.SubmitFormState.Idle)
                }
                Log.e("formDataJsonCreation", "Validation failed — not submitting")
            }
        }
    }

    /**
     * True only when the whole text matches Android's email pattern.
     */
    private fun isValidEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * True only when the whole text matches Android's web URL pattern.
     */
    private fun isValidUrl(url: String): Boolean {
        return Patterns.WEB_URL.matcher(url).matches()
    }

    /**
     * Reads the instant in UTC, the same zone used when the date was stored, so the day does not
     * shift with the device zone.
     */
    private fun formatDateFromLong(longDate: Long): String {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

        return Instant.ofEpochMilli(longDate)
            .atZone(ZoneOffset.UTC)
            .toLocalDate()
            .format(formatter)
    }

    /**
     * Reads the instant in the device zone, the same zone used when the time was stored, and gives
     * a 24-hour "HH:mm".
     */
    private fun formatTimeFromLong(timeInMillis: Long): String {
        val formatter = DateTimeFormatter.ofPattern("HH:mm")
        return Instant.ofEpochMilli(timeInMillis)
            .atZone(ZoneId.systemDefault())
            .toLocalTime()
            .format(formatter)
    }

    /**
     * Sends the serialized body and stores the outcome as the submit state, which drives the
     * result dialog.
     */
    private fun submitForm(formData: String) {
        viewModelScope.launch {
            // Post the form data to the repository
            val response = if (viewMode == "edit") {
                // Edit mode updates the record by recordId through patchUpdateForm; otherwise a
                // new record is posted with the module name and id.
                updateCustomForm(moduleName, recordId, formData)
            } else {
                setCustomForm(moduleName, formData)
            }
            // Handle the response
            when (response) {

                is Resource.Failure -> {
                    setState {
                        copy(submitFormState = CustomModuleContract.SubmitFormState.Error(response.exception))
                    }

                    Log.e("jsonRequest", "----failure--data---${response.exception}")
                }

                is Resource.Loading -> {

                }

                is Resource.Success -> {
                    // FormRefreshSender runs in its own coroutine, so storing the success state
                    // does not wait for it.
                    viewModelScope.launch {
                        FormRefreshSender(this@CustomCommonViewModel)()
                    }
                    // The response text is kept in the Success state for the result dialog.
                    setState {
                        copy(submitFormState = CustomModuleContract.SubmitFormState.Success(response.result.toString()))
                    }
                    Log.e("jsonRequest", "----success---${response.result}")
                }

                is Resource.Network -> {
                    setState { copy(submitFormState = CustomModuleContract.SubmitFormState.NoNetwork) }
                }

                is Resource.NoData -> {

                }

            }
        }

    }

    /**
     * Passes its arguments unchanged to the repository's layout request.
     */
    private suspend fun getCustomLayoutApi(
        moduleId: String,
        moduleName: String,
        viewMode: String,
        uiProperties: Boolean,
        validationRule: Boolean
    ): Resource<*> {
        // Call the customRepo method
        return customRepo.getCustomModuleFormLayout(
            moduleId,
            moduleName,
            viewMode,
            uiProperties,
            validationRule
        )
    }

    /**
     * Passes its arguments unchanged to the repository's request for the layout together with the
     * record, used in edit mode.
     */
    private suspend fun getCustomEditLayoutApi(
        moduleName: String,
        recordId: String,
        viewMode: String,
        layout: Boolean,
        uiProperties: Boolean,
        validationRules: Boolean
    ): Resource<*> {
        // Call the customRepo method
        return customRepo.getCustomModuleEditLayout(
            moduleName,
            recordId,
            viewMode,
            layout,
            uiProperties,
            validationRules
        )
    }

    /**
     * Adds the view model's moduleId to the create request.
     */
    private suspend fun setCustomForm(moduleName: String, formData: String): Resource<*> {
        // Call the customRepo method
        return customRepo.postSubmitForm(
            moduleName,
            moduleId,
            formData
        )
    }

    private suspend fun updateCustomForm(
        moduleName: String,
        recordId: String,
        formData: String
    ): Resource<*> {
        // Call the customRepo method
        return customRepo.patchUpdateForm(
            moduleName,
            recordId,
            formData
        )
    }

    /**
     * The lookup request, where forModelId receives the module id from getLookupApi.
     */
    private suspend fun getLookupAPi(
        lookupType: String,
        fieldId: String,
        forModelId: String,
        subFormLayoutId: String,
        apiName: String,
        clientPortalId: String
    ): Resource<*> {
        // Call the customRepo method
        return customRepo.getLookupApiData(
            lookupType,
            fieldId,
            forModelId,
            subFormLayoutId,
            apiName,
            clientPortalId
        )
    }
}
