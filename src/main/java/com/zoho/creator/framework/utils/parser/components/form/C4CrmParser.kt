/*
 * Turns a CRM lookup JSON response into a list of ZCChoice objects, one per user or record.
 * parseCRMLookupChoicesForNewAPI reads the optional "users" and "data" arrays. For data it picks
 * label and summary key lists from the field's module type. It hands each array to
 * parseCRMModuleForNewApi, which appends choices to one shared result list, so users always come
 * before data records. A JSONException in either function is rethrown as a ZCException with code
 * 5.
 */
package com.zoho.creator.framework.utils.parser.components.form

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object C4CrmParser {

    /**
     * Returns the parsed choices, or an empty list when the response is an empty string.
     * isLimitDataFields decides whether data records carry only the module's summary fields or
     * every usable key of the record.
     */
    @Throws(ZCException::class)
    internal fun parseCRMLookupChoicesForNewAPI(response: String?, zcRecordValue: ZCRecordValueNew<*>,
                                                isLimitDataFields: Boolean): List<ZCChoice> {
        // Only used to choose the key lists for the "data" array. User entries ignore it.
        val moduleType = zcRecordValue.field.moduleType
        var crmDataArray: JSONArray
        var crmUsersArray: JSONArray

        val zcChoices = ArrayList<ZCChoice>()

        // Only a non-null empty string returns early. A null response is not caught here and goes
        // on to JSONObject.
        if (response != null && response.length == 0) {
            return zcChoices
        }
        try {
            val responseJsonObject = JSONObject(response)

            // User entries get their label from full_name and email, joined by a space. Summary
            // keys are null and limit mode is true, so the callee skips both summary branches and
            // each user choice ends up with an empty record value list.
            if (responseJsonObject.has("users")) {
                val choiceScreenDisplayFieldKey = object : ArrayList<String>() {
                    init {
                        add("full_name")
                        add("email")
                    }
                }
                crmUsersArray = responseJsonObject.getJSONArray("users")
                parseCRMModuleForNewApi(
                    zcChoices, crmUsersArray, "id",
                    choiceScreenDisplayFieldKey, null, true
                )
            }

            // Data records are parsed only when the module type matches one of the branches below.
            // Otherwise both key lists stay null and the guard further down skips the call.
            if (responseJsonObject.has("data")) {
                crmDataArray = responseJsonObject.getJSONArray("data")
                // In every known module the label keys are also the first entries of the summary
                // list, so the label text reappears as a record value in limit mode.
                var choiceScreenDisplayFieldsObjectKey: List<String>?
                var summaryScreenFieldsObjectKey: MutableList<String>?
                when (moduleType) {
                    "Leads" -> {
                        // Leads labels join first and last name, so a record with both names gives
                        // "First Last". One missing name gives just the other, with no extra
                        // space.
                        choiceScreenDisplayFieldsObjectKey = object : ArrayList<String>() {
                            init {
                                add("First_Name")
                                add("Last_Name")
                            }
                        }
                        // Summary keys are read only in limit mode and define which record values
                        // each choice gets, in this order.
                        summaryScreenFieldsObjectKey = object : ArrayList<String>() {
                            init {
                                add("First_Name")
                                add("Last_Name")
                                add("Company")
                                add("Industry")
                                add("Designation")
                                add("Email")
                                add("Email_Opt_Out")
                                add("Modified_Time")
                                add("Created_By")
                            }
                        }
                    }
                    "Accounts" -> {
                        // Label lists may be immutable (listOf) because only the summary list is
                        // ever cleared below. Summary lists are always mutable ArrayList
                        // subclasses.
                        choiceScreenDisplayFieldsObjectKey = listOf("Account_Name")
                        summaryScreenFieldsObjectKey = object : ArrayList<String>() {
                            init {
                                add("Account_Name")
                                add("Account_Type")
                                add("Industry")
                                add("Employees")
                                add("Phone")
                                add("Parent_Account")
                                add("Modified_Time")
                                add("Created_By")
                            }
                        }
                    }
                    "Contacts" -> {
                        choiceScreenDisplayFieldsObjectKey = object : ArrayList<String>() {
                            init {
                                add("First_Name")
                                add("Last_Name")
                            }
                        }
                        summaryScreenFieldsObjectKey = object : ArrayList<String>() {
                            init {
                                add("First_Name")
                                add("Last_Name")
                                add("Vendor_Name")
                                add("Account_Name")
                                add("Mobile")
                                add("Email")
                            }
                        }
                    }
                    "Potentials" -> {
                        choiceScreenDisplayFieldsObjectKey = listOf("Deal_Name")
                        summaryScreenFieldsObjectKey = object : ArrayList<String>() {
                            init {
                                add("Deal_Name")
                                add("Closing_Date")
                                add("Account_Name")
                                add("Stage")
                                add("Lead_Source")
                                add("Email")
                            }
                        }
                    }
                    "Products" -> {
                        choiceScreenDisplayFieldsObjectKey = listOf("Product_Name")
                        summaryScreenFieldsObjectKey = object : ArrayList<String>() {
                            init {
                                add("Product_Name")
                                add("Product_Category")
                                add("Unit_Price")
                                add("Manufacturer")
                            }
                        }
                    }
                    "Campaigns" -> {
                        choiceScreenDisplayFieldsObjectKey = listOf("Campaign_Name")
                        summaryScreenFieldsObjectKey = object : ArrayList<String>() {
                            init {
                                add("Campaign_Name")
                                add("Type")
                                add("Description")
                                add("Start_Date")
                                add("End_Date")
                                add("Status")
                                add("Num_sent")
                            }
                        }
                    }
                    "PriceBooks" -> {
                        choiceScreenDisplayFieldsObjectKey = listOf("Price_Book_Name")
                        summaryScreenFieldsObjectKey = object : ArrayList<String>() {
                            init {
                                add("Price_Book_Name")
                                add("Pricing_Model")
                                add("Active")
                                add("Description")
                            }
                        }
                    }
                    "Quotes" -> {
                        choiceScreenDisplayFieldsObjectKey = listOf("Subject")
                        summaryScreenFieldsObjectKey = object : ArrayList<String>() {
                            init {
                                add("Subject")
                                add("Account_Name")
                                add("Deal_Name")
                                add("Quote_Stage")
                                add("Carrier")
                            }
                        }
                    }
                    "SalesOrders" -> {
                        choiceScreenDisplayFieldsObjectKey = listOf("Subject")
                        summaryScreenFieldsObjectKey = object : ArrayList<String>() {
                            init {
                                add("Subject")
                                add("Deal_Name")
                                add("Status")
                                add("Account_Name")
                                add("Quote_Name")
                                add("Carrier")
                                add("Due_Date")
                            }
                        }
                    }
                    "PurchaseOrders" -> {
                        choiceScreenDisplayFieldsObjectKey = listOf("Subject")
                        summaryScreenFieldsObjectKey = object : ArrayList<String>() {
                            init {
                                add("Subject")
                                add("Vendor_Name")
                                add("PO_Number")
                                add("PO_Date")
                                add("Status")
                                add("Carrier")
                            }
                        }
                    }
                    "Solutions" -> {
                        choiceScreenDisplayFieldsObjectKey = listOf("Solution_Title")
                        summaryScreenFieldsObjectKey = object : ArrayList<String>() {
                            init {
                                add("Solution_Title")
                                add("Status")
                                add("Question")
                                add("Answer")
                            }
                        }
                    }
                    "Cases" -> {
                        choiceScreenDisplayFieldsObjectKey = listOf("Subject")
                        summaryScreenFieldsObjectKey = object : ArrayList<String>() {
                            init {
                                add("Subject")
                                add("Case_Number")
                                add("Case_Origin")
                                add("Type")
                                add("Status")
                                add("Account_Name")
                                add("Deal_Name")
                                add("Email")
                            }
                        }
                    }
                    "Vendors" -> {
                        choiceScreenDisplayFieldsObjectKey = listOf("Vendor_Name")
                        summaryScreenFieldsObjectKey = object : ArrayList<String>() {
                            init {
                                add("Vendor_Name")
                                add("Phone")
                                add("GL_Account")
                                add("City")
                                add("Country")
                            }
                        }
                    }
                    "Invoices" -> {
                        choiceScreenDisplayFieldsObjectKey = listOf("Subject")
                        summaryScreenFieldsObjectKey = object : ArrayList<String>() {
                            init {
                                add("Subject")
                                add("Invoice_Date")
                                add("Account_Name")
                                add("Sales_Order")
                                add("Status")
                            }
                        }
                    }
                    else -> {
                        // An unrecognised module type leaves both lists null, so the "data" array
                        // adds no choices.
                        summaryScreenFieldsObjectKey = null
                        choiceScreenDisplayFieldsObjectKey = null
                    }
                }
                // Outside limit mode the summary list is emptied rather than set to null. This
                // keeps the non-null guard below passing, and the callee never reads the list in
                // that mode.
                if (isLimitDataFields != true && summaryScreenFieldsObjectKey != null) {
                    summaryScreenFieldsObjectKey.clear()
                }

                // Both lists are non-null exactly when a module branch above matched.
                if (choiceScreenDisplayFieldsObjectKey != null && summaryScreenFieldsObjectKey != null) {
                    parseCRMModuleForNewApi(
                        zcChoices, crmDataArray, "id",
                        choiceScreenDisplayFieldsObjectKey, summaryScreenFieldsObjectKey, isLimitDataFields
                    )
                }
            }
        } catch (e: JSONException) {
            // Malformed JSON, such as a non-object body or "users"/"data" not being arrays, ends
            // here. Choices already collected are discarded because the list is not returned.
            e.printStackTrace()
            throw ZCException("Error in parsing CRM module", 5, e.message)
        }

        // Users come first, then data records, each in array order.
        return zcChoices
    }

    /**
     * Appends one ZCChoice per element of crmDataArray to zcChoices. The id comes from
     * choiceIdObjectKey, the label joins the non-null display fields with single spaces, and the
     * record values come from the summary keys (limit mode) or from every suitable key (full
     * mode).
     */
    @Throws(ZCException::class)
    private fun parseCRMModuleForNewApi(
        zcChoices: MutableList<ZCChoice>, crmDataArray: JSONArray, choiceIdObjectKey: String,
        choiceScreenDisplayFieldsObjectKey: List<String>, summaryScreenFieldsObjectKey: List<String>?,
        isLimitDataFields: Boolean
    ) {

        try {
            val dataLength = crmDataArray.length()
            var crmObject: JSONObject
            var dsTextRecordValueVec: MutableList<TextRecordValue>
            var textRecordValue: TextRecordValue
            var zcChoice: ZCChoice
            for (index in 0 until dataLength) {
                // A non-object element throws JSONException. That becomes a ZCException below,
                // while earlier choices stay appended to the caller's list.
                crmObject = crmDataArray.getJSONObject(index)

                dsTextRecordValueVec = ArrayList()
                var zcChoiceId: String?
                zcChoiceId = if (crmObject.has(choiceIdObjectKey))
                    crmObject.getString(choiceIdObjectKey)
                else
                    ""
                val size = choiceScreenDisplayFieldsObjectKey.size
                var zcChoiceColumnValues: String? = ""


                // Keys that are absent or JSON null are skipped. For example, Last_Name "Smith"
                // alone gives "Smith", and First_Name "Ann" with Last_Name "Lee" gives "Ann Lee".
                // If the first present value is an empty string, the next value replaces it
                // without a leading space.
                for (choiceScreendFieldKeyIndex in 0 until size) {
                    val choiceScreenFieldKey = choiceScreenDisplayFieldsObjectKey[choiceScreendFieldKeyIndex]
                    if (crmObject.has(choiceScreenFieldKey) && crmObject.isNull(choiceScreenFieldKey) == false) {
                        if (zcChoiceColumnValues == "") {
                            zcChoiceColumnValues = crmObject.getString(choiceScreenFieldKey)
                        } else {
                            zcChoiceColumnValues += (" " + crmObject.getString(choiceScreenFieldKey))
                        }
                    }
                }

                // Limit mode keeps only the listed summary keys, in list order. Full mode walks
                // every key of the record.
                if (isLimitDataFields == true) {
                    if (summaryScreenFieldsObjectKey != null) {
                        val summaryScreenSize = summaryScreenFieldsObjectKey.size
                        for (summaryScreenFieldKeyIndex in 0 until summaryScreenSize) {
                            val summaryScreenFieldKey = summaryScreenFieldsObjectKey[summaryScreenFieldKeyIndex]
                            // An absent key adds no record value. A key that is present but JSON
                            // null still adds one with an empty value, unlike full mode, which
                            // drops null keys.
                            if (crmObject.has(summaryScreenFieldKey)) {
                                var fieldValue = ""
                                if (crmObject.isNull(summaryScreenFieldKey) == false) {
                                    val value = crmObject.get(summaryScreenFieldKey)
                                    // Nested objects show their "name" member, or empty text when
                                    // there is none. Arrays always show empty text.
                                    if (value is JSONObject) {
                                        if (value.has("name")) {
                                            fieldValue = value.getString("name")
                                        }
                                    } else if (value is JSONArray) {
                                        //Nothing
                                    } else {
                                        fieldValue = crmObject.getString(summaryScreenFieldKey)
                                    }

                                }
                                // Each value is wrapped as a single-line text field named by the
                                // JSON key, with underscores removed for the third argument, e.g.
                                // "Email_Opt_Out" becomes "EmailOptOut".
                                textRecordValue = TextRecordValue(
                                    ZCField(summaryScreenFieldKey, ZCFieldType.SINGLE_LINE, summaryScreenFieldKey.replace("_", "")), fieldValue
                                )
                                dsTextRecordValueVec.add(textRecordValue)
                            }
                        }
                    }
                } else {
                    // Full mode adds record values in whatever order the JSONObject key iterator
                    // yields them.
                    val keysIterator = crmObject.keys()
                    var currentKey: String
                    while (keysIterator.hasNext()) {
                        currentKey = keysIterator.next()
                        // Keys starting with "$" and the "id" key are excluded. In both calls here
                        // "id" is the choice id key, so it is not repeated as a record value.
                        if (currentKey != null && currentKey.startsWith("$") == false && currentKey != "id") {
                            val fieldValue = crmObject.get(currentKey)
                            // JSON null values are dropped entirely in full mode, so such a key
                            // yields no record value at all.
                            if (crmObject.isNull(currentKey) == false) {
                                var value = ""
                                // Object and array values follow the same rules as in limit mode:
                                // the object's "name" member or empty text.
                                if (fieldValue is JSONObject) {
                                    if (fieldValue.has("name")) {
                                        value = fieldValue.getString("name")
                                    }
                                } else if (fieldValue is JSONArray) {
                                    //Nothing
                                } else if (currentKey == "Created_Time" || currentKey == "Modified_Time" || currentKey == "Last_Activity_Time") {
                                    val oldDateStr = crmObject.getString(currentKey)
                                    try {
                                        // The input pattern expects a 'T' separator and a numeric
                                        // zone offset. The output drops the 'T' and the offset and
                                        // is rendered in the formatter's default (device) time
                                        // zone, so the clock time can shift from the value sent.
                                        // New formatters are built per value because
                                        // SimpleDateFormat keeps mutable state.
                                        val sdfIn = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
                                        val sdfOut = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                                        value = sdfOut.format(sdfIn.parse(oldDateStr))
                                    } catch (e: ParseException) {
                                        e.printStackTrace()
                                        value = oldDateStr
                                    } catch (e: IllegalArgumentException) {
                                        e.printStackTrace()
                                        value = oldDateStr
                                    }

                                } else {
                                    value = crmObject.getString(currentKey)
                                }
                                textRecordValue = TextRecordValue(
                                    ZCField(currentKey, ZCFieldType.SINGLE_LINE, currentKey.replace("_", "")),
                                    value
                                )
                                dsTextRecordValueVec.add(textRecordValue)
                            }
                        }
                    }
                }

                // The label starts as "" and is only reassigned from getString results, so the
                // non-null assertion cannot fail here. Choices are added in array order.
                zcChoice = ZCChoice(dsTextRecordValueVec, zcChoiceId, zcChoiceId, zcChoiceColumnValues!!)
                zcChoices.add(zcChoice)
            }

        } catch (e: JSONException) {
            // Wrapped with the same message and code as the public entry point, so callers see one
            // error type for any malformed CRM payload.
            e.printStackTrace()
            throw ZCException("Error in parsing CRM module", 5, e.message)
        }

    }
}
