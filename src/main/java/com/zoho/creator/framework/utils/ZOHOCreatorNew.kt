/*
 * Turns a form's entered values into rows for offline tables, and builds the request parameters
 * and network calls used for form submission and report record actions. insertIntoOfflineTable
 * walks the form's fields and passes each value to getValuesToInsertIntoOfflineTable. That helper
 * encodes the value as strings by field type, saves image copies under the app's files directory,
 * and for sub-forms writes each row to its own table through a recursive call before the parent
 * row is stored. getRelatedParamsForFormV2 and addBlueprintRelatedParams turn a form's lookup
 * chain, form type and blueprint fields into name/value pairs. The suspend functions get a URL
 * from FormAPI, ReportAPI or ZCURLNew, send it through NetworkUtil and parse the reply with
 * JSONParserNew. The only shared mutable state is lastSubRecId, which is changed only inside the
 * synchronized nextSubRecId.
 */
package com.zoho.creator.framework.utils

import android.graphics.Bitmap

import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.api.ReportAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCPortal
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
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
import com.zoho.creator.framework.model.components.report.ZCBlueprintInfo
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.network.NetworkUtil

import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.NoSuchPaddingException

import org.json.JSONException
import org.json.JSONObject

/**
 * Has no instance members; every helper lives in the companion object and is reached through the
 * class name.
 */
class ZOHOCreatorNew {
    companion object{


        /**
         * Appends the pairs as name=value joined by "&", in list order, with no escaping. A "?" is
         * added only when the URL does not end in "/": "a/b" with x=1,y=2 gives "a/b?x=1&y=2",
         * while "a/b/" gives "a/b/x=1&y=2". A null or empty list leaves only the URL and any "?".
         */
        private fun getURLString(url: String, params: List<BasicNameValuePair>?): String {
            val urlBuilder = StringBuffer(url)
            if(!url.endsWith("/")) {
                urlBuilder.append("?")
            }
            if (params != null) {
                for (i in params.indices) {
                    val current = params[i]
                    urlBuilder.append(current.name).append("=").append(current.value)
                    // Leaves out the separator after the last pair, so the result never ends in
                    // "&".
                    if(i != params.size - 1){
                        urlBuilder.append("&")
                    }
                }
            }
            return urlBuilder.toString()
        }

        /**
         * Holds the last ID handed out by nextSubRecId. It starts at 0 and is shared by every call
         * in the process.
         */
        private var lastSubRecId = 0L

        /**
         * Returns the larger of the current millisecond clock and the last ID plus one, so IDs
         * strictly increase even inside one millisecond. If the clock reads 5000 on two calls,
         * they return 5000 and then 5001; a third call that sees 5001 returns 5002. The read,
         * compare and store run under the companion's lock, so two threads never get the same
         * value.
         */
        @Synchronized
        private fun nextSubRecId(): String {
            lastSubRecId = maxOf(System.currentTimeMillis(), lastSubRecId + 1)
            return lastSubRecId.toString()
        }

        /**
         * Builds one row map for the form and hands it to the record DB helper under recId.
         * Metadata columns such as REC_ID and SYNC_STATUS use plain keys, and field columns use
         * bracketed field names. The returned list holds only recId. Sub-form rows and saved image
         * files are written while the fields are encoded, so they exist before this parent row is
         * inserted.
         */
        internal fun insertIntoOfflineTable(zcForm: ZCForm,action: String,recId: String?,tableName: String,syncStatus: String): List<String> {
            val fields = zcForm.fields
            val singleEntryRecords = HashMap<String, String?>()

            // Prefixing with "" turns the value into a String for the map.
            singleEntryRecords["REC_ID"] = "" + recId
            singleEntryRecords["APP_OWNER"] = zcForm.getAppOwner()
            singleEntryRecords["APP_LINK_NAME"] = zcForm.getAppLinkName()
            singleEntryRecords["ERROR_MES"] = ""
            singleEntryRecords["SYNC_STATUS"] = syncStatus
            // The form type number is stored as its string form.
            singleEntryRecords["FORM_TYPE"] = "" + zcForm.getFormType()
            val ids = ArrayList<String>()
            // recId must be non-null here; the !! throws otherwise, before any field is encoded or
            // written.
            ids.add(recId!!)
            var hiddenFields = ""
            var disabledFields = ""
            // Field order decides the order of names in the hidden and disabled lists built below.
            for (i in fields.indices) {
                val field = fields.get(i)
                val columnValues = getValuesToInsertIntoOfflineTable(field, field.getRecordValueNew(), zcForm, recId)
                for ((key, value) in columnValues) {
                    // Each key from the helper is wrapped in brackets, so field "Email" becomes
                    // column "[Email]", which keeps it distinct from the unbracketed metadata
                    // keys. A field whose helper map is empty adds no column at all.
                    singleEntryRecords["[$key]"] = value

                }
                // A section counts as hidden only when isSectionHiddenCheckForOffline accepts it;
                // any other field counts when isHidden() is true. Names are joined by commas, for
                // example "A,B", and the value is "" when none are hidden.
                if (field.isHidden() && (field.getType() != ZCFieldType.SECTION || ZCField.isSectionHiddenCheckForOffline(field))) {
                    if (hiddenFields.length == 0) {
                        hiddenFields = field.getFieldName()
                    } else {
                        hiddenFields = hiddenFields + "," + field.getFieldName()
                    }
                }
                // Disabled fields are collected the same way, but with no special rule for
                // sections.
                if (field.isDisabled()) {
                    if (disabledFields.length == 0) {
                        disabledFields = field.getFieldName()
                    } else {
                        disabledFields = disabledFields + "," + field.getFieldName()
                    }
                }
            }
            singleEntryRecords["ZC_FORM_HIDDEN_FIELDS"] = hiddenFields
            singleEntryRecords["ZC_FORM_DISABLED_FIELDS"] = disabledFields

            // The geo column is written only when geo location is enabled and a location exists.
            // Its format is "lat,long" with no space, for example "12.5,77.25"; otherwise the row
            // has no such key.
            if (zcForm.isGeoLocationEnabled() && zcForm.getGeoLocation() != null) {
                singleEntryRecords["ZC_GEO_LOCATION"] = zcForm.getGeoLocation()!!.latitude.toString() + "," + zcForm.getGeoLocation()!!.longitude
            }

            // getRecordDBHelper() must return a helper here; the !! throws if it returns null.
            ZOHOCreator.getRecordDBHelper()!!.insertValueIntoTableForOfflineSubmissions(tableName,singleEntryRecords,""+recId)

            return ids
        }

        /**
         * Encodes one field's value as a map keyed by the plain field name; the caller adds the
         * brackets. A null recordValue gives an empty map, so the column is left out. Branches are
         * tried in order and the first match wins. Each cast assumes the record value class fits
         * the field type, and a mismatch throws ClassCastException.
         */
        private fun getValuesToInsertIntoOfflineTable(field : ZCField,recordValue : ZCRecordValueNew<*>?,
                                                      zcForm: ZCForm, recId: String): HashMap<String,String?>{
            val fieldsvalues = java.util.HashMap<String, String?>()

            if (recordValue != null) {
                // Joins the selected choice keys with "#@zc_comma@#" in list order. Keys a, b and
                // c give "a#@zc_comma@#b#@zc_comma@#c". A null or empty list keeps the "" set just
                // above.
                if (ZCFieldType.isMultiChoiceField(field.getType())) {
                    val choiceValues = (recordValue as MultiChoiceRecordValue).choiceValues
                    fieldsvalues[field.getFieldName()] = ""
                    if (choiceValues == null || choiceValues!!.size == 0) {
                    } else {
                        val buffer = StringBuffer()
                        for (j in choiceValues!!.indices) {
                            buffer.append(choiceValues.get(j).key)
                            if (j != choiceValues.size - 1) {
                                buffer.append("#@zc_comma@#")
                            }
                        }
                        fieldsvalues[field.getFieldName()] = buffer.toString()
                    }
                } else if (ZCFieldType.isSingleChoiceField(field.getType())) {
                    // The column starts as "" and stays that way when no choice is set.
                    val singleChoice = recordValue as SingleChoiceRecordValue
                    fieldsvalues.put(field.getFieldName(), "")
                    val choice = singleChoice.choice
                    if (choice != null) {
                        // Fields that are not EXTERNAL_FIELD store just the key. When the key is
                        // the allow-other key, the typed other text is appended straight after it
                        // with no separator. External fields store the key and the value joined by
                        // "#split#".
                        if (field.getType() !== ZCFieldType.EXTERNAL_FIELD) {
                            if (choice!!.key == ChoiceRecordValue.allowOtherChoiceKey) {
                                fieldsvalues[field.getFieldName()] = choice!!.key + singleChoice.otherChoiceValue
                            } else {
                                fieldsvalues[field.getFieldName()] = choice!!.key
                            }
                        } else {
                            fieldsvalues[field.getFieldName()] = choice!!.key + "#split#" + choice!!.value
                        }
                    }
                } else if (ZCFieldType.FILE_UPLOAD == field.getType()) {
                    // Stored as "path@zcfp@name" only when a non-empty file path is present;
                    // otherwise the column is "".
                    val fileRecordValue = recordValue as FileRecordValue
                    if ((fileRecordValue.filePath?.length ?: 0) > 0) {
                        val fileName = fileRecordValue.fileName
                        fieldsvalues[field.getFieldName()] = fileRecordValue.filePath+ "@zcfp@" + fileName
                    } else {
                        fieldsvalues.put(field.getFieldName(), "")
                    }
                } else if (ZCFieldType.IMAGE == field.getType() || ZCFieldType.SIGNATURE == field.getType()) {
                    // Image and signature values may come from a file path, a bitmap held in
                    // fileValue, or a ready string in fileValueString. The checks below decide
                    // which one is stored.
                    val fileRecordValue = recordValue as FileRecordValue
                    var bmp: Bitmap? = null

                    // Loads the bitmap from the path with rotation applied. Any of the four caught
                    // exceptions is printed and leaves bmp null, so the fallback below is used.
                    if ((fileRecordValue.filePath?.length ?: 0) > 0) {
                        try {
                            bmp = ImageUtil.getImageFromPathWithRotation(fileRecordValue.filePath)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        } catch (e: NoSuchAlgorithmException) {
                            e.printStackTrace()
                        } catch (e: NoSuchPaddingException) {
                            e.printStackTrace()
                        } catch (e: InvalidKeyException) {
                            e.printStackTrace()
                        }

                    }
                    if (bmp == null) {
                        // fileValue must hold a Bitmap or null for this cast to succeed.
                        bmp = fileRecordValue.fileValue as Bitmap?
                    }
                    var columnValue = fileRecordValue.fileValueString
                    val imageType  = field.getImageType()
                    // The existing string is stored unchanged when the image type is 1, or when
                    // the string is non-empty and has no "/data/" in it. fileValueString must be
                    // non-null for the !! to pass.
                    if (imageType == 1 || (columnValue!!.length > 0 && !columnValue.contains("/data/"))) {
                        fieldsvalues[field.getFieldName()] = columnValue
                    } else if (fileRecordValue.isFileSelected && imageType != 1 && bmp != null) {

                        if (ZCFieldType.SIGNATURE == field.getType()) {
                            ZOHOCreator.getRecordDBHelper()!!.saveImage(bmp, ZOHOCreator.getFilesDir() + "/" + zcForm.getComponentLinkName() + "_" + field.getFieldName() + "_" + recId, true)
                        } else {
                            ZOHOCreator.getRecordDBHelper()!!.saveImage(bmp, ZOHOCreator.getFilesDir() + "/" + zcForm.getComponentLinkName() + "_" + field.getFieldName() + "_" + recId, false)
                        }

                        var imageName = fileRecordValue.fileName
                        // A missing or empty name falls back to "image<current millis>.jpg".
                        if (imageName == null || imageName == "") {
                            imageName = "image" + System.currentTimeMillis() + ".jpg"
                        }
                        if (field.isAnnotate() && fileRecordValue.annotateJson != null && fileRecordValue.annotateJson!!.length > 0) {
                            fieldsvalues[field.getFieldName()] = "" + imageType + "@zcfp@" + ZOHOCreator.getFilesDir() + "/" + zcForm.getComponentLinkName() + "_" + field.getFieldName() + "_" + recId + "@zcfp@" + imageName + "@zcfp@" + fileRecordValue.annotateJson

                        } else {

                            fieldsvalues[field.getFieldName()] = "" + imageType + "@zcfp@" + ZOHOCreator.getFilesDir() + "/" + zcForm.getComponentLinkName() + "_" + field.getFieldName() + "_" + recId + "@zcfp@" + imageName
                        }
                    } else if (fileRecordValue.fileValueString.length == 0) {
                        fieldsvalues.put(field.getFieldName(), "")
                    }
                } else if (ZCFieldType.isMediaFieldMultiFile(field.getType())) {
                    val multiFileRecordValue = recordValue as MultiFileRecordValue
                    // For image multi-file fields, each file with a path that isInternalStorage
                    // rejects is decoded with rotation, saved as a copy, and its model's filePath
                    // is replaced. Because the record's own models are changed, later reads see
                    // the new path. On any caught exception the original path is kept. filePath
                    // must be non-null for the !! check.
                    if (field.getType() === ZCFieldType.IMAGE_MULTI_FILE) {
                        val value = multiFileRecordValue.value
                        if (value != null) {
                            val fileValues = value.getFileValues()
                            if (fileValues != null) {
                                for (valueModel in fileValues) {
                                    if (valueModel.filePath!!.length > 0) {
                                        if (!ZOHOCreatorFormUtil.isInternalStorage(valueModel.filePath)) {
                                            try {
                                                val bmp = ImageUtil.getImageFromPathWithRotation(valueModel.filePath)
                                                // The copy's name puts the current time in
                                                // milliseconds between the field name and the record
                                                // ID.
                                                val path = ZOHOCreator.getFilesDir() + "/" + zcForm.getComponentLinkName() + "_" + field.getFieldName() + "_" + System.currentTimeMillis() + "_" + recId
                                                val fileName = valueModel.fileName
                                                ZOHOCreator.getRecordDBHelper()!!.saveImage(bmp, path, false)
                                                valueModel.filePath = path
                                                // The name read before saving is written back, so
                                                // only the path changes.
                                                valueModel.fileName=fileName
                                            } catch (e: IOException) {
                                                e.printStackTrace()
                                            } catch (e: NoSuchAlgorithmException) {
                                                e.printStackTrace()
                                            } catch (e: NoSuchPaddingException) {
                                                e.printStackTrace()
                                            } catch (e: InvalidKeyException) {
                                                e.printStackTrace()
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                    // For file-upload multi-file fields, only entries marked as selected images
                    // that carry image metadata are copied. The rotation comes from that metadata,
                    // and there is no internal-storage check here.
                    if (field.getType() === ZCFieldType.FILE_UPLOAD_MULTI_FILE) {
                        val value = multiFileRecordValue.value
                        if (value != null) {
                            val fileValues = value.getFileValues()
                            if (fileValues != null) {
                                for (valueModel in fileValues) {
                                    if (valueModel.filePath!!.length > 0 && valueModel.isImageFileSelected && valueModel.imageMetaData != null) {
                                        try {
                                            val rotation = ImageUtil.getRotationFromImageMetadata(valueModel.imageMetaData!!)
                                            val bmp = ImageUtil.getImageFromPathWithRotation(valueModel.filePath, rotation)
                                            val path = ZOHOCreator.getFilesDir() + "/" + zcForm.getComponentLinkName() + "_" + field.getFieldName() + "_" + System.currentTimeMillis() + "_" + recId
                                            val fileName = valueModel.fileName
                                            ZOHOCreator.getRecordDBHelper()!!.saveImage(bmp, path, false)
                                            valueModel.filePath = path
                                            valueModel.fileName=fileName

                                        } catch (e: IOException) {
                                            e.printStackTrace()
                                        } catch (e: NoSuchAlgorithmException) {
                                            e.printStackTrace()
                                        } catch (e: NoSuchPaddingException) {
                                            e.printStackTrace()
                                        } catch (e: InvalidKeyException) {
                                            e.printStackTrace()
                                        }

                                    }
                                }
                            }
                        }
                    }
                    // Each file with a non-empty path becomes "path@zcfp@name". Annotatable fields
                    // add "@zcfp@annotatedPath@zcfp@annotatedJson" when the JSON is non-empty, and
                    // "#@zc_comma@#" follows every entry, including the last. Files a and b give
                    // "a@zcfp@x#@zc_comma@#b@zcfp@y#@zc_comma@#", and no files give "".
                    val buffer = StringBuffer()
                    val value = multiFileRecordValue.value
                    if (value != null) {
                        val fileValues = value!!.getFileValues()
                        if (fileValues != null) {
                            for (valueModel in fileValues) {
                                if (valueModel.filePath!!.length > 0) {
                                    buffer.append(valueModel.filePath)
                                    buffer.append("@zcfp@")

                                    buffer.append(valueModel.fileName)
                                    if (field.isAnnotate()) {
                                        // Check if annotate json is present. If it is present then the image was annotated.
                                        if (valueModel.annotatedJson!!.length > 0) {
                                            buffer.append("@zcfp@")
                                            buffer.append(valueModel.annotatedImageFilePath)
                                            buffer.append("@zcfp@")
                                            buffer.append(valueModel.annotatedJson)
                                        }
                                    }
                                    buffer.append("#@zc_comma@#")
                                }
                            }
                        }
                    }
                    fieldsvalues[field.getFieldName()] = buffer.toString()
                } else if (field.getType() === ZCFieldType.SUB_FORM) {
                    val subForm = field.getSubForm()
                    val formList = field.addedSubFormEntries
                    val subRecIDs = ArrayList<String>()
                    for (i in formList.indices) {
                        val subFormVal = formList[i]
                        // Every row value must be a ZCRecordValueNew, and each carries its own
                        // field, which the inner loop uses in place of the sub-form field.
                        var rowValues = subFormVal.getValues()
                        val singleEntryRecords = HashMap<String, String?>()
                        // Each row's REC_ID is based on the current time in milliseconds and is
                        // unique per row. The same ID names
                        // the row's saved image files in the recursive call below.
                        val subRecID = nextSubRecId()
                        subRecIDs.add(subRecID)

                        singleEntryRecords["REC_ID"] = "" + subRecID
                        var subFormHiddenFields = ""
                        var subFormDisabledFields = ""
                        for (j in rowValues.indices) {
                            val zcRecValue = (rowValues.get(j) as ZCRecordValueNew<*>)
                            val field = zcRecValue.field
                            // The recursion encodes each row field with the same type rules and
                            // the same bracketed keys as the parent. A sub-form nested in a row
                            // would write its own rows here too. Sub-form rows get only REC_ID,
                            // the field columns and the hidden and disabled lists; they have no
                            // owner, sync, form-type or geo columns.
                            val columnValues = getValuesToInsertIntoOfflineTable(field,zcRecValue,zcForm,subRecID)
                            for ((key, value) in columnValues) {
                                singleEntryRecords["[$key]"] = value
                            }
                            // Hidden and disabled names per row follow the same rules as for the
                            // parent form.
                            if (field.isHidden() && (field.getType() != ZCFieldType.SECTION || ZCField.isSectionHiddenCheckForOffline(field))) {
                                if (subFormHiddenFields.length == 0) {
                                    subFormHiddenFields = field.getFieldName()
                                } else {
                                    subFormHiddenFields = subFormHiddenFields + "," + field.getFieldName()
                                }
                            }
                            if (field.isDisabled()) {
                                if (subFormDisabledFields.length == 0) {
                                    subFormDisabledFields = field.getFieldName()
                                } else {
                                    subFormDisabledFields = subFormDisabledFields + "," + field.getFieldName()
                                }
                            }
                        }
                        singleEntryRecords["ZC_FORM_HIDDEN_FIELDS"] = subFormHiddenFields
                        singleEntryRecords["ZC_FORM_DISABLED_FIELDS"] = subFormDisabledFields

                        // Each sub-form row goes into the sub-form's own offline table
                        ZOHOCreator.getRecordDBHelper()!!.insertValueIntoTableForOfflineSubmissions("zc_" + zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName + "_" + subForm!!.componentLinkName,singleEntryRecords,""+subRecID)

                    }
                    // IDs are joined in row order, with no comma after the last one.
                    val buffer = StringBuffer()
                    for (j in subRecIDs.indices) {
                        buffer.append(subRecIDs.get(j))
                        if (j != subRecIDs.size - 1) {
                            buffer.append(",")
                        }
                    }
                    fieldsvalues.put(field.getFieldName(), buffer.toString())
                } else if (field.getType() == ZCFieldType.URL) {
                    // The URL value is stored exactly as urlValueForSubmit returns it.
                    val textRecordValue = recordValue as UrlRecordValue
                    fieldsvalues[field.getFieldName()] = textRecordValue.urlValueForSubmit
                } else if (ZCFieldType.AUDIO == field.getType()) {
                    // A non-empty path is stored only when the file is marked selected; a path
                    // that is not selected adds no entry. A missing name falls back to
                    // "audio<current millis>.mp3", and the result is "path@zcfp@name". An empty
                    // path gives "".
                    val fileRecordValue = recordValue as FileRecordValue
                    if ((fileRecordValue.filePath?.length ?: 0) > 0) {
                        if (fileRecordValue.isFileSelected) {
                            var audioName = fileRecordValue.fileName
                            if (audioName == null || audioName == "") {
                                audioName = "audio" + System.currentTimeMillis() + ".mp3"
                            }
                            fieldsvalues[field.getFieldName()] = fileRecordValue.filePath+ "@zcfp@" + audioName
                        }
                    } else {
                        fieldsvalues.put(field.getFieldName(), "")
                    }
                } else if (ZCFieldType.VIDEO == field.getType()) {
                    // Works like the audio branch, with a default name of "video<current
                    // millis>.mp4".
                    val fileRecordValue = recordValue as FileRecordValue
                    if ((fileRecordValue.filePath?.length ?: 0) > 0) {
                        if (fileRecordValue.isFileSelected) {
                            var videoName = fileRecordValue.fileName
                            if (videoName == null || videoName == "") {
                                videoName = "video" + System.currentTimeMillis() + ".mp4"
                            }
                            fieldsvalues[field.getFieldName()] = fileRecordValue.filePath+ "@zcfp@" + videoName
                        }
                    } else {
                        fieldsvalues.put(field.getFieldName(), "")
                    }
                } else if (field.getType() === ZCFieldType.NAME) {
                    // Stored as a JSON object with keys Prefix, First_Name, Last_Name and Suffix.
                    // A JSONException is ignored, and whatever keys were already added are kept.
                    val nameValue = recordValue as NameRecordValue
                    val nameJson = JSONObject()
                    try {
                        nameJson.put("Prefix", (recordValue as NameRecordValue).prefix)
                        nameJson.put("First_Name", (recordValue as NameRecordValue).firstName)
                        nameJson.put("Last_Name", (recordValue as NameRecordValue).lastName)
                        nameJson.put("Suffix", (recordValue as NameRecordValue).suffix)
                    } catch (e: JSONException) {
                    }

                    fieldsvalues[field.getFieldName()] = nameJson.toString()
                } else if (field.getType() === ZCFieldType.ADDRESS) {
                    // Stored as a JSON object of address parts. LatLong is added only when
                    // latitude or longitude is non-empty, and is written as "lat, long" with a
                    // space, for example "12.5, 77.25", unlike the geo column of the form row.
                    val addressValue = recordValue as AddressRecordValue
                    val addressJson = JSONObject()
                    try {
                        addressJson.put("Address_Line_1", (recordValue as AddressRecordValue).addressLine1)
                        addressJson.put("Address_Line_2", (recordValue as AddressRecordValue).addressLine2)
                        addressJson.put("City", (recordValue as AddressRecordValue).districtCity)
                        addressJson.put("State", (recordValue as AddressRecordValue).stateProvince)
                        addressJson.put("PostalCode", (recordValue as AddressRecordValue).postalCode)
                        addressJson.put("Country", (recordValue as AddressRecordValue).country)
                        if ((recordValue as AddressRecordValue).latitude.length > 0 || (recordValue as AddressRecordValue).longitude.length > 0) {
                            addressJson.put("LatLong", (recordValue as AddressRecordValue).latitude + ", " + (recordValue as AddressRecordValue).longitude)
                        }

                    } catch (e: JSONException) {
                    }

                    fieldsvalues.put(field.getFieldName(), addressJson.toString())
                } else if (field.getType() === ZCFieldType.PHONE_NUMBER) {
                    // The phone number's fieldValue is stored as it is.
                    val phoneNumberRecordValue = recordValue as PhoneNumberRecordValue
                    fieldsvalues[field.getFieldName()] = phoneNumberRecordValue.fieldValue
                } else if (field.getType() === ZCFieldType.FORMULA || field.getType() === ZCFieldType.NOTES || field.getType() === ZCFieldType.SECTION) {
                    if (recordValue is TextRecordValue) {
                        val textRecordValue = recordValue
                        fieldsvalues[field.getFieldName()] = textRecordValue.fieldValue
                    }
                } else {
                    // Every other field type stores fieldValue when the value is text; other value
                    // classes give an empty map, so no column is written.
                    if (recordValue is TextRecordValue) {
                        val textRecordValue = recordValue
                        fieldsvalues[field.getFieldName()] = textRecordValue.fieldValue
                    }
                }
            }

            return fieldsvalues

        }

        /**
         * Delegates to the form, which builds the dependent field values as request pairs for the
         * given lookup field.
         */
        fun getDependentFieldsOfLookupField(zcForm: ZCForm,baseLookupField: ZCField?):List<BasicNameValuePair>{
            return zcForm.getDependentFieldsValuesAsParams(baseLookupField)
        }

        /**
         * Same as the three-argument version with isSubmit false, so the view and record
         * parameters of form type 3 are included.
         */
        fun getRelatedParamsForFormV2(zcForm: ZCForm,baseLookupField: ZCField?):ArrayList<BasicNameValuePair>{
            return getRelatedParamsForFormV2(zcForm, baseLookupField, false)
        }

        /**
         * Builds the parameters that describe the lookup chain leading to this form and the access
         * context of the form at its end. Without a lookup field, only the form's own type-based
         * parameters are added.
         */
        fun getRelatedParamsForFormV2(zcForm: ZCForm,baseLookupField: ZCField?,isSubmit: Boolean):ArrayList<BasicNameValuePair>{
            val params = ArrayList<BasicNameValuePair>()
            var field: ZCField?
            var baseForm: ZCForm? = zcForm
            if(baseLookupField != null){
                var lookupForm=baseLookupField.baseForm!!
                // When the lookup field's form sits inside a sub-form, childSubformField names the
                // lookup field, and the label, form, app and type come from the sub-form field and
                // its parent form. Otherwise they come from the lookup field's own form, and the
                // app name prefers the environment-qualified link name.
                if(lookupForm.baseSubFormField != null){
                    params.add(BasicNameValuePair("childSubformField",baseLookupField.fieldName))
                    params.add(BasicNameValuePair("childFieldLabelName",baseLookupField.baseForm!!.baseSubFormField!!.fieldName))
                    params.add(BasicNameValuePair("childFormLinkName",baseLookupField.baseForm!!.baseSubFormField!!.baseForm!!.componentLinkName))
                    params.add(BasicNameValuePair("childAppLinkName",baseLookupField.baseForm!!.baseSubFormField!!.baseForm!!.appLinkName))
                    params.add(BasicNameValuePair("childFormAccessType",baseLookupField.baseForm!!.baseSubFormField!!.baseForm!!.formType.toString()))
                }else{
                    params.add(BasicNameValuePair("childFieldLabelName",baseLookupField.fieldName))
                    params.add(BasicNameValuePair("childFormLinkName",baseLookupField.baseForm!!.componentLinkName))
                    params.add(BasicNameValuePair("childAppLinkName",baseLookupField.baseForm!!.zcApp.appLinkNameWithEnvironment?:baseLookupField.baseForm!!.zcApp.appLinkName))
                    params.add(BasicNameValuePair("childFormAccessType",baseLookupField.baseForm!!.formType.toString()))
                }
                var list=ArrayList<ArrayList<String>>()
                field=baseLookupField
                // Walking the lookup chain leaves baseForm at the form of the last lookup field
                while (field!=null){
                    var paramsList=ArrayList<String>()
                    lookupForm=field.baseForm!!
                    baseForm=lookupForm
                    paramsList.add((lookupForm.zcApp.appLinkNameWithEnvironment?:lookupForm.zcApp.appLinkName)!!)
                    if(lookupForm.baseSubFormField != null){
                        paramsList.add(lookupForm.baseSubFormField!!.fieldName)
                        paramsList.add(lookupForm.baseSubFormField!!.baseForm!!.componentLinkName)
                    }else{
                        paramsList.add(field!!.fieldName)
                        paramsList.add(field!!.baseForm!!.componentLinkName)
                    }
                    paramsList.add(field!!.fieldName)
                    list.add(paramsList)
                    field=lookupForm.baseLookupField
                }
                // The list always has at least one entry here, since the loop runs at least once
                // for a non-null field. Suffixes count down, so the nearest lookup gets the
                // highest number: with two levels, list[0] uses _2 and list[1] uses _1. The label
                // comes from index 1 and the form from index 2.
                if(list.size > 0) {
                    params.add(BasicNameValuePair("zc_lookupCount", ""+list.size))
                    for (i in 0..list.size - 1) {
                        params.add(BasicNameValuePair("zc_childappname_" + (list.size - i), "" + list[i][0]))
                        params.add(BasicNameValuePair("zc_childformname_" + (list.size - i), "" + list[i][2]))
                        params.add(BasicNameValuePair("zc_childlabelname_" + (list.size - i), "" + list[i][1]))
                        params.add(BasicNameValuePair("zc_childsubformfield_" + (list.size - i), "" + list[i][3]))
                    }
                }
            }

            // A form inside a sub-form is replaced by its parent form, so the access parameters
            // below describe that parent.
            if(baseForm!!.baseSubFormField != null){
                baseForm=baseForm.baseSubFormField!!.baseForm
            }
            if(baseForm != null){
                params.add(BasicNameValuePair("baseAccessType",""+baseForm.formType))
            }
            // Parameters depend on the form type number. Type 2 adds recType and viewLinkName.
            // Type 3 adds recType "1" plus the view when the original form was opened from a
            // lookup; otherwise it adds recType 3, plus the view and edit record ID when not
            // submitting. Type 4 adds only the view, and any other type falls through to the
            // blueprint parameters.
            if(baseForm!!.formType == 2){
                params.add(BasicNameValuePair("recType",""+baseForm.formType))
                params.add(BasicNameValuePair("viewLinkName",baseForm.viewLinkName))
            }else if(baseForm.formType == 3){
                if(zcForm.baseLookupField != null) {
                    params.add(BasicNameValuePair("viewLinkName",baseForm.viewLinkName))
                    params.add(BasicNameValuePair("recType","1"))
                }else {
                    params.add(BasicNameValuePair("recType",""+baseForm.formType))
                    if(!isSubmit){
                        params.add(BasicNameValuePair("viewLinkName",baseForm.viewLinkName))
                        // viewForEditRecordID must be set on this path; the !! throws otherwise.
                        params.add(BasicNameValuePair("recordLinkID",""+baseForm.viewForEditRecordID!!))
                    }
                }
            }else if(baseForm.formType == 4){
                params.add(BasicNameValuePair("viewLinkName",baseForm.viewLinkName))
            }else {
                params.addAll(addBlueprintRelatedParams(baseForm,isSubmit))
            }
           return params
        }

        /**
         * Type 7 adds the blueprint and transition link names, the blueprint record ID and the
         * blueprint view. Type 8 adds the same link names, plus the edit record ID and view only
         * when not submitting. Any other type returns an empty list. blueprintRecordID must be
         * non-null for type 7.
         */
        fun addBlueprintRelatedParams(baseForm: ZCForm,isSubmit: Boolean = false): ArrayList<BasicNameValuePair> {
            val params = ArrayList<BasicNameValuePair>()
            if(baseForm.getFormType() == 7){
                params.add(BasicNameValuePair("blueprint_link_name",baseForm.blueprintLinkName))
                params.add(BasicNameValuePair("transition_link_name",baseForm.blueprintTransitionLinkName))
                params.add(BasicNameValuePair("ID",""+baseForm.blueprintRecordID!!))
                params.add(BasicNameValuePair("viewLinkName",baseForm.blueprintViewLinkName))
            }else if(baseForm.getFormType() == 8){
                params.add(BasicNameValuePair("blueprint_link_name",baseForm.blueprintLinkName))
                params.add(BasicNameValuePair("transition_link_name",baseForm.blueprintTransitionLinkName))
                if(!isSubmit){
                    params.add(BasicNameValuePair("ID",""+baseForm.viewForEditRecordID!!))
                    params.add(BasicNameValuePair("viewLinkName",baseForm.viewLinkName))
                }
            }
            return params
        }

        /**
         * Picks the call by action. "add" POSTs to the submit URL, "update" PATCHes the edit URL
         * for recId and viewLinkName, and "bulkedit" PATCHes the bulk edit URL. Any other action
         * returns "" without a network call. zcForm must be non-null for all three actions. The
         * feedback flag is false when zcForm is null, and it is passed to both the URL builder and
         * the POST.
         */
        @Throws(ZCException::class)
        suspend fun postJsonStringV2(appOwner: String, appLinkName: String, jsonString: String,
                                     action : String, params : List<BasicNameValuePair>,
                                     zcForm: ZCForm?, recId: String,
                                     viewLinkName: String?,
                                     isOfflineSubmit: Boolean,
                                     offlineEntriesData: OfflineEntriesDBStats?
                                     ):String{
            val isFeedbackForm = zcForm?.isFeedbackForm ?: false
            when(action){
                "add" ->{
                    return NetworkUtil.postURLUsingPostMethod(
                            FormAPI.V2.submitRecordURL(appOwner, appLinkName, zcForm!!.componentLinkName, isFeedbackForm, params,zcForm.zcApp,isOfflineSubmit,offlineEntriesData),
                            "Submit Form",
                            jsonString,
                            isFeedbackForm
                    )
                }
                "update" ->{
                    return NetworkUtil.postURLUsingPatchMethod(
                            FormAPI.V2.editRecordURL(appOwner, appLinkName, viewLinkName, recId, params,zcForm!!.zcApp),
                            "Update Form",
                            jsonString
                    )
                }
                "bulkedit" ->{
                    return NetworkUtil.postURLUsingPatchMethod(
                            FormAPI.V2.bulkEditRecordURL(appOwner, appLinkName, viewLinkName,params,zcForm!!.zcApp),
                            "Update Form",
                            jsonString
                    )
                }
            }
            return ""
        }


        /**
         * The body always asks for tasks and message in the result. With more than one ID, a
         * single request with no ID in the URL carries criteria such as "(ID == 1 || ID == 2)" and
         * uses the multi-record parser. Otherwise the ID goes in the URL and the single-record
         * parser is used. At least one ID is needed, since recordIDs[0] throws on an empty list.
         */
        @Throws(ZCException::class, JSONException::class)
        suspend fun performDeleteRecords(zcReport: ZCReport, recordIDs: List<String>) : ZCActionResult {
            val jsonObject = JSONObject()
            jsonObject.put("result", JSONObject().also { it.put("tasks","true");it.put("message","true") })
            if(recordIDs.size > 1){
                val url = ReportAPI.V2.getDeleteRecordURLV2(zcReport.zcApp,zcReport.componentLinkName,null)
                val criteria = StringBuffer("(")
                for(i in recordIDs.indices) {
                    if(i != 0){
                        criteria.append(" || ")
                    }
                    criteria.append("ID == "+recordIDs[i])
                }
                criteria.append(")")
                jsonObject.put("criteria",criteria.toString())
                val response = NetworkUtil.postURLUsingDeleteMethod(url,"Records Delete API",jsonObject.toString())
                return JSONParserNew.parseDeleteRecordsResponseForMultipleRecords(response,zcReport.zcApp)
            }else{
                val url = ReportAPI.V2.getDeleteRecordURLV2(zcReport.zcApp,zcReport.componentLinkName,recordIDs[0].toString())
                val response = NetworkUtil.postURLUsingDeleteMethod(url,"Records Delete API",jsonObject.toString())
                return JSONParserNew.parseDeleteRecordsResponseForSingleRecord(response,zcReport.zcApp)
            }
        }

        @Throws(ZCException::class)
        suspend fun performDuplicateRecords(zcReport: ZCReport, recordIDs: List<String>) : ZCActionResult {
            val url = ReportAPI.V2.getDuplicateRecordURLV2(zcReport.zcApp, zcReport.componentLinkName)
            // Each ID is quoted and joined by ", ", so ["1","2"] gives { "data": {"ID":["1",
            // "2"]}}. Because the prefix and postfix are always added, an empty list sends one
            // empty-string ID.
            val jsonString = """{ "data": {"ID":[${recordIDs.joinToString(separator = "\", \"", prefix = "\"", postfix = "\"")}]}}"""
            val response = NetworkUtil.postURLUsingPostMethod(url,"Duplicate Records API",jsonString)
            return JSONParserNew.parseDuplicateRecordsResponse(response,zcReport.zcApp)
        }

        @Throws(ZCException::class)
        suspend fun executeCustomAction(zcReport: ZCReport,workflowLinkName: String, recordIDs: List<String>) : ZCActionResult {
            val url = ReportAPI.V2.getCustomActionExecuteURLV2(zcReport.zcApp,zcReport.componentLinkName,workflowLinkName)
            // Uses the same body shape as duplicate, sent to the custom action URL for the given
            // workflow link name.
            val jsonString = """{ "data": {"ID":[${recordIDs.joinToString(separator = "\", \"", prefix = "\"", postfix = "\"")}]}}"""
            val response = NetworkUtil.postURLUsingPostMethod(url,"CustomAction Execution API",jsonString)
            return JSONParserNew.parseCustomActionResponse(response,zcReport.zcApp)
        }

        /**
         * Both arguments must be non-null, or the !! throws. An empty response, or a parse that
         * returns null, throws a ZCException with code 2 and the localized "an_error_has_occured"
         * message, and each case has its own detail text.
         */
        @Throws(ZCException::class)
        suspend fun getStageEnvironmentDetails(appLinkName: String?, redirectURL: String?) : ZCPortal {
            val url = ZCURLNew.getStageEnvironmentDetails(appLinkName!!, redirectURL!!)
            val response = NetworkUtil.postURLUsingGETMethod(url,"Stage Environment details api")
            if(response.isNotEmpty()) {
                return JSONParserNew.parseStageEnvironmentDetailsResponse(null,response) ?: throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"),2,"Stage environment details is null")
            }else{
                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"),2,"Stage environment details response is empty")
            }
        }

        /**
         * Fetches blueprint details for one record with a GET. A parse that returns null throws a
         * ZCException with code 2 instead of returning null.
         */
        @Throws(ZCException::class)
        suspend fun getBlueprintInfo(zcReport: ZCReport, recordID: String) : ZCBlueprintInfo {
            val url = ReportAPI.V2.getBlueprintInfoURL(zcReport.zcApp,zcReport.componentLinkName,recordID)
            val response = NetworkUtil.postURLUsingGETMethod(url,"Blueprint Info API")
            return JSONParserNew.parseBlueprintInfoResponse(response) ?: throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"),2,"Blueprint Info is null")
        }
    }
}
