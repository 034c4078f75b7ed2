package com.zoho.iot.custommodule.viewmodel

import com.pixplicity.easyprefs.library.Prefs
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
import com.zoho.iot.custommodule.custommodulemodel.SingleLineText
import com.zoho.iot.custommodule.custommodulemodel.TimeAndDateCustom
import com.zoho.iot.custommodule.custommodulemodel.TimeCustom
import com.zoho.iot.custommodule.custommodulemodel.TimePickerModel
import com.zoho.iot.custommodule.custommodulemodel.UrlText
import com.zoho.iot.custommodule.custommodulemodel.ZIotCustom
import com.zoho.iot.custommodule.custommodulemodel.ZIotImageUpload
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.IOTUtils
import com.zoho.iot.utils.Log
import org.json.JSONObject

/**
 * Turns record JSON into ready-to-show form widgets; the shown code keeps no state of its own and
 * works on copies of the widgets.
 */
class CustomCommonViewModel :
    BaseViewModel<CustomModuleContract.Event, CustomModuleContract.Effect, CustomModuleContract.CustomModuleUiState>() {

    // Fills a widget with the value found in record data and returns the updated widget.
    private fun prefillWidget(widget: ZIotCustom, recordData: JSONObject): ZIotCustom {
        val apiName = widget.apiName
        // isNull is true both for an absent key and for an explicit JSON null, so both take the
        // reset branch.
        val isFieldMissing = recordData.isNull(apiName)

        return if (isFieldMissing) {
            // Field missing or null -> reset to empty
            when (widget) {
                is SingleLineText -> widget.copy(
                    value = "",
                )

                is MultiLineText -> widget.copy(
                    value = "",
                )

                is EmailText -> widget.copy(
                    value = "",
                )

                is PhoneText -> widget.copy(
                    value = "",
                )

                is UrlText -> widget.copy(
                    value = "",
                )

                is NumberText -> widget.copy(
                    value = "",
                )

                is NumberDecimalText -> widget.copy(
                    value = "",
                )

                is NumberLongIntegerText -> widget.copy(
                    value = "",
                )

                is NumberPercentageText -> widget.copy(
                    value = "",
                )

                is CheckBoxCustom -> widget.copy(
                    value = "false",
                )

                is PickListCustom -> widget.copy(
                    value = "",
                    selectedValue = "",
                )

                is MultiSelectCustom -> widget.copy(
                    value = "",
                )

                is DateCustom -> widget.copy(
                    value = "",
                    timeStamp = 0L,
                )

                is TimeCustom -> widget.copy(
                    value = "",
                    timeAndDate = 0L,
                )

                is TimeAndDateCustom -> widget.copy(
                    value = "",
                    selectedTime = "",
                )

                is LookUpCustom -> widget.copy(
                    value = "",
                    lookUpLinkData = LookUpFieldData("", ""),
                )

                is ZIotImageUpload -> widget.copy(
                    value = "",
                    url = "",
                )
            }
        } else {
            val displayValue = when (widget) {
                is SingleLineText ->
                    widget.copy(
                        value = recordData.optString(apiName, ""),
                    )

                is MultiLineText -> widget.copy(
                    value = recordData.optString(apiName, ""),
                )

                is EmailText -> widget.copy(
                    value = recordData.optString(apiName, ""),
                )

                is PhoneText -> widget.copy(
                    value = recordData.optString(apiName, ""),
                )

                is UrlText -> widget.copy(
                    value = recordData.optString(apiName, ""),
                )

                is NumberText -> {
                    // opt returns the stored number or string as-is, so 12.50 sent as a string
                    // keeps its trailing zero, while optString would not. The "null" check covers
                    // a value whose text is literally "null".
                    val numValue = recordData.opt(apiName)?.toString() ?: ""
                    widget.copy(
                        value = if (numValue == "null") "" else numValue,
                    )
                }

                is NumberDecimalText -> {
                    val decValue = recordData.opt(apiName)?.toString() ?: ""
                    widget.copy(
                        value = if (decValue == "null") "" else decValue,
                    )
                }

                is NumberLongIntegerText -> {
                    val longValue = recordData.opt(apiName)?.toString() ?: ""
                    widget.copy(
                        value = if (longValue == "null") "" else longValue,
                    )
                }

                is NumberPercentageText -> {
                    val percentValue = recordData.opt(apiName)?.toString() ?: ""
                    widget.copy(
                        value = if (percentValue == "null") "" else percentValue,
                    )
                }

                is CheckBoxCustom -> {
                    // optBoolean also accepts the strings "true" and "false" in any case; any
                    // other value gives false, so the checkbox shows "false" rather than failing.
                    val boolValue = recordData.optBoolean(apiName, false)
                    widget.copy(
                        value = boolValue.toString(),
                    )
                }

                is PickListCustom -> {
                    // A picklist value may be an object carrying display_value or a plain string.
                    // Only value is set here, and selectedValue keeps whatever the widget already
                    // had.
                    val pickVal = recordData.opt(apiName)
                    val selectedValue = when (pickVal) {
                        is JSONObject -> pickVal.optString("display_value", "")
                        is String -> pickVal
                        else -> pickVal?.toString() ?: ""
                    }
                    widget.copy(
                        value = selectedValue,
                    )
                }

                is MultiSelectCustom -> {
                    // optJSONArray gives null when the field is not an array, and the widget then
                    // gets an empty value, not an error.
                    val multiSelectJsonArray = recordData.optJSONArray(apiName)
                    val selectedList = mutableListOf<String>()

                    if (multiSelectJsonArray != null) {
                        for (i in 0 until multiSelectJsonArray.length()) {
                            // Object items add their display_value even when it is empty, but bare
                            // string items are skipped when empty. Example:
                            // [{"display_value":"A"},"B",""] becomes "A,B". A display value that
                            // itself contains a comma cannot be told apart after joining.
                            val item = multiSelectJsonArray.optJSONObject(i)
                            if (item != null) {
                                selectedList.add(item.optString("display_value", ""))
                            } else {
                                val strValue = multiSelectJsonArray.optString(i, "")
                                if (strValue.isNotEmpty()) selectedList.add(strValue)
                            }
                        }
                    }
                    widget.copy(
                        value = selectedList.joinToString(","),
                    )
                }

                is DateCustom -> {
                    val dateVal = recordData.opt(apiName)
                    // Date, time and date-time fields may arrive wrapped as {"value": ...} or as a
                    // bare string; both are reduced to the raw text.
                    val rawValue: String = when (dateVal) {
                        is JSONObject -> dateVal.optString("value", "")
                        is String -> dateVal
                        else -> dateVal?.toString() ?: ""
                    }

                    // Parse "yyyy-MM-dd", keep UTC midnight in milliseconds and show the formatted date
                    if (rawValue.isNotEmpty()) {
                        // On a parse failure the widget still gets a value, so the field is never
                        // left blank just because the format was unexpected.
                        try {
                            val dateFormat =
                                Prefs.getString("date_pattern", "LLL dd, yyyy")

                            val rawDate = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd")
                            // Only the exact yyyy-MM-dd form parses. Any other text falls to the
                            // catch block, which shows the raw text and leaves timeStamp
                            // unchanged.
                            val localDate = java.time.LocalDate.parse(rawValue, rawDate)

                            // The stored millis are UTC midnight, so they do not depend on the
                            // device zone. For example, 2024-03-05 gives 1709596800000.
                            val timeInMillis = localDate
                                .atStartOfDay(java.time.ZoneOffset.UTC)
                                .toInstant()
                                .toEpochMilli()

                            // The display pattern comes from user prefs and is formatted with the
                            // device locale. A bad pattern throws here, and the catch then shows
                            // the raw date text.
                            val formatter = java.time.format.DateTimeFormatter.ofPattern(
                                dateFormat,
                                java.util.Locale.getDefault()
                            )
                            val displayDate = localDate.format(formatter)

                            widget.copy(
                                value = displayDate,
                                timeStamp = timeInMillis,
                            )

                        } catch (e: Exception) {
                            Log.e("prefillWidget", "Date parse error: ${e.message}")
                            widget.copy(
                                value = rawValue,
                            )
                        }
                    } else {
                        // An empty raw value leaves the widget as passed in, not reset like the
                        // missing-field branch.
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
                            val parts = rawValue.split(":")
                            // Parts that are missing or not numeric become 0, so "9" gives 09:00
                            // and "ab:cd" gives 00:00 rather than throwing. Out-of-range numbers
                            // are not rejected, and the lenient Calendar rolls them over, so
                            // "25:00" moves to 01:00 the next day.
                            val hour = parts.getOrNull(0)?.toIntOrNull() ?: 0
                            val minute = parts.getOrNull(1)?.toIntOrNull() ?: 0

                            // The calendar starts at the current date and time in the device zone.
                            // Only the hour, minute, second and millisecond are overwritten, so
                            // timeAndDate carries today's date and changes from day to day.
                            val calendar = java.util.Calendar.getInstance()
                            calendar.set(java.util.Calendar.HOUR_OF_DAY, hour)
                            calendar.set(java.util.Calendar.MINUTE, minute)
                            calendar.set(java.util.Calendar.SECOND, 0)
                            calendar.set(java.util.Calendar.MILLISECOND, 0)

                            val timeFormat =
                                Prefs.getString("time_format", "hh:mm a")
                            val formattedTime = IOTUtils.convertMillisToDate(
                                calendar.timeInMillis,
                                timeFormat
                            )

                            widget.copy(
                                value = formattedTime,
                                timeAndDate = calendar.timeInMillis,  // today's date with the given time, in millis
                                timePickerState = TimePickerModel(hour, minute),
                            )

                        } catch (e: Exception) {
                            Log.e("prefillWidget", "Time parse error: ${e.message}")
                            widget.copy(
                                value = rawValue,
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
                            // The date and time patterns are joined with a comma and no space. For
                            // example, the defaults give "LLL dd, yyyy,hh:mm a".
                            val timeFormat =
                                Prefs.getString("time_format", "hh:mm a")
                            val dateFormat =
                                Prefs.getString("date_pattern", "LLL dd, yyyy")
                            val datePattern = "$dateFormat,$timeFormat"
                            // Any exception from formatIsoDateTime is caught below, and the raw
                            // text is then used both for display and as selectedTime.
                            val formattedTime = formatIsoDateTime(rawValue, datePattern)

                            // selectedTime keeps the unformatted input so it can be sent back
                            // unchanged, while value holds only the display text.
                            widget.copy(
                                value = formattedTime,
                                selectedTime = rawValue, // original raw ISO value
                            )

                        } catch (e: Exception) {
                            Log.e("prefillWidget", "DateTime parse error: ${e.message}")
                            widget.copy(
                                value = rawValue,
                                selectedTime = rawValue,
                            )
                        }
                    } else {
                        widget
                    }
                }

                is LookUpCustom -> {
                    // A lookup must be an object with name and id; a bare id string is not an
                    // object and leaves the widget unchanged.
                    val nestedObj = recordData.optJSONObject(apiName)
                    if (nestedObj != null) {
                        val lookupName = nestedObj.optString("name", "")
                        val lookupId = nestedObj.optString("id", "")
                        widget.copy(
                            value = lookupName,
                            lookUpLinkData = LookUpFieldData(
                                name = lookupName,
                                id = lookupId,
                            ),
                        )
                    } else widget
                }

                is ZIotImageUpload -> {
                    // The same string goes into both value and url, and an empty string leaves the
                    // widget unchanged.
                    val imageStr = recordData.optString(apiName, "")
                    if (imageStr.isNotEmpty()) {
                        widget.copy(
                            value = imageStr,
                            url = imageStr,
                        )
                    } else widget
                }
            }
            displayValue
        }
    }
}
