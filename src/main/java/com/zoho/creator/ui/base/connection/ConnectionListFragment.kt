/*
 * Shows an application's connections in a pull-to-refresh list and reports, when the user leaves,
 * whether they need reloading. On view creation it reads the application, an optional ready list
 * and an optional link name or error info from the arguments or saved state. It then builds a
 * ConnectionDelegate, registers observers, and either runs on-demand scope enhancement first or
 * goes straight to loading. Loading posts a ready list, fetches one connection by link name, or
 * fetches all references, and the listOfConnections observer turns the result into the adapter.
 * Results from authorization and from the detail screen arrive through the view model's connection
 * LiveData, which swaps the matching item into that list.
 */
package com.zoho.creator.ui.base.connection

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zoho.creator.customviews.customrecyclerview.AutoSpanGridLayoutManager
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.utils.ConnectionsErrorInfo
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.ondemandscopeenhancement.OnDemandScopeEnhancementCallBack
import com.zoho.creator.ui.base.ondemandscopeenhancement.OnDemandScopeEnhancementUtil
import com.zoho.creator.ui.base.ondemandscopeenhancement.OnDemandScopeFeatureType

/**
 * Acts as the adapter's item listener, and as provider and callback of the ConnectionDelegate it
 * creates, so item clicks, authorize clicks and post-authorization work all come back here.
 */
class ConnectionListFragment : ZCFragment(), ConnectionListItemInteractionListener,
    ConnectionDelegateProvider, ConnectionDelegateCallback {
    /**
     * Set only in onActivityResult, to true when an upgrade left no other deprecated connection;
     * it is read on back press together with isConnectionUpgraded.
     */
    private var reloadSectionList = false
    /**
     * Created in onViewCreated and handed to the adapter through getConnectionInterceptor, so it
     * must exist before buildConnectionsList first runs.
     */
    private lateinit var connectionDelegate: ConnectionDelegate

    companion object {
        const val TAG = "ConnectionListFragment"

        /**
         * A link name takes precedence over error info: if both are given only the link name is
         * stored. Either one turns on the info card, but the flag is written to the new instance's
         * field, not to the bundle, so afterwards it survives only through onSaveInstanceState.
         */
        fun getInstance(
            zcApplication: ZCApplication,
            connections: ArrayList<ZCConnection>?,
            connectionsErrorInfo: ConnectionsErrorInfo? = null,
            connectionLinkName: String? = null,
            isDashBoardTheme: Boolean = false
        ): ConnectionListFragment {
            return ConnectionListFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("ZC_APPLICATION", zcApplication)
                    connections?.let { putParcelableArrayList("ZC_CONNECTIONS", it) }
                    when {
                        (connectionLinkName != null) -> {
                                putString("CONNECTION_LINK_NAME", connectionLinkName)
                                // Bundle has no such property, so this assigns the showInfoCard
                                // field of the fragment from the outer apply.
                                showInfoCard = true
                        }
                        (connectionsErrorInfo != null) -> {
                            putParcelable("CONNECTION_ERROR_INFO", connectionsErrorInfo)
                            showInfoCard = true
                        }
                    }
                    putBoolean("IS_DASHBOARD_THEME", isDashBoardTheme)
                }
            }
        }
    }

    private var connections: ArrayList<ZCConnection>? = null
    private var connectionLinkName: String? = null
    private lateinit var zcApplication: ZCApplication
    /**
     * Taken from the detail screen's CONNECTION_UPGRADED extra; it decides whether
     * onActivityResult checks for deprecated connections and whether RELOAD_SECTION_LIST can be
     * sent.
     */
    private var isConnectionUpgraded: Boolean = false // false, as there is no change
    private lateinit var connectionsListViewViewModel: ConnectionsListViewViewModel
    private var connectionsErrorInfo: ConnectionsErrorInfo? = null
    private var showInfoCard = false
    private lateinit var mActivity: AppCompatActivity
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var connectionsRecyclerView: RecyclerView
    private var isDashBoardTheme = false
    /**
     * Becomes true on every successful connection update delivered through the connection
     * LiveData.
     */
    private var isStateChanged = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity must be an AppCompatActivity, or this cast throws.
        mActivity = activity as AppCompatActivity
        connectionsListViewViewModel = ViewModelProvider(this)[ConnectionsListViewViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_connection_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When launch is redirected to the splash screen, setup stops here and the lateinit views,
        // application and delegate stay unassigned.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity)) {
            return
        }
        // Restored state wins over the arguments. The application, the list and the card flag
        // are restored; link name, error info and theme flag are read again from the arguments.
        if (savedInstanceState != null) {
            // A saved state without ZC_APPLICATION throws here.
            zcApplication = savedInstanceState.getParcelable("ZC_APPLICATION")!!
            connections = savedInstanceState.getParcelableArrayList("ZC_CONNECTIONS")
            this.showInfoCard = savedInstanceState.getBoolean("SHOW_INFO_CARD", false)
            connectionsErrorInfo = arguments?.getParcelable("CONNECTION_ERROR_INFO")
            connectionLinkName = arguments?.getString("CONNECTION_LINK_NAME")
            isDashBoardTheme = arguments?.getBoolean("IS_DASHBOARD_THEME", false) ?: false
        } else {
            arguments!!.run {
                zcApplication = getParcelable("ZC_APPLICATION")!!
                connections = getParcelableArrayList("ZC_CONNECTIONS")
                connectionsErrorInfo = getParcelable("CONNECTION_ERROR_INFO")
                // Error info carries its own list, which replaces whatever ZC_CONNECTIONS held.
                connectionsErrorInfo?.let {
                    connections = it.connectionList
                }
                connectionLinkName = getString("CONNECTION_LINK_NAME")
                isDashBoardTheme = getBoolean("IS_DASHBOARD_THEME", false)
            }
        }
        swipeRefreshLayout = view.findViewById(R.id.swiperefreshview)
        connectionsRecyclerView = view.findViewById(R.id.connections_recycler_view)
        ZCBaseUtilKt.initViewModel(mActivity, this, connectionsListViewViewModel, view)
        connectionDelegate =
            ConnectionDelegate(this, zcApplication, true, ConnectionsListViewViewModel::class.java)
        // The observers use swipeRefreshLayout and connectionsRecyclerView, which are assigned
        // above, so this call must follow those lookups.
        registerObservers()
        swipeRefreshLayout.setOnRefreshListener { pullToRefreshAction() }
        // The view model outlives configuration changes, so the application is set only the first
        // time and a recreated fragment keeps the existing model state.
        if (!connectionsListViewViewModel.isInitialized) {
            connectionsListViewViewModel.setApplication(zcApplication)
        }
        // When enhancement is needed, loading waits for it: success loads the connections and
        // failure shows the re-authenticate screen instead.
        if(ZCBaseDelegate.getHelper(UIProjectHelper::class.java).isOnDemandScopeEnhancementRequired(context, OnDemandScopeFeatureType.CONNECTIONS)) {
            enhanceOnDemandScope(true)
        }
        else {
            fetchOrLoadConnections()
        }
        addCallBack()
    }

    /**
     * The first attempt passes true; the retry from the re-authenticate button passes false.
     */
    private fun enhanceOnDemandScope(showInfo: Boolean) {
        OnDemandScopeEnhancementUtil.performOnDemandScopeEnhancement(
            requireContext(), object : OnDemandScopeEnhancementCallBack {
                override fun onSuccessScopeEnhancement() {
                    // Hides the error screen a previous failed attempt may have left visible
                    // before loading.
                    view?.findViewById<RelativeLayout>(R.id.networkerrorlayout)?.visibility = View.GONE
                    fetchOrLoadConnections()
                }

                override fun onFailureScopeEnhancement(showError: Boolean, errorMessage: String) {
                    showErrorScreen(errorMessage)
                }
            }, showInfo
        )
    }


    /**
     * Reuses the network error layout as a scope error screen: the report button becomes a themed
     * re-authenticate button that retries enhancement, and the reload icon is hidden so that
     * button is the only retry.
     */
    private fun showErrorScreen(errMsg: String) {
        val drawable: GradientDrawable?
        val networkErrorLayout =
            requireView().findViewById<RelativeLayout>(R.id.networkerrorlayout)
        networkErrorLayout.visibility = View.VISIBLE
        val imgVwReloadForNetwork =
            networkErrorLayout.findViewById<View>(R.id.imageViewReloadForNetwork) as ZCCustomTextView
        val networkErrorMessage =
            networkErrorLayout.findViewById<View>(R.id.networkerrormessage) as TextView
        val reportIssueButton =
            networkErrorLayout.findViewById<View>(R.id.btnReportThisIssue) as Button
        networkErrorMessage.text = errMsg
        reportIssueButton.visibility = View.VISIBLE
        reportIssueButton.text = getString(R.string.re_authenticate)
        reportIssueButton.setTextColor(ZCBaseUtil.getThemeColor(context))
        val idefaultReportIssueLayer =
            ContextCompat.getDrawable(requireContext(), R.drawable.btn_round_crnr_reporterror)
                    as LayerDrawable?
        if (null != idefaultReportIssueLayer) {
            // Only the corner_drawable layer gets the 2-pixel themed stroke, and that single
            // layer, not the whole LayerDrawable, becomes the background.
            drawable = idefaultReportIssueLayer.findDrawableByLayerId(R.id.corner_drawable) as GradientDrawable
            drawable.setStroke(2, ZCBaseUtil.getThemeColor(context))
            reportIssueButton.background = drawable as Drawable
        }
        reportIssueButton.setOnClickListener { enhanceOnDemandScope(false) }
        imgVwReloadForNetwork.visibility = View.GONE
    }

    /**
     * A ready list wins, then a link name, then a full fetch; for example a fragment opened with
     * only a link name loads just that one connection.
     */
    private fun fetchOrLoadConnections() {
        when {
            connections != null -> {
                // postValue delivers the list later on the main thread, where the
                // listOfConnections observer builds the adapter.
                connectionsListViewViewModel.listOfConnections.postValue(connections)
            }
            // this will be executed whenever application refers connections using connection link name
            (connectionLinkName != null) -> connectionLinkName?.let {
                connectionsListViewViewModel.fetchAConnection(
                    zcApplication,
                    it,
                    asyncProperties(connectionsListViewViewModel) {
                        setLoaderType(998)
                        setShowAlertDialogForErrorOccurredCase(true)
                    })
            }
            else -> fetchConnections()
        }
    }

    /**
     * Back is taken over for the view's lifetime and always finishes the host with RESULT_OK.
     * RELOAD_COMPONENT is true only when every listed connection is connected and enabled;
     * RELOAD_SECTION_LIST is added only after an upgrade that left no deprecated connection.
     */
    private fun addCallBack() {
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val allConnectedAndEnabled = checkAllConnectionsConnectedAndEnabled()
                val dataIntent = Intent().apply {
                    putExtra("RELOAD_COMPONENT", allConnectedAndEnabled)
                    if (isConnectionUpgraded && reloadSectionList) {
                        putExtra("RELOAD_SECTION_LIST", true)
                    }
                }
                requireActivity().apply {
                    setResult(Activity.RESULT_OK, dataIntent)
                    finish()
                }
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )
    }

    override fun getFragmentView(): View {
        return requireView()
    }

    override fun reloadComponent() {}

    private fun registerObservers() {
        // Only SUCCESS resources change the list; other statuses are ignored here.
        connectionsListViewViewModel.connection
            .observe(viewLifecycleOwner) { connectionResource ->
                if (connectionResource.status == ResourceStatus.SUCCESS) {
                    isStateChanged = true
                    updateAuthorizationSuccessToUI(connectionResource.data!!)
                }
            }
        connectionsListViewViewModel.listOfConnections.observe(viewLifecycleOwner) {
            // The spinner stops on every new value, but a null or empty list leaves the existing
            // adapter and items untouched.
            swipeRefreshLayout.isRefreshing = false
            if (!it.isNullOrEmpty()) {
                buildConnectionsList()
            }
        }
        connectionsListViewViewModel.isRefreshingEnabled.observe(viewLifecycleOwner) {
            swipeRefreshLayout.isEnabled = it
        }
    }

    /**
     * The layout manager and adapter are created only once; later calls just push the view model's
     * current list into the adapter.
     */
    private fun buildConnectionsList() {
        if(connectionsRecyclerView.layoutManager == null) {
            // On tablets the grid starts at 2 spans with columns between 320 and 400 dp, and items
            // of view type 1 take the whole row; with 3 columns such an item spans 3 and every
            // other item spans 1. Phones get a single column.
            val mLayoutManager: RecyclerView.LayoutManager = if (ZOHOCreator.isTablet(mActivity)) {
                val gridLayoutManager = AutoSpanGridLayoutManager(mActivity, 2)
                gridLayoutManager.maxSize = ZCBaseUtil.dp2px(400, mActivity)
                gridLayoutManager.minSize = ZCBaseUtil.dp2px(320, mActivity)
                gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return when (connectionsRecyclerView.adapter?.getItemViewType(position)) {
                            1 -> gridLayoutManager.currentSpanCount
                            else -> 1
                        }
                    }
                }
                gridLayoutManager
            } else {
                AutoSpanGridLayoutManager(mActivity, 1)
            }
            connectionsRecyclerView.layoutManager = mLayoutManager
        }
        if(connectionsRecyclerView.adapter == null) {
            connectionsRecyclerView.adapter =
                ConnectionListAdapter(mActivity, zcApplication, showInfoCard, this, getConnectionInterceptor())
        }
        (connectionsRecyclerView.adapter as ConnectionListAdapter).setConnections(
            connectionsListViewViewModel.listOfConnections.value)
    }

    /**
     * A pull-to-refresh fetch hides the full loader because the swipe spinner already shows
     * progress; the retry repeats the fetch with the same error info.
     */
    private fun fetchConnections(pullToRefresh: Boolean = false) {
        val asyncProperties = asyncProperties(connectionsListViewViewModel) {
            setLoaderType(998)
            setProgressbarId(R.id.relativelayout_progressbar)
            setNetworkErrorId(R.id.networkerrorlayout)
            setShowLoading(pullToRefresh.not())
            setRetryFun {
                connectionsListViewViewModel.fetchConnectionReferencesForApp(this, connectionsErrorInfo)
            }
        }
        connectionsListViewViewModel.fetchConnectionReferencesForApp(asyncProperties, connectionsErrorInfo)
    }

    /**
     * The detail screen is started with request code 42, and its result is handled in
     * onActivityResult.
     */
    override fun onConnectionItemClicked(connection: ZCConnection) {
        val intent = Intent(mActivity, ConnectionDetailViewActivity::class.java)
        intent.run {
            putExtra("ZC_CONNECTIONS", connection)
            putExtra("ZC_APPLICATION", zcApplication)
            putExtra("IS_DASHBOARD_THEME", isDashBoardTheme)
            // Inside run, this is the intent, so the session ID is added to the same intent that
            // is started.
            ConnectionUtil.addOrCreateAppSessionID(mActivity, this, zcApplication)
        }
        startActivityForResult(intent, 42)
    }

    /**
     * Looks up the existing authorizations for the tapped connection, with a blocking loader and
     * an alert dialog if it fails.
     */
    override fun onAuthorizeConnectionClicked(connection: ZCConnection) {
        val asyncProperties = asyncProperties(connectionsListViewViewModel) {
            setLoaderType(999)
            setShowAlertDialogForErrorOccurredCase(true)
        }
        connectionsListViewViewModel.fetchExistingAuthorizationsForConnection(
            connection, asyncProperties, true)
    }

    /**
     * Each item with the same link name is replaced, and the value is reassigned so the observer
     * rebuilds the list; for example [a, b, c] with an updated b becomes [a, b', c]. With no match
     * nothing is notified, and with no list a one-item list is posted.
     */
    private fun updateAuthorizationSuccessToUI(connection: ZCConnection) {
        connectionsListViewViewModel.listOfConnections.value?.apply {
            for ((index, i) in this.withIndex()) {
                if (i.connectionLinkName == connection.connectionLinkName) {
                    this[index] = connection
                    connectionsListViewViewModel.listOfConnections.value = this
                }
            }
        } ?: connectionsListViewViewModel.listOfConnections.postValue(arrayListOf(connection))
    }

    private fun pullToRefreshAction() {
        // Without a network the spinner is cleared at once and no fetch starts.
        val doesNetworkConnected = ZCBaseUtil.isNetworkAvailable(requireContext())
        if (doesNetworkConnected) {
            swipeRefreshLayout.isRefreshing = true
            fetchConnections(true)
        } else {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("ZC_APPLICATION", zcApplication)
        // The view model's list is saved rather than the connections field, so items updated after
        // authorization or detail changes survive recreation.
        outState.putParcelableArrayList(
            "ZC_CONNECTIONS", connectionsListViewViewModel.listOfConnections.value
        )
        outState.putBoolean("SHOW_INFO_CARD", showInfoCard)
        super.onSaveInstanceState(outState)
    }

    /**
     * Any OK result that carries data is handled, whatever the request code. It must contain
     * ZC_CONNECTIONS, or the !! below throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            data != null && resultCode == AppCompatActivity.RESULT_OK -> {
                isConnectionUpgraded = data.getBooleanExtra("CONNECTION_UPGRADED", false)
                val connection = data.getParcelableExtra<ZCConnection>("ZC_CONNECTIONS")!!
                // Posting a success resource sends the returned connection through the same
                // observer as an authorization, which swaps it into the list.
                connectionsListViewViewModel.connection.postValue(
                    Resource.success(
                        connection,
                        asyncProperties(connectionsListViewViewModel) {
                            setLoaderType(999)
                            setShowAlertDialogForErrorOccurredCase(true)
                        }
                    )
                )
                // For example, after upgrading A while B is still deprecated, reloadSectionList
                // stays false and the app stays marked deprecated. If A was the only one, the flag
                // is cleared and a host that is a ConnectionHelper applies the changes.
                if (isConnectionUpgraded) {
                    val anyDeprecatedConnectionAvailable =
                        checkAnyDeprecatedConnectionAvailable(connection)
                    reloadSectionList = anyDeprecatedConnectionAvailable.not()
                    if (anyDeprecatedConnectionAvailable.not()) {
                        zcApplication.isConnectionDeprecated = false
                        ((mActivity as? ConnectionHelper)?.executeConnectionChanges())
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A null list gives false; an empty list gives true, since all holds for no items.
     */
    private fun checkAllConnectionsConnectedAndEnabled(): Boolean {
        var result: Boolean = false
        connectionsListViewViewModel.listOfConnections.value?.apply {
            result = this.all { connection ->
                connection.isConnected && connection.isEnabled
            }
        }
        return result
    }

    /**
     * The just-returned connection is skipped by link name, so its own stale deprecated flag in
     * the list is not counted.
     */
    private fun checkAnyDeprecatedConnectionAvailable(zcConnection: ZCConnection): Boolean {
        var result: Boolean = false
        connectionsListViewViewModel.listOfConnections.value?.apply {
            result = this.any { connection ->
                zcConnection.connectionLinkName != connection.connectionLinkName
                        && connection.isDeprecated
            }
        }
        return result
    }

    override fun getConnectionInterceptor(): ConnectionDelegate {
        return connectionDelegate
    }

    /**
     * After the delegate reports a successful authorization, that one connection is fetched again
     * by link name, with a blocking loader and an alert dialog if it fails.
     */
    override fun doActionsAfterSuccessFullAuthorization(zcConnection: ZCConnection) {
        val asyncProperties = asyncProperties(connectionsListViewViewModel) {
            setLoaderType(999)
            setShowAlertDialogForErrorOccurredCase(true)
        }
        connectionsListViewViewModel.fetchAConnection(
            zcApplication, zcConnection.connectionLinkName, asyncProperties)
    }
}
