package com.zoho.iot.screens.maps

import com.zoho.iot.filter.FieldWrapperMeta
import com.zoho.iot.filter.FilterFieldActionState
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.filter.FilterStateManager
import com.zoho.iot.models.records.AllowedValuesFieldType
import com.zoho.iot.models.records.DynamicAllowedValueList
import com.zoho.iot.models.records.DynamicPickList
import com.zoho.iot.models.records.FieldValueResponseState
import com.zoho.iot.models.records.MultiTextTypeFieldMeta
import com.zoho.iot.models.records.PickListField
import com.zoho.iot.models.records.SelectableAllowedValue
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TimeZoneField
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.OperattorKey
import org.json.JSONArray
import org.json.JSONObject
import records.RecordsViewModel

/**
 * Turns the filter form on the maps screen into a request body. The result is a Payload, a
 * ValidationError or NoFilter, and the ui state is updated to match.
 */
class MapsViewModel : BaseViewModel<MapContract.Event, MapContract.Effect, MapContract.MapScreenUIState>(
    MapContract.MapScreenUIState()
) {

    /**
     * Keeps filterOn and previousFilterIds, which are updated only when a filter passes
     * validation.
     */
    private val  filterStateManager: FilterStateManager =
        FilterStateManager()

    // Builds the filter request body from the selected fields, or marks the fields
    // that are missing a value and returns them as a validation error.
    private fun processFilter(fields: FilterFieldState, index: Int): FilterPayloadType {
        // Maps a field id to its validation message. It is filled only while validating and read
        // only on the failure path. A later message for the same id replaces the earlier one.
        val errorMessages = HashMap<String, String>()
        return when (fields) {

            is FilterFieldState.Data -> {
                // Only fields marked isSelected take part. Unselected fields still pass through
                // the state updates below unchanged.
                val fieldMetas =
                    (fields.fields.fields).filter {_field -> _field.isSelected}
                val size = fieldMetas.size
                // For three selected fields this gives "(1 AND 2 AND 3)", and for one field it
                // gives "(1)". Each number must match a key put into conditions as "$filterCount",
                // so fields are numbered by their position in fieldMetas, starting at 1.
                val filterString = buildString {
                    append("(")
                    for (i in 0..<size) {
                        val filterCount = i + 1
                        append(filterCount)

                        // Prevents a trailing " AND " after the last number.
                        if (i != fieldMetas.size - 1) {
                            append(" AND ")
                        }

                    }
                    append(")")
                }
                val reqBody = JSONObject()
                reqBody.put("condition_text", filterString)
                // Filled as "1" -> condition, "2" -> condition, and so on. It is attached to
                // reqBody only when every field is valid.
                val condtions = JSONObject()
                // With no selected fields, NoFilter is returned and neither filterStateManager nor
                // the ui state is changed.
                if (fieldMetas.isNotEmpty()) {

                    // allValid only moves from true to false. The loop keeps going after a failure
                    // so that every invalid field receives its own message in one pass.
                    var allValid = true

                    fieldMetas.forEachIndexed { fieldIndex, field ->
                        val filterCount = fieldIndex + 1
                        when (field) {
                            is PickListField -> {
                                val fieldJson = JSONObject()
                                fieldJson.put("api_name", field.apiName)
                                // Only the first selected comparator is used, and the result is
                                // null when none is selected. Its first part is sent as the
                                // comparator text, and its second part is the key checked against
                                // defaultValueComparatorMap.
                                val comparator = field.comparator.filter { it.isSelected }
                                    .map {
                                        it.comparator
                                    }.firstOrNull()

                                // When the comparator's second part is a key of
                                // defaultValueComparatorMap, the comparator is sent as "equal" and
                                // the value comes from that map. In that case no picked item is
                                // needed.
                                val checkForFunction =
                                    RecordsViewModel.defaultValueComparatorMap.containsKey(comparator?.second)

                                val selectedItems = field.fieldValue.picks.filter {
                                    it.isSelected && it.isChecked
                                }

                                if (selectedItems.isEmpty() && !checkForFunction) {
                                    allValid = false
                                    errorMessages[field.id] =
                                        "select ${field.label} to filter"
                                } else {
                                    // allowedValuesFilterKey supplies the property names used in
                                    // each value object. When the field has no entry, let is
                                    // skipped, so this field adds no condition and records no
                                    // error.
                                    val uiStateValue = uiState.value
                                    val keyMeta =
                                        uiStateValue.allowedValuesFilterKey[field.id]
                                    keyMeta?.let {
                                        val conditionJson = JSONObject()

                                        conditionJson.put("field", fieldJson)
                                        conditionJson.put(
                                            "comparator",
                                            if (!checkForFunction) {
                                                comparator?.first
                                            } else {
                                                "equal"
                                            }
                                        )
                                        // For picklists every value object is filled from
                                        // display_value, under both the key name and the label
                                        // name.
                                        conditionJson.put(
                                            "value",
                                            if (!checkForFunction) {
                                                val valuesArray = JSONArray()
                                                selectedItems.forEachIndexed { valueIndex, picks ->
                                                    val valueItem = JSONObject()
                                                    // When the key and label names are the same, only
                                                    // one entry is written, because a second put would
                                                    // overwrite the first.
                                                    if (keyMeta.propKey == keyMeta.propLabel) {
                                                        valueItem.put(
                                                            keyMeta.propKey,
                                                            picks.display_value
                                                        )
                                                    } else {
                                                        valueItem.put(
                                                            keyMeta.propKey,
                                                            picks.display_value
                                                        )
                                                        valueItem.put(
                                                            keyMeta.propLabel,
                                                            picks.display_value
                                                        )
                                                    }

                                                    // The array index follows the order of
                                                    // selectedItems, so values keep the order they were
                                                    // picked in.
                                                    valuesArray.put(valueIndex, valueItem)
                                                }
                                                valuesArray
                                            } else {
                                                RecordsViewModel.defaultValueComparatorMap[comparator?.second]
                                            }
                                        )
                                        // The condition is keyed by this field's position so that
                                        // condition_text can refer to it.
                                        condtions.put("$filterCount", conditionJson)
                                    }
                                }

                            }

                            is TextTypeFieldMeta -> {
                                val fieldJson = JSONObject()
                                fieldJson.put("api_name", field.apiName)

                                val conditionJson = JSONObject()
                                val comparator = field.comparator.filter { it.isSelected }
                                    .map {
                                        it.comparator
                                    }.firstOrNull()

                                val textFieldValue = field.fieldValue.textValue

                                val checkForFunction =
                                    RecordsViewModel.defaultValueComparatorMap.containsKey(comparator?.second)
                                // An empty text fails validation unless a function comparator
                                // supplies the value.
                                if (textFieldValue.isEmpty() && !checkForFunction) {
                                    allValid = false
                                    errorMessages[field.id] =
                                        "Enter ${field.label} to filter"
                                } else {
                                    conditionJson.put("field", fieldJson)
                                    conditionJson.put(
                                        "comparator",
                                        if (!checkForFunction) {
                                            comparator?.first
                                        } else {
                                            "equal"
                                        }
                                    )
                                    conditionJson.put(
                                        "value",
                                        if (!checkForFunction) {
                                            textFieldValue
                                        } else {
                                            RecordsViewModel.defaultValueComparatorMap[comparator?.second]
                                        }
                                    )
                                    condtions.put("$filterCount", conditionJson)
                                }

                            }

                            is AllowedValuesFieldType -> {
                                val fieldJson = JSONObject()
                                fieldJson.put("api_name", field.apiName)
                                val comparator = field.comparator.filter { it.isSelected }
                                    .map {
                                        it.comparator
                                    }.firstOrNull()

                                val checkForFunction =
                                    RecordsViewModel.defaultValueComparatorMap.containsKey(comparator?.second)


                                val selectedItems = field.fieldValue.allowedValues.filter {
                                    it.isSelected && it.isChecked
                                }

                                if (selectedItems.isEmpty() && !checkForFunction) {
                                    allValid = false
                                    errorMessages[field.id] =
                                        "select ${field.label} to filter"
                                } else {
                                    val uiStateValue = uiState.value
                                    val keyMeta =
                                        uiStateValue.allowedValuesFilterKey[field.id]

                                    keyMeta?.let {
                                        val allowedValuesConditionJson = JSONObject()

                                        allowedValuesConditionJson.put("field", fieldJson)
                                        allowedValuesConditionJson.put(
                                            "comparator",
                                            if (!checkForFunction) {
                                                comparator?.first
                                            } else {
                                                "equal"
                                            }
                                        )
                                        allowedValuesConditionJson.put(
                                            "value",
                                            if (checkForFunction) {
                                                RecordsViewModel.defaultValueComparatorMap[comparator?.second]
                                            } else {
                                                val valuesArray = JSONArray()
                                                selectedItems.forEachIndexed { valueIndex, picks ->
                                                    val valueItem = JSONObject()
                                                    // When key and label names are the same, the label
                                                    // is stored. Otherwise the key gets the secondary
                                                    // value and the label gets the display label.
                                                    if (keyMeta.propKey == keyMeta.propLabel) {
                                                        valueItem.put(
                                                            keyMeta.propKey,
                                                            picks.allowedValue.label
                                                        )
                                                    } else {
                                                        valueItem.put(
                                                            keyMeta.propKey,
                                                            picks.allowedValue.secondary
                                                        )
                                                        valueItem.put(
                                                            keyMeta.propLabel,
                                                            picks.allowedValue.label
                                                        )
                                                    }

                                                    valuesArray.put(valueIndex, valueItem)
                                                }
                                                valuesArray
                                            }
                                        )
                                        condtions.put("$filterCount", allowedValuesConditionJson)
                                    }
                                }
                            }

                            is DynamicAllowedValueList -> {
                                val fieldJson = JSONObject()
                                fieldJson.put("api_name", field.apiName)
                                val comparator = field.comparator.filter { it.isSelected }
                                    .map {
                                        it.comparator
                                    }.firstOrNull()

                                // A value counts only when the field's value state is Data. Any
                                // other state gives an empty list, so the field fails with a
                                // "select" message.
                                val selectedItems = when (field.fieldValue) {
                                    is FieldValueResponseState.Data -> (field.fieldValue as FieldValueResponseState.Data).value.allowedValues.filter { it.isSelected && it.isChecked }

                                    else -> listOf<SelectableAllowedValue>()

                                }

                                val checkForFunction =
                                    RecordsViewModel.defaultValueComparatorMap.containsKey(comparator?.second)

                                // Here a function comparator also fails validation, so this type
                                // is sent only with picked values.
                                if (selectedItems.isEmpty() || checkForFunction) {
                                    allValid = false
                                    errorMessages[field.id] =
                                        "select ${field.label} to filter"
                                } else {
                                    val uiStateValue = uiState.value
                                    val keyMeta =
                                        uiStateValue.allowedValuesFilterKey[field.id]
                                    keyMeta?.let {
                                        val conditionJson = JSONObject()

                                        conditionJson.put("field", fieldJson)
                                        conditionJson.put(
                                            "comparator",
                                            if (!checkForFunction) {
                                                comparator?.first
                                            } else {
                                                "equal"
                                            }
                                        )
                                        conditionJson.put(
                                            "value",
                                            if (!checkForFunction) {
                                                val valuesArray = JSONArray()
                                                selectedItems.forEachIndexed { valueIndex, picks ->
                                                    val valueItem = JSONObject()
                                                    // Unlike the allowed-values branch, the secondary
                                                    // value is stored when key and label names are the
                                                    // same.
                                                    if (keyMeta.propKey == keyMeta.propLabel) {
                                                        valueItem.put(
                                                            keyMeta.propKey,
                                                            picks.allowedValue.secondary
                                                        )
                                                    } else {
                                                        valueItem.put(
                                                            keyMeta.propKey,
                                                            picks.allowedValue.secondary
                                                        )
                                                        valueItem.put(
                                                            keyMeta.propLabel,
                                                            picks.allowedValue.label
                                                        )
                                                    }

                                                    valuesArray.put(valueIndex, valueItem)
                                                }
                                                valuesArray
                                            } else {
                                                RecordsViewModel.defaultValueComparatorMap[comparator?.second]
                                            }
                                        )
                                        condtions.put("$filterCount", conditionJson)
                                    }
                                }
                            }

                            is MultiTextTypeFieldMeta -> {
                                val fieldJson = JSONObject()
                                fieldJson.put("api_name", field.apiName)

                                val conditionJson = JSONObject()
                                val comparator = field.comparator.filter { it.isSelected }
                                    .map {
                                        it.comparator
                                    }.firstOrNull()

                                val textFieldValue = field.fieldValue.textValue

                                val checkForFunction =
                                    RecordsViewModel.defaultValueComparatorMap.containsKey(comparator?.second)
                                // Same rule as for single text fields: an empty text is allowed
                                // only with a function comparator.
                                if (textFieldValue.isEmpty() && !checkForFunction) {
                                    allValid = false
                                    errorMessages[field.id] =
                                        "Enter ${field.label} to filter"
                                } else {
                                    conditionJson.put("field", fieldJson)
                                    conditionJson.put(
                                        "comparator",
                                        if (!checkForFunction) {
                                            comparator?.first
                                        } else {
                                            "equal"
                                        }
                                    )
                                    conditionJson.put(
                                        "value",
                                        if (!checkForFunction) {
                                            textFieldValue
                                        } else {
                                            RecordsViewModel.defaultValueComparatorMap[comparator?.second]
                                        }
                                    )
                                    condtions.put("$filterCount", conditionJson)
                                }

                            }

                            is TimeZoneField.DateAndTimeSelectionFieldMeta -> {

                                val fieldJson = JSONObject()
                                fieldJson.put("api_name", field.apiName)

                                val comparator = field.comparator.filter { it.isSelected }
                                    .map {
                                        it.comparator
                                    }.firstOrNull()

                                val checkForFunction =
                                    RecordsViewModel.defaultValueComparatorMap.containsKey(comparator?.second)

                                // timeInMilli is read as two numbers joined by "-": index 0 is the
                                // date in millis and index 1 is the time in millis. It is parsed
                                // only when fieldValue is non-empty and the comparator is not a
                                // function. A value without "-" throws IndexOutOfBoundsException,
                                // a non-numeric part throws NumberFormatException, and nothing
                                // here catches either.
                                val dateAndTime = field.timeInMilli.split("-")

                                val selectedTimeDataInMillis = field.fieldValue.fieldValue

                                // With a function comparator, the comparator's first part is used
                                // as the selected value. When no comparator is selected it is "",
                                // which fails validation below.
                                val selectedTimeData = if (checkForFunction) {
                                    comparator?.first ?: ""
                                } else {
                                    if (selectedTimeDataInMillis.isNotEmpty()) {
                                        val date = dateAndTime[0].toLong()
                                        val time = dateAndTime[1].toLong()

                                        // The date is formatted as yyyy-MM-dd and the time as
                                        // 'T'HH:mm:ss, both through localToUTC, and the two are
                                        // joined into one string of the form yyyy-MM-ddTHH:mm:ss.
                                        // That string only decides whether the field counts as
                                        // filled in. The payload below sends
                                        // field.fieldValue.fieldValue instead.
                                        val dateValue = IOTUtils
                                            .localToUTC(
                                                millis = date,
                                                "yyyy-MM-dd"
                                            )
                                        val timeValue = IOTUtils.localToUTC(
                                            millis = time,
                                            "'T'HH:mm:ss"
                                        )

                                        dateValue + timeValue
                                    } else {
                                        ""
                                    }

                                }

                                // Function comparators are always sent as "equal". Otherwise the
                                // selected comparator's text is sent, or "" when none is selected.
                                val fieldExpressionText: String = if (!checkForFunction) {
                                    comparator?.first ?: ""
                                } else {
                                    "equal"
                                }

                                if (selectedTimeData.isEmpty()) {
                                    allValid = false
                                    errorMessages[field.id] =
                                        "select ${field.label} to filter"
                                } else {

                                    // A between comparator needs an end value as well. Start and
                                    // end are sent as a two-element array [{value: start}, {value:
                                    // end}]. Any other comparator sends a single {value: ...}
                                    // object.
                                    if (comparator?.second == OperattorKey.betweenText) {
                                        // A missing end value reuses the same "select" message as
                                        // a missing start value, under the same field id.
                                        if (field.endDateAndTime.fieldValue.isEmpty()) {
                                            allValid = false
                                            errorMessages[field.id] =
                                                "select ${field.label} to filter"

                                        } else {
                                            val conditionJson = JSONObject()
                                            conditionJson.put("field", fieldJson)
                                            conditionJson.put("comparator", fieldExpressionText)

                                            val startTimeJson = JSONObject()
                                            startTimeJson.put("value", field.fieldValue.fieldValue)

                                            val endTimeJson = JSONObject()
                                            endTimeJson.put(
                                                "value",
                                                field.endDateAndTime.fieldValue
                                            )

                                            val valueJsonArray = JSONArray()
                                            valueJsonArray.put(0, startTimeJson)
                                            valueJsonArray.put(1, endTimeJson)

                                            conditionJson.put(
                                                "value",
                                                valueJsonArray
                                            )

                                            // Stored under the same numbered key that
                                            // condition_text uses.
                                            condtions.put("$filterCount", conditionJson)
                                        }
                                    } else {
                                        val conditionJson = JSONObject()
                                        conditionJson.put("field", fieldJson)
                                        conditionJson.put("comparator", fieldExpressionText)

                                        val valueJson = JSONObject()
                                        // With a function comparator, the value sent is the
                                        // comparator's first part, not a lookup in
                                        // defaultValueComparatorMap as the text fields do.
                                        valueJson.put(
                                            "value",
                                            if (checkForFunction) {
                                                comparator?.first ?: ""
                                            } else {
                                                field.fieldValue.fieldValue
                                            }
                                        )

                                        conditionJson.put(
                                            "value",
                                            valueJson

                                        )

                                        condtions.put("$filterCount", conditionJson)
                                    }
                                }
                            }

                            is TimeZoneField.DateSelectionFieldMeta -> {
                                val fieldJson = JSONObject()
                                fieldJson.put("api_name", field.apiName)

                                val comparator = field.comparator.filter { it.isSelected }
                                    .map {
                                        it.comparator
                                    }.firstOrNull()

                                // This branch looks up comparator.first in
                                // defaultValueComparatorMap. When it matches, comparator.second is
                                // taken as the selected value for the emptiness check.
                                val checkForFunction =
                                    RecordsViewModel.defaultValueComparatorMap.containsKey(comparator?.first)

                                val selectedTimeDataInMillis = field.fieldValue.fieldValue

                                val selectedTimeData = if (checkForFunction) {
                                    comparator?.second ?: ""
                                } else {
                                    selectedTimeDataInMillis.let {
                                        if (it.isNotEmpty()) {
                                            // Only the emptiness of fieldValue decides whether a
                                            // date is produced. The date itself is formatted from
                                            // field.timeMilli.
                                            IOTUtils.convertMillisToDate(
                                                field.timeMilli,
                                                "yyyy-MM-dd"
                                            )
                                        } else {
                                            ""
                                        }

                                    }
                                }

                                val fieldExpressionText: String = if (!checkForFunction) {
                                    comparator?.first ?: ""
                                } else {
                                    "equal"
                                }
                                if (selectedTimeData.isEmpty()) {
                                    allValid = false
                                    errorMessages[field.id] =
                                        "select ${field.label} to filter"
                                } else {

                                    if (comparator?.second == OperattorKey.betweenText) {
                                        if (field.endDate.fieldValue.isEmpty()) {
                                            allValid = false
                                            errorMessages[field.id] =
                                                "select ${field.label} to filter"

                                        } else {
                                            val conditionJson = JSONObject()
                                            conditionJson.put("field", fieldJson)
                                            conditionJson.put("comparator", fieldExpressionText)

                                            val startTimeJson = JSONObject()
                                            startTimeJson.put("value", field.fieldValue.fieldValue)

                                            val endTimeJson = JSONObject()
                                            endTimeJson.put("value", field.endDate.fieldValue)

                                            val valueJsonArray = JSONArray()
                                            valueJsonArray.put(0, startTimeJson)
                                            valueJsonArray.put(1, endTimeJson)

                                            conditionJson.put(
                                                "value",
                                                valueJsonArray
                                            )

                                            // Stored under the same numbered key that
                                            // condition_text uses.
                                            condtions.put("$filterCount", conditionJson)
                                        }
                                    } else {
                                        val conditionJson = JSONObject()
                                        conditionJson.put("field", fieldJson)
                                        conditionJson.put("comparator", fieldExpressionText)

                                        val valueJson = JSONObject()
                                        // The raw fieldValue is sent for every non-between
                                        // comparator, including function ones, for which the
                                        // comparator text is "equal".
                                        valueJson.put(
                                            "value",
                                            field.fieldValue.fieldValue
                                        )

                                        conditionJson.put(
                                            "value",
                                            valueJson

                                        )

                                        condtions.put("$filterCount", conditionJson)
                                    }
                                }
                            }

                            is TimeZoneField.TimeSelectionFieldMeta -> {
                                val fieldJson = JSONObject()
                                fieldJson.put("api_name", field.apiName)

                                val comparator = field.comparator.filter { it.isSelected }
                                    .map {
                                        it.comparator
                                    }.firstOrNull()


                                // The map lookup uses comparator.first. When it matches,
                                // comparator.second is taken as the selected time.
                                val checkForFunction =
                                    RecordsViewModel.defaultValueComparatorMap.containsKey(comparator?.first ?: "")

                                val selectedTimeData = if (checkForFunction) {
                                    comparator?.second ?: ""
                                } else {
                                    field.fieldValue.fieldValue
                                }

                                val fieldExpressionText: String = if (!checkForFunction) {
                                    comparator?.first ?: ""
                                } else {
                                    "equal"
                                }
                                // The error case sits in the else branch at the bottom. An empty
                                // selectedTimeData fails validation whether or not the comparator
                                // is between.
                                if (selectedTimeData.isNotEmpty()) {
                                    if (comparator?.second == OperattorKey.betweenText) {
                                        if (field.endTime.fieldValue.isEmpty()) {
                                            allValid = false
                                            errorMessages[field.id] =
                                                "select ${field.label} to filter"

                                        } else {
                                            val conditionJson = JSONObject()
                                            conditionJson.put("field", fieldJson)
                                            conditionJson.put("comparator", fieldExpressionText)

                                            val startTimeJson = JSONObject()
                                            startTimeJson.put("value", selectedTimeData)

                                            val endTimeJson = JSONObject()
                                            endTimeJson.put("value", field.endTime.fieldValue)

                                            val valueJsonArray = JSONArray()
                                            valueJsonArray.put(0, startTimeJson)
                                            valueJsonArray.put(1, endTimeJson)

                                            conditionJson.put(
                                                "value",
                                                valueJsonArray
                                            )

                                            // Stored under the same numbered key that
                                            // condition_text uses.
                                            condtions.put("$filterCount", conditionJson)
                                        }
                                    } else {
                                        val conditionJson = JSONObject()
                                        conditionJson.put("field", fieldJson)
                                        conditionJson.put("comparator", fieldExpressionText)

                                        val valueJson = JSONObject()
                                        valueJson.put(
                                            "value",
                                            if (checkForFunction) {
                                                comparator?.second ?: ""
                                            } else {
                                                field.fieldValue.fieldValue
                                            }
                                        )

                                        conditionJson.put(
                                            "value",
                                            valueJson

                                        )

                                        condtions.put("$filterCount", conditionJson)
                                    }
                                } else {
                                    allValid = false
                                    errorMessages[field.id] =
                                        "select ${field.label} to filter"
                                }


                            }

                            is DynamicPickList -> TODO()
                        }

                    }

                    // Reached only after every selected field has added its condition or been
                    // skipped for lack of keyMeta.
                    if (allValid) {
                        // On success the manager records the fields just applied, and filterOn is
                        // set to false.
                        filterStateManager.filterOn = false
                        filterStateManager.previousFilterIds = fieldMetas
                        // clearFilter is set only here. The second setState below copies the
                        // current state, so clearFilter stays true.
                        setState {
                            copy(
                                validateFilter = true,
                                filterApplied = fieldMetas.size,
                                moduleLoader = true,
                                previousFilterFields = fieldMetas,
                                clearFilter = true
                            )
                        }
                        // conditions is attached only on this path, so a body with conditions is
                        // never built from a form that failed validation.
                        reqBody.put("conditions", condtions)
                        // Covers all fields, not only the selected ones. Fields in the SELECTED
                        // state become APPLIED, and every other field is returned as it is.
                        val updatedFields = fields.fields.fields.let {
                            it.map { _field ->
                                if (_field.fieldActionState == FilterFieldActionState.SELECTED) {
                                    when (_field) {
                                        is AllowedValuesFieldType -> {
                                            _field.copy(
                                                fieldActionState = FilterFieldActionState.APPLIED
                                            )
                                        }

                                        is DynamicAllowedValueList -> {
                                            _field.copy(
                                                fieldActionState = FilterFieldActionState.APPLIED
                                            )
                                        }

                                        is DynamicPickList -> {
                                            _field.copy(
                                                fieldActionState = FilterFieldActionState.APPLIED
                                            )
                                        }

                                        is MultiTextTypeFieldMeta -> {
                                            _field.copy(
                                                fieldActionState = FilterFieldActionState.APPLIED
                                            )
                                        }

                                        is PickListField -> {
                                            _field.copy(
                                                fieldActionState = FilterFieldActionState.APPLIED
                                            )
                                        }

                                        is TextTypeFieldMeta -> {
                                            _field.copy(
                                                fieldActionState = FilterFieldActionState.APPLIED
                                            )
                                        }

                                        is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                                            _field.copy(
                                                fieldActionState = FilterFieldActionState.APPLIED
                                            )
                                        }

                                        is TimeZoneField.DateSelectionFieldMeta -> {
                                            _field.copy(
                                                fieldActionState = FilterFieldActionState.APPLIED
                                            )
                                        }

                                        is TimeZoneField.TimeSelectionFieldMeta -> {
                                            _field.copy(
                                                fieldActionState = FilterFieldActionState.APPLIED
                                            )
                                        }
                                    }
                                } else {
                                    _field
                                }
                            }
                        }

                        setState {
                            copy(
                                validateFilter = true,
                                filterApplied = fieldMetas.size,
                                moduleLoader = true,
                                previousFilterFields = fieldMetas
                            )
                        }
                        // When an earlier call failed validation, the old messages are still on
                        // the fields. Every field's fieldError is reset to "" and the list is
                        // pushed back into filterFieldState.
                        if (uiState.value.filterValidationErrorOccurred) {
                            val errorUpdateFields = fields.fields.fields.let {
                                it.map { _field ->
                                    when (_field) {
                                        is AllowedValuesFieldType -> {
                                            _field.copy(
                                                fieldError = ""
                                            )
                                        }

                                        is DynamicAllowedValueList -> {
                                            _field.copy(
                                                fieldError = ""
                                            )
                                        }

                                        is DynamicPickList -> {
                                            _field.copy(
                                                fieldError = ""
                                            )
                                        }

                                        is MultiTextTypeFieldMeta -> {
                                            _field.copy(
                                                fieldError = ""
                                            )
                                        }

                                        is PickListField -> {
                                            _field.copy(
                                                fieldError = ""
                                            )
                                        }

                                        is TextTypeFieldMeta -> {
                                            _field.copy(
                                                fieldError = ""
                                            )
                                        }

                                        is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                                            _field.copy(
                                                fieldError = ""
                                            )
                                        }

                                        is TimeZoneField.DateSelectionFieldMeta -> {
                                            _field.copy(
                                                fieldError = ""
                                            )
                                        }

                                        is TimeZoneField.TimeSelectionFieldMeta -> {
                                            _field.copy(
                                                fieldError = ""
                                            )
                                        }
                                    }
                                }
                            }

                            setState {
                                copy(
                                    filterFieldState = FilterFieldState.Data(
                                        FieldWrapperMeta(
                                            showData = true,
                                            fields = errorUpdateFields
                                        )
                                    )
                                )
                            }


                        }
                        // Carries the JSON body as a string together with the fields whose state
                        // was moved to APPLIED.
                        FilterPayloadType.Payload(reqBody.toString(), updatedFields)

                    } else {
                        // Only fields that have a message get fieldError set, and all other fields
                        // keep their current error. The !! cannot fail because the key was just
                        // checked.
                        val updatedFields = fields.fields.fields.let {
                            it.map { _field ->
                                if (errorMessages.containsKey(_field.id)) {
                                    when (_field) {
                                        is AllowedValuesFieldType -> {
                                            _field.copy(
                                                fieldError = errorMessages[_field.id]!!
                                            )
                                        }

                                        is DynamicAllowedValueList -> {
                                            _field.copy(
                                                fieldError = errorMessages[_field.id]!!
                                            )
                                        }

                                        is DynamicPickList -> {
                                            _field.copy(
                                                fieldError = errorMessages[_field.id]!!
                                            )
                                        }

                                        is MultiTextTypeFieldMeta -> {
                                            _field.copy(
                                                fieldError = errorMessages[_field.id]!!
                                            )
                                        }

                                        is PickListField -> {
                                            _field.copy(
                                                fieldError = errorMessages[_field.id]!!
                                            )
                                        }

                                        is TextTypeFieldMeta -> {
                                            _field.copy(
                                                fieldError = errorMessages[_field.id]!!
                                            )
                                        }

                                        is TimeZoneField.DateAndTimeSelectionFieldMeta -> {
                                            _field.copy(
                                                fieldError = errorMessages[_field.id]!!
                                            )
                                        }

                                        is TimeZoneField.DateSelectionFieldMeta -> {
                                            _field.copy(
                                                fieldError = errorMessages[_field.id]!!
                                            )
                                        }

                                        is TimeZoneField.TimeSelectionFieldMeta -> {
                                            _field.copy(
                                                fieldError = errorMessages[_field.id]!!
                                            )
                                        }
                                    }
                                } else {
                                    _field
                                }
                            }
                        }

                        // Setting this flag makes the next successful run clear the messages set
                        // here.
                        setState {
                            copy(
                                filterValidationErrorOccurred = true
                            )
                        }
                        // No request body is built on this path, only the fields carrying their
                        // messages.
                        FilterPayloadType.ValidationError(updatedFields)
                    }

                } else {
                    // Reached when no field is selected.
                    FilterPayloadType.NoFilter
                }
            }

            else -> {
                // Any state other than Data, meaning the fields have not been loaded into the
                // form, means no filter is applied.
                FilterPayloadType.NoFilter
            }
        }
    }

}
