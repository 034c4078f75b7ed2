/*
 * Shows, as a paged list, the related records of one detail-view datablock for a parent record,
 * with an optional toolbar button for adding a record. onCreate sets up the theme, toolbar,
 * recycler view, divider and a ViewSwitcher footer, then starts resolving the report object.
 * onReportObjectAvailableFromIntent looks up the related report, the datablock and the parent
 * record from intent extras, builds the adapter and refreshes the menu. Scrolling to the end calls
 * onLoadMore, which guards with the recycler's isLoadMoreHandled flag, loads the next page
 * asynchronously and rebinds the adapter. relatedReport, mHolder and mAdapter stay null until the
 * report object arrives, and the menu and load-more paths read them.
 */
package com.zoho.creator.ui.report.base.detailview.relatedrecords

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.framework.businessusecase.ZCReportBusinessUtil
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.type.ZCRelatedReport
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.util.CustomToolBarUtil
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.base.viewmodel.OpenUrlDefaultViewModel
import com.zoho.creator.ui.report.base.CustomRecyclerView
import com.zoho.creator.ui.report.base.PinnedHeaderRecyclerView
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.RecyclerViewItemDecoration
import com.zoho.creator.ui.report.base.ZCViewUtil
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.android.ReportSubScreenContainerActivity
import com.zoho.creator.ui.report.base.detailview.LayoutBuilderHelper
import com.zoho.creator.ui.report.base.utils.DetailViewUtil
import com.zoho.creator.ui.report.base.zcmodelsession.model.ReportUIModelHolder

import kotlinx.coroutines.launch

class RelatedRecordsListActivity: ReportSubScreenContainerActivity(),CustomRecyclerView.OnLoadMoreListener,ReportActionClientUIHelper {

	private var mToolbar:Toolbar?=null
	/**
	 * Set only once the report object has been resolved; onCreateOptionsMenu returns false while
	 * it is null, so no menu is shown before then.
	 */
	var mHolder: RelatedBlockInstanceHolder?=null
	var relatedReport:ZCRelatedReport?=null
	var baseReport:ZCReport?=null
	private var baseRecordId:String?=null
	lateinit var mRecyclerView: PinnedHeaderRecyclerView
	private var mAdapter: RelatedRecordsRecyclerAdapter?=null
	/**
	 * Footer switcher: child 0 is shown while a page is loading and child 1 when there is no
	 * network; the retry layout inside it calls onLoadMore again.
	 */
	private var loadMoreView:ViewSwitcher?=null
	
	companion object {
		const val INTENT_KEY__DATABLOCK_IDENTIFIER = "DATABLOCK_IDENTIFIER"
		const val INTENT_KEY__BASE_RECORD_ID = "BASE_RECORD_ID"
	}
	private lateinit var viewModel:OpenUrlDefaultViewModel
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		viewModel = ViewModelProviders.of(this).get(OpenUrlDefaultViewModel::class.java)
		// When this returns true, setup stops here, so no layout, toolbar or recycler view is
		// created for this instance.
		if(ZCBaseUtil.startAppFromSplashIfAppKilled(this)) {
			return
		}
		// Falls back to theme color 1 when there is no application or no theme color.
		ZCBaseUtil.setTheme(getZCApplication()?.themeColor?:1,this)



		setContentView(

				EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, R.layout.activity_related_records_list)

		)
		ZCBaseUtilKt.initViewModel(this, null, viewModel, window.decorView)
		mToolbar = findViewById(R.id.toolBar)
		mRecyclerView = findViewById(R.id.related_records_recyclerView)

		setSupportActionBar(mToolbar)

		ZCBaseUtil.setTitleBarFromTheme(this,mToolbar,1,"")
		setListenerForToolbarButtons(mToolbar)
		ZCBaseUtilKt.initViewModel(this, null, viewModel, window.decorView)


		mRecyclerView.layoutManager = LinearLayoutManager(this)
		// The divider from getDividerDrawable is inset 8dp on the left and the right.
		val itemDecoration = RecyclerViewItemDecoration(this, RecyclerView.VERTICAL, getDividerDrawable())
		itemDecoration.setDrawableLeftRightMargin(ZCBaseUtil.dp2px(8,this),ZCBaseUtil.dp2px(8,this))
		mRecyclerView.addItemDecoration(itemDecoration)

		mRecyclerView.setLoadMoreListener(this)
		loadMoreView = LayoutInflater.from(this).inflate(R.layout.footer_loadmore_viewswitcher,mRecyclerView, false) as ViewSwitcher
		loadMoreView!!.setBackgroundColor(ContextCompat.getColor(this,R.color.detail_view_related_records_load_more_bg_color))
		// Retry only reloads when the network is back; otherwise a toast is shown and the footer
		// stays on the retry view.
		loadMoreView!!.findViewById<View>(R.id.retryLayout).setOnClickListener {
			if(ZCBaseUtil.isNetworkAvailable(this@RelatedRecordsListActivity)){
				onLoadMore(mRecyclerView)
			}else{
				ZCToast.makeText(this@RelatedRecordsListActivity,resources.getString(R.string.commonerror_nonetwork),Toast.LENGTH_SHORT).show(true)
			}
		}
		
		// No adapter is set here; the list is filled in onReportObjectAvailableFromIntent.
		initiateRequireReportObject()
	}
	

	override fun onReportObjectAvailableFromIntent(uiModelHolder: ReportUIModelHolder?) {
		val baseReport = uiModelHolder?.report
		// A missing report closes the screen before any list state is set.
		if(baseReport == null) {
			finish()
			return
		}
		val linkViewJson = intent.getStringExtra("LINKED_VIEW_JSON")
		// The related report is found inside the base report from the LINKED_VIEW_JSON extra, and
		// its parentRecordId names the parent record; if either is missing, the screen closes.
		val relatedReport = ZCReportBusinessUtil.getRelatedReportFromBaseReport(baseReport, linkViewJson) as ZCRelatedReport?
		val baseRecordId = relatedReport?.parentRecordId
		if(relatedReport==null || baseRecordId == null) {
			finish()
			return
		}
		val baseDatablock = relatedReport.parentDataBlockObject!!
		val datablockBaseIdentifier = intent.getStringExtra(INTENT_KEY__DATABLOCK_IDENTIFIER)
		// Picks the first datablock whose baseIdentifier equals the DATABLOCK_IDENTIFIER extra.
		val detailViewDatablock = relatedReport.detailViewDatablocksList.firstOrNull {
			it.baseIdentifier == datablockBaseIdentifier
		}
		if(detailViewDatablock == null) {
			// An unmatched identifier is logged as a non-fatal analytics exception before closing.
			ZOHOCreator.addJAnalyticsNonFatalException("Datablock identifier not found", null)
			finish()
			return
		}

		CustomToolBarUtil.changeTitleInToolbar(mToolbar!!,detailViewDatablock.title)
		// These fields are assigned before the parent record is checked, so they stay set even
		// when finish() follows.
		this.relatedReport = relatedReport
		this.baseReport = baseReport
		this.baseRecordId = baseRecordId
		val baseRecord = relatedReport.baseReport!!.getRecord(baseRecordId)
		if(baseRecord == null) {
			finish()
			return
		}
		// The holder keeps the parent record and the datablock that the add action and onLoadMore
		// read later.
		val relatedBlockInstanceHolder = RelatedBlockInstanceHolder(relatedReport,baseReport,baseRecord,relatedReport.parentDataBlockObject,detailViewDatablock)
		mHolder = relatedBlockInstanceHolder
		val handler = ReportActionHandler(this,null,null,relatedReport,this,null)
		val layoutBuilderHelper = LayoutBuilderHelper(this,null)
		val layoutBuilder = DetailViewUtil.getLayoutBuilder(this,baseReport,null,handler,layoutBuilderHelper,baseDatablock,relatedReport,detailViewDatablock)
		mAdapter = RelatedRecordsRecyclerAdapter(this,relatedReport,detailViewDatablock,layoutBuilder,relatedReport.records)
		// The footer is chosen before the adapter is attached, so a first page that is already the
		// last one shows no footer.
		setLoadMoreViewToAdapter()
		mRecyclerView.adapter = mAdapter

		// Rebuilds the menu now that mHolder is set, so the add item can appear.
		invalidateOptionsMenu()
	}

	private fun getDividerDrawable():Drawable{
		val divider = ShapeDrawable(RectShape())
		divider.paint.color = ContextCompat.getColor(this,R.color.detail_view_related_records_list_divider_color)
		// An intrinsic height of 1 makes each divider one pixel tall.
		divider.intrinsicHeight = 1
		return divider
	}


	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		if(mHolder == null) {
			return false
		}
		// The add action is looked up under key 8; the item is added only if that action's first
		// entry has type ADD.
		val addAction = mHolder!!.datablock.datablockActionsMap[8] as ZCRecordAction?
		if(addAction != null) {
			if(addAction.actions.size > 0 && (addAction.actions[0] as ZCAction).type == ZCActionType.ADD) {
				menu.clear()
				// Item id 54 is the id matched in onOptionsItemSelected; the icon is a white font
				// glyph of size 17.
				val addMenuItem = menu.add(Menu.NONE,54,Menu.NONE, resources.getString(R.string.ui_label_addrecord)).setIcon(FontIconDrawable(this, resources.getString(R.string.icon_add),17, Color.WHITE))
				MenuItemCompat.setShowAsAction(addMenuItem,MenuItem.SHOW_AS_ACTION_ALWAYS)
			}
		}
		return true
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when(item.itemId){
			54 -> {
				// mHolder is non-null here because item 54 is only added after the holder is set.
				ZCViewUtil.addRecordToRelatedBlockView(this, baseReport, mHolder!!.record, mHolder!!.datablock, null)
				return true
			}
		}
		return super.onOptionsItemSelected(item)
	}

	private fun setListenerForToolbarButtons(mToolbar: Toolbar?) {
		if(mToolbar!=null){
			/*
			* Back layout options
			* */
			val backLayout = mToolbar.findViewById<RelativeLayout>(R.id.backCancelActionLayout)
			// The back slot shows the close glyph, and tapping it behaves like a back press.
			val backIconTextView = backLayout.findViewById<TextView>(R.id.backCancelActionIcon)
			backIconTextView.text =  resources.getString(R.string.icon_close)
			backLayout.setOnClickListener {
				onBackPressed()
			}
		}
	}

	override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {
		// The toolbar is redrawn on every mode switch, with the same false flags whatever the
		// parameters are.
		ZCBaseUtil.changeToolbarDrawable(this, mToolbar, false, false)
	}

	override fun onLoadMore(recyclerView: CustomRecyclerView) {
		// Returns early if a load is already running, if the last page has been reached, or if
		// there is no network.
		if(mRecyclerView.isLoadMoreHandled) {
			return
		}
		if(relatedReport!!.isLastReached) {
			return
		}
		if(!ZCBaseUtil.isNetworkAvailable(this)) {
			// No network: the footer switches to retry without setting the flag, so a later scroll
			// or tap can try again.
			loadMoreView!!.displayedChild = 1
			return
		}
		loadMoreView!!.displayedChild = 0
		// Set before launching, so repeated scroll callbacks cannot start a second request for the
		// same page.
		mRecyclerView.isLoadMoreHandled = true

		lifecycleScope.launch {
			val params = asyncProperties(viewModel) {
				//We already show the progress continuously at the bottom with the view switcher progress
				showLoading = false
				networkErrorId = R.id.networkerrorlayout
			}

			executeAsync(this@RelatedRecordsListActivity,params){

				try {
				// Re-checked inside the async block; the early return still runs the finally
				// block, which clears the flag.
				if(relatedReport == null || relatedReport!!.isLastReached) {
					return@executeAsync
				}
				relatedReport!!.loadMoreRelatedViewRecords(baseReport!!,mHolder!!.datablock,mHolder!!.record.recordId, ZCBaseUtil.isNetworkAvailable(this@RelatedRecordsListActivity))
				} finally {
				// Reset whenever the block ends, so a later scroll or retry can start another
				// page load.
				mRecyclerView.isLoadMoreHandled = false
				}
			}
			// If the screen is closing, the adapter is not touched after the load.
			if(isFinishing) {
				return@launch
			}
			ZOHOCreator.addJAnalyticsEvent(14001)
			// The adapter gets the report's whole records list, and the footer is reconsidered
			// before the refresh.
			mAdapter!!.setRecords(relatedReport!!.records)
			setLoadMoreViewToAdapter()
			mAdapter!!.notifyDataSetChanged()

		}

	}

	private fun setLoadMoreViewToAdapter() {
		// For example, once a load sets isLastReached, the footer is dropped and onLoadMore stops
		// at its guard.
		if(relatedReport!!.isLastReached) {
			mAdapter!!.setLoadMoreView(null)
		} else {
			mAdapter!!.setLoadMoreView(loadMoreView)
		}

	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Any child screen that returns RESULT_OK, whatever the request code, passes its data up
		// and closes this screen.
		if(resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK,data)
			finish()
		}
	}

	override fun showOptionForBulkSelection(action: ZCAction) {
		// Bulk selection and printing throw here, so action paths that reach them fail on this
		// screen.
		throw UnsupportedOperationException("Bulk action not support")
	}

	override fun getViewToBeFrontForPrint(): View {
		throw UnsupportedOperationException("Print action not support")
	}

	// Report level actions are not handled in this screen
	override fun executeReportActionAsync(action: ZCAction) {
	}

	/**
	 * The overload with records is also a no-op, so report-level actions do nothing here.
	 */
	override fun executeReportActionAsync(action: ZCAction, records: List<ZCRecord>) {
	}
	
}
