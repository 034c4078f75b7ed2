package com.zoho.creator.ui.report.listreport;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView;
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerViewHeaderFooterHelper;
import com.zoho.creator.customviews.customrecyclerview.itemdecorator.SectionBasedAdapterItemDividerDecoration;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.FontScaleChangeHelper;
import com.zoho.creator.ui.base.OfflineServiceClientCallback;
import com.zoho.creator.ui.base.ZCBaseDelegate;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper;
import com.zoho.creator.ui.base.interfaces.ZCFragmentContainer;
import com.zoho.creator.ui.report.base.CustomDrawerLayout;
import com.zoho.creator.ui.report.base.CustomHorizontalScrollView;
import com.zoho.creator.ui.report.base.RecordsCountViewModel;
import com.zoho.creator.ui.report.base.ReportBaseFragment;
import com.zoho.creator.ui.report.base.actions.ReportActionClientInterceptor;
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper;
import com.zoho.creator.ui.report.base.actions.ReportActionHandler;
import com.zoho.creator.ui.report.base.quickview.ReportFooterMenuLayoutBuilder;
import com.zoho.creator.ui.report.listreport.interfaces.ListReportFragmentContainerUIBuilderHelper;
import com.zoho.creator.ui.report.listreport.viewmodels.TableViewListReportViewModel;

open class TableViewFragment : 
    ReportBaseFragment<TableReportCustomProperties>(), 
    ReportActionClientUIHelper, 
    OfflineServiceClientCallback, 
    ReportActionClientInterceptor, 
    FontScaleChangeHelper {

    private var progressBar: RelativeLayout? = null
    private var swiperefreshview: SwipeRefreshLayout? = null
    private var recyclerView: CustomRecyclerView? = null
    private var selectAllCheckBox: CheckBox? = null
    private var bulkSelectionRecordsCountView: ZCCustomTextView? = null
    private var fieldNameHeaderContainer: LinearLayout? = null
    private var horizontalScrollView: CustomHorizontalScrollView? = null
    private var horizontalScrollContainer: ViewGroup? = null
    private var fragmentView: CustomDrawerLayout? = null
    private var cacheRefreshView: View? = null
    protected var headerFooterImpl: CustomRecyclerViewHeaderFooterHelper? = null
    private var itemDividerDecorator: SectionBasedAdapterItemDividerDecoration? = null
    private var noRecordsLayout: LinearLayout? = null
    private var noRecordsTextView: ZCCustomTextView? = null
    private var ziaSearchButton: TextView? = null
    private var footerMenuLayout: LinearLayout? = null
    private var shadowView: View? = null
    private var fragmentContext: Context? = null
    private var actionHandler: ReportActionHandler? = null
    private var bottomSheetLayoutHandler: TableViewListReportBottomSheetLayoutHandler? = null
    private var tableHeaderParentLayout: FrameLayout? = null
    private val fragmentHelper: ListReportFragmentHelperImpl = ListReportFragmentHelperImpl()
    private var fragmentContainerUIBuilderImpl: ListReportFragmentContainerUIBuilderHelper<TableReportCustomProperties>? = null
    private var reportFooterMenuLayoutBuilder: ReportFooterMenuLayoutBuilder? = null

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    protected lateinit var viewModel: TableViewListReportViewModel

    override var fragmentContainer: ZCFragmentContainer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The container view model is expected to be a TableViewListReportViewModel; any other
        // type throws ClassCastException in onCreate.
        viewModel = containerViewModel as TableViewListReportViewModel
        // Kept as a field so later code can reach the context without calling requireContext,
        // which throws once the fragment is detached.
        fragmentContext = requireContext()
        
        // Registered on every onCreate, before the early return, so this fragment receives offline
        // service callbacks even when the rest of setup is skipped.
        ZCBaseDelegate.getHelper(ApplicationUIHelper::class.java)
            .registerOfflineServiceCallback(this)
            
        viewModel.zcApp = zcApplication
        viewModel.zcComponent = zcComponent
        
        // After callback registration and app/component assignment, so the view model holds them
        // even when setup stops early; skips the records-count view model and the open-URL
        // interceptor while static app objects are cleared.
        if (ZOHOCreator.isAppStaticObjectsCleared()) {
            return
        }
        
        // The records-count view model is only fetched when both app and component are present;
        // otherwise viewModel.recordsCountViewModel is left unassigned here.
        if (viewModel.zcApp != null && viewModel.zcComponent != null) {
            // Scoped to the host activity's ViewModelStore, so the same RecordsCountViewModel
            // instance is shared with other fragments of that activity and outlives this fragment.
            viewModel.recordsCountViewModel = ViewModelProvider(mActivity as ViewModelStoreOwner).get(RecordsCountViewModel::class.java)
        }
        
        initializeOpenUrlInterceptor(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_listreport_table_layout, container, false)
    }

    companion object {
        /**
         * Ids distinguishing the kind of report load (update, load more, pull to refresh, cache
         * loading); each value must stay unique among them.
         */
        private const val ACTION_ID__REPORT_ACTION_CACHE_LOADING = 1003
        private const val ACTION_ID__REPORT_ACTION_LOAD_MORE = 1001
        private const val ACTION_ID__REPORT_ACTION_PULL_TO_REFRESH = 1002
        private const val ACTION_ID__REPORT_ACTION_UPDATE = 1000
        const val LOG_TAG = "Table Report Fragment"
    }
}
