/*
 * Routes report actions from a report screen to the right response: a dialog, a bottom sheet, an
 * activity started for a result, or asynchronous execution handed to ReportActionClientUIHelper.
 * There are three dispatch entry points. executeAction(action, info) handles report-level menu
 * actions, executeAction(action, records) handles actions on selected records, and
 * executeAction(ReportUIActionType, UIActionInfo) handles screen events such as image loads, URL
 * opens and previews. The first two check clientUIHelper.canExecuteAction and the optional
 * clientInterceptor before acting on the type. After an async action finishes,
 * handleReportLevelActionResult, handleZCViewOfflineAction and handleReportActionResult update the
 * report's menu entries or open follow-up screens. When a fragment is present it launches
 * activities, owns bottom sheets and supplies the theme context; otherwise the activity does.
 */
package com.zoho.creator.ui.report.base.actions

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.zoho.creator.framework.interfaces.TaskStatusCallback
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZCOfflineUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.FilePreviewUtil
import com.zoho.creator.ui.base.OpenUrlUtil
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.dynamicfeature.FeatureModule
import com.zoho.creator.ui.base.dynamicfeature.FeatureModuleInstallUIProperties
import com.zoho.creator.ui.base.dynamicfeature.FeatureModuleUtil
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper
import com.zoho.creator.ui.base.print.PrintAdapterCallback
import com.zoho.creator.ui.base.print.PrintViewReadyCallback
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCCompBasedContainerHelper
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.ReportCustomProperties
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.externalmodule.FormModuleHelperForReport
import com.zoho.creator.ui.report.base.actions.ui.ReportActionContainerActivity
import com.zoho.creator.ui.report.base.actions.ui.arfield.ReportARFieldHelper
import com.zoho.creator.ui.report.base.aggregatesummary.ReportAggregateSummaryActivity
import com.zoho.creator.ui.report.base.aggregatesummary.ReportAggregateSummaryBottomSheetFragment
import com.zoho.creator.ui.report.base.detailview.DetailViewListActivity
import com.zoho.creator.ui.report.base.model.BluePrintTransitionInfo
import com.zoho.creator.ui.report.base.model.ReportActionInfo
import com.zoho.creator.ui.report.base.model.ReportFilterActionInfo
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.ReportUIActionType
import com.zoho.creator.ui.report.base.model.UIActionInfo
import com.zoho.creator.ui.report.base.model.uiactions.LoadImageUIActionInfo
import com.zoho.creator.ui.report.base.model.uiactions.LoadUrlUIActionInfo
import com.zoho.creator.ui.report.base.model.uiactions.OpenARFieldViewer
import com.zoho.creator.ui.report.base.model.uiactions.OpenFilePreviewInfo
import com.zoho.creator.ui.report.base.model.uiactions.OpenSubformSummaryInfo
import com.zoho.creator.ui.report.base.model.uiactions.OpenSummaryPreviewInfo
import com.zoho.creator.ui.report.base.utils.PrintUtil
import com.zoho.creator.ui.report.base.viewutil.ReportActionBottomSheetFragment

/**
 * The fragment may be null, and each helper below falls back to the activity in that case.
 * clientUIHelper decides whether actions may run and performs the async work. The class is open so
 * subclasses can override the UI-action dispatcher.
 */
open class ReportActionHandler(
   protected val activity: ZCBaseActivity,
   protected val fragment: ZCFragment?,
   @Deprecated("Component param used only to set currentcomponent for next activity. Do not use for other purposes(It will be removed in future changes). Use @null if component no required to be updated")
   private val component: ZCComponent?,
   protected val report: ZCReport,
   private val clientUIHelper: ReportActionClientUIHelper,
   protected val customProperties: ReportCustomProperties?
) {



   /**
    * The `= false` initializer writes the backing field directly, so the setter does not run
    * during construction, before formModuleHelper exists. The same flag is also passed to image
    * loading and summary preview.
    */
   var isOfflineEntriesFlow: Boolean = false
      set(value) {
         field = value
         // Keeps the form helper in step, so the add, edit and bulk edit intents it builds later
         // use the same offline-entries mode as this handler.
         formModuleHelper.isOfflineEntriesFlow = value
      }

   /**
    * When true, loadImage blocks on the returned AsyncTask with get(), so the image load has
    * finished before the call returns.
    */
   var runAsyncTaskSerially: Boolean = false

   /**
    * Asked before any built-in handling in both executeAction overloads that take a ZCAction; a
    * true answer from handleAction ends the dispatch there.
    */
   var clientInterceptor: ReportActionClientInterceptor? = null

   /**
    * Created once per handler from the activity, the container helper chosen by
    * getZCAppContainerHelper, and the report. It supplies the add, edit, bulk edit and blueprint
    * intents.
    */
   protected val formModuleHelper: FormModuleHelperForReport =
      FormModuleHelperForReport(activity, getZCAppContainerHelper(), report)

   /**
    * Requires a non-null customProperties and interceptor. The interceptor is assigned after
    * primary construction through the same property that callers can also set later.
    */
   constructor(
      activity: ZCBaseActivity,
      fragment: ZCFragment?,
      component: ZCComponent?,
      report: ZCReport,
      clientUIHelper: ReportActionClientUIHelper,
      customProperties: ReportCustomProperties,
      clientInterceptor: ReportActionClientInterceptor
   ) : this(activity, fragment, component, report, clientUIHelper, customProperties) {
      this.clientInterceptor = clientInterceptor
   }

   /**
    * The fragment takes precedence over the activity. The result is null when neither implements
    * ZCAppBasedContainerHelper.
    */
   private fun getZCAppContainerHelper(): ZCAppBasedContainerHelper? {
      return when {
         fragment is ZCAppBasedContainerHelper -> fragment
         activity is ZCAppBasedContainerHelper -> activity
         else -> null
      }
   }

   /**
    * Adds the app and component session ids from the first container that implements
    * ZCCompBasedContainerHelper, checking the fragment before the activity, so the launched screen
    * can reach the same sessions. It then adds the screen tracking id. Launches made through
    * startActivityCompact alone get none of these extras unless the caller adds them.
    */
   protected fun startActivityCompactForReport(intent: Intent, requestCode: Int) {
      when {
         fragment is ZCCompBasedContainerHelper -> {
            fragment.addZCAppSessionId(intent)
            fragment.addZCCompSessionId(intent)
         }
         activity is ZCCompBasedContainerHelper -> {
            activity.addZCAppSessionId(intent)
            activity.addZCCompSessionId(intent)
         }
      }

      intent.putExtra(
         "ZC_SCREEN_TRACKING_ID",
         ZCBaseUtilKt.getZCScreenTrackingID(activity, fragment)
      )

      startActivityCompact(intent, requestCode)
   }

   /**
    * When the fragment exists, the result is delivered to the fragment's onActivityResult with
    * this request code. Otherwise the activity receives it.
    */
   protected fun startActivityCompact(intent: Intent, requestCode: Int) {
      when {
         fragment != null -> fragment.startActivityForResult(intent, requestCode)
         else -> activity.startActivityForResult(intent, requestCode)
      }
   }

   /**
    * Only a custom action whose related definition has criteria set can be refused. Every other
    * action type, and a custom action with no related definition or no criteria, returns true. For
    * example, a CUSTOM_ACTION whose definition has isCriteriaSet true returns whatever the
    * record's criteria check returns.
    */
   fun canExecuteActionForRecord(action: ZCAction, record: ZCRecord): Boolean {
      if (action.type == ZCActionType.CUSTOM_ACTION) {
         val customAction = report.getRelatedCustomActionForAction(action)
         if (customAction?.isCriteriaSet == true) {
            return record.isRecordSatisfyCriteriaForCustomActionsWithCriteria(customAction)
         }
      }
      return true
   }

   fun executeAction(action: ZCAction) {
      executeAction(action, null)
   }

   /**
    * Report-level dispatch. It checks the UI gate first, then the interceptor, then branches on
    * the type. Every branch that does something returns straight away.
    */
   fun executeAction(action: ZCAction, reportActionInfo: ReportActionInfo?) {
      if (!clientUIHelper.canExecuteAction())
         return

      if(clientInterceptor?.handleAction(action) == true)
         return // the interceptor handled the action

      when (action.type) {
         ZCActionType.CUSTOM_ACTION -> {
            // The definition is looked up by customActionId. If none matches, the let block is
            // skipped and the when ends without doing anything, so the else branch is not reached
            // either.
            val customAction = report.customActions.find { action.customActionId == it.customActionId }
            customAction?.let {
               clientUIHelper.showOptionForBulkSelection(it)
               return
            }
         }
         ZCActionType.ADD -> {
            executeAddRecord()
            return
         }
         ZCActionType.SEARCH -> {
            // Classic-theme path. A full-screen container activity is told, through the screen key
            // and actionType, which criteria screen to show. The request code identifies this
            // result in onActivityResult.
            val intent = Intent(activity, ReportActionContainerActivity::class.java)
            intent.putExtra("REPORT_ACTION_SCREEN", "REPORT_ACTION_APPLY_CRITERIA")
            intent.putExtra("actionType", ZCActionType.SEARCH)
            startActivityCompactForReport(intent, 11)
            return
         }
         ZCActionType.FILTER -> {
            // The bottom sheet is used only when the new theme is active and the caller passed a
            // ReportFilterActionInfo naming the chosen filter. A new-theme call without that info
            // falls through to the full-screen activity with the same request code 13.
            if (isNewThemeFlow() && reportActionInfo is ReportFilterActionInfo) {
               val bundle = getBundleForBottomSheet()
               bundle.putSerializable("actionType", ZCActionType.FILTER)
               bundle.putString(
                  "filter_name",
                  reportActionInfo.zcFilter.filterLinkName
               )
               val bottomSheet =
                  ReportActionBottomSheetFragment.getInstance(1,
                     13, bundle
                  )
               // Uses getSupportFragmentManager, so with a fragment the sheet lives in its child
               // fragment manager and follows that fragment's lifecycle.
               bottomSheet.show(getSupportFragmentManager(),"FILTER")
               return
            }

            val intent = Intent(activity, ReportActionContainerActivity::class.java)
            intent.putExtra("REPORT_ACTION_SCREEN", "REPORT_ACTION_APPLY_CRITERIA")
            intent.putExtra("actionType", ZCActionType.FILTER)
            startActivityCompactForReport(intent, 13)
            return
         }
         ZCActionType.GROUP_BY -> {
            // Unlike FILTER, the group-by sheet needs no extra info. Only the theme decides
            // between the sheet and the activity, and both use request code 14.
            if (isNewThemeFlow()) {
               val bundle = getBundleForBottomSheet()
               bundle.putSerializable("actionType", ZCActionType.GROUP_BY)
               val bottomSheet =
                  ReportActionBottomSheetFragment.getInstance(2,
                     14, bundle
                  )
               bottomSheet.show(getSupportFragmentManager(),"GROUP_BY")
               return
            }

            val intent = Intent(activity, ReportActionContainerActivity::class.java)
            intent.putExtra("REPORT_ACTION_SCREEN", "REPORT_ACTION_APPLY_CRITERIA")
            intent.putExtra("actionType", ZCActionType.GROUP_BY)
            startActivityCompactForReport(intent, 14)
            return
         }
         ZCActionType.SORT -> {
            // Sorting follows the same sheet-or-activity choice as GROUP_BY, with request code 22
            // on both paths.
            if (isNewThemeFlow()) {
               val bundle = getBundleForBottomSheet()
               bundle.putSerializable("actionType", ZCActionType.SORT)
               val bottomSheet =
                  ReportActionBottomSheetFragment.getInstance(2,
                     22, bundle
                  )
               bottomSheet.show(getSupportFragmentManager(),"SORT")
               return
            }

            val intent = Intent(activity, ReportActionContainerActivity::class.java)
            intent.putExtra("REPORT_ACTION_SCREEN", "REPORT_ACTION_APPLY_CRITERIA")
            intent.putExtra("actionType", ZCActionType.SORT)
            startActivityCompactForReport(intent, 22)
            return
         }
         ZCActionType.ENABLE_PUSH_NOTIFICATION,
         ZCActionType.DISABLE_PUSH_NOTIFICATION -> {
            // The toggle runs asynchronously. Its outcome is reported to the user later through
            // handleReportLevelActionResult, which reads the report's notification state.
            clientUIHelper.executeReportActionAsync(action)
            return
         }
         ZCActionType.EXPORT_WHOLE_REPORT -> {
            // A null record id list asks for the whole report. EXPORT_SELECTED_RECORD passes the
            // selected ids instead.
            ZCViewUtil.ExportRecords(null, activity, fragment, report)
            return
         }
         ZCActionType.SAVE_OFFLINE -> {
            executeSaveOfflineAction(action)
            return
         }
         ZCActionType.REMOVE_OFFLINE -> {
            executeRemoveOfflineAction(action)
            return
         }
         ZCActionType.GO_ONLINE,
         ZCActionType.GO_OFFLINE -> {
            // These two types are not handled by this handler and throw if they reach it.
            throw UnsupportedOperationException()
         }
         ZCActionType.SEND_AS_LINK -> {

            // Copies the component URL to the clipboard, with the report name as the clip label.
            // It then shows a confirmation dialog whose neutral button only dismisses it.
            val link = OpenUrlUtil.constructURLForComponent(report)
            val clipboard = activity.getSystemService(AppCompatActivity.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(report.componentName, link)
            clipboard.setPrimaryClip(clip)
            val alertDialog = ZCBaseUtil.showAlertDialog(activity, activity.resources.getString(R.string.ui_label_linkcopied), "")
            ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener { alertDialog.dismiss() }
            return
         }
         else -> {
            // Any other type, including record-level ones such as EDIT or DELETE reached without
            // records, is passed to showOptionForBulkSelection.
            clientUIHelper.showOptionForBulkSelection(action)
            return
         }
      }
   }

   fun executeAction(action: ZCAction, record: ZCRecord) {
      // Wraps the single record in a list, so single-record and bulk calls share one path.
      executeAction(action, arrayListOf(record))
   }

   /**
    * Record-level dispatch. The interceptor is asked twice, first with the action alone and then
    * with the records; a true answer from either ends the call.
    */
   fun executeAction(action: ZCAction, records: List<ZCRecord>) {
      if (!clientUIHelper.canExecuteAction())
         return

      if(clientInterceptor?.handleAction(action) == true)
         return // the interceptor handled the action
      if(clientInterceptor?.handleAction(action, records) == true)
         return // the interceptor handled the action

      // An empty selection gets a non-cancelable "no records" alert and stops here, before the
      // shared menu flag below is set.
      if (records.isEmpty()) {
         val alertDialog = ZCBaseUtil.showAlertDialog(activity, ZCViewUtil.getMessage(activity,report, R.string.commonerror_norecords), "")
         alertDialog.setCancelable(false)
         ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener { alertDialog.dismiss() }
         return
      }

      // Set on every non-empty dispatch before the type switch, including for the report-level
      // types that then throw.
      ZCViewUtil.doCloseMenu = true

      when (action.type) {
         ZCActionType.CUSTOM_ACTION -> {
            // As in the report-level overload, an unresolved custom action id falls out of the
            // when and nothing happens.
            val customAction = report.customActions.find { action.customActionId == it.customActionId }
            customAction?.let {
               executeCustomAction(it, records)
               return
            }
         }
         ZCActionType.ADD,
         ZCActionType.SEARCH,
         ZCActionType.FILTER,
         ZCActionType.GROUP_BY,
         ZCActionType.SORT,
         ZCActionType.ENABLE_PUSH_NOTIFICATION,
         ZCActionType.DISABLE_PUSH_NOTIFICATION,
         ZCActionType.EXPORT_WHOLE_REPORT,
         ZCActionType.SAVE_OFFLINE,
         ZCActionType.REMOVE_OFFLINE,
         ZCActionType.GO_ONLINE,
         ZCActionType.GO_OFFLINE,
         ZCActionType.SEND_AS_LINK -> {
            // Report-level types are not accepted with records. Callers must send them through
            // executeAction(action) or executeAction(action, info).
            throw IllegalStateException("Bulk action is not supported for this action")
         }
         ZCActionType.EDIT -> {
            // Only the first record is edited; any further records in the list are ignored.
            executeEditRecordAction(records[0])
            return
         }
         ZCActionType.DELETE -> {
            // DELETE and DUPLICATE share one confirmation flow, which picks its message from the
            // type and the record count.
            executeDeleteOrDuplicateRecordAction(action, records)
            return
         }
         ZCActionType.DUPLICATE -> {
            executeDeleteOrDuplicateRecordAction(action, records)
            return
         }
         ZCActionType.DOWNLOAD -> {
            TODO()
         }
         ZCActionType.PRINT -> {
            executePrintAction(records)
            return
         }
         ZCActionType.COPY -> {
            TODO()
         }
         ZCActionType.RECORD_SUMMARY -> {
            val intent = Intent(activity, DetailViewListActivity::class.java)
            // The detail list opens at the first record's position, as computed by clientUIHelper.
            // The list view model helper class is passed along, and the popup iframe key is copied
            // from the current activity's intent.
            intent.putExtra("POSITION", clientUIHelper.getCurrentRecordPositionInDetailView(report, records[0]))
            intent.putExtra("LIST_VIEW_MODEL_HELPER", clientUIHelper.getListViewModelHelperClass())
            intent.putExtra("IFRAME_HELPER_OBJECT_KEY_FOR_POPUP",  activity.intent.getStringExtra("IFRAME_HELPER_OBJECT_KEY_FOR_POPUP"))
            intent.putExtra("openAsPopup", true)
            // Only this branch lets the interceptor adjust the intent extras before launch.
            clientInterceptor?.customizeIntentDataForAction(intent, action)
            startActivityCompactForReport(intent, 10)
            return
         }
         ZCActionType.BULK_EDIT -> {
            // The async result for BULK_EDIT is what handleReportActionResult turns into the bulk
            // edit form launch.
            clientUIHelper.executeReportActionAsync(action, records)
            return
         }
         ZCActionType.IMPORT -> {
            TODO()
         }
         ZCActionType.DOWNLOAD_RECORD_AS_PDF -> {
            // Only the first record is downloaded as PDF.
            executeDownloadAsPDFAction(records[0])
            return
         }
         ZCActionType.PHOTO_FIELD -> {
            TODO()
         }
         ZCActionType.SWITCH -> {
            TODO()
         }
         ZCActionType.SEND_MESSAGE_TO -> {
            TODO()
         }
         ZCActionType.SEND_MAIL_TO -> {
            TODO()
         }
         ZCActionType.MAKE_A_PHONE_CALL -> {
            TODO()
         }
         ZCActionType.LOCATED_ON_A_MAP -> {
            TODO()
         }
         ZCActionType.ADD_TO_CONTACT -> {
            TODO()
         }
         ZCActionType.CREATE_EVENT -> {
            TODO()
         }
         ZCActionType.LOOK_UP_FIELD1 -> {
            TODO()
         }
         ZCActionType.LOOK_UP_FIELD2 -> {
            TODO()
         }
         ZCActionType.SUBFORM_REPORT -> {
            TODO()
         }
         ZCActionType.REPORT -> {
            TODO()
         }
         ZCActionType.SHOW_NATIVE_SHARE_WIDGET -> {
            TODO()
         }
         ZCActionType.SEND_AS_MAIL -> {
            TODO()
         }
         ZCActionType.SEND_AS_MESSAGE -> {
            TODO()
         }
         ZCActionType.SHARE_ON_WHATSAPP -> {
            TODO()
         }
         ZCActionType.OPEN_URL_IN_BROWSER -> {
            TODO()
         }
         ZCActionType.NOTIFY -> {
            TODO()
         }
         ZCActionType.SIGNATURE -> {
            TODO()
         }
         ZCActionType.OPEN_RECORD -> {
            TODO()
         }
         ZCActionType.CUSTOM_FUNCTION -> {
            TODO()
         }
         ZCActionType.EXPORT_SELECTED_RECORD -> {
            // Exports just the selected records by id, in contrast with the null list used for
            // EXPORT_WHOLE_REPORT.
            ZCViewUtil.ExportRecords(ZCReportUIUtil.getRecordIDListFromRecords(records), activity, fragment, report)
            return
         }
         ZCActionType.NAVIGATE_TO -> {
            TODO()
         }
         ZCActionType.CUSTOM_FILTER -> {
            TODO()
         }
         ZCActionType.APPROVE -> {
            TODO()
         }
         ZCActionType.REJECT -> {
            TODO()
         }
         ZCActionType.SHOW_HIDE_COLUMN -> {
            TODO()
         }
         ZCActionType.UNKNOWN -> {
            TODO()
         }
         else -> {
         }
      }
   }

   /**
    * Reports the result of a report-level async action and brings the navigation menu in line with
    * it. For the push notification types, success means the report's flag now matches the
    * requested direction. For example, ENABLE with isNotificationEnabled true shows the "enabled"
    * message with success true, and with the flag false it shows "cannot be enabled" with success
    * false. For any type other than these four, nothing happens and block is never called.
    */
   fun handleReportLevelActionResult(action: ZCAction, block: ((Boolean) -> Unit)? = null) {
      when {
         action.type == ZCActionType.ENABLE_PUSH_NOTIFICATION
            || action.type == ZCActionType.DISABLE_PUSH_NOTIFICATION -> {
            var message: String

            var success = false
            if (action.type == ZCActionType.ENABLE_PUSH_NOTIFICATION) {
               if (report.isNotificationEnabled) {
                  message = activity.resources.getString(R.string.recordlisting_pushnotification_message_enabled)
                  success = true
               }
               else {
                  message = activity.resources.getString(R.string.recordlisting_pushnotification_alert_cannotbeenabled)
               }
            }
            else if (action.type == ZCActionType.DISABLE_PUSH_NOTIFICATION) {
               if (!report.isNotificationEnabled) {
                  message = activity.resources.getString(R.string.recordlisting_pushnotification_message_disabled)
                  success = true
               }
               else {
                  message = activity.resources.getString(R.string.recordlisting_pushnotification_alert_cannotbedisabled)
               }
            }
            else {
               throw UnsupportedOperationException("")
            }


            // block receives the success value only when the user taps the neutral button, so the
            // caller's continuation waits until the dialog is dismissed.
            val alertDialog = ZCBaseUtil.showAlertDialog(activity, message, "")
            alertDialog.setCancelable(false)
            ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEUTRAL).setOnClickListener {
               block?.invoke(success)
               alertDialog.dismiss()
            }


            // Requires the report to have a navigation menu action; the !! throws otherwise. The
            // alert is already showing at this point, so an absent menu entry ends the call
            // without touching the menu.
            val actions = report.navigationMenuAction!!.actions
            val notificationAction = actions.firstOrNull { it.id == "78900000000105" } ?: return
            if (notificationAction.type == ZCActionType.ENABLE_PUSH_NOTIFICATION && report.isNotificationEnabled) {
               // Both branches swap the same menu entry, only when it no longer matches the
               // current state.
               report.changeAppSpecificZCAction(notificationAction)
            }
            else if (notificationAction.type == ZCActionType.DISABLE_PUSH_NOTIFICATION && !report.isNotificationEnabled) {
               report.changeAppSpecificZCAction(notificationAction)
            }
         }
         action.type == ZCActionType.SAVE_OFFLINE
            || action.type == ZCActionType.REMOVE_OFFLINE -> {

            // The offline types share the re-sync logic with callers that invoke
            // handleZCViewOfflineAction directly.
            handleZCViewOfflineAction(action.type, block)
         }
      }
   }

   /**
    * Re-syncs the offline menu entry with the saved state reported by ZCOfflineUtil. If the view
    * is saved but the entry still offers SAVE_OFFLINE, the entry is swapped, and likewise if it is
    * not saved but the entry offers REMOVE_OFFLINE. block is always called with true, even when
    * the entry is absent or already matches. Like the notification path, this requires a non-null
    * navigation menu action.
    */
   fun handleZCViewOfflineAction(actionType: ZCActionType, block: ((Boolean) -> Unit)?) {
      when {
         actionType == ZCActionType.SAVE_OFFLINE
            || actionType == ZCActionType.REMOVE_OFFLINE -> {
            val isOffline = ZCOfflineUtil.isZCViewSavedOffline(report)

            val actions = report.navigationMenuAction!!.actions
            val offlineAction = actions.firstOrNull { it.id == "1234567890" }
            if (offlineAction != null) {
               if (isOffline && offlineAction.type == ZCActionType.SAVE_OFFLINE) {
                  report.changeAppSpecificZCAction(offlineAction)
               }
               else if (!isOffline && offlineAction.type == ZCActionType.REMOVE_OFFLINE) {
                  report.changeAppSpecificZCAction(offlineAction)
               }

            }
            block?.invoke(true)
         }
      }
   }

   /**
    * Returns true only when it consumed the holder, which happens only for BULK_EDIT: it opens the
    * bulk edit form for the holder's form with request code 7. Session ids are not added, because
    * the launch goes through startActivityCompact, but the screen tracking id is. A false result
    * tells the caller to handle the holder itself.
    */
   fun handleReportActionResult(uiHolder: ZCActionUIHolder): Boolean {

      if (uiHolder.action.type == ZCActionType.BULK_EDIT) {
         val intent = formModuleHelper.getBulkEditIntent(uiHolder.bulkEditForm)
         intent.putExtra("ZC_SCREEN_TRACKING_ID", ZCBaseUtilKt.getZCScreenTrackingID(activity, fragment))
         startActivityCompact(intent, 7)
         return true
      }

      return false
   }

   /**
    * Needs a network connection; without one it shows a short toast and stops. With several
    * records it uses the bulk texts and replaces ${zc-recordcount} with the count, so "Update
    * ${zc-recordcount} records?" for 3 records becomes "Update 3 records?". With one record, field
    * values of that record are substituted into the single-record message. An empty message, from
    * either branch, skips the confirmation and runs the action at once.
    */
   private fun executeCustomAction(action: ZCAction, records: List<ZCRecord>) {
      if (!ZCBaseUtil.isNetworkAvailable(activity)) {
         ZCToast.makeText(activity, activity.resources.getString(R.string.commonerror_nonetwork), Toast.LENGTH_SHORT).show()
         return
      }
      var alertMessage = ""
      var positiveLabel = ""
      var negativeLabel = ""
      if (records.size > 1) {
         alertMessage = action.bulkRecordConfirmMessage
         if (alertMessage.contains("\${zc-recordcount}")) {
            alertMessage = alertMessage.replace("\${zc-recordcount}", "" + records.size)
         }
         positiveLabel = action.bulkRecordPositiveButtonLabel
         negativeLabel = action.bulkRecordNegativeButtonLabel
      }
      else {
         alertMessage = action.singleRecordConfirmMessage
         positiveLabel = action.singleRecordPositiveButtonLabel
         negativeLabel = action.singleRecordNegativeButtonLabel
         alertMessage = if (alertMessage.isNotEmpty()) {
            ZCViewUtil.changeFieldValueInMessage(records[0], alertMessage)
         }
         else {
            ""
         }
      }
      if (alertMessage.isNotEmpty()) {
         val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "", alertMessage, positiveLabel, negativeLabel)
         // Only the positive button gets a listener here. It starts the async action and then
         // dismisses the dialog.
         ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            clientUIHelper.executeReportActionAsync(action, records)
            alertDialog.dismiss()
         }
      }
      else {
         clientUIHelper.executeReportActionAsync(action, records)
      }
   }

   /**
    * If checkAppPermission returns true, the permission is already in place and the callback is
    * invoked directly. Otherwise the same callback object is handed to AppPermissionsUtil for the
    * request outcome. Denial does nothing, and the edit form opens with request code 16.
    */
   private fun executeEditRecordAction(record: ZCRecord) {
      val requestLocationPermissionCallback = object : AppPermissionRequestCallback {
         override fun onPermissionGranted() {
            val intent = formModuleHelper.getEditRecordIntent(record)
            intent.putExtra("ZC_SCREEN_TRACKING_ID", ZCBaseUtilKt.getZCScreenTrackingID(activity, fragment))
            startActivityCompact(intent, 16)
         }

         override fun onPermissionRequestDenied() {
         }
      }

      if (AppPermissionsUtil.checkAppPermission(
            activity, fragment, 103, 211, true, false, null, requestLocationPermissionCallback
         )
      ) {
         requestLocationPermissionCallback.onPermissionGranted()
      }
   }

   /**
    * The default message covers deleting a single record; the branches below only change it for
    * DUPLICATE or for more than one record. For example, DUPLICATE with 3 records selects the
    * duplicate-selected-records text, which is formatted with 3. Confirming runs the action
    * asynchronously, and the negative button only dismisses.
    */
   private fun executeDeleteOrDuplicateRecordAction(action: ZCAction, records: List<ZCRecord>) {
      var alertMessageId = R.string.recordlisting_message_confirmation_deleteselectedonerecord
      if (records.size == 1) {
         if (action.type == ZCActionType.DELETE) {
            alertMessageId = R.string.recordlisting_message_confirmation_deleteselectedonerecord
         }
         else if (action.type == ZCActionType.DUPLICATE) {
            alertMessageId = R.string.recordlisting_message_confirmation_duplicateselectedonerecord
         }
      }
      else {
         if (action.type == ZCActionType.DELETE) {
            alertMessageId = R.string.recordlisting_message_confirmation_deleteselectedrecords
         }
         else if (action.type == ZCActionType.DUPLICATE) {
            alertMessageId = R.string.recordlisting_message_confirmation_duplicateselectedrecords
         }
      }


      val message = ZCViewUtil.getMessage(activity,report, alertMessageId, records.size)
      val alertDialog =  ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "", message, activity.resources.getString(R.string.ui_label_ok))
      alertDialog.setOnDismissListener { }
      ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener {
         clientUIHelper.executeReportActionAsync(action, records)
         alertDialog.dismiss()
      }
      ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_NEGATIVE).setOnClickListener { alertDialog.dismiss() }
   }

   private fun executeAddRecord() {
      // customProperties may be null, and then null add properties are passed to the form helper.
      val intent =
         formModuleHelper.getAddRecordIntent(customProperties?.addReportProperties)
      // Calendar reports, outside the bookings service, open the add form without the transition
      // animation.
      if (report is ZCCalendarReport && !(ZOHOCreator.isBookingsService)) {
         intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
      }

      intent.putExtra("ZC_SCREEN_TRACKING_ID", ZCBaseUtilKt.getZCScreenTrackingID(activity, fragment))
      startActivityCompact(intent, 15)
   }

   /**
    * Records are printed in one of four ways. For several records with a print template, a PDF of
    * those records is fetched. For several records without one, the print settings dialog is
    * shown. For a single record of a plain report with no template or custom summary, an audit log
    * is written and the view is printed. Any other single record gets its PDF fetched.
    */
   private fun executePrintAction(records: List<ZCRecord>) {
      // Multiple records Print
      if (records.size > 1) {
         // If it's a print template, fetch the pdf of the records and perform the print action with it
         if (report.isPrintTemplate) {
            // Held in a var captured by the callback, so each callback first dismisses the dialog
            // an earlier call created, then shows a new one only when showProgress is true. A true
            // followed by a false leaves no dialog.
            var alertDialog: AlertDialog? = null
            ZCViewUtil.fetchPdfFileAndShowPrintScreen(activity, report, ZCReportUIUtil.getRecordIDListFromRecords(records), ZCViewUtil.PrintNetworkCallback { showProgress ->
               ZCViewUtil.dismissActionProgressBar(alertDialog)
               if (showProgress)
                  alertDialog =  ZCViewUtil.showActionProgressBar(activity.resources.getString(R.string.downloadsoffline_label_preparing) + "...", activity)
            }, null)
         }

         // Else, perform the print action with the data
         else {
            ZOHOCreator.addJAnalyticsEvent(15030)
            ZCViewUtil.showPrintSettingsDialog(activity, report, records, false, null, null)
         }
         return
      }

      // Single record Print
      val record = records[0]

      // Perform the print action with the data(Normal form )
      if (!report.isPrintTemplate && !report.isCustomRecordSummary) {

         // Printing continues only when the audit log succeeds; on failure nothing is printed.
         ZCViewUtil.performAuditLog(activity, report, 1, object : TaskStatusCallback {

            override fun onSuccess() {
               ZCReportUIUtil.setSettingsToZCAndroidViewPrintDocumentAdapter(activity, null, report.componentName, false, object: PrintAdapterCallback {
                  override fun getPrintView(callback: PrintViewReadyCallback) {
                     // PrintUtil builds the printable view from the report and records when the
                     // print adapter asks for it.
                     PrintUtil.getPrintView(activity, fragment, report, records, callback)
                  }

                  override fun onPrintFinish() {
                     // After printing, the shared flag records whether this report is a list
                     // report.
                     ZCViewUtil.isPrintFromViewFragment = report.isListReportComponent()
                  }

                  override fun onPrintStart() {
                  }
               })
            }

            override fun onFailure() {
               // Nothing to do
            }
         })
      }
      // Else, perform the print action with the pdf url
      else {
         var alertDialog: AlertDialog? = null
         ZCViewUtil.fetchPdfFileAndShowPrintScreen(activity, report, record.recordId, ZCViewUtil.PrintNetworkCallback { showProgress ->
            ZCViewUtil.dismissActionProgressBar(alertDialog)
            if (showProgress)
               alertDialog = ZCViewUtil.showActionProgressBar(activity.resources.getString(R.string.downloadsoffline_label_preparing) + "...", activity)
         }, null)

      }
   }

   /**
    * Works only with a network connection; otherwise it shows a network-unavailable alert. The
    * download URL is built from the app, the component link name, the report's print-template
    * flag, the record id and the EXPORT type. The file name is the component name plus ".pdf", so
    * a report named "Orders" saves as "Orders.pdf". The permission check follows the same pattern
    * as the edit action.
    */
   private fun executeDownloadAsPDFAction(record: ZCRecord) {
      if (ZCBaseUtil.isNetworkAvailable(activity)) {
         val zcApp = report.zcApp
         val linkName = report.componentLinkName
         val reportLinkName = report.isPrintTemplate
         val recordId = record.recordId
         val downloadURL = ZOHOCreatorReportUtil.getRecordPDFDownloadURL(zcApp, linkName, reportLinkName, recordId, ZCActionType.EXPORT)
         val name = report.componentName
         val fileName = "$name.pdf"
         val requestLocationPermissionCallback = object : AppPermissionRequestCallback {
            override fun onPermissionGranted() {
               ZCViewUtil.downloadRecords(activity, fragment, downloadURL, fileName, null)
            }

            override fun onPermissionRequestDenied() {

            }
         }

         // Check app permission before downloading the file
         if (AppPermissionsUtil.checkAppPermission(
               activity, fragment, 103, 211, true, false, null, requestLocationPermissionCallback
            )
         ) {
            requestLocationPermissionCallback.onPermissionGranted()
         }
      }
      else {
         ZCBaseUtil.showAlertDialog(activity, activity.resources.getString(R.string.mapview_message_networkunavailable), "")
      }
   }

   private fun executeSaveOfflineAction(action: ZCAction) {
      // The actual save is performed by the ApplicationUIHelper registered with ZCBaseDelegate.
      val helper = ZCBaseDelegate.getHelper(ApplicationUIHelper::class.java)

      helper.saveComponentOfflineInNewOfflineFlow(activity, report.zcApp, report)
   }

   /**
    * Nothing changes until the user confirms. On confirmation, the saved files are deleted, and
    * the stored-offline flag is cleared on the component (when one was given) and on the report.
    * The same action is then passed to changeAppSpecificZCAction so the menu entry changes, and a
    * success alert follows.
    */
   private fun executeRemoveOfflineAction(action: ZCAction) {

      val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "", activity.resources.getString(R.string.downloadsoffline_message_removeofflineconfirmation), activity.resources.getString(R.string.ui_label_remove))
      ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener {
         ZOHOCreator.addJAnalyticsEvent(15042)

         // Remove view related files from local
         ZCViewUtil.removeSavedZCView(activity, report)

         // set isStoredInOffline flag false in results
         component?.isStoredInOffline = false

         // Set isStoredInOffline flag false in module
         report.isStoredInOffline = false

         // update the offline menu action
         report.changeAppSpecificZCAction(action)
         alertDialog.dismiss()

         // show confirmation alert dialog about removing module from offline
         val successAlert = ZCBaseUtil.showAlertDialog(activity, activity.resources.getString(R.string.downloadsoffline_message_removeofflinesuccess), "")
         ZCBaseUtil.getAlertDialogButton(successAlert, AlertDialog.BUTTON_NEUTRAL).setOnClickListener { successAlert.dismiss() }
      }
   }

   /**
    * Each handled ReportUIAction returns from its branch. The warning at the end is reached only
    * when the action is not a ReportUIAction or no branch matches it. A mismatched info type makes
    * the helpers return silently.
    */
   open fun executeAction(action: ReportUIActionType, actionInfo: UIActionInfo) {
      if (action is ReportUIAction) {
         when (action) {
            ReportUIAction.BLUEPRINT_TRANSITION -> {
               val bluePrintTransitionInfo = actionInfo as? BluePrintTransitionInfo
               if (bluePrintTransitionInfo != null) {
                  val transition = bluePrintTransitionInfo.transition

                  // A transition with a during configuration opens the blueprint during form.
                  // Without one, or when the info is not a BluePrintTransitionInfo, the transition
                  // is run asynchronously by clientUIHelper.
                  transition.duringConfig?.let { config ->
                     val intent = formModuleHelper.getBlueprintDuringIntent(
                        report,
                        bluePrintTransitionInfo
                     )

                     val duringConfig = transition.duringConfig
                     // The launch reuses request code 15 (used by add record) when the configured
                     // action is 1, and 16 (used by edit) otherwise.
                     val requestCode = if(duringConfig!!.action == 1) 15 else 16

                     intent.putExtra(
                        "ZC_SCREEN_TRACKING_ID",
                        ZCBaseUtilKt.getZCScreenTrackingID(activity, fragment)
                     )
                     startActivityCompact(
                        intent,
                        requestCode
                     )
                     return
                  }
               }
               clientUIHelper.executeReportUIActionAsync(action, actionInfo)
               return
            }
            ReportUIAction.VIEW_AGGREGATE_SUMMARY -> {
               // Same sheet-or-activity choice as the criteria actions, with request code 26 on
               // both paths. The sheet receives the session-id bundle, and the activity receives
               // the same ids through startActivityCompactForReport.
               if (isNewThemeFlow()) {
                  val bundle = getBundleForBottomSheet()
                  // This local value shadows the fragment property within this block only.
                  val fragment = ReportAggregateSummaryBottomSheetFragment.getInstance(
                     26,
                     bundle
                  )
                  fragment.show(getSupportFragmentManager(), "VIEW_AGGREGATE_SUMMARY")
                  return
               }

               val intent = Intent(activity, ReportAggregateSummaryActivity::class.java)
               startActivityCompactForReport(
                  intent,
                  26
               )
               return
            }
            ReportUIAction.LOAD_IMAGE -> {
               loadImage(actionInfo)
               return
            }
            ReportUIAction.LOAD_URL -> {
               loadUrl(actionInfo)
               return
            }
            ReportUIAction.OPEN_SUBFORM_SUMMARY -> {
               val info = actionInfo as? OpenSubformSummaryInfo ?: return
               // Requires the activity to be an AppCompatActivity, as the other UI helpers below
               // do.
               ZCViewUtil.openSubformSummaryActivity(
                  activity as AppCompatActivity, fragment,
                  info.index, info.field, info.baseReport, info.record, info.subFormValues
               )
               return
            }
            ReportUIAction.OPEN_AR_FIELD_VIEWER -> {
               openArFieldViewer(actionInfo)
               return
            }

            ReportUIAction.OPEN_GRID_VIEW_FILE_PREVIEW,
            ReportUIAction.OPEN_SUMMARY_PREVIEW -> {
               openSummaryPreview(action, actionInfo)
               return
            }
            ReportUIAction.OPEN_FILE_PREVIEW -> {
               openFilePreview(actionInfo)
               return
            }

         }
      }

      Log.w(TAG, "Unknown ReportUIActionType")
   }

   private fun loadImage(actionInfo: UIActionInfo) {
      // Passes the target views, the record data and the offline-entries flag to the bitmap
      // loader, which returns the task it started, if any.
      val info = actionInfo as? LoadImageUIActionInfo ?: return
      var task: AsyncTask<*, *, *>? = null
      task = ZCReportUIUtil.loadBitmap(
         activity as AppCompatActivity,
         fragment,
         info.imageName,
         info.imageView,
         info.recordId,
         info.recordValue,
         info.progressBarLayout,
         info.videoFieldLayout,
         info.errorIconView,
         info.mcImageDownloaderTaskHolder,
         info.imgPos, info.size, isOfflineEntriesFlow,
         info.isSummary
      )
      // A null task means no background work to wait for, so no blocking happens even in serial
      // mode.
      if (runAsyncTaskSerially && task != null)
         task.get()
   }

   private fun loadUrl(actionInfo: UIActionInfo) {
      val info = actionInfo as? LoadUrlUIActionInfo ?: return
      // Scheme links that ZCViewUtil recognises are handled there. Other URLs are opened on the UI
      // thread with the user parcelable from the current intent, the requested window type and
      // request code 27.
      if (ZCViewUtil.handleSchemeIntentLinks(activity, info.urlString)) {
         return
      }

      activity.runOnUiThread {
         ZCBaseUtil.openUrl(
            info.urlString, activity as AppCompatActivity,
            fragment as Fragment?, activity.getIntent().getParcelableExtra("ZOHOUSER"),
            info.windowType, "", 27, null
         )
      }
   }

   /**
    * When the AR feature module is missing, it is installed with download and install messages.
    * The viewer opens from the completion callback, tied to the fragment's view lifecycle or,
    * without a fragment, the activity's. An installed module opens the viewer immediately.
    */
   private fun openArFieldViewer(actionInfo: UIActionInfo) {
      val viewerInfo = actionInfo as? OpenARFieldViewer ?: return

      if(!FeatureModuleUtil.isFeatureModuleInstalled(activity.applicationContext, FeatureModule.AR)) {
         FeatureModuleUtil.installFeatureModule(activity as AppCompatActivity, FeatureModule.AR,
            fragment?.viewLifecycleOwner ?: activity as LifecycleOwner,
            FeatureModuleInstallUIProperties(
               loaderType = 999,
               downloadText = FeatureModuleUtil.getDownloadMessage(activity, FeatureModule.AR),
               installText = FeatureModuleUtil.getInstallMessage(activity, FeatureModule.AR)
            ), {
               openArFieldViewer(viewerInfo)
            })
         return
      }

      openArFieldViewer(viewerInfo)
   }

   /**
    * Requires a fragment; the !! throws when the handler was created without one.
    */
   private fun openArFieldViewer(viewerInfo: OpenARFieldViewer) {
      ReportARFieldHelper(
         activity as AppCompatActivity,
         fragment!!,
         viewerInfo.baseReport,
         viewerInfo.recordId,
         viewerInfo.field,
         viewerInfo.arModel
      ).getAnnotationDetailsAndNavigateToARViewer()
   }

   private fun openSummaryPreview(actionType: ReportUIActionType, actionInfo: UIActionInfo) {
      val info = actionInfo as? OpenSummaryPreviewInfo ?: return
      // Passes the download data holder along with its URL and image position, and whether only
      // one field is being previewed.
      ZCReportUIUtil.callSummaryPreviewActivity(
         activity as AppCompatActivity,
         fragment,
         isOfflineEntriesFlow,
         info.fileDownloadDataHolderForReport,
         info.fileDownloadDataHolderForReport.urlString,
         info.fileDownloadDataHolderForReport.imgPosition,
         info.isSingleFieldPreview
      )
   }

   private fun openFilePreview(actionInfo: UIActionInfo){
      // The file preview receives the caller's UI callback unchanged.
      val info = actionInfo as? OpenFilePreviewInfo ?: return
      FilePreviewUtil.openFilePreviewActivity(
         activity as AppCompatActivity, info.report, info.recordId, info.dataBlock,
         info.subformProperties, info.recordValue,
         info.uiCallback
      )
   }

   /**
    * The new theme is active when a new-theme config is found on the fragment's context, or on the
    * activity when there is no fragment. requireContext throws if the fragment is not attached.
    */
   private fun isNewThemeFlow(): Boolean {
      return if(fragment != null)
         fragment.requireContext().getZCNewThemeConfig() != null
      else activity.getZCNewThemeConfig() != null
   }

   /**
    * Bottom sheets shown through this manager are owned by the fragment when one exists, so they
    * are removed with it.
    */
   private fun getSupportFragmentManager(): FragmentManager {
      return if (fragment != null) {
         fragment.childFragmentManager
      } else {
         activity.supportFragmentManager
      }
   }

   /**
    * Carries the same app and component session ids as startActivityCompactForReport, chosen from
    * the fragment first, but no screen tracking id.
    */
   private fun getBundleForBottomSheet(): Bundle {
      val bundle = Bundle()
      when {
         fragment is ZCCompBasedContainerHelper -> {
            fragment.addZCAppSessionId(bundle)
            fragment.addZCCompSessionId(bundle)
         }
         activity is ZCCompBasedContainerHelper -> {
            activity.addZCAppSessionId(bundle)
            activity.addZCCompSessionId(bundle)
         }
      }
      return bundle
   }

   companion object {
      private const val OLD_SAVE_OFFLINE_FLOW_SUPPORTED = false
      private const val TAG = "ReportActionHandler"
   }

}
