/*
 * Prints a single record of a report, or exports it as a PDF, on behalf of a hosting activity and
 * optional report fragment. The public doPrintorPdfActionForRecord stores the callbacks, the file
 * name and the record link taken from the component's query string in fields. It then reuses the
 * fragment's report when it describes the same component, or else loads the report through
 * loadZCViewForPrint. Either way control reaches the private overload. That overload takes one of
 * three paths: a PDF download after a storage permission check, a fetched PDF shown on the print
 * screen for custom summaries and print templates, or an audit-logged print of the matching record
 * through a print document adapter.
 */
package com.zoho.creator.ui.report.base

import android.print.PrintAttributes
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zoho.creator.framework.interfaces.TaskStatusCallback
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreatorReportUtil
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.CoroutineTaskInvoker
import com.zoho.creator.ui.base.ZCAsyncTaskInterface
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.interfaces.AppPermissionRequestCallback
import com.zoho.creator.ui.base.interfaces.ReportModuleUIHelper
import com.zoho.creator.ui.base.print.PrintAdapterCallback
import com.zoho.creator.ui.base.print.PrintViewReadyCallback
import com.zoho.creator.ui.base.zcmodelsession.android.viewmodels.ZCComponentContainerViewModel
import com.zoho.creator.ui.report.base.utils.PrintUtil
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportUIModelHolder
import com.zoho.creator.zml.android.util.PrintCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The constructor throws unless the activity is a ZCBaseActivity, and it keeps the fragment only
 * when it is a ZCFragment.
 */
open class ViewActionsHelper(activity: AppCompatActivity, zcFragment: Fragment?) :
	CoroutineTaskInvoker, ZCAsyncTaskInterface {

	/**
	 * Work launched here by loadZCViewForPrint resumes on the main thread, so the print flow that
	 * follows a load can touch views.
	 */
	private val mainThreadCoroutineScope = CoroutineScope(Dispatchers.Main)

	private var zcFragment: ZCFragment? = null

	/**
	 * Taken from the fragment's view at construction, and null when no ZCFragment was given.
	 */
	private var contentView: View? = null

	internal var zcComponent: ZCComponent? = null
	internal var activity: ZCBaseActivity

	/**
	 * The record link moved out of the component's query string; a null value becomes "-1" through
	 * getRecIdFromString.
	 */
	internal var recLinkID: String? = null

	/**
	 * The report last printed or loaded; both the private overload and loadZCViewForPrint
	 * overwrite it.
	 */
	internal var zcReport: ZCReport? = null

	/**
	 * This view is looked up in the activity and cast to RelativeLayout to show and hide the
	 * loader while a PDF is fetched.
	 */
	var progressBarId = R.id.relativelayout_progressbar
	var reloadPageId = R.id.networkerrorlayout

	// Methods from ZCAsyncTaskInterface interface
	override fun getFragment(): Fragment? {
		return zcFragment
	}

	override fun getContentView(): View {
		// This throws when no ZCFragment was passed, because contentView is then never set.
		return contentView!!
	}

	override fun getFragmentView(): View? {
		return contentView
	}

	/**
	 * The activity property has no initializer, so this block must assign it or throw.
	 */
	init {
		if (activity is ZCBaseActivity) {
			this.activity = activity
		} else {
			throw IllegalArgumentException("ZCBaseActivity needed for ViewActionsHelper.. ")
		}

		if (zcFragment is ZCFragment) {
			contentView = zcFragment.getFragmentView()
			this.zcFragment = zcFragment
		}
	}

	public fun doPrintorPdfActionForRecord(
		zcComponent: ZCComponent,
		fileName: String?,
		isPDFUrl: Boolean,
		generalCallback: ReportModuleUIHelper.PrintOrPDFCallback?,
		printCallback: PrintCallback?
	) {
		this.generalCallback = generalCallback
		this.printCallback = printCallback
		isFromPrintOrPdf = true
		var zcReport: ZCReport? = null
		this.zcComponent = zcComponent
		// The record link is kept apart and the component's query string is cleared;
		// loadZCViewForPrint later passes the link to getReport as its own argument.
		recLinkID = zcComponent.queryString
		zcComponent.queryString = null
		pdfFileName = fileName
		this.isPDFUrl = isPDFUrl
		// Only a ReportBaseFragment can supply an already loaded report, which avoids a network
		// load.
		if (this.zcFragment is ReportBaseFragment<*>) {
			val containerViewModel = (zcFragment as ReportBaseFragment<*>).containerViewModel
			val componentUIModelHolder = (containerViewModel as ZCComponentContainerViewModel).getComponentUIModelHolder()
			if (componentUIModelHolder != null) {
				zcReport = (componentUIModelHolder as ReportUIModelHolder).report
			}
		}

		if (zcReport != null && isComponentsEqual(zcComponent, zcReport)) {
			// Passing false makes the overload gather records from the fragment's report with
			// getAllRecords.
			doPrintorPdfActionForRecord(zcReport, zcComponent, fileName, false)
		} else {
			val properties = AsyncProperties(this)
			properties.setShowAlertDialogForErrorOccurredCase(true)
			properties.setProgressbarId(progressBarId)
			properties.setNetworkErrorId(reloadPageId)
			properties.setLoaderType(getLoaderTypeForPrint())
			loadZCViewForPrint(properties)
		}
	}

	/**
	 * Relies on the fields set by the public entry point (callbacks, pdfFileName, isPDFUrl,
	 * recLinkID). zcReportBase must be non-null.
	 */
	private fun doPrintorPdfActionForRecord(
		zcReportBase: ZCReport?,
		zcComponent: ZCComponent?,
		fileName: String?,
		isZCViewForOneRecord: Boolean
	) {
		zcReport = zcReportBase
		// A PDF URL only applies to custom record summaries and print templates; every other case
		// falls through to printing.
		if (isPDFUrl && (zcReportBase!!.isCustomRecordSummary() || zcReportBase.isPrintTemplate())) {
			val recId = getRecIdFromString(recLinkID)
			val downloadURL = ZOHOCreatorReportUtil.getRecordPDFDownloadURL(
				zcReportBase.getZCApp(),
				zcReportBase.getComponentLinkName(),
				zcReportBase.isPrintTemplate(),
				recId,
				ZCActionType.EXPORT
			)
			val currentFileName = pdfFileName
			// A missing or empty name falls back to the component name, so a component named
			// Orders yields Orders.pdf.
			if (currentFileName == null || currentFileName.isEmpty()) {
				pdfFileName = zcReportBase.componentName + ".pdf"
			}

			// check for localStorage permission
			val localPermissionCallback = object : AppPermissionRequestCallback {
				override fun onPermissionGranted() {
					zcFragment?.reloadComponent()
					printCallback?.onPrintFinish()
					ZCViewUtil.downloadRecords(
						activity,
						null,
						downloadURL,
						pdfFileName,
						null
					)
					generalCallback?.onActionCompleted(true)
				}

				override fun onPermissionRequestDenied() {
					generalCallback?.onActionCompleted(false)
				}
			}

			// When this returns true the granted branch runs at once below; otherwise the callback
			// object is left to the permission request.
			val checkPrimaryLocalStoragePermission = AppPermissionsUtil.checkAppPermission(
				activity,
				zcFragment,
				103,
				211,
				true,
				false,
				null,
				localPermissionCallback
			)

			if (checkPrimaryLocalStoragePermission) {
				localPermissionCallback.onPermissionGranted()
			}
		} else {
			if (zcFragment != null) {
				// Marks the fragment so that it finishes once printing is done.
				zcFragment?.finishAfterPrint = true
			}

			// Check for audit log is going to success or not and call print accordingly
			if (zcReportBase!!.isCustomRecordSummary() || zcReportBase.isPrintTemplate()) {
				val recId = getRecIdFromString(recLinkID)
				ZCBaseUtil.setLoaderType(998)
				// The general callback reports success when printing starts, not when it finishes.
				val wrappedPrintCallback = getWrappedPrintCallbackWithGeneralCallback(printCallback, generalCallback)
				ZCViewUtil.fetchPdfFileAndShowPrintScreen(
					activity, zcReportBase, recId,
					{ showLoader ->
						if (showLoader) {
							ZCBaseUtil.showProgressBar(
								activity,
								activity.findViewById<View>(progressBarId) as RelativeLayout
							)
						} else {
							ZCBaseUtil.dismissProgressBar(
								activity.findViewById<View>(
									progressBarId
								) as RelativeLayout
							)
						}
					}, wrappedPrintCallback
				)
			} else {
				// A report loaded for this record already holds the records, with nulls dropped; a
				// fragment's report must give a non-null list from getAllRecords.
				val zcRecords: List<ZCRecord> = if (isZCViewForOneRecord) {
					zcReportBase.getAllRecords().filterNotNull()
				} else {
					getAllRecords(zcReportBase)!!
				}

				val recId = getRecIdFromString(recLinkID)
				var selectedRecord: ZCRecord

				// A record is looked for only when a record link exists, and the search stops at
				// the first record whose id matches.
				if (!"-1".equals(recId)) {
					selectedRecordToPrint = null
					for (i in zcRecords.indices) {
						selectedRecord = zcRecords[i]
						if (selectedRecord.recordId == recId) {
							selectedRecordToPrint = selectedRecord
							break
						}
					}
					if (selectedRecordToPrint == null) {
						// A record missing from the fragment's report triggers one reload by
						// record id, which comes back with isZCViewForOneRecord true. A record
						// still missing after that reload ends the flow, so reloads cannot repeat.
						if (!isZCViewForOneRecord) {
							// Records not available in ZCView. Reload ZCView with record Id and print again
							val properties = AsyncProperties(this)
							properties.setShowAlertDialogForErrorOccurredCase(true)
							properties.setProgressbarId(progressBarId)
							properties.setNetworkErrorId(reloadPageId)
							loadZCViewForPrint(properties)
						}

						return
					} else {
						val selectedZCRecords: MutableList<ZCRecord> = ArrayList()
						selectedZCRecords.add(selectedRecordToPrint!!)
						// The audit log is written for the count of records being printed, and
						// printing starts only if it succeeds; on failure the caller gets false.
						ZCViewUtil.performAuditLog(
							activity,
							zcReportBase,
							selectedZCRecords.size,
							object : TaskStatusCallback {
								override fun onSuccess() {
									val wrappedPrintCallback =
										getWrappedPrintCallbackWithGeneralCallback(printCallback, generalCallback)
									performPrint(
										zcReportBase,
										fileName,
										selectedZCRecords,
										wrappedPrintCallback
									)
								}

								override fun onFailure() {
									generalCallback?.onActionCompleted(false)
								}
							})
					}
				}
			}
		}
	}

	private fun performPrint(
		zcReport: ZCReport, pdfFileName: String?, selectedZCRecords: List<ZCRecord>, callback: PrintCallback?
	) {
		// Prints on A4 paper, using the caller's file name as the document name.
		ZCReportUIUtil.setSettingsToZCAndroidViewPrintDocumentAdapter(
			activity,
			PrintAttributes.MediaSize.ISO_A4,
			pdfFileName,
			false,
			object : PrintAdapterCallback {
				override fun onPrintStart() {
					if (callback != null) {
						callback.onPrintStart()
					}
				}

				// The print view is built from the selected records only, not from the whole
				// report.
				override fun getPrintView(printViewReadyCallback: PrintViewReadyCallback) {
					PrintUtil.getPrintView(
						activity,
						null,
						zcReport,
						selectedZCRecords,
						printViewReadyCallback
					)
				}

				override fun onPrintFinish() {
					// Records whether the finished print came from a list report before telling
					// the caller.
					ZCViewUtil.isPrintFromViewFragment = zcReport.isListReportComponent()
					if (callback != null) {
						callback.onPrintFinish()
					}
				}
			}
		)
	}

	/**
	 * Maps a null link to "-1", the marker the print branch uses to skip the record search.
	 */
	private fun getRecIdFromString(recLinkID: String?): String {
		// Get the recId from queryString
		var recId = recLinkID
		if (recId == null) recId = "-1"
		return recId
	}

	fun loadZCViewForPrint(asyncProperties: AsyncProperties) {
		mainThreadCoroutineScope.launch {
			// executeAsync handles the loader and error views set in asyncProperties while the
			// report is fetched for the stored component and record link.
			executeAsync(activity, asyncProperties) {
				zcReport = ZOHOCreatorReportUtil.getReport(zcComponent!!, true, recLinkID, true)
			}

			// A report that forbids printing closes the activity; a null report ends the flow
			// without any callback.
			if (zcReport?.isPrintAllowed == false) {
				activity.finish()
				return@launch
			}
			if (zcReport != null) {
				doPrintorPdfActionForRecord(
					zcReport,
					zcComponent,
					pdfFileName,
					true
				)
			}
		}

	}

	/**
	 * This returns null for a null or UNKNOWN report type, or for a kanban report with no columns.
	 * Kanban columns are joined in order and null record lists are skipped, so columns with 2,
	 * null and 3 records give 5 records. Other report types defer to ZCViewUtil.getRecords.
	 */
	private fun getAllRecords(zcReport: ZCReport?): List<ZCRecord>? {
		var zcRecords: MutableList<ZCRecord>? = null
		if (zcReport?.type != null && zcReport?.type != ZCComponentType.UNKNOWN) {
			if (zcReport is ZCKanbanReport) {
				zcRecords = if (zcReport.kanbanColumns != null) {
					ArrayList()
				} else {
					return null
				}

				for (kanbanColumn in zcReport.kanbanColumns) {
					if (kanbanColumn.records != null) {
						zcRecords.addAll(kanbanColumn.records)
					}
				}
			} else {
				zcRecords = ZCViewUtil.getRecords(zcReport)
			}
		}

		return zcRecords
	}

	/**
	 * When true and the report is a custom summary or print template, the record is downloaded as
	 * a PDF instead of printed.
	 */
	private var isPDFUrl = false

	private var pdfFileName: String? = null

	private var printCallback: PrintCallback? = null
	private var generalCallback: ReportModuleUIHelper.PrintOrPDFCallback? = null

	private var isFromPrintOrPdf = false

	private var printContent: String? = null

	private var selectedRecordToPrint: ZCRecord? = null

	/**
	 * @hide
	 */
	open fun getLoaderTypeForPrint(): Int {
		return 999
	}

	companion object {
		private const val LOAD_CUSTOM_PRINT_TEMPLATE = 1000
		private const val LOAD_ZCVIEW_FOR_PRINT = 1001

		/**
		 * Components match when both are non-null, the first has a non-null type equal to the
		 * second's, and the app owner, app link name and component link name are all equal. For
		 * example, the same report in two apps with different link names does not match.
		 */
		fun isComponentsEqual(
			zcComponent1: ZCComponent?,
			zcComponent2: ZCComponent?
		): Boolean {
			var isEqual = false
			if (zcComponent1 != null && zcComponent2 != null && zcComponent1.getType() != null && zcComponent1.getType()
					.equals(zcComponent2.getType())
			) {
				isEqual = zcComponent1.getAppOwner() == zcComponent2.getAppOwner() &&
						zcComponent1.getAppLinkName() == zcComponent2.getAppLinkName() &&
						zcComponent1.getComponentLinkName() == zcComponent2.getComponentLinkName()
			}
			return isEqual
		}

		/**
		 * Forwards both print events to printCallback and also reports success to the general
		 * callback when printing starts.
		 */
		fun getWrappedPrintCallbackWithGeneralCallback(
			printCallback: PrintCallback?,
			generalCallback: ReportModuleUIHelper.PrintOrPDFCallback?
		): PrintCallback {
			// The general callback is completed as soon as printing starts
			return object : PrintCallback {
				override fun onPrintFinish() {
					printCallback?.onPrintFinish()
				}

				override fun onPrintStart() {
					printCallback?.onPrintStart()
					generalCallback?.onActionCompleted(true)
				}
			}
		}
	}
}
