package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathExpressionException
import javax.xml.xpath.XPathFactory
import org.json.JSONArray
import org.json.JSONException
import org.w3c.dom.Document
import org.w3c.dom.Node

object ZOHOCreatorFormUtil {

    fun checkAndExecuteRules(
        loadedForm: ZCForm,
    ) {
        // Rules run only when the form has a rules list, even if that list is empty.
        val rulesArray = loadedForm.rules
        val fieldsArray = loadedForm.fields
        val buttonsArray = loadedForm.buttons
        if (rulesArray != null) {
            // execute all field rules
            for (i in fieldsArray.indices) {
                val field = fieldsArray[i]
                val fieldRule = field.fieldRule
                // A field rule runs when it has task fields. On a stateless form it also runs when
                // it has only task buttons.
                if (fieldRule?.taskFields?.isNotEmpty() == true
                    || (fieldRule != null) && loadedForm.isStateLess && (fieldRule.taskButtons.isNotEmpty())
                ) {
                    // rulesRunning is set before each rule action is executed. It is never reset
                    // here.
                    loadedForm.rulesRunning = true
                    field.executeRuleActions()
                }
            }
            //we should only execute button rules if the form is stateless
            if (loadedForm.isStateLess) {
                for (i in buttonsArray.indices) {
                    val button = buttonsArray[i]
                    val rule = button.buttonRule
                    if (rule != null && rule.taskButtons.isNotEmpty()) {
                        loadedForm.rulesRunning = true
                        rule.executeRulesForStatelessFormButton(loadedForm)
                    }
                }
            }
        }
    }




    @Throws(JSONException::class)
    fun executeRulesAfterOnLoadInputScan(
        form: ZCForm,
        jsonArrayOnLoadInputScan: JSONArray,
    ) {
        // Every entry sets rulesRunning. A field name that the form does not have is skipped
        // without error.
        for (i in 0..<jsonArrayOnLoadInputScan.length()) {
            val jsonObject = jsonArrayOnLoadInputScan.getJSONObject(i)
            val linkname = jsonObject.optString("field_name")
            val field =  form.getField(linkname)
            form.rulesRunning = true
            field?.executeRuleActions()
        }
    }


    internal fun getBulkSubmitEntryRecords(
        zcForm: ZCForm,
        isFailedEntries: Boolean,
    ): List<ZCRecordForm> {
        // The offline store keys records by application link name, owner and component link name,
        // joined by underscores, in that order.
        val formKey =
            "${zcForm.appLinkName}_${zcForm.appOwner}_${zcForm.componentLinkName}"
        val recIdList = ZOHOCreator.getRecordDBHelper()!!.getBulkSubmitEntriesRecIdList(
            formKey,
            isFailedEntries
        )
        // Records are fetched only for the entries matching the failed or the pending state, as
        // chosen by isFailedEntries.
        return ZCOfflineUtil.getAllOfflinedRecords(recIdList, formKey, zcForm.fields, zcForm)
    }


    @JvmStatic
    @Throws(ZCException::class)
    fun getZCResponseFromDocument(rootDocument: Document?, action: String, zcForm: ZCForm?): ZCActionResult {

        val xPath = XPathFactory.newInstance().newXPath()

        val zcActionResult = ZCActionResult()

        try {
            val status =
                xPath.compile("/response/result/form/" + action + "/status")
                    .evaluate(rootDocument)
            val url_list: ArrayList<ZCOpenUrl> = arrayListOf()
            var value =
                xPath.compile("/response/result/form/" + action + "/openScreen/url")
                    .evaluate(rootDocument)
            var type =
                xPath.compile("/response/result/form/" + action + "/openScreen/type")
                    .evaluate(rootDocument)
            var iFrameName =
                xPath.compile("/response/result/form/" + action + "/openScreen/iFrameName")
                    .evaluate(rootDocument)
            // A response carries either openScreen or openurl. The openurl paths are read only
            // when openScreen gave no URL, and then they replace all three values.
            if (value == "") {
                value =
                    xPath.compile("/response/result/form/" + action + "/openurl/url")
                        .evaluate(rootDocument)
                type =
                    xPath.compile("/response/result/form/" + action + "/openurl/type")
                        .evaluate(rootDocument)
                iFrameName =
                    xPath.compile("/response/result/form/" + action + "/openurl/iFrameName")
                        .evaluate(rootDocument)
            }
            // An open-URL entry is added only when some URL was found. The status and window type
            // below are still set when it is empty.
            if (value != "") {
                val openUrlWindowType = JSONParserNew.parseOpenUrlWindowType(type)
                url_list.add(ZCOpenUrl(value, openUrlWindowType))
                zcActionResult.addOpenUrlList(url_list)
            }

            val successMessage = xPath.compile("/response/result/form/" + action + "/SuccessMessage").evaluate(rootDocument)

            zcActionResult.status = status
            zcActionResult.openUrlValue = value
            zcActionResult.openUrlWindowType = JSONParserNew.parseOpenUrlWindowType(type)
            zcActionResult.openUrlIframeName = iFrameName
            zcActionResult.actionsSuccessMessage = successMessage

            // The status is matched by prefix. Any status that starts with neither Failure nor
            // Success falls through to the error list.
            if (status.startsWith("Failure")) {
                zcActionResult.error = true
            } else if (status.startsWith("Success")) {
                val xPath1 = XPathFactory.newInstance().newXPath()
                var recordId =
                    xPath1.compile("/response/result/form/add/values/field[@name=\"ID\"]")
                        .evaluate(rootDocument)
                // An add response carries the new ID as a field value. When that is empty, the ID
                // is taken from the update criteria instead.
                if (recordId.isEmpty()) {
                    recordId =
                        xPath1.compile("/response/result/form/update/criteria")
                            .evaluate(rootDocument)
                    // A criteria string longer than 10 characters has its first 8 and last 2
                    // characters removed to leave the ID. For example, a 19-character criteria
                    // keeps characters 8 through 16.
                    if (recordId.length > 10) {
                        recordId = recordId.substring(8, recordId.length - 2)
                    }
                }
                // Payment details are read only from an add response, whatever the action.
                val node = xPath1.compile("/response/result/form/add/Payment")
                    .evaluate(
                        rootDocument,
                        XPathConstants.NODE
                    ) as Node?

                if (node != null && zcForm != null) {

                    var field_list = node.childNodes
                    var fieldListLength = field_list.length
                    for (j in 0 until fieldListLength) {
                        val childNode = field_list.item(j)
                        // Child nodes are matched by substring, so any child whose name contains
                        // "url" or "error" sets the payment URL or error message. A later match
                        // overwrites an earlier one.
                        if (childNode.nodeName.contains("url")) {
                            zcActionResult.paymentURL =
                                XMLParserKt.getStringValue(childNode, null)
                        } else if (childNode.nodeName.contains("error")) {
                            zcActionResult.paymentErrorMessage = XMLParserKt.getStringValue(childNode, null)
                        }
                    }
                }

                // the record id can be missing even after a success message
                if (recordId != null && recordId != "null" && recordId.isNotEmpty()
                    && !recordId.contains("ID")
                ) {
                    // A non-numeric ID makes toLong throw. That error is rethrown as a ZCException
                    // rather than being returned as a partial result.
                    try {
                        zcActionResult.successRecordID = recordId.toLong()
                        val choice =
                            xPath1.compile("/response/result/form/" + action + "/combinedlookupvalue")
                                .evaluate(rootDocument)
                        zcActionResult.successLookUpChoiceValue = ZCChoice(recordId, choice)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        throw ZCException(
                            ZOHOCreator.getResourceString()
                                .getString("an_error_has_occured"),
                            2,
                            ZCException.getTrace(e)
                        )
                    }
                }


                zcForm?.let {
                    for (field in it.fields) {

                        when (field.type) {

                            ZCFieldType.SUB_FORM -> {
                                val subform = field.subForm
                                for (subformfield in subform!!.fields) {
                                    // Only subforms holding a file-like field (single photo,
                                    // signature, video or audio) collect the IDs of their
                                    // subrecords from the response.
                                    if (ZCFieldType.isPhotoFieldSingleFile(subformfield.type) || ZCFieldType.SIGNATURE == subformfield.type || ZCFieldType.VIDEO == subformfield.type || ZCFieldType.AUDIO == subformfield.type) {
                                        val fieldNodes = rootDocument!!.getElementsByTagName("field")
                                        for (n in 0 until fieldNodes.length) {
                                            val nodechild = fieldNodes.item(n)
                                            // Every field node in the document is scanned, not
                                            // just those under the action. A node whose name
                                            // matches the subform field contributes its update and
                                            // add children's ID attributes.
                                            if (nodechild.attributes.getNamedItem("name").nodeValue == field.fieldName) {
                                                val subformFieldNodes = nodechild.childNodes
                                                val subRecordIds = arrayListOf<Long>()
                                                for (k in 0 until subformFieldNodes.length) {
                                                    val combinedSubformFieldNodes =
                                                        subformFieldNodes.item(k)
                                                    if (combinedSubformFieldNodes.nodeName == "update") {
                                                        for (l in 0 until combinedSubformFieldNodes.attributes.length) {
                                                            val subFormIDNode =
                                                                combinedSubformFieldNodes.attributes.item(
                                                                    l
                                                                )
                                                            if (subFormIDNode.nodeName == "ID") {
                                                                subRecordIds.add(
                                                                    subFormIDNode.nodeValue.toLong()
                                                                )
                                                            }
                                                        }

                                                    } else if (combinedSubformFieldNodes.nodeName == "add") {
                                                        for (l in 0 until combinedSubformFieldNodes.attributes.length) {
                                                            val subFormIDNode =
                                                                combinedSubformFieldNodes.attributes.item(
                                                                    l
                                                                )
                                                            if (subFormIDNode.nodeName == "ID") {
                                                                subRecordIds.add(
                                                                    subFormIDNode.nodeValue.toLong()
                                                                )
                                                            }
                                                        }

                                                    }
                                                }
                                                // This replaces the field's earlier list each time.
                                                // When the subform has several file-like fields, the
                                                // same list is built again for each one.
                                                field.subFormRecordIds = subRecordIds
                                            }
                                        }
                                    }
                                }
                            }

                            else -> {}
                        }
                    }
                }
            } else {
                // The error list is read only when the status is neither Failure nor Success. An
                // empty message leaves error unset.
                val error_string =
                    xPath.compile("/response/errorlist/error/message").evaluate(rootDocument)
                if (error_string != null && error_string != "") {
                    zcActionResult.error = true
                    zcActionResult.mainErrorMessage = error_string
                }
            }
        } catch (e: XPathExpressionException) {
            // Only XPath failures are wrapped here. Other exceptions from parsing the document are
            // passed on unchanged.
            throw ZCException(
                ZOHOCreator.getResourceString()
                    .getString("an_error_has_occured"),
                2,
                ZCException.getTrace(e)
            )
        }
        return zcActionResult
    }


    @JvmStatic
    @Throws(ZCException::class)
    suspend fun getOfflineSubmitResponseV2(
        appOwner: String?,
        appLinkName: String?,
        fieldValueString: String?,
        action: String?,
        formType: Int,
        relatedViewLinkName: String?,
        additionalParamsToSend: List<BasicNameValuePair>?,
        zcForm: ZCForm?,
        offlineEntriesData: OfflineEntriesDBStats?,
    ): String? {
        val appOrigin: MutableList<BasicNameValuePair> = ArrayList()
        // formType is sent as its decimal string under formAccessType. relatedViewLinkName and
        // additionalParamsToSend are not forwarded.
        appOrigin.add(
            BasicNameValuePair(
                "formAccessType",
                "" + formType
            )
        )
        return ZOHOCreatorNew.postJsonStringV2(
            appOwner, appLinkName, fieldValueString, action, appOrigin,
            zcForm, "-1", "", true, offlineEntriesData
        )
    }


    @JvmStatic
    fun getFormattedTime(
        value: String?,
        format: String,
        isDateTimeField: Boolean,
    ): String? {
        var timeString = value
        if (value != null) {
            if (value.isEmpty()) {
                return value
            }
            // A date-time value without a colon is returned unchanged.
            if (isDateTimeField) {
                // The date part is whatever precedes the last space before the first colon. For
                // example, "12-Jan-2024 10:30 AM" gives "12-Jan-2024", and the time part is "
                // 10:30 AM".
                if (value.contains(":")) {
                    // A value with a colon but no space before it makes lastIndexOf return -1, so
                    // substring throws.
                    val date = value.substring(0, value.indexOf(":")).let {
                        it.substring(0, it.lastIndexOf(" "))
                    }
                    val timeVal = value.substring(date.length)
                    // The time part keeps its leading space, which is why the rebuilt string has a
                    // double space when the time is formatted.
                    timeString = "$date ${getFormattedTime(timeVal, format)}"
                    return timeString
                }
            } else {
                timeString = getFormattedTime(value, format)
                return timeString
            }
        }
        return timeString
    }


    @JvmStatic
    fun getFormattedTime(value: String?, format: String): String? {
        var value = value
        val displayTimeFormat = SimpleDateFormat(
            format,
            Locale.US
        )
        if (value != null && value.isNotEmpty()) {
            try {
                var createTimeFormat = "HH"
                var suffix = ""
                // A value with AM or PM in either case is parsed on a 12-hour clock. The meridiem
                // suffix has a space before it only when the value contains a space.
                if (value.contains("AM") || value.contains("am") || value.contains("PM") || value.contains(
                        "pm"
                    )
                ) {
                    createTimeFormat = "hh"
                    suffix = if (value.contains(" ")) {
                        " a"
                    } else {
                        "a"
                    }
                }
                // The value is split on colons to choose the pattern. For example, "9:05" gives
                // two parts and the pattern "HH:mm".
                val timeList = value.split(":".toRegex()).dropLastWhile({ it.isEmpty() })
                    .toTypedArray()
                // a pattern is only built for one to three time parts
                createTimeFormat = if (timeList.size == 3) {
                    "$createTimeFormat:mm:ss$suffix"
                } else if (timeList.size == 2) {
                    "$createTimeFormat:mm$suffix"
                } else if (timeList.size == 1) {
                    createTimeFormat + suffix
                } else {
                    ""
                }
                val createTimeSimpleDateFormat = SimpleDateFormat(
                    createTimeFormat,
                    Locale.US
                )
                // An empty pattern, or text that does not match the pattern, throws. The catch
                // blocks below then leave the value unchanged.
                val createTimeDate: Date = createTimeSimpleDateFormat.parse(value)
                value = displayTimeFormat.format(createTimeDate)
            } catch (e: ParseException) {
                // unparsable values are returned unchanged
            } catch (e: IllegalArgumentException) {
                // unparsable values are returned unchanged
            }
        }
        return value
    }


    @JvmStatic
    fun getFileDownloadURLForNonAnnotatedOrigImage(
        recLinkId: String,
        filepath: String,
        appOwner: String,
        appLinkName: String,
        viewLinkName: String,
        subFormFieldLinkName: String,
        fieldLinkName: String,
        zcApp: ZCApplication? = null,
    ): URLPair {
        // subFormFieldLinkName is accepted but not passed on to the helper.
        return ZOHOCreator.getFileDownloadApiHelper().getFileDownloadURLForNonAnnotatedOrigImage(
            recLinkId,
            filepath,
            appOwner,
            appLinkName,
            viewLinkName,
            fieldLinkName,
            zcApp
        )
    }


    @JvmStatic
    fun getBulkSubmitEntryCount( zcForm: ZCForm, countType: Int ) : Int{
        // With no record database helper, every count is 0 and nothing throws.
        val recDBHelper = ZOHOCreator.getRecordDBHelper()
        if (recDBHelper != null) {
            // countType 0 sums the entries stored under states "2" and "3". Types 2 and 3 each
            // count a single state, and any other type gives 0.
            return if (countType == 0) {
                recDBHelper.getBulkSubmitEntriesCount(
                    zcForm, "2"
                ) + recDBHelper.getBulkSubmitEntriesCount(
                    zcForm, "3"
                )
            } else if (countType == 2) {
                recDBHelper.getBulkSubmitEntriesCount(zcForm, "2")
            } else if (countType == 3) {
                recDBHelper.getBulkSubmitEntriesCount(zcForm, "3")
            } else {
                0
            }
        } else {
            return 0
        }
    }


    @JvmStatic
    fun getBulkSubmissionRecords(zcForm: ZCForm, setCurrentView: Boolean): List<ZCRecordForm> {
        val formKey = "${zcForm.appLinkName}_${zcForm.appOwner}_${zcForm.componentLinkName}"
        val recIdList = mutableListOf<String>()

        // Failed entries are added first and then pending ones, so the returned records follow
        // that order.
        recIdList.addAll(ZOHOCreator.getRecordDBHelper()!!.getBulkSubmitEntriesRecIdList(
            formKey, true))


        recIdList.addAll(ZOHOCreator.getRecordDBHelper()!!.getBulkSubmitEntriesRecIdList(
            formKey, false))

        val fields = zcForm.fields
        return ZCOfflineUtil.getAllOfflinedRecords(recIdList, formKey, fields, zcForm)
    }


    @JvmStatic
    fun getDBEntryWithRecordID(zcForm: ZCForm, recordID: String?): ZCRecordForm? {
        val formKey = "${zcForm.appLinkName}_${zcForm.appOwner}_${zcForm.componentLinkName}"
        val recIdList = mutableListOf<String>()
        // A null recordID becomes the text "null" and is looked up as that key.
        recIdList.add(recordID.toString())

        var arryList = ZCOfflineUtil.getAllOfflinedRecords(recIdList, formKey, zcForm.fields, zcForm)
        // Only the first matching record is returned, and null is returned when nothing is stored
        // under that ID.
        if(arryList != null && arryList.size > 0) {
            return arryList.get(0)
        }else {
            return null
        }
    }


    @JvmStatic
    fun getCoordinates( address: String ) : String{
        val mobInt = ZOHOCreator.getMobileInterface()
        val coordinates = mobInt?.getCoordinates(address)
        // When the mobile interface is absent or returns null, the fallback is an empty string for
        // coordinates and region code, and the original number for phone numbers.
        if ((mobInt != null) && (coordinates != null)){
            return coordinates
        }else {
            return ""
        }
    }


    @JvmStatic
    fun removePrependedZero(regionCode: String, phonenumber: String): String{
        val mobInt = ZOHOCreator.getMobileInterface()
        val number = mobInt?.removePrependedZero(regionCode, phonenumber)
        if ((mobInt != null) && (number != null)){
            return number
        }else {
            return phonenumber
        }
    }


    @JvmStatic
    fun getInitialRegionCode( zcField: ZCField ): String{
        val mobInt = ZOHOCreator.getMobileInterface()
        val initialRegionCode = mobInt?.getInitialRegionCode(zcField)
        if ((mobInt != null) && (initialRegionCode != null)){
            return initialRegionCode
        }else {
            return ""
        }
    }
}
