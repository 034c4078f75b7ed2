/*
 * Keeps an in-memory registry of form state sessions keyed by session ID, and writes saved field
 * states back into a live form. applySavedStateToForm walks the saved states, sets the hidden and
 * disabled flags, and rebuilds subform rows, matching them by record id. Each stored value goes to
 * applyFormFieldValueToRecordValue, which initialises the typed record value. For file fields that
 * call may also build a video thumbnail, resolve an image path and metadata from a content URI,
 * and start a background upload. The outcome of each restore is reported as an analytics event.
 */
package com.zoho.creator.ui.form.staterestoration

import com.zoho.creator.framework.analyticsutil.ZCAnalyticsEvents
import android.content.Context
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore

import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.fileUploads.UploadHelper
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.FormFieldValue
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.UrlRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.AddressRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.NameRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.PhoneNumberRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.AddressFieldValues
import com.zoho.creator.framework.model.components.form.recordValueModels.FileFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.MultiChoiceFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.NameFieldValues
import com.zoho.creator.framework.model.components.form.recordValueModels.PhoneNumberFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.SingleChoiceFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.TextFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.UrlFieldValue
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import com.zoho.creator.framework.model.components.form.stateRestoration.FieldSavedState
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.form.staterestoration.model.FormStateSession

import org.apache.commons.imaging.ImagingException
import org.apache.commons.imaging.Imaging

object FormStateRestorationUtil {
    const val FORM_DATABASE_VERSION = 1

    /**
     * Sessions keyed by sessionID. Registering a session whose ID is already present replaces the
     * earlier one, and entries remain until unRegisterFormStateSession removes them.
     */
    private val formStateSessionHashMap = HashMap<String, FormStateSession>()

    fun registerFormStateSession(formStateSession: FormStateSession) {
        formStateSessionHashMap[formStateSession.sessionID] = formStateSession
    }

    fun unRegisterFormStateSession(formStateSession: FormStateSession) {
        // Removal goes by ID only, so passing any session object with the same sessionID removes
        // whatever is stored under it.
        formStateSessionHashMap.remove(formStateSession.sessionID)
    }

    /**
     * Returns null when no session is registered under this ID.
     */
    fun getFormStateSession(sessionId: String): FormStateSession? {
        return formStateSessionHashMap[sessionId]
    }

    /**
     * Saved states whose fieldLinkName is not found in the form are skipped. Any exception stops
     * the remaining fields from being applied. It is caught here, printed, and reported as a
     * restoration-error event plus a non-fatal exception, so it never reaches the caller.
     */
    fun applySavedStateToForm(
        form: ZCForm,
        fieldSavedStateList: List<FieldSavedState>,
        context: Context,
    ) {
        try {
            // Holds the saved row count of the most recently processed subform field, not a
            // running total. For example, subforms with 3 and then 2 saved rows leave 2 for the
            // analytics message.
            var subFormRecordsSize = 0
            for (fieldSavedState in fieldSavedStateList) {
                val field = form.getField(fieldSavedState.fieldLinkName)
                if (field != null) {
                    field.isHidden = fieldSavedState.isHidden
                    field.isDisabled = fieldSavedState.isDisabled
                    if (field.type == ZCFieldType.SUB_FORM) {
                        val subformRecordsSavedStateList =
                            fieldSavedState.subFormRecordsSavedState
                        subFormRecordsSize = subformRecordsSavedStateList?.size ?: 0
                        // Taken before the possible removal below. A saved row whose recordId
                        // equals one of these entries' recordId reuses that entry instead of
                        // adding a new row.
                        val existingEntries: List<ZCRecordForm>? = field.subFormEntries
                        // Existing rows are cleared only when formType is not 3 and the subform
                        // has default rows. For example, formType 1 with defaultRows 2 clears the
                        // rows, while formType 3 keeps them.
                        if (form.formType != 3 && field.defaultRows > 0) {
                            field.removeAllSubFormEntries()
                        }
                        if (subformRecordsSavedStateList != null) {
                            for (subformRecordSavedState in subformRecordsSavedStateList) {
                                val subformFieldValueSaveStateList =
                                    subformRecordSavedState.subformFieldValueSaveStateList
                                var row: ZCRecordForm? = null
                                if (existingEntries != null) {
                                    for (existingEntry in existingEntries) {
                                        if (existingEntry.recordId == subformRecordSavedState.recordId) {
                                            row = existingEntry
                                            break
                                        }
                                    }
                                }
                                // When no existing entry matches, a new row is appended. If
                                // addRowToSubform returns null, the !! below throws and the outer
                                // catch ends the whole restore.
                                row = row ?: field.addRowToSubform()
                                row!!.recordIdForDB = subformRecordSavedState.recordId
                                // Saved subform fields are matched to the row's values by field
                                // name. A saved field with no matching value is ignored, and the
                                // break below applies each saved field to at most one value in the
                                // row.
                                for (subformFieldSavedState in subformFieldValueSaveStateList) {
                                    for (recordValue in row.getValues()) {
                                        if (recordValue.field.fieldName != subformFieldSavedState.fieldLinkName) {
                                            continue
                                        }
                                        recordValue.isSubformFieldHiddenForRow = subformFieldSavedState.isHidden
                                        recordValue.isSubformFieldDisabledForRow = subformFieldSavedState.isDisabled
                                        // Links this row's value to its stored database entry
                                        // through the saved fieldId, alongside the per-row hidden
                                        // and disabled flags.
                                        recordValue.recordValueDBID = subformFieldSavedState.fieldId
                                        val fieldValue: FormFieldValue? = subformFieldSavedState.fieldValue
                                        if (fieldValue != null) {
                                            applyFormFieldValueToRecordValue(
                                                recordValue,
                                                fieldValue,
                                                form,
                                                context
                                            )
                                        }
                                        break
                                    }
                                }
                            }
                        }
                    } else {
                        // For non-subform fields the flags were already set above. A value is
                        // applied only when the field has a record value and the saved state
                        // carries a non-null fieldValue.
                        val recordValue = field.getRecordValueNew()
                        if (recordValue != null) {
                            val fieldValue = fieldSavedState.fieldValue
                            if (fieldValue != null) {
                                applyFormFieldValueToRecordValue(
                                    recordValue, fieldValue, form, context
                                )
                            }
                        }
                    }
                }
            }
            // Reached only if every saved state was applied without an exception. For example, 5
            // saved states with a last subform of 2 rows give "Fields count : 5 Subform records :
            // 2".
            var hashMap: HashMap<String, String> = HashMap(2)
            hashMap["Error Message"] =
                "Form restored from DB, Fields count : " + fieldSavedStateList.size + " Subform records : " + subFormRecordsSize
            hashMap["Module"] = "Form"
            ZOHOCreator.addJAnalyticsEvent(ZCAnalyticsEvents.Form.FormStateRestored, hashMap)
        } catch (e: Exception) {
            e.printStackTrace()
            // Error path: the same two analytics keys, with a fixed message instead of counts.
            val hashMap = HashMap<String, String>(2)
            hashMap["Error Message"] =
                "Form restoration Error, exception in FormStateRestorationUtil.applySavedStateToForm"
            hashMap["Module"] = "Form"
            ZOHOCreator.addJAnalyticsEvent(ZCAnalyticsEvents.Form.FormStateRestorationError, hashMap)
            ZOHOCreator.addJAnalyticsNonFatalException(
                "Form restoration Error, exception in FormStateRestorationUtil.applySavedStateToForm",
                e
            )
        }

    }

    /**
     * Chooses the initialize overload by the record value's runtime type and casts the saved value
     * to the matching model type. A saved value of the wrong model type throws ClassCastException,
     * which applySavedStateToForm catches. Record value types not listed here are left untouched.
     */
    private fun applyFormFieldValueToRecordValue(
        recordValue: ZCRecordValueNew<out FormFieldValue>,
        fieldValue: FormFieldValue,
        zcForm: ZCForm,
        context: Context
    ) {
        if (recordValue is TextRecordValue) {
            recordValue.initialize(fieldValue as TextFieldValue)
        } else if (recordValue is NameRecordValue) {
            recordValue.initialize(fieldValue as NameFieldValues)
        } else if (recordValue is AddressRecordValue) {
            recordValue.initialize(fieldValue as AddressFieldValues)
        } else if (recordValue is PhoneNumberRecordValue) {
            recordValue.initialize(fieldValue as PhoneNumberFieldValue)
        } else if (recordValue is UrlRecordValue) {
            recordValue.initialize(fieldValue as UrlFieldValue)
        } else if (recordValue is SingleChoiceRecordValue) {
            recordValue.initialize(fieldValue as SingleChoiceFieldValue)
        } else if (recordValue is MultiChoiceRecordValue) {
            recordValue.initialize(fieldValue as MultiChoiceFieldValue)
        } else if (recordValue is FileRecordValue) {
            recordValue.initialize(fieldValue as FileFieldValue)
            // Only these five field types get the extra file handling below. Any other type backed
            // by a FileRecordValue is just initialised.
            val fieldType = recordValue.field.type
            when (fieldType) {
                ZCFieldType.IMAGE, ZCFieldType.AUDIO, ZCFieldType.VIDEO, ZCFieldType.FILE_UPLOAD, ZCFieldType.SIGNATURE -> {
                    if (recordValue.field.type == ZCFieldType.VIDEO) {
                        // A thumbnail failure is caught and printed, so the value stays restored
                        // without a thumbnail.
                        try {
                            val thumbnail = ThumbnailUtils.createVideoThumbnail(
                                recordValue.filePath,
                                2
                            )
                            recordValue.videoFieldThumbnail = thumbnail
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    if (recordValue.field.type == ZCFieldType.IMAGE) {
                        val imagePath = recordValue.filePath.orEmpty()
                        // The content-URI lookup runs only for paths containing "/sdcard/" that
                        // also have a non-empty uriString. Other image paths keep their stored
                        // path, and no metadata is read for them.
                        if (imagePath.contains("/sdcard/") && recordValue.uriString.isNotEmpty()
                        ) {
                            // Resolve the actual file path and read the image metadata from the content URI
                            try {
                                val resolver =
                                    context.contentResolver
                                val selectedImage = Uri.parse(recordValue.uriString)
                                val filePathColumn = arrayOf(
                                    MediaStore.Images.Media.DATA,
                                    MediaStore.Images.ImageColumns.DISPLAY_NAME
                                )
                                val cursor =
                                    resolver.query(selectedImage, filePathColumn, null, null, null)
                                var filePath: String? = null
                                var displayName = ""
                                if (cursor != null) {
                                    // moveToFirst returns false on an empty result. Each column is
                                    // read only when a row exists and the column is present;
                                    // otherwise filePath stays null and displayName stays empty.
                                    val hasRow = cursor.moveToFirst()
                                    val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                                    if (hasRow && columnIndex >= 0) {
                                        filePath = cursor.getString(columnIndex)
                                    }
                                    val nameIndex =
                                        cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)
                                    if (hasRow && nameIndex >= 0) {
                                        displayName =
                                            cursor.getString(nameIndex)
                                    }
                                    cursor.close()
                                }
                                // The stored path is replaced only when the query resolved one, so
                                // a failed lookup keeps the previous path for the upload check
                                // below.
                                if (filePath != null) {
                                    recordValue.filePath = filePath
                                }
                                val inputStream = resolver.openInputStream(selectedImage)
                                if (inputStream != null) {
                                    // use closes the stream when the block ends. An
                                    // ImagingException is swallowed and leaves imageMetaData
                                    // unchanged, while other exceptions reach the outer catch. The
                                    // display name is passed along with the stream.
                                    inputStream.use {
                                        try {
                                            val metadata = Imaging.getMetadata(
                                                inputStream, displayName
                                            )
                                            if (metadata != null) {
                                                recordValue.imageMetaData = metadata
                                            }
                                        } catch (e: ImagingException) {
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                    }
                    // Uploading starts only for a value that has a local path but an empty
                    // fileValueId. A value that already has a fileValueId is not re-uploaded. The
                    // value is marked selected first, and network availability is sampled at this
                    // moment and passed to the upload as a flag.
                    if ((recordValue.filePath.orEmpty().isNotEmpty())
                        && recordValue.fileValueId.isEmpty()) {
                        recordValue.isFileSelected = true
                        UploadHelper.initiateBackgroundFileUpload(
                            recordValue,
                            zcForm,
                            ZCBaseUtil.isNetworkAvailable(context)
                        )
                    }
                }
                else -> {}
            }
        }

    }
}
