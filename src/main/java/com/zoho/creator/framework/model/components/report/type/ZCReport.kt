package com.zoho.creator.framework.model.components.report.type

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.framework.utils.components.report.ReportModelHelperUtil
import com.zoho.creator.framework.utils.parser.components.report.model.ReportDataParsedModel
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ExportConfig
import com.zoho.creator.framework.model.components.page.ZCHtmlTag
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCConditionalFormatting
import com.zoho.creator.framework.model.components.report.ZCCustomFilter
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCFilter
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordAction

/**
 * A report (list, calendar, kanban, map ...) as the report API describes it: its columns, filters,
 * actions, grouping and sorting, the rights of the user on its records, and its export and
 * comment settings. The subclasses keep the fetched records and page through them.
 */
abstract class ZCReport : ZCBaseReport {

    constructor(zcApp: ZCApplication, componentType: ZCComponentType, componentName: String, componentLinkName: String) :
            super(zcApp, componentType, componentName, componentLinkName, -1)

    constructor(zcApp: ZCApplication, componentType: ZCComponentType, componentName: String, componentLinkName: String, queryString: String?) :
            super(zcApp, componentType, componentName, componentLinkName, -1, queryString)

    companion object {

        /**
         * Whether the report's layout (its html tag) lets the user take an action; a report
         * without a tag allows every action.
         */
        @JvmStatic
        fun canAddZCAction(zcHtmlTag: ZCHtmlTag?, actionType: ZCActionType): Boolean {
            if (zcHtmlTag == null) {
                return true
            }
            return when (actionType) {
                ZCActionType.ADD -> zcHtmlTag.isAddRecordAllowed
                ZCActionType.EDIT -> zcHtmlTag.isEditRecordAllowed
                ZCActionType.BULK_EDIT -> zcHtmlTag.isBulkEditAllowed
                ZCActionType.DELETE -> zcHtmlTag.isDeleteRecordAllowed && zcHtmlTag.isBulkDeleteAllowed
                ZCActionType.DUPLICATE -> zcHtmlTag.isDuplicateRecordAllowed && zcHtmlTag.isBulkDuplicateAllowed
                ZCActionType.EXPORT -> zcHtmlTag.isRecordExportAllowed
                ZCActionType.PRINT -> zcHtmlTag.isPrintAllowed
                ZCActionType.SEARCH -> zcHtmlTag.isSearchAllowed
                ZCActionType.FILTER -> zcHtmlTag.isAutoFilterAllowed
                ZCActionType.CUSTOM_FILTER -> zcHtmlTag.isCustomFilterAllowed
                ZCActionType.GROUP_BY -> zcHtmlTag.isGroupByAllowed
                ZCActionType.SORT -> zcHtmlTag.isSortAllowed
                ZCActionType.CUSTOM_ACTION -> zcHtmlTag.isHeaderMenuAllowed
                else -> true
            }
        }

        /**
         * As canAddZCAction; for a bulk action (on selected records) delete and duplicate follow
         * the bulk flags of the tag, for a single record its record flags.
         */
        @JvmStatic
        fun canAddZCAction(zcHtmlTag: ZCHtmlTag?, actionType: ZCActionType, isBulkAction: Boolean): Boolean {
            if (zcHtmlTag == null) {
                return true
            }
            return when (actionType) {
                ZCActionType.DELETE -> if (isBulkAction) zcHtmlTag.isBulkDeleteAllowed else zcHtmlTag.isDeleteRecordAllowed
                ZCActionType.DUPLICATE -> if (isBulkAction) zcHtmlTag.isBulkDuplicateAllowed else zcHtmlTag.isDuplicateRecordAllowed
                ZCActionType.EDIT -> if (isBulkAction) zcHtmlTag.isBulkEditAllowed else zcHtmlTag.isEditRecordAllowed
                else -> canAddZCAction(zcHtmlTag, actionType)
            }
        }

        @JvmStatic
        fun getRecordFromList(records: List<ZCRecord?>, recordId: String): ZCRecord? {
            return records.firstOrNull { it?.recordId == recordId }
        }

        /**
         * The actions a list report offers in its top bar on mobile: adding a record (when the
         * layout and the report allow it) and, with the network, searching.
         */
        @JvmStatic
        fun addMobileSpecificActions(toReturn: ZCReport, navigationMenuAction: ZCRecordAction, isOfflineData: Boolean, isRevealFirstAction: Boolean) {
            navigationMenuAction.isRevealFirstAction = isRevealFirstAction
            if (canAddZCAction(toReturn.zcHtmlTag, ZCActionType.ADD) && toReturn.isAddAllowed()) {
                navigationMenuAction.addAction(ZCAction(ZCActionType.ADD, "Add", "78900000000101"))
            }
            if (!isOfflineData && canAddZCAction(toReturn.zcHtmlTag, ZCActionType.SEARCH)) {
                navigationMenuAction.addAction(ZCAction(ZCActionType.SEARCH, ZCActionType.SEARCH.toString(), "78900000000201"))
            }
        }

        /**
         * Whether the layout lets the user take an action in the record summary (detail view).
         */
        @JvmStatic
        fun canAddZCActionInSummary(zcHtmlTag: ZCHtmlTag?, actionType: ZCActionType): Boolean {
            if (zcHtmlTag == null) {
                return true
            }
            return when (actionType) {
                ZCActionType.PRINT -> zcHtmlTag.isPrintAllowedInSummary
                ZCActionType.EDIT -> zcHtmlTag.isEditRecordAllowed
                ZCActionType.DELETE -> zcHtmlTag.isDeleteRecordAllowed
                ZCActionType.DUPLICATE -> zcHtmlTag.isDuplicateRecordAllowed
                ZCActionType.CUSTOM_ACTION -> zcHtmlTag.isDetailViewHeaderMenuAllowed
                else -> true
            }
        }

        /** Whether the summary layout shows the report's custom action buttons. */
        @JvmStatic
        fun canAddCustomButton(zcHtmlTag: ZCHtmlTag?): Boolean {
            return canAddZCActionInSummary(zcHtmlTag, ZCActionType.CUSTOM_ACTION)
        }

        /** Whether the summary layout shows the blueprint transitions, which edit the record. */
        @JvmStatic
        fun canAddBluePrintLayout(zcHtmlTag: ZCHtmlTag?): Boolean {
            return canAddZCActionInSummary(zcHtmlTag, ZCActionType.EDIT)
        }
    }

    /**
     * Which export types the report allows and up to how many records.
     */
    class ExportRestrictionConfig(val applicableExportTypes: List<String>, val maxLimit: Int)

    @get:JvmName("getColumnsList")
    val columns: MutableList<ZCColumn> = ArrayList()
    @get:JvmName("getFiltersList")
    val filters: MutableList<ZCFilter> = ArrayList()
    val customFilters: MutableList<ZCCustomFilter> = ArrayList()
    val customActions: MutableList<ZCAction> = ArrayList()
    val recordCustomActions: MutableList<ZCAction> = ArrayList()
    val headerCustomActions: MutableList<ZCAction> = ArrayList()
    val conditionalFormattings: MutableList<ZCConditionalFormatting> = ArrayList()
    var quickViewDatablocksList: MutableList<ZCDatablock> = ArrayList()
    var detailViewDatablocksList: MutableList<ZCDatablock> = ArrayList()
    var groupByColumns: List<ZCColumn> = ArrayList()
    var sortByColumns: List<ZCColumn> = ArrayList()
    open fun getGroups(): MutableList<ZCGroup> = ArrayList()
    var isGrouped: Boolean = false

    // Media files the offline download of this report fetches; -2 until they are counted.
    var totalNoOfMediaFilesToDownloadForOffline = -2
    var isEmptyGrouped: Boolean = false
        private set
    var groupedListLinkNames: List<String>? = null
        private set
    val offlineGroupsMap: MutableList<HashMap<String, String>> = ArrayList()

    @get:JvmName("getBaseFormLinkNameValue")
    @set:JvmName("setBaseFormLinkNameValue")
    var baseFormLinkName: String? = null

    fun getBaseFormLinkName(): String? = baseFormLinkName

    fun setBaseFormLinkName(baseFormLinkName: String?) {
        this.baseFormLinkName = baseFormLinkName
    }

    @get:JvmName("getBaseFormDisplayNameValue")
    @set:JvmName("setBaseFormDisplayNameValue")
    var baseFormDisplayName: String? = null

    fun getBaseFormDisplayName(): String? = baseFormDisplayName

    fun setBaseFormDisplayName(baseFormDisplayName: String?) {
        this.baseFormDisplayName = baseFormDisplayName
    }

    @get:JvmName("getBaseFormAddRecordTitleValue")
    @set:JvmName("setBaseFormAddRecordTitleValue")
    var baseFormAddRecordTitle: String? = null

    fun getBaseFormAddRecordTitle(): String? = baseFormAddRecordTitle

    fun setBaseFormAddRecordTitle(baseFormAddRecordTitle: String?) {
        this.baseFormAddRecordTitle = baseFormAddRecordTitle
    }

    @get:JvmName("getBaseFormEditRecordTitleValue")
    @set:JvmName("setBaseFormEditRecordTitleValue")
    var baseFormEditRecordTitle: String? = null

    fun getBaseFormEditRecordTitle(): String? = baseFormEditRecordTitle

    fun setBaseFormEditRecordTitle(baseFormEditRecordTitle: String?) {
        this.baseFormEditRecordTitle = baseFormEditRecordTitle
    }

    // Title of the base form as ZCComponent.getCustomTitle gives it: entry types 3 and 4 use the
    // edit record title, all others the add record title, falling back to the display name.
    fun getBaseFormTitle(formEntryType: Int): String {
        val title = if (formEntryType == 3 || formEntryType == 4) baseFormEditRecordTitle else baseFormAddRecordTitle
        return if (title.isNullOrEmpty()) (baseFormDisplayName ?: baseFormLinkName ?: "") else title
    }

    @get:JvmName("isAddAllowedValue")
    @set:JvmName("setAddAllowedValue")
    var isAddAllowed: Boolean = false

    fun isAddAllowed(): Boolean = isAddAllowed

    fun setAddAllowed(addAllowed: Boolean) {
        this.isAddAllowed = addAllowed
    }

    @get:JvmName("isEditAllowedValue")
    @set:JvmName("setEditAllowedValue")
    var isEditAllowed: Boolean = false

    fun isEditAllowed(): Boolean = isEditAllowed

    fun setEditAllowed(editAllowed: Boolean) {
        this.isEditAllowed = editAllowed
    }

    @get:JvmName("isDeleteAllowedValue")
    @set:JvmName("setDeleteAllowedValue")
    var isDeleteAllowed: Boolean = false

    fun isDeleteAllowed(): Boolean = isDeleteAllowed

    fun setDeleteAllowed(deleteAllowed: Boolean) {
        this.isDeleteAllowed = deleteAllowed
    }

    @get:JvmName("isDuplicateAllowedValue")
    @set:JvmName("setDuplicateAllowedValue")
    var isDuplicateAllowed: Boolean = false

    fun isDuplicateAllowed(): Boolean = isDuplicateAllowed

    fun setDuplicateAllowed(duplicateAllowed: Boolean) {
        this.isDuplicateAllowed = duplicateAllowed
    }

    @get:JvmName("isBulkEditAllowedValue")
    @set:JvmName("setBulkEditAllowedValue")
    var isBulkEditAllowed: Boolean = false

    fun isBulkEditAllowed(): Boolean = isBulkEditAllowed

    fun setBulkEditAllowed(bulkEditAllowed: Boolean) {
        this.isBulkEditAllowed = bulkEditAllowed
    }

    @get:JvmName("isExportAllowedValue")
    @set:JvmName("setExportAllowedValue")
    var isExportAllowed: Boolean = false

    fun isExportAllowed(): Boolean = isExportAllowed

    fun setExportAllowed(exportAllowed: Boolean) {
        this.isExportAllowed = exportAllowed
    }

    @get:JvmName("isPrintAllowedValue")
    @set:JvmName("setPrintAllowedValue")
    var isPrintAllowed: Boolean = false

    fun isPrintAllowed(): Boolean = isPrintAllowed

    fun setPrintAllowed(printAllowed: Boolean) {
        this.isPrintAllowed = printAllowed
    }

    @get:JvmName("isIntegrationFormValue")
    @set:JvmName("setIntegrationFormValue")
    var isIntegrationForm: Boolean = false

    fun isIntegrationForm(): Boolean = isIntegrationForm

    fun setIntegrationForm(integrationForm: Boolean) {
        this.isIntegrationForm = integrationForm
    }

    @get:JvmName("isCommentsEnabledValue")
    @set:JvmName("setCommentsEnabledValue")
    var isCommentsEnabled: Boolean = false

    fun isCommentsEnabled(): Boolean = isCommentsEnabled

    fun setCommentsEnabled(commentsEnabled: Boolean) {
        this.isCommentsEnabled = commentsEnabled
    }

    @get:JvmName("isReadOnlyCommentsValue")
    @set:JvmName("setReadOnlyCommentsValue")
    var isReadOnlyComments: Boolean = false

    fun isReadOnlyComments(): Boolean = isReadOnlyComments

    fun setReadOnlyComments(readOnlyComments: Boolean) {
        this.isReadOnlyComments = readOnlyComments
    }

    @get:JvmName("isCustomRecordSummaryValue")
    @set:JvmName("setCustomRecordSummaryValue")
    var isCustomRecordSummary: Boolean = false

    fun isCustomRecordSummary(): Boolean = isCustomRecordSummary

    fun setCustomRecordSummary(customRecordSummary: Boolean) {
        this.isCustomRecordSummary = customRecordSummary
    }

    @get:JvmName("isAggregateSummaryEnabledValue")
    @set:JvmName("setAggregateSummaryEnabledValue")
    var isAggregateSummaryEnabled: Boolean = false

    fun isAggregateSummaryEnabled(): Boolean = isAggregateSummaryEnabled

    fun setAggregateSummaryEnabled(aggregateSummaryEnabled: Boolean) {
        this.isAggregateSummaryEnabled = aggregateSummaryEnabled
    }

    @get:JvmName("isLayoutsTagFoundValue")
    @set:JvmName("setLayoutsTagFoundValue")
    var isLayoutsTagFound: Boolean = false

    fun isLayoutsTagFound(): Boolean = isLayoutsTagFound

    fun setLayoutsTagFound(layoutsTagFound: Boolean) {
        this.isLayoutsTagFound = layoutsTagFound
    }

    @get:JvmName("isCachedReportValue")
    @set:JvmName("setCachedReportValue")
    var isCachedReport: Boolean = false

    fun isCachedReport(): Boolean = isCachedReport

    fun setCachedReport(cachedReport: Boolean) {
        this.isCachedReport = cachedReport
    }

    @get:JvmName("isShowingOfflineViewValue")
    @set:JvmName("setShowingOfflineViewValue")
    var isShowingOfflineView: Boolean = false

    fun isShowingOfflineView(): Boolean = isShowingOfflineView

    fun setShowingOfflineView(showingOfflineView: Boolean) {
        this.isShowingOfflineView = showingOfflineView
    }

    @get:JvmName("getHasLookupFilterFieldValue")
    @set:JvmName("setHasLookupFilterFieldValue")
    var hasLookupFilterField: Boolean = false

    fun getHasLookupFilterField(): Boolean = hasLookupFilterField

    fun setHasLookupFilterField(hasLookupFilterField: Boolean) {
        this.hasLookupFilterField = hasLookupFilterField
    }

    @get:JvmName("getShowRecordCountValue")
    @set:JvmName("setShowRecordCountValue")
    var showRecordCount: Boolean = false

    fun getShowRecordCount(): Boolean = showRecordCount

    fun setShowRecordCount(showRecordCount: Boolean) {
        this.showRecordCount = showRecordCount
    }

    @get:JvmName("getIs24HourFormatValue")
    @set:JvmName("setIs24HourFormatValue")
    var is24HourFormat: Boolean = false

    fun getIs24HourFormat(): Boolean = is24HourFormat

    fun setIs24HourFormat(is24HourFormat: Boolean) {
        this.is24HourFormat = is24HourFormat
    }

    @get:JvmName("getReportTypeValue")
    @set:JvmName("setReportTypeValue")
    var reportType: Int = 1

    fun getReportType(): Int = reportType

    fun setReportType(reportType: Int) {
        this.reportType = reportType
    }

    @get:JvmName("getTotalNoOfRecordsValue")
    @set:JvmName("setTotalNoOfRecordsValue")
    var totalNoOfRecords: Int = -1

    fun getTotalNoOfRecords(): Int = totalNoOfRecords

    fun setTotalNoOfRecords(totalNoOfRecords: Int) {
        this.totalNoOfRecords = totalNoOfRecords
    }

    @get:JvmName("getTimeZoneValue")
    @set:JvmName("setTimeZoneValue")
    var timeZone: String? = null

    fun getTimeZone(): String? = timeZone

    fun setTimeZone(timeZone: String?) {
        this.timeZone = timeZone
    }

    @get:JvmName("getDateFormatValue")
    @set:JvmName("setDateFormatValue")
    var dateFormat: String? = null

    fun getDateFormat(): String? = dateFormat

    fun setDateFormat(dateFormat: String?) {
        this.dateFormat = dateFormat
    }

    @get:JvmName("isPrintTemplateValue")
    @set:JvmName("setPrintTemplateValue")
    var isPrintTemplate: Boolean = false

    fun isPrintTemplate(): Boolean = isPrintTemplate

    fun setPrintTemplate(printTemplate: Boolean) {
        this.isPrintTemplate = printTemplate
    }

    @get:JvmName("getEventTitleLinkNameValue")
    @set:JvmName("setEventTitleLinkNameValue")
    var eventTitleLinkName: String? = null

    fun getEventTitleLinkName(): String? = eventTitleLinkName

    fun setEventTitleLinkName(eventTitleLinkName: String?) {
        this.eventTitleLinkName = eventTitleLinkName
    }

    @get:JvmName("getNextRecordSetCursorValue")
    @set:JvmName("setNextRecordSetCursorValue")
    var nextRecordSetCursor: String? = null

    fun getNextRecordSetCursor(): String? = nextRecordSetCursor

    fun setNextRecordSetCursor(nextRecordSetCursor: String?) {
        this.nextRecordSetCursor = nextRecordSetCursor
    }

    @get:JvmName("getDefaultExportPaperSizeValue")
    @set:JvmName("setDefaultExportPaperSizeValue")
    var defaultExportPaperSize: String = ExportConfig.PAPER_SIZES[4]

    fun getDefaultExportPaperSize(): String = defaultExportPaperSize

    fun setDefaultExportPaperSize(defaultExportPaperSize: String) {
        this.defaultExportPaperSize = defaultExportPaperSize
    }

    @get:JvmName("getDefaultExportOrientationValue")
    @set:JvmName("setDefaultExportOrientationValue")
    var defaultExportOrientation: String = "portrait"

    fun getDefaultExportOrientation(): String = defaultExportOrientation

    fun setDefaultExportOrientation(defaultExportOrientation: String) {
        this.defaultExportOrientation = defaultExportOrientation
    }

    @get:JvmName("getDefaultExportMarginValue")
    @set:JvmName("setDefaultExportMarginValue")
    var defaultExportMargin: Double = -1.0

    fun getDefaultExportMargin(): Double = defaultExportMargin

    fun setDefaultExportMargin(defaultExportMargin: Double) {
        this.defaultExportMargin = defaultExportMargin
    }

    @get:JvmName("getCustomMesaagesMapValue")
    @set:JvmName("setCustomMesaagesMapValue")
    var customMesaagesMap: Map<String, String> = HashMap()

    fun getCustomMesaagesMap(): Map<String, String> = customMesaagesMap

    fun setCustomMesaagesMap(customMesaagesMap: Map<String, String>?) {
        this.customMesaagesMap = customMesaagesMap ?: HashMap()
    }

    @get:JvmName("getExportRestrictionConfigValue")
    @set:JvmName("setExportRestrictionConfigValue")
    var exportRestrictionConfig: ExportRestrictionConfig? = null

    fun getExportRestrictionConfig(): ExportRestrictionConfig? = exportRestrictionConfig

    fun setExportRestrictionConfig(exportRestrictionConfig: ExportRestrictionConfig?) {
        this.exportRestrictionConfig = exportRestrictionConfig
    }

    @get:JvmName("getSelectedCustomFilterValue")
    @set:JvmName("setSelectedCustomFilterValue")
    var selectedCustomFilter: ZCCustomFilter? = null

    fun getSelectedCustomFilter(): ZCCustomFilter? = selectedCustomFilter

    fun setSelectedCustomFilter(selectedCustomFilter: ZCCustomFilter?) {
        this.selectedCustomFilter = selectedCustomFilter
    }

    @get:JvmName("getRemovedSearchColumnListValue")
    @set:JvmName("setRemovedSearchColumnListValue")
    var removedSearchColumnList: List<ZCColumn>? = ArrayList()

    fun getRemovedSearchColumnList(): List<ZCColumn>? = removedSearchColumnList

    fun setRemovedSearchColumnList(removedSearchColumnList: List<ZCColumn>?) {
        this.removedSearchColumnList = removedSearchColumnList
    }

    @get:JvmName("getNavigationMenuActionInSummaryValue")
    @set:JvmName("setNavigationMenuActionInSummaryValue")
    var navigationMenuActionInSummary: ZCRecordAction? = null

    fun getNavigationMenuActionInSummary(): ZCRecordAction? = navigationMenuActionInSummary

    fun setNavigationMenuActionInSummary(navigationMenuActionInSummary: ZCRecordAction?) {
        this.navigationMenuActionInSummary = navigationMenuActionInSummary
    }

    var navigationMenuAction: ZCRecordAction? = null

    var headerMenuAction: ZCRecordAction? = null

    var headerMenuActionInSummary: ZCRecordAction? = null

    var footerMenuActionInSummary: ZCRecordAction? = null

    var onTapRecordActionInSummary: ZCRecordAction? = null

    var onLongPressRecordActionInSummary: ZCRecordAction? = null

    /**
     * The lookup column this report was opened from (a lookup's related report); null for a
     * report opened on its own.
     */
    var baseLookupField: ZCColumn? = null


    fun getColumns(): List<ZCColumn> = columns

    fun addColumns(columns: List<ZCColumn>) {
        this.columns.addAll(columns)
    }

    /**
     * The column with this field link name; "parent.sub" names a sub column.
     */
    fun getColumn(fieldLinkName: String): ZCColumn? {
        val dotIndex = fieldLinkName.indexOf('.')
        if (dotIndex > 0) {
            return getColumn(fieldLinkName.substring(0, dotIndex))?.getSubColumn(fieldLinkName.substring(dotIndex + 1))
        }
        return columns.firstOrNull { it.fieldName == fieldLinkName }
    }

    fun getFilters(): List<ZCFilter> = filters

    fun addFilters(filters: List<ZCFilter>) {
        this.filters.addAll(filters)
    }

    fun addCustomFilters(customFilters: List<ZCCustomFilter>) {
        this.customFilters.addAll(customFilters)
    }

    fun addCustomActions(customActions: List<ZCAction>) {
        this.customActions.addAll(customActions)
    }

    fun addRecordCustomActions(recordCustomActions: List<ZCAction>) {
        this.recordCustomActions.addAll(recordCustomActions)
    }

    fun addHeaderCustomActions(headerCustomActions: List<ZCAction>) {
        this.headerCustomActions.addAll(headerCustomActions)
    }

    fun addConditionalFormattings(conditionalFormattings: List<ZCConditionalFormatting>) {
        this.conditionalFormattings.addAll(conditionalFormattings)
    }

    /** The group-by columns of the copy stored for offline use. */
    private var offlineGroupByColumns: List<ZCColumn> = ArrayList()

    fun getOfflineGroupByColumns(): List<ZCColumn> = offlineGroupByColumns

    fun setOfflineGroupByColumns(offlineGroupByColumns: List<ZCColumn>) {
        this.offlineGroupByColumns = offlineGroupByColumns
    }

    fun addToOfflineGroupsMap(offlineGroup: HashMap<String, String>) {
        offlineGroupsMap.add(offlineGroup)
    }

    /**
     * A grouped column is one of the group by columns.
     */
    fun isColumnNotGrouped(column: ZCColumn): Boolean {
        return groupByColumns.none { it.fieldName == column.fieldName }
    }

    open fun setIsGrouped(isGrouped: Boolean) {
        this.isGrouped = isGrouped
    }

    open fun setIsGrouped(isGrouped: Boolean, isEmptyGrouped: Boolean, groupedListLinkNames: List<String>?) {
        this.isGrouped = isGrouped
        this.isEmptyGrouped = isEmptyGrouped
        this.groupedListLinkNames = groupedListLinkNames
    }

    /**
     * Forgets the fetched records and groups, so the next fetch starts from the first record.
     */
    open fun internalObjectCacheClear() {
        totalNoOfRecords = -1
        nextRecordSetCursor = null
    }


    protected fun removeRecordFromList(records: MutableList<out ZCRecord?>, recordId: String) {
        val iterator = records.iterator()
        while (iterator.hasNext()) {
            if (iterator.next()?.recordId == recordId) {
                iterator.remove()
            }
        }
    }

    /** A report opened from a notification shows the summary of the record notified about. */
    var isNotificationView: Boolean = false
    var selectedNotificationRecId: String? = null

    /**
     * The columns the server dropped from the last search, handed out once.
     */
    fun getAndResetRemovedSearchCriteriaList(): List<ZCColumn>? {
        val removedColumns = removedSearchColumnList
        removedSearchColumnList = null
        return removedColumns
    }

    /**
     * With false the filters held are dropped, so the filters added next replace them.
     */
    fun setFiltersAddedBoolean(isFiltersAdded: Boolean) {
        if (!isFiltersAdded) {
            filters.clear()
        }
    }

    /** Related reports (records of a related block of a record) loaded for this report. */
    private val relatedReports = HashMap<String, ZCRelatedReport>()

    /**
     * Loads the records of a related block (a datablock showing another report) for one record
     * of this report; the related report is kept for getRelatedReportForViewId.
     */
    suspend fun fetchRecordForRelatedDatablock(dataBlock: ZCDatablock, recordId: String, isNetworkAvailable: Boolean): ZCRelatedReport? {
        val relatedReport = ZOHOCreatorReportUtil.getReportForRelatedDatablock(
            this, dataBlock.viewID, recordId, dataBlock.baseIdentifier, isNetworkAvailable
        ) ?: return null
        relatedReports[dataBlock.viewID + "_" + recordId] = relatedReport
        return relatedReport
    }

    /** A related report loaded before for the given related view and record, or null. */
    fun getRelatedReportForViewId(relatedViewId: String, recordId: String): ZCRelatedReport? {
        return relatedReports[relatedViewId + "_" + recordId]
    }

    /** Whether the records of a related block were loaded before for the given record. */
    fun isRecordsFetchedForRelatedDatablock(relatedViewId: String, recordId: String): Boolean {
        return relatedReports.containsKey(relatedViewId + "_" + recordId)
    }

    /** The report's own column objects (not copies), to look columns up by field name. */
    val columnsWithSameReference: List<ZCColumn>
        get() = columns

    /** Grid (table) listing instead of cards, with the columns it lists. */
    var isGridView: Boolean = false
    var recordListingColumns: List<ZCColumn> = ArrayList()
    var isPageNumberEnabled: Boolean = false
    var navigationTitleActionInSummary: ZCRecordAction? = null
    var customLayoutXML: String? = null

    /** Records kept with blank padding rows in the layout. */
    private var isPadding: Boolean = false

    fun isPadding(): Boolean = isPadding

    fun setisPadding(isPadding: Boolean) {
        this.isPadding = isPadding
    }

    private var recordMenuActionsForQuickViewPresent: Boolean = false

    fun isRecordMenuActionsForQuickViewPresent(): Boolean = recordMenuActionsForQuickViewPresent

    fun setRecordMenuActionsForQuickViewPresent(present: Boolean) {
        recordMenuActionsForQuickViewPresent = present
    }

    fun set24HourFormat(is24HourFormat: Boolean) {
        this.is24HourFormat = is24HourFormat
    }

    /**
     * The records as the XML the record API takes, e.g. for "delete":
     * <ZohoCreator><delete><criteria>ID=1 || ID=2</criteria></delete></ZohoCreator>
     */
    fun getRecordIDXMLString(recordIDs: List<String>, action: String): String {
        val criteria = recordIDs.joinToString(" || ") { "ID=$it" }
        return "<ZohoCreator><$action><criteria>$criteria</criteria></$action></ZohoCreator>"
    }

    /** Whether the user chose to see the copy saved for offline use. */
    @get:JvmName("isUserViewingOfflineViewValue")
    @set:JvmName("setUserViewingOfflineViewValue")
    var isUserViewingOfflineView: Boolean = false

    fun setUserViewingOfflineView(isUserViewingOfflineView: Boolean) {
        this.isUserViewingOfflineView = isUserViewingOfflineView
    }

    /**
     * A report saved for offline use with an offline form takes records added, edited and deleted
     * offline; they are queued and sent when the network is back.
     */
    fun addExtraRecordActionsForOffline() {
        if (offlineFormLinkName.isNullOrEmpty()) {
            return
        }
        isAddAllowed = true
        isEditAllowed = true
        isDeleteAllowed = true
    }

    /**
     * Takes in records fetched for the report (the next page, or a kanban column's records), as
     * the report's data state in the model says.
     */
    fun addRecords(dataParsedModel: ReportDataParsedModel) {
        ReportModelHelperUtil.setDataFromDataModel(this, dataParsedModel)
    }

    abstract fun getRecord(recordId: String): ZCRecord?

    abstract fun removeRecord(recordId: String)

    abstract fun getAllRecords(): List<ZCRecord?>

    abstract fun clearRecords()

    abstract fun isLastReachedForReport(): Boolean

    abstract fun setIsLastReachedForReport(isLastReached: Boolean)

    @Throws(ZCException::class, CloneNotSupportedException::class)
    abstract suspend fun reloadRecords(isNetworkAvailable: Boolean, isFromCached: Boolean, zcComponent: ZCComponent)

    @Throws(ZCException::class, CloneNotSupportedException::class)
    abstract suspend fun getReloadRecords(isNetworkAvailable: Boolean, isFromCached: Boolean, zcComponent: ZCComponent): ReportDataParsedModel

    /**
     * Working copies of the columns and filters that the search and filter screens edit; they
     * are written back to the report when the search or filter is applied, and cleared after.
     */
    var zcColumnsTemp: MutableList<ZCColumn> = ArrayList()
    var zcFiltersTemp: MutableList<ZCFilter> = ArrayList()

    /** Copies of the report's columns (with their conditions and sub columns). */
    val copiedColumnsList: MutableList<ZCColumn>
        get() = getCopiedColumns(columns)

    fun getCopiedColumns(columnsToCopy: List<ZCColumn>?): MutableList<ZCColumn> {
        val copies = ArrayList<ZCColumn>()
        columnsToCopy?.forEach { column ->
            val copy = ZCColumn(column.fieldName, column.type, column.displayName)
            copyFieldValues(column, copy)
            column.condition?.let { condition ->
                val conditionCopy = com.zoho.creator.framework.model.components.report.ZCCondition(condition.value, condition.operator)
                copyFieldValues(condition, conditionCopy)
                copy.condition = conditionCopy
            }
            copy.subColumns = column.subColumns?.let { subColumns -> getCopiedColumns(subColumns).onEach { it.parentZCColumn = copy } }
            copies.add(copy)
        }
        return copies
    }

    /** Copies of the report's filters, with their own values, so a selection can be undone. */
    val copiedFiltersList: MutableList<ZCFilter>
        get() = filters.mapTo(ArrayList()) { filter ->
            val copy = ZCFilter(filter.filterLinkName, filter.displayName, filter.isLookUpField)
            copyFieldValues(filter, copy)
            val values = filter.values.map { value -> com.zoho.creator.framework.model.components.report.ZCFilterValue(value.id, value.value).also { it.isSelected = value.isSelected } }
            val notLoaded = filter.preselectedValuesNotLoaded.map { value -> com.zoho.creator.framework.model.components.report.ZCFilterValue(value.id, value.value).also { it.isSelected = value.isSelected } }
            setListField(copy, "values", values)
            setListField(copy, "preselectedValuesNotLoaded", notLoaded)
            copy
        }

    /** The report's own filter objects (not copies). */
    val filtersWithSameReference: List<ZCFilter>
        get() = filters

    private fun copyFieldValues(from: Any, to: Any) {
        var type: Class<*>? = to.javaClass
        while (type != null && type != Any::class.java) {
            for (field in type.declaredFields) {
                if (java.lang.reflect.Modifier.isStatic(field.modifiers)) continue
                field.isAccessible = true
                field.set(to, field.get(from))
            }
            type = type.superclass
        }
    }

    private fun setListField(target: Any, name: String, items: List<Any>) {
        val field = target.javaClass.getDeclaredField(name)
        field.isAccessible = true
        field.set(target, ArrayList(items))
    }

    /**
     * Turns an app-specific menu action into its counterpart once its state changed: enable and
     * disable push notification, save and remove offline.
     */
    fun changeAppSpecificZCAction(action: ZCAction) {
        action.setActionType(when (action.type) {
            ZCActionType.ENABLE_PUSH_NOTIFICATION -> ZCActionType.DISABLE_PUSH_NOTIFICATION
            ZCActionType.DISABLE_PUSH_NOTIFICATION -> ZCActionType.ENABLE_PUSH_NOTIFICATION
            ZCActionType.SAVE_OFFLINE -> ZCActionType.REMOVE_OFFLINE
            ZCActionType.REMOVE_OFFLINE -> ZCActionType.SAVE_OFFLINE
            else -> action.type
        })
    }

    /** The report's custom action that a menu or bulk action stands for (same id), if any. */
    fun getRelatedCustomActionForAction(action: ZCAction): ZCAction? {
        return customActions.firstOrNull { it.id == action.id } ?: recordCustomActions.firstOrNull { it.id == action.id }
    }

    /**
     * The application of a subform or related form: this report's application, or another
     * application of the same owner when the link name differs.
     */
    @Throws(ZCException::class)
    fun getSubformZCApplicationObject(appLinkName: String?): ZCApplication {
        if (appLinkName == null || zcApp.appLinkName == appLinkName) {
            return zcApp
        }
        return ZCApplication(zcApp.appOwner!!, appLinkName, appLinkName, false, null).apply {
            currentEnvironment = zcApp.currentEnvironment
        }
    }

    fun isShowRecordCount(): Boolean = showRecordCount

    /** Link names of the image fields the quick view layout shows; null until worked out once. */
    var imageFieldLinkNamesInQuickView: List<String>? = null
}
