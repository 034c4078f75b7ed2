/*
 * Builds Android Intents that open the form module from a report screen, for adding a record,
 * editing one, bulk editing, or filling a blueprint transition's during-form. Each intent targets
 * the activity class that FormModuleUIHelper returns for forms, and carries the report's link name
 * and an entry type number. It also carries a new component session id, made from the container's
 * app session and a form component. The add path first sets the common extras, then adds calendar
 * start and end dates and group header values when the report is a calendar or is grouped.
 * isOfflineEntriesFlow is read each time the add, edit and bulk-edit paths build their form
 * component, so it must be set before those calls.
 */
package com.zoho.creator.ui.report.base.actions.externalmodule

import android.content.Intent

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.FormComponentInfo
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.AddRecordProperties
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper
import com.zoho.creator.ui.report.base.model.BluePrintTransitionInfo

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Holds the launching activity, whose own intent extras are copied into some outgoing intents, and
 * an optional container helper whose absence yields a null app session id.
 */
class FormModuleHelperForReport(private val activity: ZCBaseActivity, private val appContainerHelper: ZCAppBasedContainerHelper?, private val baseReport: ZCReport) {

    /**
     * When true, add, edit and bulk-edit mark their form component for offline storage even if the
     * report itself is not.
     */
    var isOfflineEntriesFlow: Boolean = false

    /**
     * Passes the current flag value to the companion builder.
     */
    private fun getFormComponent(report: ZCReport): ZCComponent {
        return getFormComponent(report, isOfflineEntriesFlow)
    }

    /**
     * Builds the extras shared by both add overloads; draft support defaults to true when no
     * properties are given, and the popup helper key is copied from the launching activity's
     * intent.
     */
    private fun getAddRecordIntentInternal(addRecordProperties: AddRecordProperties?): Intent {
        val intent = Intent(activity, ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java).getIntentClass(ZCComponentType.FORM))
        // entry type 2: add record
        intent.putExtra(INTENT_KEY__FORM_ENTRY_TYPE, 2)
        intent.putExtra(INTENT_KEY__VIEW_LINK_NAME, baseReport.componentLinkName)
        intent.putExtra("CAN_SUPPORT_DRAFT", addRecordProperties?.isSaveDraftEnabled
                ?: true)
        intent.putExtra("openAsPopup", true)
        intent.putExtra("IFRAME_HELPER_OBJECT_KEY_FOR_POPUP", activity.intent.getStringExtra("IFRAME_HELPER_OBJECT_KEY_FOR_POPUP"))
        // A new component session is created on every call, so each intent gets its own session
        // id.
        intent.putExtra("ZC_COMPONENT_SESSION_ID", ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(appContainerHelper?.appSessionId, getFormComponent(baseReport)).objSessionId)
        return intent
    }

    /**
     * For calendar reports, both start and end are seeded with the calendar instance's current
     * time; no group is passed, so this overload never adds group extras.
     */
    fun getAddRecordIntent(addRecordProperties: AddRecordProperties?): Intent {
        if (baseReport is ZCCalendarReport) {
            val cal: Calendar? = baseReport.calendarInstance
            return getAddRecordIntent(addRecordProperties, cal?.time, cal?.time, null)
        }
        return getAddRecordIntent(addRecordProperties, null, null, null)
    }

    fun getAddRecordIntent(addRecordProperties: AddRecordProperties?, startTime: Date?, endTime: Date?, selectedGroup: ZCGroup?): Intent {
        val addRecordIntent =
                getAddRecordIntentInternal(addRecordProperties)
        if (baseReport is ZCCalendarReport) {
            // Locale.US keeps the output independent of the device locale; with a report format of
            // dd-MM-yyyy, the date-time pattern becomes dd-MM-yyyy HH:mm:ss.
            val mDateFormat: DateFormat? = SimpleDateFormat(
                    baseReport.getDateFormat(), Locale.US)
            val mDateTimeFormat: DateFormat? = SimpleDateFormat(
                    "${baseReport.getDateFormat()} HH:mm:ss", Locale.US)
            val stField: ZCColumn? = baseReport.startDateField
            val etField: ZCColumn? = baseReport.endDateField
            // The field names are put even when a field is null, so the form receives a null value
            // for that key.
            addRecordIntent.putExtra(INTENT_KEY__START_DATE_FIELD_NAME, stField?.fieldName)

            addRecordIntent.putExtra(INTENT_KEY__END_DATE_FIELD_NAME, etField?.fieldName)
            // A selected date is sent only when both the field and the time exist, and only for
            // DATE or DATE_TIME fields; any other field type gets no selected date extra.
            if (stField != null && startTime != null) {
                if (stField.type == ZCFieldType.DATE) {
                    addRecordIntent.putExtra(INTENT_KEY__CAL_SELECTED_START_DATE, mDateFormat?.format(startTime))
                } else if (stField.type == ZCFieldType.DATE_TIME) {
                    addRecordIntent.putExtra(INTENT_KEY__CAL_SELECTED_START_DATE, mDateTimeFormat?.format(startTime))
                }
            }
            if (etField != null && endTime != null) {
                if (etField.type == ZCFieldType.DATE) {
                    addRecordIntent.putExtra(INTENT_KEY__CAL_SELECTED_END_DATE, mDateFormat?.format(endTime))
                } else if (etField.type == ZCFieldType.DATE_TIME) {
                    addRecordIntent.putExtra(INTENT_KEY__CAL_SELECTED_END_DATE, mDateTimeFormat?.format(endTime))
                }
            }
        }
        // Group extras are added only when the report is grouped, it has link names, and a group
        // was chosen; names and header values go as two arrays in the order the report and group
        // return them.
        if (baseReport.isGrouped) {
            val groupedListLinkNames: List<String>? = baseReport.groupedListLinkNames
            if (groupedListLinkNames != null && selectedGroup != null) {
                addRecordIntent.putExtra(INTENT_KEY__CAL_GROUPED_FIELD_LINK_NAMES, groupedListLinkNames.toTypedArray<String?>())
                val groupHeaderValues: List<String?> = selectedGroup.getGroupHeaderValues()
                addRecordIntent.putExtra(INTENT_KEY__CAL_GROUPED_FIELD_VALUES, groupHeaderValues.toTypedArray<String?>())
            }
        }
        return addRecordIntent
    }

    /**
     * Opens an existing record with entry type 3; unlike add, it sets no draft or popup-helper
     * extras.
     */
    fun getEditRecordIntent(record: ZCRecord): Intent {
        val intent = Intent(activity, ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java).getIntentClass(ZCComponentType.FORM))
        intent.putExtra(INTENT_KEY__VIEW_LINK_NAME, baseReport.getComponentLinkName())
        // entry type 3: edit record
        intent.putExtra(INTENT_KEY__FORM_ENTRY_TYPE, 3)
        intent.putExtra(INTENT_KEY__RECORD_LINK_ID, record.recordId)
        intent.putExtra("openAsPopup", true)
        // Offline extras are forwarded only when the launching activity was itself opened with
        // OFFLINE_ENTRIES set, carrying the record's sync status along.
        if (activity.intent.getBooleanExtra("OFFLINE_ENTRIES", false)) {
            intent.putExtra("OFFLINE_ENTRY_EDIT", true)
            intent.putExtra("RECORDSTATUS", record.syncStatus)
            intent.putExtra("IS_OFFLINE_ENTRIES_UNSYNCED", activity.intent.getBooleanExtra("IS_OFFLINE_ENTRIES_UNSYNCED", false))
        }
        intent.putExtra("ZC_COMPONENT_SESSION_ID", ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(appContainerHelper?.appSessionId, getFormComponent(baseReport)).objSessionId)
        return intent
    }

    /**
     * Delegates intent construction to UIProjectHelper; bulkEditZCForm may be null and is passed
     * through as given.
     */
    fun getBulkEditIntent(bulkEditZCForm: ZCForm?): Intent {
        val formComponent = getFormComponent(baseReport)
        return ZCBaseDelegate.getHelper(UIProjectHelper::class.java).getBulkEditActivityIntent(activity, appContainerHelper, formComponent, bulkEditZCForm)
    }


    companion object {

        /**
         * Extra keys read by the form screen; both sides must use the same strings.
         */
        const val INTENT_KEY__FORM_ENTRY_TYPE: String = "FORM_ENTRY_TYPE"
        const val INTENT_KEY__VIEW_LINK_NAME: String = "VIEW_LINK_NAME"
        const val INTENT_KEY__BLUEPRINT_LINK_NAME: String = "BLUEPRINT_LINK_NAME"
        const val INTENT_KEY__BLUEPRINT_TRANSITION_LINK_NAME: String = "BLUEPRINT_TRANSITION_LINK_NAME"
        const val INTENT_KEY__END_DATE_FIELD_NAME: String = "END_DATE_FIELD"
        const val INTENT_KEY__START_DATE_FIELD_NAME: String = "START_DATE_FIELD"
        const val INTENT_KEY__CAL_SELECTED_END_DATE: String = "CAL_SELECTED_ENDDATE"
        const val INTENT_KEY__CAL_SELECTED_START_DATE: String = "CAL_SELECTED_STARTDATE"
        const val INTENT_KEY__CAL_GROUPED_FIELD_LINK_NAMES: String = "CAL_GROUPED_FIELD_LINK_NAMES"
        const val INTENT_KEY__CAL_GROUPED_FIELD_VALUES: String = "CAL_GROUPED_FIELD_VALUES"
        const val INTENT_KEY__RECORD_LINK_ID: String = "RECORDLINKID"

        /**
         * Describes the report's base form; the !! operators throw NullPointerException if its
         * display or link name is missing, and the offline flag is set when either the report or
         * the caller asks for it.
         */
        fun getFormComponent(report: ZCReport, isOfflineEntriesFlow: Boolean): ZCComponent {
            val component = ZCComponent(report.getZCApp(), ZCComponentType.FORM, report.getBaseFormDisplayName()!!, report.getBaseFormLinkName()!!)
            component.shouldStoredInOffline = report.shouldStoredInOffline || isOfflineEntriesFlow
            component.componentInfo = FormComponentInfo(report.getBaseFormAddRecordTitle(), report.getBaseFormEditRecordTitle(), false)
            return component
        }
    }


    /**
     * Throws IllegalStateException when the transition has no during config. The form component
     * uses the during form's own title and link name rather than the report's base form, and the
     * offline flag is not applied. The view link name still comes from baseReport, not the report
     * argument.
     */
    fun getBlueprintDuringIntent(report: ZCReport, transitionInfo: BluePrintTransitionInfo): Intent {
        val duringConfig = transitionInfo.transition.duringConfig ?: throw IllegalStateException("During config is not configured for blueprint")
        val formComponent = ZCComponent(report.getZCApp(), ZCComponentType.FORM, duringConfig.formTitle, duringConfig.formLinkName)
        val intent = Intent(activity, ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java).getIntentClass(ZCComponentType.FORM))
        intent.putExtra(INTENT_KEY__VIEW_LINK_NAME, baseReport.getComponentLinkName())
        // during action 1 maps to entry type 7, action 2 to entry type 8
        val formEntryType: Int
        when (duringConfig.action) {
            1 -> {
                formEntryType = 7
            }

            2 -> {
                formEntryType = 8
            }

            else -> {
                // Any action other than 1 or 2 aborts before an intent is returned.
                throw IllegalStateException("Unknown Form Action")
            }
        }
        intent.putExtra(INTENT_KEY__FORM_ENTRY_TYPE, formEntryType)
        intent.putExtra(INTENT_KEY__RECORD_LINK_ID, transitionInfo.recordId)
        intent.putExtra(INTENT_KEY__BLUEPRINT_LINK_NAME, transitionInfo.blueprintInfo.linkName)
        intent.putExtra(INTENT_KEY__BLUEPRINT_TRANSITION_LINK_NAME, transitionInfo.transition.transitionLinkName)
        // The session is made for the during form, not the report's base form.
        intent.putExtra("ZC_COMPONENT_SESSION_ID", ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(appContainerHelper?.appSessionId, formComponent).objSessionId)
        return intent
    }

}
