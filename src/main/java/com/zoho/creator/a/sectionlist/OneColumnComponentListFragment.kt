/*
 * Shows an app's sections as a one-column list in a RecyclerView with pull-to-refresh, using the
 * activity-scoped ApplicationDashboardViewModel for app data, search text and deferred calls. The
 * host passes a model helper to setSectionList. That method wraps it in a searchable helper, whose
 * filtered LiveData feeds setSectionListInternal, which either shows the empty message or creates
 * or refreshes the adapter. Search runs in the activity toolbar: configureSearchLayout sends text
 * changes to the current searchable helper. Each open, close or list change sets isMenuShouldShown
 * and calls invalidateOptionsMenu, so the search menu item hides while the search bar is open. A
 * component load held in the view model, and errors parked by handleError before the views
 * existed, are replayed at the end of onViewCreated.
 */
package com.zoho.creator.a.sectionlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.iterator
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zoho.creator.a.CreatorDashboardFragment
import com.zoho.creator.a.CustomToolbarUtil
import com.zoho.creator.a.R
import com.zoho.creator.a.sectionlist.appmenu.sections.SectionListItemAnimator
import com.zoho.creator.a.sectionlist.appmenu.sections.helpers.ClientReference
import com.zoho.creator.a.sectionlist.appmenu.sections.impl.SectionListAdapterClientHelper
import com.zoho.creator.a.sectionlist.builder.AppDashboardModelHelper
import com.zoho.creator.a.sectionlist.layouts.onecolumnlayout.OneColumnLayoutUtil
import com.zoho.creator.a.sectionlist.search.SearchableAppDashboardModelHelperImpl
import com.zoho.creator.a.utils.AppDashboardNavigationUtil
import com.zoho.creator.a.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.EnvironmentConfigureLayout
import com.zoho.creator.ui.base.ZCAppViewModelStoreOwners
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.ZCFragmentExtended
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.common.observeUntilComplete
import com.zoho.creator.ui.base.interfaces.SearchUICallback
import com.zoho.creator.ui.base.interfaces.SearchUIClientHelper
import com.zoho.creator.ui.base.viewmodel.ZCAppViewModel

class OneColumnComponentListFragmentKt : ZCFragmentExtended() {

    private lateinit var mActivity: ZCBaseActivity
    private lateinit var viewModel: ApplicationDashboardViewModel
    private lateinit var customRecyclerView: CustomRecyclerView
    private lateinit var noFormsOrReportsAvailableTextView: ZCCustomTextView
    private lateinit var messageLayout: ViewStub
    /**
     * Stays -1 until onViewCreated copies the app's layout type. setSectionListInternal compares
     * it with the current type to detect a layout change and discard the old adapter.
     */
    private var loadedSectionListLayoutType = -1
    /**
     * Stays null when the activity toolbar is not a CustomSupportToolbar, so every search method
     * checks it before use.
     */
    private var searchUIClientHelper: SearchUIClientHelper? = null
    /**
     * Replaced on each non-null setSectionList call, and the toolbar text callback searches
     * through whichever instance is current.
     */
    private var searchableAppDashboardModelHelperImpl: SearchableAppDashboardModelHelperImpl? = null
    /**
     * Assigned only in onViewCreated when zcApp is non-null, so it must not be touched before the
     * view exists.
     */
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Starts false. onPrepareOptionsMenu reads it after every invalidateOptionsMenu call to show
     * or hide the search item.
     */
    private var isMenuShouldShown = false

    /**
     * The layout comes from onCreateView, and reloadComponent below does nothing.
     */
    override fun getFragmentView(): View? = null


    override fun reloadComponent() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity as ZCBaseActivity
        // Obtained from the activity's store, so search text and pending calls outlive this
        // fragment's view and are shared with the activity.
        viewModel = ViewModelProvider(mActivity as ViewModelStoreOwner)[ApplicationDashboardActivityKt.viewModelClass]
        // Required so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.one_column_component_frag_layout_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When zcApp is null nothing is bound and the lateinit views stay unset. handleError
        // detects this and parks its error instead.
        if (viewModel.zcApp != null) {
            loadedSectionListLayoutType = viewModel.zcApp!!.sectionListLayoutType
            // Resizes the window for the soft keyboard, so the list stays usable while search text
            // is typed.
            mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            swipeRefreshLayout = view.findViewById(R.id.swiperefreshlayout)
            noFormsOrReportsAvailableTextView = view.findViewById(R.id.noFormsOrReportsAvailableTextView)
            customRecyclerView = view.findViewById(R.id.sectionsCustomRecyclerView)
            messageLayout = view.findViewById(R.id.message_layout_container)
            val zcAppViewModelStoreOwners = ZCAppViewModelStoreOwners.of(mActivity, viewModel.zcApp!!)
            val appViewModel = zcAppViewModelStoreOwners[ZCAppViewModel::class.java]
            val environmentConfigureLayout = view.findViewById<EnvironmentConfigureLayout>(R.id.environment_configure_layout)
            // The environment layout observes the app-scoped ZCAppViewModel only for the lifetime
            // of this view.
            environmentConfigureLayout.setViewModel(viewLifecycleOwner, appViewModel)
            swipeRefreshLayout.isEnabled = true
            swipeRefreshLayout.setColorSchemeColors(ZCBaseUtil.getThemeColor(viewModel.zcApp!!.themeColor, activity))
            // Kept in a local so the scroll listener below can ask for the first fully visible
            // position.
            val linearLayoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            customRecyclerView.layoutManager = linearLayoutManager
            // updateLayout looks the parent up through this.view, which is already set once
            // onCreateView has returned.
            updateLayout()
            customRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Pull-to-refresh is enabled only while item 0 is fully visible. For example,
                    // if position 3 is first, it is disabled, and scrolling back to the top
                    // re-enables it. The flag is left alone during a refresh.
                    if (!swipeRefreshLayout.isRefreshing) {
                        swipeRefreshLayout.isEnabled = linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0
                    }
                }
            })
            swipeRefreshLayout.setOnRefreshListener {
                swipeRefreshLayout.isRefreshing = true
                // Loading UI is off because the swipe spinner already shows progress. Retry calls
                // this method again with the same properties.
                performActionsForPullToRefreshAction(asyncProperties(viewModel) {
                    showLoading = false
                    retryFun = { performActionsForPullToRefreshAction(this) }
                })
            }

            configureSearchLayout()

            if (viewModel.pendingLoadComponentCall != null) {
                // The deferred component opens as an initial load and is cleared, so it runs only
                // once per stored call.
                loadComponent(viewModel.pendingLoadComponentCall!!, true)
                viewModel.pendingLoadComponentCall = null
            }
            if (viewModel.pendingErrorCall != null) {
                handleError(viewModel.pendingErrorCall!!)
                viewModel.pendingErrorCall = null
            }
        }
    }

    private fun performActionsForPullToRefreshAction(asyncProperties: AsyncProperties){
        // Registered before the fetch so that its result is caught. Any status other than LOADING,
        // success or failure, stops the spinner.
        viewModel.initialLoadLiveData.observeUntilComplete(this) {
            if (it.status != ResourceStatus.LOADING) {
                swipeRefreshLayout.isRefreshing = false
            }
        }
        // Reloads the section list into the shared initialLoadLiveData for the space currently
        // selected in the view model.
        viewModel.fetchSectionListWithAppInfo(false, asyncProperties, viewModel.initialLoadLiveData, viewModel.currentSpaceId)
    }

    @Suppress("DEPRECATION")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.sectionlist_menu, menu)
        val density = resources.displayMetrics.density
        val searchMenuItem: MenuItem = menu.findItem(R.id.sectionlist_search)
        val searchView = CreatorDashboardFragment.getTextViewForFontIconInMenu(mActivity as AppCompatActivity, mActivity.resources.getString(R.string.icon_search))
        // The icon is 38dp wide in pixels. For example, at density 2.0 the width is (38 *
        // 2.0).toInt() = 76px.
        searchView.layoutParams = ActionBar.LayoutParams((38 * density).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
        searchMenuItem.actionView = searchView
        // A custom action view takes its own clicks, so this routes them to the same handler
        // onOptionsItemSelected uses.
        searchView.setOnClickListener { onClickForSearchMenuItem() }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Iterates with the core-ktx Menu iterator, and only the search item's visibility is
        // changed.
        for (menuItem in menu){
            if (menuItem.itemId == R.id.sectionlist_search){
                menuItem.isVisible = isMenuShouldShown
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.sectionlist_search){
            onClickForSearchMenuItem()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun configureSearchLayout(){
        val activityToolbar = mActivity.activityToolbar
        val supportToolbar = activityToolbar
        // Without a CustomSupportToolbar no search UI is built and the search item stays hidden.
        if (supportToolbar == null || supportToolbar !is CustomSupportToolbar) {
            isMenuShouldShown = false
            mActivity.invalidateOptionsMenu()
            return
        }
        searchUIClientHelper = CustomToolbarUtil.configureAndGetSearchLayoutInToolbar(mActivity as AppCompatActivity, this, supportToolbar, object : SearchUICallback {
            override fun onEditorActionPerformed() {}
            override fun onTextChanged(searchString: String) {
                // Search only when the text actually changed, or on the first non-empty input
                if ((viewModel.searchString != null && viewModel.searchString != searchString) || (viewModel.searchString == null && searchString.isNotEmpty())) {
                    // Stored before searching so that a rebuilt view can reopen search with this
                    // same text.
                    viewModel.searchString = searchString
                    searchableAppDashboardModelHelperImpl?.performSearch(searchString)
                }
            }
            override fun onBackIconPressed() {
                // Closing the bar from its back icon brings the search menu item back.
                isMenuShouldShown = true
                mActivity.invalidateOptionsMenu()
            }
        }, mActivity.getString(R.string.ui_label_search))
        // Restores an open search after the view is recreated. The menu item is hidden only if
        // showSearchUI reports that the bar opened.
        if (viewModel.searchString != null && viewModel.searchString!!.isNotEmpty() && searchUIClientHelper != null) {
            if (searchUIClientHelper!!.showSearchUI(this, viewModel.searchString!!, false)) {
                isMenuShouldShown = false
                mActivity.invalidateOptionsMenu()
            }
        }
    }

    private fun updateLayout(){
        // Looked up through view, so this does nothing if the fragment has no view.
        val componentsParentLayout = view?.findViewById<LinearLayout>(R.id.componentsParentLayout)
        // Layout type 6 is the one-column card layout
        if (loadedSectionListLayoutType == 6) {
            componentsParentLayout?.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.sectionlist_one_column_card_layout_bg))
        }else{
            componentsParentLayout?.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.sectionlist_one_column_normal_layout_bg))
        }
    }

    /**
     * A null helper goes straight to the empty state. Otherwise the new searchable helper is
     * seeded with the saved search text, and each filtered result re-renders the list.
     */
    fun setSectionList(appDashboardModelHelper: AppDashboardModelHelper<*>?) {
        if (appDashboardModelHelper != null) {
            searchableAppDashboardModelHelperImpl = SearchableAppDashboardModelHelperImpl(viewLifecycleOwner.lifecycleScope, appDashboardModelHelper)
            searchableAppDashboardModelHelperImpl!!.searchStr = viewModel.searchString
            searchableAppDashboardModelHelperImpl!!.filteredSectionListLiveData.observe(viewLifecycleOwner) { setSectionListInternal(searchableAppDashboardModelHelperImpl) }
            // Called directly as well, so the list renders from this helper without waiting for a
            // filtered result.
            setSectionListInternal(searchableAppDashboardModelHelperImpl)
        } else {
            setSectionListInternal(null)
        }
    }

    private fun setSectionListInternal(searchableAppDashboardModelHelperImpl: SearchableAppDashboardModelHelperImpl?) {
        // Any list result, empty or not, ends a pull-to-refresh in progress.
        swipeRefreshLayout.isRefreshing = false
        // The layout type changed since the last render, so the background is updated. The adapter
        // is cleared so the branch below builds one for the new type.
        if (loadedSectionListLayoutType != viewModel.zcApp!!.sectionListLayoutType){
            loadedSectionListLayoutType = viewModel.zcApp!!.sectionListLayoutType
            updateLayout()
            customRecyclerView.adapter = null
        }
        // An empty list or empty filter result hides the search item only when the search bar is
        // closed, so an open search can still be edited.
        if (searchableAppDashboardModelHelperImpl == null || searchableAppDashboardModelHelperImpl.isEmptySectionList()) {
            customRecyclerView.visibility = View.GONE
            noFormsOrReportsAvailableTextView.text = mActivity.resources.getString(R.string.sectionlist_nocomponents)
            noFormsOrReportsAvailableTextView.visibility = View.VISIBLE
            setVisibilityForSearchLayout(true)
        } else {
            setVisibilityForSearchLayout(false)
            customRecyclerView.visibility = View.VISIBLE
            noFormsOrReportsAvailableTextView.visibility = View.GONE
            val adapter = customRecyclerView.adapter
            if (adapter == null) {
                val recyclerViewAdapter = getAdapterForRecyclerView(searchableAppDashboardModelHelperImpl, viewModel.zcApp!!.sectionListLayoutType)
                customRecyclerView.itemAnimator = SectionListItemAnimator(customRecyclerView)
                customRecyclerView.adapter = recyclerViewAdapter
            } else {
                // Reuses the existing adapter. The last argument is true while non-empty search
                // text is active.
                OneColumnLayoutUtil.setDataToAdapter(searchableAppDashboardModelHelperImpl, adapter, !viewModel.searchString.isNullOrEmpty())
            }
        }
    }

    /**
     * Item taps open the component as a non-initial load. While an item is being swiped,
     * pull-to-refresh is disabled so the two gestures do not compete.
     */
    private fun getAdapterForRecyclerView(appDashboardModelHelper: AppDashboardModelHelper<*>, layoutType: Int): RecyclerView.Adapter<*> {
        val favouritesSectionModelHelper = appDashboardModelHelper.favouriteSection
        val oneColumnRecyclerViewClientHelper =
            object : SectionListAdapterClientHelper(mActivity, viewModel, this@OneColumnComponentListFragmentKt, customRecyclerView, favouritesSectionModelHelper) {
                override fun handleItemClick(clientRef: ClientReference, navigableComponent: NavigableComponent): Boolean {
                    loadComponent(navigableComponent, false)
                    return true
                }
                override fun onSwipeStateChanged(isSwipingStarted: Boolean) {
                    swipeRefreshLayout.isEnabled = !isSwipingStarted
                }
            }
        return OneColumnLayoutUtil.getAdapterForModel(mActivity, appDashboardModelHelper, layoutType, oneColumnRecyclerViewClientHelper)
    }

    /**
     * Only runs when the search bar is closed. An empty list hides the item. A non-empty list
     * either reopens the bar with saved text or shows the item.
     */
    private fun setVisibilityForSearchLayout(isRecordEmpty: Boolean){
        if (isRecordEmpty){
            if (searchUIClientHelper != null && !searchUIClientHelper!!.isSearchUIShowing()){
                isMenuShouldShown = false
                mActivity.invalidateOptionsMenu()
            }
        }else{
            if (searchUIClientHelper != null && !searchUIClientHelper!!.isSearchUIShowing()) {
                // For example, saved text "ab" reopens the bar with "ab", while null or empty text
                // just shows the search item.
                if (viewModel.searchString != null && viewModel.searchString!!.isNotEmpty()) {
                    isMenuShouldShown = false
                    showSearchUI()
                } else {
                    isMenuShouldShown = true
                }
                mActivity.invalidateOptionsMenu()
            }
        }
    }

    private fun onClickForSearchMenuItem() {
        // Opens the bar with empty text. The menu item is hidden only when showSearchUI returns
        // true.
        if (searchUIClientHelper?.showSearchUI(this, "") == true) {
            isMenuShouldShown = false
            mActivity.invalidateOptionsMenu()
        }
    }

    /**
     * Returns true only when a visible bar was actually closed, which back handling uses to
     * consume the press.
     */
    private fun hideSearchUIIfShowing(): Boolean {
        if (searchUIClientHelper?.hideSearchUI(this) == true) {
            isMenuShouldShown = true
            mActivity.invalidateOptionsMenu()
            return true
        }
        return false
    }

    private fun showSearchUI(){
        if (searchUIClientHelper?.showSearchUI(this, viewModel.searchString ?: "", false) == true) {
            isMenuShouldShown = false
            mActivity.invalidateOptionsMenu()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The bar is closed before its UI is removed from the toolbar, so the activity toolbar
        // does not keep this fragment's search UI.
        hideSearchUIIfShowing()
        searchUIClientHelper?.removeSearchUI(this)
    }

    override fun interceptBackPressed(onBackPressedInterceptCallback: ZCFragment.OnBackPressedInterceptCallback?): Boolean {
        // A back press first closes an open search bar. Only otherwise does it reach the default
        // handling.
        if (hideSearchUIIfShowing()){
            return true
        }
        return super.interceptBackPressed(onBackPressedInterceptCallback)
    }

    fun handleError(errorData: ErrorData) {
        // Before the views are bound, the error is parked in the view model and replayed by
        // onViewCreated.
        if (!::noFormsOrReportsAvailableTextView.isInitialized){
            viewModel.pendingErrorCall = errorData
            return
        }
        // A GenericError shows its message without hiding the list. A ZCExceptionError hides the
        // list, the text and the message layout, and shows a reload page instead.
        if (errorData is GenericError) {
            noFormsOrReportsAvailableTextView.text = errorData.message
            noFormsOrReportsAvailableTextView.visibility = View.VISIBLE
        }else if (errorData is ZCExceptionError) {
            customRecyclerView.visibility = View.GONE
            noFormsOrReportsAvailableTextView.visibility = View.GONE
            messageLayout.visibility = View.GONE
            // Exception type 5 is shown in the message display layout, others in the network error layout
            if (errorData.exception.type == 5) {
                ZCBaseUtil.showReloadPageForKotlinCoroutine(mActivity, this, mActivity.findViewById(R.id.relativelayoutformessagedisplay), errorData.exception, errorData.asyncProperties)
            } else {
                ZCBaseUtil.showReloadPageForKotlinCoroutine(mActivity, this, mActivity.findViewById(R.id.networkerrorlayout), errorData.exception, errorData.asyncProperties)
            }
        }
        // swipeRefreshLayout is bound in the same block as the text view checked above, so it is
        // initialised here.
        swipeRefreshLayout.isRefreshing = false
    }

    fun loadComponent(component: NavigableComponent, isInitialLoad: Boolean) {
        // Starts the component screen, then tells the view model the component was opened, passing
        // false whatever isInitialLoad was.
        AppDashboardNavigationUtil.startComponentIntent(mActivity, this, component, viewModel.zohoUser, isInitialLoad)
        viewModel.onOpeningComponent(component, false)
    }

    /**
     * Returns null before the view is created or after it is destroyed.
     */
    fun getEnvironmentConfigureLayout(): EnvironmentConfigureLayout? = view?.findViewById(R.id.environment_configure_layout)
}
