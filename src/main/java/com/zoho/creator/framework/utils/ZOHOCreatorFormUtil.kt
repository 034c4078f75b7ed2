/*
 * Loads form definitions from the server or from cached meta files, then runs their rules, formula
 * initial values and server on-load step, and returns ready ZCForm objects for add, edit, bulk
 * edit, add-to-lookup and blueprint use. submitForm and saveOrUpdateDraft share one lock and
 * condition with checkFileUploadComplete: they block until the form's file-upload pool is empty,
 * and isSubmitWaiting tells the uploading side that someone is blocked. When a record can't be
 * posted, submitForm writes it into offline tables instead. Lookup choices come from the network
 * page by page, or from CSV downloads loaded into offline tables whose schema
 * createOfflineLookupTable derives from the header row. Field, subform and on-load events post the
 * form's JSON and pass the reply to FormParser, applied to whichever form is shown.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.LookUpPassParamMappingData
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.network.NetworkUtilRetroFit
import com.zoho.creator.framework.utils.parser.components.form.FormParser
import java.io.File
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.JvmStatic
import com.opencsv.CSVReader
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.network.NetworkUtil
import java.io.BufferedReader
import java.io.FileOutputStream
import java.io.FileReader
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.io.IOException
import com.zoho.creator.framework.model.components.form.FormActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCButtonType
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.model.workflow.AlertTask
import java.io.FileNotFoundException
import com.zoho.creator.framework.model.components.form.fileUploads.FileUploader
import com.zoho.creator.framework.model.components.form.fileUploads.MultiFileUploader
import com.zoho.creator.framework.model.components.form.recordValue.MultiFileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import kotlinx.coroutines.launch
import com.zoho.creator.framework.model.components.form.ChoiceListResponse
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.utils.parser.components.form.C4CrmParser
import kotlinx.coroutines.runBlocking
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.recordValue.ARRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.AddressRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.NameRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.composite.PhoneNumberRecordValue
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.zoho.creator.framework.model.components.ZCOpenUrl
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import java.util.Date
import java.util.Locale
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathExpressionException
import javax.xml.xpath.XPathFactory
import org.w3c.dom.Document
import org.w3c.dom.Node
import com.zoho.creator.framework.model.ar.ARSet
import com.zoho.creator.framework.utils.parser.components.form.ARParser
import java.io.BufferedInputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import kotlin.concurrent.withLock
import com.zoho.creator.framework.model.components.form.DraftForPreview
import com.zoho.creator.framework.utils.constants.APIHeaderConstants
import com.zoho.creator.framework.utils.parser.components.form.DraftParser
import com.zoho.creator.framework.api.APILayerVersion
import com.zoho.creator.framework.utils.api.ApiLayerUtil
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.UUID

// Form helpers: shared task and lookup constants, file upload lock state, loading a form
// (from the network or offline storage) and focusing the first usable field of a form.
object ZOHOCreatorFormUtil {

    const val TASK_SHOW = "show"
    const val TASK_HIDE = "hide"
    const val TASK_ENABLE = "enable"
    const val TASK_DISABLE = "disable"
    const val TASK_ALERT = "alert"
    const val TASK_FIELD_ALERT = "field_alert"
    const val TASK_INFO = "info"
    const val TASK_CLEAR = "clear"
    const val TASK_SELECT = "select"
    const val TASK_DESELECT = "deselect"
    const val TASK_SELECTALL = "selectall"
    const val TASK_DESELECTALL = "deselectall"
    const val TASK_FOCUS = "focus"
    const val TASK_RELOADFORM = "reload"
    const val TASK_OPENURL = "open_url"
    const val TASK_SETVALUE = "set_variable"
    const val TASK_ADDVALUE = "append"
    const val TASK_INSERTROW = "insertrow"
    /**
     * Column prefix for offline lookup tables; createOfflineLookupTable writes the same
     * "zclookup_" text as a literal, so a change here must be made there too.
     */
    const val LOOKUP_OFFLINE_TABLE_COLUMN_PREFIX = "zclookup_"
    const val LOOKUP_OFFLINE_TABELE_COLUMN_TEXT = "TEXT"
    const val LOOKUP_OFFLINE_TABELE_COLUMN_DATE = "DATE"
    /**
     * Page size for offline lookup downloads; lookupOffline uses its own literal 10000 with the
     * same value, and its paging loop depends on the two agreeing.
     */
    const val LOOKUP_OFFLINE_CHOICE_API_LIMIT = 10000
    /**
     * Directory name that getFormForAddToLookup looks for as a literal inside passed values to
     * decide that a string is a cached rich-text file path.
     */
    const val INTERNAL_LOOKUP_PASSPARAM_RICHTEXT_FILE_DIR = "zc_lookup_passparam_richtext_files_cache"

    /**
     * When false, an online add submission (form types 1 or 2) on a form that allows bulk submit
     * is stored offline instead of posted. When true, a successful offline-entry edit deletes rows
     * with the failed sync status rather than the normal one.
     */
    @JvmStatic var isBulkSubmissionRunning = false
     /**
      * Set to true under the lock by submitForm and saveOrUpdateDraft just before they wait.
      * checkFileUploadComplete signals only while it is true and then resets it, so a completion
      * with no waiter sends no signal.
      */
     var isSubmitWaiting = false

    /**
     * Submits the form of the given button. The data is posted online, or stored for offline sync when
     * it can't be posted. Returns null for a reset button.
     */
    @JvmStatic val isNewDelugeExecutionEnabled = true
    /**
     * Guards fileuploadCondition. The condition is created once from the lock held at object init,
     * so assigning a new lock here would leave the condition bound to the old one, and await or
     * signal under the new lock would throw IllegalMonitorStateException.
     */
    internal var lockForFileUploadThread = ReentrantLock()
    /**
     * Awaited by submitForm and saveOrUpdateDraft and signalled by checkFileUploadComplete; signal
     * wakes at most one waiter, so a second concurrent waiter relies on a later completion call.
     */
    private var fileuploadCondition: Condition = lockForFileUploadThread.newCondition()

    /**
     * Loads a component's form in add mode (access type 1). The network is skipped only when it is
     * known to be down, a cached meta file exists and the component is stored offline; a
     * network-unavailable exception under those same conditions also falls back to the file. In
     * state-restore mode, rules, formulas and on-load are skipped, and the on-load scan list and
     * initial-value list are emptied so they don't run again over restored values.
     */
    @JvmStatic
    suspend fun getSelectedForm(component: ZCComponent,isNetworkAvailable:Boolean,isStateRestoring:Boolean = false): ZCForm {
        var isOpenedOffline = false
        var fields: List<ZCField>
        // Parsed once and used twice: sent in the meta URL, and applied to the form directly when
        // it comes from the cache, since the cached meta doesn't carry them.
        val queryParams = ZOHOCreator.getQueryStringParams(component.queryString)
        val zcApi = FormAPI.V2.formMetaURL(component.appLinkName, component.componentLinkName, component.appOwner, 1, queryParams, false, component.zcApp)
        // Cache path is filesDir/app_owner_form_meta.json; getForm and getFormForEditRecord build
        // the same name, so the add, lookup-add and edit loaders share one cached meta per form.
        val formMetaFile = File(ZOHOCreator.getFilesDir() + "/" + component.appLinkName + "_" + component.appOwner + "_" + component.componentLinkName + "_meta.json")
        // Example: isNetworkAvailable false, file present, shouldStoredInOffline true gives a null
        // response and an offline load. If the file is missing, the network is tried anyway and
        // its exception propagates.
        val response: String? = if (isNetworkAvailable || !formMetaFile.exists() || !component.shouldStoredInOffline) {
            try {
                NetworkUtilRetroFit.postUrlUsingGETMethod(zcApi, "FormMetaV2Api")
            } catch (zce1: ZCException) {
                if (zce1.isNetworkUnAvailableException && formMetaFile.exists() && component.shouldStoredInOffline) {
                    null
                } else {
                    throw zce1
                }
            }
        } else null;
        val formJson: String = if (response == null) {
            isOpenedOffline = true
            // response is null only in branches that had already checked formMetaFile.exists(),
            // which the non-null assertion relies on.
            ZOHOCreator.readResponseFromFile(formMetaFile)!!
        } else response
        // A null parse result becomes a ZCException carrying the meta URL and its parameters plus
        // the "Fetch form" API name for error reporting.
        val loadedForm = FormParser.parseForFormV2(component.zcApp, formJson, component.appLinkName, component.appOwner, component.queryString, false,isNetworkAvailable,component, 1) ?: throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, ZOHOCreator.getResourceString().getString("error_unable_to_get") + ZOHOCreator.getURLStringForException(zcApi!!.url, zcApi.nvPair)).setApiDetails("Fetch form", zcApi.zcApi)
        if(isStateRestoring) {
            loadedForm.getOnLoadInputScanningList()?.clear()
            loadedForm.setFieldsWithInitialValue(ArrayList())
        } else {
            loadedForm.setOpenedOffline(isOpenedOffline)
            // Cached meta is checked for duplicate field link names, because later lookups by link
            // name would resolve only one of them. Every ordered pair is compared, so the cost
            // grows with the square of the field count. Example: fields a, b, a fail at i=0, j=2.
            if (isOpenedOffline) {
                fields = loadedForm.getFields()
                for (i in fields.indices) {
                    for (j in fields.indices) {
                        if (i != j) {
                            if (fields[i].getFieldName() == fields[j].getFieldName()) {
                                val errMessage = "Field linkName duplication in " + ZOHOCreator.getURLStringForException(zcApi!!.url, zcApi.nvPair)
                                throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, errMessage).setApiDetails("Fetch form", zcApi.zcApi)
                            }
                        }
                    }
                }
            }

            // Set before rules and events run, because field event calls such as
            // executeFieldOnUserInput read zcForm.formType when building their URLs.
            loadedForm.setFormType(1)
            // Order matters: local rules first, then formula initial values, then the server
            // on-load call (which sends the form JSON as those steps left it), then AR loading for
            // fields in the on-load scan list.
            checkAndExecuteRules(loadedForm)
            checkForInitialValuesToExecuteFormula(loadedForm)
            if (loadedForm.hasOnLoad()) {
                callFormOnAddOnLoad(loadedForm, 1)
            }
            checkAndPrepareARFieldInScanOnLoad(loadedForm)
            // Query parameters are applied locally only for cached loads; for online loads they
            // already went to the server in the meta URL.
            if (isOpenedOffline && queryParams.isNotEmpty()) {
                applyQueryParamValuesIntoOfflineForm(loadedForm, queryParams)
            }
        }
        if (isOpenedOffline && queryParams.isNotEmpty()) {
            applyQueryParamValuesIntoOfflineForm(loadedForm, queryParams)
        }
        return loadedForm
    }

    /**
     * Gives focus to the first non-hidden, non-notes field inside the first visible SECTION
     * container that has one. Fields outside sections are never chosen. Nothing changes when the
     * form already has a focus field, during restore, when the field type doesn't support
     * first-field focus, or when the field's user input is shown on load.
     */
    suspend fun focusToFirstField(zcForm: ZCForm, isFormRestoring:Boolean = false) {
        if (zcForm.getFocusField() == null && !isFormRestoring) {
            var focusField: ZCField? = null
            val container = zcForm.getContainerFields()
            for (i in container.indices) {
                val containerField = container[i]
                if (containerField.getType() === ZCFieldType.SECTION) {
                    if (!containerField.isHidden()) {
                        val fields = containerField.getSectionFieldsObject()
                        for (j in fields.indices) {
                            if (fields[j].getType() !== ZCFieldType.NOTES) {
                                if (!fields[j].isHidden()) {
                                    focusField = fields[j]
                                    // Leaves only the inner loop; the check below then stops the
                                    // outer loop at the first section that yielded a field.
                                    break
                                }
                            }
                        }
                        if (focusField != null) {
                            break
                        }
                    }
                }
            }
            if (focusField != null && ZCFieldType.isFirstFieldFocusSupported(focusField.getType())) {
                val userInput = focusField.zcUserInput
                if (userInput == null || !userInput.isShowOnLoad) {
                    zcForm.setFocusToFirstField(focusField)
                }
            }
        }
    }

    /**
     * Downloads form meta for offline storage, without query parameters and with the URL builder's
     * flag set to true. A parse failure throws; on success the app is marked offline-capable and
     * the raw response, parsed form and timestamp are handed to ZCOfflineUtil.
     */
    @JvmStatic
    @Throws(ZCException::class)
    public suspend fun saveFormOffline(zcApp: ZCApplication, component: ZCComponent): ZCForm {
        // Captured before the network call, so the stored last-used time is the start of the
        // request.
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
            component.queryString,
            false,
            true,
            component,
            1
        )

        if (zcForm == null) {
            var errorMsg = ZOHOCreator.getResourceString().getString("an_error_has_occured")
            var displayMsg = ZOHOCreator.getResourceString().getString("error_unable_to_get") + ZOHOCreator.getURLStringForException(response.url, response.nvPair)
            var zcEx = ZCException(errorMsg, 2, displayMsg).setApiDetails("Fetch form", response.zcApi)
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
        // Plain prefix test on the raw text, so whitespace or key order matters. Example: a body
        // starting with {"code":3000, gives true, one starting with { "code":3000 gives false, and
        // {"code":30001 also gives true.
        return response != null && response.startsWith("{\"code\":3000")
    }

    // Offline Supported
    @JvmStatic
    @Throws(ZCException::class)
    public fun createHashTableForLookupOffline(appLinkName: String, appOwnerName: String, formLinkName: String) {
        // Creates the per-form lookup hash table under the name the DB helper derives from app,
        // owner and form; the non-null assertion throws NullPointerException when no record DB
        // helper is set.
        var recordDBHelper = ZOHOCreator.getRecordDBHelper()!!
        recordDBHelper.createHashTableForOfflineFormLookupTables(recordDBHelper.getTableNameForLookupHashTable(appLinkName, appOwnerName, formLinkName))
    }

    @JvmStatic
    @Throws(ZCException::class)
    public fun deleteOfflineLookupRelatedTables(appLinkName: String, appOwner: String, componentLinkName: String) {
        // Tables are removed first, then the per-form folder filesDir/app_owner_form, which is
        // where saveLookupDisplayFieldsOffline writes display-field meta files.
        removeOfflineLookupTables(appLinkName, appOwner, componentLinkName)
        deleteLookupDisplayFieldsFiles(appLinkName, appOwner, componentLinkName)
    }

    @JvmStatic
    @Throws(ZCException::class)
    public fun removeOfflineLookupTables(appLinkName: String, appOwner: String, componentLinkName: String) {
        var recordDBHelper = ZOHOCreator.getRecordDBHelper()!!
        recordDBHelper.removeOfflineLookupTables(appLinkName, appOwner, componentLinkName)
    }

    /**
     * The path matches the folder built in saveLookupDisplayFieldsOffline and
     * getDisplayFieldsOfflineFileName, so deleting it removes every cached display-field file of
     * the form.
     */
    private fun deleteLookupDisplayFieldsFiles(appLinkName: String, appOwner: String, componentLinkName: String) {
        var fileName = ZOHOCreator.getFilesDir().toString() + "/" + appLinkName + "_" + appOwner + "_" +
        componentLinkName
        var file = File(fileName)
        ZCFileUtil.deleteFileOrDirectoryIfExists(file)
    }

    /**
     * Downloads one page of a lookup field's choices as CSV into a temporary file, creates the
     * offline table from the header row, inserts each data row and returns the number of data rows
     * (the header isn't counted). The file is deleted in the finally block whether or not the load
     * succeeded. A network-unavailable error during the download is swallowed, and whatever the
     * file then holds is read.
     */
    @JvmStatic
    @Throws(ZCException::class)
    public suspend fun fetchOfflineLookupChoices(appLinkName: String, appOwnerName: String, formLinkName: String, field: ZCField, startIndex: Int, limit: Int): Int {
        var fieldName: String? = null
        // Subform fields are addressed as "subform.field" in the download URL; other fields use
        // their own link name.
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
        // Dots become underscores for the file name. Example: "items.product" gives a file name
        // ending _items_product.csv.
        var fieldNameUnderscore = fieldName.replace('.', '_')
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

            if (rowList != null) {
                // With advanced search, an extra "value" column is appended to the header so the
                // table gets one more TEXT column, which each row then fills with its built
                // display value.
                if (field.isAdvancedSearchEnabled())
                    rowList.add("value")
                tableSchema = createOfflineLookupTable(appLinkName, appOwnerName, formLinkName, field, rowList)
            }

            var nextData: MutableList<String>? = csvReader.readNext()?.toMutableList()
            
            while (nextData != null) {
                if (field.isAdvancedSearchEnabled()) {
                    // The display value starts empty and each display field adds its separator and
                    // then its cell, so the first separator is included. Example: separator ","
                    // and cells A and B give ",A,B". columnNoInLookupTable was set by
                    // createOfflineLookupTable while the header was processed, which must happen
                    // before any row.
                    var displayValue = ""
                    var displayFields = field.getDisplayFieldsForSearch()
                    for (displayField in displayFields) {
                        displayValue = displayValue + displayField.separator + nextData.get(displayField.columnNoInLookupTable)
                    }
                    nextData.add(displayValue)
                }
                insertIntoLookupOfflineChoice(appLinkName, appOwnerName, formLinkName, field, nextData, tableSchema)
                nextData = csvReader.readNext()?.toMutableList()
                // Counts data rows only; lookupOffline compares this count with the page size to
                // decide whether to ask for more.
                numRows++
            }

            // Close the CSV reader
            csvReader.close()
        }catch (e: Exception) {
            // The exception is logged and rethrown; the finally block still closes the readers and
            // deletes the file.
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

    // Fetches lookup choices in pages until a page comes back smaller than the limit
    @JvmStatic
    @Throws(ZCException::class)
    suspend fun lookupOffline(appLinkName: String, appOwnerName: String, formLinkName: String, field: ZCField) {
        // Must equal the page size the server honours; a smaller page than this ends the loop.
        val recordLimit = 10000
        var recordFetchedCount = fetchOfflineLookupChoices(appLinkName, appOwnerName, formLinkName, field, 0, recordLimit)
        val offlineDb = ZOHOCreator.recordDBHelper
        val tableName = offlineDb!!.getTableNameForOfflineLookupTable(formLinkName, field, appLinkName, appOwnerName)
        while (recordFetchedCount == recordLimit) {
            try {
                // Later pages start at the stored row count plus one. Example: after a first page
                // of 10000 rows the next request starts at 10001. A total of exactly 10000 costs
                // one more request that returns 0 rows and ends the loop.
                val currentCount = offlineDb.getLookupOfflineChoiceCount(tableName)
                recordFetchedCount = fetchOfflineLookupChoices(appLinkName, appOwnerName, formLinkName, field, (currentCount + 1).toInt(), recordLimit)
            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }

        }
    }

    @JvmStatic
    @Synchronized
    @Throws(ZCException::class, ParseException::class)
    fun insertIntoLookupOfflineChoice(appLinkName: String, appOwnerName: String,
                                      formLinkName: String, field: ZCField,
                                      values: MutableList<String>,
                                      tableSchema: HashMap<Int, String>) {
        val offlineDb = ZOHOCreator.recordDBHelper
        val tableName = offlineDb!!.getTableNameForOfflineLookupTable(formLinkName, field, appLinkName, appOwnerName)

        for (i in 0 until values.size) {
            var value = values[i]
            val type = tableSchema[i]
            // tableSchema comes from createOfflineLookupTable, indexed by the same column
            // positions as the CSV row, including the appended "value" column, which is TEXT.
            if (type != null && type == "DATE") {
                var dateFormat = ""
                // Subform fields take the date format of the subform's parent form.
                if (field.isSubformField) {
                    val subformField = field.baseForm!!.baseSubFormField!!
                    dateFormat = subformField.baseForm!!.dateFormat
                } else {
                    dateFormat = field.baseForm!!.dateFormat
                }
                if (value.isNotEmpty()) {
                    // SimpleDateFormat with the default locale and time zone, so the stored millis
                    // depend on the device zone; an unparsable value throws ParseException to the
                    // caller. Empty values stay empty.
                    val sdf = SimpleDateFormat(dateFormat)
                    val dateValue = sdf.parse(value)
                    val epochDate = dateValue.getTime()
                    value = epochDate.toString()
                }
            }
            values.set(i, value)
        }
        offlineDb.insertIntoLookupOfflineChoice(tableName, values)
    }

    fun getColumnTypeForLookupTable(columnName: String, lookupField: ZCField): String {
        // Maps a lookup column to an SQL type: number fields give "REAL", other known fields give
        // "TEXT", and a column missing from the lookup criteria type map gives an empty string.
        val colTypeInt = lookupField.getLookupCriteriaFieldTypes().get(columnName)
        if (colTypeInt != null) {
            val colType = ZCFieldType.getFieldType(colTypeInt)
            if (ZCFieldType.isNumberField(colType)) {
                return "REAL"
            } else {
                return "TEXT"
            }
        } else {
            return ""
        }
    }

    /**
     * Builds the column list for a lookup's offline table from the CSV header and returns column
     * index to "TEXT" or "DATE". Example: header [key, Name, Created], with Created a date field,
     * gives "zclookup_key text PRIMARY KEY, zclookup_Name text, zclookup_Created real" and {0:
     * TEXT, 1: TEXT, 2: DATE}.
     */
    @JvmStatic
    @Synchronized
    @Throws(ZCException::class)
    fun createOfflineLookupTable(appLinkName: String, appOwnerName: String,
                                 formLinkName: String, field: ZCField,
                                 columnNames: List<String>): HashMap<Int, String> {
        var query = ""
        val columnNoType = HashMap<Int, String>()
        for (i in 0 until columnNames.size) {
            val columnName = columnNames[i]
            var columnNameWithType = ""
            // "key" becomes the primary key, so a duplicate key in the download fails on insert;
            // "value" is the appended display column.
            if (columnName.equals("key")) {
                columnNameWithType = "zclookup_" + columnName + " text PRIMARY KEY"
                columnNoType[i] = "TEXT"
            } else if (columnName.equals("value")) {
                columnNameWithType = "zclookup_" + columnName + " text"
                columnNoType[i] = "TEXT"
            } else {
                val colTypeInt = field.getLookupCriteriaFieldTypes().get(columnName)
                var colTypeField = ZCFieldType.UNKNOWN
                if (colTypeInt != null) {
                    colTypeField = ZCFieldType.getFieldType(colTypeInt)
                }
                // For advanced search, each display field records its column position here;
                // fetchOfflineLookupChoices reads those positions to build display values, so this
                // must run before any row is processed.
                if (field.isAdvancedSearchEnabled) {
                    for (displayFieldForSearch in field.displayFieldsForSearch) {
                        if (columnName == displayFieldForSearch.formCompID) {
                            displayFieldForSearch.columnNoInLookupTable = i
                            // The display field's own type is used only when the criteria type map
                            // has no entry for the column.
                            if (colTypeInt == null) {
                                colTypeField = displayFieldForSearch.fieldType
                            }
                            break
                        }
                    }
                }
                // Date columns are stored as real numbers, matching the epoch conversion in
                // insertIntoLookupOfflineChoice.
                if (ZCFieldType.isDateField(colTypeField)) {
                    columnNameWithType = "zclookup_" + columnName + " real"
                    columnNoType[i] = "DATE"
                } else {
                    columnNameWithType = "zclookup_" + columnName + " text"
                    columnNoType[i] = "TEXT"
                }
            }
            // Adds a comma after every column except the last.
            if (i != columnNames.size - 1) {
                columnNameWithType += ", "
            }
            query += columnNameWithType
        }
        val offlineDb = ZOHOCreator.recordDBHelper
        val tableName = offlineDb!!.getTableNameForOfflineLookupTable(formLinkName, field, appLinkName, appOwnerName)
        val lookupHashTableName = offlineDb.getTableNameForLookupHashTable(appLinkName, appOwnerName, formLinkName)
        offlineDb.createTableForLookupOfflineChoice(tableName, query, lookupHashTableName)
        return columnNoType
    }

    // Loads the report's base form for adding a record; calendar reports also pass their start and end date field names
    @JvmStatic
    @Throws(ZCException::class)
    suspend fun getFormForAddRecord(report: ZCReport, calSelectedStartDate: String?, calSelectedEndDate: String?,
                                    groupingFieldParams: List<BasicNameValuePair>?,
                                    isNetworkAvailable: Boolean): ZCForm? {
        // Only calendar reports supply date field names; the non-null assertions throw if such a
        // report lacks a start or end field.
        var startDateFieldName: String? = null
        var endDateFieldName: String? = null
        if (report is ZCCalendarReport) {
            startDateFieldName = report.startDateField!!.fieldName
            endDateFieldName = report.endDateField!!.fieldName
        }
        // Builds a form component for the report's base form, titled by getBaseFormTitle(2), and
        // passes the report's link name as viewLinkName.
        val associatedForm = ZCComponent(report.getZCApp(), ZCComponentType.FORM,
                report.getBaseFormTitle(2), report.getBaseFormLinkName()!!)
        return getFormForAddRecord(associatedForm, calSelectedStartDate, startDateFieldName, calSelectedEndDate, endDateFieldName, groupingFieldParams, report.getComponentLinkName(), false)

    }


    /**
     * Access type used for add-record forms opened from a report; it goes into both the meta URL
     * and the on-load call.
     */
    private const val accessType: Int = 2

    /**
     * Loads a form for adding a record and fills it from the calendar selection, grouping values,
     * the component query string and viewLinkName, in that order. The restore path skips rules,
     * formulas, on-load and AR loading and empties their lists.
     */
    @JvmStatic
    suspend fun getFormForAddRecord(
        formComponent: ZCComponent, calSelectedStartDate: String?,
        startDateField: String?, calSelectedEndDate: String?,
        endDateField: String?, groupingFieldParams: List<BasicNameValuePair>?,
        viewLinkName: String?, isNetworkAvailable: Boolean,
        isStateRestoring: Boolean = false
    ): ZCForm? {
        val linkName = formComponent.componentLinkName
        val nameValuePairs = ArrayList<BasicNameValuePair>()
        // Example: start field "Start", end field "End" and a selected date give two pairs; if
        // both names are "Start", only one pair is added. Grouping parameters are added only when
        // a start date is given.
        if (calSelectedStartDate != null) {
            nameValuePairs.add(BasicNameValuePair(startDateField!!, calSelectedStartDate))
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
        // Stored on the form as well as sent in the URL, so later submits can address the report.
        addRecordForm.viewLinkName = viewLinkName
        if (!isStateRestoring) {
            ZOHOCreatorFormUtil.checkAndExecuteRules(addRecordForm)
            ZOHOCreatorFormUtil.checkForInitialValuesToExecuteFormula(addRecordForm)
            if (addRecordForm.hasOnLoad()) ZOHOCreatorFormUtil.callFormOnAddOnLoad(
                addRecordForm,
                ZOHOCreatorFormUtil.accessType
            )
            ZOHOCreatorFormUtil.checkAndPrepareARFieldInScanOnLoad(addRecordForm)
        } else {
            val onLoadInputScanningList = addRecordForm.onLoadInputScanningList
            onLoadInputScanningList?.clear()
            addRecordForm.fieldsWithInitialValue = ArrayList()
        }
        return addRecordForm
    }

    /**
     * Opens the referenced form of a lookup field (access type 5) so a new lookup record can be
     * added. Related parameters come from the lookup's base form, plus any query string. The form
     * is attached to the field with setLookupForm, then mapping values are applied, then rules,
     * formulas and on-load run. No AR scan step runs here.
     */
    @JvmStatic
    suspend fun getFormForAddToLookup(
        lookupField: ZCField,
        mappingDataHashmap: HashMap<String, Any>? = null,
        queryString: String? = null
    ): ZCForm? {
        val lookupComp = lookupField.refFormComponent
        val baseForm = lookupField.baseForm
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
                    // Any string containing the cache directory name is treated as a path. The
                    // file is read and deleted only when it has text; an empty or missing file
                    // leaves the path itself as the value.
                    if (actualValue.contains("zc_lookup_passparam_richtext_files_cache")
                    ) {
                        val fileText = readTextFromFile(actualValue)
                        if (fileText != null && fileText.isNotEmpty()) {
                            deleteFileFromPath(actualValue)
                            actualValue = fileText
                        }
                    }
                }
                var field: ZCField?
                if (fieldKey.contains(".")) {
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
        // An empty string is treated like no query string. Example: "" calls the two-argument
        // form, so no query parameters are added.
        return if (queryString.length == 0) {
            getFormForAddToLookup(lookupField, mappingDataHashmap)
        } else {
            getFormForAddToLookup(lookupField, mappingDataHashmap, queryString)
        }
    }

    /**
     * Returns the file's text with "\n" after every line, including the last, so "a" and "b" read
     * as "a\nb\n" and CRLF endings become LF. A missing file or IOException gives null.
     */
    private fun readTextFromFile(filePath: String): String? {
        try {
            val file = File(filePath)
            if (file.exists()) {
                val reader = BufferedReader(FileReader(file))
                val stringBuilder = StringBuilder()
                var line = reader.readLine()
                while (line != null) {
                    stringBuilder.append(line).append("\n")
                    line = reader.readLine()
                }
                reader.close()
                return stringBuilder.toString()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * Null or missing paths are ignored, and the delete result isn't checked.
     */
    fun deleteFileFromPath(path:String?) {
        path?.let {
            val file = File(it)
            if(file.exists())
            {
                file.delete()
            }
        }
    }

    /**
     * Shared loader for add-record and add-to-lookup forms. It always tries the network first and
     * falls back to the cached meta only when the error is network-unavailable and the file
     * exists; any other error propagates. The parameter named reportLinkName is used as the form
     * link name in the URL, the cache file name and the new component.
     */
    private suspend fun getForm(appName:String, reportLinkName:String, appOwnerName:String, accessType:Int, params:List<BasicNameValuePair>?, isNetworkAvailable:Boolean, queryString: String?, zcapp : ZCApplication) : ZCForm
    {
        val formURL = FormAPI.V2.formMetaURL(appName, reportLinkName, appOwnerName, accessType, params, false, zcapp)


        var response : String? = null
        val file = File(ZOHOCreator.getFilesDir() + "/" + appName + "_" + appOwnerName + "_" + reportLinkName + "_meta.json")
        var isOfflineLoad = false

        try {
            response = NetworkUtilRetroFit.postUrlUsingGETMethod(formURL, "FormMetaApi") as String?
        }
        catch (e: ZCException)
        {
            if (!(e.isNetworkUnAvailableException && file.exists()))
            {
                throw e
            }
        }
        // Nothing came from the network, so load the cached form meta
        if (response == null)
        {
            // Also reached when the network returned null, not only after a network-unavailable
            // error.
            response = ZOHOCreator.readResponseFromFile(file)
            isOfflineLoad = true
        }

        val component = ZCComponent(zcapp, ZCComponentType.FORM, reportLinkName, reportLinkName,queryString)

        val formObject = FormParser.parseForFormV2(zcapp, response, appName, appOwnerName, queryString, false, isNetworkAvailable, component, accessType)
        if(formObject!=null) {
            // The caller-supplied access type becomes the form type, so later submits and events
            // use it.
            formObject.isOpenedOffline = isOfflineLoad
            formObject.formType = accessType
            return formObject
        }
        else{
            throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, ZOHOCreator.getResourceString().getString("error_unable_to_get") + ZOHOCreator.getURLStringForException(formURL!!.url, formURL!!.nvPair)).setApiDetails("Fetch form", formURL.zcApi)
        }
    }


    @JvmStatic
    suspend fun getFormForEditRecord(report : ZCReport,recordLinkId:String?,
                                     isNetworkAvailable: Boolean) : ZCForm?
    {
        // Opens the report's base form, titled by getBaseFormTitle(3), and uses the report link
        // name as viewLinkName.
        return getFormForEditRecord(ZCComponent(report.getZCApp(),ZCComponentType.FORM,report.getBaseFormTitle(3),report.getBaseFormLinkName()!!),recordLinkId,report.getComponentLinkName(),isNetworkAvailable)

    }

    /**
     * Loads a form in edit mode (access type 3) for one record. The network is used when available
     * or when no cache exists, with the same cache fallback as the add loaders. After parsing, the
     * record ID is set as the edit target and added to the edit list. Restore returns before
     * rules. Otherwise it runs rules, the edit on-load (which needs a non-null recordLinkId when
     * the form has on-load) and AR loading, but no formula initial values.
     */
    @JvmStatic
    suspend fun getFormForEditRecord(formComponent:ZCComponent, recordLinkId:String?,
                                     viewLinkName: String?,
                                     isNetworkAvailable: Boolean, isStateRestoring: Boolean = false) : ZCForm?
    {
        val appName = formComponent.getAppLinkName()

        val appOwnerName = formComponent.getAppOwner()
        val reportLinkName = formComponent.getComponentLinkName()
        var formURL: URLPair? = null
        val permissions = ZOHOCreator.getQueryStringParams(formComponent.queryString)
        // Record and view identifiers are sent separately, so drop them from the query params
        if(permissions!=null)
        {
            // The index advances only when nothing was removed, so adjacent matches are all
            // dropped. Example: [recLinkID, viewLinkName, x] removes index 0 twice and keeps x.
            var index = 0
            while(index < permissions.size)
            {
                val nameValuePair = permissions.get(index)
                if(nameValuePair.name.equals("recLinkID") || nameValuePair.name.equals("viewLinkName"))
                {
                    permissions.removeAt(index)
                }
                else
                {
                    index++
                }
            }
        }
        formURL = FormAPI.V2.editFormMetaURL(appOwnerName, appName
                        , viewLinkName, reportLinkName
                        , recordLinkId, permissions
                        , formComponent.getZCApp())


        var response : String? = null
        val file = File(ZOHOCreator.getFilesDir() + "/" + appName + "_" + appOwnerName + "_" + reportLinkName + "_meta.json")
        var isOfflineLoad = false
        if(isNetworkAvailable||!file.exists()) {
            try {
                response = NetworkUtilRetroFit.postUrlUsingGETMethod(formURL, "EditFormMetaV2Api") as String?
            }
            catch (e: ZCException)
            {
                if (!(e.isNetworkUnAvailableException && file.exists()))
                {
                    throw e
                }
            }
        }
        // Nothing came from the network, so load the cached form meta
        if (response == null) {
            response = ZOHOCreator.readResponseFromFile(file)
            isOfflineLoad = true
        }
        val formObject = FormParser.parseForFormV2(formComponent.getZCApp(), response, appName, appOwnerName, null, true, isNetworkAvailable, formComponent, 3) ?: throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2, ZOHOCreator.getResourceString().getString("error_unable_to_get") + ZOHOCreator.getURLStringForException(formURL!!.url, formURL!!.nvPair)).setApiDetails("Fetch form for edit record", formURL.zcApi)
        formObject.isOpenedOffline = isOfflineLoad
        formObject.formType = 3
        formObject.setViewForEditRecordID(recordLinkId)
        formObject.setViewLinkName(viewLinkName)
        formObject.addEditRecord(recordLinkId)
        if (isStateRestoring) {
            formObject.getOnLoadInputScanningList()?.clear()
            formObject.setFieldsWithInitialValue(arrayListOf())
            return formObject
        }
        checkAndExecuteRules(formObject)
        if (formObject.hasOnLoad()) {
            callFormEditOnAddOnLoad(formObject, recordLinkId!!, 3)
        }
        checkAndPrepareARFieldInScanOnLoad(formObject)
        return formObject
    }

    /**
     * Loads the bulk-edit form for a report. There is no cache fallback, so network errors
     * propagate. Form type 4 makes submitForm use the "bulkedit" operation. Each selected record
     * ID is added to the edit list, and the report link name becomes viewLinkName for the
     * bulk-edit URL. No rules or on-load run.
     */
    @JvmStatic
    suspend fun getFormForBulkEditRecords(report: ZCReport?, records: List<String>): ZCForm {
        val appLinkName = report!!.appLinkName
        val appOwner = report.appOwner
        val reportLinkName = report.componentLinkName
        val formLinkName = report.baseFormLinkName
        val formMetaURL = FormAPI.V2.bulkEditFormMetaURL(
            report.zcApp, reportLinkName, formLinkName
        )
        val response = NetworkUtilRetroFit.postUrlUsingGETMethod(formMetaURL, "BulkEditFormMetaV2Api") as String?
        val zcApp = report.zcApp
        var baseForm = FormParser.parseForFormV2(zcApp, response, appLinkName, appOwner, "", true, false, report)
        if (baseForm == null) {
            val errorMsg = ZOHOCreator.getResourceString().getString("an_error_has_occured")
            var errorDescription = ZOHOCreator.getResourceString().getString("error_unable_to_get")
            errorDescription += ZOHOCreator.getURLStringForException(formMetaURL.url, formMetaURL.nvPair)
            val zcException = ZCException(errorMsg, 2, errorDescription)
            zcException.setApiDetails("Fetch bulk edit form", formMetaURL.zcApi)
            throw zcException
        }
        baseForm.formType = 4
        for (recordId in records) {
            baseForm.addEditRecord(recordId)
        }
        baseForm.viewLinkName = reportLinkName
        return baseForm
    }

    /**
     * Loads the form shown during a blueprint transition (form type 7). With no network the parser
     * gets a null response and no cache file is read; a null parse result throws. The record ID,
     * view, blueprint and transition names stored here are read back by submitForm to build the
     * button-click parameters for type 7.
     */
    @JvmStatic
    suspend fun getFormForBlueprintAddRecord(formComponent: ZCComponent, recordLinkId: String?, viewLinkName: String?,
        blueprintLinkName: String?, blueprintTransitionLinkName: String?, isNetworkAvailable: Boolean): ZCForm {
        val appLinkName = formComponent.appLinkName
        val appOwner = formComponent.appOwner
        val formLinkName = formComponent.componentLinkName
        val hiddenParms = ZOHOCreator.getQueryStringParams(formComponent.queryString)
        val formDatamodelURL = FormAPI.V2.blueprintAddFormMetaURL(appOwner, appLinkName, viewLinkName,
            formLinkName, recordLinkId, blueprintLinkName, blueprintTransitionLinkName, hiddenParms, formComponent.zcApp)
        var response: String? = null
        if (isNetworkAvailable) {
            try {
                response = NetworkUtilRetroFit.postUrlUsingGETMethod(formDatamodelURL, "BluePrintDuring_AddFormMetaV2Api") as String?
            } catch (ce: ZCException) {
                // A missing network falls through to parsing without a response
                if (!ce.isNetworkUnAvailableException) {
                    throw ce
                }
            }
        }

        val zcApp = formComponent.zcApp
        var baseForm = FormParser.parseForFormV2(zcApp, response, appLinkName, appOwner, null,
            true, isNetworkAvailable, formComponent)
        if (baseForm == null) {
            val errorMsg = ZOHOCreator.getResourceString().getString("an_error_has_occured")
            var errorDescription = ZOHOCreator.getResourceString().getString("error_unable_to_get")
            errorDescription += ZOHOCreator.getURLStringForException(formDatamodelURL!!.url,
                formDatamodelURL.nvPair)
            val zcException = ZCException(errorMsg, 2, errorDescription)
            zcException.setApiDetails("Fetch form for blueprint add record",
                formDatamodelURL.zcApi)
            throw zcException
        }

        baseForm.formType = 7
        baseForm.blueprintRecordID = recordLinkId
        baseForm.blueprintViewLinkName = viewLinkName
        baseForm.blueprintLinkName = blueprintLinkName
        baseForm.blueprintTransitionLinkName = blueprintTransitionLinkName
        checkAndExecuteRules(baseForm)
        if (baseForm.hasOnLoad()) {
            callFormOnAddOnLoad(baseForm, 7)
        }
        checkAndPrepareARFieldInScanOnLoad(baseForm)
        return baseForm
    }
    /**
     * Edit form type for blueprint transitions; the stateful branch of submitForm treats it as an
     * "update" operation.
     */
    private const val BLUEPRINT_EDIT_FORM_TYPE:Int = 8

    /**
     * Fetches the form used to edit a record during a blueprint transition, parses it,
     * runs its rules and its on-load steps.
     */
    @JvmStatic
    suspend public fun getFormForBlueprintEditRecord(formComponent:ZCComponent, recordLinkId:String, viewLinkName:String?, blueprintLinkName:String, blueprintTransitionLinkName:String?, isNetworkAvailable:Boolean) : ZCForm? {
        var appLinkName:String = formComponent.getAppLinkName()
        var appOwner:String = formComponent.getAppOwner()
        var formLinkName:String = formComponent.getComponentLinkName()
        var queryParamsMap = ZOHOCreator.getQueryStringParams(formComponent.queryString)
        var zcAppLinkNameUrlCombination:URLPair? = FormAPI.V2.blueprintEditFormMetaURL(appOwner, appLinkName, viewLinkName, formLinkName, recordLinkId, blueprintLinkName, blueprintTransitionLinkName, queryParamsMap, formComponent.getZCApp())
        var response:String? = null
        if (isNetworkAvailable) {
            try {
                response = NetworkUtilRetroFit.postUrlUsingGETMethod(zcAppLinkNameUrlCombination!!, "BluePrintDuring_AddFormMetaV2Api")
            } catch (e:ZCException) {
                // Without network the form is parsed from what is available offline
                if (!e.isNetworkUnAvailableException) {
                    throw e
                }
            }
        }
        var blueprintForm:ZCForm? = FormParser.parseForFormV2(formComponent.getZCApp(), response, appLinkName, appOwner, null, true, isNetworkAvailable, formComponent)
        // Unlike getFormForEditRecord, the record ID is set only as the view edit target and isn't
        // added to the form's edit list.
        if (blueprintForm != null) {
            blueprintForm.setFormType(BLUEPRINT_EDIT_FORM_TYPE)
            blueprintForm.setViewForEditRecordID(recordLinkId)
            blueprintForm.setViewLinkName(viewLinkName)
            blueprintForm.setBlueprintLinkName(blueprintLinkName)
            blueprintForm.setBlueprintTransitionLinkName(blueprintTransitionLinkName)
            checkAndExecuteRules(blueprintForm)
            if (blueprintForm.hasOnLoad()) {
                callFormEditOnAddOnLoad(blueprintForm, recordLinkId, BLUEPRINT_EDIT_FORM_TYPE)
            }
            checkAndPrepareARFieldInScanOnLoad(blueprintForm)
            return blueprintForm
        }
        var errorMessage:String = ZOHOCreator.getResourceString().getString("an_error_has_occured")
        var stringBuilder:StringBuilder = StringBuilder()
        stringBuilder.append(ZOHOCreator.getResourceString().getString("error_unable_to_get"))
        stringBuilder.append(ZOHOCreator.getURLStringForException(zcAppLinkNameUrlCombination!!.url, zcAppLinkNameUrlCombination.nvPair))
        throw ZCException(errorMessage, 2, stringBuilder.toString()).setApiDetails("Fetch form for blueprint add record", zcAppLinkNameUrlCombination.zcApi)
    }
    /**
     * Marks the form as submitting for the whole call; the finally block clears it on return and
     * on exceptions, and checkIfBackEndDelugeExecutionAllowed reads it meanwhile. The steps run in
     * this order: sync status, reset check, wait for uploads, retry failed uploads, build the
     * JSON, then one of three outcomes: post online, store offline, or call the stateless button
     * endpoint.
     */
    @JvmStatic
    @Throws(ZCException::class, FileNotFoundException::class)
    suspend fun submitForm(button: ZCButton, isNetworkAvailable: Boolean): FormActionResult? {
        val buttonType = button.getButtonType()
        val zcForm = button.form
        zcForm?.submitting = true;
        try {

            // A button without a form throws here; this is inside the try, so the submitting flag
            // is still cleared.
            ZCOfflineUtil.setDBSyncStatus(zcForm!!)
            if (buttonType == ZCButtonType.RESET) {
                return null
            }
            // Starts as "add"; form types 3 and 4 become "update" here, and the stateful branch
            // below refines this to "bulkedit" for 4 and "update" for 3 or 8.
            var operation = "add"
            val offlineEntryId = zcForm.viewForEditRecordID
            val viewLinkName = zcForm.viewLinkName
            if (zcForm.formType == 3 || zcForm.formType == 4) {
                operation = "update"
            }
            var dataJson : String;

            val formFields = zcForm.fields
            // Submission blocks here while the form's file-upload pool is non-empty. It waits on
            // fileuploadCondition, so another thread must signal that condition or this call never
            // returns. isSubmitWaiting is set before the wait so that thread can tell a submitter
            // is waiting.
            if (zcForm.getFileUploaderThreadPool().size > 0) {
                // Wait until the running file uploads signal completion
                lockForFileUploadThread.lock()
                try {
                    isSubmitWaiting = true;
                    // The pool is checked again under the lock after the flag is set, so an upload
                    // that finished before then is not waited for. An interrupt is swallowed, so
                    // submission goes on with whatever upload state exists at that point.
                    while (zcForm.getFileUploaderThreadPool().size > 0) {
                        fileuploadCondition.await()
                    }
                } catch (e: InterruptedException) {

                } finally {
                    lockForFileUploadThread.unlock()
                }
            }
            // Failed uploads are retried only online; offline, they stay in the list and the
            // payload is built without them.
            val isFailedFileUploadListAvaialble = zcForm.getFailedFileuploadList().size > 0
            if (isFailedFileUploadListAvaialble && isNetworkAvailable) {
                //Retry the failed file uploads before submitting
                retryFailedUploads(zcForm.getFailedFileuploadList(), zcForm)
            }
            // Built only after uploads finished or were retried, so the payload reflects the state
            // those steps left on the record values.
            dataJson = zcForm.getJsonDataForSubmitV2(false)

            var result: FormActionResult?
            if (!zcForm.isStateLess) {
                val relatedParams: MutableList<BasicNameValuePair> = java.util.ArrayList()
                var formType = zcForm.formType
                // Sent with online posts; the offline branch doesn't use this list.
                relatedParams.add(BasicNameValuePair("formAccessType", formType.toString())) //NO I18N

                if (formType == 4) {
                    operation = "bulkedit"
                } else if (formType == 3 || formType == 8) {
                    operation = "update"
                }
                formType = zcForm.formType
                var isOnlineSubmission = isNetworkAvailable
                // Example: form allows bulk submit, type 1, network on, no bulk run in progress:
                // the record goes into the offline tables for later bulk processing. During a bulk
                // run the flag is true, so each record is posted online.
                if (isNetworkAvailable && !isBulkSubmissionRunning && zcForm.isAllowBulkSubmit && (formType == 1 || formType == 2)) {
                    //bulk submission
                    isOnlineSubmission = false
                }
                if (isOnlineSubmission) {
                    val availableRelatedFieldMap = zcForm.getBaseLookupField()
                    val relatedAppParams = ZOHOCreatorNew.getRelatedParamsForFormV2(zcForm, availableRelatedFieldMap, true)
                    relatedParams.addAll(relatedAppParams)
                    zcForm.setSubmittingOnline(true)
                    // The view edit record ID is used as the record ID for updates.
                    val responseJson = postJsonStringUsingRetroFit(
                        zcForm.appOwner,
                        zcForm.appLinkName,
                        dataJson,
                        operation,
                        relatedParams,
                        zcForm,
                        offlineEntryId,
                        viewLinkName,
                    )
                    result = JSONParserNew.parseForZCActionResultV2(responseJson, zcForm.zcApp)
                    if(zcForm.isOfflineEntryEdit) {
                        // The edited offline entry was submitted, so remove its local copy and files
                        if(result!=null)
                        if (result.status.startsWith("Success")) {
                            // The rows were stored with one of two statuses, so the delete must
                            // use the matching one.
                            var status = ZCOfflineUtil.getDBSyncStatus();
                            if (isBulkSubmissionRunning) {
                                status = ZCOfflineUtil.getFailedDBSyncStatus();
                            }
                            var recordDBHelper = ZOHOCreator.getRecordDBHelper()
                            // The entry is removed from the per-form table "zc_app_owner_form" and
                            // from "offline_action", both keyed by the offline entry ID.
                            recordDBHelper!!.deleteValueFromOfflineSubmissionsTable(
                                "zc_" + zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName,
                                "" + zcForm.offlineEntryToEditRecordId, status
                            )
                            recordDBHelper = ZOHOCreator.getRecordDBHelper()
                            recordDBHelper!!.deleteValueFromOfflineSubmissionsTable(
                                "offline_action",
                                "" + zcForm.offlineEntryToEditRecordId, status
                            )
                            // Photo and signature files are deleted only when the path contains
                            // "/data/"; audio and video files are deleted for any non-empty path.
                            for (f in zcForm.fields) {
                                if (ZCFieldType.isPhotoFieldSingleFile(f.type) || ZCFieldType.SIGNATURE == f.type ||
                                    ZCFieldType.AUDIO == f.type || ZCFieldType.VIDEO == f.type
                                ) {
                                    val fieldValue = f.recordValueNew as FileRecordValue?
                                    val isPhotoField = ZCFieldType.isPhotoFieldSingleFile(f.type)
                                    val localFilePath = if (isPhotoField || ZCFieldType.SIGNATURE == f.type) {
                                        if (fieldValue!!.fileValueString.length > 0 && fieldValue.fileValueString.contains("/data/")) fieldValue.fileValueString else null
                                    } else if (ZCFieldType.AUDIO == f.type || ZCFieldType.VIDEO == f.type) {
                                        if (fieldValue!!.filePath!!.length > 0) fieldValue.filePath else null
                                    } else {
                                        null
                                    }
                                    if (localFilePath != null && localFilePath.length > 0) {
                                        val file = File(localFilePath)
                                        if (file.exists()) {
                                            file.delete()
                                        }
                                    }
                                }
                                if (f.type == ZCFieldType.SUB_FORM) {
                                    val updatedEntries = f.updatedSubFormEntries
                                    updatedEntries.addAll(f.addedSubFormEntries)
                                    for (cf in f.subForm!!.fields) {
                                        if (ZCFieldType.isPhotoFieldSingleFile(cf.type) || ZCFieldType.SIGNATURE == cf.type ||
                                            ZCFieldType.AUDIO == cf.type || ZCFieldType.VIDEO == cf.type
                                        ) {
                                            for (entry in updatedEntries) {
                                                for (v in entry.getValues()) {
                                                    val fieldValue = v
                                                    if (ZCFieldType.isMediaFieldSingleFile(fieldValue.field.type)) {
                                                        val fv = v as FileRecordValue
                                                        val isPhotoField = ZCFieldType.isPhotoFieldSingleFile(fv.field.type)
                                                        val localFilePath = if (isPhotoField || ZCFieldType.SIGNATURE == fv.field.type) {
                                                            if (fv.fileValueString.length > 0 && fv.fileValueString.contains(
                                                                    "/data/"
                                                                )) fv.fileValueString else null
                                                        } else if (ZCFieldType.AUDIO == fv.field.type || ZCFieldType.VIDEO == fv.field.type) {
                                                            if (fv.filePath!!.length > 0) fv.filePath else null
                                                        } else {
                                                            null
                                                        }
                                                        if (localFilePath != null && localFilePath.length > 0) {
                                                            val file = File(localFilePath)
                                                            if (file.exists()) {
                                                                file.delete()
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // The entry loop above already went through every
                                            // value of every entry, so scanning further media
                                            // columns of this subform would repeat the same
                                            // deletions.
                                            break
                                        }
                                    }
                                }
                                if (f.type == ZCFieldType.SUB_FORM) {
                                    // The subform row IDs are stored as comma-separated text.
                                    // Example: "12,13," gives ["12", "13"], since trailing empty
                                    // parts are dropped, and each ID's row is deleted from
                                    // "zc_app_owner_form_subform".
                                    val subformRowIds = (f.recordValueNew as TextRecordValue).fieldValue
                                    if (subformRowIds.length > 0) {
                                        val ids =
                                            subformRowIds.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                                                .toTypedArray()
                                        if (ids.size > 0) {
                                            for (id in ids) {
                                                recordDBHelper =
                                                    ZOHOCreator.getRecordDBHelper()
                                                recordDBHelper!!.deleteValueFromOfflineSubmissionsTable(
                                                    "zc_" + zcForm.appLinkName + "_" + zcForm.appOwner + "_"
                                                            + zcForm.componentLinkName + "_" + f.subForm!!.componentLinkName,
                                                    id,
                                                    status
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {

                    // The form can be stored offline only if this key exists in "table_names";
                    // otherwise the user gets a no-network alert and the button is enabled again.
                    val rowName = zcForm.appLinkName + "_split_" + zcForm.appOwner + "_split_" + zcForm.componentLinkName
                    val recordDBHelper = ZOHOCreator.getRecordDBHelper()
                    if(recordDBHelper!=null) {
                        val isRowAvailable =
                            recordDBHelper!!.isRowAvailable("table_names", rowName)
                        if (isRowAvailable) {
                            val recordDBHelper = ZOHOCreator.getRecordDBHelper()
                            var formAddedViewLinkName = zcForm.viewLinkName
                            // A new entry gets the current millis as its ID. Edit forms (type 3)
                            // reuse their first edit record ID, and editing an existing offline
                            // entry keeps that entry's ID, which overrides both. Example: an
                            // offline entry edit with ID "77" stores under "77".
                            var offlineEntryToEditRecordId =
                                System.currentTimeMillis().toString();
                            if (zcForm.formType == 3
                                && !zcForm.editRecords.isEmpty()
                            ) {
                                offlineEntryToEditRecordId = zcForm.editRecords.get(0)
                            }
                            if (zcForm.isOfflineEntryEdit) {
                                offlineEntryToEditRecordId = zcForm.offlineEntryToEditRecordId
                            }
                            zcForm.setSubmittingOnline(false)
                            // Two writes describe one entry: the shared offline table row and the
                            // per-form table row, both with the current sync status.
                            recordDBHelper!!.insertValueIntoOfflineTable(
                                zcForm.componentLinkName,
                                offlineEntryToEditRecordId,
                                operation,
                                dataJson,
                                zcForm.componentName,
                                zcForm.formType,
                                formAddedViewLinkName,
                                zcForm.appOwner,
                                zcForm.appLinkName,
                                zcForm.componentID,
                                zcForm.appLinkName,
                                ZCOfflineUtil.getDBSyncStatus()
                            )

                            ZOHOCreatorNew.insertIntoOfflineTable(
                                zcForm,
                                operation,
                                offlineEntryToEditRecordId,
                                "zc_" + zcForm.appLinkName + "_" + zcForm.appOwner + "_" + zcForm.componentLinkName,
                                ZCOfflineUtil.getDBSyncStatus()
                            )

                            // An empty, non-error result tells the caller the record was stored
                            // for later sync.
                            result = FormActionResult()
                        } else {
                            result = FormActionResult()
                            result.isError = true
                            val taskList = result.taskActions
                            val task =
                                AlertTask(ZOHOCreator.getResourceString().getString("no_network_connection_msg"))
                            taskList.add(task)
                            // The form can't be stored offline, so report that there is no network
                            button.setButtonClickDisabled(false)
                        }
                    }else {
                        result = FormActionResult()
                        result.isError = true
                        val taskList = result.taskActions
                        val task =
                            AlertTask(ZOHOCreator.getResourceString().getString("no_network_connection_msg"))
                        taskList.add(task)
                        // The form can't be stored offline, so report that there is no network
                        button.setButtonClickDisabled(false)
                    }
                }
            } else {
                // Stateless forms post the workflow-action JSON, not the submit JSON, to the
                // button's on-click URL. Type 7 forms add the blueprint link, transition, record
                // ID and view set by getFormForBlueprintAddRecord; a null blueprint record ID
                // throws.
                val fieldData = zcForm.getJsonDataForWorkflowActionV2(false).toString()
                val relatedIDParams = java.util.ArrayList<BasicNameValuePair>()
                if (zcForm.formType == 7) {
                    val blueprintLinkName = zcForm.blueprintLinkName
                    relatedIDParams.add(
                        BasicNameValuePair(
                            "blueprint_link_name",
                            blueprintLinkName
                        )
                    )
                    val blueprintTransitionLinkName = zcForm.blueprintTransitionLinkName
                    relatedIDParams.add(
                        BasicNameValuePair(
                            "transition_link_name",
                            blueprintTransitionLinkName
                        )
                    )
                    val blueprintRecordID = zcForm.blueprintRecordID
                    relatedIDParams.add(BasicNameValuePair("ID", "" + blueprintRecordID!!))
                    val blueprintViewLinkName = zcForm.blueprintViewLinkName
                    relatedIDParams.add(BasicNameValuePair("viewLinkName", blueprintViewLinkName))
                }
                val pair = FormAPI.V2.buttonOnClickURL(
                    zcForm.appLinkName,
                    zcForm.componentLinkName,
                    button.linkName!!,
                    zcForm.appOwner,
                    zcForm.formType,
                    relatedIDParams,
                    zcForm.zcApp
                )
                val responseJson =  NetworkUtilRetroFit.postUrlUsingPOSTMethod(
                    pair,
                    "StatelessFormButtonClickV2Api",
                    fieldData
                ).response

                result = FormParser.parseStatelessButtonClickResponse(responseJson, zcForm,false,false,false)
            }
            // Error and non-error results are returned the same way; callers must check isError
            // themselves.
            if (result!!.isError) {
                return result
            }
            return result
        }finally {
            zcForm?.submitting = false;
        }
    }


    /**
     * Picks the HTTP call by operation: "add" POSTs to the submit URL (marked as feedback when the
     * form is a feedback form), "update" PATCHes the edit URL for recId in viewLinkName, and
     * "bulkedit" PATCHes the bulk-edit URL. Any other action returns "" without a request. Every
     * branch asserts zcForm is non-null.
     */
    suspend fun postJsonStringUsingRetroFit(appOwner: String,appLinkName:String,jsonString:String,action:String,params:List<BasicNameValuePair>,zcForm: ZCForm?,recId:String? = "",viewLinkName:String?):String{
        var isFeedbackForm = false
        if (zcForm != null){
            isFeedbackForm = zcForm.isFeedbackForm
        }
        return when(action){
            "add" ->{
                val pairUrl = FormAPI.V2.submitRecordURL(appOwner, appLinkName, zcForm!!.getComponentLinkName(), isFeedbackForm, params, zcForm.getZCApp(), false)
                NetworkUtilRetroFit.postUrlUsingPOSTMethod(pairUrl,"Submit Form",jsonString).response
            }
            "update" ->{
                val pairUrl = FormAPI.V2.editRecordURL(appOwner, appLinkName, viewLinkName, recId, params, zcForm!!.getZCApp())
                NetworkUtilRetroFit.postUrlUsingPATCHMethod(pairUrl,"Update Form",jsonString).response
            }
            "bulkedit" ->{
                val pairUrl = FormAPI.V2.bulkEditRecordURL(appOwner, appLinkName, viewLinkName, params, zcForm!!.getZCApp())
                NetworkUtilRetroFit.postUrlUsingPATCHMethod(pairUrl,"Update Form",jsonString).response
            }
            else ->{""}
        }
    }
    /**
     * Re-uploads failed file values synchronously. The size is read once, so only entries present
     * at the start are visited. The form's list is cleared afterwards whatever the uploads'
     * outcome.
     */
    private suspend fun retryFailedUploads(
        failedFileuploadList: MutableList<ZCRecordValueNew<*>>,
        zcForm: ZCForm
    ) {
        val size = failedFileuploadList.size
        for (i in 0..<size) {
            val zcRecordValueNew = failedFileuploadList[i]
            if (ZCFieldType.isMediaFieldMultiFile(zcRecordValueNew.getField().getType())) {
                val records = zcRecordValueNew as MultiFileRecordValue
                val multiFileValueArrayList = (zcRecordValueNew).value?.getFileValues()
                if(multiFileValueArrayList !=null){
                    // For multi-file values, only entries flagged as needing upload are sent, each
                    // through its own MultiFileUploader.
                    multiFileValueArrayList.forEach { multiFileValue ->
                        if (multiFileValue.isUploadRequired) {
                            val multiFileUploader = MultiFileUploader(
                                multiFileValue, records.getField(), zcForm
                            )
                            multiFileUploader.uploadFile()
                        }
                    }
                }

            } else {
                val fileRecordValue = zcRecordValueNew as FileRecordValue
                if (fileRecordValue.isFileSelected) {
                    // Example: a selected file with a null or "" file ID is uploaded; one with ID
                    // "abc" is skipped unless the field is an annotate field, which is always
                    // re-uploaded. After the upload, the field's actions run.
                    if ((fileRecordValue.fileValueId == null || (fileRecordValue.fileValueId != null && fileRecordValue.fileValueId!!.length == 0)) || fileRecordValue.getField()
                            .isAnnotate()
                    ) {
                        FileUploader.doFileUpload(fileRecordValue, zcForm)
                        fileRecordValue.getField().checkAndExecuteFieldActions()
                    }
                }
            }
        }
        zcForm.getFailedFileuploadList().clear()
    }

    /**
     * Whether a field's value comes from a formula the form evaluates: formula fields and fields
     * with a formula expression.
     */
    private fun isFormulaConditionValid(zcField: ZCField, zcForm: ZCForm): Boolean {
        return zcField.type == ZCFieldType.FORMULA || !zcField.formulaExpressionType.isNullOrEmpty()
    }

    /**
     * Runs formula fields once for initial values on the IO dispatcher. A field must be enabled
     * and have a visibility other than 0. Subform fields run when required or filled and aren't
     * counted; other fields also need a formula or formula expression, and at most 5 of them run.
     * Example: with 7 such fields, only the first 5 run. Any exception ends the pass silently.
     */
    suspend fun checkAndExecuteFormulaForInitialValues(zcForm: ZCForm){
        val flag = Ref.BooleanRef()
        withContext(Dispatchers.IO){
            try {
                var count = 0
                val zcFields = zcForm.getZCFields()
                if (zcFields != null) {
                    val size = zcFields.size
                    for (i in 0..<size) {
                        val zcField = zcFields.get(i)
                        if (zcField.isEnabled) {
                            if (zcField.getVisibility() != 0) {
                                if (zcField.isSubformField) {
                                    if ((zcField.getIsRequired() || zcField.hasValue())) {
                                        executeFormulaForInitialValues(zcField, zcForm)
                                    }
                                } else if (isFormulaConditionValid(
                                        zcField!!,
                                        zcForm
                                    ) && (zcField.getIsRequired() || zcField.hasValue())
                                ) {
                                    executeFormulaForInitialValues(zcField, zcForm)
                                    count++
                                    if (count == 5) {
                                        // Leaves the whole withContext block, so no later field
                                        // runs, subform fields included.
                                        return@withContext
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                return@withContext
            }
        }
    }

    /**
     * Only fields flagged for on-user-input formulas do anything. A subform field goes through its
     * form's subform handler, after which the subform's rows are all removed and rebuilt to its
     * default row count. Exceptions are swallowed.
     */
    suspend fun executeFormulaForInitialValues(field: ZCField,zcForm: ZCForm){
        try {
            if (!field.isSubformField) {
                if(field.isHasOnUserInputForFormula) {
                    field.onUserInputForFormula(zcForm, false, true)
                  return
                }
            } else {
                val baseForm = field.baseForm
                if(field.isHasOnUserInputForFormula) {
                    baseForm!!.onUserInputForSubFormFieldForFormula(field, false, true, true)
                    val subForm = baseForm.getBaseSubFormField()
                    subForm?.let {
                        it.removeAllSubFormEntries()
                        for (i in 0..<it.getDefaultRows()) {
                            it.addRowToSubform()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Formula failures for initial values are ignored
        }
    }
    @Throws(ZCException::class)
    suspend fun checkForInitialValuesToExecuteFormula(zcForm: ZCForm){
        // The inner call catches its own exceptions, so in practice this wrapper doesn't throw
        // even though it declares ZCException.
        checkAndExecuteFormulaForInitialValues(zcForm = zcForm)
    }

    /**
     * Posts the form's workflow JSON and related parameters to the on-load URL with the given
     * access type and applies the reply. Its parse call differs from callDelugeEventsV2 only in
     * the sixth argument, which is true here and false for field events.
     */
    private suspend fun callFormOnAddOnLoad(zcForm: ZCForm, formAccessType: Int) {
        val requestBody = zcForm.getJsonDataForWorkflowActionV2(false).toString()
        val relatedParams = ArrayList<BasicNameValuePair>()
        relatedParams.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(zcForm, zcForm.baseLookupField))
        val urlPair = FormAPI.V2.formOnload(
            zcForm.appLinkName,
            zcForm.componentLinkName,
            zcForm.appOwner,
            relatedParams,
            formAccessType,
            zcForm.zcApp
        )
        val formOnLoadResponse = NetworkUtilRetroFit.postUrlUsingPOSTMethod(urlPair, "FormOnload", requestBody).response
        FormParser.parseAndCallFormEventsV2(
            formOnLoadResponse,
            zcForm,
            false,
            false,
            false,
            true,
            false
        )
    }

    internal suspend fun callFormEditOnAddOnLoad(zcForm: ZCForm, recordLinkId: String, formAccessType: Int) {
        // recordLinkId isn't passed on; the request is the add on-load call made with the edit
        // access type.
        ZOHOCreatorFormUtil.callFormOnAddOnLoad(zcForm, formAccessType)
    }

    /**
     * Shared post-and-parse step for field and subform events. The reply is applied to the form
     * passed here, which callers set to the currently shown form, not necessarily the one the URL
     * was built from.
     */
    private suspend fun callDelugeEventsV2(
        zcForm: ZCForm,
        urlPair: URLPair,
        requestBody: String,
        doesOnUserInputRetriggered: Boolean,
        getFormulaValuesToStoreInDefaultRecord: Boolean,
        threadVariablesAlreadyInitialized: Boolean,
        isDeleteRow: Boolean
    ) {
        val responseManager = NetworkUtilRetroFit.postUrlUsingPOSTMethod(urlPair, "DelugeApi", requestBody).response
        FormParser.parseAndCallFormEventsV2(
            responseManager,
            zcForm,
            doesOnUserInputRetriggered,
            getFormulaValuesToStoreInDefaultRecord,
            threadVariablesAlreadyInitialized,
            false,
            isDeleteRow
        )
    }

    /**
     * Fires a field's on-user-input event. The URL, related parameters and form type come from
     * zcForm, while the reply goes to currentShownForm when given, otherwise to zcForm. An empty
     * preBuiltRequestBody means the JSON is built from zcForm now.
     */
    @JvmStatic
    suspend fun executeFieldOnUserInput(
        zcForm: ZCForm,
        fieldLinkName: String,
        isFormula: Boolean,
        currentShownForm: ZCForm?,
        doesOnUserInputRetriggered: Boolean,
        threadVariablesAlreadyInitialized: Boolean,
        preBuiltRequestBody: String = ""
    ) {
        val requestBody = if (preBuiltRequestBody.isEmpty()) {
            zcForm.getJsonDataForWorkflowActionV2(false).toString()
        } else {
            preBuiltRequestBody
        }
        val relatedParams = ArrayList<BasicNameValuePair>()
        relatedParams.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(zcForm, zcForm.baseLookupField))
        val urlPair = FormAPI.V2.fieldOnUserInput(
            zcForm.appLinkName,
            zcForm.componentLinkName,
            fieldLinkName,
            zcForm.appOwner,
            relatedParams,
            isFormula,
            zcForm.formType,
            zcForm.zcApp
        )
        if (currentShownForm != null) {
            callDelugeEventsV2(
                currentShownForm,
                urlPair,
                requestBody,
                doesOnUserInputRetriggered,
                false,
                threadVariablesAlreadyInitialized,
                false
            )
            return
        }
        callDelugeEventsV2(
            zcForm,
            urlPair,
            requestBody,
            doesOnUserInputRetriggered,
            false,
            threadVariablesAlreadyInitialized,
            false
        )
    }

    @JvmStatic
    suspend fun executeZiaFieldCalculate(ziaFields: List<ZCField>) {
        // Fields that aren't custom OCR fields are handled one by one on IO. A field with a value
        // marks its dependants as filled and starts a concurrent child coroutine; withContext
        // returns only after all children finish. A failure inside a child isn't caught by the try
        // around launch: it cancels the scope and is rethrown from withContext.
        withContext(Dispatchers.IO) {
            for (field in ziaFields) {
                if (!field.isCustomOCRField()) {
                    val fieldValue = field.getZiaFieldValueJson()
                    val singleChoiceJson = ArrayList<BasicNameValuePair>()
                    if (fieldValue != null) {
                        val recordValueNew = field.getRecordValueNew()
                        if (recordValueNew != null) {
                            recordValueNew.isDependantFieldsEmpty = false
                        }
                        try {
                            this.launch {
                                ziaFieldCalculateBlock(field, singleChoiceJson, fieldValue.toString())
                            }
                        } catch (e: Exception) {
                        }
                    } else {
                        // No Zia value: clear the field and mark it for rebuild
                        val recordValueNew = field.getRecordValueNew()
                        if (recordValueNew != null) {
                            if (recordValueNew is TextRecordValue) {
                                recordValueNew.textValue = ""
                            } else if (recordValueNew is SingleChoiceRecordValue) {
                                recordValueNew.value = null
                            }
                            recordValueNew.isDependantFieldsEmpty = true
                        }
                        field.setRebuildRequired(true)
                    }
                }
            }
        }
    }

    /**
     * Starts the base fields' calculation, then one concurrent request per OCR model label using
     * the field's current OCR JSON; all children finish before withContext returns. A child's
     * failure cancels the scope and surfaces when withContext returns, outside the inner try. When
     * there is no OCR JSON, every field mapped to a model is cleared and marked for rebuild
     * instead.
     */
    @JvmStatic
    suspend fun executeCustomOCRZiaFieldCalculate(field: ZCField) {
        val baseZiaFields = field.getBaseZiaFields()
        withContext(Dispatchers.IO) {
        try {
            this.launch {
                runZiaFieldCalculate(baseZiaFields)
            }
            val baseForm = field.getBaseForm()!!
            val currentCustomOCRFieldValueJson: String? = baseForm.getCustomOCRFieldValueJson(field)
            val singleChoiceJson = ArrayList<BasicNameValuePair>()
            val customOCRModelsList = field.getCustomOCRModelsList()
            val modelLabelList = customOCRModelsList.keys
            if (currentCustomOCRFieldValueJson != null) {
                if (field.isSubformField()) {
                    val fieldForm = field.getBaseForm()
                    if (fieldForm != null) {
                        val baseSubFormField = fieldForm.getBaseSubFormField()!!
                        val form = baseSubFormField.getBaseForm()!!
                        // Subform requests go through the parent form with "subform.field" as the
                        // prefix and the current row number. Blueprint forms (types 7 and 8) also
                        // send their access type and blueprint parameters. All labels share one
                        // parameter list, which is filled before any launch.
                        val sharePrefixName = baseSubFormField.getFieldName() + '.' + field.getFieldName()
                        singleChoiceJson.add(BasicNameValuePair("rowNumber", baseSubFormField.getSubFormEntryPosition().toString()))
                        if (form.getFormType() == 7 || form.getFormType() == 8) {
                            singleChoiceJson.add(BasicNameValuePair("formAccessType", form.getFormType().toString()))
                            singleChoiceJson.addAll(ZOHOCreatorNew.addBlueprintRelatedParams(form))
                        }
                        val iterator = modelLabelList.iterator()
                        while (iterator.hasNext()) {
                            val label = iterator.next()
                            this.launch {
                                postCustomOCRZiaCalculate(customOCRModelsList, label, form, sharePrefixName, singleChoiceJson, currentCustomOCRFieldValueJson, fieldForm)
                            }
                        }
                    }
                } else {
                    for (it in modelLabelList) {
                        this.launch {
                            customOCRZiaFieldCalculateBlock(customOCRModelsList, it, baseForm, singleChoiceJson, field, currentCustomOCRFieldValueJson)
                        }
                    }
                }
            } else {
                // No OCR value: clear every field mapped to each model and mark it for rebuild
                for (label in modelLabelList) {
                    val rebuildRequiredFields = customOCRModelsList[label]
                    if (rebuildRequiredFields != null) {
                        val iterator = rebuildRequiredFields.iterator()
                        while (iterator.hasNext()) {
                            val field = iterator.next()
                            val recordValueNew = field.recordValueNew
                            if (recordValueNew != null) {
                                if (recordValueNew is TextRecordValue) {
                                    recordValueNew.textValue = ""
                                } else if (recordValueNew is SingleChoiceRecordValue) {
                                    recordValueNew.value = null
                                }
                                recordValueNew.isDependantFieldsEmpty = true
                            }
                            field.setRebuildRequired(true)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        }
    }


    /**
     * Fires an on-user-input event for a field inside a subform row. currentShownForm is the
     * subform's form; its parent form supplies the JSON body (with the formula-values flag),
     * related parameters, form type and URL, together with the subform field name, row position
     * and row ID. The reply is applied to currentShownForm.
     */
    @JvmStatic
    suspend fun executeSubformFieldOnUserInput(
        subFormFieldLinkName: String,
        currentShownForm: ZCForm,
        isFormula: Boolean, entryPosition: Int, id: String, doesOnUserInputForFormulaeRetriggered: Boolean,
        getFormulaValuesToStoreInDefaultRecord: Boolean, threadVariablesAlreadyInitialized: Boolean
    ) {
        val parentForm = currentShownForm.baseSubFormField!!.baseForm!!
        val formValueDataJSONBody = parentForm.getJsonDataForWorkflowActionV2(
            false,
            getFormulaValuesToStoreInDefaultRecord
        )
        val paramsList: ArrayList<BasicNameValuePair> = ArrayList()
        val basewnValueToRelatedList = ZOHOCreatorNew.getRelatedParamsForFormV2(
            parentForm, parentForm.baseLookupField
        )
        paramsList.addAll(basewnValueToRelatedList)

        val nvPair = FormAPI.V2.subFormOnUser(
            parentForm.appLinkName, parentForm.componentLinkName,
            subFormFieldLinkName, currentShownForm.baseSubFormField!!.fieldName,
            parentForm.appOwner, paramsList, isFormula, entryPosition, id, parentForm.formType, parentForm.zcApp
        )

        callDelugeEventsV2(
            currentShownForm, nvPair, formValueDataJSONBody,
            doesOnUserInputForFormulaeRetriggered, getFormulaValuesToStoreInDefaultRecord,
            threadVariablesAlreadyInitialized, false
        )
    }

    @JvmStatic
    suspend fun executeSubFormOnAddRow(
        zcForm: ZCForm, subFormFieldLinkName: String, currentShownForm: ZCForm, rowPosition: Int
    ) {
        // Fires the subform add-row event with the parent form's JSON and the new row's position,
        // and applies the reply to the shown form.
        val formValueDataJSONBodyStr = zcForm.getJsonDataForWorkflowActionV2(false).toString()
        val paramsList: ArrayList<BasicNameValuePair> = ArrayList()
        val basewnValueToRelatedList = ZOHOCreatorNew.getRelatedParamsForFormV2(
            zcForm, zcForm.baseLookupField
        )
        paramsList.addAll(basewnValueToRelatedList)
        val pairNameValue = FormAPI.V2.subFormAddRow(
            zcForm.appLinkName, zcForm.componentLinkName,
            subFormFieldLinkName, zcForm.appOwner, paramsList, rowPosition, zcForm.formType, zcForm.zcApp
        )
        callDelugeEventsV2(currentShownForm, pairNameValue, formValueDataJSONBodyStr, false, false, false, false)
    }

    @JvmStatic
    suspend fun executeSubFormOnDeleteRow(
        zcForm: ZCForm,
        subFormFieldLinkName: String, id: String,
        position: Int, currentShownForm: ZCForm
    ) {
        // Fires the subform delete-row event for the row's ID and position. The parse call gets
        // isDeleteRow true so the reply is handled as a delete.
        val formValueDataJSONBodyStr = zcForm.getJsonDataForWorkflowActionV2(false).toString()
        val paramsList: ArrayList<BasicNameValuePair> = ArrayList()
        val basewnValueToRelatedList = ZOHOCreatorNew.getRelatedParamsForFormV2(
            zcForm, zcForm.baseLookupField
        )
        paramsList.addAll(basewnValueToRelatedList)
        val pairNameValue = FormAPI.V2.subFormDeleteRow(
            zcForm.appLinkName, zcForm.componentLinkName,
            subFormFieldLinkName, zcForm.appOwner, paramsList, id, position, zcForm.formType, zcForm.zcApp
        )
        // Mark the row being deleted while the delete-row workflow runs
        val subFormField = zcForm.fieldHashMap.get(subFormFieldLinkName)
        if(subFormField != null){
            subFormField.subFormEntryPositionToDelete = subFormField.subFormEntryPosition
        }
        callDelugeEventsV2(currentShownForm, pairNameValue, formValueDataJSONBodyStr, false, false, false, true)
        if(subFormField != null){
            // -1 is the value restored once the call returns.
            subFormField.subFormEntryPositionToDelete = -1
        }
    }

    @JvmStatic
    fun getCRMRecordByIDSync(field: ZCField, recordId: String): MutableList<ZCChoice>? {
        // runBlocking blocks the calling thread until the request finishes.
        return runBlocking {
            getCRMRecordByID(field, recordId)
        }
    }

    // Returns the CRM lookup choices for the given record ID
    @JvmStatic
    suspend fun getCRMRecordByID(field: ZCField, recordId: String): MutableList<ZCChoice>? {
        val responseStr: String
        val fieldBaseForm = field.baseForm
        // Without a base form, or with a form component ID of -1, the module-level record URL is
        // fetched with GET; otherwise the form-scoped URL is used with display start -1 and no
        // search text. The reply is parsed with the final flag false, whereas getMoreChoices
        // passes true.
        if(fieldBaseForm == null || field.formComponentId == -1L) {
            val nvPair = FormAPI.V2.crmLookupChoicesByRecordIdURLForNewAPI(field.moduleType, recordId)
            responseStr = NetworkUtil.postURLUsingGETMethod(nvPair, "CRM V2 Lookup")
        } else{
            // Subform fields resolve the request against their parent form
            val baseSubFormField = fieldBaseForm.baseSubFormField
            val baseForm = if (baseSubFormField != null){
                baseSubFormField.baseForm!!
            } else{
                fieldBaseForm
            }
            val moduleName = field.moduleType
            val nvPair = FormAPI.V2.crmLookChoicesURLForCreatorNewAPI(moduleName, baseForm.appOwner, baseForm.appLinkName, baseForm.componentLinkName, field.formComponentId, recordId, -1, null)
            responseStr = NetworkUtil.postURL(nvPair.url, nvPair.nvPair)
        }
        return C4CrmParser.parseCRMLookupChoicesForNewAPI(responseStr, field.recordValueNew!!, false).toMutableList()
    }

    internal suspend fun fetchChoices(zcForm: ZCForm?, field: ZCField): ChoiceListResponse {
        // First page of choices: an empty options digest is sent. Both zcForm and its app must be
        // non-null.
        val response = fetchChoicesUrlResponse(zcForm, field)

        return JSONParserKt.parseLookUpChoicesWithOptionsDigest(response, field, zcForm!!.zcApp!!)
    }

    internal suspend fun fetchMoreChoices(
        zcForm: ZCForm?, field: ZCField,
        optionsDigest: String?, searchStringForLoadMore: String? = null
    ): ChoiceListResponse {

        // The digest from the previous page must be non-null; the server uses it to return the
        // following page, optionally narrowed by the search text.
        val response = fetchChoicesUrlResponse(
            zcForm, field, optionsDigest!!, searchStringForLoadMore
        )

        return JSONParserKt.parseLookUpChoicesWithOptionsDigest(response, field, zcForm!!.zcApp!!)
    }


    internal suspend fun fetchSearchChoices(zcForm : ZCForm?, field : ZCField) : ChoiceListResponse

    {
        // Advanced search replies have their own parser; other replies use the digest parser like
        // a normal fetch.
        val (searchString, isAdvancedSearch) = getLookupSearchString(field)
        val responseJSON = fetchChoicesUrlResponse(zcForm, field, searchString = searchString, isAdvancedSearch = isAdvancedSearch)
        return if (isAdvancedSearch) FormParser.parseAdvanceSearchResultResponse(responseJSON, field)
        else JSONParserKt.parseLookUpChoicesWithOptionsDigest(responseJSON, field, zcForm?.zcApp!!)
    }
    internal fun fetchChoicesOffline(zcForm : ZCForm?, field : ZCField) : MutableList<ZCChoice>
    {
        // For a field inside a subform, the parent of the subform becomes the base form. That
        // form's base lookup field is preferred, and its record value must be a ChoiceRecordValue
        // or the cast throws.
        val referenceField = field.getBaseForm()!!.getBaseSubFormField()
        var baseForm : ZCForm? = field.getBaseForm()
        if(baseForm != null && referenceField != null)
        {
            baseForm = referenceField.getBaseForm()
        }
        // Offline choices are read for the base form's lookup field when there is one
        val fieldForOfflineChoices = baseForm?.getBaseLookupField() ?: field
        val recordValue : ChoiceRecordValue<*> = fieldForOfflineChoices.getRecordValueNew() as ChoiceRecordValue<*>
        return ZCOfflineUtil.readAndSetLookUpChoicesFromDBNew(zcForm!!, fieldForOfflineChoices, recordValue, zcForm.appLinkName)

    }

    private suspend fun fetchChoicesUrlResponse(
        zcForm: ZCForm?, field : ZCField,
        optionsDigest: String = "", searchString:String? = null, isAdvancedSearch : Boolean = false) : String
    {
        // Subform fields are requested through the parent form as "subform.field". Example:
        // subform "items", field "product" gives "items.product".
        val referenceField = field.getBaseForm()!!.getBaseSubFormField()
        var baseForm : ZCForm? = field.getBaseForm()
        var fieldLinkName : String = field.getFieldName()
        if(referenceField != null)
        {
            baseForm = referenceField.getBaseForm()
            fieldLinkName = referenceField.getFieldName()+"."+field.getFieldName()
        }

        val accessType = getFormAccessType(field, zcForm)
        val paramJsonList : MutableList<BasicNameValuePair> = mutableListOf<BasicNameValuePair>()
        // Dependent field values go first, then related parameters built against the base lookup
        // field, or the field itself when the form has none.
        paramJsonList.addAll(ZOHOCreatorNew.getDependentFieldsOfLookupField(baseForm!!, field))
        val paramFields = baseForm.getBaseLookupField() ?: field
        paramJsonList.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(baseForm, paramFields))

        val params = FormAPI.V2.lookupChoicesWithOptionsDigest(baseForm.appLinkName, baseForm.componentLinkName, baseForm.appOwner, fieldLinkName, searchString, accessType, paramJsonList, zcForm!!.zcApp, isAdvancedSearch, optionsDigest)
        return NetworkUtilRetroFit.postUrlUsingGETMethod(params, "LookupChoiceFetchWithOptionsDigest")
    }

    /**
     * Returns the search text and whether it is advanced. Integration fields send a JSON array and
     * are never advanced. Lookup fields are advanced only when some display field has a condition.
     * Otherwise, or when no JSON was built, the record value's typed search text is used, or "".
     * Example: a lookup with no conditions falls back to the typed text with advanced false.
     */
    private fun getLookupSearchString(field : ZCField) : Pair<String, Boolean>{
        val searchString : String?
        val isAdvancedSearch : Boolean

        val fieldRecordData : ChoiceRecordValue<*>? = (field.getRecordValueNew() as ChoiceRecordValue<*>?)

        if(field.type == ZCFieldType.INTEGRATION){
            //Integration field
            searchString = getSearchValueForIntegrationField(field.displayFieldsForSearch)
            isAdvancedSearch = false
        }else if(field.isLookup){
            //Lookup field
            searchString = getAdvanceSearchValue(field.getDisplayFieldsForSearch())
            isAdvancedSearch = (searchString != null)
        }else{
            searchString = null
            isAdvancedSearch = false
        }
        return Pair(searchString ?: fieldRecordData?.searchString ?: "", isAdvancedSearch)
    }
    private fun getFormAccessType(field: ZCField, zcForm: ZCForm?): Int {
        // A field on an add-to-lookup form (type 5) always uses 5; otherwise the given form's
        // type, or 1 when there is no form.
        if(field.getBaseForm() != null && field.getBaseForm()!!.getFormType() == 5){
            return 5
        }
        return zcForm?.getFormType() ?: 1
    }

    /**  internal method used to fetch more choices based on the current search string and choice count **/
    @Throws(ZCException::class)
    internal suspend fun getMoreChoices(
        zcForm: ZCForm?,
        zcRecordValue: ChoiceRecordValue<*>,
        isNetworkAvailable: Boolean,
        isBulkLookUpFetch: Boolean
    ): MutableList<ZCChoice> {
        var field: ZCField = zcRecordValue.field!!
        val zcFormBase: ZCForm = field.baseForm!!
        val subformBaseField: ZCField? = zcFormBase.baseSubFormField
        var baseForm: ZCForm? = field.baseForm
        var fieldNameForChoices = field.fieldName
        // The next page's offset is the number of choices already loaded.
        val displayStart = zcRecordValue.choiceCount
        var queryString: String? = zcRecordValue.searchString

        var isAdvSearchFetchFor7NumberOrV2: Boolean
        var integrationFieldNameForSearch: String?
        if (field.type == ZCFieldType.INTEGRATION) {
            integrationFieldNameForSearch = getSearchValueForIntegrationField(field.displayFieldsForSearch)
            isAdvSearchFetchFor7NumberOrV2 = false
            queryString = null
        } else if (field.isLookup && field.type != ZCFieldType.INTEGRATION) {
            integrationFieldNameForSearch = getAdvanceSearchValue(field.displayFieldsForSearch)
            if (integrationFieldNameForSearch != null) {
                isAdvSearchFetchFor7NumberOrV2 = true
                queryString = null
            } else {
                isAdvSearchFetchFor7NumberOrV2 = false
            }
        } else {
            integrationFieldNameForSearch = null
            isAdvSearchFetchFor7NumberOrV2 = false
        }
        // A field inside a subform is addressed through the subform's parent form as "subform.field"
        var subFormFieldName: String? = null
        if (baseForm != null && subformBaseField != null) {
            baseForm = subformBaseField.baseForm
            subFormFieldName = field.fieldName
            fieldNameForChoices = subformBaseField.fieldName + "." + fieldNameForChoices
        }
        // External fields skip the lookup paths and query the external module URL with the same
        // offset and typed query, parsing with the final flag true.
        if (field.type != ZCFieldType.EXTERNAL_FIELD) {
            // Same rule as getFormAccessType: type 5 wins, otherwise the caller's form type or 1.
            val formType = if (field.baseForm != null) {
                if (field.baseForm!!.formType == 5) {
                    5
                } else {
                    zcForm?.formType ?: 1
                }
            } else {
                zcForm?.formType ?: 1
            }
            // From here on `field` may be the form's base lookup field rather than the record
            // value's field; the advanced-search parsers still get the original field.
            if (baseForm?.baseLookupField != null) {
                field = baseForm.baseLookupField
            }

            if (isNetworkAvailable) {
                // Online fetches assert that the record value's search text is non-null.
                val isOfflineFetch = zcRecordValue.searchString!!.length > 0
                val silentBgFetchForBulk =
                    if (baseForm!!.isAllowBulkSubmit && isNetworkAvailable) {
                        true
                    } else {
                        false
                    }

                // In bulk mode the parse calls' return values are discarded; the method returns
                // what readAndSetLookUpChoicesFromDB then reads back.
                if (isBulkLookUpFetch) {
                    val searchValue = if (integrationFieldNameForSearch != null) {
                        integrationFieldNameForSearch
                    } else {
                        queryString
                    }
                    val formParamsForV2 = ZOHOCreatorNew.getRelatedParamsForFormV2(baseForm, field)

                    val formURLV2 = FormAPI.V2.lookupChoices(
                        baseForm.appLinkName,
                        baseForm.componentLinkName,
                        baseForm.appOwner,
                        fieldNameForChoices,
                        displayStart,
                        searchValue,
                        formType,
                        formParamsForV2,
                        zcForm!!.zcApp,
                        (if (isAdvSearchFetchFor7NumberOrV2) true else false),
                        field!!.type == ZCFieldType.STATIC_PICKLIST
                    )
                    val response = NetworkUtil.postURLUsingGETMethod(formURLV2, "LookupChoiceFetch")

                    if (isAdvSearchFetchFor7NumberOrV2) {
                        FormParser.parseAdvanceSearchResultV2(response, zcRecordValue.field!!)
                    } else {
                        JSONParserKt.parseLookUpChoicesFromResponse(response, field!!, zcForm.zcApp)
                    }
                    JSONParserKt.parseDeletedLookUpChoicesID(response)
                    return ZCOfflineUtil.readAndSetLookUpChoicesFromDB(field!!.baseForm, field)
                } else {
                    val formParams = ArrayList<BasicNameValuePair>()
                    // Unlike bulk mode, the dependent field values of the original field are sent
                    // too, and the parsed list itself is returned.
                    formParams.addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(baseForm, field))
                    formParams.addAll(
                        ZOHOCreatorNew.getDependentFieldsOfLookupField(baseForm, zcRecordValue.field!!)
                    )
                    val searchValue = if (integrationFieldNameForSearch != null) {
                        integrationFieldNameForSearch
                    } else {
                        queryString
                    }
                    val formURL = FormAPI.V2.lookupChoices(
                        baseForm.appLinkName,
                        baseForm.componentLinkName,
                        baseForm.appOwner,
                        fieldNameForChoices,
                        displayStart,
                        searchValue,
                        formType,
                        formParams,
                        zcForm!!.zcApp,
                        (if (isAdvSearchFetchFor7NumberOrV2) true else false),
                        field!!.type == ZCFieldType.STATIC_PICKLIST
                    )
                    val response = NetworkUtil.postURLUsingGETMethod(formURL, "LookupChoiceFetch")

                    val listNew: List<ZCChoice> = if (isAdvSearchFetchFor7NumberOrV2) {
                        FormParser.parseAdvanceSearchResultV2(response, zcRecordValue.field)
                    } else {
                        JSONParserKt.parseLookUpChoicesFromResponse(response, field!!, zcForm.zcApp)
                    }
                    JSONParserKt.parseDeletedLookUpChoicesID(response)
                    return listNew.toMutableList()
                }
            } else {
                return ZCOfflineUtil.readAndSetLookUpChoicesFromDBNew(
                    zcForm!!,
                    field!!,
                    zcRecordValue,
                    zcForm.appLinkName
                )
            }
        } else {
            val crmModuleType = field.moduleType
            val formURLV2 = FormAPI.V2.crmLookChoicesURLForCreatorNewAPI(
                crmModuleType,
                baseForm!!.appOwner,
                baseForm.appLinkName,
                baseForm.componentLinkName,
                field.formComponentId,
                null,
                displayStart,
                queryString
            )
            val result = NetworkUtil.postURL(formURLV2.url, formURLV2.nvPair)

            return C4CrmParser.parseCRMLookupChoicesForNewAPI(result, field.recordValueNew!!, true).toMutableList()
        }
    }


    /**
     * Builds a JSON array of {labelName, value} for display fields with a non-empty search value,
     * or returns null if none has one. Example: A with "x" and B with "" give
     * [{"labelName":"A","value":"x"}].
     */
    private fun getSearchValueForIntegrationField(displayFields: List<DisplayFieldForSearch>?): String? {
        if (displayFields == null) return null

        val organizedData = JSONArray()
        var searchValueAvailable = false

        for (field in displayFields) {
            if (field.searchValue == null || field.searchValue!!.length == 0) continue

            val jsonObject = JSONObject()
            try {
                jsonObject.put("labelName", field.labelName)
                jsonObject.put("value", field.searchValue)
                organizedData.put(jsonObject)
                searchValueAvailable = true
            } catch (e: JSONException) {}
        }

        return if (searchValueAvailable) {
            organizedData.toString()
        } else {
            null
        }
    }

    /**
     * Builds {"criteria": [...]} with one object per display field that has a condition, holding
     * the operator, search value, form component ID and label; with no such field it returns null.
     * A null search value leaves its key out, since org.json drops keys put with null.
     */
    private fun getAdvanceSearchValue(advanceSearchList: List<DisplayFieldForSearch>?): String? {
        var organizedData: JSONObject?
        if (advanceSearchList != null) {
            val organizedDataList = JSONArray()
            var atleast1ParamAdded = false
            for (field in advanceSearchList) {
                if (field.zcCondition != null) {
                    organizedData = JSONObject()
                    try {
                        organizedData.put("search_filter", field.zcCondition!!.operator)
                        organizedData.put("search_value", field.searchValue)
                        organizedData.put("formComponentID", field.formCompID)
                        organizedData.put("fieldLinkName", field.labelName)
                        organizedDataList.put(organizedData)
                        atleast1ParamAdded = true
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            if (atleast1ParamAdded) {
                organizedData = JSONObject()
                organizedData.put("criteria", organizedDataList)
                return organizedData.toString()
            }
        }
        return null
    }

    /**
     * For fields in the on-load scan list, AR fields load their AR set; other field types are left
     * alone.
     */
    private suspend fun checkAndPrepareARFieldInScanOnLoad(zcForm: ZCForm) {
        val scannedFieldsForOnload = zcForm.onLoadInputScanningList
        if (scannedFieldsForOnload != null && scannedFieldsForOnload.size > 0) {
            scannedFieldsForOnload.forEach { onLoadField ->
                if (onLoadField.getType() == ZCFieldType.AR_FIELD) {
                    val valueRecordNew = onLoadField.recordValueNew as ARRecordValue
                    valueRecordNew.loadARSet()
                }
            }
        }
    }

    /**
     * Applies query parameters to a form loaded from cache. Composite sub-fields are matched by
     * their label names. Choice values are matched by key, and phone, time and notes values are
     * normalized before they are set. The first exception is logged and stops the remaining
     * parameters.
     */
    private fun applyQueryParamValuesIntoOfflineForm(loadedForm: ZCForm, paramList: List<BasicNameValuePair>) {
        try {
            for (pair in paramList) {
                val linkNameOfField = pair.name
                val valueOfField = pair.value
                if (valueOfField != null) {
                    // Sub-fields of composite fields are passed as "<fieldLinkName>.<subFieldLabel>"
                    if (linkNameOfField.contains(".")) {
                        val splittedList = linkNameOfField.split(".")
                        val parantFieldLinkName = splittedList.get(0)
                        val subFieldName = splittedList.get(1)
                        val parantField = loadedForm.getZCFieldByLinkName(parantFieldLinkName)
                        if (parantField != null) {
                            val parantFieldValueRecord = parantField.recordValueNew
                            if (parantFieldValueRecord != null) {
                                if (parantField!!.type == ZCFieldType.NAME) {
                                    valueOfField?.let {
                                        // A prefix is set only when it equals one of the field's
                                        // allowed prefix values; the other name parts are set as
                                        // given.
                                        if (parantField!!.prefixLabelName == subFieldName) {
                                            val prefixValuesList = parantField!!.prefixValues
                                            prefixValuesList.forEach { prefixValueEachRecord ->
                                                if (prefixValueEachRecord.value == valueOfField) {
                                                    (parantFieldValueRecord as NameRecordValue).prefix = valueOfField
                                                }
                                            }
                                        } else if (parantField!!.firstNameLabelName == subFieldName) {
                                            (parantFieldValueRecord as NameRecordValue).firstName = valueOfField
                                        } else if (parantField!!.lastNameLabelName == subFieldName) {
                                            (parantFieldValueRecord as NameRecordValue).lastName = valueOfField
                                        } else if (parantField!!.suffixLabelName == subFieldName) {
                                            (parantFieldValueRecord as NameRecordValue).suffix = valueOfField
                                        }
                                    }
                                } else if (parantField!!.type == ZCFieldType.ADDRESS) {
                                    valueOfField?.let {
                                        if (parantField!!.addressLine1LabelName == subFieldName) {
                                            (parantFieldValueRecord as AddressRecordValue).addressLine1 = valueOfField
                                        } else if (parantField!!.addressLine2LabelName == subFieldName) {
                                            (parantFieldValueRecord as AddressRecordValue).addressLine2 = valueOfField
                                        } else if (parantField!!.districtCityLabelName == subFieldName) {
                                            (parantFieldValueRecord as AddressRecordValue).districtCity = valueOfField
                                        } else if (parantField!!.stateProvinceLabelName == subFieldName) {
                                            (parantFieldValueRecord as AddressRecordValue).stateProvince = valueOfField
                                        } else if (parantField!!.postalCodeLabelName == subFieldName) {
                                            (parantFieldValueRecord as AddressRecordValue).postalCode = valueOfField
                                        } else if (parantField!!.countryLabelName == subFieldName) {
                                            (parantFieldValueRecord as AddressRecordValue).country = valueOfField
                                        } else if (parantField!!.isCaptureGeoCoordinates) {
                                            // Coordinates match by containment in the latitude or
                                            // longitude label, and either one marks coordinates as
                                            // available.
                                            if (parantField!!.latitudeLabelName.contains(subFieldName)) {
                                                (parantFieldValueRecord as AddressRecordValue).latitude = valueOfField
                                                (parantFieldValueRecord as AddressRecordValue).isCoordinatesAvailable =
                                                    true
                                            } else if (parantField!!.longitudeLabelName.contains(subFieldName)) {
                                                (parantFieldValueRecord as AddressRecordValue).longitude = valueOfField
                                                (parantFieldValueRecord as AddressRecordValue).isCoordinatesAvailable =
                                                    true
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        val zcField = loadedForm.getZCFieldByLinkName(linkNameOfField)
                        val fieldValueRecord = zcField?.recordValueNew
                        if (zcField != null && fieldValueRecord != null) {
                            if (ZCFieldType.isChoiceField(zcField.type)) {
                                var zcChoices: List<ZCChoice>
                                valueOfField?.let {
                                    if (zcField.isLookup) {
                                        // Lookup choices come from the offline database; other
                                        // choices come from the record value's own list.
                                        zcChoices = ZCOfflineUtil.readAndSetLookUpChoicesFromDBNew(
                                            loadedForm,
                                            zcField,
                                            (fieldValueRecord as ChoiceRecordValue),
                                            loadedForm.appLinkName
                                        )
                                    } else {
                                        zcChoices = (fieldValueRecord as ChoiceRecordValue).choices
                                    }
                                    if (ZCFieldType.isSingleChoiceField(zcField.type)) {
                                        for (zcChoice in zcChoices) {
                                            if (zcChoice.key == valueOfField) {
                                                (fieldValueRecord as SingleChoiceRecordValue).choice = zcChoice
                                                // The first key match wins and skips the
                                                // other-choice fallback. A value matching no key
                                                // becomes the "other" choice with the value as its
                                                // text, but only when the field allows other
                                                // choices.
                                                return@let
                                            }
                                        }

                                        if ((fieldValueRecord as SingleChoiceRecordValue).isAllowotherchoice) {
                                            val otherChoice = ZCChoice(
                                                ChoiceRecordValue.allowOtherChoiceKey,
                                                ZOHOCreator.resourceString!!.getString("other_choice")
                                            )
                                            (fieldValueRecord as SingleChoiceRecordValue).choice = otherChoice
                                            (fieldValueRecord as SingleChoiceRecordValue).otherChoiceValue =
                                                valueOfField
                                        }
                                    } else if (ZCFieldType.isMultiChoiceField(zcField!!.type)) {
                                        // Example: value "c,a" with choices a, b, c selects [a, c]
                                        // in the choices' order, not the parameter's; if nothing
                                        // matches, the current selection stays.
                                        val choiceValuesForDBPosition = valueOfField.split(",")
                                        val choiceValueList = ArrayList<ZCChoice>()
                                        for (zcChoice in zcChoices) {
                                            for (choiceKeyDB in choiceValuesForDBPosition) {
                                                if (zcChoice.key == choiceKeyDB) {
                                                    choiceValueList.add(zcChoice)
                                                }
                                            }
                                        }
                                        if (!choiceValueList.isEmpty()) {
                                            (fieldValueRecord as MultiChoiceRecordValue).choiceValues =
                                                choiceValueList
                                        }
                                    }
                                }
                            } else if (ZCFieldType.PHONE_NUMBER == fieldValueRecord.field.type) {
                                valueOfField?.let {
                                    if ((valueOfField as String).length > 0) {
                                        // A leading zero is stripped relative to the selected
                                        // region. If the number then has no detectable region and
                                        // doesn't start with "+", the field's initial region and
                                        // its dial code are applied.
                                        val phoneNumberHavingRegionCode = removePrependedZero(
                                            (fieldValueRecord as PhoneNumberRecordValue).selectedRegionCode,
                                            valueOfField as String
                                        )
                                        val numberRegionCode = getRegionCodeFromNumber(phoneNumberHavingRegionCode)
                                        if (numberRegionCode.length == 0 && !phoneNumberHavingRegionCode.startsWith("+")) {
                                            val regionCodeOnLoad = getInitialRegionCode(zcField)
                                            val dialCodeRegion = getDialCodeFormRegion(regionCodeOnLoad)
                                            (fieldValueRecord as PhoneNumberRecordValue).selectedRegionCode =
                                                regionCodeOnLoad
                                            (fieldValueRecord as PhoneNumberRecordValue).dialCode = dialCodeRegion
                                            (fieldValueRecord as PhoneNumberRecordValue).phoneNumber =
                                                phoneNumberHavingRegionCode
                                        } else {
                                            (fieldValueRecord as PhoneNumberRecordValue).phoneNumber =
                                                phoneNumberHavingRegionCode
                                        }
                                        (fieldValueRecord as PhoneNumberRecordValue).isErrorOccured = false
                                    }
                                }
                            } else if (ZCFieldType.DATE_TIME == fieldValueRecord.field.type) {
                                val formattedDateTime = getFormattedTime(valueOfField, zcField.timeFormat, true)
                                (fieldValueRecord as TextRecordValue).textValue = formattedDateTime ?: ""
                            } else if (ZCFieldType.TIME == fieldValueRecord.field.type) {
                                val formattedTime = getFormattedTime(valueOfField, zcField.timeFormat, false)
                                (fieldValueRecord as TextRecordValue).textValue = formattedTime ?: ""
                            } else if (zcField.type == ZCFieldType.NOTES) {
                                (fieldValueRecord as TextRecordValue).textValue =
                                    JSONParserKt.replaceURLForCreatorImage(valueOfField)
                            } else {
                                // Plain text fields take the value as is; URL fields and non-text
                                // record values are not changed.
                                if (!ZCFieldType.isChoiceField(zcField.type) && zcField.type != ZCFieldType.URL &&
                                    fieldValueRecord is TextRecordValue
                                ) {
                                    fieldValueRecord.textValue = valueOfField
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Runs only when the form has rules. A field's rule actions run when its rule has task fields,
     * or, on a stateless form, task buttons. rulesRunning is set true before each run and is never
     * reset here.
     */
    fun checkAndExecuteRules(
        loadedForm: ZCForm,
    ) {
        val rulesArray = loadedForm.rules
        val fieldsArray = loadedForm.fields
        val buttonsArray = loadedForm.buttons
        if (rulesArray != null) {
            // execute all field rules
            for (i in fieldsArray.indices) {
                val field = fieldsArray[i]
                val fieldRule = field.fieldRule
                if (fieldRule?.taskFields?.isNotEmpty() == true
                    || (fieldRule != null) && loadedForm.isStateLess && (fieldRule.taskButtons.isNotEmpty())
                ) {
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
        // For each entry, the rule actions of the field named by "field_name" run; a name that
        // matches no field is skipped, though rulesRunning is still set.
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
        // Offline rows are keyed by app_owner_form; the flag picks the failed or the pending entry
        // IDs.
        val formKey =
            "${zcForm.appLinkName}_${zcForm.appOwner}_${zcForm.componentLinkName}"
        val recIdList = ZOHOCreator.getRecordDBHelper()!!.getBulkSubmitEntriesRecIdList(
            formKey,
            isFailedEntries
        )
        return ZCOfflineUtil.getAllOfflinedRecords(recIdList, formKey, zcForm.fields, zcForm)
    }


    /**
     * Reads a form action XML reply. Missing XPath nodes evaluate to "", so an absent openScreen
     * URL falls back to openurl. Failure sets error. Success extracts the record ID, payment
     * details and subform row IDs. Any other status reads the error list message. XPath errors
     * become ZCException.
     */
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

            if (status.startsWith("Failure")) {
                zcActionResult.error = true
            } else if (status.startsWith("Success")) {
                val successXPath = XPathFactory.newInstance().newXPath()
                var recordId =
                    successXPath.compile("/response/result/form/add/values/field[@name=\"ID\"]")
                        .evaluate(rootDocument)
                // Without an added ID, the update criteria text is used. When it is longer than 10
                // characters, the first 8 and the last 2 are dropped. Example: a 14-character
                // criteria keeps characters 8 through 11.
                if (recordId.isEmpty()) {
                    recordId =
                        successXPath.compile("/response/result/form/update/criteria")
                            .evaluate(rootDocument)
                    if (recordId.length > 10) {
                        recordId = recordId.substring(8, recordId.length - 2)
                    }
                }
                val node = successXPath.compile("/response/result/form/add/Payment")
                    .evaluate(
                        rootDocument,
                        XPathConstants.NODE
                    ) as Node?

                if (node != null && zcForm != null) {

                    // Child nodes whose names contain "url" or "error" become the payment URL or
                    // payment error; this runs only when a form was given.
                    var field_list = node.childNodes
                    var fieldListLength = field_list.length
                    for (j in 0 until fieldListLength) {
                        val childNode = field_list.item(j)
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
                    try {
                        zcActionResult.successRecordID = recordId.toLong()
                        val choice =
                            successXPath.compile("/response/result/form/" + action + "/combinedlookupvalue")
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
                                    if (ZCFieldType.isPhotoFieldSingleFile(subformfield.type) || ZCFieldType.SIGNATURE == subformfield.type || ZCFieldType.VIDEO == subformfield.type || ZCFieldType.AUDIO == subformfield.type) {
                                        // For a subform with a media column, the ID attributes of
                                        // the child update and add elements under each <field
                                        // name="subform"> become the field's subform record IDs.
                                        // Example: children <add ID="5"/> and <update ID="9"/>
                                        // give [5, 9].
                                        val fieldNodes = rootDocument!!.getElementsByTagName("field")
                                        for (n in 0 until fieldNodes.length) {
                                            val nodechild = fieldNodes.item(n)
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
                val error_string =
                    xPath.compile("/response/errorlist/error/message").evaluate(rootDocument)
                if (error_string != null && error_string != "") {
                    zcActionResult.error = true
                    zcActionResult.mainErrorMessage = error_string
                }
            }
        } catch (e: XPathExpressionException) {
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
        // Only formAccessType is sent as a parameter. The post uses record ID "-1", an empty view
        // name and the true flag, plus the offline entry stats. All string arguments must be
        // non-null.
        val appOrigin: MutableList<BasicNameValuePair> = ArrayList()
        appOrigin.add(
            BasicNameValuePair(
                "formAccessType",
                "" + formType
            )
        )
        return ZOHOCreatorNew.postJsonStringV2(
            appOwner!!, appLinkName!!, fieldValueString!!, action!!, appOrigin,
            zcForm, "-1", "", true, offlineEntriesData
        )
    }


    /**
     * Empty values return unchanged. Time fields reformat the whole value. Date-time values are
     * split at the last space before the first colon into date and time parts, and only the time
     * part is reformatted. A date-time value without a colon returns unchanged.
     */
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
            if (isDateTimeField) {
                if (value.contains(":")) {
                    val date = value.substring(0, value.indexOf(":")).let {
                        it.substring(0, it.lastIndexOf(" "))
                    }
                    val timeVal = value.substring(date.length)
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


    /**
     * Builds a parse pattern from the value's own shape, then formats the result with the given
     * pattern, both in Locale.US. Example: "09:05 PM" is parsed as "hh:mm a" and with format
     * "HH:mm" gives "21:05"; "14:30:15" is parsed as "HH:mm:ss". Four or more parts give an empty
     * pattern, the parse fails and the value comes back unchanged.
     */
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
                if (value.contains("AM") || value.contains("am") || value.contains("PM") || value.contains(
                        "pm"
                    )
                ) {
                    createTimeFormat = "hh"
                    // AM or PM after a space gets the pattern " a", and directly after the digits
                    // "a".
                    suffix = if (value.contains(" ")) {
                        " a"
                    } else {
                        "a"
                    }
                }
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
        // Delegates to the download helper and asserts its result is non-null.
        return ZOHOCreator.fileDownloadApiHelper.getFileDownloadURLForNonAnnotatedOrigImage(
            recLinkId,
            filepath,
            appOwner,
            appLinkName,
            viewLinkName,
            fieldLinkName,
            zcApp
        )!!
    }


    @JvmStatic
    fun getBulkSubmitEntryCount( zcForm: ZCForm, countType: Int ) : Int{
        val recDBHelper = ZOHOCreator.getRecordDBHelper()
        if (recDBHelper != null) {
            // Count type 0 adds the counts for status "2" and status "3"; type 2 or 3 returns that
            // status's count; any other type, or no DB helper, returns 0.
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

        // Failed entries come first, then the other entries, and records are returned in that
        // order.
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
        // A null record ID becomes the string "null" through toString, which matches no stored
        // row.
        recIdList.add(recordID.toString())

        var arryList = ZCOfflineUtil.getAllOfflinedRecords(recIdList, formKey, zcForm.fields, zcForm)
        if(arryList != null && arryList.size > 0) {
            return arryList.get(0)
        }else {
            return null
        }
    }


    @JvmStatic
    fun getCoordinates( address: String ) : String{
        // Delegates to the platform mobile interface; without one, or when it returns null, the
        // result is "".
        val mobInt = ZOHOCreator.getMobileInterface()
        val coordinates = mobInt?.getCoordinates(address)
        if ((mobInt != null) && (coordinates != null)){
            return coordinates
        }else {
            return ""
        }
    }


    @JvmStatic
    fun removePrependedZero(regionCode: String, phonenumber: String): String{
        // Without a mobile interface or result, the number is returned as given.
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
        // Returns "" when no mobile interface or region code is available.
        val mobInt = ZOHOCreator.getMobileInterface()
        val initialRegionCode = mobInt?.getInitialRegionCode(zcField)
        if ((mobInt != null) && (initialRegionCode != null)){
            return initialRegionCode
        }else {
            return ""
        }
    }

    @JvmStatic fun getRegionCodeFromNumber(number:String?):String{
        // Each of these delegates to the mobile interface and falls back to "" or false when it is
        // missing.
        return ZOHOCreator.getMobileInterface()?.getRegionCodeFromNumber(number)?:""
    }

    @JvmStatic fun getDialCodeFormRegion(regionCode:String?):String{
        return ZOHOCreator.getMobileInterface()?.getDialCodeFormRegion(regionCode)?:""
    }

    @JvmStatic
    fun isInternalStorage(filePath: String):Boolean{
        return ZOHOCreator.getMobileInterface()?.isInternalStorage(filePath)?:false
    }

    @JvmStatic
    fun downloadAnnotatedJsonForImageSync(isNetworkAvailable: Boolean, recordId:String,
                                          formComponent: ZCComponent,
                                          viewLinkName:String, zcField: ZCField, filepath:String){
        // runBlocking blocks the calling thread until the download finishes.
        runBlocking {
            downloadAnnotatedJsonForImage(isNetworkAvailable,recordId,formComponent,viewLinkName,zcField,filepath)
        }
    }

    @JvmStatic
   suspend fun downloadAnnotatedJsonForImage(isNetworkAvailable: Boolean, recordId:String,
                                      formComponent: ZCComponent,
                                      viewLinkName:String, zcField: ZCField, filepath:String){

        // Only image fields with a value and annotation enabled are fetched, and only with network
        // and a non-empty view name. A subform field is addressed as "subform.field". The body's
        // lines are joined without newlines, "{}" is stored as "", and both the annotate JSON and
        // its temporary copy get the result. Every exception is logged and leaves the values
        // unchanged.
        val fileRecordValue = zcField.recordValueNew as FileRecordValue
        val image = fileRecordValue.fieldValue
        if (zcField.type == ZCFieldType.IMAGE && image != null && image.isNotEmpty() && zcField.isAnnotate
            && isNetworkAvailable && viewLinkName.isNotEmpty()) {
            var httpURLConnection: HttpURLConnection? = null
            try {
                var actualFieldName = zcField.fieldName
                if (zcField.baseForm!!.baseSubFormField!=null) {
                    actualFieldName = zcField.baseForm!!.baseSubFormField!!.fieldName+"."+actualFieldName
                }
                val urlString = ZOHOCreator.fileDownloadApiHelper.getAnnotateJsonDownloadUrl(formComponent.appOwner,formComponent.appLinkName,viewLinkName,recordId,actualFieldName,filepath,formComponent.zcApp)!!
                val urlObject = URL(ZCURL.getURLString(urlString))
                httpURLConnection = urlObject.openConnection() as HttpURLConnection
                httpURLConnection.useCaches=false
                NetworkUtil.addDefaultHeaders(httpURLConnection)
                // The OAuth token is attached only for the app's own server or export server
                // hosts; then any headers carried by the URL pair are added.
                if(urlObject.host == ZOHOCreator.getCreatorServerDomain() || urlObject.host == ZOHOCreator.getCreatorExportServerDomain()){
                    httpURLConnection.setRequestProperty("Authorization", "Zoho-oauthtoken " + ZOHOCreator.getZCOAuthHelper()!!.getAccessTokenSync())
                }
                var headers = urlString.headers
                if(headers != null) {
                    for ((key, value) in headers) {
                        httpURLConnection.setRequestProperty(key, value)
                    }
                }
                val inputStream = httpURLConnection.inputStream
                val bufferedInputStream = BufferedInputStream(inputStream)
                val bufferedReader = BufferedReader(InputStreamReader(bufferedInputStream))
                val stringBuilder = StringBuilder()
                var line: String? = bufferedReader.readLine()
                // reading inputStream from connection
                while (line != null) {
                    stringBuilder.append(line)
                    line = bufferedReader.readLine()
                }
                var jsonString = stringBuilder.toString()
                if (jsonString == "{}") {
                    jsonString = ""
                }
                fileRecordValue.annotateJson= jsonString
                fileRecordValue.tempAnnotateJson = jsonString
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun checkFileUploadComplete(form: ZCForm){
        if (form.fileUploaderThreadPool.size==0 && isSubmitWaiting) {
            lockForFileUploadThread.withLock {
                fileuploadCondition.signal()
                isSubmitWaiting =false
            }
        }
    }

    @JvmStatic
    @Throws(ZCException::class)
    suspend fun getPaymentCallbackResponse(appOwnerName: String, appLinkName: String, hostedPageId: String, sessionId: String): ZCActionResult {
        // A null or empty reply and a reply that parses to null each throw ZCException tagged with
        // the payments API details.
        val urlPair: URLPair = FormAPI.V2.getPaymentCallbackURL(appOwnerName, appLinkName, hostedPageId, sessionId)
        val result: String? = NetworkUtilRetroFit.postUrlUsingGETMethod(urlPair,"Payment Callback URL")
        if (result.isNullOrEmpty()) { throw ZCException(
            ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2,
            "Payment Callback response is empty").setApiDetails("C5 Payments",urlPair.zcApi) }
        val paymentCallbackResponse = JSONParserKt.parsePaymentCallbackResponse(result) ?: run { throw ZCException(
            ZOHOCreator.getResourceString().getString("an_error_has_occured"), 2,
            "Payment Callback ZCActionResult object is null").setApiDetails("C5 Payments",urlPair.zcApi) }
        return paymentCallbackResponse
    }

    /**
     * Subform fields are addressed through the subform's parent form as "subform.field"; related
     * parameters come from that form's base lookup field.
     */
    fun arAssetFileDownloadURL(field: ZCField,filepath: String): URLPair {
        val baseForm:ZCForm
        val componentLinkName:String
        val fieldLinkName:String
        if(field.isSubformField){
            baseForm = field.baseForm!!.baseSubFormField!!.baseForm!!
            componentLinkName = field.baseForm!!.baseSubFormField!!.baseForm!!.componentLinkName
            fieldLinkName = field.baseForm!!.baseSubFormField!!.fieldName + "." + field.fieldName
        }else{
            baseForm = field.baseForm!!
            componentLinkName = field.baseForm!!.componentLinkName
            fieldLinkName = field.fieldName
        }
        val params = ZOHOCreatorNew.getRelatedParamsForFormV2(baseForm, baseForm.baseLookupField)
        return FormAPI.V2.arAssetFileDownloadApi(baseForm.appLinkName, baseForm.appOwner, componentLinkName, fieldLinkName,baseForm.formType,filepath, params, baseForm.zcApp)
    }

    @JvmStatic
    @Throws(ZCException::class)
    suspend fun loadARSet(field: ZCField): ArrayList<ARSet>? {
        // Returns null with no request when the field has no AR set IDs.
        val idArray = field.arSetIDs
        if (idArray==null || idArray.size==0) { return null }
        val baseForm:ZCForm
        val componentLinkName:String
        val fieldLinkName:String
        if(field.isSubformField){
            baseForm = field.baseForm!!.baseSubFormField!!.baseForm!!
            componentLinkName = field.baseForm!!.baseSubFormField!!.baseForm!!.componentLinkName
            fieldLinkName = field.baseForm!!.baseSubFormField!!.fieldName + "." + field.fieldName
        }else{
            baseForm = field.baseForm!!
            componentLinkName = field.baseForm!!.componentLinkName
            fieldLinkName = field.fieldName
        }
        val params = ZOHOCreatorNew.getRelatedParamsForFormV2(baseForm, baseForm.baseLookupField)
        val urlPair = FormAPI.V2.arSetApi(baseForm.appLinkName, baseForm.appOwner, componentLinkName, fieldLinkName,baseForm.formType, idArray, params, baseForm.zcApp)
        val jsonString = NetworkUtil.postURLUsingGETMethod(urlPair,"ARset api")
        return ARParser.parseARSets(jsonString)
    }


        /**
         * Resolves the form and field name like arAssetFileDownloadURL, so subform fields use the
         * parent form and "subform.field".
         */
        fun getARMarkersDownloadUrl(field: ZCField, arSetIds: List<String>): URLPair {
            val zcForm: ZCForm?
            val fieldLinkName: String?
            val componentLinkName: String?

            if (field.isSubformField) {
                val subformBaseForm = field.baseForm!!
                zcForm = subformBaseForm.baseSubFormField!!.baseForm
                componentLinkName = subformBaseForm.baseSubFormField!!.baseForm!!.componentLinkName
                fieldLinkName = "${subformBaseForm.baseSubFormField!!.fieldName}.${field.fieldName}"
            } else {
                zcForm = field.baseForm
                componentLinkName = zcForm!!.componentLinkName
                fieldLinkName = field.fieldName
            }

            val params = ZOHOCreatorNew.getRelatedParamsForFormV2(zcForm!!, zcForm.baseLookupField)

            return FormAPI.V2.getARMarkersDownloadUrl(zcForm.zcApp, zcForm.appOwner, zcForm.appLinkName, componentLinkName, fieldLinkName, zcForm.formType, arSetIds, params)
        }

        /**
         * Blank URLs return null. Unlike the other AR helpers, a subform field sends only the
         * subform field's name here, without ".field". The payload names module "forms", the
         * owner, app, form, field and the app's current environment.
         */
        fun getStratusDownloadUrlForARModel(arField: ZCField, stratusUrl: String?): URLPair? {
            if (stratusUrl.isNullOrBlank()) {
                return null
            }

            val zcForm: ZCForm
            val componentLinkName: String?
            val fieldLinkName: String?

            if (arField.isSubformField) {
                val subformBaseForm = arField.baseForm!!
                zcForm = subformBaseForm.baseSubFormField!!.baseForm!!
                componentLinkName = subformBaseForm.baseSubFormField!!.baseForm!!.componentLinkName
                fieldLinkName = subformBaseForm.baseSubFormField!!.fieldName
            } else {
                zcForm = arField.baseForm!!
                componentLinkName = arField.baseForm!!.componentLinkName
                fieldLinkName = arField.fieldName
            }

            val payloadJson = JSONObject()
            payloadJson.put("module", "forms")
            payloadJson.put("sharedBy", zcForm.appOwner)
            payloadJson.put("applinkname", zcForm.appLinkName)
            payloadJson.put("formlinkname", componentLinkName)
            payloadJson.put("fieldlinkname", fieldLinkName)
            payloadJson.put("environment", APIHeaderConstants.ZCEnvironmentValues.getValue(zcForm.zcApp.currentEnvironment))

            return ZCURLNew.getStratusDownloadUrlForARModel(stratusUrl, payloadJson.toString())
        }

        suspend fun getDisplayFieldsForAdvSearch(zcForm: ZCForm?, lookupField: ZCField, isNetworkAvailable: Boolean): List<DisplayFieldForSearch>? {
            val displayFieldUrl = getLookupDisplayFieldsUrl(zcForm!!.zcApp, zcForm, lookupField)
            // Uses the same file name that saveLookupDisplayFieldsOffline writes.
            val file = File(getDisplayFieldsOfflineFileName(zcForm.zcApp, zcForm, lookupField))
            var strResponse: String? = null
            // Falls back to the cached copy when offline or when the server can't be reached
            try {
                if (isNetworkAvailable || !file.exists()) {
                    strResponse = NetworkUtil.postURLUsingGETMethod(displayFieldUrl, "LookupDisplayFieldsFetch")
                }
            } catch (zcException: ZCException) {
                if (!(zcException.isNetworkUnAvailableException && file.exists())) {
                    throw zcException
                }
            }
            if (strResponse == null) {
                strResponse = ZOHOCreator.readResponseFromFile(file)
            }
            // If both the network and the cache give nothing, the non-null assertion throws.
            return FormParser.parseDisplayFieldsForSearch(strResponse!!, lookupField)
        }

        /**
         * Saves a lookup's display-field meta to filesDir/app_owner_form/ when the reply is
         * non-empty and the folder exists or can be created, then parses it into the field.
         * Network errors propagate.
         */
        @Throws(ZCException::class)
        suspend fun saveLookupDisplayFieldsOffline(zcApp: ZCApplication?, zcForm: ZCForm?, lookupField: ZCField) {
            val displayFieldUrl: URLPair = getLookupDisplayFieldsUrl(zcApp, zcForm, lookupField)
            val strResponse: String? = NetworkUtil.postURLUsingGETMethod(displayFieldUrl, "LookupDisplayFieldsFetch")
            val formLinkName: String = if (lookupField.isSubformField) {
                "${lookupField.baseForm!!.baseSubFormField!!.fieldName}_${lookupField.fieldName}"
            } else {
                lookupField.fieldName
            }
            val fileName = getDisplayFieldsOfflineFileName(zcApp, zcForm, lookupField)
            val outFile = File(fileName)
            if (strResponse?.isNotEmpty() == true) {
                val folderName = "${ZOHOCreator.getFilesDir()}/${zcApp!!.appLinkName}_${zcApp.appOwner}_${zcForm!!.componentLinkName}"
                val folderFile = File(folderName)
                if (folderFile.exists() || folderFile.mkdirs()) {
                    ZOHOCreator.writeResponseToFile(strResponse, outFile)
                    FormParser.parseDisplayFieldsForSearch(strResponse, lookupField)
                }
            }
        }

        /**
         * Lookups inside a subform are requested through the parent form as "subform.field". The
         * form type is 5 for an add-to-lookup base form, else the given form's type, else 1.
         */
        private fun getLookupDisplayFieldsUrl(zcApp: ZCApplication?, zcForm: ZCForm?, lookupField: ZCField): URLPair {
            var baseForm: ZCForm? = lookupField.baseForm
            var baseSubformField = lookupField.baseForm!!.baseSubFormField
            var fieldLinkName: String = lookupField.fieldName

            // Lookups inside a subform are addressed through the parent form
            if (baseForm != null && baseSubformField != null) {
                baseForm = baseSubformField.baseForm
                fieldLinkName = "${baseSubformField.fieldName}.$fieldLinkName"
            }

            val params = ArrayList<BasicNameValuePair>().apply {
                addAll(ZOHOCreatorNew.getRelatedParamsForFormV2(baseForm!!, lookupField))
            }

            val formType: Int = when {
                baseForm!!.formType == 5 -> 5
                zcForm != null -> zcForm.formType
                else -> 1
            }

            return FormAPI.V2.lookupDisplayFieldsURL(baseForm.appLinkName, baseForm.componentLinkName, baseForm.appOwner, fieldLinkName, formType, params, zcApp)
        }

        /**
         * Example: subform "items" and field "product" give
         * filesDir/app_owner_form/items_product_displayfieldsmeta.json; a non-subform field uses
         * just its own name.
         */
        private fun getDisplayFieldsOfflineFileName(zcApp: ZCApplication?, zcForm: ZCForm?, lookupField: ZCField): String {
            val formLinkName: String = if (lookupField.isSubformField) {
                "${lookupField.baseForm!!.baseSubFormField!!.fieldName}_${lookupField.fieldName}"
            } else {
                lookupField.fieldName
            }
            return "${ZOHOCreator.getFilesDir()}/${zcApp!!.appLinkName}_${zcApp.appOwner}_${zcForm!!.componentLinkName}/${formLinkName}_displayfieldsmeta.json"
        }

        @Throws(ZCException::class)
        suspend fun getDraftsForPreview(appOwner: String, appLinkName: String, formLinkName: String, zcForm: ZCForm?): List<DraftForPreview>? {
            // Fetches the drafts list for a form and parses it against the given form, which may
            // be null.
            val url = FormAPI.V2.getPreviewDraftsUrl(appOwner, appLinkName, formLinkName)
            val strResponse = NetworkUtil.postURLUsingGETMethod(url, "DraftsPreviewUrl")
            return DraftParser.parsePreviewDrafts(strResponse, zcForm)
        }

        @Throws(ZCException::class)
        suspend fun getSingleDraft(draftID: String, zcForm: ZCForm) {
            // Loads one draft and lets the parser write its values into zcForm.
            val url = FormAPI.V2.getSingleDraftUrl(zcForm.appOwner, zcForm.appLinkName, zcForm.componentLinkName, draftID)
            val strResponse = NetworkUtil.postURLUsingGETMethod(url, "SingleDraftUrl")
            DraftParser.parseSingleDraft(strResponse, zcForm)
        }

    /**
     * Saves the form as a new draft, or updates the existing draft when the form already has a draft ID.
     * Waits for running file uploads first and retries failed uploads when the network is available.
     */
    suspend fun saveOrUpdateDraft(button: ZCButton, isNetworkAvailable: Boolean): ZCActionResult {
        val zcForm = button.form!!
        val fileUploaderThreadPool = zcForm.getFileUploaderThreadPool()
        if (fileUploaderThreadPool.isNotEmpty()) {
            lockForFileUploadThread.lock()
            try {
                try {
                    // Set before the pool is checked again so upload threads know a save is waiting
                    // and must signal the condition when they finish; an upload that finished
                    // before then is not waited for.
                    isSubmitWaiting = true
                    while (fileUploaderThreadPool.isNotEmpty()) {
                        fileuploadCondition.await()
                    }
                } catch (e: InterruptedException) {
                }
            } finally {
                lockForFileUploadThread.unlock()
            }
        }

        if (zcForm.getFailedFileuploadList().isNotEmpty() && isNetworkAvailable) {
            retryFailedUploads(zcForm.getFailedFileuploadList(), zcForm)
        }

        // Built only after uploads finished or were retried, so it reflects their final state.
        val requestJSON = zcForm.constructDataToSaveDraft()

        val draftID = zcForm.getDraftID()
        if (draftID.length == 0) {
            return saveDraft(
                zcForm.getAppOwner(),
                zcForm.getAppLinkName(),
                zcForm.getComponentLinkName(),
                requestJSON.toString()
            )
        } else {
            return updateDraft(
                zcForm.getAppOwner(),
                zcForm.getAppLinkName(),
                zcForm.getComponentLinkName(),
                draftID,
                requestJSON.toString()
            )
        }
    }

    /**
     * New drafts are POSTed; a null parse result throws through the non-null assertion.
     */
    suspend fun saveDraft(appOwner: String, appLinkName: String, formLinkName: String, requestBody: String): ZCActionResult {
        val strUrl = FormAPI.V2.getSaveDraftUrl(appOwner, appLinkName, formLinkName)
        val response = NetworkUtil.postURLUsingPostMethod(strUrl, "SaveDraftUrl", requestBody)
        return JSONParserNew.parseSaveDraftResponse(response)!!
    }

    /**
     * Existing drafts are PATCHed by draft ID and parsed like a save.
     */
    suspend fun updateDraft(
        appOwner: String,
        appLinkName: String,
        formLinkName: String,
        draftID: String,
        requestBody: String
    ): ZCActionResult {
        val strUrl = FormAPI.V2.getUpdateDraftUrl(appOwner, appLinkName, formLinkName, draftID)
        val response = NetworkUtil.postURLUsingPatchMethod(strUrl, "UpdateDraftUrl", requestBody)
        return JSONParserNew.parseSaveDraftResponse(response)!!
    }

    /**
     * Deletes one draft; a null parse result throws.
     */
    suspend fun deleteDraft(draftID: String, appOwner: String, appLinkName: String, formLinkName: String): ZCActionResult {
        val strUrl = FormAPI.V2.getDeleteDraftUrl(appOwner, appLinkName, formLinkName, draftID)
        val response = NetworkUtil.postURLUsingDeleteMethod(strUrl, "DeleteDraftUrl")
        return JSONParserNew.parseDeleteDraftResponse(response)!!
    }

    /**
     * Deletes every draft of the form with the same API tag as a single delete.
     */
    suspend fun deleteAllDrafts(appOwner: String, appLinkName: String, formLinkName: String): ZCActionResult {
        val strUrl = FormAPI.V2.getDeleteAllDraftsUrl(appOwner, appLinkName, formLinkName)
        val response = NetworkUtil.postURLUsingDeleteMethod(strUrl, "DeleteDraftUrl")
        return JSONParserNew.parseDeleteDraftResponse(response)!!
    }

    /**
     * True during on-load while the shown form still has fields in its scan list, or while
     * submitForm has the form marked as submitting; false otherwise.
     */
    internal fun checkIfBackEndDelugeExecutionAllowed(isOnload: Boolean, currentShownForm: ZCForm): Boolean {
        if (isOnload && currentShownForm.getOnLoadInputScanningList() != null && currentShownForm.getOnLoadInputScanningList()!!.isNotEmpty()) {
            return true
        }
        if (currentShownForm.isSubmitting()) {
            return true
        }
        return false
    }

    /**
     * Reads the whole stream into memory in 1 KB chunks and puts a fresh in-memory copy back on
     * the record, because reading consumes the original. It returns a second, independent copy. A
     * non-stream or null value, or any read error, gives null.
     */
    internal fun copyInputStream(zcRecordValue: FileRecordValue): InputStream? {
        val inputStream = zcRecordValue.fileValue
        if (inputStream != null && inputStream is InputStream) {
            val baos = ByteArrayOutputStream()
            try {
                var i = 0
                val buf = ByteArray(1024)
                while (inputStream.read(buf).also { i = it } > -1) {
                    baos.write(buf, 0, i)
                }

                baos.flush()
                // The original stream is consumed, so the file value gets a fresh copy as well
                zcRecordValue.fileValue = ByteArrayInputStream(baos.toByteArray())
                return ByteArrayInputStream(baos.toByteArray())
            } catch (e: Exception) {
            } finally {
                try {
                    baos.close()
                } catch (e: Exception) {
                }
            }
        }
        return null
    }

    fun checkIfAPILayerVersionIsSupportedForCPALookup(): Boolean {
        // True when the API layer version is V2_4_0 or later, per ApiLayerUtil.sinceVersion.
        return ApiLayerUtil.sinceVersion(APILayerVersion.V2_4_0)
    }

    fun generateUniqueID(): String {
        // A random version 4 UUID in its 36-character text form, different on every call.
        return UUID.randomUUID().toString()
    }

}
