package com.zoho.creator.framework.utils

import android.text.Html
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.FormActionResult
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.report.RecordActionResult
import com.zoho.creator.framework.model.workflow.AlertTask
import com.zoho.creator.framework.model.workflow.OpenURLTask
import com.zoho.creator.framework.model.workflow.Task
import com.zoho.creator.framework.model.workflow.TaskFactory
import com.zoho.creator.framework.utils.parser.ConnectionParser
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSONParserNew {

    companion object {
        @JvmStatic
		@Throws(ZCException::class, JSONException::class)
        fun parseUpdateRecordForKanbanResponse(response:String): ZCActionResult? {
            val zcActionResult = ZCActionResult()
            // An empty body yields null, not an error result, so callers must handle null
            // separately.
            if(response.length == 0) {
                return null
            }
            try {
                val responseJSONObject = JSONObject(response)
                if(responseJSONObject.has("code")) {
                    val statusCode = responseJSONObject.getInt("code")
                    // Any code other than 3000 marks the result as an error, but parsing goes on,
                    // so the message, data, errors and tasks are still collected.
                    if (statusCode != 3000) {
                        zcActionResult.setError(true)
                    }
                    zcActionResult.setActionsSuccessMessage(responseJSONObject.optString("message"))
                    if(responseJSONObject.has("data")) {
                        val dataJSONObject = responseJSONObject.getJSONObject("data")
                        var primaryRowID = ""
                        if(dataJSONObject.has("ID")) {
                            val recordIDInLong: Long
                            // getString throws rather than returning null for a missing key, and
                            // has("ID") was already checked. A numeric ID is returned as its
                            // string form and parsed below.
                            if (dataJSONObject.getString("ID") != null) {
                                primaryRowID = dataJSONObject.getString("ID")
                                // A non-numeric ID keeps its string form in primaryRowID for the
                                // lookup choice, while the numeric record ID falls back to 0.
                                recordIDInLong = try {
                                    primaryRowID.toLong()
                                } catch (ne: NumberFormatException) {
                                    0
                                }
                            } else {
                                primaryRowID = dataJSONObject.getLong("ID").toString()
                                recordIDInLong = dataJSONObject.getLong("ID")
                            }
                            zcActionResult.setSuccessRecordID(recordIDInLong)
                        }
                        if(dataJSONObject.has("combinedlookupvalue")) {
                            val combinedlookupvalue = dataJSONObject.getString("combinedlookupvalue")
                            // primaryRowID stays "" when the data carries no ID, so the choice is
                            // then created with an empty ID.
                            zcActionResult.setSuccessLookUpChoiceValue(ZCChoice(primaryRowID, combinedlookupvalue))
                        }
                        if (dataJSONObject.has("individual_field_value")) {
                            val individualValueHashMap: HashMap<String, String> = HashMap<String, String>()
                            val individualValueJSONObject = dataJSONObject.getJSONObject("individual_field_value")
                            val individualFieldValuesIterator: Iterator<*> = individualValueJSONObject.keys()
                            while (individualFieldValuesIterator.hasNext()) {
                                val fieldLinkName = individualFieldValuesIterator.next() as String
                                var fieldValue = individualValueJSONObject.optString(fieldLinkName)
                                // optString turns a JSON null into the text "null", so that text
                                // is mapped to "" and the map never holds it.
                                if (fieldValue == null || fieldValue.equals("null")) {
                                    fieldValue = ""
                                }
                                individualValueHashMap[fieldLinkName] = fieldValue
                            }
                            // Display values are attached only when combinedlookupvalue created a
                            // choice above. Otherwise they are dropped.
                            val zcChoice = zcActionResult.getSuccessLookUpChoiceValue()
                            if (zcChoice != null) {
                                zcChoice.setDisplayFieldsValues(individualValueHashMap)
                            }
                        }
                    }
                    parseErrorForKanbanUpdateResponse(responseJSONObject, zcActionResult)
                    parseTasksForKanbanUpdateResponse(responseJSONObject, zcActionResult)
                    return zcActionResult
                } else {
                    // A response without "code" is treated as a failure rather than as an empty
                    // success.
                    throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Response code not found")
                }
            } catch (e:JSONException) {
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "")
            }
        }

        private fun parseErrorForKanbanUpdateResponse(responseJSONObject: JSONObject, zcActionResult: ZCActionResult) {
            if(responseJSONObject.has("error")) {
                var errorMessage = ""
                var mainErrorMessage = ""
                val errorResult = responseJSONObject.get("error")
                if(errorResult is JSONArray) {
                    val errorsJSONArray = errorResult
                    val errorLength = errorsJSONArray.length()
                    var errorJSONObj: Any
                    try {
                        var loop = 0
                        while (loop < errorLength) {
                            errorJSONObj = errorsJSONArray[loop]
                            if (errorJSONObj is String) {
                                // When errorMessage is still empty, this produces a leading ", "
                                // entry.
                                errorMessage = "$errorMessage, $errorJSONObj"
                            } else if (errorJSONObj is JSONObject) {
                                if (errorJSONObj.optString("task") == "cancel_submit") {
                                    mainErrorMessage = errorJSONObj.optString("message")
                                } else if (errorJSONObj.optString("task") == "alert") {
                                    val alertMessagesJSONArr = errorJSONObj.optJSONArray("alert_message")
                                    if (alertMessagesJSONArr != null) {
                                        val messagesLength = alertMessagesJSONArr.length()
                                        var loop1 = 0
                                        while (loop1 < messagesLength) {
                                            // Alert messages are joined with ", " but never lead
                                            // with one. String and field_alert entries always
                                            // prepend ", ", so the first joined piece may be
                                            // empty.
                                            errorMessage = if (errorMessage.isEmpty()) {
                                                alertMessagesJSONArr.getString(loop1)
                                            } else {
                                                "$errorMessage, ${alertMessagesJSONArr.getString(loop1)}"
                                            }
                                            loop1++
                                        }
                                    }
                                } else if (errorJSONObj.optString("task") == "field_alert") {
                                    val fieldAlertJSONObject = errorJSONObj.optJSONObject("field_alert_values")
                                    if (fieldAlertJSONObject != null) {
                                        val jsonKeysIterator: Iterator<*> = fieldAlertJSONObject.keys()
                                        while (jsonKeysIterator.hasNext()) {
                                            val fieldName = jsonKeysIterator.next() as String
                                            val fieldErrorMessage = fieldAlertJSONObject.getString(fieldName)
                                            val errorMsg = Html.fromHtml(fieldErrorMessage)
                                            // Field alerts are encoded as "fieldName*message" so
                                            // that convertZCActionResultToFormActionResult can
                                            // split them back out. A '*' inside a field name would
                                            // break that split.
                                            errorMessage = "$errorMessage, $fieldName*$errorMsg"
                                        }
                                    }
                                }
                            }
                            loop++
                        }
                    } catch (e: JSONException) {
                    }
                } else if (errorResult is JSONObject) {
                    val fieldsErrorsJSONObject = errorResult
                    try {
                        val jsonKeysIterator = fieldsErrorsJSONObject.keys()
                        while (jsonKeysIterator.hasNext()) {
                            val fieldName = jsonKeysIterator.next() as String
                            val fieldErrorMessage = fieldsErrorsJSONObject.getString(fieldName)
                            val errorMsg = Html.fromHtml(fieldErrorMessage)
                            errorMessage += ", $fieldName*$errorMsg"
                        }
                    } catch (e: JSONException) {
                    }
                }
                // A cancel_submit message is used only when no alert or field message was
                // collected. Otherwise the joined alerts replace it as the status.
                if (errorMessage.length == 0) {
                    zcActionResult.setStatus(mainErrorMessage)
                } else {
                    zcActionResult.setStatus(errorMessage)
                }
            }
        }

        private fun parseTasksForKanbanUpdateResponse(responseJSONObject: JSONObject, zcActionResult: ZCActionResult) {
            val workFlowTasksObj = responseJSONObject.opt("tasks")
            val recordActionResult = RecordActionResult()
            // A JSONObject means a redirect with an openurl entry. A JSONArray is a list of
            // workflow tasks. Anything else, including an absent key, adds no RecordActionResult.
            if(workFlowTasksObj !is JSONObject) {
                if(workFlowTasksObj is JSONArray) {
                    parseWorkFlowTaskListResponse(recordActionResult, workFlowTasksObj, false)
                    zcActionResult.getRecordActionResults().add(recordActionResult)
                }
            } else {
                val responseJSONObject: JSONObject = workFlowTasksObj as JSONObject
                parseRedirectOpenUrlForKanbanUpdateResponse(responseJSONObject, recordActionResult)
                zcActionResult.getRecordActionResults().add(recordActionResult)
            }
        }

        private fun parseRedirectOpenUrlForKanbanUpdateResponse(response: JSONObject, recordActionResult: RecordActionResult) {
            val taskActions = ArrayList<Task>()
            val openUrlTask = parseCRUDOperationTaskResponse("openurl", response.optJSONObject("openurl"))
            if (openUrlTask != null) {
                taskActions.add(openUrlTask)
            }
            recordActionResult.setTaskActions(taskActions)
        }

        /**
         * Throws ZCException when "code" is missing. The multiple-record caller turns that into a
         * failed entry holding an alert task.
         */
        private fun parseDeleteRecordsResponse(resJsonObj:JSONObject, zcApp:ZCApplication):RecordActionResult {
            val recordActionResult: RecordActionResult
            recordActionResult = RecordActionResult()
            if (resJsonObj.has("code")) {
                val statusCode = resJsonObj.getInt("code")
                // 3001 is not treated as a generic error here. It is handled below, where its
                // tasks are read from "error" instead of "tasks".
                if (statusCode != 3000 && statusCode != 3001) {
                    recordActionResult.setError(true)
                    recordActionResult.setMessage(resJsonObj.optString("message",ZOHOCreator.getResourceString().getString("an_error_has_occured")))
                    if (ConnectionParser.checkConnectionError(statusCode)) {
                        ConnectionParser.parseConnectionErrorResponse(resJsonObj, zcApp, statusCode, null)
                    }
                }
                if (resJsonObj.has("data")) {
                    val resDataJsonObj = resJsonObj.getJSONObject("data")
                    // -1 marks a response that carries data but no ID.
                    recordActionResult.setRecordId(resDataJsonObj.optLong("ID",-1))
                }
                val crudOperationTasksObj: Any?
                if (statusCode == 3001) {
                    recordActionResult.setError(true)
                    crudOperationTasksObj = resJsonObj.opt("error")
                } else {
                    crudOperationTasksObj = resJsonObj.opt("tasks")
                }
                if (crudOperationTasksObj != null) {
                    parseCrudOperationTaskListResponse(recordActionResult, crudOperationTasksObj)
                }
                // A top-level message always overrides the fallback error message set above.
                if (resJsonObj.has("message")) {
                    recordActionResult.setMessage(resJsonObj.getString("message"))
                }
                return recordActionResult
            } else {
                val s = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                throw ZCException(s, 5, "Response code not found")
            }
        }

        @JvmStatic
        @Throws(ZCException::class)
        fun parseDeleteRecordsResponseForSingleRecord(response: String?, zcApp: ZCApplication): ZCActionResult {
            val zcActionResult = ZCActionResult()
            try {
                val resJsonObj = JSONObject(response)
                val recordActionResult = parseDeleteRecordsResponse(resJsonObj,zcApp)
                zcActionResult.setError(recordActionResult.isError())
                zcActionResult.getRecordActionResults().add(recordActionResult)
                return zcActionResult
            } catch (e:JSONException) {
                e.printStackTrace()
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
            }

        }

        @JvmStatic
        @Throws(ZCException::class)
        fun parseDeleteRecordsResponseForMultipleRecords(response: String?, zcApp: ZCApplication): ZCActionResult {
            val zcActionResult = ZCActionResult()
            try {
                val responseJSONObject = JSONObject(response)
                val responseCode = parseCodeInResponse(responseJSONObject)
                // This marks a failure only from the top-level code. When per-record results
                // exist, the flag is replaced below by whether every record failed.
                if (responseCode != 3000) {
                    zcActionResult.setError(true)
                    val mainMessage = responseJSONObject.optString("message",ZOHOCreator.getResourceString().getString("an_error_has_occured"))
                    zcActionResult.setMainErrorMessage(mainMessage)
                    if (ConnectionParser.checkConnectionError(responseCode)) {
                        ConnectionParser.parseConnectionErrorResponse(responseJSONObject, zcApp, responseCode, null)
                    }
                }
                val resultsJSONArr = responseJSONObject.optJSONArray("result")
                if (resultsJSONArr != null) {
                    val recordActionResultsList = ArrayList<RecordActionResult>()
                    val recordActionResultsArrayLength = resultsJSONArr.length()
                    // Stays true only when no record was deleted successfully
                    var isAllFailed = true
                    for (loop in 0 until recordActionResultsArrayLength) {
                        var recordActionResult: RecordActionResult
                        try {
                            // A non-object entry makes this cast throw ClassCastException, which
                            // is not caught here.
                            val resJsonObj = resultsJSONArr[loop] as JSONObject
                            recordActionResult = parseDeleteRecordsResponse(resJsonObj, zcApp)
                            if (!recordActionResult.isError()) {
                                isAllFailed = false
                            }
                            recordActionResultsList.add(recordActionResult)
                        } catch (ze: ZCException) {
                            recordActionResult = RecordActionResult()
                            recordActionResult.setError(true)
                            recordActionResult.getTaskActions().add(AlertTask(ZOHOCreator.getResourceString().getString("an_error_has_occured")) as Task)
                            recordActionResultsList.add(recordActionResult)
                        }

                    }
                    // With an empty result array, the top-level code decides the error flag.
                    // Otherwise the result counts as an error only when no record succeeded.
                    if (recordActionResultsList.size > 0) {
                        zcActionResult.setError(isAllFailed)
                    }
                    zcActionResult.setRecordActionResults(recordActionResultsList)
                }
                return zcActionResult
            } catch (e:JSONException) {
                e.printStackTrace()
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, e.message)
            }

        }

        @JvmStatic
        @Throws(ZCException::class)
        fun parseOnPremiseClientDetails(response: String): HashMap<String, Any> {
            val hashMap = HashMap<String, Any>()
            try {
                val resultObj = JSONObject(response)
                if(resultObj.has("code")) {
                    val responseCode = resultObj.getInt("code")
                    // A missing code is accepted, and only an explicit non-3000 code fails.
                    if (responseCode != 3000) {
                        throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 5, "Error code: $responseCode")
                    }
                }
                // Passing a null fallback returns null for a missing key, so this checks both null
                // and empty.
                val accountsURL = resultObj.optString("accounts_url",null)
                if(accountsURL != null && accountsURL.length > 0) {
                    hashMap["Accounts_URL"] = accountsURL
                }
                val clientDetailsObj = resultObj.optJSONObject("client_details")
                if (clientDetailsObj != null) {
                    val clientID = clientDetailsObj.optString("client_id")
                    val clientSecret = clientDetailsObj.optString("client_secret")
                    // Client ID and secret are stored only as a pair. If either one is empty,
                    // neither key is added.
                    if (clientID.isNotEmpty() && clientSecret.isNotEmpty()) {
                        hashMap["Client_ID"] = clientID
                        hashMap["Client_Secret"] = clientSecret
                    }
                }
                val portalDetailsObj = resultObj.optJSONObject("portal_details")
                if(portalDetailsObj != null){
                    // The portal info is parsed with an empty first argument.
                    val zcPortal = parsePortalDetailsInfoJsonObjectV2("",portalDetailsObj)
                    hashMap["Portal_Info"] = zcPortal
                }
                return hashMap
            } catch (e: JSONException) {
                e.printStackTrace()
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, "Client Details response parser error: ${e.message}")
            }
        }

        @JvmStatic
        fun convertZCActionResultToFormActionResult(zcActionResult: ZCActionResult?): FormActionResult {
            val formActionResult = FormActionResult()
            // For a null input, this returns a default FormActionResult with nothing copied.
            if(zcActionResult != null){
                formActionResult.setError(zcActionResult.isError())
                formActionResult.setMainErrorMessage(zcActionResult.getMainErrorMessage())
                formActionResult.setSuccessMessage(zcActionResult.getActionsSuccessMessage())
                formActionResult.setSuccessRecordID(zcActionResult.getSuccessRecordID())
                formActionResult.setSuccessLookUpChoiceValue(zcActionResult.getSuccessLookUpChoiceValue())
                formActionResult.setPaymentURL(zcActionResult.getPaymentURL())
                formActionResult.setPaymentErrorMessage(zcActionResult.getPaymentErrorMessage())
                val alertMessages = ArrayList<String>()
                val fieldAlerts: HashMap<String, String> = HashMap<String, String>()
                // Splitting on "," reverses how the kanban parser joins messages: each alert or
                // field alert is appended as ", text". So status "Done, msg1, name*bad" becomes
                // ["Done", " msg1", " name*bad"], and index 0 is the main status.
                val statusMessages = zcActionResult.getStatus().split(",").toTypedArray()
                formActionResult.setStatus(statusMessages[0])
                // Later entries are either plain alerts or " fieldName*message" field alerts
                for(loop in 1 until statusMessages.size){
                    if (statusMessages[loop].contains("*")) {
                        // The substring starts at 1 to drop the space left after the comma. "
                        // name*bad" gives field "name" and message "bad". Any message that itself
                        // contains a comma is split into extra entries here.
                        val fieldName = statusMessages[loop].substring(1, statusMessages[loop].indexOf("*"))
                        val message = statusMessages[loop].substring(statusMessages[loop].indexOf("*") + 1)
                        fieldAlerts[fieldName] = message
                    } else {
                        alertMessages.add(statusMessages[loop])
                    }
                }
                // Stateless form errors are added after the status-derived alerts, so on a
                // duplicate field name the stateless message wins.
                fieldAlerts.putAll(zcActionResult.getStatelessFormErrorResponseHashMap())
                val fieldAlertTask = TaskFactory.createFieldAlertTask(fieldAlerts)
                if(fieldAlertTask != null){
                    formActionResult.getTaskActions().add(fieldAlertTask)
                }
                val alertTask = TaskFactory.createAlertTask(alertMessages)
                if(alertTask != null){
                    formActionResult.getTaskActions().add(alertTask)
                }
                val openUrlTaskList : ArrayList<Task> = ArrayList<Task>()
                for( item in zcActionResult.getOpenUrlList()){
                    openUrlTaskList.add(OpenURLTask(item));
                }
                formActionResult.getTaskActions().addAll(openUrlTaskList)
            }
            return formActionResult
        }
    }
}
