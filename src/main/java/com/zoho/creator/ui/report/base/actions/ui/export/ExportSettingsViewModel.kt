/*
 * Holds the export settings state for one report and turns it into a download request. init fills
 * the column lists and the column and subfield selection maps from the report's quick-view and
 * detail-view columns. It also applies the report's default orientation, margins and paper size,
 * locking each one it applies. The settings sheets then edit exportConfig, the maps and the flags,
 * and learn of changes through the LiveData fields. exportRecords reads all of this, writes the
 * chosen columns and composite-field choices into exportConfig, starts the download and posts
 * closeSheets; updateFieldValuesString builds the column-selection label from the same maps.
 */
package com.zoho.creator.ui.report.base.actions.ui.export

import android.app.Activity
import android.content.Context
import android.os.Environment
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCSubField
import com.zoho.creator.framework.model.components.report.ExportConfig
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.storage.ExternalPublicStorageHelper
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ZCViewUtil

class ExportSettingsViewModel : ViewModel() {

   /**
    * Set only by init; reading it before init throws UninitializedPropertyAccessException.
    */
   lateinit var report:ZCReport
       private set
   /**
    * Null unless init is given ids; passed unchanged to both the export URL builder and the
    * download call.
    */
   var recordIds:List<String>? = null
       private set

   var columnSelectionRecyclerMinHeight =0

   //main export config object
    var exportConfig=ExportConfig("pdf")
    //builders for config
    val allFieldsList=  mutableListOf<ZCColumn>()
    /**
     * Subsets of allFieldsList filled by init in report column order; their sizes decide whether a
     * view-based filter type stays as it is or becomes custom.
     */
    var quickViewFieldsList = mutableListOf<ZCColumn>()
    var detailViewFieldsList = mutableListOf<ZCColumn>()

    /**
     * One entry per exportable column, all true after init; a false value keeps the column out of
     * selectedColumns.
     */
    val fieldSelectionMap=mutableMapOf<ZCColumn,Boolean>()
     /**
      * Only columns with at least one subfield other than latitude and longitude get entries here
      * and in the two maps below.
      */
     val subColumnMap=  mutableMapOf<ZCColumn,List<ZCColumn> >()
     val subColumnFieldSelectionMap=mutableMapOf<ZCColumn, MutableMap<ZCColumn, Boolean>>()

    /**
     * Starts as "default" for each column in subColumnMap; exportRecords sends an entry only for
     * columns that pass isExportPreferenceColumn and are among the selected columns.
     */
    val subFieldExportType = mutableMapOf<ZCColumn, String>()


    /**
     * When false, exportRecords replaces the matching map in exportConfig with an empty one, so
     * any headers or footers set there are not exported.
     */
    var isHeadersEnabled= false
    var isFootersEnabled= false

    val headerFooterUpdated = MutableLiveData<ViewModelEvent<Unit>>() //whenever the fields are updated
    val fieldSelectionValues = MutableLiveData<String>("") //when the selected fields are updated here
    val closeSheets=MutableLiveData<Unit>()
    val clearPassword=MutableLiveData<ViewModelEvent<Unit>>()
    val updateErrors=MutableLiveData<ViewModelEvent<Int>>()
    val isPasswordProtected = MutableLiveData<Boolean>()

    val compositeFieldColumnLiveData = MutableLiveData<ZCColumn>()
    val compositeFieldSelectedLiveData = MutableLiveData<Unit>()

    val headerMapLiveData = MutableLiveData<Map<String, Pair<String, String>>>()
    val footerMapLiveData = MutableLiveData<Map<String, Pair<String, String>>>()

    val subfieldsExportAsMapLiveData = MutableLiveData<ViewModelEvent<MutableMap<ZCColumn,String>>>()
    val subfieldsCheckedMapLiveData = MutableLiveData<ViewModelEvent<MutableMap<ZCColumn,MutableMap<ZCColumn, Boolean>>>>()

    /**
     * Seeded once from exportConfig at construction, so it starts as "pdf".
     */
    val fileType= MutableLiveData<String>(exportConfig.exportType)
    var password:String=""
    var confirmPassword:String=""


    /**
     * Each flag is set by init only when the report supplies a usable default for that setting.
     */
    var lockOrientation=false
    var lockMargins=false
    var lockPaperSize=false

    fun init(report:ZCReport,recordIds:List<String>?){
        this.report=report
        this.recordIds=recordIds
            // Only columns shown in quick view or detail view become exportable, and each one
            // starts selected.
            report.columns.forEach {
                if(it.isInQuickView || it.isInDetailView) {
                    allFieldsList.add(it)
                    fieldSelectionMap[it]=true

                    val subColumnFields = mutableListOf<ZCColumn>()
                    val subColumnSelectionMap = mutableMapOf<ZCColumn, Boolean>()

                    // Latitude and longitude subfields are never offered, so a location column may
                    // end up with no subfield entries at all.
                    it.subColumns?.forEach {subField ->
                        if(subField.subFieldType != ZCSubField.ZCSubFieldType.LATITUDE && subField.subFieldType != ZCSubField.ZCSubFieldType.LONGITUDE) {
                            subColumnFields.add(subField)
                            subColumnSelectionMap[subField] = true
                        }
                    }

                    // A column with no remaining subfields is left out of all three subfield maps.
                    if(subColumnFields.isNotEmpty()){
                        subColumnMap[it] = subColumnFields
                        subColumnFieldSelectionMap[it] = subColumnSelectionMap
                        subFieldExportType[it] = "default"
                    }
                }
            }


        quickViewFieldsList.addAll(allFieldsList.filter { it.isInQuickView })
        detailViewFieldsList.addAll(allFieldsList.filter { it.isInDetailView })


        report.defaultExportOrientation?.let{
            exportConfig.orientation=it
            lockOrientation=true
        }
        // A negative default margin means none is set; a default of 10, for example, sets all four
        // margins to 10 and locks them.
        if(report.defaultExportMargin>=0){
            exportConfig.marginLeft=report.defaultExportMargin
            exportConfig.marginRight=report.defaultExportMargin
            exportConfig.marginTop=report.defaultExportMargin
            exportConfig.marginBottom=report.defaultExportMargin
            lockMargins=true
        }

        // The report's value is matched against PAPER_SIZES ignoring case, and the list's own
        // spelling is stored; with no match the current size is kept and left unlocked.
        report.defaultExportPaperSize?.let{ exportPaperSize ->
            val paperSize=ExportConfig.PAPER_SIZES.firstOrNull { it.equals(exportPaperSize, true) }
            if(paperSize!=null){
                lockPaperSize=true
            }
            exportConfig.paperSize= paperSize ?: exportConfig.paperSize
        }

        // Also the fallback name that exportRecords uses when the user clears the file name.
        exportConfig.fileName=report.componentName.trim()

    }

    /**
     * Decides whether a column may carry subfield choices and an export-as type. For example, a
     * subform column exported as xlsx qualifies, while a composite column exported as pdf does
     * not.
     */
    fun isExportPreferenceColumn(column: ZCColumn): Boolean {

        val selectedExportType = exportConfig.exportType
        val selectedFieldType =  column.type
        val subFieldList = mutableListOf<ZCColumn>()
        column.subColumns?.forEach {
            if(it.subFieldType != ZCSubField.ZCSubFieldType.LATITUDE && it.subFieldType != ZCSubField.ZCSubFieldType.LONGITUDE){
                subFieldList.add(it)
            }
        }

        // Checks run in order and the first match wins; a composite column with only one eligible
        // subfield never qualifies.
        if(!ExportConfig.isLatestApi) return false
        else if(column.isCompositeField() && subFieldList.size <= 1) return false
        else if(column.type == ZCFieldType.ADDRESS && column.displayFormat != "SHOW_AS_TEXT") return false
        else return selectedExportType != "pdf" && ZCFieldType.isCompositeField(selectedFieldType) || (selectedExportType == "xlsx"
                && selectedFieldType == ZCFieldType.SUB_FORM)
    }

    /**
     * Must run after init, because it reads report. It writes the final settings into
     * exportConfig, builds the export URL, starts the download into the public Downloads
     * directory, shows a toast and posts closeSheets.
     */
    fun exportRecords(activity: Activity, zcFragment: ZCFragment?) {
        ZOHOCreator.addJAnalyticsEvent(15034)
        if(!isHeadersEnabled){
            exportConfig.headers = LinkedHashMap()
        }
        if(!isFootersEnabled){
            exportConfig.footers = LinkedHashMap()
        }

        if(exportConfig.fileName.isBlank()) {
            exportConfig.fileName = report.componentName.trim()
        }
        // Each of | \ ? * < " : > / becomes an underscore before the name is used in the file
        // name.
        exportConfig.fileName=sanitizeFilename(exportConfig.fileName)

        // filter types: 1 = quick view fields, 2 = detail view fields, 3 = all fields, 4 = custom selection
        val selectedFields = fieldSelectionMap.filter { when (exportConfig.filterType) {
            // With filter 1, a checked column that is only in detail view is ignored; filters 3
            // and 4 take every checked column.
            1 ->  it.value && it.key.isInQuickView
            2 ->  it.value && it.key.isInDetailView
            else -> it.value
        } }

        val selectedFieldKeys = selectedFields.map { it.key.fieldName }.toMutableList()
        // With nothing selected, selectedColumns keeps whatever value it already held.
        if (selectedFieldKeys.isNotEmpty()) {
            exportConfig.selectedColumns = selectedFieldKeys
        }
        // Fewer selected columns than the view holds turns the filter into custom; for example, 3
        // of 5 quick-view columns checked gives 4. The new value stays in exportConfig after this
        // call.
        when (exportConfig.filterType) {
            1 ->  {
                if (selectedFieldKeys.size < quickViewFieldsList.size) {
                    exportConfig.filterType = 4
                }
            }
            2 ->  {
                if (selectedFieldKeys.size < detailViewFieldsList.size) {
                    exportConfig.filterType = 4
                }
            }
            3 ->  {
                if (selectedFieldKeys.size < allFieldsList.size) {
                    exportConfig.filterType = 4
                }
            }
        }

        // Pairs each composite column with only its checked subfields.
        val compositeFieldSelection = subColumnFieldSelectionMap.map {
            it.key to it.value.filter { (_, whether) -> whether }
        }

        val compositeFieldSubFieldList = HashMap<String, List<String>>()
        compositeFieldSelection.forEach {
            val subFields = it.second.map { subField -> subField.key.fieldName }.toList()
            if (subFields.isNotEmpty()) {
                val selectedSubFieldsForExport = it.first
                // Subfield choices are sent only for qualifying columns that are also in
                // selectedColumns.
                if (isExportPreferenceColumn(selectedSubFieldsForExport) && (exportConfig.selectedColumns?.contains(selectedSubFieldsForExport.fieldName) == true)) {
                    compositeFieldSubFieldList[it.first.fieldName] = subFields
                }
            }
        }

        if (compositeFieldSubFieldList.isNotEmpty()) {
            exportConfig.compositeFieldSelectedSubfields = compositeFieldSubFieldList
        }

        val subFieldExportType = LinkedHashMap<String, String>()
        this.subFieldExportType.forEach {
            if (isExportPreferenceColumn(it.key) && (exportConfig.selectedColumns?.contains(it.key.fieldName) == true)) {
                subFieldExportType[it.key.fieldName] = it.value
            }
        }
        if (subFieldExportType.isNotEmpty()) {
            exportConfig.compositeFieldSubFieldExportAsType = subFieldExportType
        }

        val criteriaParams = mutableListOf<BasicNameValuePair>()
        // The report's record criteria go with the export, except any searchCrit parameter.
        ZOHOCreatorReportUtil.addCriteriaParamsForRecordsFetch(report, false, criteriaParams)
        criteriaParams.removeAll { it.name == "searchCrit"}

        val exportUrlPair = ZOHOCreatorReportUtil.getReportExportURL(report.getZCApp(), "", report.componentLinkName, 0, 1, recordIds, criteriaParams, exportConfig)
        // Password-protected exports of the listed types arrive as a zip, so the name takes a .zip
        // extension, e.g. "Orders.zip" instead of "Orders.xlsx".
        val extension = "${exportConfig.fileName}.${exportConfig.exportType}".let {
            if(exportConfig.isPasswordProtected && exportConfig.exportType in ExportConfig.PASSWORD_PROTECTED_ZIP_EXPORT_FILE_TYPE_LIST) "${exportConfig.fileName}.zip" else it
        }
        // The Downloads directory and the requested name are passed to
        // ExternalPublicStorageHelper, and the name it returns is used for the download and the
        // toast.
        val filename = ExternalPublicStorageHelper.getNewDisplayName(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), extension)
        ZCViewUtil.downloadRecords(activity, zcFragment, exportUrlPair, filename, recordIds)

        // Cleared after the request is built, because they are only assigned when non-empty;
        // otherwise a later export could reuse these choices.
        exportConfig.compositeFieldSubFieldExportAsType = null
        exportConfig.compositeFieldSelectedSubfields = null

        Toast.makeText(activity,activity.getString(R.string.report_export_settings_toast_exportinitiated,filename), Toast.LENGTH_SHORT).show()
        closeSheets.value=Unit
    }

    /**
     * Sets fieldSelectionValues to the view's full label when every column of that view is
     * checked, or to a count-based custom label otherwise, e.g. the custom label with 4 when 4 of
     * 6 detail-view columns are checked.
     */
    fun updateFieldValuesString(context: Context) {
        val selectedFields = fieldSelectionMap.filter { it.value }
        // Filter type 4, or any other value not handled below, leaves the label unchanged.
        when(exportConfig.filterType){
            1 -> {
                val selectedQuickFields = selectedFields.filter { it.key.isInQuickView }
                if(selectedQuickFields.size == quickViewFieldsList.size){
                    fieldSelectionValues.value = context.getString(R.string.report_export_settings_label_columnsselection_quickfields)
                }else {
                    fieldSelectionValues.value =  context.getString(R.string.report_export_settings_label_columnsselection_custom_selected, selectedQuickFields.size)
                }
            }
            2 -> {
                val selectedDetailFields = selectedFields.filter { it.key.isInDetailView }
                if(selectedDetailFields.size == detailViewFieldsList.size){
                    fieldSelectionValues.value = context.getString(R.string.report_export_settings_label_columnsselection_detailfields)
                }else {
                    fieldSelectionValues.value =  context.getString(R.string.report_export_settings_label_columnsselection_custom_selected, selectedDetailFields.size)
                }
            }
            3 -> {
                if(selectedFields.size == allFieldsList.size){
                    fieldSelectionValues.value = context.getString(R.string.report_export_settings_label_columnsselection_allfields)
                }else{
                    fieldSelectionValues.value = context.getString(R.string.report_export_settings_label_columnsselection_custom_selected, selectedFields.size)
                }
            }
        }
    }

    companion object{
        const val TAG_HF_POSITION="headerFooterPosition"
        const val TAG_ISHEADER="isHeader"
        const val TAG_SCREEN="screen"
        const val OPTIONS_SCREEN=1001
        const val PAGE_SETTINGS_SCREEN=1002
        const val PASSWORD_SETTINGS_SCREEN=1003
        const val COLUMN_SELECTION_SCREEN=1004
        const val HEADER_FOOTER_SCREEN=1005
        const val FILETYPE_SELECTION_SCREEN=1006
        const val COMPOSITE_COLUMN_SUBFIELD_SELECTION_SCREEN=1007
        const val IS_INIT="isInit"
        const val HEADER_MAP="headerMap"
        const val FOOTER_MAP="footerMap"
        const val SUBFIELD_EXPORT_TYPE="subfieldExportTypeMap"
        const val SELECTED_SUBFIELD_MAP="selectedSubfieldMap"

        /**
         * The minimum number of characters allowed for the export password.
         */
        const val MIN_PASSWORD_LENGTH=6

        /**
         * Matches any single character from | \ ? * < " : > /, so "Q1/Q2: Sales" becomes "Q1_Q2_
         * Sales".
         */
        private val illegalFileNameRegex = Regex("[|\\\\?*<\":>/]")

        fun sanitizeFilename(fileName: String): String {
            return illegalFileNameRegex.replace(fileName, "_")
        }
    }
}
