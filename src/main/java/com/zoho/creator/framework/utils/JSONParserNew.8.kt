package com.zoho.creator.framework.utils

import android.text.Html
import android.util.Log
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.ar.ARModelAnnotation
import com.zoho.creator.framework.model.ar.Vector3D
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCFilterValue
import com.zoho.creator.framework.utils.parser.ConnectionParser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {
    companion object {
        /**
         * Options without an id make getString throw, and the whole parse fails with a generic
         * ZCException; a missing text becomes an empty string.
         */
        @Throws(ZCException::class)
        fun parseOptionsResponseForConnection(response:String): ArrayList<ZCChoice> {

            try{
                val responseJsonObject = JSONObject(response)
                val responseCode = parseCodeInResponse(responseJsonObject)
                if (responseCode != 3000) {
                    val errorMessage = responseJsonObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    throw ZCException(errorMessage , 5, "Error code: " + responseCode)
                }

                val newOptionList:ArrayList<ZCChoice> = ArrayList()

                val optionsJsonArray :JSONArray? = responseJsonObject.optJSONArray("options")

                // A response without an options array yields an empty list, not an error.
                if(optionsJsonArray!=null) {
                    for (i in 0 until optionsJsonArray.length()) {
                        val optionJsonObject: JSONObject = optionsJsonArray.getJSONObject(i)
                        val id = optionJsonObject.getString("id")
                        val text = optionJsonObject.optString("text")
                        val option = ZCChoice(id,text)
                        newOptionList.add(option)

                    }
                }

                return newOptionList

            } catch (ex: JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, ex.message)

            }
            

        }


        /**
         * Returns null instead of a partial list if any element fails, for example when an entry
         * is not a JSONObject and the cast throws; the caller then stores that null as the model's
         * annotations.
         */
        private fun parseARModelAnnotations(annotationsArray: JSONArray): ArrayList<ARModelAnnotation>? {
            return try {
                val annotations: ArrayList<ARModelAnnotation> = ArrayList()
                for (i in 0 until annotationsArray.length()) {
                    val annotationJson = annotationsArray.get(i) as JSONObject
                    val annotation = ARModelAnnotation()
                    annotation.title = annotationJson.optString("title", "")
                    annotation.description = annotationJson.optString("text", "")
                    val geometryJson = annotationJson.optJSONObject("geometry")
                    val geometryPositionJson = geometryJson?.optJSONObject("position")
                    if (geometryPositionJson != null) {
                        parse3dPosition(geometryPositionJson, annotation.geometryPosition)
                    }
                    val cameraJson = annotationJson.optJSONObject("camera")
                    val cameraPositionJson = cameraJson?.optJSONObject("position")
                    if (cameraPositionJson != null) {
                        parse3dPosition(cameraPositionJson, annotation.cameraPosition)
                    }
                    annotations.add(annotation)
                }
                annotations
            } catch (e: JSONException) {
                null
            }
        }

        /**
         * Each axis is read with optDouble, so a missing or non-numeric coordinate becomes NaN
         * rather than throwing; the resulting Float is NaN too, not zero.
         */
        private fun parse3dPosition(positionJson: JSONObject, position: Vector3D) {
            position.x = positionJson.optDouble("x").toFloat()
            position.y = positionJson.optDouble("y").toFloat()
            position.z = positionJson.optDouble("z").toFloat()
        }

        @Throws(ZCException::class)
        fun parseAndSetARModelDetailsForReport(response: String, arModel: ARModel) {
            try {
                val responseJson = JSONObject(response)
                val responseCode = parseCodeInResponse(responseJson)
                if (responseCode != 3000) {
                    val errorMessage = responseJson.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    throw ZCException(errorMessage , 5, "Error code: " + responseCode)
                }
                // The annotations key is singular; a missing array leaves any annotations already
                // on the model untouched.
                val annotationsArray = responseJson.optJSONArray("annotation")
                if (annotationsArray != null) {
                    arModel.annotations = parseARModelAnnotations(annotationsArray)
                }
                val renderDetailsJson = responseJson.optJSONObject("render_details")
                if (renderDetailsJson != null) {
                    val cameraPositionJson = renderDetailsJson.optJSONObject("camera_position")
                    if (cameraPositionJson != null) {
                        // A fresh Vector3D is filled here, whereas annotation positions are
                        // written into the objects the annotation already holds.
                        val cameraPosition = Vector3D()
                        parse3dPosition(cameraPositionJson, cameraPosition)
                        arModel.cameraPosition = cameraPosition
                    }
                }
                // Only reached when parsing got this far; a JSONException is printed and
                // swallowed, so the flag stays set and a later call can retry the fetch. A
                // non-3000 code throws before this line for the same reason.
                arModel.renderDetailsFetchRequired = false
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * Returns null on any JSON problem, including a missing autofilters array; a non-3000 code
         * still throws ZCException even though the method declares no throws.
         */
        fun parseAutoFilterOptions(response: String): List<ZCFilter>? {

            var autoFilterList : List<ZCFilter>? = null;

            try {
                val responseJsonObject = JSONObject(response)
                val responseCode = responseJsonObject.optInt("code")
                if (responseCode != 3000) {
                    val errorMessage = responseJsonObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    throw ZCException(errorMessage , 5, "Error code: " + responseCode)
                }

                autoFilterList = ArrayList<ZCFilter>()

                val autoFiltersJSONArray: JSONArray = responseJsonObject.getJSONArray("autofilters")

                for (i in 0 until autoFiltersJSONArray.length()) {

                    val filterValuesList = ArrayList<ZCFilterValue>()

                    val filterJsonObject: JSONObject = autoFiltersJSONArray.getJSONObject(i)

                    val labelName = if (filterJsonObject.has("labelname")) filterJsonObject.getString("labelname") else ""
                    val displayName = if (filterJsonObject.has("displayname")) filterJsonObject.getString("displayname") else ""
                    val isSaturated = if (filterJsonObject.has("issaturated")) filterJsonObject.getBoolean("issaturated") else false
                    val optionsDigest = if (filterJsonObject.has("options_digest")) filterJsonObject.getString("options_digest") else null
                    val filterId = if (filterJsonObject.has("id")) filterJsonObject.getString("id") else null

                    // JSONObject.get never returns null for a present key, so this second check
                    // never rejects anything; a JSON null value makes getJSONArray throw and drops
                    // the whole result.
                    if (filterJsonObject.has("values") && filterJsonObject.get("values") != null) {

                        val valuesJSONArray: JSONArray = filterJsonObject.getJSONArray("values")

                        for (j in 0 until valuesJSONArray.length()) {

                            val valuesObj = valuesJSONArray.get(j)

                            var filterValueId = ""
                            var filterValueText = ""

                            // A plain string entry serves as both id and display text, e.g. "Open"
                            // becomes id "Open" and text "Open".
                            if (valuesObj is String) {

                                filterValueId = valuesObj
                                filterValueText = valuesObj

                            } else if (valuesObj is JSONObject) {

                                filterValueId = if (valuesObj.has("id")) valuesObj.getString("id") else ""
                                // Only the display text is HTML-decoded, e.g. "A &amp; B" becomes
                                // "A & B"; the id is kept as sent.
                                filterValueText = if (valuesObj.has("value")) Html.fromHtml(valuesObj.getString("value")).toString() else ""

                            }

                            val filterValue = ZCFilterValue(filterValueId, filterValueText)

                            filterValuesList.add(filterValue)

                        }

                    }

                    // The third constructor argument is always false for auto filters.
                    val filterOption = ZCFilter(labelName, displayName, false)
                    filterOption.setOptionsDigest(optionsDigest)
                    filterOption.setSaturated(isSaturated)
                    filterOption.addValues(filterValuesList)
                    filterOption.setFilterId(filterId)

                    (autoFilterList as ArrayList<ZCFilter>).add(filterOption)

                }

            } catch (ex: JSONException) {
                Log.e("JSON Parser", ex.message ?: "")
                return null
            }
            return autoFilterList

        }

        /**
         * Returns the unchanged response body on success; only the code is validated here.
         */
        @Throws(ZCException::class, JSONException::class)
        fun parseChartFilteredDataResponse(response: String) : String {

            val responseJsonObject = JSONObject(response)
            val responseCode = responseJsonObject.optInt("code")
            if (responseCode != 3000) {
                val errorMessage = responseJsonObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                throw ZCException(errorMessage , 5)
            }

            return response;

        }

        /**
         * Returns -1 when the JSON is malformed or records_count is not an integer string; server
         * errors throw instead.
         */
        @Throws(ZCException::class)
        fun parseRecordsCountResponse(response: String, zcApp: ZCApplication): Int {

            try {
                val responseJsonObject = JSONObject(response)
                val responseCode = responseJsonObject.optInt("code")
                // Connection-specific error codes are handed to ConnectionParser first, before the
                // generic non-3000 check below.
                if (ConnectionParser.checkConnectionError(responseCode)) {
                    ConnectionParser.parseConnectionErrorResponse(
                        responseJsonObject,
                        zcApp,
                        responseCode,
                        null
                    )
                }
                if (responseCode != 3000) {
                    val errorMessage = responseJsonObject.optString(
                        "message",
                        ZOHOCreator.getResourceString().getString("an_error_has_occured")
                    )
                    throw ZCException(
                        errorMessage,
                        5,
                        "Error code: $responseCode"
                    )
                }

                val resultJSONObject: JSONObject = responseJsonObject.getJSONObject("result")
                // The count is read as a string and converted, so a value such as "42" gives 42
                // and "4.2" falls to the NumberFormatException branch.
                val count = resultJSONObject.getString("records_count")
                return count.toInt()

            } catch (ex: JSONException) {
                Log.e("JSON Parser", ex.message ?: "")
            }
            catch (ex: NumberFormatException) {
                Log.e("JSON Parser", ex.message ?: "")
            }

            return -1

        }

        /**
         * Matching ignores case. A null or unrecognised type falls back to NEW_WINDOW, so this
         * never returns null despite the nullable return type.
         */
        fun parseOpenUrlWindowType(windowType: String?): ZCOpenUrl.WindowType? {

            if(windowType.equals("Same window", ignoreCase = true)) {
                return ZCOpenUrl.WindowType.SAME_WINDOW
            }
            else if(windowType.equals("New window", ignoreCase = true)) {
                return ZCOpenUrl.WindowType.NEW_WINDOW
            }
            else if(windowType.equals("Popup window", ignoreCase = true)) {
                return ZCOpenUrl.WindowType.POPUP_WINDOW
            }
            else if(windowType.equals("Parent window", ignoreCase = true)) {
                return ZCOpenUrl.WindowType.PARENT_WINDOW
            }
            else if(windowType.equals("iframe", ignoreCase = true)) {
                return ZCOpenUrl.WindowType.IFRAME
            }
            else {
                return ZCOpenUrl.WindowType.NEW_WINDOW
            }

        }

        /**
         * The catch is for Exception, so the ZCException thrown for a non-3000 code is caught and
         * rewrapped with the generic message, with its server message kept only as the detail.
         */
        fun parseFontDownloadUrls(response: String): HashMap<String, String>? {

            try {

                val responseJsonObject = JSONObject(response)
                val responseCode = parseCodeInResponse(responseJsonObject)
                if (responseCode != 3000) {
                    val errorMessage = responseJsonObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    throw ZCException(errorMessage , 5, "Error code: " + responseCode)
                }

                val fontUrlsMap = HashMap<String, String>()

                val fontDownloadUrlJson = responseJsonObject.getJSONObject("response")
                val regularUrl = fontDownloadUrlJson.optString("regular")
                val lightUrl = fontDownloadUrlJson.optString("light")
                val semiBoldUrl = fontDownloadUrlJson.optString("semibold")
                val boldUrl = fontDownloadUrlJson.optString("bold")

                // optString returns an empty string for missing keys, so absent weights are left
                // out of the map rather than stored as empty URLs.
                if (regularUrl.isNotEmpty()) {
                    fontUrlsMap["Regular"] = regularUrl
                }

                if (lightUrl.isNotEmpty()) {
                    fontUrlsMap["Light"] = lightUrl
                }

                if (semiBoldUrl.isNotEmpty()) {
                    fontUrlsMap["SemiBold"] = semiBoldUrl
                }

                if (boldUrl.isNotEmpty()) {
                    fontUrlsMap["Bold"] = boldUrl
                }

                return fontUrlsMap

            } catch (ex: Exception) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, ex.message)
            }

        }

        /**
         * Returns the first choice whose key matches, or null when the list is null or has no
         * match.
         */
        private fun getChoiceForKey(
            key: String,
            choices: List<ZCChoice>?
        ): ZCChoice? {
            if (choices != null) {

                for (choice: ZCChoice in choices) {
                    if (key == choice.getKey()) {
                        return choice
                    }
                }

            }
            return null
        }

        /**
         * Both id and text are required; a missing one throws JSONException to the caller.
         */
        @Throws(JSONException::class)
        private  fun parseModifiedChoices(modifiedChoicesArray: JSONArray): ArrayList<ZCChoice> {

            val modifiedChoicesArrayList: ArrayList<ZCChoice> = ArrayList<ZCChoice>()

            for (i in 0 until modifiedChoicesArray.length()) {

                val zcChoiceJson: JSONObject = modifiedChoicesArray.getJSONObject(i)

                // getJSONObject throws rather than returning null, so this check always passes.
                if (zcChoiceJson != null) {

                    val key = zcChoiceJson.getString("id")
                    val value = zcChoiceJson.getString("text")

                    val choice = ZCChoice(key, value)

                    modifiedChoicesArrayList.add(choice)

                }

            }

            return modifiedChoicesArrayList

        }

        @Throws(ZCException::class)
        fun parseSaveDraftResponse(response: String): ZCActionResult? {
            try {
                val actionResult = ZCActionResult()

                val responseJsonObject = JSONObject(response)

                val responseCode = parseCodeInResponse(responseJsonObject)

                val status: String = responseJsonObject.optString("status")
                actionResult.setStatus(status)

                // Code 9130 is not thrown: it comes back as a result flagged as an error, carrying
                // the server message, so the caller can show it inline.
                if (responseCode == 9130) {

                    actionResult.setError(true)
                    actionResult.setMainErrorMessage(responseJsonObject.optString("message"))

                    return actionResult

                } else if (responseCode != 3000) {
                    var errorMessage = ZOHOCreator.getResourceString().getString("an_error_has_occured")

                    if (responseJsonObject.has("description")) {
                        errorMessage = responseJsonObject.optString("description")
                    } else if (responseJsonObject.has("message")) {
                        errorMessage = responseJsonObject.optString("message")
                    }
                    throw ZCException(errorMessage , 5, "Error code: " + responseCode)
                }

                return actionResult

            } catch (ex: JSONException) {
                return null
            }
        }

        @Throws(ZCException::class)
        fun parseDeleteDraftResponse(response: String): ZCActionResult? {
            try {
                val actionResult = ZCActionResult()

                val responseJsonObject = JSONObject(response)
                val responseCode = parseCodeInResponse(responseJsonObject)
                if (responseCode == 3000) {
                    val status = responseJsonObject.getString("status")
                    actionResult.setStatus(status)
                    return actionResult
                } else {
                    var errorMessage = ZOHOCreator.getResourceString().getString("an_error_has_occured")

                    if (responseJsonObject.has("description")) {
                        errorMessage = responseJsonObject.optString("description")
                    } else if (responseJsonObject.has("message")) {
                        errorMessage = responseJsonObject.optString("message")
                    }
                    throw ZCException(errorMessage , 5, "Error code: " + responseCode)
                }
            } catch (ex: JSONException) {
                return null
            }
        }

        fun parseCloseAccountResponse(response: String): Boolean {
            try {
                val responseJsonObject = JSONObject(response)
                val code = parseCodeInResponse(responseJsonObject)
                val status: String = if (responseJsonObject.has("status")) {
                    responseJsonObject.getString("status")
                } else {
                    "failure"
                }
                // A missing status counts as failure, so success requires both code 3000 and an
                // explicit status; any other status value with code 3000 returns false.
                if (code != 3000 || status == "failure") {
                    val errorDetails: String = responseJsonObject.optString("message", ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    throw ZCException(errorDetails, 5, code)
                }
                return status == "success"
            } catch (ex: JSONException) {
                // Parsing failures use error type 2, unlike the type 5 used for server-reported
                // errors.
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2,  "Error in parsing close Account : " + ex.message)
            }

        }

        /**
         * Currently does nothing with its arguments.
         */
        internal fun processSectionList(isOfflineSupported: Boolean, sectionList: List<AppMenuSection>) {
        }

    }
}
