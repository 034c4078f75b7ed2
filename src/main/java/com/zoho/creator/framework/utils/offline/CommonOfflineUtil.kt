/*
 * Turns a field's stored offline string into a typed record value: the field's type picks how the
 * string is parsed, and the parsed parts go to a RecordValueHelper whose result of type R is
 * returned. Choice keys are resolved by getChoiceForKey, which searches the form's field of the
 * same name or, for lookups, the offline lookup store. A multi-choice value that is one unmatched
 * key containing ", " is handed to doChoicesReworkForOldValues. Subform values are record IDs read
 * from the records database, and each subform field is parsed by a recursive call to
 * getRecordValueForOfflineValue.
 */
package com.zoho.creator.framework.utils.offline

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiFileValueModel
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import org.json.JSONException
import org.json.JSONObject

object CommonOfflineUtil {

    /**
     * Each branch assigns localRecordValue once. Null or empty input never reaches the database or
     * lookup calls. It becomes an empty choice list, an empty string, empty name or address parts,
     * or createRecordValueGeneric with null.
     */
    fun <R> getRecordValueForOfflineValue(fieldValue: String?, zcForm: ZCForm, zcField: ZCField, recordValueHelper: RecordValueHelper<*, R>): R {

        // Shadows the parameter so that the URL branch can replace a null with an empty string.
        var fieldValue = fieldValue
        val localRecordValue: R
        if (ZCFieldType.isMultiChoiceField(zcField.type)) {
            val selectedChoiceList: MutableList<ZCChoice> = mutableListOf()
            if (fieldValue != null && fieldValue.isNotEmpty()) {
                // dropLastWhile removes trailing empty pieces, so "a#@zc_comma@#b#@zc_comma@#"
                // gives ["a","b"]. A value made only of the separator gives an empty array, which
                // the next check skips.
                var keys = fieldValue.split("#@zc_comma@#").dropLastWhile { it.isEmpty() }.toTypedArray()
                if (keys.isNotEmpty()) {
                    for (key in keys) {
                        val choice: ZCChoice? = getChoiceForKey(zcForm, key, zcField)
                        if (choice != null) {
                            selectedChoiceList.add(choice)
                        } else {
                            // An unmatched key among several keys is silently skipped. Only a
                            // single unmatched key that contains ", " is re-parsed. For example,
                            // "Red, Blue" with choices Red and Blue adds both choices.
                            if (keys.size == 1 && fieldValue.contains(", ")) {
                                doChoicesReworkForOldValues(0, zcField, selectedChoiceList, fieldValue)
                            }
                        }
                    }
                }
            }
            localRecordValue = recordValueHelper.createRecordValue(zcField, selectedChoiceList)
        } else if (ZCFieldType.isSingleChoiceField(zcField.type)) {
            var choice: ZCChoice? = null
            if (fieldValue != null && fieldValue.isNotEmpty()) {
                val key = fieldValue
                // For lookup fields getChoiceForKey parses the key with Long.parseLong, so a
                // lookup key must be numeric or the call throws NumberFormatException.
                choice = getChoiceForKey(zcForm, key, zcField)
                if (choice == null && zcField.type == ZCFieldType.EXTERNAL_FIELD) {
                    // An external field stores "key#split#value" when its key is not among the
                    // known choices. A choice is built only when both parts are present.
                    val choiceQueryStrings = fieldValue.split("#split#").dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (choiceQueryStrings.size >= 2) {
                        choice = ZCChoice(choiceQueryStrings[0], choiceQueryStrings[1])
                    }
                }
            }
            // The raw stored string is passed together with the resolved choice, even when no
            // choice was found.
            localRecordValue = recordValueHelper.createRecordValue(zcField, fieldValue, choice)
        } else if (zcField.type == ZCFieldType.URL) {
            if (fieldValue == null) {
                fieldValue = ""
            }
            // The one stored string is passed for all three values, so a null becomes three empty
            // strings.
            localRecordValue = recordValueHelper.createRecordValue(zcField, fieldValue, fieldValue, fieldValue)
        } else if (zcField.type == ZCFieldType.SUB_FORM) {
            // Keys are row positions as strings ("0", "1", ...), kept in insertion order. Each
            // maps to that row's comma-joined display values.
            val valuesForIndex = LinkedHashMap<String, String>()
            var fieldDisplayValue = ""
            if (fieldValue != null && fieldValue.isNotEmpty()) {
                // The stored value is a comma-separated list of subform record IDs.
                val recIDs = fieldValue.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()

                if (recIDs.isNotEmpty()) {
                    val subForm = zcField.subForm

                    // Throws if ZOHOCreator.recordDBHelper has not been set before a non-empty
                    // subform value is parsed.
                    var recordDBHelper: ZCRecordsDBHelper = ZOHOCreator.recordDBHelper!!

                    var totalValuesSize = 0
                    for (i in recIDs.indices) {
                        var recID = recIDs[i]

                        // The table name is built from the app link name, owner, form link name
                        // and subform link name. zcField.subForm must be non-null here.
                        var valuesMap = recordDBHelper.readValueFromTableWithRecId(
                                "zc_${zcForm.appLinkName}_${zcForm.appOwner}_" +
                                        "${zcForm.componentLinkName}_${subForm!!.componentLinkName}", recID)

                        var singleRowDisplayValue: String? = ""
                        var rowValueSize = 0
                        // fieldDisplayValue gathers the raw non-empty values. The first value of a
                        // row is prefixed with "\n " unless it is the first row, and later values
                        // are joined with ", ". For example, rows (A, B) and (C) give "A, B\n C".
                        for (subFormField in subForm.fields) {
                            var subFormFieldValue = valuesMap[subFormField.fieldName]
                            var subFormFieldDisplayValue: String?
                            if (subFormFieldValue == null) {
                                subFormFieldValue = ""
                            }
                            if (subFormFieldValue.isNotEmpty()) {
                                rowValueSize++
                                if (rowValueSize > 1) {
                                    fieldDisplayValue += ", $subFormFieldValue"
                                } else {
                                    if (totalValuesSize > 0) {
                                        fieldDisplayValue += "\n $subFormFieldValue"
                                    } else {
                                        fieldDisplayValue += subFormFieldValue
                                    }
                                }
                            }
                            // Each subform field is parsed by a recursive call that passes the
                            // subform as the form. Its display value comes from the helper, even
                            // when the raw value is empty.
                            subFormFieldDisplayValue = recordValueHelper.getDisplayValue(subFormField, getRecordValueForOfflineValue(subFormFieldValue, subForm, subFormField, recordValueHelper))
                            // While the row text is still empty, a display value replaces it
                            // instead of being appended, so no leading comma appears.
                            if (!singleRowDisplayValue.isNullOrEmpty()) {
                                singleRowDisplayValue += "," + subFormFieldDisplayValue
                            } else {
                                singleRowDisplayValue = subFormFieldDisplayValue
                            }
                        }
                        // orEmpty is needed because getDisplayValue may return null, which would
                        // leave the row text null.
                        valuesForIndex[totalValuesSize.toString()] = singleRowDisplayValue.orEmpty()
                        // The row counter goes up for every record ID, including rows with no
                        // values. This decides whether the next row's first value gets the newline
                        // prefix.
                        totalValuesSize = totalValuesSize + 1
                    }
                }
            }
            localRecordValue = recordValueHelper.createRecordValue(zcField, fieldValue.orEmpty(), valuesForIndex, fieldDisplayValue)
        } else if (zcField.type != ZCFieldType.IMAGE && zcField.type != ZCFieldType.SIGNATURE) {
            if (zcField.type == ZCFieldType.AUDIO || zcField.type == ZCFieldType.VIDEO || zcField.type == ZCFieldType.FILE_UPLOAD) {
                var fileNameAndPath: Array<String>
                // The expected form is two parts split on "@zcfp@". The first part is passed as
                // both the second and fourth arguments. A value like "p@zcfp@" loses its empty
                // tail to dropLastWhile, leaves one part and gives the generic null value.
                if (fieldValue != null && fieldValue.contains("@zcfp@")) {
                    fileNameAndPath = fieldValue.split("@zcfp@").dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (fileNameAndPath.size == 2) {
                        if (fileNameAndPath[0].isNotEmpty()) {
                            localRecordValue = recordValueHelper.createRecordValueForFile(zcField, fileNameAndPath[0], fileNameAndPath[1], fileNameAndPath[0])
                        } else {
                            localRecordValue = recordValueHelper.createRecordValueGeneric(zcField, null)
                        }
                    } else {
                        localRecordValue = recordValueHelper.createRecordValueGeneric(zcField, null)
                    }
                } else {
                    localRecordValue = recordValueHelper.createRecordValueGeneric(zcField, null)
                }
            } else if (ZCFieldType.isMediaFieldMultiFile(zcField.type)) {
                var multiFileValueModelList: ArrayList<MultiFileValueModel> = ArrayList<MultiFileValueModel>()
                if (fieldValue != null && fieldValue.contains("@zcfp@")) {
                    // Entries are split without dropLastWhile, so empty pieces are kept. An entry
                    // with no "@zcfp@" gives one part and is skipped. An entry is also skipped if
                    // its first part is empty.
                    val fileModels = fieldValue.split("#@zc_comma@#")

                    for (fileModel in fileModels) {
                        var fileModelAttributes = fileModel.split("@zcfp@")
                        if (fileModelAttributes[0].isNotEmpty()) {
                            // Two parts give a path and a name. Four parts give a path, a name, an
                            // annotated image path and annotated JSON, but only when the field is
                            // annotatable. Any other count is dropped.
                            if (fileModelAttributes.size == 2) {
                                var uploadFileModel = MultiFileValueModel(ZOHOCreatorFormUtil.generateUniqueID(), zcField.type)
                                uploadFileModel.filePath = fileModelAttributes[0]
                                uploadFileModel.fileName = fileModelAttributes[1]
                                multiFileValueModelList.add(uploadFileModel)
                            } else if (fileModelAttributes.size == 4 && zcField.isAnnotate) {
                                var uploadFileModel = MultiFileValueModel(ZOHOCreatorFormUtil.generateUniqueID(), zcField.type)
                                uploadFileModel.filePath = fileModelAttributes[0]
                                uploadFileModel.fileName = fileModelAttributes[1]
                                uploadFileModel.annotatedImageFilePath = fileModelAttributes[2]
                                uploadFileModel.annotatedJson = fileModelAttributes[3]
                                multiFileValueModelList.add(uploadFileModel)
                            }
                        }
                    }

                }
                localRecordValue = recordValueHelper.createRecordValueForMultiFile(zcField, multiFileValueModelList)
            } else if (zcField.type == ZCFieldType.NAME) {
                var prefix = ""
                var first = ""
                var last = ""
                var suffix = ""

                if (fieldValue != null && fieldValue.isNotEmpty()) {
                    try {
                        // Missing keys leave their part as an empty string. Malformed JSON makes
                        // the constructor throw before any key is read, so all four parts stay
                        // empty.
                        val valueObj = JSONObject(fieldValue)

                        if (valueObj.has("Prefix")) {
                            prefix = valueObj.getString("Prefix")
                        }

                        if (valueObj.has("First_Name")) {
                            first = valueObj.getString("First_Name")
                        }

                        if (valueObj.has("Last_Name")) {
                            last = valueObj.getString("Last_Name")
                        }

                        if (valueObj.has("Suffix")) {
                            suffix = valueObj.getString("Suffix")
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
                localRecordValue = recordValueHelper.createRecordValue(zcField, prefix, first, last, suffix)
            } else if (zcField.type == ZCFieldType.ADDRESS) {
                var addressLine1 = ""
                var addressLine2 = ""
                var city = ""
                var state = ""
                var zipCode = ""
                var country = ""
                // A null latitude means the JSON had no LatLong key, and the seven-argument
                // overload is then chosen further down.
                var latitude: String? = null
                var longitude = ""

                if (fieldValue != null && fieldValue.isNotEmpty()) {
                    try {
                        val valueObj = JSONObject(fieldValue)

                        if (valueObj.has("Address_Line_1")) {
                            addressLine1 = valueObj.getString("Address_Line_1")
                        }

                        if (valueObj.has("Address_Line_2")) {
                            addressLine2 = valueObj.getString("Address_Line_2")
                        }

                        if (valueObj.has("City")) {
                            city = valueObj.getString("City")
                        }

                        if (valueObj.has("State")) {
                            state = valueObj.getString("State")
                        }

                        if (valueObj.has("PostalCode")) {
                            zipCode = valueObj.getString("PostalCode")
                        }
                        if (valueObj.has("Country")) {
                            country = valueObj.getString("Country")
                        }
                        if (valueObj.has("LatLong")) {
                            val latLong = valueObj.getString("LatLong")

                            // The combined LatLong text is kept in latitude for now and split
                            // below. For example, "12.9,77.6" becomes latitude "12.9" and
                            // longitude "77.6".
                            latitude = latLong
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

                if (latitude != null) {
                    val latLongArray = latitude.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                    // A trailing comma, as in "12.9,", is dropped by dropLastWhile, which leaves a
                    // single element.
                    if (latLongArray.size >= 2) {
                        latitude = latLongArray[0]
                        longitude = latLongArray[1]
                    } else if (latLongArray.isNotEmpty()) {
                        // When there is no comma, the whole value is the latitude and longitude
                        // stays empty. An empty LatLong string yields an empty array after
                        // dropLastWhile, so latitude stays the empty string.
                        latitude = latLongArray[0]
                    }
                }

                // Any LatLong key, even an empty one, selects the nine-argument overload with
                // latitude and longitude.
                if (latitude != null) {
                    localRecordValue = recordValueHelper.createRecordValue(zcField, addressLine1, addressLine2, city, state, zipCode, country, latitude, longitude)
                } else {
                    localRecordValue = recordValueHelper.createRecordValue(zcField, addressLine1, addressLine2, city, state, zipCode, country)
                }
            } else {
                localRecordValue = recordValueHelper.createRecordValue(zcField, fieldValue.orEmpty())
            }
        } else if (zcField.imageType == 1 || !(fieldValue == null || fieldValue.isEmpty() || fieldValue.contains("/data/"))) {
            localRecordValue = recordValueHelper.createRecordValue(zcField, fieldValue.orEmpty())
        } else if (fieldValue != null && fieldValue.contains("@zcfp@")) {
            val fileNameAndPath = fieldValue.split("@zcfp@").dropLastWhile { it.isEmpty() }.toTypedArray()
            // With three parts, the second and third are passed. For example, "x@zcfp@p@zcfp@n"
            // passes "p" and "n". An empty second part gives the generic null value.
            if (fileNameAndPath.size == 3) {
                if (fileNameAndPath[1].isNotEmpty()) {
                    localRecordValue = recordValueHelper.createRecordValueForFile(zcField, fileNameAndPath[1], fileNameAndPath[2])
                } else {
                    localRecordValue = recordValueHelper.createRecordValueGeneric(zcField, null)
                }
            } else if (fileNameAndPath.size == 4 && zcField.isAnnotate) {
                if (fileNameAndPath[1].isNotEmpty()) {
                    localRecordValue = recordValueHelper.createRecordValueForImage(zcField, fileNameAndPath[1], fileNameAndPath[2], fileNameAndPath[3])
                } else {
                    localRecordValue = recordValueHelper.createRecordValueGeneric(zcField, null)
                }
            } else {
                localRecordValue = recordValueHelper.createRecordValueGeneric(zcField, null)
            }
        } else {
            // A null or empty image or signature value with imageType other than 1 ends here.
            localRecordValue = recordValueHelper.createRecordValueGeneric(zcField, null)
        }
        return localRecordValue
    }

    /**
     * Scans the form's fields for a choice field with the same field name as zcField. It stops at
     * the first one that resolves a choice and returns null if none does. Its recordValueNew must
     * be a ChoiceRecordValue, or the cast throws.
     */
    private fun getChoiceForKey(zcForm: ZCForm, key: String, zcField: ZCField): ZCChoice? {
        var choice: ZCChoice? = null
        for (alField in zcForm.fields) {
            if (ZCFieldType.isChoiceField(alField.type) && alField.fieldName == zcField.fieldName) {
                var choiceRecordValue: ChoiceRecordValue<*> =
                        alField.recordValueNew as ChoiceRecordValue<*>

                if (!alField.isLookup) {
                    for (loopChoice in choiceRecordValue.choices) {
                        // && binds tighter than ||. A match is either an exact key match, or a
                        // stored key that contains both this choice's key and allowOtherChoiceKey.
                        if (loopChoice.key == key || key.contains(loopChoice.key!!) && key.contains(ChoiceRecordValue.allowOtherChoiceKey)) {
                            choice = loopChoice
                            break
                        }
                    }
                } else {
                    // When the lookup field already holds choices, an empty list is passed to
                    // addChoices and both loading flags are reset to false.
                    if (choiceRecordValue.choices.size > 0) {
                        choiceRecordValue.addChoices(ArrayList<ZCChoice>())
                        choiceRecordValue.isLookupLoadingStarted = false
                        choiceRecordValue.isLastReachedForChoices = false
                    }

                    if (alField.isSubformField) {
                        // A lookup inside a subform is read against the subform's base form. Both
                        // baseSubFormField and its baseForm must be non-null.
                        choice = ZCOfflineUtil.readValueFromOfflineLookupByID(zcForm.baseSubFormField!!.baseForm!!, alField, zcForm.appLinkName, java.lang.Long.parseLong(key))
                    } else {
                        choice = ZCOfflineUtil.readValueFromOfflineLookupByID(zcForm, alField, zcForm.appLinkName, java.lang.Long.parseLong(key))
                    }

                    // A lookup ID that is not found offline still yields a choice, with the ID as
                    // both key and value. So the lookup path always ends the field scan.
                    if (choice == null) {
                        choice = ZCChoice(key, key)
                    }
                }


                if (choice != null) {
                    break
                }

            }
        }
        return choice
    }

    // Splits an old ", "-joined value into choices by matching choice keys from the start of the value
    private fun doChoicesReworkForOldValues(startIndex: Int, zcField: ZCField, selectedChoiceList: MutableList<ZCChoice>, fieldValue: String) {
        var fieldValue = fieldValue
        var doLoop = true
        var startIndex1 = startIndex

        // The choices come from zcField's own record value, not from the form's field that
        // getChoiceForKey searches.
        val choiceRecordValue: ChoiceRecordValue<*> = zcField.recordValueNew as ChoiceRecordValue<*>

        val choiceList: List<ZCChoice> = choiceRecordValue.choices

        var choice: ZCChoice
        var i = startIndex
        // Choices are tried in list order against the start of the remaining value, so the first
        // choice in the list whose key is a prefix wins.
        while (i < choiceList.size) {
            choice = choiceList[i]
            if (fieldValue.startsWith(choice.key!!)) {
                startIndex1 = i + 1
                selectedChoiceList.add(choice)
                doLoop = false

                // startsWith has just matched, so this index is 0. The cut skips the key plus the
                // two characters of ", ". For example, "Red, Blue" with Red matched leaves "Blue",
                // and the scan restarts at choice 0.
                val nextKeyFirstCharIndex = fieldValue.indexOf(choice.key!!)
                if (nextKeyFirstCharIndex != -1 && nextKeyFirstCharIndex + choice.key!!.length + 2 < fieldValue.length) {
                    fieldValue = fieldValue.substring(nextKeyFirstCharIndex + choice.key!!.length + 2)
                    i = 0
                    continue
                }
                // The loop ends when the cut would leave nothing, as when "Blue" is the whole
                // remaining value. doLoop is then false, so no recursion follows.
                break
            }
            // doLoop ends true only when the last choice checked did not match. This marks the
            // remaining prefix as an unknown key.
            doLoop = true

            ++i
        }

        if (doLoop) {
            // The unknown leading key is skipped up to the next ", ". For example, "Old, Red" with
            // only Red as a choice leaves "Red", which the recursive call then adds.
            val nextKeyFirstCharIndex = fieldValue.indexOf(", ")
            if (nextKeyFirstCharIndex != -1 && nextKeyFirstCharIndex + 2 < fieldValue.length) {
                fieldValue = fieldValue.substring(nextKeyFirstCharIndex + 2)

                // The recursion only happens after the value has become strictly shorter, so it
                // always ends. It restarts from the first choice, since the remaining keys can
                // come in any order relative to the choice list.
                doChoicesReworkForOldValues(0, zcField, selectedChoiceList, fieldValue)
            }
        }
    }
}
