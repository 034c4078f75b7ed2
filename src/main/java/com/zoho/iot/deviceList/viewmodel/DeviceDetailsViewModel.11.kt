package com.zoho.iot.deviceList.viewmodel

import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.deviceList.contracts.RecordDetailContract
import com.zoho.iot.enums.SupportedModuleApiNameEnum
import com.zoho.iot.enums.UnSupportedModuleApi
import com.zoho.iot.models.commonModel.Field
import com.zoho.iot.models.records.FieldShowType
import com.zoho.iot.models.records.LayoutRules
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.Log
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.json.JSONObject

class DeviceDetailsViewModel :
    BaseViewModel<RecordDetailContract.Event, RecordDetailContract.Effect, RecordDetailContract.RecordDetailUiState>() {

    private fun checkDateSentinel(fieldValue: String, sentinel: String): Boolean {
        // An empty value never matches a date sentinel. An unparseable value also returns false
        // below.
        if (fieldValue.isEmpty()) {
            return false
        }
        val datePart = fieldValue.trim()
        val date = try {
            // Parse "yyyy-MM-dd'T'HH:mm:ss..." — take only the date part before "T"
            LocalDate.parse(datePart.substringBefore("T"))
        } catch (_: Exception) {
            // Fallback: try user's preferences pattern
            try {
                var datePattern1 = "LLL dd, yyyy"
                // A stored "date_pattern" preference overrides the default display pattern and is
                // read with the device's default locale.
                datePattern1 = Prefs.getString("date_pattern", datePattern1)
                val formatter = DateTimeFormatter.ofPattern(datePattern1, Locale.getDefault())
                // This fallback parses the whole trimmed string, not just the part before "T".
                LocalDate.parse(datePart, formatter)
            } catch (_: Exception) {
                return false
            }
        }
        // LocalDate.now() uses the system default time zone, so the day boundaries follow the
        // device clock.
        val today = LocalDate.now()
        Log.e("checkDateSentinel", "checkDateSentinel parsed $date today $today")
        // Only the date sentinels are handled here; ${EMPTY}, ${NOTEMPTY} and any other value
        // return false. TOMORROWPLUS includes tomorrow and later, and YESTERDAYMINUS includes
        // every day before today.
        return when (sentinel) {
            "\${TODAY}" -> date == today
            "\${TOMORROW}" -> date == today.plusDays(1)
            "\${TOMORROWPLUS}" -> date >= today.plusDays(1)
            "\${YESTERDAY}" -> date == today.minusDays(1)
            "\${YESTERDAYMINUS}" -> date < today
            "\${LASTWEEK}" -> {
                // last Monday → last Sunday (previous full week)
                val monday = today.with(DayOfWeek.MONDAY)
                // The week runs Monday to Sunday. If today is a Wednesday, monday is 2 days back,
                // so the range runs from 9 days back to 3 days back, both inclusive.
                val startDate = monday.minusWeeks(1)
                val s = monday.minusDays(1)
                Log.e("DATETIMECOMPARATOR.LASTWEEK", "-- $startDate $s")
                date >= startDate && date <= s
            }

            "\${THISWEEK}" -> {
                // this Monday → this Sunday
                val startDate = today.with(DayOfWeek.MONDAY)
                // with(SUNDAY) stays in the same Monday-based week, so this Sunday is today or
                // later.
                val s = today.with(DayOfWeek.SUNDAY)
                date >= startDate && date <= s
            }

            "\${LASTMONTH}" -> {
                // 1st day of last month → last day of last month
                val s = today.minusMonths(1).withDayOfMonth(1)
                // The day before the first of this month is the last day of last month. This holds
                // for 28-, 29-, 30- and 31-day months.
                val s1 = today.withDayOfMonth(1).minusDays(1)
                date >= s && date <= s1
            }
            "\${THISMONTH}" -> {
                // same month of the same year
                date.month == today.month && date.year == today.year
            }

            else -> false
        }
    }

    /**
     * The match is exact and case-sensitive. Any surrounding whitespace or other text means the
     * value is treated as an ordinary rule value.
     */
    private fun isSentinelValue(value: String): Boolean =
        value == "\${EMPTY}" || value == "\${NOTEMPTY}" ||
        value == "\${TODAY}" || value == "\${TOMORROW}" ||
        value == "\${TOMORROWPLUS}" || value == "\${YESTERDAY}" ||
        value == "\${YESTERDAYMINUS}" || value == "\${LASTWEEK}" ||
        value == "\${THISWEEK}" || value == "\${LASTMONTH}" ||
        value == "\${THISMONTH}"

    private fun getShowTypeBasedOnLayoutRuleValue(
        comparator: String?,
        ruleValue: String?,
        primaryFieldExistingValue: String?
    ): Boolean {
        Log.e(
            "showTypeOfField",
            "--- $comparator $ruleValue $primaryFieldExistingValue"
        )
        // With no existing value for the primary field, the condition counts as met, whatever the
        // comparator.
        if (primaryFieldExistingValue == null) {
            return true
        }
        // A sentinel rule value decides the result on its own; the comparator path is used only
        // when this returns null.
        val fieldExistingValue = evaluateSentinelValue(ruleValue, comparator, primaryFieldExistingValue)
        if (fieldExistingValue != null) {
            return fieldExistingValue == FieldShowType.SHOW
        }

        val type = evaluateComparator(comparator, primaryFieldExistingValue, ruleValue, emptyList<Any>())
        // For between and not_between the result comes from evaluateBetweenEncoded, which reads
        // the rule value in the encoded form built by encodeBetweenRuleValue.
        if (comparator == "between" || comparator == "not_between") {
            return evaluateBetweenEncoded(primaryFieldExistingValue, ruleValue, comparator)
        }
        return type == FieldShowType.SHOW
    }

    /**
     * Each module API name maps to a card layout. "title" names the heading field, "fields" the
     * detail fields, "tags" the tag fields, and "image" the optional image field. Several modules
     * share one builder: devices and assets, vendors and manufacturers, the two datapoint modules,
     * and the two edge history modules.
     */
    private fun setModuleListItemInPreferences(): Map<String, Map<String, Any>> {
        return mapOf(
            SupportedModuleApiNameEnum.devices.toString() to getDeviceMetaMap(),
            SupportedModuleApiNameEnum.assets.toString() to getDeviceMetaMap(),
            SupportedModuleApiNameEnum.alarms.toString() to getAlarmMetaMap(),
            SupportedModuleApiNameEnum.custom_module.toString() to getCustomModuleMap(),
            SupportedModuleApiNameEnum.certificates.toString() to getCertificateMap(),
            SupportedModuleApiNameEnum.policies.toString() to getPoliciesMap(),
            UnSupportedModuleApi.alarmrules.toString() to getAlarmRuleMap(),
            SupportedModuleApiNameEnum.commands.toString() to getCommandMap(),
            SupportedModuleApiNameEnum.commandaudit.toString() to getCommandHistory(),
            UnSupportedModuleApi.notification_profiles.toString() to getNotificationProfiles(),
            SupportedModuleApiNameEnum.products.toString() to getProductMap(),
            SupportedModuleApiNameEnum.vendors.toString() to getVendors(),
            SupportedModuleApiNameEnum.manufacturers.toString() to getVendors(),
            UnSupportedModuleApi.datapoints.toString() to getDataPointMap(),
            SupportedModuleApiNameEnum.work_orders.toString() to getWorkOrderMap(),
            SupportedModuleApiNameEnum.scheduled_maintenances.toString() to getScheduleMaintenance(),
            SupportedModuleApiNameEnum.edge_configsettings_history.toString() to getEdgeConfigSettingMeta(),
            UnSupportedModuleApi.Source_Datapoint_Definitions.toString() to getDataPointMap(),
            SupportedModuleApiNameEnum.edge_deployment_history.toString() to getEdgeConfigSettingMeta(),
            SupportedModuleApiNameEnum.locations.toString() to getLocationFieldMeta(),
            SupportedModuleApiNameEnum.dashboard.toString() to getDashBoardFieldMeta(),
            SupportedModuleApiNameEnum.Attachments.toString() to getAttachmentsMeta(),
            SupportedModuleApiNameEnum.events.toString() to getAlarmHistoryMetaMap()
        )
    }

    /**
     * Here "tags" holds a String rather than a Set, and there is no "image" key.
     */
    private fun getAttachmentsMeta(): Map<String, Any> {
        val fields = setOf("Attached_Via", "Size", "Created_By", "Created_Time")
        return mapOf(
            "title" to "File_Name",
            "fields" to fields,
            "tags" to ""
        )
    }

    private fun getDashBoardFieldMeta(): Map<String, Any> {
        val fields = setOf("layout")
        val tag = setOf("status", "location")
        return mapOf(
            "title" to "name",
            "fields" to fields,
            "tags" to tag,
            "image" to "record_image"
        )
    }

    private fun getLocationFieldMeta(): Map<String, Any> {
        val fields = setOf("layout")
        val tag = setOf("status", "location")
        return mapOf(
            "title" to "name",
            "fields" to fields,
            "tags" to tag,
            "image" to "record_image"
        )
    }

    private fun getEdgeConfigSettingMeta(): Map<String, Any> {
        val fields = setOf("initiated_time", "response_received_time", "payload", "initiated_by")
        val tag = setOf("deployment_status", "location")
        return mapOf(
            "title" to "deployment_id",
            "image" to "record_image",
            "fields" to fields,
            "tags" to tag
        )
    }

    private fun getScheduleMaintenance(): Map<String, Any> {
        // "start_time,end_time" is one set element naming two fields, not two elements.
        val fields = setOf("asset", "scheduled_frequency", "modified_by", "start_time,end_time")
        val tag = setOf("status", "location")
        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fields,
            "tags" to tag
        )
    }

    private fun getWorkOrderMap(): Map<String, Any> {
        val fields = setOf("work_order_id", "technician", "asset", "start_date,due_date")
        val tag = setOf("status", "priority")
        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fields,
            "tags" to tag
        )
    }

    private fun getDataPointMap(): Map<String, Any> {
        val fields = setOf("datapoint_type", "data_type", "unit", "parent_entity,gateway_id")
        val tag = setOf("active")
        return mapOf(
            "title" to "datapoint_name",
            "image" to "kind_icon",
            "fields" to fields,
            "tags" to tag
        )
    }

    private fun getProductMap(): Map<String, Any> {
        val fields = setOf("manufacturer_name", "type", "modified_time", "owner")
        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fields
        )
    }

    private fun getVendors(): Map<String, Any> {
        val fields = setOf("modified_by", "modified_time")
        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fields
        )
    }

    private fun getNotificationProfiles(): Map<String, Any> {
        val fields = setOf("notification_actions", "escalation_actions", "clear_actions", "created_time")
        val tag = setOf("is_active")
        return mapOf(
            "title" to "name",
            "fields" to fields,
            "tags" to tag
        )
    }

    private fun getCommandHistory(): Map<String, Any> {
        val fields = setOf("execution_id", "start_time", "device_id")
        val tags = setOf("execution_status")
        return mapOf(
            "title" to "command_id",
            "fields" to fields,
            "tags" to tags,
            "image" to "Record_Image"
        )
    }

    private fun getCommandMap(): Map<String, Any> {
        val fields = setOf("source", "gateway", "input_type")
        val tags = setOf("command_status")
        return mapOf(
            "title" to "command_name",
            "image" to "kind_icon",
            "fields" to fields,
            "tags" to tags
        )
    }

    private fun getAlarmRuleMap(): Map<String, Any> {
        val fields = setOf("rule_type", "source", "states")
        val tag = setOf("is_active")
        return mapOf(
            "title" to "rule_name",
            "fields" to fields,
            "tags" to tag
        )
    }

    private fun getCustomModuleMap(): Map<String, Any> {
        // Set membership is case-sensitive, so "modified_time" and "Modified_Time" are both kept.
        val fields = setOf("rule_type", "source", "modified_time", "Modified_Time", "Created_Time", "Modified_By", "Created_By")
        return mapOf(
            "title" to "Name",
            "image" to "Record_Image",
            "fields" to fields
        )
    }

    private fun getPoliciesMap(): Map<String, Any> {
        val fields = setOf("description", "modified_time", "modified_by")
        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fields
        )
    }

    private fun getCertificateMap(): Map<String, Any> {
        val fields = setOf("policy_name", "expiration_date", "created_time")
        val tags = setOf("status")
        return mapOf(
            "title" to "name",
            "image" to "record_image",
            "fields" to fields,
            "tags" to tags
        )
    }

    private fun getAlarmMetaMap(): Map<String, Any> {
        val fields = setOf("source", "message", "modified_time")
        val tag = setOf("severity", "current_state")

        return mapOf(
            "title" to "entity_name",
            "fields" to fields,
            "tags" to tag
        )
    }

    private fun getAlarmHistoryMetaMap(): Map<String, Any> {
        val fields = setOf("source", "message", "modified_time", "caused_by")
        val tag = setOf("severity", "current_state")

        return mapOf(
            "title" to "entity_name",
            "fields" to fields,
            "tags" to tag
        )
    }

    private fun getDeviceMetaMap(): Map<String, Any> {
        val fields = setOf("connected_gateway", "located_at", "modified_time")
        val tag = setOf("connection_status", "status")

        return mapOf(
            "title" to "name",
            "fields" to fields,
            "tags" to tag,
            "image" to "record_image"
        )
    }

    // The field is shown as soon as any one of the criteria evaluates to SHOW
    private fun getShowTypeBasedOnLayoutRuleMulti(
        existingPrimaryFieldMap: Map<String, String?>,
        criterias: List<LayoutRules.Criteria>,
        field: Field
    ): FieldShowType {
        // Any SHOW ends the loop early. An empty criteria list yields HIDE.
        for (aCriteria in criterias) {
            val showTypeMultiLayout = getShowTypeBasedOnLayoutRule(
                existingPrimaryFieldMap,
                aCriteria,
                field
            )
            if (showTypeMultiLayout == FieldShowType.SHOW) {
                return FieldShowType.SHOW
            }
        }
        return FieldShowType.HIDE
    }

//    step 1 : get bool for each condition using getShowTypeBasedOnLayoutRuleValue()
//    step 2 : condition_text without brackets, split on spaces, gives conditions at even and operators (AND / OR) at odd indices
//    step 3 : From the resulting array, sequentially evaluate logical operations in order, based on the operators
//    step 4: if loop iterate complete then return last result of this loop
    private fun getShowTypeBasedOnLayoutRule(
        existingPrimaryFieldMap: Map<String, String?>,
        aCriteria: LayoutRules.Criteria,
        field: Field
    ): FieldShowType {
        // A condition_text with no spaces holds a single condition key, so the only condition is
        // evaluated directly and no operators are parsed.
        if (aCriteria.condition_text.split(" ")
                .size == 1
        ) { // i.e. non-bracket single condition
            val primaryFieldExistingValue =
                existingPrimaryFieldMap[aCriteria.conditions.get1().field.id]
            val comparator = aCriteria.conditions.get1().comparator
            val comparingVal = evaluateSentinelValue(
                aCriteria.conditions.get1().value.toString(),
                comparator,
                primaryFieldExistingValue
            )
            // A null here means the rule value is not a sentinel, so the plain comparator decides.
            // A list rule value is also passed along as a list.
            if (comparingVal == null) {
                val comparatorVal = aCriteria.conditions.get1().value
                val showField = evaluateComparator(
                    comparator,
                    primaryFieldExistingValue,
                    getComparingValue(aCriteria.conditions.get1().field.ui_type, comparatorVal),
                    if (comparatorVal is List<*>) comparatorVal.toList() else emptyList<Any>()
                )
                return showField
            }
            return comparingVal
        }
        // get showType for each condition
        val gson = Gson()
        // The conditions are round-tripped through Gson into a JSONObject so each condition can be
        // looked up by the key token taken from condition_text. getJSONObject throws if a token
        // has no matching key.
        val json = gson.toJson(aCriteria.conditions)
        val conditionObject = JSONObject(json)
        // Parentheses are stripped, so "(1 AND 2) OR 3" becomes ["1", "AND", "2", "OR", "3"].
        // Condition keys sit at even indices and operators at odd ones. Grouping is not kept; the
        // operators are walked left to right.
        val conditionsArr = aCriteria.condition_text
            .replace("(", "")
            .replace(")", "")
            .split(" ")
            .toTypedArray()
        var showTypeAsPerLayout = FieldShowType.HIDE
        // From the resulting array, sequentially evaluate logical operations in order, based on the operators (AND or OR):
        // loop starts at the first operator (index 1) and increments by 2
        val operatorIndices = 1 until conditionsArr.size step 2
        for (i in operatorIndices) {
            val field1: JSONObject = conditionObject.getJSONObject(conditionsArr.get(i - 1))
            val field2: JSONObject = conditionObject.getJSONObject(conditionsArr.get(i + 1))
            val condition1: LayoutRules.X1 =
                gson.fromJson(field1.toString(), LayoutRules.X1::class.java)
            val condition2: LayoutRules.X1 =
                gson.fromJson(field2.toString(), LayoutRules.X1::class.java)
            val condition1CompVal = condition1.comparator
            val condition2CompVal = condition2.comparator
            // A missing "id" makes optString return an empty string. The map lookup then gives
            // null, and getShowTypeBasedOnLayoutRuleValue treats that condition as true.
            val primaryFieldExistingValue = existingPrimaryFieldMap[field1.optString("id")]
            val primaryFieldExistingValue2 = existingPrimaryFieldMap[field2.optString("id")]
            val condition1ComRuleVal = condition1.value.toString()
            val condition2ComRuleVal = condition2.value.toString()
            // Sentinel strings are passed through unchanged so evaluateSentinelValue can recognise
            // them later. between and not_between values are encoded with encodeBetweenRuleValue.
            // All other values are converted by the field's ui_type.
            val condition1ComRuleValStr = if (!isSentinelValue(condition1ComRuleVal)) {
                if (condition1CompVal == "between" || condition1CompVal == "not_between") {
                    encodeBetweenRuleValue(condition1.value)
                } else {
                    getComparingValue(
                        condition1.field.ui_type,
                        condition1.value
                    )
                }
            } else {
                condition1ComRuleVal
            }
            val condition2ComRuleValStr = if (!isSentinelValue(condition2ComRuleVal)) {
                if (condition2CompVal == "between" || condition2CompVal == "not_between") {
                    encodeBetweenRuleValue(condition2.value)
                } else {
                    getComparingValue(
                        condition2.field.ui_type,
                        condition2.value
                    )
                }
            } else {
                condition2ComRuleVal
            }
            val show1 = getShowTypeBasedOnLayoutRuleValue(
                condition1CompVal,
                condition1ComRuleValStr,
                primaryFieldExistingValue
            )
            val show2 = getShowTypeBasedOnLayoutRuleValue(
                condition2CompVal,
                condition2ComRuleValStr,
                primaryFieldExistingValue2
            )

            // combine both conditions with the operator between them
            showTypeAsPerLayout = if (conditionsArr.get(i) == "OR") {
                // For OR, the result is HIDE only when both conditions fail.
                if (!show1 && !show2) FieldShowType.HIDE else FieldShowType.SHOW
            } else {
                if (show1 && show2) FieldShowType.SHOW else FieldShowType.HIDE
            }
            // the last operator decides the result
            if (i == operatorIndices.last) {
                return showTypeAsPerLayout
            }
        }
        // This is reached only when the loop runs no iteration, leaving the initial HIDE.
        return showTypeAsPerLayout
    }
}
