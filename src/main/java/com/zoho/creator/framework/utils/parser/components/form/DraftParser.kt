/*
 * Applies saved form drafts returned by the server to a ZCForm's in-memory fields, and builds
 * summary rows for listing drafts. parseSingleDraft checks the response code, then walks the
 * "draft" object's keys. For each key that names a form field it calls parseDraftValue, which
 * rebuilds a subform's rows or passes the JSON to parseAndSetDraftValue. That method dispatches on
 * field type and writes the value and flags into the field's record value. No state is kept here;
 * every result is written in place onto the passed ZCField and record value objects.
 * JSONExceptions are mostly printed and swallowed, so a malformed draft can leave some fields
 * updated and others untouched.
 */
package com.zoho.creator.framework.utils.parser.components.form

import android.text.Html

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.model.components.form.DraftForPreview
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCFieldType.Companion.isChoiceField
import com.zoho.creator.framework.model.components.form.ZCFieldType.Companion.isMediaFieldMultiFile
import com.zoho.creator.framework.model.components.form.ZCFieldType.Companion.isMediaFieldSingleFile
import com.zoho.creator.framework.model.components.form.ZCFieldType.Companion.isMultiChoiceField
import com.zoho.creator.framework.model.components.form.ZCFieldType.Companion.isSingleChoiceField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.ARRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.MultiFileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.UrlRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.AddressRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.NameRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.PhoneNumberRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.AddressFieldValues
import com.zoho.creator.framework.model.components.form.recordValueModels.FileFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiChoiceFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel
import com.zoho.creator.framework.model.components.form.recordValueModels.NameFieldValues
import com.zoho.creator.framework.model.components.form.recordValueModels.PhoneNumberFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.SingleChoiceFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.TextFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.UrlFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no fields of its own, so all methods depend only on their arguments and the objects they
 * mutate.
 */
object DraftParser {
    /**
     * Mutates zcForm in place and returns nothing. Only ZCException escapes; a JSON syntax error
     * is printed and swallowed. An error partway through leaves fields set before it in place and
     * skips the final mapIDtoCrmField call.
     */
    @Throws(ZCException::class)
    suspend fun parseSingleDraft(response: String, zcForm: ZCForm) {
        try {
            val responseJson = JSONObject(response)
            // optInt yields 0 when "code" is absent, so a response without a code is also reported
            // as an error.
            val code = responseJson.optInt("code")
            if (code != 3000) {
                // Message precedence is "description", then "message", then the localized fallback
                // string.
                var errorMsg =
                        ZOHOCreator.getResourceString().getString("an_error_has_occured")
                if (responseJson.has("description")) {
                    errorMsg = responseJson.optString("description")
                } else if (responseJson.has("message")) {
                    errorMsg = responseJson.optString("message")
                }
                // Thrown inside the try, but only JSONException is caught, so this reaches the
                // caller with the server code in its detail text.
                throw ZCException(
                        errorMsg,
                        5,
                        "Error code: $code"
                )
            }
            // A response without a "draft" object applies nothing and also skips mapIDtoCrmField.
            val draftObject = responseJson.optJSONObject("draft") ?: return
            val fieldNamesItr = draftObject.keys()
            while (fieldNamesItr.hasNext()) {
                val fieldName = fieldNamesItr.next()
                // getJSONObject throws if a field's value is not an object, which ends the loop
                // through the outer catch and leaves the remaining keys unapplied.
                val fieldObj = draftObject.getJSONObject(fieldName)
                // Draft keys with no matching field in the form are ignored.
                val zcFieldType = zcForm.getField(fieldName) ?: continue
                parseDraftValue(fieldObj, zcFieldType)
            }
            // Runs once after every draft field has been applied, so it sees the final values of
            // the whole form.
            FormParser.mapIDtoCrmField(zcForm)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Non-subform fields are parsed straight into the field's own recordValueNew, which must be
     * non-null. Subform fields get their hidden and disabled flags and a freshly rebuilt list of
     * row entries.
     */
    @Throws(ZCException::class)
    private suspend fun parseDraftValue(fieldObj: JSONObject, zcField: ZCField) {
        try {
            // Enum constants are singletons, so the identity check matches the SUB_FORM type
            // exactly.
            if (zcField.type !== ZCFieldType.SUB_FORM) {
                val recordValue = zcField.recordValueNew!!
                parseAndSetDraftValue(fieldObj, recordValue)
                return
            }
            val subFormEntries = ArrayList<ZCRecordForm>()
            val subField = zcField.subForm
            val displayedSubFormFields = subField!!.fields
            // is_hidden defaults to false when absent, but is_disabled is written only when
            // present, so a missing key keeps the previous disabled state.
            zcField.isHidden = fieldObj.optBoolean("is_hidden")
            if (fieldObj.has("is_disabled")) {
                zcField.isDisabled = fieldObj.optBoolean("is_disabled")
            }
            // With no "rows" array, subFormEntries stays empty, and the clear below still runs, so
            // the subform ends up with no rows.
            val rows = fieldObj.optJSONArray("rows")
            if (rows != null) {
                for (rowIndex in 0 until rows.length()) {
                    val row = rows.optJSONObject(rowIndex)
                    val fieldValues = ArrayList<ZCRecordValueNew<*>>()
                    val itr = row.keys()
                    while (itr.hasNext()) {
                        val key = itr.next()
                        // Non-object cells are skipped. Each matched cell is parsed into the value
                        // returned by newRecordValue, not into the subform field's own
                        // recordValueNew.
                        val subObj = row.optJSONObject(key)
                        if (subObj != null) {
                            val subFormField = zcField.subForm!!.getField(key)
                            if (subFormField != null) {
                                val srcRecordValue = subFormField.recordValueNew
                                val recordValue = srcRecordValue!!.newRecordValue
                                parseAndSetDraftValue(subObj, recordValue)
                                fieldValues.add(recordValue)
                            }
                        }
                    }
                    // Rebuilds the row in the subform's field order, so every displayed field gets
                    // exactly one value. Example: fields [A, B, C] and a row holding C and A give
                    // [A parsed, B from newRecordValue, C parsed]. Parsed cells whose name matches
                    // none of the fields are dropped here.
                    val parsedRowRecordValues =
                            java.util.ArrayList<ZCRecordValueNew<*>>()
                    for (subFieldIndex in displayedSubFormFields.indices) {
                        val parsedField =
                                fieldValues.firstOrNull {
                                    it.getField().getFieldName() ==
                                            displayedSubFormFields[subFieldIndex].fieldName
                                }
                        if (parsedField == null) {
                            val originalRecordValue =
                                    displayedSubFormFields[subFieldIndex].recordValueNew
                            parsedRowRecordValues.add(originalRecordValue!!.newRecordValue)
                        } else {
                            var updatedField = parsedField
                            // For external fields outside the users module, a sibling cell named
                            // after the field plus "_ID" is looked up. For example, "Account"
                            // pairs with "Account_ID". When found, the two are merged by
                            // FormParser.mapIDtoCrmField.
                            if (updatedField.field.type == ZCFieldType.EXTERNAL_FIELD &&
                                            !updatedField.field.moduleType.equals(
                                                    "users",
                                                    ignoreCase = true
                                            )
                            ) {
                                val crmField: ZCRecordValueNew<*>? =
                                        fieldValues.firstOrNull {
                                            it.getField().getFieldName() ==
                                                    updatedField!!.field.fieldName + "_ID"
                                        }
                                if (crmField != null) {
                                    // The casts require the external cell to be a
                                    // SingleChoiceRecordValue and its "_ID" sibling to be a
                                    // TextRecordValue.
                                    updatedField =
                                            FormParser.mapIDtoCrmField(
                                                    updatedField.field,
                                                    updatedField as SingleChoiceRecordValue,
                                                    crmField as TextRecordValue
                                            )
                                }
                            }
                            parsedRowRecordValues.add(updatedField as ZCRecordValueNew<out Any?>)
                        }
                    }
                    // Rows restored from a draft carry the id "-1" rather than a saved record id.
                    val id = "-1"
                    subFormEntries.add(ZCRecordForm(id, parsedRowRecordValues))
                }
            }
            // Existing entries are removed first, so the subform shows only the draft's rows
            // afterwards.
            zcField.removeAllSubFormEntries()
            for (i in subFormEntries.indices) {
                zcField.addSubFormEntry(subFormEntries[i])
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Branch order matters: choice types are tested first, then specific types, and the
     * TextRecordValue check last acts as a catch-all by runtime class. After the value is set,
     * hidden and disabled flags go on the row value for subform cells or on the field itself. A
     * JSONException anywhere skips everything after it, including those flags.
     */
    private suspend fun parseAndSetDraftValue(fieldObj: JSONObject, recValue: ZCRecordValueNew<*>) {
        try {
            val field = recValue.getField()
            // currentChoices combines the metadata choices with the draft's modified choices, so a
            // selected key can match either.
            if (isChoiceField(field.type)) {
                val selectedChoices = ArrayList<ZCChoice>()
                var modifiedChoices = ArrayList<ZCChoice>()

                val currentChoices = ArrayList<ZCChoice>()
                currentChoices.addAll(field.getMetaChoices())
                val modifiedChcObj = fieldObj.optJSONArray("modified_choices")
                if (modifiedChcObj != null) {
                    // A modified choice missing "id" or "text" makes parseModifiedChoices throw,
                    // which lands in the outer catch and leaves this value unchanged.
                    modifiedChoices = parseModifiedChoices(modifiedChcObj)
                    currentChoices.addAll(modifiedChoices)
                }

                if (isSingleChoiceField(field.type)) {
                    val singleChcRecVal = recValue as SingleChoiceRecordValue
                    // Resetting first ensures an earlier selection does not survive when the draft
                    // selects nothing.
                    singleChcRecVal.resetValues()
                    var selectedChoice: ZCChoice? = null
                    var otherSelectedValue: String? = null
                    // Lookup, users, integration and external fields store the selection as an
                    // object with an id and a label, sent either as an object or as a JSON string.
                    if (field.isLookup ||
                                    field.type === ZCFieldType.USERS ||
                                    field.type === ZCFieldType.INTEGRATION ||
                                    field.type === ZCFieldType.EXTERNAL_FIELD
                    ) {
                        // Indexing with [] throws JSONException when "field_value" is missing. A
                        // string that is not valid JSON falls back to an empty object, which
                        // yields a choice with empty id and text.
                        val fieldValue = fieldObj["field_value"]
                        var choiceValJsonObj: JSONObject
                        if (fieldValue is String) {
                            try {
                                choiceValJsonObj = JSONObject(fieldValue as String?)
                            } catch (e: JSONException) {
                                choiceValJsonObj = JSONObject()
                            }
                        } else {
                            choiceValJsonObj = fieldValue as JSONObject
                        }
                        // The users module keeps its label under "UserName"; every other module
                        // uses "text".
                        selectedChoice =
                                if (field.moduleType.equals("users", ignoreCase = true))
                                        ZCChoice(
                                                choiceValJsonObj.optString("id"),
                                                choiceValJsonObj.optString("UserName")
                                        )
                                else
                                        ZCChoice(
                                                choiceValJsonObj.optString("id"),
                                                choiceValJsonObj.optString("text")
                                        )
                    } else {
                        // Plain choices store the key. A key not found among current choices is
                        // handled in one of two ways. When other is allowed, the other placeholder
                        // is selected and the raw key is kept as the other value. Otherwise a
                        // choice with the key as both id and text is made and remembered so it is
                        // later added to the choice list. Example: "Blue" with choices [Red,
                        // Green] and no other option gives ZCChoice("Blue", "Blue"). An empty key
                        // leaves nothing selected.
                        val selectedKey = fieldObj.optString("field_value")
                        selectedChoice = getChoiceForKey(selectedKey, currentChoices)

                        if (selectedChoice == null && selectedKey.length > 0) {
                            if (field.isAllowOtherChoice()) { // set other value
                                selectedChoice =
                                        ZCChoice(
                                                ChoiceRecordValue.allowOtherChoiceKey,
                                                ZOHOCreator.getResourceString()
                                                        .getString("other_choice")
                                        )
                                otherSelectedValue = selectedKey
                            } else {
                                selectedChoice = ZCChoice(selectedKey, selectedKey)
                                selectedChoices.add(selectedChoice)
                            }
                        }
                    }
                    if (selectedChoice != null) {
                        val singleChoiceFieldValue = SingleChoiceFieldValue(selectedChoice)
                        singleChcRecVal.initialize(singleChoiceFieldValue)
                    }
                    // Always assigned, so the other value becomes null unless the other-choice
                    // path above ran.
                    singleChcRecVal.otherChoiceValue = otherSelectedValue
                } else if (isMultiChoiceField(field.type)) {
                    val multiChcRecVal = recValue as MultiChoiceRecordValue
                    multiChcRecVal.resetValues()
                    val multiSelectedChoices = ArrayList<ZCChoice>()
                    // Lookup and users multiselect fields store a JSON array string of objects
                    // with "id" and "text". A parse failure is ignored, leaving whatever entries
                    // were read before it.
                    if (field.isLookup || field.type === ZCFieldType.USERS_MULTISELECT) {
                        val selectedValuesJsonStr = fieldObj.optString("field_value")
                        try {
                            val selectedValuesArray = JSONArray(selectedValuesJsonStr)
                            val selectedChcLen = selectedValuesArray.length()
                            for (selectedChcIndex in 0 until selectedChcLen) {
                                val selectedChcObject =
                                        selectedValuesArray.optJSONObject(selectedChcIndex)
                                val choiceId = selectedChcObject.optString("id")
                                val choiceName = selectedChcObject.optString("text")
                                multiSelectedChoices.add(ZCChoice(choiceId, choiceName))
                            }
                        } catch (ignored: JSONException) {}
                    } else {
                        // Plain multi-choice fields store an array of keys. Unknown keys become
                        // new choices, with the key as id and text, and are remembered for the
                        // choice list just like the single-choice case.
                        val selectedValuesJsonStr = fieldObj.optString("field_value")
                        try {
                            val selectedValuesArray = JSONArray(selectedValuesJsonStr)
                            val selectedChcLen = selectedValuesArray.length()
                            for (selectedChcIndex in 0 until selectedChcLen) {
                                val selectedChoiceName =
                                        selectedValuesArray.optString(selectedChcIndex)

                                var selectedChoice =
                                        getChoiceForKey(selectedChoiceName, currentChoices)
                                if (selectedChoice == null) {
                                    selectedChoice = ZCChoice(selectedChoiceName, selectedChoiceName)
                                    selectedChoices.add(selectedChoice)
                                }
                                multiSelectedChoices.add(selectedChoice)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    // Initialized even when the list is empty, so a draft with no selections
                    // clears the field.
                    val milfieldvalue = MultiChoiceFieldValue(multiSelectedChoices)
                    (recValue as MultiChoiceRecordValue).initialize(milfieldvalue)
                }
                // Applies to both single and multi choice. When clear_existing_choices is true,
                // the choice list is also marked as fully loaded and saturated.
                val choiceRecVal = recValue as ChoiceRecordValue<*>
                choiceRecVal.isAllowotherchoice = field.isAllowOtherChoice()
                choiceRecVal.isChoicesCleared = fieldObj.optBoolean("clear_existing_choices")
                choiceRecVal.isLastReachedForChoices = choiceRecVal.isChoicesCleared
                choiceRecVal.isSaturated = choiceRecVal.isChoicesCleared
                choiceRecVal.modifiedChoices = modifiedChoices
                choiceRecVal.optionsDigest = field.getOptionsDigestFromMeta()
                choiceRecVal.isSaturatedInMeta = field.isSaturatedInMeta
                // Builds the list handed to addChoices. Example: not cleared, meta [A, B],
                // modified [C], unknown selected X, other allowed gives [A, B, C, X, Other]. If
                // cleared, it gives [C, X, Other]. Modified choices also go into choicesToAppend
                // only when not cleared.
                var allChoices = ArrayList<ZCChoice>()
                if (!choiceRecVal.isChoicesCleared) {
                    allChoices.addAll(field.getMetaChoices())
                    choiceRecVal.choicesToAppend.addAll(modifiedChoices)
                }
                allChoices.addAll(modifiedChoices)
                allChoices.addAll(selectedChoices)
                // The other placeholder is added only when at least one real choice exists.
                if (allChoices.size > 0 && choiceRecVal.isAllowotherchoice) {
                    allChoices.add(
                            ZCChoice(
                                    ChoiceRecordValue.allowOtherChoiceKey,
                                    ZOHOCreator.getResourceString().getString("other_choice")
                            )
                    )
                }
                // Non-lookup, non-external fields with an empty options digest are treated as
                // having every choice loaded. This overrides the flags set from
                // clear_existing_choices above.
                if (!field.isLookup &&
                        "" ==
                                field.getExternalFieldType() &&
                        choiceRecVal.optionsDigest.isEmpty()
                ) {
                    choiceRecVal.isLastReachedForChoices = true
                    choiceRecVal.isSaturated = true
                    choiceRecVal.isSaturatedInMeta = true
                }
                choiceRecVal.addChoices(allChoices)
            } else if (field.type === ZCFieldType.NAME) {
                val fieldJsonStr = fieldObj.optString("field_value")
                val fieldJson = JSONObject(fieldJsonStr)
                val nameFieldValues = recValue as NameRecordValue
                nameFieldValues.initialize(
                        NameFieldValues(
                                fieldJson.optString(field.getPrefixLabelName()),
                                fieldJson.optString(field.getFirstNameLabelName()),
                                fieldJson.optString(field.getLastNameLabelName()),
                                fieldJson.optString(field.getSuffixLabelName())
                        )
                )
            } else if (field.type === ZCFieldType.ADDRESS) {
                // Same scheme as the name field, with eight parts including latitude and
                // longitude, each looked up by the field's label name.
                val fieldJsonStr = fieldObj.optString("field_value")
                val fieldJson = JSONObject(fieldJsonStr)

                val addrFields = recValue as AddressRecordValue
                addrFields.initialize(
                        AddressFieldValues(
                                fieldJson.optString(field.getAddressLine1LabelName()),
                                fieldJson.optString(field.getAddressLine2LabelName()),
                                fieldJson.optString(field.getDistrictCityLabelName()),
                                fieldJson.optString(field.getStateProvinceLabelName()),
                                fieldJson.optString(field.getPostalCodeLabelName()),
                                fieldJson.optString(field.getCountryLabelName()),
                                fieldJson.optString(field.getLatitudeLabelName()),
                                fieldJson.optString(field.getLongitudeLabelName())
                        )
                )
            } else if (field.type === ZCFieldType.URL) {
                // The link comes from field_value, its display text from "title", and "link_name"
                // is passed alongside as the third value.
                val urlRecVal = recValue as UrlRecordValue
                val link = fieldObj.optString("field_value")
                val linkText = fieldObj.optString("title")
                val linkName = fieldObj.optString("link_name")
                urlRecVal.initialize(UrlFieldValue(link, linkText, linkName))
            } else if (field.type === ZCFieldType.AR_FIELD) {
                // field_value is a JSON string that may hold a "model" object and an "annotation"
                // array. Annotations are attached to the parsed model.
                val valueStr = fieldObj.optString("field_value")
                val arValueJson = JSONObject(valueStr)
                var model: ARModel? = null
                val modelObject = arValueJson.optJSONObject("model")
                if (modelObject != null) {
                    model = ARParser.parseARModel(modelObject)!!
                }
                val annotationArray = arValueJson.optJSONArray("annotation")
                if (annotationArray != null) {
                    model!!.setAnnotations(ARParser.parseARModelAnnotations(annotationArray))
                }
                // For AR fields, modified_choices holds AR sets instead of plain choices.
                // ar_set_type 1 means MARKER_SET; any other or missing value means MARKERLESS_SET.
                var modifiedARSet: ArrayList<ARSet>? = null
                val modifiedChoicesArr = fieldObj.optJSONArray("modified_choices")
                if (modifiedChoicesArr != null) {
                    val modifiedSetList = ArrayList<ARSet>(modifiedChoicesArr.length())
                    var i = 0
                    while (i < modifiedChoicesArr.length()) {
                        val setObj = modifiedChoicesArr[i] as JSONObject
                        val name = setObj.optString("ar_set_name", "")
                        val type: ARSet.Type =
                                if (setObj.optInt("ar_set_type") == 1) ARSet.Type.MARKER_SET
                                else ARSet.Type.MARKERLESS_SET
                        val id = setObj.optString("ar_set_id")
                        val arSet = ARSet(name, type, id)

                        val modelArray = setObj.optJSONArray("ar_models")
                        if (modelArray != null) {
                            // Models that ARParser cannot parse, which return null, are left out
                            // of the set.
                            for (j in 0 until modelArray.length()) {
                                val arModel: ARModel? =
                                        ARParser.parseARModel(modelArray[j] as JSONObject)
                                if (arModel != null) {
                                    arSet.models.add(arModel)
                                }
                            }
                        }
                        modifiedSetList.add(arSet)
                        i++
                    }
                    modifiedARSet = modifiedSetList
                }
                val arRecVal = recValue as ARRecordValue
                // Reset precedes initialize, so a draft without a model leaves the field holding a
                // null model.
                arRecVal.resetValues()

                arRecVal.initialize(model)

                val choicesToClear = fieldObj.optBoolean("clear_existing_choices")
                arRecVal.isChoicesCleared = choicesToClear

                // Modified sets are both stored on the value and appended to its sets. Without
                // modified_choices nothing is appended.
                if (modifiedARSet != null) {
                    (recValue as ARRecordValue).modifieldARSets = modifiedARSet
                    arRecVal.appendARSets(modifiedARSet)
                }
            } else if (isMediaFieldMultiFile(field.type)) {
                // Existing files are cleared first, so only the draft's files remain.
                val mediaRecVal = recValue as MultiFileRecordValue
                mediaRecVal.clearValues()
                val fieldValueStr = fieldObj.optString("field_value")
                try {
                    // Multi-file values are read as an array whose entries are objects with
                    // "docName" or "doc_name", or plain file IDs.
                    val fieldArray = JSONArray(fieldValueStr)
                    val fileArrayLen = fieldArray.length()
                    for (fileObjIndex in 0 until fileArrayLen) {
                        // Non-object entries are taken as file IDs. Objects give a file name from
                        // "docName", or else "doc_name", and objects with neither key are skipped.
                        // Every added file gets its own ID from generateUniqueID.
                        val fileObj = fieldArray.optJSONObject(fileObjIndex)
                        if (fileObj == null) {
                            val fileId = fieldArray.optString(fileObjIndex)
                            (recValue as MultiFileRecordValue).addFileValue(
                                    MultiFileValueModel(ZOHOCreatorFormUtil.generateUniqueID(), field.type).apply {
                                        fileValueID = fileId
                                    }
                            )
                            continue
                        }
                        if (fileObj.has("docName")) {
                            val docName = fileObj.optString("docName")
                            (recValue as MultiFileRecordValue).addFileValue(
                                    MultiFileValueModel(ZOHOCreatorFormUtil.generateUniqueID(), field.type).apply {
                                        fileValueString = docName
                                    }
                            )
                        } else if (fileObj.has("doc_name")) {
                            val docName = fileObj.optString("doc_name")
                            (recValue as MultiFileRecordValue).addFileValue(
                                    MultiFileValueModel(ZOHOCreatorFormUtil.generateUniqueID(), field.type).apply {
                                        fileValueString = docName
                                    }
                            )
                        }
                    }
                } catch (e: JSONException) {
                    try {
                        val fieldArray = JSONArray(fieldValueStr)
                        val fileArrayLen = fieldArray.length()
                        for (fileObjIndex in 0 until fileArrayLen) {
                            val fileId = fieldArray.optString(fileObjIndex)
                            (recValue as MultiFileRecordValue).addFileValue(
                                    MultiFileValueModel(ZOHOCreatorFormUtil.generateUniqueID(), field.type).apply {
                                        fileValueID = fileId
                                    }
                            )
                        }
                    } catch (e1: JSONException) {
                        e1.printStackTrace()
                    }
                }
            } else if (isMediaFieldSingleFile(field.type)) {
                // field_value may be a JSON object with "docName", or one whose "0" key holds an
                // array with the file object first. Example: {"0":[{"docName":"a.png"}]} gives
                // "a.png". Anything unparseable is used as the file name itself, with no JSON
                // kept.
                var draftValJsonObj: JSONObject? = null
                var fileName: String
                var fileId: String? = null
                try {
                    val fieldValue = fieldObj.optString("field_value")
                    draftValJsonObj = JSONObject(fieldValue)
                    fileName = if (draftValJsonObj.has("docName")) {
                        draftValJsonObj.optString("docName")
                    } else {
                        val fileDataArray = draftValJsonObj.getJSONArray("0") as JSONArray
                        val jobj = fileDataArray.getJSONObject(0) as JSONObject
                        jobj.optString("docName")
                    }
                } catch (e: JSONException) {
                    draftValJsonObj = null
                    fileName = fieldObj.optString("field_value")
                }
                // An image_type of 2 means the value identifies a file, so it is stored as the
                // file ID. Otherwise it is stored as the file name.
                val imageType = fieldObj.optString("image_type")
                val mediaFileRecVal = recValue as FileRecordValue
                mediaFileRecVal.clearValue()
                if (imageType.length > 0 && imageType.length > 0 && imageType.toInt() == 2) {
                    fileId = fileName
                    (recValue as FileRecordValue).initialize(FileFieldValue().apply {
                        fileValueId = fileId
                    })
                } else {
                    (recValue as FileRecordValue).initialize(FileFieldValue().apply {
                        fileValueString = fileName
                    })
                }
                // Marks the file as coming from a draft and keeps the parsed JSON, which is null
                // when field_value was a plain string.
                recValue.isFileFromDraft = true
                recValue.stratusJSON = draftValJsonObj
            } else if (field.type === ZCFieldType.PHONE_NUMBER) {
                // The dial code is left empty and the whole stored value becomes the number.
                val phoneNumber = recValue as PhoneNumberRecordValue
                val phoneNumFieldValue = PhoneNumberFieldValue()
                phoneNumFieldValue.dialCode = ""
                phoneNumFieldValue.phoneNumber = fieldObj.optString("field_value")
                phoneNumber.initialize(phoneNumFieldValue)
            } else if (recValue is TextRecordValue) {
                val textRecVal = recValue as TextRecordValue

                val fieldValStr = fieldObj.optString("field_value")
                textRecVal.initialize(TextFieldValue(fieldValStr))
            }
            // Subform cells get their flags on the row's record value, so different rows can
            // differ. Top-level fields get them on the shared field.
            if (field.isSubformField) {
                recValue.isSubformFieldHiddenForRow = fieldObj.optBoolean("is_hidden")
                recValue.isSubformFieldDisabledForRow = fieldObj.optBoolean("is_disabled")
            } else {
                field.isHidden = fieldObj.optBoolean("is_hidden")
                // For SUB_FORM a missing is_disabled keeps the current state; any other field
                // becomes enabled when the key is absent.
                if (field.type === ZCFieldType.SUB_FORM) {
                    if (fieldObj.has("is_disabled")) {
                        field.isDisabled = fieldObj.optBoolean("is_disabled")
                    }
                } else {
                    field.isDisabled = fieldObj.optBoolean("is_disabled")
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Any entry that is not an object, or lacks "id" or "text", throws and fails the whole list.
     * Choices keep the array's order.
     */
    @Throws(JSONException::class)
    private fun parseModifiedChoices(modifiedChoicesArray: JSONArray): java.util.ArrayList<ZCChoice> {
        val modifiedChoices = java.util.ArrayList<ZCChoice>()
        for (i in 0 until modifiedChoicesArray.length()) {
            val chcObj = modifiedChoicesArray.getJSONObject(i)
            if (chcObj != null) {
                val chcId = chcObj.getString("id")
                val chcValue = chcObj.getString("text")
                modifiedChoices.add(ZCChoice(chcId, chcValue))
            }
        }
        return modifiedChoices
    }

    /**
     * Linear scan that returns the first choice whose key equals the given key, so with duplicate
     * keys the earlier one wins. A null list gives null.
     */
    private fun getChoiceForKey(key: String?, choices: List<ZCChoice>?): ZCChoice? {
        if (choices != null) {
            for (choice in choices) {
                if (key == choice.key) {
                    return choice
                }
            }
        }
        return null
    }

    /**
     * Error handling matches parseSingleDraft. On a JSONException the list built so far is
     * returned, so earlier drafts survive a bad later one. Each draft needs "draft_id" as a long
     * and "modified_date".
     */
    @Throws(ZCException::class)
    fun parsePreviewDrafts(response: String, zcForm: ZCForm?): List<DraftForPreview> {
        val drafts = java.util.ArrayList<DraftForPreview>()
        try {
            val responseJson = JSONObject(response)
            val code = responseJson.optInt("code")
            if (code != 3000) {
                var errorMsg =
                        ZOHOCreator.getResourceString().getString("an_error_has_occured")
                if (responseJson.has("description")) {
                    errorMsg = responseJson.optString("description")
                } else if (responseJson.has("message")) {
                    errorMsg = responseJson.optString("message")
                }
                throw ZCException(
                        errorMsg,
                        5,
                        "Error code: $code"
                )
            }
            val draftsArray = responseJson.optJSONArray("drafts")
            if (draftsArray != null) {
                for (i in 0 until draftsArray.length()) {
                    val preview = DraftForPreview()
                    // LinkedHashMap keeps content keys in the order they were read.
                    val mapOfDisplayValues: LinkedHashMap<String, String> =
                            LinkedHashMap()
                    val draftObject = draftsArray.getJSONObject(i)
                    preview.draftID = draftObject.getLong("draft_id")
                    preview.modifiedDate = draftObject.getString("modified_date")
                    val content = draftObject.optJSONArray("content")
                    if (content != null) {
                        for (j in 0 until content.length()) {
                            val contentObject = content.getJSONObject(j)
                            val keysInContentObject = contentObject.keys()
                            while (keysInContentObject.hasNext()) {
                                val key = keysInContentObject.next()
                                // Html.fromHtml turns the stored markup into plain text before any
                                // choice parsing.
                                var value =
                                        Html.fromHtml(contentObject.getString(key))
                                        .toString()
                                var fieldName: String
                                // The field's display name is used when the form knows the key;
                                // otherwise the raw key stands as the label.
                                if (zcForm != null) {
                                    val field = zcForm.getField(key)
                                    fieldName = field?.displayName ?: key
                                    if (field != null && !field.isLookup) {
                                        // A non-lookup multi-choice value is a JSON array of keys,
                                        // each mapped through the field's getChoiceForKey and
                                        // joined with ", ". Example: ["r","g"] may become "Red,
                                        // Green". A value that is not an array keeps its text.
                                        if (isMultiChoiceField(field.type)) {
                                            try {
                                                val mcValues = JSONArray(value)
                                                var mcDisplayValues = ""
                                                for (k in 0 until mcValues.length()) {
                                                    try {
                                                        val selectedValue = mcValues.getString(k)
                                                        val selectedChoice =
                                                                field.getChoiceForKey(selectedValue)
                                                        if (mcDisplayValues.length == 0) {
                                                            mcDisplayValues = selectedChoice
                                                        } else {
                                                            mcDisplayValues += ", $selectedChoice"
                                                        }
                                                    } catch (e: JSONException) {
                                                        // keep the raw value when an entry can't be read
                                                        mcDisplayValues = value
                                                        break
                                                    }
                                                }
                                                value = mcDisplayValues
                                            } catch (e: JSONException) {}
                                        } else if (isSingleChoiceField(field.type)) {
                                            // Single-choice keys are converted through the field's
                                            // own getChoiceForKey.
                                            value = field.getChoiceForKey(value)
                                        }
                                    }
                                } else {
                                    fieldName = key
                                }
                                // Stored as label, separator and value, for example
                                // "Color@zc-sep@Red". A key repeated in a later content object
                                // overwrites the value but keeps its first position.
                                mapOfDisplayValues[key] = "$fieldName@zc-sep@$value"
                            }
                        }
                        // Set only when a "content" array exists; otherwise the preview keeps its
                        // default display values.
                        preview.displayValues = mapOfDisplayValues
                    }
                    drafts.add(preview)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return drafts
    }
}
