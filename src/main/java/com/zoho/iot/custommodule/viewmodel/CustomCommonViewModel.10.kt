package com.zoho.iot.custommodule.viewmodel

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zoho.iot.custommodule.custommodulecontract.CustomModuleContract
import com.zoho.iot.custommodule.custommodulemodel.CheckBoxCustom
import com.zoho.iot.custommodule.custommodulemodel.DateCustom
import com.zoho.iot.custommodule.custommodulemodel.EmailText
import com.zoho.iot.custommodule.custommodulemodel.LookUpCustom
import com.zoho.iot.custommodule.custommodulemodel.MultiLineText
import com.zoho.iot.custommodule.custommodulemodel.MultiSelectCustom
import com.zoho.iot.custommodule.custommodulemodel.NumberDecimalText
import com.zoho.iot.custommodule.custommodulemodel.NumberLongIntegerText
import com.zoho.iot.custommodule.custommodulemodel.NumberPercentageText
import com.zoho.iot.custommodule.custommodulemodel.NumberText
import com.zoho.iot.custommodule.custommodulemodel.PhoneText
import com.zoho.iot.custommodule.custommodulemodel.PickListCustom
import com.zoho.iot.custommodule.custommodulemodel.SingleLineText
import com.zoho.iot.custommodule.custommodulemodel.TimeAndDateCustom
import com.zoho.iot.custommodule.custommodulemodel.TimeCustom
import com.zoho.iot.custommodule.custommodulemodel.UrlText
import com.zoho.iot.custommodule.custommodulemodel.ZIotCustom
import com.zoho.iot.custommodule.custommodulemodel.ZIotImageUpload
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.Log

class CustomCommonViewModel : BaseViewModel<CustomModuleContract.Event, CustomModuleContract.Effect, CustomModuleContract.CustomModuleUiState>() {
    private var viewMode: String? = null
    private lateinit var moduleName: String
    private lateinit var recordId: String

    /**
     * Returns a copy of the item with its error flag off and its error text empty. This `when` has
     * no `else`, so every subtype of ZIotCustom needs its own branch here, and adding a subtype
     * means adding one.
     */
    private fun clearItemError(item: ZIotCustom): ZIotCustom =
        when (item) {
            is CheckBoxCustom   -> item.copy(isShowErrorState = false, errorText = "")
            is DateCustom       -> item.copy(isShowErrorState = false, errorText = "")
            is EmailText     -> item.copy(isShowErrorState = false, errorText = "")
            is LookUpCustom     -> item.copy(isShowErrorState = false, errorText = "")
            is MultiLineText    -> item.copy(isShowErrorState = false, errorText = "")
            is MultiSelectCustom -> item.copy(isShowErrorState = false, errorText = "")
            is NumberDecimalText -> item.copy(isShowErrorState = false, errorText = "")
            is NumberLongIntegerText -> item.copy(isShowErrorState = false, errorText = "")
            is NumberPercentageText -> item.copy(isShowErrorState = false, errorText = "")
            is NumberText -> item.copy(isShowErrorState = false, errorText = "")
            is PhoneText -> item.copy(isShowErrorState = false, errorText = "")
            is PickListCustom -> item.copy(isShowErrorState = false, errorText = "")
            is SingleLineText -> item.copy(isShowErrorState = false, errorText = "")
            is TimeAndDateCustom -> item.copy(isShowErrorState = false, errorText = "")
            is TimeCustom        -> item.copy(isShowErrorState = false, errorText = "")
            is UrlText -> item.copy(isShowErrorState = false, errorText = "")
            is ZIotImageUpload -> item.copy(isShowErrorState = false, errorText = "")
        }

    /**
     * Checks every visible field, marks the fields that fail, and builds the submit body from the
     * rest. It submits only when no field fails. It does nothing unless the current state is
     * Success.
     */
    private fun formDataJsonCreation() {
        // Holds the index of the first section that has an error, so the screen can scroll there.
        // It stays null when every field passes.
        var scrollTargetIndex: Int? = null
        var hasError = false

        val currentState = uiState.value.customModuleState
        if (currentState is CustomModuleContract.CustomModuleState.Success) {

            val moduleFields   = HashMap<String, Any?>()
            val subFormEntries = mutableMapOf<String, MutableList<Map<String, Any?>>>()

            // The body keeps a reference to moduleFields, not a snapshot, so fields and subform
            // rows added later still end up in the serialized body. In edit mode with a record id,
            // that id goes into moduleFields under "id".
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

            // Keeps the section order and positions, so sectionIndex here matches the index used
            // for scrollToIndex.
            val updatedSections = currentState.data.mapIndexed { sectionIndex, section ->

                val newItems: List<ZIotCustom> = when {
                    // A hidden section is never checked or serialized. Only its stale errors are
                    // cleared.
                    !section.isShow ->
                        section.sectionUiList.map { clearItemError(it) }

                    section.isSubForm && section.subFormId in activeSubFormIds ->
                        section.sectionUiList.map { clearItemError(it) }

                    // A subform section without a delete option also contributes no row, even when
                    // its group has other sections that do.
                    section.isSubForm && !section.isDeleteOption ->
                        section.sectionUiList.map { clearItemError(it) }

                    else -> {
                        // Holds one row per subform section. It is filled in while the items are
                        // mapped and added to subFormEntries only if it ends up non-empty.
                        val rowData = HashMap<String, Any?>()

                        section.sectionUiList.map { item ->
                            if (!item.isShow) {
                                return@map clearItemError(item)
                            }

                            // The required check runs first and returns early, so an empty field
                            // gets only the "cannot be empty" message and never a format message.
                            // Each error path records the first failing section and sets hasError.
                            if (item.isRequired && item.fieldValue.isEmpty()) {
                                if (scrollTargetIndex == null) scrollTargetIndex = sectionIndex
                                hasError = true
                                return@map when (item) {
                                    is CheckBoxCustom    -> item.copy(isShowErrorState = true, errorText = "${item.fieldLabel} cannot be empty")
                                    is DateCustom        -> item.copy(isShowErrorState = true, errorText = "${item.fieldLabel} cannot be empty")
                                    is EmailText         -> item.copy(isShowErrorState = true, errorText = "${item.fieldLabel} cannot be empty")
                                    is LookUpCustom      -> item.copy(isShowErrorState = true, errorText = "${item.fieldLabel} cannot be empty")
                                    is MultiLineText     -> item.copy(isShowErrorState = true, errorText = "${item.fieldLabel} cannot be empty")
                                    is MultiSelectCustom -> item.copy(isShowErrorState = true, errorText = "${item.fieldLabel} cannot be empty")
                                    is NumberDecimalText -> item.copy(isShowErrorState = true, errorText = "${item.fieldLabel} cannot be empty")
                                    is NumberLongIntegerText -> item.copy(isShowErrorState = true, errorText = "${item.fieldLabel} cannot be empty")
                                    is NumberPercentageText -> item.copy(isShowErrorState = true, errorText = "${item.fieldLabel} cannot be empty")
                                    is NumberText -> item.copy(isShowErrorState = true, errorText = "${item.fieldLabel} cannot be empty")
                                    is PhoneText -> item.copy(isShowErrorState = true, errorText = "${item.fieldLabel} cannot be empty")
                                    is PickListCustom -> item.copy(isShowErrorState = true, errorText = "${item.fieldLabel} cannot be empty")
                                    is SingleLineText -> item.copy(isShowErrorState = true, errorText = "${item.fieldLabel} cannot be empty")
                                    is TimeAndDateCustom -> item.copy(isShowErrorState = true, errorText = "${item.fieldLabel} cannot be empty")
                                    is TimeCustom        -> item.copy(isShowErrorState = true, errorText = "${item.fieldLabel} cannot be empty")
                                    is UrlText -> item.copy(isShowErrorState = true, errorText = "${item.fieldLabel} cannot be empty")
                                    is ZIotImageUpload -> item.copy(isShowErrorState = true, errorText = "${item.fieldLabel} cannot be empty")
                                }
                            }

                            // The email format is checked only when a value is present. An empty
                            // optional email passes here.
                            if (item is EmailText && item.fieldValue.isNotEmpty() && !isValidEmail(item.fieldValue)) {
                                if (scrollTargetIndex == null) scrollTargetIndex = sectionIndex
                                hasError = true
                                return@map item.copy(
                                    isShowErrorState = true,
                                    errorText = "Please enter a valid email address"
                                )
                            }

                            // The URL format is checked the same way, only when a value is
                            // present.
                            if(item is UrlText && item.fieldValue.isNotEmpty() && !isValidUrl(item.fieldValue)){
                                if (scrollTargetIndex == null) scrollTargetIndex = sectionIndex
                                hasError = true
                                return@map item.copy(
                                    isShowErrorState = true,
                                    errorText = "Please enter a valid URL"
                                )
                            }

                            // From here on the item has passed, so any error it showed earlier is
                            // cleared before its value is serialized.
                            val cleared = clearItemError(item)
                            if (item.fieldValue.isNotEmpty()) {
                                when (cleared) {
                                    is CheckBoxCustom    -> {
                                        // The comparison ignores case, so "TRUE" or "True" is sent
                                        // as true and anything else is sent as false.
                                        if (section.isSubForm) rowData[cleared.apiName] =  cleared.fieldValue.equals("true", true)
                                        else  moduleFields[cleared.apiName] = cleared.fieldValue.equals("true", true)
                                    }
                                    is DateCustom        -> {
                                        // The date is built from dateInLong, not from fieldValue,
                                        // and is sent wrapped as {"value": ...}.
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
                                        // A lookup is sent as an object holding the id and name
                                        // taken from lookupApiData.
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
                                        // Splits a comma-separated value into objects and drops
                                        // blank parts. For example, "a, ,b " becomes
                                        // [{"display_value":"a"},{"display_value":"b"}].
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
                                        // Text that does not parse is sent as 0.0 instead of
                                        // failing the form.
                                        val decimalValue = cleared.fieldValue.toDoubleOrNull() ?: 0.0
                                        if (section.isSubForm) rowData[cleared.apiName] =  decimalValue
                                        else  moduleFields[cleared.apiName] = decimalValue
                                    }
                                    is NumberLongIntegerText -> {
                                        // Text that does not parse as a Long is sent as 0.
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
                                        // Picks the narrowest type that parses. "42" becomes an
                                        // Int, "3000000000" becomes a Long, "1.5" becomes a
                                        // Double, and "abc" becomes 0.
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
                                        // A picklist is sent as {"display_value": trimmed text}.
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
                                        // Sends actualValue as it is, trimmed, not fieldValue.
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
                                        // The time is formatted from actualValue, not from
                                        // fieldValue.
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
                                        // In a subform row the image is always sent as an empty
                                        // string. At module level the imageId is sent when
                                        // present. When it is absent, the key gets "" in edit mode
                                        // and is left out otherwise.
                                        var value: String? = cleared.imageId
                                        if(value.isEmpty()) value=null
                                        if (section.isSubForm)  rowData[cleared.apiName] = ""
                                        else {
                                            if(value!=null) moduleFields[cleared.apiName]=value
                                            else if(viewMode== "edit" ) moduleFields[cleared.apiName]=""
                                        }
                                    }
                                }
                            }
                            else{
                                // In edit mode an empty field is still sent, as a blank, false,
                                // empty array or null, so a value cleared by the user replaces the
                                // stored one. In create mode empty fields are left out.
                                if (viewMode == "edit") {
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
                                            // These null entries reach the JSON only because the
                                            // Gson instance below calls serializeNulls.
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
                            cleared
                        }.also {
                            // The row id is added after the fields, so a row with no field values
                            // is never sent just because it has an id.
                            if (section.isSubForm && rowData.isNotEmpty()) {
                                if (viewMode == "edit" && section.subFormRowId.isNotEmpty()) {
                                    rowData["id"] = section.subFormRowId
                                }

                                // Rows are grouped by sectionApiName, so several sections that
                                // share an API name become one list in the order they appear.
                                subFormEntries.getOrPut(section.sectionApiName) { mutableListOf() }.add(rowData)
                            }
                        }
                    }
                }

                section.copy(sectionUiList = newItems)
            }
            Log.e("inspectionData","--data-"+moduleFields)
            // Subform lists are written last, so a list replaces any top-level field that shares
            // its sectionApiName.
            subFormEntries.forEach { (sectionApiName, rows) ->
                moduleFields[sectionApiName] = rows
            }

            // The state is updated on both paths, before submitting, so error marks and cleared
            // errors show up, and scrollToIndex is null when nothing failed.
            setState { state ->
                state.copy(customModuleState = CustomModuleContract.CustomModuleState.Success(updatedSections),
                    scrollToIndex = scrollTargetIndex)
            }

            if (!hasError) {
                // serializeNulls keeps the null values set in edit mode as explicit JSON nulls
                // instead of dropping those keys.
                val finalJson = GsonBuilder()
                    .serializeNulls()
                    .create()
                    .toJson(body)
                submitForm(finalJson)
            } else {
                // On failure the submit state goes back to Idle, so the form can be submitted
                // again after the errors are fixed.
                setState { state ->
                    state.copy(submitFormState = CustomModuleContract.SubmitFormState.Idle)
                }
                Log.e("formDataJsonCreation", "Validation failed — not submitting")
            }
        }
    }

}
