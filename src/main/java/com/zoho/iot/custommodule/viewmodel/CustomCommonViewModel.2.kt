package com.zoho.iot.custommodule.viewmodel

import androidx.lifecycle.viewModelScope
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract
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
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.networkutils.repos.CustomModuleRepo
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField
import java.util.Locale
import kotlinx.coroutines.launch
import org.json.JSONObject

class CustomCommonViewModel :
    BaseViewModel<CustomModuleContract.Event, CustomModuleContract.Effect,
            CustomModuleContract.CustomModuleUiState>() {

    private lateinit var customRepo: CustomModuleRepo

    private lateinit var clientId: String

    override suspend fun handleEvent(events: CustomModuleContract.Event) {
        when (events) {
            is CustomModuleContract.Event.OnTimeChangeWidgetData -> {
                val dataState = uiState.value.customModuleState
                when (dataState) {

                    is CustomModuleContract.CustomModuleState.Success -> {
                        // Only the section with a matching sectionId is rebuilt, and within it
                        // only the item with a matching id. Every other item keeps its existing
                        // instance.
                        val updatedList = dataState.data.map { data ->
                            if (data.sectionId == events.sectionId) {
                                val update1 = data.sectionUiList.map { item ->
                                    if (item.id == events.data.id) {
                                        // Each handled type has its error flag and message reset,
                                        // so an edit removes a validation error raised on an
                                        // earlier submit.
                                        when (item) {
                                            is CheckBoxCustom -> {
                                                item.copy(
                                                    fieldValue = events.fieldValue,
                                                    isError = false,
                                                    errorMessage = ""
                                                )
                                            }

                                            is PickListCustom -> {
                                                item.copy(
                                                    fieldValue = events.fieldValue,
                                                    colorCode = events.colorCode,
                                                    isDropDownVisible = false,
                                                    isError = false,
                                                    errorMessage = ""
                                                )
                                            }

                                            is LookUpCustom -> {
                                                item.copy(
                                                    fieldValue = events.fieldValue,
                                                    isDropDownSelect = false,
                                                    lookUpFieldData = LookUpFieldData(
                                                        events.fieldValue,
                                                        events.colorCode
                                                    ),
                                                    isError = false,
                                                    errorMessage = ""
                                                )
                                            }

                                            is MultiSelectCustom -> {
                                                item.copy(
                                                    selectListName = events.fieldValue,
                                                    isError = false,
                                                    errorMessage = ""
                                                )
                                            }

                                            is TimeCustom -> {
                                                // A non-empty value leaves the time field untouched.
                                                // Only clearing goes through this event; a picked
                                                // time arrives through SetTimeDialog.
                                                if (events.fieldValue.isEmpty()) {
                                                    item.copy(
                                                        hourAndMinute = "",
                                                        timeInMillis = 0L,
                                                        isDropDownSelect = false,
                                                        timePickerModel = TimePickerModel(0, 0),
                                                        isError = false,
                                                        errorMessage = ""
                                                    )
                                                } else {
                                                    item
                                                }

                                            }
                                            is DateCustom -> {
                                                // As with time, only an empty value is handled here.
                                                // A picked date is written by SetTimeDialog.
                                                if (events.fieldValue.isEmpty()) {
                                                    item.copy(
                                                        dateText = "",
                                                        isDatePickerColor = false,
                                                        datePickSetCustomColor = 0L,
                                                        isError = false,
                                                        errorMessage = ""
                                                    )
                                                } else {
                                                    item
                                                }
                                            }

                                            is TimeAndDateCustom -> {
                                                if (events.fieldValue.isEmpty()) {
                                                    item.copy(
                                                        dateText = "",
                                                        navDate = "",
                                                        isDateTimePickerUpdate = false,
                                                        isError = false,
                                                        errorMessage = ""
                                                    )
                                                } else {
                                                    // The patterns are read from prefs on every change,
                                                    // so a format setting changed elsewhere takes effect
                                                    // on the next edit without reloading the form.
                                                    val timePattern =
                                                        Prefs.getString("time_format", "hh:mm a")
                                                    val datePattern =
                                                        Prefs.getString(
                                                            "date_pattern",
                                                            "LLL dd, yyyy"
                                                        )

                                                    try {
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

                                                        // Only the first 16 characters of the pattern are
                                                        // fixed; seconds and a fraction of up to nine digits
                                                        // may follow. For example, "2024-03-05T14:30",
                                                        // "2024-03-05T14:30:15" and
                                                        // "2024-03-05T14:30:15.123" all parse. Missing
                                                        // seconds become zero, and any zone suffix makes the
                                                        // parse throw.
                                                        val dateTime = LocalDateTime.parse(input, formatter)

                                                        // navDate always carries seconds, so
                                                        // "2024-03-05T14:30" becomes "2024-03-05T14:30:00"
                                                        // whatever shape the input had. The fractional part
                                                        // is dropped at this step.
                                                        val navDateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
                                                        val navDate = dateTime.format(navDateFormatter)

                                                        // The date and time patterns are joined with a comma
                                                        // and no space. With the defaults "LLL dd, yyyy" and
                                                        // "hh:mm a", a value prints like "Mar 05, 2024,02:30
                                                        // PM". A malformed pattern stored in prefs throws
                                                        // here and falls into the catch below.
                                                        val displayFormatter = DateTimeFormatter.ofPattern("$datePattern,$timePattern")
                                                        val displayDate = dateTime.format(displayFormatter)

                                                        item.copy(
                                                            dateText = displayDate,
                                                            navDate = navDate,
                                                            isError = false,
                                                            errorMessage = ""
                                                        )
                                                    } catch (e: Exception) {
                                                        // On any parse or format failure, the raw input is
                                                        // stored as both the display text and navDate. The
                                                        // value is kept rather than lost, and no error is
                                                        // shown on the field.
                                                        Log.e("DateTimeData", "TimeAndDateCustom parse error: ${e.message}")
                                                        item.copy(
                                                            dateText = events.fieldValue,
                                                            navDate = events.fieldValue,
                                                            isError = false,
                                                            errorMessage = ""
                                                        )
                                                    }
                                                }
                                            }

                                            is SingleLineText -> {
                                                item.copy(
                                                    textFieldText = events.fieldValue,
                                                    isError = false,
                                                    errorMessage = ""
                                                )
                                            }

                                            is MultiLineText -> {
                                                item.copy(
                                                    textFieldText = events.fieldValue,
                                                    isError = false,
                                                    errorMessage = ""
                                                )
                                            }

                                            is NumberText -> {
                                                item.copy(
                                                    textFieldText = events.fieldValue,
                                                    isError = false,
                                                    errorMessage = ""
                                                )
                                            }

                                            is NumberPercentageText -> {
                                                item.copy(
                                                    textFieldText = events.fieldValue,
                                                    isError = false,
                                                    errorMessage = ""
                                                )
                                            }

                                            is NumberLongIntegerText -> {
                                                item.copy(
                                                    textFieldText = events.fieldValue,
                                                    isError = false,
                                                    errorMessage = ""
                                                )
                                            }

                                            is NumberDecimalText -> {
                                                item.copy(
                                                    textFieldText = events.fieldValue,
                                                    isError = false,
                                                    errorMessage = ""
                                                )
                                            }

                                            is EmailText -> {
                                                item.copy(
                                                    textFieldText = events.fieldValue,
                                                    isError = false,
                                                    errorMessage = ""
                                                )
                                            }

                                            is PhoneText -> {
                                                item.copy(
                                                    textFieldText = events.fieldValue,
                                                    isError = false,
                                                    errorMessage = ""
                                                )
                                            }

                                            is UrlText -> {
                                                item.copy(
                                                    textFieldText = events.fieldValue,
                                                    isError = false,
                                                    errorMessage = ""
                                                )
                                            }

                                            is ZIotImageUpload -> {
                                                // The image field is never changed by this event.
                                                // Its value comes only through OnImageUploadData and
                                                // OnDeleteImage.
                                                item
                                            }

                                        }
                                    } else {
                                        item
                                    }
                                }
                                data.copy(sectionUiList = update1)
                            } else {
                                data
                            }
                        }
                        // The dependency data is reset to null before setDependencyPickerList
                        // runs, so the dependent pickers are rebuilt from this change alone.
                        setState {
                            copy(
                                customModuleState = CustomModuleContract.CustomModuleState.Success(
                                    updatedList
                                ),
                                dependencyFieldData = null,
                                dependencyLayout = true
                            )
                        }
                        // An empty dependencyMap skips the dependency update. The layout rules are
                        // still run against the new values every time.
                        if (events.dependencyMap.isNotEmpty()) {
                            setDependencyPickerList(events.dependencyMap)
                        }
                        setLayoutRuleAllWidget()
                    }

                    else -> {

                    }
                }
            }

            is CustomModuleContract.Event.OnClickDropDownBox -> {
                val dataState = uiState.value.customModuleState
                when (dataState) {

                    is CustomModuleContract.CustomModuleState.Success -> {
                        val updatedList = dataState.data.map { data ->
                            if (data.sectionId == events.sectionId) {
                                val update1 = data.sectionUiList.map { item ->
                                    if (item.id == events.data.id) {
                                        when (item) {
                                            is CheckBoxCustom -> {
                                               item
                                            }

                                            is PickListCustom -> {
                                                item.copy(
                                                    isDropDownVisible = events.isDropDown
                                                )
                                            }

                                            is LookUpCustom -> {
                                                // The list state is checked on events.data rather
                                                // than item. If the list is not already loaded, a
                                                // fetch is started and the field is marked Loading,
                                                // so repeated opens of a loaded list do not fetch
                                                // again.
                                                if ((events.data as LookUpCustom).lookupLListState is CustomModuleContract.LookUpDataState.Success) {
                                                    item.copy(
                                                        isDropDownSelect = events.isDropDown
                                                    )
                                                } else {
                                                    // The item id is passed twice, as two separate
                                                    // arguments of setLookupListData. The subFormId
                                                    // comes from the section that holds the field.
                                                    setLookupListData(
                                                        item.lookUpField, data.subFormId, item.id,
                                                        item.id, data.sectionId, clientId
                                                    )
                                                    item.copy(
                                                        isDropDownSelect = events.isDropDown,
                                                        lookupLListState = CustomModuleContract.LookUpDataState.Loading
                                                    )
                                                }
                                            }

                                            is MultiSelectCustom -> {
                                                item.copy(
                                                    isDropDownSelect = events.isDropDown,
                                                )
                                            }

                                            is TimeCustom -> {
                                                item.copy(
                                                    isDropDownSelect = events.isDropDown
                                                )
                                            }
                                            is DateCustom -> {
                                                item.copy(
                                                    isDatePickerColor = events.isDropDown
                                                )
                                            }

                                            is TimeAndDateCustom -> {
                                                item.copy(
                                                    isDateTimePickerUpdate = events.isDropDown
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
                                data.copy(sectionUiList = update1)
                            } else {
                                data
                            }
                        }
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
                        // The picked uri is set on every image field in every section, not only on
                        // the one that was tapped. This happens before the upload starts.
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

                val contentResolver = IOTDelegate.applicationContext().contentResolver
                // If the uri cannot be opened, the event returns early. The uri stays on the
                // fields and no upload state is set.
                val inputStream = contentResolver.openInputStream(events.uri) ?: return
                // When the file name cannot be resolved, the upload uses "uploaded_image.jpg".
                val fileName = getFileNameFromUri(contentResolver, events.uri) ?: "uploaded_image.jpg"
                val mimeType = getMimeType(contentResolver, events.uri)
                // The whole file is read into memory before the upload, and use closes the stream
                // even if the read throws.
                val bytes = inputStream.use { it.readBytes() }

                setState {
                    copy(imageUploadState = CustomModuleContract.ImageUploadState.Loading)
                }

                // Each failure branch clears the uri, so a failed image does not stay on the form.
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
                        // The success body is parsed as JSON. A body that is not valid JSON throws
                        // from here, because there is no catch.
                        val response = JSONObject(resource.result.toString())
                        // A payload with status "error" is treated as a failure even though the
                        // transport reported success.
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
                            val fileId = response.optString("file_id", "")
                            // An empty or missing file_id counts as a failure, so a field never
                            // ends up with an empty id and a shown image.
                            if (fileId.isNotEmpty()) {
                                // The state is read again after the upload instead of reusing the
                                // earlier snapshot, because it may have changed during the
                                // suspend.
                                val currentState = uiState.value.customModuleState
                                when (currentState) {
                                    is CustomModuleContract.CustomModuleState.Success -> {
                                        val updateData = currentState.data.map {
                                            val updateSectionList = it.sectionUiList.map { section ->
                                                if (section is ZIotImageUpload && section.imageUri == events.uri) {
                                                    section.copy(
                                                        imagePath = fileId,
                                                        fileId = fileId
                                                    )
                                                } else {
                                                    section
                                                }
                                            }
                                            it.copy(
                                                sectionUiList = updateSectionList
                                            )
                                        }
                                        Log.e("acbsabck", "----the----$updateData")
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
                val dataState = uiState.value.customModuleState
                when (dataState) {
                    is CustomModuleContract.CustomModuleState.Success -> {
                        val updateData = dataState.data.map {
                            // The delete clears only the image field whose id matches, inside the
                            // section whose id matches.
                            if (events.sectionId == it.sectionId) {
                                val updateSectionList = it.sectionUiList.map { section ->
                                    if (section is ZIotImageUpload){
                                        if (section.id == events.fieldId){
                                            section.copy(
                                                imagePath = "",
                                                imageUri = null,
                                                fileId = ""
                                            )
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
                addDuplicateSubForm(events.sectionId)
            }

            is CustomModuleContract.Event.AddSubFormWithData -> {
                addSubFormWithData(events.sectionId, events.fields)
            }

            CustomModuleContract.Event.SubmitCustomForm -> {
                // The submit state is set to Loading before the JSON is built, so the dialog
                // appears right away.
                setState {
                    copy(submitFormState = CustomModuleContract.SubmitFormState.Loading)
                }
                formDataJsonCreation()
            }

            is CustomModuleContract.Event.SetTimeDialog -> {
                val dataState = uiState.value.customModuleState
                when (dataState) {

                    is CustomModuleContract.CustomModuleState.Success -> {
                        val updatedList = dataState.data.map { data ->
                            if (data.sectionId == events.sectionId) {
                                val update1 = data.sectionUiList.map { item ->
                                    if (item.id == events.data.id) {
                                        when (item) {
                                            is DateCustom -> {
                                                val datePattern =
                                                    Prefs.getString("date_pattern", "LLL dd, yyyy")
                                                // The millis are read in UTC, not the device zone,
                                                // so the calendar day shown matches the millis
                                                // value's UTC date. Changing this to the local zone
                                                // would shift dates by one for users west of UTC.
                                                val dateText = Instant.ofEpochMilli(events.mills)
                                                    .atZone(ZoneOffset.UTC)
                                                    .toLocalDate()
                                                    .format(
                                                        DateTimeFormatter.ofPattern(
                                                            datePattern,
                                                            Locale.getDefault()
                                                        )
                                                    )
                                                // The raw millis are kept in datePickSetCustomColor
                                                // alongside the formatted text. Clearing the field
                                                // resets it to 0L.
                                                item.copy(
                                                    dateText = dateText,
                                                    datePickSetCustomColor = events.mills
                                                )
                                            }

                                            is TimeCustom -> {
                                                val timePattern =
                                                    Prefs.getString("time_format", "hh:mm a")
                                                val hourAndMinute =
                                                    IOTUtils.convertMillisToDate(events.mills, timePattern)
                                                item.copy(
                                                    hourAndMinute = hourAndMinute,
                                                    timeInMillis = events.mills,
                                                    isDropDownSelect = false,
                                                    timePickerModel = TimePickerModel(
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
                                data.copy(sectionUiList = update1)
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
                        // The layout rules are run again after a date or time is picked, because
                        // fields may depend on that value.
                        setLayoutRuleAllWidget()
                    }

                    else -> {

                    }
                }
            }

            is CustomModuleContract.Event.DeleteSubFormList -> {
                deleteDuplicateSubForm(events.sectionId, events.subFormId)
            }

            is CustomModuleContract.Event.UpdateSubFormSection -> {
                val dataState = uiState.value.customModuleState
                when (dataState) {
                    is CustomModuleContract.CustomModuleState.Success -> {
                        val updateData = dataState.data.map {
                            if (it.sectionId == events.sectionId) {
                                // The whole field list of the section is replaced with the list
                                // given in the event. Nothing is merged with the old list.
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
                // While the first load is still in progress, a pull to refresh just turns off the
                // indicator and does not start a second request.
                if (uiState.value.customModuleState is CustomModuleContract.CustomModuleState.Loading) {
                    setState { copy(isRefreshing = false) }
                } else {
                    setState { copy(isRefreshing = true) }
                    getMainFormApiCall()
                }
            }

            is CustomModuleContract.Event.GlobalRefresh -> {
                // When shouldReload is false, the event does nothing.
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
                // Hiding the banner also sets the "refreshed" pref to false.
                Prefs.putBoolean("refreshed", false)
                setState { copy(showGlobalBanner = false) }
            }

            is CustomModuleContract.Event.ShowGlobalBanner -> {
                setState {
                    copy(
                        showGlobalBanner = true,
                        bannerMessage = events.message,
                        bannerApiName = events.apiName
                    )
                }
            }

            is CustomModuleContract.Event.SearchEvent -> {
                setSearchOptionList(
                    events.searchText,
                    events.fieldId,
                    events.sectionId,
                    events.isSearchEnable
                )
            }

            CustomModuleContract.Event.DismissSubmitDialog -> {
                setState {
                    copy(submitFormState = CustomModuleContract.SubmitFormState.Idle)
                }
            }

            CustomModuleContract.Event.DismissImageUploadDialog -> {
                setState {
                    copy(imageUploadState = CustomModuleContract.ImageUploadState.Idle)
                }
            }

            is CustomModuleContract.Event.OnTranscribeAudio -> {
                setState {
                    copy(transcriptionState = CustomModuleContract.TranscriptionState.Loading)
                }
                // The transcription runs in viewModelScope. Any result other than Success,
                // including Loading or NoData, is shown as an error.
                viewModelScope.launch {
                    val resource = customRepo.transcribeAudio(events.audioFile)
                    setState {
                        copy(
                            transcriptionState = if (resource is Resource.Success) {
                                CustomModuleContract.TranscriptionState.Success(
                                    resource.result.toString()
                                )
                            } else {
                                CustomModuleContract.TranscriptionState.Error(
                                    "Transcription failed"
                                )
                            }
                        )
                    }
                }
            }

            CustomModuleContract.Event.DismissTranscriptionDialog -> {
                setState {
                    copy(transcriptionState = CustomModuleContract.TranscriptionState.Idle)
                }
            }
        }
    }
}
