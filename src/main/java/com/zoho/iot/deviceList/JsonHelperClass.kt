/*
 * Turns raw field values from record JSON into display strings. It shows "--" when a value is the
 * literal text "null", or when the key it needs is empty or missing. Most helpers receive the
 * value as text, check it against "null" first, then parse it as a JSON object and read one key
 * with optString, which yields an empty string for a missing key. getMillsInGmtFromJson returns a
 * number instead, 0 for "null".
 */
package com.zoho.iot.deviceList

import com.zoho.iot.models.commonModel.Field
import org.json.JSONArray
import org.json.JSONObject

/**
 * Expects an object with a "formatted" array. Both the text "null" and an empty first entry
 * display as "--".
 */
fun getFormattedFromJSONObject(fieldDataJson: String): String {
    if(fieldDataJson == "null") return "--"
    val jsonObj = JSONObject(fieldDataJson)
    // Takes the first "formatted" entry; a missing or empty array gives an empty string.
    val formattedString = jsonObj.optJSONArray("formatted")?.optString(0) ?: ""
    return if(formattedString.isEmpty()) "--" else formattedString
}

/**
 * Returns millis_in_gmt as a Long. The text "null" or a missing key gives 0.
 */
fun getMillsInGmtFromJson(fieldDataJson: String):Long {
    if(fieldDataJson == "null") return 0
    val jsonObj = JSONObject(fieldDataJson)
    return jsonObj.optLong("millis_in_gmt")
}

/**
 * Reads fieldName as an object that holds a "formatted" array and a "time" string. A missing
 * object gives "--".
 */
fun getFormattedTimeFromJSONObject(fieldDataJson: JSONObject,  fieldName: String): String {
    if(fieldDataJson.optJSONObject(fieldName) == null) return "--"
    // An empty formatted array gives "--" before time is read. A missing array compares null with
    // 0, which is false, so the check passes and execution continues.
    if(fieldDataJson.optJSONObject(fieldName)?.optJSONArray("formatted")?.length() == 0){
        return "--"
    }
    // "time" holds JSON as a string and is parsed a second time here; a missing one shows as "--".
    val time = fieldDataJson.optJSONObject(fieldName)?.optString("time").orEmpty()
    if (time.isEmpty()) return "--"
    val jsonTimeObj = JSONObject(time)
    val formattedString = jsonTimeObj.optJSONArray("formatted")?.get(0).toString()
    return if(formattedString.isEmpty()) "--" else formattedString
}

/**
 * Treats "0" like "null", so a zero shows as "--"; any other text is returned unchanged, for
 * example "12" stays "12".
 */
fun getIntegerValue(fieldDataJson: String): String {
    return if(fieldDataJson == "null" || fieldDataJson == "0") "--" else fieldDataJson
}

fun getValueForText(fieldDataJson: String): String {
    return if(fieldDataJson == "null") "--" else fieldDataJson
}

/**
 * Both the text "null" and an empty or missing name give "--".
 */
fun getNameFromJSONObject(fieldDataJson: String?): String {
    if(fieldDataJson == "null") return "--"
    val jsonObj = fieldDataJson?.let { JSONObject(it) }
    return if(jsonObj?.optString("name").toString().isEmpty()) "--" else  jsonObj?.optString("name").toString()
}
/**
 * Same as getNameFromJSONObject, but reads "label".
 */
fun getLabelNameFromJSONObject(fieldDataJson: String?): String {
    if(fieldDataJson == "null") return "--"
    val jsonObj = fieldDataJson?.let { JSONObject(it) }
    return if(jsonObj?.optString("label").toString().isEmpty()) "--" else  jsonObj?.optString("label").toString()
}

/**
 * Same rule as the single-argument form, with the key chosen by the caller.
 */
fun getNameFromJSONObject(fieldDataJson: String?, fieldName: String): String {
    if(fieldDataJson == "null") return "--"
    val jsonObj = fieldDataJson?.let { JSONObject(it) }
    return if(jsonObj?.optString(fieldName).toString().isEmpty()) "--" else  jsonObj?.optString(fieldName).toString()
}
fun getValueFromJSONObject(fieldDataJson: String?): String {
    if(fieldDataJson == "null") return "--"
    val jsonObj = JSONObject(fieldDataJson)
    return if(jsonObj.optString("value").toString().isEmpty()) "--" else  jsonObj.optString("value").toString()
}

/**
 * Formats the value as "lat, long", for example lat 12.9 and long 77.6 give "12.9, 77.6". Only lat
 * decides between this and "--".
 */
fun getGeoLocation(fieldData:String):String{
    if(fieldData == "null") return "--"
    val jsonObj = JSONObject(fieldData)
    return if(jsonObj.optString("lat").toString().isNotEmpty()) "${jsonObj.optString("lat").toString()}, ${jsonObj.optString("long").toString()}"  else "--"
}

/**
 * Reads the array stored under the api_name of the field at fieldIndex, which must be a valid
 * index in the list. A missing or empty array gives "--".
 */
fun getPickListTextValue(fieldDataJson:JSONObject,fieldDetailsForSelectedCV:List<Field>,fieldIndex:Int ):String{
    val pickList = fieldDataJson.optJSONArray(fieldDetailsForSelectedCV[fieldIndex].api_name)
    return if(pickList == null || pickList.length() == 0)
        "--"
    else convertStringArrayToString(pickList)
}

/**
 * Joins elements with ", " and adds none after the last, for example ["a","b","c"] gives "a, b,
 * c". The array must be non-null because of the !! on its length.
 */
fun convertStringArrayToString(pickUpList: JSONArray?): String {
    val stringBuilder = StringBuilder()
    for (i in 0  until pickUpList?.length()!!) {
        stringBuilder.append(pickUpList.get(i))
        if (i < pickUpList.length() - 1) {
            stringBuilder.append(", ")
        }
    }
    return stringBuilder.toString()
}
