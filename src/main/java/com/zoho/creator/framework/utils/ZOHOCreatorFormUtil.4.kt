package com.zoho.creator.framework.utils

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import kotlin.jvm.JvmStatic

object ZOHOCreatorFormUtil {

    private const val accessType: Int = 2

    @JvmStatic
    suspend fun getFormForAddRecord(
        formComponent: ZCComponent, calSelectedStartDate: String?,
        startDateField: String?, calSelectedEndDate: String?,
        endDateField: String?, groupingFieldParams: MutableList<BasicNameValuePair>?,
        viewLinkName: String?, isNetworkAvailable: Boolean,
        isStateRestoring: Boolean = false
    ): ZCForm? {
        val linkName = formComponent.componentLinkName
        val nameValuePairs = ArrayList<BasicNameValuePair>()
        if (calSelectedStartDate != null) {
            // A selected start date requires startDateField to be non-null; a null field name here
            // throws.
            nameValuePairs.add(BasicNameValuePair(startDateField!!, calSelectedStartDate))
            // When start and end use the same field, only the start date is sent, so that field is
            // not added twice.
            if (startDateField != endDateField) {
                nameValuePairs.add(BasicNameValuePair(endDateField!!, calSelectedEndDate))
            }
            if (groupingFieldParams != null) {
                for(nameValuePair in groupingFieldParams){
                    nameValuePairs.add(nameValuePair)
                }
            }
        }
        nameValuePairs.addAll(ZOHOCreator.getQueryStringParams(formComponent.queryString))
        nameValuePairs.add(BasicNameValuePair("viewLinkName", viewLinkName))
        val addRecordForm = ZOHOCreatorFormUtil.getForm(
            formComponent.appLinkName,
            linkName,
            formComponent.appOwner,
            ZOHOCreatorFormUtil.accessType, nameValuePairs,
            isNetworkAvailable, formComponent.queryString,
            formComponent.zcApp
        )
        addRecordForm.viewLinkName = viewLinkName
        // When state is being restored, rules, formulas and on-load actions are not run again;
        // pending on-load scans and initial-value fields are cleared instead.
        if (!isStateRestoring) {
            ZOHOCreatorFormUtil.checkAndExecuteRules(addRecordForm)
            ZOHOCreatorFormUtil.checkForInitialValuesToExecuteFormula(addRecordForm)
            if (addRecordForm.hasOnLoad()) ZOHOCreatorFormUtil.callFormOnAddOnLoad(
                addRecordForm,
                ZOHOCreatorFormUtil.accessType
            )
            // This runs after on-load, so the scan preparation sees any values on-load set.
            ZOHOCreatorFormUtil.checkAndPrepareARFieldInScanOnLoad(addRecordForm)
        } else {
            val onLoadInputScanningList = addRecordForm.onLoadInputScanningList
            onLoadInputScanningList?.clear()
            addRecordForm.fieldsWithInitialValue = ArrayList()
        }
        return addRecordForm
    }

    @JvmStatic
    suspend fun getFormForAddToLookup(
        lookupField: ZCField,
        mappingDataHashmap: HashMap<String, Any>? = null,
        queryString: String? = null
    ): ZCForm? {
        val lookupComp = lookupField.refFormComponent
        val baseForm = lookupField.baseForm
        // Both the lookup's base form and its referenced form component must be set; either being
        // null throws.
        val nameValuePairs = ZOHOCreatorNew.getRelatedParamsForFormV2(baseForm!!, lookupField)
        if (queryString != null) {
            nameValuePairs.addAll(ZOHOCreator.getQueryStringParams(queryString))
        }
        val addRecordForm = ZOHOCreatorFormUtil.getForm(
            lookupComp!!.appLinkName,
            lookupComp.componentLinkName,
            lookupComp.appOwner, 5,
            nameValuePairs, true, null,
            lookupComp.zcApp
        )
        lookupField.setLookupForm(addRecordForm)
        if (mappingDataHashmap != null) {
            for (mappingDataEntry in mappingDataHashmap.entries) {
                val fieldKey = mappingDataEntry.key
                var actualValue = mappingDataEntry.value
                // Rich text values may be passed as the path of a cached file holding the text
                if (actualValue is String) {
                    if (actualValue.contains("zc_lookup_passparam_richtext_files_cache")
                    ) {
                        // Text is swapped in only when the file yields non-empty content; a
                        // missing file, read error or empty file leaves the path string itself as
                        // the value.
                        val fileText = readTextFromFile(actualValue)
                        if (fileText != null && fileText.isNotEmpty()) {
                            // The cached file is deleted once its text has been read, so the same
                            // path cannot be resolved a second time.
                            deleteFileFromPath(actualValue)
                            actualValue = fileText
                        }
                    }
                }
                var field: ZCField?
                if (fieldKey.contains(".")) {
                    // Only the first two segments are used: "parent.child" targets subfield child
                    // of composite field parent; any further segments are ignored.
                    val keyStringArray = fieldKey.split(".")
                    val parentKey = keyStringArray[0]
                    val childKey = keyStringArray[1]
                    field = addRecordForm.getField(parentKey)
                    LookUpPassParamMappingData.setMappingValueInRecordValueForCompositeSubFields(
                        field,
                        actualValue,
                        childKey
                    )
                } else {
                    field = addRecordForm.getField(fieldKey)
                    LookUpPassParamMappingData.setMappingValueInRecordValue(field, actualValue)
                }
            }
        }
        // Rules, formulas and on-load run after the mapped values are applied, so they act on the
        // passed-in data.
        ZOHOCreatorFormUtil.checkAndExecuteRules(addRecordForm)
        ZOHOCreatorFormUtil.checkForInitialValuesToExecuteFormula(addRecordForm)
        if (addRecordForm.hasOnLoad()) ZOHOCreatorFormUtil.callFormOnAddOnLoad(addRecordForm, 5)
        return addRecordForm
    }

    suspend fun getFormForAddToLookupWithPassParam(
        lookupField: ZCField,
        mappingDataHashmap: HashMap<String, Any>?,
        queryString: String
    ): ZCForm? {
        // An empty query string is treated the same as no query string, so no query parameters are
        // added.
        return if (queryString.length == 0) {
            getFormForAddToLookup(lookupField, mappingDataHashmap)
        } else {
            getFormForAddToLookup(lookupField, mappingDataHashmap, queryString)
        }
    }

    private fun readTextFromFile(filePath: String): String? {
        try {
            val file = File(filePath)
            if (file.exists()) {
                val reader = BufferedReader(FileReader(file))
                val stringBuilder = StringBuilder()
                var line = reader.readLine()
                while (line != null) {
                    // Every line, including the last, is followed by a newline, so "a" read from a
                    // file comes back as "a\n".
                    stringBuilder.append(line).append("\n")
                    line = reader.readLine()
                }
                // The reader is closed only on the normal path; if reading throws, it is left open
                // and null is returned.
                reader.close()
                return stringBuilder.toString()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

}
