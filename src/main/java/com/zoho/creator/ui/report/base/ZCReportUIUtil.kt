/*
 * Helpers called from the report screens, with no state of their own. Each function takes the
 * context, report, record and callbacks it needs and hands the work to ZCViewUtil, ZCBaseUtil,
 * ZCBaseUtilKt, ImageDownloadUtil and the Android dialog, toast, clipboard and print services.
 * Action outcomes flow through handleActionResponse to a HandleActionHandlingCallback, and menu
 * choices go back through NavigationActionsPopupCallback or straight into a ReportActionHandler.
 * Messages prefer the text ZCViewUtil.getMessage returns for the report and fall back to the
 * string resource.
 */
package com.zoho.creator.ui.report.base

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Outline
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.AsyncTask
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.ZCDatablock
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.model.components.report.recordvalue.model.FileValue
import com.zoho.creator.framework.model.components.report.recordvalue.model.MultiFileValueModel
import com.zoho.creator.framework.model.components.report.type.ZCBaseReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.framework.utils.ZCURL
import com.bumptech.glide.Glide
import com.zoho.creator.ui.base.fileutil.DataPositionInfo
import com.zoho.creator.ui.base.ImageDownloadUtil
import com.zoho.creator.ui.base.ImageDownloaderAsyncTask
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ar.model.ARViewerConfig
import com.zoho.creator.ui.base.ar.model.ARViewerType
import com.zoho.creator.ui.base.interfaces.FormModuleUIHelper
import com.zoho.creator.ui.base.print.AndroidViewPrintAdapter
import com.zoho.creator.ui.base.print.PrintAdapterCallback
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCAppBasedContainerHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.model.ReportUIAction
import com.zoho.creator.ui.report.base.model.uiactions.OpenSummaryPreviewInfo
import com.zoho.creator.ui.report.base.viewmodels.ReportBaseViewModel
import com.zoho.creator.ui.report.base.viewutil.NavigationPopupUI
import com.zoho.creator.zml.android.model.FontInfo
import com.zoho.creator.zml.android.model.FontStyle
import com.zoho.creator.framework.model.ar.ARModel

/**
 * Shared helpers of the report screens (list, grid, calendar, kanban, map and record summary):
 * action results and loaders, navigation popups and menu icons, record links, media loading and
 * printing. Written for this build from its callers, since no file of the tree held it.
 */
object ZCReportUIUtil {

    /** Told what happened after an action's result was shown. */
    interface HandleActionHandlingCallback {
        /**
         * Runs just before the URLs from an action result are opened. It does nothing by default.
         */
        fun beforeExecutingOpenUrl() {}

        fun isFromHtmlView(): Boolean = false

        /** isError: the action failed; isOpenUrlCase: the result opened a URL instead of a message. */
        fun onSuccessBtnClick(isError: Boolean, isOpenUrlCase: Boolean)
    }

    /** A choice made in a navigation (more actions) popup. */
    fun interface NavigationActionsPopupCallback {
        fun onActionClick(action: ZCAction)
    }

    // ---- action results --------------------------------------------------------------------

    fun getLoaderMessageForAction(context: Context, report: ZCBaseReport, type: ZCActionType): String {
        // A report that is not a ZCReport gets no custom text and falls back to the plain resource
        // plus an ellipsis.
        val zcReport = report as? ZCReport
        // Delete and duplicate have their own loader text. Every other action type shows the
        // generic updating text, with no report-specific message.
        return when (type) {
            ZCActionType.DELETE -> messageOrDefault(context, zcReport, R.string.recordsummary_label_deleting)
            ZCActionType.DUPLICATE -> messageOrDefault(context, zcReport, R.string.recordsummary_label_duplicating)
            else -> context.getString(R.string.form_label_updating) + "..."
        }
    }

    private fun messageOrDefault(context: Context, report: ZCReport?, resId: Int): String {
        // For DELETE with no custom text, the result is the deleting string followed by three
        // dots. A custom text is returned as it is, without dots.
        val custom = if (report != null) ZCViewUtil.getMessage(context, report, resId) else null
        return custom ?: (context.getString(resId) + "...")
    }

    fun handleActionResponse(activity: Activity, fragment: Fragment?, report: ZCReport, actionType: ZCActionType, actionResult: ZCActionResult, callback: HandleActionHandlingCallback) {
        // One record is assumed, which picks the singular success messages in
        // getDefaultSuccessMessage.
        handleActionResponse(activity, fragment, report, actionType, 1, actionResult, callback)
    }

    /**
     * Shows the outcome of an executed action: an error alert, the URLs the action opens, the
     * messages (info values) it returns, or a short success note; the callback hears which one.
     */
    fun handleActionResponse(activity: Activity, fragment: Fragment?, report: ZCReport, actionType: ZCActionType, recordsCount: Int, actionResult: ZCActionResult, callback: HandleActionHandlingCallback) {
        // The checks run in a fixed order and each one returns: error, then open URLs, then info
        // values, then the success toast. A result that carries both URLs and info values opens
        // only the URLs when the activity is an AppCompatActivity.
        if (actionResult.isError) {
            // The error text prefers the main error message, then the status. If neither is set,
            // the alert is empty.
            val message = actionResult.mainErrorMessage ?: actionResult.status ?: ""
            // The callback waits until the alert closes, whether by OK or any other dismissal.
            showMessageThen(activity, message) { callback.onSuccessBtnClick(true, false) }
            return
        }
        val openUrls = actionResult.openUrlList
        // URLs are opened only from an AppCompatActivity. Otherwise the result falls through to
        // the info-value and success cases.
        if (!openUrls.isNullOrEmpty() && activity is AppCompatActivity) {
            callback.beforeExecutingOpenUrl()
            ZCBaseUtil.openUrl(null, activity, fragment, null, null, null, 21, false, openUrls)
            // Reported with isOpenUrlCase true right after the open call, without waiting for the
            // opened screens.
            callback.onSuccessBtnClick(false, true)
            return
        }
        if (ZCBaseUtil.isInfoValuesArePresent(actionResult)) {
            // All info values go into one alert, one per line.
            showMessageThen(activity, actionResult.infoValues.joinToString("\n")) { callback.onSuccessBtnClick(false, false) }
            return
        }
        // The action's own success message wins. Otherwise only delete and duplicate have a
        // default, so any other action without a message shows no toast.
        val successMessage = actionResult.successMessage ?: getDefaultSuccessMessage(activity, report, actionType, recordsCount)
        if (!successMessage.isNullOrEmpty()) {
            Toast.makeText(activity, successMessage, Toast.LENGTH_SHORT).show()
        }
        // Reached also when no toast was shown. Each branch of this function calls the callback
        // once, and the two alert branches do so when their alert is dismissed.
        callback.onSuccessBtnClick(false, false)
    }

    private fun getDefaultSuccessMessage(context: Context, report: ZCReport, actionType: ZCActionType, recordsCount: Int): String? {
        val resId = when (actionType) {
            // A recordsCount above 1 picks the bulk text: 3 deleted records give the bulk delete
            // message, while 1 gives the summary one.
            ZCActionType.DELETE -> if (recordsCount > 1) R.string.recordlisting_bulkdelete_successmessage else R.string.recordsummary_delete_successmessage
            ZCActionType.DUPLICATE -> if (recordsCount > 1) R.string.recordlisting_bulkduplicate_successmessage else R.string.recordsummary_duplicate_successmessage
            else -> return null
        }
        // When getMessage returns null, the plain resource is used, with no ellipsis added here.
        return ZCViewUtil.getMessage(context, report, resId, false) ?: context.getString(resId)
    }

    private fun showMessageThen(context: Context, message: String, afterDismiss: () -> Unit) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { afterDismiss() }
            .show()
    }

    /**
     * The result of a screen opened by a script or a pending URL: the report is fetched again and
     * the remaining URLs open (returns false when the result is not such a case).
     */
    fun handleScriptActionsOrPendingUrlsInReport(activity: ZCBaseActivity, fragment: Fragment?, requestCode: Int, resultCode: Int, data: Intent?, viewModel: ReportBaseViewModel<*>): Boolean {
        // Returns what the shared component handler returns. The lambda it is given clears the
        // view model's initial-fetch flag.
        return ZCBaseUtilKt.handleScriptActionsOrPendingUrlsInComponent(activity, fragment, requestCode, resultCode, data) {
            viewModel.setInitialFetchCompleted(false)
        }
    }

    /** The URLs the report's load script asks to open, opened once after the report has loaded. */
    fun handleUIRelatedActionForReportDataModel(context: Context, report: ZCBaseReport?) {
        val openUrls = report?.openUrlList
        // Nothing happens for a null report, a null or empty URL list, or a context that is not an
        // AppCompatActivity. The list is then left as it is.
        if (openUrls.isNullOrEmpty() || context !is AppCompatActivity) {
            return
        }
        // The URLs are copied and the report's list is cleared before opening. A later call for
        // the same report therefore finds the list empty and does not open them twice.
        val toOpen = ArrayList(openUrls)
        openUrls.clear()
        ZCBaseUtil.openUrl(null, context, null, null, null, null, 21, false, toOpen)
    }

    /**
     * After an offline copy was refreshed, tables of older downloads are left: the user is asked
     * whether to remove the old offline copy.
     */
    fun checkAndPromptUserActionsForDownloadedViews(oldTableNames: List<String>, activity: Activity, fragment: Fragment?, report: ZCReport, actionHandler: ReportActionHandler) {
        // An empty list means no older tables remain, so no prompt is shown.
        if (oldTableNames.isEmpty()) {
            return
        }
        AlertDialog.Builder(activity)
            .setMessage(ZCViewUtil.getMessage(activity, report, R.string.downloadsoffline_message_removeofflineconfirmation, false) ?: activity.getString(R.string.downloadsoffline_message_removeofflineconfirmation))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                actionHandler.executeAction(ZCAction(ZCActionType.REMOVE_OFFLINE, ZCActionType.REMOVE_OFFLINE.toString(), ""))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    // ---- menus and navigation actions ----------------------------------------------------------

    fun canShowFooterMenu(report: ZCReport): Boolean {
        // False when the report has no navigation menu, no action list, or an empty one.
        return report.navigationMenuAction?.actions?.isNotEmpty() == true
    }

    fun isZiaSearchAllowed(report: ZCReport): Boolean {
        // Zia search needs the app-wide switch and a report showing live data rather than its
        // offline view.
        return ZCBaseUtil.isZiaSearchEnabled() && !report.isShowingOfflineView
    }

    fun getFirstVisibleNavigationAction(recordAction: ZCRecordAction): ZCAction? {
        // Without isSummary, the report's reveal-first setting decides.
        return getFirstVisibleNavigationAction(recordAction, false)
    }

    /** The first action of the menu that has its own icon (with isSummary, as the summary shows it). */
    fun getFirstVisibleNavigationAction(recordAction: ZCRecordAction, isSummary: Boolean): ZCAction? {
        // The summary looks for an icon action whatever the reveal-first flag says. Other screens
        // do so only when the flag is set.
        if (!recordAction.isRevealFirstAction && !isSummary) {
            return null
        }
        // Entries that are not ZCAction are skipped. Custom actions, custom functions and switches
        // never count as icons, so a menu holding a custom action and then a delete returns the
        // delete.
        return recordAction.actions.firstOrNull { it is ZCAction && isNavigationActionCanBeShownAsIcon(it.type) } as ZCAction?
    }

    fun isNavigationActionCanBeShownAsIcon(type: ZCActionType): Boolean {
        return when (type) {
            ZCActionType.CUSTOM_ACTION, ZCActionType.CUSTOM_FUNCTION, ZCActionType.SWITCH -> false
            else -> true
        }
    }

    /** The badge count of a report action: the number of applied search criteria or filters. */
    fun getCountForReportAction(report: ZCReport, action: ZCAction): Int {
        // Only search and filter carry a badge, and any other action counts 0.
        return when (action.type) {
            ZCActionType.SEARCH -> ZCViewUtil.getSearchCount(report)
            ZCActionType.FILTER -> ZCViewUtil.getFilteredCount(report)
            else -> 0
        }
    }

    fun setNavigationMenuIconView(context: ZCBaseActivity, menuItem: MenuItem, type: ZCActionType, count: Int, colorToSetForIcons: Int, colorToSetForCountView: Int, colorToSetForCountViewBg: Int): View {
        // ZCViewUtil turns the action type into its icon string before the shared builder draws
        // the menu view.
        return setNavigationMenuIconView(context, menuItem, ZCViewUtil.getStringForActionType(type, context), count, colorToSetForIcons, colorToSetForCountView, colorToSetForCountViewBg)
    }

    fun setNavigationMenuIconView(context: ZCBaseActivity, menuItem: MenuItem, iconCodePoint: String, count: Int, colorToSetForIcons: Int, colorToSetForCountView: Int, colorToSetForCountViewBg: Int): View {
        return ZCBaseUtilKt.setNavigationMenuIconView(context, menuItem, iconCodePoint, count, colorToSetForIcons, colorToSetForCountView, colorToSetForCountViewBg)
    }

    fun showPopupNavigationMenu(context: Context, fragmentView: View, report: ZCReport, startIndex: Int, recordAction: ZCRecordAction, anchor: View, callback: NavigationActionsPopupCallback) {
        // startIndex skips the leading entries, such as the one already shown as an icon. A
        // startIndex past the end gives an empty list, so no popup appears.
        val actions = recordAction.actions.drop(startIndex).filterIsInstance<ZCAction>()
        showPopupNavigationMenu(context, fragmentView, report, actions, anchor, callback)
    }

    fun showPopupNavigationMenu(context: Context, fragmentView: View, report: ZCReport, actions: List<ZCAction>, anchor: View, callback: NavigationActionsPopupCallback) {
        // An empty action list shows nothing, and the callback is never called.
        if (actions.isEmpty()) {
            return
        }
        // The anchor is passed for both view arguments of the popup helper.
        NavigationPopupUI.showPopupNavigationMenuForNewTheme(context, fragmentView, report, actions, anchor, anchor, null, callback)
    }

    fun showPopupNavigationMenu(context: Context, fragmentView: View, report: ZCReport, isActionInIcon: Boolean, recordAction: ZCRecordAction, anchor: View, callback: NavigationActionsPopupCallback) {
        // When the first action already sits in an icon, the popup starts at the second so that
        // action is not listed twice.
        showPopupNavigationMenu(context, fragmentView, report, if (isActionInIcon) 1 else 0, recordAction, anchor, callback)
    }

    /** Export offers the whole report or the selected records. */
    fun showExportPopupNavigationMenu(context: Context, fragmentView: View, report: ZCReport, anchor: View, callback: NavigationActionsPopupCallback) {
        // The two choices are built here rather than read from the report, so every report offers
        // both.
        val actions = listOf(
            ZCAction(ZCActionType.EXPORT_WHOLE_REPORT, ZCActionType.EXPORT_WHOLE_REPORT.toString(), ""),
            ZCAction(ZCActionType.EXPORT_SELECTED_RECORD, ZCActionType.EXPORT_SELECTED_RECORD.toString(), "")
        )
        showPopupNavigationMenu(context, fragmentView, report, actions, anchor, callback)
    }

    /** The record's menu actions from startIndex on, in a list dialog; a choice runs on the record. */
    fun setMoreActionsDialog(context: Context, report: ZCReport, actionHandler: ReportActionHandler, recordAction: ZCRecordAction, record: ZCRecord, startIndex: Int) {
        // Sliced the same way as the popup: startIndex 1 leaves out the icon action, and entries
        // that are not ZCAction are dropped.
        val actions = recordAction.actions.drop(startIndex).filterIsInstance<ZCAction>()
        if (actions.isEmpty()) {
            return
        }
        // Each label is the report-specific action name when ZCViewUtil has one, or else the
        // action's display name. Labels and actions share indexes, so which maps straight to
        // actions[which].
        val names = actions.map { ZCViewUtil.getActionNameForViewActions(report, it.type, context) ?: it.actionDisplayName }.toTypedArray()
        AlertDialog.Builder(context)
            .setItems(names) { _, which -> actionHandler.executeAction(actions[which], record) }
            .show()
    }

    fun getRecordIDListFromRecords(records: List<ZCRecord>): List<String> = records.map { it.recordId }

    fun copyRecordLinkToClipboard(context: Context, report: ZCReport, record: ZCRecord) {
        // The link joins the server URL, the owner, the app link name and the report link name,
        // with the record id as recLinkID. It has the shape
        // server/owner/app/#Report:report?recLinkID=id.
        val link = ZCURL.getCreatorServerURL() + "/" + report.appOwner + "/" + report.appLinkName + "/#Report:" + report.componentLinkName + "?recLinkID=" + record.recordId
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces whatever the clipboard held. The "record" label is only the clip's description.
        clipboard.setPrimaryClip(ClipData.newPlainText("record", link))
        Toast.makeText(context, R.string.ui_label_linkcopied, Toast.LENGTH_SHORT).show()
    }

    /** Adds a record to a related (linked) report from the record summary. */
    fun relatedViewAddRecordAction(activity: ZCBaseActivity, fragment: Fragment?, app: ZCApplication, component: ZCComponent) {
        // The form screen class is looked up through the FormModuleUIHelper registered with
        // ZCBaseDelegate.
        val intent = Intent(activity, ZCBaseDelegate.getHelper(FormModuleUIHelper::class.java).getIntentClass(ZCComponentType.FORM))
        intent.putExtra("RELATED_VIEW_ADD_RECORD", true)
        val appSessionId = (activity as? ZCAppBasedContainerHelper)?.appSessionId
        // The new form session joins the host's app session only when the host has one and the
        // component belongs to the same app. Otherwise a standalone component session is created.
        val sessionId = if (appSessionId != null && app == component.getZCApp()) {
            ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(appSessionId, component).objSessionId
        } else {
            ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(component).objSessionId
        }
        intent.putExtra("ZC_COMPONENT_SESSION_ID", sessionId)
        if (fragment != null) {
            // Request code 54 returns to the fragment when one is given, or else to the activity.
            fragment.startActivityForResult(intent, 54)
        } else {
            activity.startActivityForResult(intent, 54)
        }
    }

    // ---- text -------------------------------------------------------------------------------

    fun emptyCheck(value: String?): String = if (value.isNullOrEmpty()) "" else value

    /**
     * Each URL span is swapped for one with the same URL and range whose only change is that the
     * underline is off. The spannable passed in is changed in place and returned.
     */
    fun stripUnderlines(text: Spannable): Spannable {
        for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            text.removeSpan(span)
            text.setSpan(object : URLSpan(span.url) {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, start, end, 0)
        }
        return text
    }

    /** Mail links get a click of their own (the caller's options) in place of the plain link. */
    fun setCustomEmailSpan(text: Spannable, onClick: (View) -> Unit): Spannable {
        // Every URL span is replaced, mail link or not, and the span's own URL is dropped. A click
        // only runs onClick with the clicked view.
        for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            text.removeSpan(span)
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = onClick(widget)
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, start, end, 0)
        }
        return text
    }

    fun openDialogActivity(context: Context, recordValue: ZCRecordValue) {
        // Shows the field's display name as the title and the value's display text as the body,
        // with only an OK button.
        AlertDialog.Builder(context)
            .setTitle(recordValue.field.displayName)
            .setMessage(recordValue.displayValue)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun setPropertyForSubFormAndLookUp(context: Context, report: ZCReport, view: View, recordValue: ZCRecordValue, record: ZCRecord, actionHandler: ReportActionHandler): SpannableStringBuilder {
        // Passes no data block and no extra argument, so the value is handled as one outside a
        // data block.
        return setPropertyForSubFormAndLookUp(context, report, view, recordValue, record, actionHandler, null, null)
    }

    /** The lookup or subform value as text whose entries open the related records. */
    fun setPropertyForSubFormAndLookUp(context: Context, report: ZCReport, view: View, recordValue: ZCRecordValue, record: ZCRecord, actionHandler: ReportActionHandler, dataBlock: ZCDatablock?, any: Any?): SpannableStringBuilder {
        // Only whether dataBlock is null reaches ZCViewUtil.setTextProperty, as one of its flags.
        return ZCViewUtil.setTextProperty(report, record, recordValue, null, context, view, false, dataBlock != null, actionHandler, null)
    }

    fun constructHtmlForSubFormWebView(context: Context, report: ZCReport, dataBlock: ZCDatablock?, record: ZCRecord, recordValue: ZCRecordValue, isSummary: Boolean, imageHeight: Int): String? {
        // The subform image markup from ZCViewUtil becomes the whole body of the page.
        val body = ZCViewUtil.getFileUploadUrlForSubformImageValue(recordValue.displayValue, report, dataBlock, record, recordValue.field, imageHeight, isSummary)
        // The viewport tag makes the page lay out at the device width inside the WebView.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head><body>$body</body></html>"
    }

    /** The source of an image inside a subform, as a download URL of the parent record's field. */
    fun getModifiedSourceValueForSubform(report: ZCReport, parentDatablock: ZCDatablock?, record: ZCRecord, parentColumn: ZCColumn, imgSrc: String): String {
        // The source is returned unchanged when the record has no value for the parent column, and
        // also when no download URL is built.
        val recordValue = record.getRecordValueWithField(parentColumn) ?: return imgSrc
        return ImageDownloadUtil.getFileDownloadURLForDownloadingFile(record.recordId, recordValue, parentDatablock, null, null, imgSrc, null, null, true, null)?.toURLString() ?: imgSrc
    }

    // ---- looks ------------------------------------------------------------------------------

    fun getCustomActionButtonBackground(context: Context): Drawable {
        val drawable = GradientDrawable()
        // Gives 4 dp corners and a 1 dp outline in the link color's default state. No fill color
        // is set here.
        drawable.cornerRadius = ZCBaseUtil.dp2px(4, context).toFloat()
        drawable.setStroke(ZCBaseUtil.dp2px(1, context), ZCViewUtil.getLinkColorWithDisabledState(context).defaultColor)
        return drawable
    }

    fun getRoundedCornerOutlineProvider(context: Context, radiusDp: Int): ViewOutlineProvider {
        // The radius is converted once, but getOutline reads the view's size on each call, so the
        // rounded rectangle follows size changes.
        val radius = ZCBaseUtil.dp2px(radiusDp, context).toFloat()
        return object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
    }

    fun getTypeface(context: Context, fontInfo: FontInfo): Typeface {
        // Any font style other than the three listed maps to NORMAL.
        val fontStyle: ZCCustomTextStyle = when (fontInfo.fontStyle) {
            FontStyle.BOLD -> ZCCustomTextStyle.BOLD
            FontStyle.ITALIC -> ZCCustomTextStyle.ITALIC
            FontStyle.BOLD_ITALIC -> ZCCustomTextStyle.BOLD_ITALIC
            else -> ZCCustomTextStyle.NORMAL
        }
        return TypefaceManager.getInstance().getTypeface(context, fontStyle)
    }

    fun getARViewerDefaultConfig(type: ARViewerType): ARViewerConfig {
        val config = ARViewerConfig(type)
        // Only the type comes from the argument. Model annotation and the done action start turned
        // off.
        config.isModelAnnotationAllowed = false
        config.isDoneActionEnabled = false
        return config
    }

    /** A container of wrap_content height gives an embedded report 70% of the screen's long side. */
    fun configureEmbedPageFragmentContainerHeightIfUnavailable(context: Context, fragmentView: View, parentView: ViewGroup?) {
        val containerParams = parentView?.layoutParams ?: return
        // Only a wrap_content container gives the fragment a fixed height, and a missing parent or
        // missing layout params leaves it alone. For example, a long side of 2000 px gives 1400
        // px.
        if (containerParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            val params = fragmentView.layoutParams
            params.height = (ZCBaseUtil.getDeviceLargeSize(context) * 0.7f).toInt()
            fragmentView.layoutParams = params
        }
    }

    // ---- media ------------------------------------------------------------------------------

    fun convertMultiFileValueModelToLinearFileValueList(multiFileValueList: List<MultiFileValueModel>): List<FileValue> {
        // Flattens in order: models with 2 and 3 files give one list of 5, with the first model's
        // files first.
        return multiFileValueList.flatMap { it.fileValueList }
    }

    /** Shows the bitmap; where previews are allowed a tap opens the summary preview of the value. */
    fun setImageToBitmap(context: Context, view: View, bitmap: Bitmap, dataBlock: ZCDatablock?, record: ZCRecord, recordValue: ZCRecordValue, mediaValue: String, imgPos: DataPositionInfo?, actionHandler: ReportActionHandler, isImagePreviewSupported: Boolean) {
        (view as? ImageView)?.setImageBitmap(bitmap)
        // Without preview support the view gets no new click listener, so any listener set earlier
        // stays.
        if (isImagePreviewSupported) {
            view.setOnClickListener {
                // The holder is built at click time from the values captured here.
                val holder = ImageDownloadUtil.FileDownloadDataHolderForReport(record.recordId, recordValue, dataBlock, mediaValue, imgPos)
                actionHandler.executeAction(ReportUIAction.OPEN_SUMMARY_PREVIEW, OpenSummaryPreviewInfo(holder))
            }
        }
    }

    /** Loads a record's image in the background, with the progress and error views it is given. */
    fun loadBitmap(activity: AppCompatActivity, fragment: Fragment?, imageName: String, imageView: View, recordId: String, recordValue: ZCRecordValue, progressBarLayout: View?, videoFieldLayout: LinearLayout?, errorIconView: ImageView?, taskHolder: ZCBaseUtil.MCImageDownloaderTaskHolder?, imgPos: DataPositionInfo?, size: String, isOfflineEntriesFlow: Boolean, isSummary: Boolean): AsyncTask<*, *, *> {
        // The data block comes from the task holder, so a null holder means no data block.
        val holder = ImageDownloadUtil.FileDownloadDataHolderForReport(recordId, recordValue, taskHolder?.datablock, imageName, imgPos)
        // The returned AsyncTask lets the caller cancel the download. On cancel, only the progress
        // view is hidden.
        return ImageDownloadUtil.downloadImageUsingAsyncTask(activity, holder, size, isOfflineEntriesFlow, object : ImageDownloadUtil.UICallback {
            override fun onCancelled() {
                progressBarLayout?.visibility = View.GONE
            }

            override fun onLoadingStarted() {
                progressBarLayout?.visibility = View.VISIBLE
                errorIconView?.visibility = View.GONE
            }

            override fun onLoadingFinished(asyncTaskInterface: ImageDownloadUtil.AsyncTaskInterface?, bitmap: Bitmap?) {
                progressBarLayout?.visibility = View.GONE
                // A failed load shows the error icon and leaves the image view's visibility as it
                // was.
                if (bitmap == null) {
                    errorIconView?.visibility = View.VISIBLE
                    return
                }
                imageView.visibility = View.VISIBLE
                // In the summary the video layout is shown. Elsewhere it keeps its current
                // visibility, or is hidden if it has none.
                videoFieldLayout?.visibility = if (isSummary) View.VISIBLE else videoFieldLayout?.visibility ?: View.GONE
                (imageView as? ImageView)?.setImageBitmap(bitmap)
            }
        })
    }

    /** The thumbnail of a record's AR model, loaded in the background. */
    fun loadARModelThumbnailImage(context: Context, report: ZCReport, recordId: String, field: ZCColumn, arModel: ARModel, imageView: ImageView, progressBarContainer: View?, errorIconView: View?, runSerially: Boolean) {
        val urlPair = ZOHOCreatorReportUtil.getARModelThumbnailDownloadUrl(report, recordId, field, arModel)
        // The error and progress views are hidden before Glide starts, and this function does not
        // show them again.
        errorIconView?.visibility = View.GONE
        progressBarContainer?.visibility = View.GONE
        Glide.with(context).load(ZCBaseUtilKt.getGlideUrl(urlPair)).into(imageView)
    }

    /** Opens the full-screen preview of a record's media value. */
    fun callSummaryPreviewActivity(activity: AppCompatActivity, fragment: Fragment?, isOfflineEntriesFlow: Boolean, holder: ImageDownloadUtil.FileDownloadDataHolderForReport, urlString: String?, imgPosition: DataPositionInfo?, isSingleFieldPreview: Boolean) {
        // The preview opens from the fragment when one is given, or else from the activity. The
        // record id and field name are taken from the holder.
        val intent = Intent(activity, com.zoho.creator.ui.report.base.filepreview.image.SummaryImagePreviewActivity::class.java)
        intent.putExtra("OFFLINE_ENTRIES", isOfflineEntriesFlow)
        intent.putExtra("IMAGE_URL", urlString)
        intent.putExtra("RECORD_ID", holder.recordId)
        intent.putExtra("FIELD_NAME", holder.recordValue.field.fieldName)
        intent.putExtra("SINGLE_FIELD_PREVIEW", isSingleFieldPreview)
        if (fragment != null) fragment.startActivity(intent) else activity.startActivity(intent)
    }

    /** Asks before a subform file is downloaded, then downloads it. */
    fun showConfirmationAndDownloadFile(context: Context, layoutBuilderHelper: Any, url: String, headers: Map<String, String>?, fileName: String) {
        AlertDialog.Builder(context)
            .setMessage(fileName)
            .setPositiveButton(R.string.ui_label_download) { _, _ ->
                val activity = context as? Activity ?: return@setPositiveButton
                // The URL and headers go into a URLPair whose other two parts are null.
                ZCBaseUtilKt.downloadCreatorFile(activity, com.zoho.creator.framework.utils.URLPair(url, null, null, headers), true)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    // ---- print ------------------------------------------------------------------------------

    /** Prints the view the callback builds, through the system print dialog. */
    fun setSettingsToZCAndroidViewPrintDocumentAdapter(activity: ZCBaseActivity, mediaSize: PrintAttributes.MediaSize?, fileName: String?, isPageNumberShown: Boolean, callback: PrintAdapterCallback) {
        val printManager = activity.getSystemService(Context.PRINT_SERVICE) as PrintManager
        val adapter = AndroidViewPrintAdapter(activity, callback, fileName)
        // The page-number flag is set on the adapter before printing starts.
        adapter.isPageNumberShown = isPageNumberShown
        val attributes = PrintAttributes.Builder()
        // Without a media size, the print dialog starts from its default paper size.
        if (mediaSize != null) {
            attributes.setMediaSize(mediaSize)
        }
        // The print job is named after the file name, or after the app name when no file name is
        // given.
        printManager.print(fileName ?: activity.getString(R.string.app_name), adapter, attributes.build())
    }
}
