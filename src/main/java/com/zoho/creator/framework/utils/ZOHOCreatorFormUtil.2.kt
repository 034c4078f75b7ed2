package com.zoho.creator.framework.utils

import com.opencsv.CSVReader
import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.parser.components.form.FormParser
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader

object ZOHOCreatorFormUtil {

    @JvmStatic
    @Throws(ZCException::class)
    public suspend fun saveFormOffline(zcApp: ZCApplication, component: ZCComponent): ZCForm {
        // The time is taken before the network call, so the stored last-used time marks when the
        // save began.
        val lastUsedTime = System.currentTimeMillis()
        val response = FormAPI.V2.formMetaURL(component.getAppLinkName(), component.getComponentLinkName(), component.getAppOwner(), 1, null, true)
        // Without network the form is parsed from the stored meta (null response)
        val urlStringResponse: String? = try {
            NetworkUtil.postURLUsingGETMethod(response, "FormMetaV2Api")
        } catch (e: ZCException) {
            if (e.isNetworkUnAvailableException) 
                null
            else 
                throw e
        }

        var zcForm: ZCForm? = FormParser.parseForFormV2(
            component.getZCApp(),
            urlStringResponse,
            component.getAppLinkName(),
            component.getAppOwner(),
            component.getQueryString(),
            false,
            true,
            component,
            1
        )

        // A null parse result means no usable meta came from the network or from storage. The
        // error text includes the request URL and its parameters.
        if (zcForm == null) {
            var errorMsg = ZOHOCreator.getResourceString().getString("an_error_has_occured")
            var displayMsg = ZOHOCreator.getResourceString().getString("error_unable_to_get") + ZOHOCreator.getURLStringForException(response.getUrl(), response.getNvPair())
            var zcEx = ZCException(errorMsg, 2, displayMsg).setApiDetails("Fetch form", response.getZcApi())
            throw zcEx
        }

        // Setting the offlineSupported variable in zcApp
        zcApp.setOfflineSupported(true)

        // Setting the last used time and other required values for the form
        ZCOfflineUtil.updateComponentStoredInformationForOffline(zcApp, component, urlStringResponse, zcForm, lastUsedTime, true, null)

        return zcForm
    }

    @JvmStatic
    public fun isV2FormMeta(response: String?): Boolean {
        // This checks the exact text prefix, so the same JSON with a space or a different key
        // order is not recognised.
        return response != null && response.startsWith("{\"code\":3000")
    }

    // Offline Supported
    @JvmStatic
    @Throws(ZCException::class)
    public fun createHashTableForLookupOffline(appLinkName: String, appOwnerName: String, formLinkName: String) {
        var recordDBHelper = ZOHOCreator.getRecordDBHelper()!!
        recordDBHelper.createHashTableForOfflineFormLookupTables(recordDBHelper.getTableNameForLookupHashTable(appLinkName, appOwnerName, formLinkName))
    }

    @JvmStatic
    @Throws(ZCException::class)
    public fun deleteOfflineLookupRelatedTables(appLinkName: String, appOwner: String, componentLinkName: String) {
        // Both the lookup tables and the display-field files named after this app, owner and
        // component are removed.
        removeOfflineLookupTables(appLinkName, appOwner, componentLinkName)
        deleteLookupDisplayFieldsFiles(appLinkName, appOwner, componentLinkName)
    }

    @JvmStatic
    @Throws(ZCException::class)
    public fun removeOfflineLookupTables(appLinkName: String, appOwner: String, componentLinkName: String) {
        var recordDBHelper = ZOHOCreator.getRecordDBHelper()!!
        recordDBHelper.removeOfflineLookupTables(appLinkName, appOwner, componentLinkName)
    }

    private fun deleteLookupDisplayFieldsFiles(appLinkName: String, appOwner: String, componentLinkName: String) {
        // The path is filesDir/app_owner_component. The call deletes a file or a directory at that
        // path if one exists.
        var fileName = ZOHOCreator.getFilesDir().toString() + "/" + appLinkName + "_" + appOwner + "_" +
        componentLinkName
        var file = File(fileName)
        ZCFileUtil.deleteFileOrDirectoryIfExists(file)
    }

    @JvmStatic
    @Throws(ZCException::class)
    public suspend fun fetchOfflineLookupChoices(appLinkName: String, appOwnerName: String, formLinkName: String, field: ZCField, startIndex: Int, limit: Int): Int {
        var fieldName: String? = null
        // A subform field is addressed as "subform.field" on the server. A subform field whose
        // base form or base subform field is null throws here.
        if (field.isSubformField()){
            var baseForm = field.getBaseForm()!!
            var baseSubFormField = baseForm.getBaseSubFormField()!!
            fieldName = baseSubFormField.getFieldName() + "." + field.getFieldName()
        } else {
            fieldName = field.getFieldName()
        }
        var response = FormAPI.V2.offlineLookupChoiceDownloadURL(appLinkName, formLinkName, appOwnerName, fieldName, 1, startIndex, limit, field.isAdvancedSearchEnabled())
        var urlEncodedStr = ZCURL.getEncodedURLString(response)
        var tableSchema = HashMap<Int, String>()
        var fieldNameUnderscore = fieldName.replace('.', '_')
        // The file name is built from formLinkName twice, the owner and the field name with dots
        // replaced by underscores. For the form "orders", owner "bob" and field "items.product",
        // it is orders_bob_orders_items_product.csv.
        var fileName = ZOHOCreator.getFilesDir().toString() + "/" + formLinkName + "_" + appOwnerName + "_" +
        formLinkName + "_" + fieldNameUnderscore + ".csv"
        var file = File(fileName)

        var fileOutputStream = FileOutputStream(file)
        try {
            NetworkUtil.downloadFile(response, fileOutputStream, null)
        } catch (e: ZCException) {
            if (!e.isNetworkUnAvailableException) {
                throw e
            }
        }
        var numRows = 0
        ZOHOCreator.getRecordDBHelper()

        var csvReader: CSVReader? = null
        var br: BufferedReader? = null

        try {
            br = BufferedReader(FileReader(file.getAbsolutePath()))
            csvReader = CSVReader(br)

            // The first row holds the column names of the lookup table
            var rowList: MutableList<String>? = csvReader.readNext().toMutableList()

            // The lookup table is created only when the file has a header row. Its column schema
            // is then used for every insert below.
            if (rowList != null) {
                if (field.isAdvancedSearchEnabled())
                    rowList.add("value")
                tableSchema = createOfflineLookupTable(appLinkName, appOwnerName, formLinkName, field, rowList)
            }

            var nextData: MutableList<String>? = csvReader.readNext()?.toMutableList()
            
            // Each data row is stored before the next is read, and numRows counts only the rows
            // after the header. A file with a header and three data rows returns 3.
            while (nextData != null) {
                if (field.isAdvancedSearchEnabled()) {
                    var displayValue = ""
                    var displayFields = field.getDisplayFieldsForSearch()
                    for (displayField in displayFields) {
                        // The search value is built by joining the chosen columns, each preceded
                        // by its separator. With separator " - " and values A and B, the result is
                        // " - A - B", including the leading separator.
                        displayValue = displayValue + displayField.separator + nextData.get(displayField.columnNoInLookupTable)
                    }
                    // The search value is appended last so that it lines up with the "value"
                    // column added to the header when advanced search is enabled.
                    nextData.add(displayValue)
                }
                insertIntoLookupOfflineChoice(appLinkName, appOwnerName, formLinkName, field, nextData, tableSchema)
                nextData = csvReader.readNext()?.toMutableList()
                numRows++
            }

            // Close the CSV reader
            csvReader.close()
        }catch (e: Exception) {
            e.printStackTrace()
            throw e
        }finally {
            if (br != null) {
                br.close()
            }
            if (csvReader != null) {
                csvReader.close()
            }

            // Delete the file after the query has been done
            file.delete()
        }

        return numRows
    }
}
