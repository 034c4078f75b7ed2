/*
 * Applies the on-load input-scan tasks in jsonArrayOnLoadInputScan to the loaded form. Each task
 * names a field, and matching media fields with a field action get their file uploaded. The whole
 * task array then goes to FormParser, matched fields are saved for state restoration, and rules
 * run last. Returns true on every path, including when no form is loaded.
 */
package com.zoho.creator.ui.form.model

import com.zoho.creator.framework.model.components.form.fileUploads.FileUploader
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil
import com.zoho.creator.framework.utils.parser.components.form.FormParser
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.framework.model.components.form.ZCField
import org.json.JSONObject

suspend fun FormViewModel.loadOnLoadInputScan(formFragment: FormFragment) : Boolean{
    val currentZcForm = loadedForm
    if (currentZcForm == null) return true
    val zcFieldArrayList = arrayListOf<ZCField>()
    val taskArray = jsonArrayOnLoadInputScan
    for (i in 0 until taskArray.length()) {
        val taskObject = taskArray.optJSONObject(i)
        // Tasks whose field_name matches no form field skip upload and saving, yet still reach the
        // parser below.
        val field = taskObject.optString("field_name")
        val currentField = currentZcForm.getField(field)
        if (currentField != null) {
            if (formFragment.isMediaFieldWithFieldAction(currentField)) {
                FileUploader.uploadFileForFieldAction(currentField)
            }
            zcFieldArrayList.add(currentField)
        }
    }
    val jsonObject = JSONObject()
    // The tasks are wrapped with code 3000 and passed to parseAndCallFormEventsV2 as a JSON
    // string.
    jsonObject.put("code", 3000)
    jsonObject.put("tasks", taskArray)
    val successResString = jsonObject.toString()
    FormParser.parseAndCallFormEventsV2(successResString, currentZcForm, false, false, false, true, false)
    // Saving follows parsing, so stored values include whatever the parser applied.
    for (field in zcFieldArrayList)
        formStateRestorationDBHelper?.saveFieldValue(field)
    if (taskArray.length() > 0) {
        ZOHOCreatorFormUtil.executeRulesAfterOnLoadInputScan(currentZcForm, taskArray)
    }
    return true
}
