package com.zoho.iot.deviceList.viewmodel

import com.google.gson.Gson
import com.zoho.iot.deviceList.SubFormFieldEntry
import com.zoho.iot.deviceList.SubFormFieldValueMeta
import com.zoho.iot.deviceList.SubFormRow
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.models.commonModel.Field
import com.zoho.iot.models.records.FieldShowType
import com.zoho.iot.models.records.LayoutRules
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.Log
import java.time.LocalDate
import java.time.LocalTime
import org.json.JSONObject

class DeviceDetailsViewModel :
    BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    /**
     * Must be assigned before any sub-form row is built, otherwise the access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recordDataBuilder: RecordDataBuilder

    private fun buildSubFormData(
        sectionDisplayLabel: String,
        sectionApiName: String,
        sectionFields: List<Field>,
        recordDataJson: JSONObject
    ): SubFormFieldValueMeta {
        val subFormArray = recordDataJson.optJSONArray(sectionApiName)

        // With no array under the section's api name, the header is built from every section field
        // and the sub-form has no rows.
        if (subFormArray == null) {
            val columns = sectionFields.map { it.field_label }
            return SubFormFieldValueMeta(sectionDisplayLabel, columns, emptyList())
        }

        // Fields of ui_type 66 are left out of the sub-form columns and cells
        val visibleFields = sectionFields.filter { it.ui_type != 66 }
        val columns = visibleFields.map { it.field_label }
        val rows = mutableListOf<SubFormRow>()

        for (i in 0 until subFormArray.length()) {
            // Entries that are not objects are skipped, but i still advances, so fallback ids keep
            // the array position. The third element without an "id" becomes "row_2".
            val rowJson = subFormArray.optJSONObject(i) ?: continue
            val rowId = rowJson.optString("id", "row_$i")
            val cellMeta = mutableListOf<SubFormFieldEntry>()

            for (field in sectionFields) {
                if (field.ui_type == 66) continue

                val fieldMeta = buildSubFormFieldMeta(field, rowJson)
                cellMeta.add(fieldMeta)
            }

            // A row whose cells were all skipped, or a section with no fields, adds no row.
            if (cellMeta.isNotEmpty()) {
                rows.add(SubFormRow(rowId, cellMeta))
            }
        }

        return SubFormFieldValueMeta(sectionDisplayLabel, columns, rows)
    }

    private fun buildSubFormFieldMeta(
        field: Field,
        rowJson: JSONObject
    ): SubFormFieldEntry {
        // A missing key gives null, which is passed on to the formatter unchanged.
        val value = rowJson.opt(field.api_name)
        return SubFormFieldEntry(
            fieldLabel = field.field_label,
            fieldApiName = field.api_name,
            fieldValue = recordDataBuilder.getValueBasedOnUiType(
                field.ui_type,
                value,
                false
            ),
            uiValue = field.ui_type
        )
    }

    private fun getShowTypeForSectionMulti(
        criteriaList: List<LayoutRules.Criteria>,
        existingPrimaryFieldMap: Map<String, String?>
    ): FieldShowType {
        // Criteria are OR-ed: the first one that shows wins, and an empty list hides.
        for (criteria in criteriaList) {
            if (getShowTypeForSection(criteria, existingPrimaryFieldMap) == FieldShowType.SHOW) {
                return FieldShowType.SHOW
            }
        }
        return FieldShowType.HIDE

    }

    private fun getShowTypeForSection(
        aCriteria: LayoutRules.Criteria,
        existingPrimaryFieldMap: Map<String, String?>
    ): FieldShowType {

        val conditionTexts = aCriteria.condition_text.split(" ")
        // A field id absent from the map yields null. Sentinels then treat the field as empty, and
        // evaluateComparator shows it.
        val primaryFieldExistingValue = existingPrimaryFieldMap[aCriteria.conditions.`1`.field.id]
        val condition1Comparator = aCriteria.conditions.`1`.comparator

        // A single token means only condition "1" is evaluated.
        if (conditionTexts.size == 1) {
            Log.e(
                "conditionText",
                "-- condition text ${aCriteria.conditions.`1`.value} primary $primaryFieldExistingValue"
            )
            val sentinelResult = evaluateSentinelValue(
                aCriteria.conditions.`1`.value.toString(),
                condition1Comparator,
                primaryFieldExistingValue
            )
            // A sentinel result, when present, takes precedence over the comparator. The raw list
            // is only passed for list values, which evaluateBetween needs for its two bounds.
            return sentinelResult ?: evaluateComparator(
                condition1Comparator,
                primaryFieldExistingValue,
                getComparingValue(
                    aCriteria.conditions.`1`.field.ui_type,
                    aCriteria.conditions.`1`.value
                ),
                if (aCriteria.conditions.`1`.value is List<*>) {
                    (aCriteria.conditions.`1`.value as List<*>).toList()
                } else emptyList()
            )
        } else {
            // Round-tripping the conditions through Gson gives a JSONObject keyed by condition
            // number, so tokens such as "1" or "2" can be looked up. getJSONObject throws when a
            // token is not a key.
            val jsonObject = JSONObject(Gson().toJson(aCriteria.conditions))
            // Parentheses are stripped and the tokens are then taken pairwise from left to right.
            // For "(1 AND 2) OR 3" the tokens are 1, AND, 2, OR, 3, so i takes 1 and 3 and pairs
            // conditions 1/2, then 2/3.
            var conditionText = aCriteria.condition_text.replace("(", "").replace(")", "")

            val types = conditionText.split(" ")
            var types_range = 1..(types.size - 1) step 2
            var conditionStatuses = FieldShowType.SHOW

            for (i in types_range) {
                val nth_1_obj = jsonObject.getJSONObject(types[i - 1])
                val nth_plus_1_obj = jsonObject.getJSONObject(types[i + 1])

                val condition1 = Gson().fromJson(
                    nth_1_obj.toString(),
                    LayoutRules.X1::class.java
                )

                val condition2 = Gson().fromJson(
                    nth_plus_1_obj.toString(),
                    LayoutRules.X1::class.java
                )


                val condition1Comparator2 = condition1.comparator
                val condition2Comparator = condition2.comparator
                val primaryFieldExisting1Value = existingPrimaryFieldMap[condition1.field.id]
                val primaryFieldExisting2Value = existingPrimaryFieldMap[condition2.field.id]
                var comparingValue1 = condition1.value.toString()
                var comparingValue2 = condition2.value.toString()

                // For sentinel values (${EMPTY}, ${THISWEEK}, etc.), keep the raw sentinel string
                // so getShowTypeBasedOnLayoutRuleValue can evaluate it against the field value.
                if (!isSentinelValue(comparingValue1)) {
                    // The "start||end" form is the one evaluateBetweenEncoded splits back into two
                    // bounds.
                    comparingValue1 =
                        if (condition1Comparator2 == "between" || condition1Comparator2 == "not_between") {
                            encodeBetweenRuleValue(condition1.value)
                        } else {
                            getComparingValue(condition1.field.ui_type, condition1.value)
                        }
                }
                if (!isSentinelValue(comparingValue2)) {
                    comparingValue2 =
                        if (condition2Comparator == "between" || condition2Comparator == "not_between") {
                            encodeBetweenRuleValue(condition2.value)
                        } else {
                            getComparingValue(condition2.field.ui_type, condition2.value)
                        }
                }

                val condition1Status = getShowTypeBasedOnLayoutRuleValue(
                    condition1Comparator2,
                    comparingValue1,
                    primaryFieldExisting1Value
                )

                val condition2Status = getShowTypeBasedOnLayoutRuleValue(
                    condition2Comparator,
                    comparingValue2,
                    primaryFieldExisting2Value
                )
                // Any connector other than "OR" is evaluated as AND.
                conditionStatuses = if (types[i] == "OR") {
                    if (condition1Status || condition2Status) FieldShowType.SHOW else FieldShowType.HIDE
                } else {
                    if (condition1Status && condition2Status) FieldShowType.SHOW else FieldShowType.HIDE

                }

                // The status returned is the one computed for the last pair only; earlier pairs
                // are overwritten in conditionStatuses.
                if (i == types_range.last) {
                    return conditionStatuses
                }
            }
            return FieldShowType.HIDE
        }
    }

    /**
     * Extracts a raw string value from the field's value representation.
     * The field value may be a String, a Map with a "value" key (common for lookup/owner fields),
     * or something else with a toString().
     */
    private fun extractRawValueString(raw: Any?): String? {
        if (raw == null) return null
        if (raw is String) return raw
        // A map's "value" entry is preferred, then its first value. An empty map gives null.
        if (raw is Map<*, *>) return (raw["value"] ?: raw.values.firstOrNull())?.toString()
        // Try parsing as a JSON object with a "value" key (common for lookup / owner fields)
        return try {
            val obj = JSONObject(raw.toString())
            val jsonValue = obj.optString("value")
            // Input that is not JSON, or JSON without a non-empty "value", falls back to the whole
            // string.
            jsonValue.takeIf { it.isNotEmpty() } ?: raw.toString()
        } catch (_: Exception) {
            raw.toString()
        }
    }

    /**
     * Evaluates a "between" / "not_between" comparator.
     * rawBetweenValues is expected to be a List<*> containing at least 2 elements (start, end).
     * Returns SHOW if the field value (fieldVal) satisfies the between condition.
     */
    private fun evaluateBetween(
        fieldVal: String,
        rawBetweenValues: List<*>,
        comparator: String
    ): FieldShowType {
        // With fewer than two bounds there is nothing to test against, so the field stays visible.
        if (rawBetweenValues.size < 2) return FieldShowType.SHOW

        // An empty value ("", "--" or "null") hides the field for both between and not_between.
        if (fieldVal.isEmpty() || fieldVal == "--" || fieldVal == "null") {
            return FieldShowType.HIDE
        }

        val startStr =
            extractRawValueString(rawBetweenValues[0]) ?: return FieldShowType.SHOW
        val endStr = extractRawValueString(rawBetweenValues[1]) ?: return FieldShowType.SHOW

        // Date comparison
        val fieldDate = try {
            // Only the date part of an ISO date-time ("...T...") is used. Bounds are inclusive,
            // and all three values must parse as dates for this branch to apply.
            LocalDate.parse(fieldVal.trim().substringBefore("T"))
        } catch (_: Exception) {
            null
        }
        val startDate = try {
            LocalDate.parse(startStr.trim().substringBefore("T"))
        } catch (_: Exception) {
            null
        }
        val endDate = try {
            LocalDate.parse(endStr.trim().substringBefore("T"))
        } catch (_: Exception) {
            null
        }
        if (fieldDate != null && startDate != null && endDate != null) {
            val inRange = fieldDate >= startDate && fieldDate <= endDate
            return if (comparator == "between") (if (inRange) FieldShowType.SHOW else FieldShowType.HIDE)
            else (if (!inRange) FieldShowType.SHOW else FieldShowType.HIDE)
        }

        // Time comparison
        val fieldTime = try {
            LocalTime.parse(fieldVal.trim())
        } catch (_: Exception) {
            null
        }
        val startTime = try {
            LocalTime.parse(startStr.trim())
        } catch (_: Exception) {
            null
        }
        val endTime = try {
            LocalTime.parse(endStr.trim())
        } catch (_: Exception) {
            null
        }
        if (fieldTime != null && startTime != null && endTime != null) {
            val inRange = fieldTime >= startTime && fieldTime <= endTime
            return if (comparator == "between") (if (inRange) FieldShowType.SHOW else FieldShowType.HIDE)
            else (if (!inRange) FieldShowType.SHOW else FieldShowType.HIDE)
        }

        // Numeric comparison
        val fieldNum = fieldVal.toDoubleOrNull()
        val startNum = startStr.toDoubleOrNull()
        val endNum = endStr.toDoubleOrNull()
        if (fieldNum != null && startNum != null && endNum != null) {
            val inRange = fieldNum >= startNum && fieldNum <= endNum
            return if (comparator == "between") (if (inRange) FieldShowType.SHOW else FieldShowType.HIDE)
            else (if (!inRange) FieldShowType.SHOW else FieldShowType.HIDE)
        }

        // String fallback — no conclusive comparison possible, keep field visible
        return FieldShowType.SHOW
    }

    /**
     * Evaluates between/not_between for a pre-encoded comparingValue string (format "start||end").
     */
    private fun evaluateBetweenEncoded(
        fieldVal: String,
        encodedValue: String,
        comparator: String
    ): Boolean {
        val parts = encodedValue.split("||")
        // A value without "||" cannot be split into bounds and is treated as matching. Only the
        // first two parts are used if there are more.
        if (parts.size < 2) return true
        if (fieldVal.isEmpty() || fieldVal == "--" || fieldVal == "null") return false
        return evaluateBetween(fieldVal, listOf(parts[0], parts[1]), comparator) == FieldShowType.SHOW
    }

    /**
     * Encodes a between rule value (a List<*> with [startRaw, endRaw]) into a pipe-separated
     * string "start||end".
     */
    private fun encodeBetweenRuleValue(value: Any?): String {
        if (value is List<*> && value.size >= 2) {
            val start = extractRawValueString(value[0]) ?: ""
            val end = extractRawValueString(value[1]) ?: ""
            // A null bound becomes an empty string. It then parses as nothing in evaluateBetween,
            // which falls through to SHOW. Example: [5, 10] encodes as "5||10".
            return "$start||$end"
        }
        // A non-list value is passed through as its toString, so null becomes "null".
        return value.toString()
    }

    /**
     * Evaluates a sentinel value (${EMPTY}, ${TODAY}, etc.) against the primary field value.
     * Returns null if comparingValue is not a sentinel.
     */
    private fun evaluateSentinelValue(
        comparingValue: String,
        comparator: String,
        primaryFieldExistingValue: String?
    ): FieldShowType? {
        // A null value counts as empty. "--" and "null" count as empty too. Comparators other than
        // equal/not_equal leave the field visible.
        val primaryFieldValue = primaryFieldExistingValue ?: ""
        return when (comparingValue) {
            "\${EMPTY}" -> {
                val isEmpty =
                    primaryFieldValue.isEmpty() || primaryFieldValue == "--" || primaryFieldValue == "null"
                when (comparator) {
                    "equal" -> if (isEmpty) FieldShowType.SHOW else FieldShowType.HIDE
                    "not_equal" -> if (!isEmpty) FieldShowType.SHOW else FieldShowType.HIDE
                    else -> FieldShowType.SHOW
                }
            }

            "\${NOTEMPTY}" -> {
                val isEmpty =
                    primaryFieldValue.isEmpty() || primaryFieldValue == "--" || primaryFieldValue == "null"
                when (comparator) {
                    "equal" -> if (!isEmpty) FieldShowType.SHOW else FieldShowType.HIDE
                    "not_equal" -> if (isEmpty) FieldShowType.SHOW else FieldShowType.HIDE
                    else -> FieldShowType.SHOW
                }
            }

            "\${TODAY}", "\${TOMORROW}", "\${YESTERDAY}",
            "\${TOMORROWPLUS}", "\${YESTERDAYMINUS}",
            "\${THISWEEK}", "\${LASTWEEK}",
            "\${THISMONTH}", "\${LASTMONTH}" -> {
                val fieldDate = primaryFieldValue
                val sentinelResult = checkDateSentinel(fieldDate, comparingValue)
                when (comparator) {
                    "equal" -> if (sentinelResult) FieldShowType.SHOW else FieldShowType.HIDE
                    "not_equal" -> if (!sentinelResult) FieldShowType.SHOW else FieldShowType.HIDE
                    else -> FieldShowType.SHOW
                }
            }

            else -> null // Not a sentinel value
        }
    }

    /**
     * Tries date, then time, then Long, then Double, and all values must parse as the same kind.
     * Returns null when none fit, and the ordering comparators then hide the field.
     */
    private fun compareNumericOrDate(fieldValue: String, comparableValue: String): Int? {
        Log.e("comparableValue", "comparableValue ${comparableValue}")


        val fieldDate = try {
            LocalDate.parse(fieldValue.trim().substringBefore("T"))
        } catch (_: Exception) {
            null
        }
        val compDate = try {
            LocalDate.parse(comparableValue.trim().substringBefore("T"))
        } catch (_: Exception) {
            null
        }
        if (fieldDate != null && compDate != null) {
            return fieldDate.compareTo(compDate)
        }

        val fieldTime = try {
            LocalTime.parse(fieldValue.trim())
        } catch (_: Exception) {
            null
        }
        val compTime = try {
            LocalTime.parse(comparableValue.trim())
        } catch (_: Exception) {
            null
        }
        if (fieldTime != null && compTime != null) {
            return fieldTime.compareTo(compTime)
        }

        // Integer parsing first — avoids precision loss with large integers (Long, Int)
        val fieldLong = fieldValue.trim().toLongOrNull()
        val compLong = comparableValue.trim().toLongOrNull()
        // Values beyond Double precision stay distinct here: "9007199254740993" vs
        // "9007199254740992" compare as different Longs but equal Doubles.
        if (fieldLong != null && compLong != null) {
            return fieldLong.compareTo(compLong)
        }

        val fieldNum = fieldValue.trim().toDoubleOrNull()
        val compNum = comparableValue.trim().toDoubleOrNull()
        if (fieldNum != null && compNum != null) {
            return fieldNum.compareTo(compNum)
        }

        return null
    }

    /**
     * Handles the checking of visibility for a field based on its existing field data and the comparable value
     * - Parameters:
     *  - comparator: The comparator defined for every condition
     *  - primaryFieldValue: Existing value of the field from the conditions field
     *  - comparableValue: The value to be compared specified in the layout rules
     *  - rawBetweenValues: The raw condition value list for between/not_between dual-value comparisons
     **/
    private fun evaluateComparator(
        comparator: String,
        primaryFieldValue: String?,
        comparableValue: String,
        rawBetweenValues: List<*> = emptyList<Any>()
    ): FieldShowType {
        // A missing field value shows the field for every comparator, before any rule is tested.
        val fieldVal = primaryFieldValue ?: return FieldShowType.SHOW

        return when (comparator) {
            "equal" -> {
                // Matching is case-insensitive. The numeric check makes "1.0" equal "1".
                if (comparableValue.equals(fieldVal, ignoreCase = true)) {
                    FieldShowType.SHOW
                } else {
                    // Also check numeric equality (1.0 == 1)
                    val comparableNum = comparableValue.toDoubleOrNull()
                    val fieldNum = fieldVal.toDoubleOrNull()
                    if (comparableNum != null && comparableNum == fieldNum) FieldShowType.SHOW
                    else FieldShowType.HIDE
                }
            }

            "not_equal" -> {
                if (comparableValue.equals(fieldVal, ignoreCase = true)) {
                    FieldShowType.HIDE
                } else {
                    val comparableNum = comparableValue.toDoubleOrNull()
                    val fieldNum = fieldVal.toDoubleOrNull()
                    if (comparableNum != null && comparableNum == fieldNum) FieldShowType.HIDE
                    else FieldShowType.SHOW
                }
            }

            "contains" -> {
                // An empty comparing value is contained in every string, so the field shows.
                if (fieldVal.contains(comparableValue, ignoreCase = true)) FieldShowType.SHOW else FieldShowType.HIDE
            }

            "not_contains" -> {
                if (!fieldVal.contains(
                        comparableValue,
                        ignoreCase = true
                    )
                ) FieldShowType.SHOW else FieldShowType.HIDE
            }

            "starts_with" -> {
                if (fieldVal.startsWith(
                        comparableValue,
                        ignoreCase = true
                    )
                ) FieldShowType.SHOW else FieldShowType.HIDE
            }

            "ends_with" -> {
                if (fieldVal.endsWith(
                        comparableValue,
                        ignoreCase = true
                    )
                ) FieldShowType.SHOW else FieldShowType.HIDE
            }

            "less_than" -> {
                // Values that cannot be compared as date, time or number hide the field.
                val result = compareNumericOrDate(fieldVal, comparableValue)
                if (result != null && result < 0) FieldShowType.SHOW else FieldShowType.HIDE
            }

            "greater_than" -> {
                val result = compareNumericOrDate(fieldVal, comparableValue)
                if (result != null && result > 0) FieldShowType.SHOW else FieldShowType.HIDE
            }

            "less_equal" -> {
                val result = compareNumericOrDate(fieldVal, comparableValue)
                if (result != null && result <= 0) FieldShowType.SHOW else FieldShowType.HIDE
            }

            "greater_equal" -> {
                val result = compareNumericOrDate(fieldVal, comparableValue)
                if (result != null && result >= 0) FieldShowType.SHOW else FieldShowType.HIDE
            }

            "between", "not_between" -> evaluateBetween(
                fieldVal,
                rawBetweenValues,
                comparator
            )

            "in" -> {
                // "in" is a case-insensitive substring test of the field value, not a list
                // membership check.
                if (fieldVal.contains(comparableValue, ignoreCase = true)) FieldShowType.SHOW else FieldShowType.HIDE
            }

            "not_in" -> {
                if (!fieldVal.contains(comparableValue, ignoreCase = true)) FieldShowType.SHOW else FieldShowType.HIDE
            }

            else -> FieldShowType.SHOW
        }
    }
}
