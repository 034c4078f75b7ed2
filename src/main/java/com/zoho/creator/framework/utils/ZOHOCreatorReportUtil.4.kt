package com.zoho.creator.framework.utils

import com.zoho.creator.framework.api.APILayerVersion
import com.zoho.creator.framework.api.FormAPI
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.FormActionResult
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCCell
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.ZCRecordActionType
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.api.ApiLayerUtil
import org.json.JSONException
import org.json.JSONObject

object ZOHOCreatorReportUtil {

    @Throws(ZCException::class, JSONException::class)
    suspend fun updateRecordInKanbanReport(
        zcReport: ZCReport,
        zcRecord: ZCRecord,
        toColumn: ZCKanbanColumn,
        networkAvailable: Boolean,
    ): FormActionResult? {
        // Returns null without building a request when the report is not a kanban report or there
        // is no network, so a null result means no update was attempted.
        if (zcReport !is ZCKanbanReport || !networkAvailable) {
            return null
        }
        val recordId = zcRecord.recordId
        val requestBodyJSON = JSONObject()

        val dataJSON = JSONObject()
        // The record moves to another column by setting the kanban grouping field to the target
        // column's key; no other field is sent.
        dataJSON.put(
            zcReport.kanbanGroupFieldLinkName,
            toColumn.getKanbanColumnKey(),
        )
        requestBodyJSON.put(
            "data",
            dataJSON
        )
        // The PATCH body targets the record by criteria as well as by the record id passed in the
        // URL; for record 42 the criteria string is "(ID == 42)".
        requestBodyJSON.put(
            "criteria",
            "(ID == " + recordId + ")"
        )

        val atsActionResultJSON = JSONObject()
        // From API layer 2.2.0 on, the response is asked to include messages and tasks; on older
        // layers both flags are sent as false.
        if (ApiLayerUtil.sinceVersion(APILayerVersion.V2_2_0)) {
            atsActionResultJSON.put(
                "message",
                true
            )
            atsActionResultJSON.put(
                "tasks",
                true
            )
        } else {
            atsActionResultJSON.put(
                "message",
                false
            )
            atsActionResultJSON.put(
                "tasks",
                false
            )
        }
        requestBodyJSON.put(
            "result",
            atsActionResultJSON
        )

        // All three access-type query parameters are sent with the value "3".
        val queryList = ArrayList<BasicNameValuePair>()
        queryList.add(
            BasicNameValuePair(
                "formAccessType",
                "3"
            )
        )
        queryList.add(
            BasicNameValuePair(
                "baseAccessType",
                "3"
            )
        )
        queryList.add(
            BasicNameValuePair(
                "recType",
                "3"
            )
        )
        val urlPair = FormAPI.V2.editRecordURL(
            zcReport.getAppOwner(),
            zcReport.getAppLinkName(),
            zcReport.getComponentLinkName(),
            recordId,
            queryList,
            zcReport.getZCApp()
        )
        // Sends the edit as a PATCH; exceptions from the network call are not caught here and
        // reach the caller.
        val responseBody =
            NetworkUtil.postURLUsingPatchMethod(
                urlPair,
                "Kanban report update record",
                requestBodyJSON.toString()
            )
        // The response is parsed with the V2 action-result parser to match the V2 edit URL built
        // above.
        return JSONParserNew.parseForZCActionResultV2(responseBody, zcReport.getZCApp())
    }



    /**
     * Builds the listing and detail-view actions for a report and stores them on it. The action
     * ids are fixed strings, so the same action type gets the same id every time this runs.
     */
    fun setRecordActionAndTabsInView(
        zcReport: ZCReport,
        isGlobalSearchView: Boolean,
        isOfflineFlow: Boolean
    ) {
        val customActionLIst = ArrayList<ZCAction>()

        val detailMenuCustomActionList = ArrayList<ZCAction>()

        val customActions = HashMap<Int, ZCRecordAction>()
        val customActionsInSummary = HashMap<Int, ZCRecordAction>()

        val headerCustomActionList = zcReport.headerCustomActions
        val recordCustomActionList = zcReport.recordCustomActions

        // Header custom actions are skipped for calendar and timeline reports and when the HTML
        // tag does not allow custom actions.
        if (zcReport.type !== ZCComponentType.CALENDAR && zcReport.type !== ZCComponentType.TIMELINE &&
            ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.CUSTOM_ACTION)
        ) {
            for (i in headerCustomActionList.indices) {
                // Ids are formed by appending the 1-based index to a fixed prefix; the third
                // header action gets "78920000000003".
                val actionID = "7892000000000" + (i + 1)
                val sourceAction = headerCustomActionList.get(i)

                val action = ZCAction(
                    ZCActionType.CUSTOM_ACTION,
                    sourceAction.actionDisplayName, actionID
                )
                action.customActionId = sourceAction.customActionId
                customActionLIst.add(action)
            }
        }

        // Record custom actions are always converted and are used only in the detail-view menu
        // below.
        for (i in recordCustomActionList.indices) {
            // Record custom action ids use a different prefix from header ones, so the two lists
            // cannot collide for small indices.
            val actionID = "7893000000000" + (i + 1)
            val sourceAction = recordCustomActionList.get(i)

            val action = ZCAction(
                ZCActionType.CUSTOM_ACTION,
                sourceAction.actionDisplayName, actionID
            )
            action.customActionId = sourceAction.customActionId

            detailMenuCustomActionList.add(action)
        }

        val datablockDisplayFormats1 = HashMap<Int, ZCRecordAction>()
        var navigationRecordAction: ZCRecordAction =
            ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var navigationMenuAction: ZCRecordAction =
            ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var rightItemCustomAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var headerMenuAction: ZCRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var footerMenuAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        var itemTapAction: ZCRecordAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)

        //Adding Actions to ZCReport Object and generate Datablock - start
        zcReport.setisPadding(false)
        // A report type of 2 is kept; any other value is forced to 1.
        if (zcReport.reportType == 2) {
        } else {
            zcReport.reportType = 1
        }

        //Record summary action
        if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.RECORD_SUMMARY)) {
            val summaryAction = ZCAction(ZCActionType.RECORD_SUMMARY, "Go to Record Summary", "78900000000001")
            val summaryMenuAction = ArrayList<ZCAction>()
            summaryMenuAction.add(summaryAction)
            // The summary action becomes the right-item action; if it is not allowed, the right
            // item stays DO_NOTHING.
            rightItemCustomAction = ZCRecordAction(summaryMenuAction)
            rightItemCustomAction.setRecordActionType(ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION)
        }

        //Navigation and header menu actions
        if (!isGlobalSearchView && zcReport.type !== ZCComponentType.CALENDAR &&
            zcReport.type !== ZCComponentType.KANBAN && zcReport.type !== ZCComponentType.TIMELINE
        ) {
            // Menu order follows insertion order: add, bulk edit, delete, duplicate, print, header
            // custom actions, then export.
            val detailMenuAction = ArrayList<ZCAction>()

            if (zcReport.isAddAllowed && ZCReport.canAddZCAction(
                    zcReport.zcHtmlTag,
                    ZCActionType.ADD
                )
            ) {
                detailMenuAction.add(
                    ZCAction(
                        ZCActionType.ADD, "Add",
                        "78900000000101"
                    )
                )
            }
            if (zcReport.isBulkEditAllowed && ZCReport.canAddZCAction(
                    zcReport.zcHtmlTag,
                    ZCActionType.BULK_EDIT
                )
            ) {
                detailMenuAction.add(
                    ZCAction(
                        ZCActionType.BULK_EDIT, "Edit",
                        "78900000000102"
                    )
                )
            }
            if (zcReport.isDeleteAllowed && ZCReport.canAddZCAction(
                    zcReport.zcHtmlTag,
                    ZCActionType.DELETE
                )
            ) {
                detailMenuAction.add(
                    ZCAction(
                        ZCActionType.DELETE, "Delete",
                        "78900000000103"
                    )
                )
            }
            if (zcReport.isDuplicateAllowed && ZCReport.canAddZCAction(
                    zcReport.zcHtmlTag,
                    ZCActionType.DUPLICATE
                )
            ) {
                detailMenuAction.add(
                    ZCAction(
                        ZCActionType.DUPLICATE, "Duplicate",
                        "78900000000104"
                    )
                )
            }
            // Print is offered only online and is checked with the extra true argument to
            // canAddZCAction, unlike the other actions.
            if (!isOfflineFlow && zcReport.isPrintAllowed && ZCReport.canAddZCAction(
                    zcReport.zcHtmlTag,
                    ZCActionType.PRINT, true
                )
            ) {
                detailMenuAction.add(
                    ZCAction(
                        ZCActionType.PRINT, "Print",
                        "78900000000108"
                    )
                )
            }
            // Header custom actions go after print and before export.
            detailMenuAction.addAll(customActionLIst)

            // Export is never offered in a portal app configuration.
            if (zcReport.isExportAllowed && ZOHOCreator.appConfig !is PortalAppConfig) {
                if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.EXPORT)) {
                    detailMenuAction.add(
                        ZCAction(
                            ZCActionType.EXPORT, "Export",
                            "78900000000106"
                        )
                    )
                }
            }
            navigationRecordAction = ZCRecordAction(detailMenuAction)
            navigationRecordAction.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP)
            // The first action in the popup list is revealed directly.
            navigationRecordAction.setRevealFirstAction(true)

            val headerMenuCustomActions = ArrayList<ZCAction>()

            // Search needs at least one column and is hidden offline.
            if (ZCReport.canAddZCAction(
                    zcReport.zcHtmlTag, ZCActionType.SEARCH
                ) && !isOfflineFlow && zcReport.columns != null
                && zcReport.columns.size > 0
            ) {
                headerMenuCustomActions.add(
                    ZCAction(
                        ZCActionType.SEARCH, "Search",
                        "78900000000201"
                    )
                )
            }
            if (zcReport.filters.size > 0 && ZCReport.canAddZCAction(
                    zcReport.zcHtmlTag,
                    ZCActionType.FILTER
                ) && !isOfflineFlow
            ) {
                headerMenuCustomActions.add(
                    ZCAction(
                        ZCActionType.FILTER, "Filter",
                        "78900000000202"
                    )
                )
            }

            if (ZCReport.canAddZCAction(zcReport.zcHtmlTag, ZCActionType.GROUP_BY) &&
                !isOfflineFlow && isViewHasGroupSupportedFields(zcReport)
            ) {
                headerMenuCustomActions.add(
                    ZCAction(
                        ZCActionType.GROUP_BY, "Group by",
                        "78900000000203"
                    )
                )
            }

            if (ZCReport.canAddZCAction(
                    zcReport.zcHtmlTag, ZCActionType.SORT
                ) && !isOfflineFlow && ZOHOCreatorReportUtil.isViewHasSortSupportedFields(zcReport)
            ) {
                headerMenuCustomActions.add(
                    ZCAction(
                        ZCActionType.SORT, "Sort",
                        "78900000000204"
                    )
                )
            }

            // This header menu keeps the default action type, unlike the navigation menus, which
            // set one explicitly.
            headerMenuAction = ZCRecordAction(headerMenuCustomActions)
        } else if (zcReport.type !== ZCComponentType.CALENDAR &&
            zcReport.type !== ZCComponentType.TIMELINE
        ) {
            // Kanban reports get only Add in the navigation menu. Search is always added to the
            // header menu here, without the HTML-tag or offline checks used for other report
            // types.
            if (zcReport.type === ZCComponentType.KANBAN) {
                val actionMenuCustomActions = ArrayList<ZCAction>()
                if (zcReport.isAddAllowed && ZCReport.canAddZCAction(
                        zcReport.zcHtmlTag,
                        ZCActionType.ADD
                    )
                ) {
                    actionMenuCustomActions.add(
                        ZCAction(
                            ZCActionType.ADD, "Add",
                            "78900000000101"
                        )
                    )
                }

                navigationRecordAction =
                    ZCRecordAction(actionMenuCustomActions)
                navigationRecordAction.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP)
                navigationRecordAction.setRevealFirstAction(true)

                val searchAndFilterMenuActions = ArrayList<ZCAction>()
                val action = HashMap<Int, ZCRecordAction>()
                searchAndFilterMenuActions.add(
                    ZCAction(
                        ZCActionType.SEARCH, "Search",
                        "78900000000201"
                    )
                )
                if (zcReport.filters.size > 0) {
                    searchAndFilterMenuActions.add(
                        ZCAction(
                            ZCActionType.FILTER,
                            "Filter", "78900000000202"
                        )
                    )
                }
                if (ZOHOCreatorReportUtil.isViewHasSortSupportedFields(zcReport)) {
                    searchAndFilterMenuActions.add(
                        ZCAction(
                            ZCActionType.SORT,
                            "Sort", "78900000000204"
                        )
                    )
                }
                headerMenuAction = ZCRecordAction(searchAndFilterMenuActions)

                // This overrides the popup type set above, so kanban navigation shows a header or
                // performs the action directly.
                navigationRecordAction.setRecordActionType(ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION)
                // Only the kanban branch writes the header menu immediately; all branches write it
                // again below.
                zcReport.headerMenuAction = headerMenuAction
            }
        } else {
            // Calendar and timeline reports receive the DO_NOTHING defaults, which the calendar
            // helpers are given to fill in.
            ZOHOCreatorReportUtil.addCalendarNavigationActions(
                zcReport, navigationRecordAction
            )
            addCalendarHeaderActions(zcReport, headerMenuAction)
        }
        // Kanban search and global-search views reach this point without the full navigation and
        // header menus.
        setLinkNameInRecordListingXML(zcReport, false)

        //Creating Datablock with Actions
        val editActionMenuAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        val deleteActionMenuAction = ZCRecordAction(ZCRecordActionType.DO_NOTHING)
        // Keys are record display types
        val datablockDisplayFormats: MutableMap<Int, ZCRecordAction> = datablockDisplayFormats1
        // Keys are record display types: 1 right item, 2 tap, 3 and 4 swipe-style slots, 6 footer.
        datablockDisplayFormats.put(
            1,
            rightItemCustomAction
        )
        datablockDisplayFormats.put(2, itemTapAction)
        // Online, slots 3 and 4 do nothing. Offline, both slots offer only Delete and share the
        // same action list.
        if (!isOfflineFlow) {
            datablockDisplayFormats.put(
                3,
                deleteActionMenuAction
            )
            datablockDisplayFormats.put(4, editActionMenuAction)
        } else {
            val editOfflineAction = ArrayList<ZCAction>()
            editOfflineAction.add(ZCAction(ZCActionType.DELETE, "Delete", "78900000000302"))
            val editAction = ZCRecordAction(editOfflineAction)
            val moveAction = ZCRecordAction(editOfflineAction)
            editAction.setRecordActionType(ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION)
            moveAction.setRecordActionType(ZCRecordActionType.SHOW_HEADER_OR_PERFORM_ACTION)

            datablockDisplayFormats.put(
                3,
                editAction
            )
            datablockDisplayFormats.put(4, moveAction)
        }

        datablockDisplayFormats.put(
            6,
            footerMenuAction
        )

        zcReport.setNavigationMenuAction(navigationRecordAction)
        zcReport.setHeaderMenuAction(headerMenuAction)
        // The quick-view datablock uses a fixed layout name, an empty string for the fourth
        // argument, and -2 and 1 as its numeric parameters.
        val datablock = ZCDatablock(
            "sample_quickview_c4",
            zcReport.getAppLinkName(), zcReport.getComponentLinkName(),
            "",
            zcReport.componentID, -2,
            1, datablockDisplayFormats
        )
        val quickViewDatablocksList = ArrayList<ZCDatablock?>()
        quickViewDatablocksList.add(datablock)
        zcReport.quickViewDatablocksList = quickViewDatablocksList

        val fieldNamesList = ArrayList<String?>()
        var defaultSortField: String? = null

        val cells = ArrayList<ZCCell?>()
        // The first column becomes the default sort field. With no columns, both the field list
        // and the cells stay empty.
        if (zcReport.columns.size > 0) {
            defaultSortField = zcReport.columns.get(0).fieldName

            for (zcColumn in zcReport.columns) {
                var cell: ZCCell? = null
                if (zcColumn.type != null) {
                    // displayName is asserted non-null, so a column without a display name throws
                    // here.
                    cell = ZCCell(
                        zcColumn.type.getFieldTypeIntegerConstant(),
                        zcColumn.displayName!!, zcColumn.fieldName
                    )
                } else {
                    // A column with no type gets -1 as its field type constant.
                    cell = ZCCell(-1, zcColumn.displayName!!, zcColumn.fieldName)
                }
                fieldNamesList.add(zcColumn.fieldName)
                cells.add(cell)
            }
        }


        // Every summary action is first reset to DO_NOTHING; only the navigation menu is replaced
        // below, and only when not in global search.
        zcReport.setOnTapRecordActionInSummary(ZCRecordAction(ZCRecordActionType.DO_NOTHING))
        zcReport.setOnLongPressRecordActionInSummary(ZCRecordAction(ZCRecordActionType.DO_NOTHING))
        zcReport.setNavigationTitleActionInSummary(ZCRecordAction(ZCRecordActionType.DO_NOTHING))
        zcReport.setNavigationMenuActionInSummary(ZCRecordAction(ZCRecordActionType.DO_NOTHING))
        zcReport.setHeaderMenuActionInSummary(ZCRecordAction(ZCRecordActionType.DO_NOTHING))
        zcReport.setFooterMenuActionInSummary(ZCRecordAction(ZCRecordActionType.DO_NOTHING))
        zcReport.isPageNumberEnabled = true
        //Datablock for Detail View
        if (!isGlobalSearchView) {
            val detailViewMenuActions = ArrayList<ZCAction>()
            // Unlike the listing menu, the detail-view actions check only the permission flags,
            // not canAddZCAction.
            if (zcReport.isEditAllowed) {
                detailViewMenuActions.add(
                    ZCAction(
                        ZCActionType.EDIT, "Edit",
                        "78910000000101"
                    )
                )
            }
            if (zcReport.isDeleteAllowed) {
                detailViewMenuActions.add(
                    ZCAction(
                        ZCActionType.DELETE, "Delete",
                        "78910000000102"
                    )
                )
            }
            if (zcReport.isDuplicateAllowed) {
                detailViewMenuActions.add(
                    ZCAction(
                        ZCActionType.DUPLICATE, "Duplicate",
                        "78910000000103"
                    )
                )
            }

            // Record custom actions come after duplicate and before print.
            detailViewMenuActions.addAll(detailMenuCustomActionList)

            if (!isOfflineFlow && zcReport.isPrintAllowed) {
                detailViewMenuActions.add(
                    ZCAction(
                        ZCActionType.PRINT, "Print",
                        "78910000000104"
                    )
                )
            }

            navigationMenuAction = ZCRecordAction(detailViewMenuActions)
            navigationMenuAction.setRecordActionType(ZCRecordActionType.SHOW_LIST_OF_ACTIONS_IN_POPUP)

            zcReport.setNavigationMenuActionInSummary(navigationMenuAction)

            // The detail datablock uses the summary map, which nothing fills, so it has no
            // display-format actions. It lists every column's field name.
            val quickViewDatablock = ZCDatablock(
                "sample_quickview_c4",
                zcReport.getAppLinkName(), zcReport.getComponentLinkName(),
                "",
                zcReport.componentID, -2,
                1, customActionsInSummary
            )
            quickViewDatablock.setDatablockFieldsStringList(fieldNamesList)
            val detailViewDatablocksList = ArrayList<ZCDatablock?>()
            detailViewDatablocksList.add(quickViewDatablock)
            zcReport.detailViewDatablocksList = detailViewDatablocksList
        }
    }

}
