package com.zoho.iot.filter

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.zoho.iot.deviceList.AllowedValueKeyMeta
import com.zoho.iot.models.records.AllowedValuesFieldType
import com.zoho.iot.models.records.ComparatorMeta
import com.zoho.iot.models.records.DynamicAllowedValueList
import com.zoho.iot.models.records.DynamicPickList
import com.zoho.iot.models.records.FieldMeta
import com.zoho.iot.models.records.FieldValueResponseState
import com.zoho.iot.models.records.MultiTextTypeFieldMeta
import com.zoho.iot.models.records.PickListField
import com.zoho.iot.models.records.SelectableAllowedValue
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TimeZoneField
import com.zoho.iot.utils.IOTUtils
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONArray
import org.json.JSONObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField

/**
 * Holds the filter UI state. processApplyFilter turns the selected fields into one JSON condition
 * string and pushes the outcome to the flows, the field list and the listeners.
 */
class FilterStateManager(
) {

    private val _isFilterApplied = MutableStateFlow(false)
    private val _isFilterOn = MutableStateFlow(true)
    private val _enableClearFilter = MutableStateFlow(false)
    private val _filterValidationErrorOccurred = MutableStateFlow(false)
    private val _filtersAppliedCount = MutableStateFlow(0)
    private val filterStringState : MutableState<String> = mutableStateOf("")

    companion object {

        // Both companion values are lateinit. Every non-empty call to processApplyFilter reads
        // defaultValueComparatorMap, so it must be assigned first or an
        // UninitializedPropertyAccessException is thrown. The date, time and date-time branches
        // read betweenText, so it must be assigned before those run.
        lateinit var defaultValueComparatorMap: Map<String, String>
            private set
        private lateinit var betweenText: String
    }

    // listener updates

    var onFilterApplied: ((String) -> Unit)? = null
    var onFilterCleared: (() -> Unit)? = null


    /**
     * Maps a field id to the property names used for its selected values. When a pick list or
     * allowed-value field has no entry here, the let block is skipped: nothing is written under
     * that field's number, yet the field is not marked as an error.
     */
    private val allowedValuesFilterKey = mapOf<String, AllowedValueKeyMeta>()
    /**
     * Set after both a successful and a failed apply, and emptied on clear, so it always mirrors
     * the last selection that was processed.
     */
    private var previousFilterIds: List<FieldMeta>? = null

    /**
     * Builds the payload {"condition_text": "(1 AND 2)", "conditions": {"1": {...}, "2": {...}}}
     * from selectedFields. The numbers in condition_text and the keys of "conditions" both come
     * from the position in selectedFields plus one, so the two stay in step only while the list
     * order is unchanged between the loops.
     */
    private fun processApplyFilter(
        selectedFields: List<FieldMeta>,
        fields: FieldWrapperMeta,
        index: Int
    ) {

        // An empty selection is treated as a clear: all flags and the count are reset, the stored
        // string becomes empty, fields are republished with no issue, and onFilterCleared fires
        // instead of onFilterApplied.
        if (selectedFields.isEmpty()) {

            _isFilterApplied.value = false
            _isFilterOn.value = false
            _enableClearFilter.value = false
            _filtersAppliedCount.value = 0
            previousFilterIds = emptyList()
            filterStringState.value = ""

            setFieldsState(
                index = index,
                state = FilterFieldState.Data(
                    FieldWrapperMeta(
                        hasIssue = false,
                        fields = fields.fields
                    )
                )
            )

            onFilterCleared?.invoke()
        } else {

            // isValid is not a reason to stop early. Every field is visited so that errorFields
            // collects a message for each invalid field in one pass.
            var isValid = true
            // Keyed by field id, so two selected fields sharing an id keep only the last message.
            val errorFields = HashMap<String, String>()

            // Joins one-based positions with AND. For three fields the text is "(1 AND 2 AND 3)".
            // For one field it is "(1)".
            var conditionText = "("
            selectedFields.forEachIndexed { index, aField ->
                conditionText = conditionText.plus("${index + 1}")
                if (index != selectedFields.size - 1) {
                    conditionText = conditionText.plus(" AND ")
                }

            }
            conditionText = conditionText.plus(")")

            val jsonObject = JSONObject()
            val ob = JSONObject()
            jsonObject.put("condition_text",conditionText)

            selectedFields.forEachIndexed { index, aField ->
                if (aField is TextTypeFieldMeta){

                    val filterPreDefinedFieldValue = JSONObject()
                    filterPreDefinedFieldValue.put("api_name", aField.apiName)

                    val filterComparator = JSONObject()
                    // When no comparator is selected this is null. containsKey(null) is then
                    // false, and org.json's put with a null value removes the "comparator" key
                    // rather than storing null.
                    var comparator = aField.comparator.firstOrNull { it.isSelected }
                    val value = aField.fieldValue.textValue
                    val isNotEmpty = value?.isNotEmpty() ?: false

                    // A comparator whose display text (second) is a key of
                    // defaultValueComparatorMap needs no user input. It is always sent as "equal"
                    // with the mapped value, even when the text box is empty.
                    val isResetComparator = defaultValueComparatorMap.containsKey(comparator?.comparator?.second)
                    if (isNotEmpty || isResetComparator) {
                        filterComparator.put("field", filterPreDefinedFieldValue)
                        filterComparator.put("comparator", if (isResetComparator) "equal" else comparator?.comparator?.first)

                        val combinedValue = if (isResetComparator) {
                            defaultValueComparatorMap[comparator?.comparator?.second] ?: ""
                        } else {
                            aField.fieldValue.textValue
                        }

                        filterComparator.put("value", combinedValue)
                        ob.put("${index + 1}",filterComparator)

                    } else {
                        isValid = false
                        errorFields[aField.id] = "Enter ${aField.label} to filter"
                    }
                }
                else if (aField is MultiTextTypeFieldMeta){

                    val filterPreDefinedFieldValue = JSONObject()
                    filterPreDefinedFieldValue.put("api_name", aField.apiName)

                    val filterComparator = JSONObject()
                    var comparator = aField.comparator.firstOrNull { it.isSelected }
                    val value = aField.fieldValue.textValue

                    val isResetComparator = defaultValueComparatorMap.containsKey(comparator?.comparator?.second)
                    // Here textValue is read without a null check, unlike the single-text branch
                    // above.
                    if (value.isNotEmpty() || isResetComparator) {
                        filterComparator.put("field", filterPreDefinedFieldValue)

                        filterComparator.put("comparator", if (isResetComparator) "equal" else comparator?.comparator?.first)

                        val combinedValue = if (isResetComparator) {
                            defaultValueComparatorMap[comparator?.comparator?.second] ?: ""
                        } else {
                            aField.fieldValue.textValue
                        }

                        filterComparator.put("value", combinedValue)
                        ob.put("${index + 1}",filterComparator)

                    } else {
                        isValid = false
                        errorFields[aField.id] = "Enter ${aField.label} to filter"
                    }

                }
                else if (aField is PickListField){

                    val filterPreDefinedFieldValue = JSONObject()
                    filterPreDefinedFieldValue.put("api_name", aField.apiName)

                    val filterComparator = JSONObject()
                    var comparator = aField.comparator.firstOrNull { it.isSelected }

                    // Only values that are both selected and checked count. An empty result with
                    // no reset comparator makes the field invalid.
                    val commaSeparatedValues = aField.fieldValue.picks
                        .filter { it.isSelected && it.isChecked }

                    val isResetComparator = defaultValueComparatorMap.containsKey(comparator?.comparator?.second)
                    if (commaSeparatedValues.isNotEmpty() || isResetComparator) {
                        filterComparator.put("field", filterPreDefinedFieldValue)
                        filterComparator.put("comparator", if (isResetComparator) "equal" else comparator?.comparator?.first)
                        val allowedValueKey =  allowedValuesFilterKey[aField.id]
                        allowedValueKey?.let { key->

                            val combinedValue = if (isResetComparator) {
                                defaultValueComparatorMap[comparator?.comparator?.second] ?: ""
                            } else {
                                val jsonArray = JSONArray()
                                commaSeparatedValues.forEachIndexed { index, allowedValue ->
                                    val obj = JSONObject()
                                    // When the key and label property names match, a single
                                    // property is written. Writing it twice would just overwrite
                                    // the same key.
                                    if (key.propKey == key.propLabel){
                                        obj.put(key.propKey,allowedValue.display_value)
                                    }
                                    else{
                                        obj.put(key.propKey,allowedValue.display_value)
                                        obj.put(key.propLabel,allowedValue.display_value)
                                    }
                                    // Each selected value becomes one object in the array, at the
                                    // same position it had in the filtered list.
                                    jsonArray.put(index,obj)
                                }
                                jsonArray
                            }

                            filterComparator.put("value", combinedValue)
                            ob.put("${index + 1}",filterComparator)

                        }


                    } else {
                        isValid = false
                        errorFields[aField.id] = "select ${aField.label} to filter"
                    }
                }
                else if (aField is DynamicPickList){

                    // todo handle this type
                    throw NotImplementedError()
                }
                else if (aField is DynamicAllowedValueList){
                    val filterPreDefinedFieldValue = JSONObject()
                    filterPreDefinedFieldValue.put("api_name", aField.apiName)

                    val filterComparator = JSONObject()
                    var comparator = aField.comparator.firstOrNull { it.isSelected }
                    val isResetComparator = defaultValueComparatorMap.containsKey(comparator?.comparator?.second)

                    // Values are only available once the response state is Data. Any other state,
                    // such as one still loading, yields no values and so a validation error unless
                    // a reset comparator is chosen.
                    val commaSeparatedValues = if (aField.fieldValue is FieldValueResponseState.Data) {

                        val allowedValues = (aField.fieldValue as FieldValueResponseState.Data).value.allowedValues
                        allowedValues.filter { it.isSelected && it.isChecked }
                    }
                    else {
                        emptyList<SelectableAllowedValue>()
                    }

                    if (commaSeparatedValues.isNotEmpty() || isResetComparator) {
                        filterComparator.put("field", filterPreDefinedFieldValue)
                        filterComparator.put("comparator", if (isResetComparator) "equal" else comparator?.comparator?.first)
                        val allowedValueKey =  allowedValuesFilterKey[aField.id]
                        allowedValueKey?.let { key->

                            val combinedValue = if (isResetComparator) {
                                defaultValueComparatorMap[comparator?.comparator?.second] ?: ""
                            } else {
                                val jsonArray = JSONArray()
                                commaSeparatedValues.forEachIndexed { index, allowedValue ->
                                    val obj = JSONObject()
                                    if (key.propKey == key.propLabel){
                                        // For dynamic values the key property carries secondary
                                        // and the label property carries label. When both names
                                        // match, only secondary is sent.
                                        obj.put(key.propKey,allowedValue.allowedValue.secondary)
                                    }
                                    else{
                                        obj.put(key.propKey,allowedValue.allowedValue.secondary)
                                        obj.put(key.propLabel,allowedValue.allowedValue.label)
                                    }
                                    jsonArray.put(index,obj)

                                }
                                jsonArray
                            }

                            filterComparator.put("value", combinedValue)
                            ob.put("${index + 1}",filterComparator)
                        }


                    } else {
                        isValid = false
                        errorFields[aField.id] = "select ${aField.label} to filter"
                    }

                }
                else if (aField is AllowedValuesFieldType){

                    val filterPreDefinedFieldValue = JSONObject()
                    filterPreDefinedFieldValue.put("api_name", aField.apiName)

                    val filterComparator = JSONObject()
                    var comparator = aField.comparator.firstOrNull { it.isSelected }
                    val isResetComparator = defaultValueComparatorMap.containsKey(comparator?.comparator?.second)

                    var allowedValues = aField.fieldValue.allowedValues
                    val commaSeparatedValues = allowedValues.filter { it.isSelected && it.isChecked }
                    if (commaSeparatedValues.isNotEmpty() || isResetComparator) {
                        filterComparator.put("field", filterPreDefinedFieldValue)
                        filterComparator.put("comparator", if (isResetComparator) "equal" else comparator?.comparator?.first)
                        val allowedValueKey =  allowedValuesFilterKey[aField.id]
                        allowedValueKey?.let { key->

                            val combinedValue = if (isResetComparator) {
                                defaultValueComparatorMap[comparator?.comparator?.second] ?: ""
                            } else {
                                val jsonArray = JSONArray()
                                commaSeparatedValues.forEachIndexed { index, allowedValue ->
                                    val obj = JSONObject()
                                    // Unlike the dynamic branch, a shared key and label name sends
                                    // label here, not secondary.
                                    if (key.propKey == key.propLabel){
                                        obj.put(key.propKey,allowedValue.allowedValue.label)
                                    }
                                    else{
                                        obj.put(key.propKey,allowedValue.allowedValue.secondary)
                                        obj.put(key.propLabel,allowedValue.allowedValue.label)
                                    }
                                    jsonArray.put(index,obj)

                                }
                                jsonArray
                            }

                            filterComparator.put("value", combinedValue)
                            ob.put("${index + 1}",filterComparator)


                        }


                    } else {
                        isValid = false
                        errorFields[aField.id] = "select ${aField.label} to filter"
                    }

                }
                else if (aField is TimeZoneField.DateSelectionFieldMeta){

                    val filterPreDefinedFieldValue = JSONObject()
                    filterPreDefinedFieldValue.put("api_name", aField.apiName)

                    val filterComparator = JSONObject()
                    var comparator = aField.comparator.firstOrNull { it.isSelected }
                    val isResetComparator = defaultValueComparatorMap.containsKey(comparator?.comparator?.second)

                    val requiredFieldValue = aField.fieldValue.fieldValue

                    // For a reset comparator the non-empty check uses the comparator's display
                    // text. The value actually sent is taken from defaultValueComparatorMap
                    // further down.
                    var combinedValue: String = if (isResetComparator) {
                        comparator?.comparator?.second ?: ""
                    } else {
                        if (requiredFieldValue.isEmpty())""
                        else IOTUtils.convertMillisToDate(aField.timeMilli, "yyyy-MM-dd") ?: ""
                    }

                    val comparatorKey = if(isResetComparator) "equal" else comparator?.comparator?.first ?: ""
                    // A "between" comparator is only valid when an end date is also present.
                    // Otherwise the field gets an error.
                    if (combinedValue.isNotEmpty() && (comparator?.comparator?.second != betweenText || aField.endDate.fieldValue.isNotEmpty())) {

                        filterComparator.put("field", filterPreDefinedFieldValue)
                        filterComparator.put("comparator", comparatorKey)

                        val valueObject = JSONObject()
                        // The start value is the raw stored field value. Only the end date is
                        // reformatted from millis to yyyy-MM-dd.
                        valueObject.put("value", aField.fieldValue.fieldValue)
                        if (comparator?.comparator?.second == betweenText){
                            val endDateField = JSONObject()
                            val endDate = IOTUtils.convertMillisToDate(aField.endTimeMilli, "yyyy-MM-dd") ?: ""
                            endDateField.put("value",endDate)
                            val jsonArray = JSONArray()

                            // The between payload is an ordered pair: index 0 is the start and
                            // index 1 is the end.
                            jsonArray.put(0,valueObject)
                            jsonArray.put(1,endDateField)
                            filterComparator.put("value",jsonArray)
                            ob.put("${index + 1}",filterComparator)

                        }
                        else{
                            if (isResetComparator) {
                                valueObject.put("value", defaultValueComparatorMap[comparator?.comparator?.second])
                            } else {
                                val timePattern: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
                                // Accepts yyyy-MM-dd'T'HH:mm with optional seconds and an optional
                                // fraction of up to nine digits. Output always has whole seconds,
                                // so an input ending in HH:mm is sent with ":00" appended and any
                                // fraction dropped. Any other shape makes LocalDateTime.parse
                                // throw DateTimeParseException, which is not caught here.
                                val previousTimePattern: DateTimeFormatter  = DateTimeFormatterBuilder()
                                    .appendPattern("yyyy-MM-dd'T'HH:mm")
                                    .optionalStart()
                                    .appendPattern(":ss")
                                    .optionalEnd()
                                    .optionalStart()
                                    .appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true)
                                    .optionalEnd()
                                    .toFormatter()
                                val date = LocalDateTime.parse(aField.fieldValue.fieldValue, previousTimePattern).format(timePattern) ?: ""
                                valueObject.put("value",date)
                            }
                            filterComparator.put("value",valueObject)
                            ob.put("${index + 1}",filterComparator)

                        }

                    } else {
                        isValid = false
                        errorFields[aField.id] = "select ${aField.label} to filter"
                    }


                }
                else if (aField is TimeZoneField.TimeSelectionFieldMeta){
                    val filterPreDefinedFieldValue = JSONObject()
                    filterPreDefinedFieldValue.put("api_name", aField.apiName)

                    val filterComparator = JSONObject()
                    var comparator = aField.comparator.firstOrNull { it.isSelected }
                    val isResetComparator = defaultValueComparatorMap.containsKey(comparator?.comparator?.first ?: "")

                    var combinedValue = if (isResetComparator) {
                        comparator?.comparator?.second ?: ""
                    } else {
                        aField.fieldValue.fieldValue
                    }

                    // The time is sent as stored, without reparsing. "between" still requires a
                    // non-empty end time.
                    if (combinedValue.isNotEmpty() && !(comparator?.comparator?.second == betweenText && aField.endTime.fieldValue.isEmpty())) {

                        filterComparator.put("field", filterPreDefinedFieldValue)
                        filterComparator.put("comparator",if (isResetComparator) "equal" else comparator?.comparator?.first ?: "")
                        val valueObject = JSONObject()
                        valueObject.put("value", combinedValue)

                        if (comparator?.comparator?.second == betweenText){

                            val endTimeField = JSONObject()
                            val endTime = aField.endTime.fieldValue
                            endTimeField.put("value",endTime)
                            val jsonArray = JSONArray()

                            jsonArray.put(0,valueObject)
                            jsonArray.put(1,endTimeField)
                            filterComparator.put("value",jsonArray)
                            ob.put("${index + 1}",filterComparator)

                        }
                        else{
                            filterComparator.put("value",valueObject)
                            ob.put("${index + 1}",filterComparator)

                        }

                    } else {
                        isValid = false
                        errorFields[aField.id] = "select ${aField.label} to filter"
                    }

                }
                else if (aField is TimeZoneField.DateAndTimeSelectionFieldMeta){
                    val filterPreDefinedFieldValue = JSONObject()
                    filterPreDefinedFieldValue.put("api_name", aField.apiName)

                    val filterComparator = JSONObject()
                    var comparator = aField.comparator.firstOrNull { it.isSelected }
                    var isResetComparator = defaultValueComparatorMap.containsKey(comparator?.comparator?.second)

                    val dateTimeValue = aField.fieldValue.fieldValue

                    // For a reset comparator this value only feeds the non-empty check. The value
                    // sent is replaced below with the mapped default.
                    val fieldDateAndTimeValue: String = if (isResetComparator){
                         comparator?.comparator?.first ?: ""
                    }
                    else dateTimeValue


                    val comparatorKey = if(isResetComparator) "equal" else comparator?.comparator?.first ?: ""

                    if (fieldDateAndTimeValue.isNotEmpty() && !(comparator?.comparator?.second == betweenText && aField.endDateAndTime.fieldValue.isEmpty())) {

                        filterComparator.put("field", filterPreDefinedFieldValue)
                        filterComparator.put("comparator", comparatorKey)

                        val valueObject = JSONObject()
                        valueObject.put("value", aField.fieldValue.fieldValue)

                        if (comparator?.comparator?.second == betweenText){

                            val endTimeValue = JSONObject()
                            val endTime = aField.endDateAndTime.fieldValue
                            endTimeValue.put("value",endTime)
                            val jsonArray = JSONArray()

                            jsonArray.put(0,valueObject)
                            jsonArray.put(1,endTimeValue)
                            filterComparator.put("value",jsonArray)
                            ob.put("${index + 1}",filterComparator)

                        }
                        else{

                            if (isResetComparator) {
                                valueObject.put("value", defaultValueComparatorMap[comparator?.comparator?.second] ?: "")
                            } else {
                                // Format the selected date and time using the desired pattern
                                val timePattern: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
                                val df = DateTimeFormatterBuilder()
                                    .appendPattern("yyyy-MM-dd'T'HH:mm")
                                    .optionalStart()
                                    .appendPattern(":ss")
                                    .optionalEnd()
                                    .optionalStart()
                                    .appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true)
                                    .optionalEnd()
                                    .toFormatter()


                                // Same parse and format as the date branch. A value that does not
                                // match the optional-part pattern throws.
                                val date = LocalDateTime.parse(aField.fieldValue.fieldValue, df).format(timePattern)
                                valueObject.put("value",date)
                            }
                            filterComparator.put("value",valueObject)
                            ob.put("${index + 1}",filterComparator)
                        }

                    } else {
                        isValid = false
                        errorFields[aField.id] = "select ${aField.label} to filter"
                    }
                }
            }

            // State is published only when every selected field passed. Otherwise nothing is sent
            // and the errors are shown instead.
            if (isValid) {
                jsonObject.put("conditions",ob)
                val conditionJson = jsonObject.toString()

                filterStringState.value = conditionJson
                val modifiedListOfFields = ArrayList<FieldMeta>()

                Log.e("filterState","--- conditionsJson  "+jsonObject)

                // Fields that were SELECTED become APPLIED. Fields in other states are kept
                // unchanged and in the same order.
                fields.fields.forEach {
                    var aField = it
                    if (aField.fieldActionState == FilterFieldActionState.SELECTED){
                        aField = copyFieldWithActionState(aField = aField, FilterFieldActionState.APPLIED)
                    }
                    modifiedListOfFields.add(aField)
                }
                // After a successful apply, the filter panel flag goes off and clear becomes
                // available. The count equals the number of selected fields, not the number of
                // conditions written.
                _isFilterApplied.value = true
                _isFilterOn.value = false
                _enableClearFilter.value = true
                _filtersAppliedCount.value = selectedFields.size
                previousFilterIds = selectedFields.toMutableList()



                setFieldsState(
                    index = index,
                    state = FilterFieldState.Data(
                        FieldWrapperMeta(
                            hasIssue = false,
                            fields = modifiedListOfFields
                        )
                    )
                )

                // Errors left over from an earlier failed apply are removed by republishing every
                // field with an empty error. This second setFieldsState replaces the one just
                // above.
                val errorWasThere = _filterValidationErrorOccurred.value

                if (errorWasThere) {
                    val listField = ArrayList<FieldMeta>()
                    modifiedListOfFields.forEach{ field->
                        val newlyErrorField = copyFieldWithError(field, "")
                        listField.add(newlyErrorField)

                    }
                    setFieldsState(
                        index = index,
                        state = FilterFieldState.Data(
                            FieldWrapperMeta(
                                hasIssue = false,
                                fields = listField
                            )
                        )
                    )

                    _filterValidationErrorOccurred.value = false

                }

                // The listener gets the same JSON that was stored in filterStringState.
                onFilterApplied?.invoke(jsonObject.toString())
            } else {
                // On failure, only fields whose id is in errorFields get a message. The list is
                // published with hasIssue set, and the flag is raised so the next successful apply
                // knows to clear the messages.
                val modifiedListOfFields = ArrayList<FieldMeta>()

                fields.fields.forEach {
                    val aField = it
                    if (errorFields.containsKey(it.id)) {
                        modifiedListOfFields.add(
                            copyFieldWithError(aField, errorFields[it.id]!!)
                        )
                    } else modifiedListOfFields.add(aField)
                }

                _filterValidationErrorOccurred.value = true
                setFieldsState(
                    index = index,
                    state = FilterFieldState.Data(
                        FieldWrapperMeta(
                            hasIssue = true,
                            fields = modifiedListOfFields
                        )
                    )
                )
                previousFilterIds = selectedFields.toMutableList()
            }

            Log.e("`conditionsJson`","--conditionsJson--***"+jsonObject)
        }


    }

    // Resets the selection so that only the first comparator is selected
    private fun resetComparatorToDefault(comparators: List<ComparatorMeta>): List<ComparatorMeta> {

        // Returns a new list in which only index 0 is selected. An empty input gives an empty
        // list.
        val listComparators = ArrayList<ComparatorMeta>()
        comparators.forEachIndexed { index, comparatorMeta ->
            val comparator = comparatorMeta.copy(isSelected = if (index == 0) true else false)
            listComparators.add(comparator)
        }
        return listComparators
    }

}
