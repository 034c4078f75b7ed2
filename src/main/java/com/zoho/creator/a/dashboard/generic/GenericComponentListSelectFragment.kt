/*
 * Shows an app's components as a searchable, sectioned list. Data comes from a view model and is
 * drawn by a section list adapter. After the view is created, the toolbar (search and spaces) is
 * set up, observers are registered and the first fetch starts. A successful load goes through
 * setModelHelper, and later updates go straight to setDataToAdapter, which builds the adapter once
 * and then refreshes it in place. The isMenuShouldShown flag hides every menu item while the
 * search UI is open and shows them again when it closes, each change followed by
 * invalidateOptionsMenu.
 */
package com.zoho.creator.a.dashboard.generic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.iterator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.CreatorDashboardFragment
import com.zoho.creator.a.CustomToolbarUtil
import com.zoho.creator.a.R
import com.zoho.creator.a.interfaces.SearchSupportedContainer
import com.zoho.creator.a.sectionlist.appmenu.sections.SectionListAdapterUtil
import com.zoho.creator.a.sectionlist.appmenu.sections.builder.model.AdapterConfig
import com.zoho.creator.a.sectionlist.builder.AppDashboardModelHelper
import com.zoho.creator.a.sectionlist.builder.state.SectionListAppMenuModelHelperState
import com.zoho.creator.a.sectionlist.search.SearchableAppDashboardModelHelperImpl
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.interfaces.SearchUICallback
import com.zoho.creator.ui.base.interfaces.SearchUIClientHelper
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCAppBasedUIContainerFragment

/**
 * Subclasses must supply the view model through provideContainerViewModel and the adapter settings
 * through getAdapterConfig. They may also turn off search or turn on favourites.
 */
abstract class GenericComponentListSelectFragment() : ZCAppBasedUIContainerFragment() {

    /**
     * Set in onCreate by casting the host activity, so the host must be a ZCBaseActivity or the
     * cast throws.
     */
    lateinit var mActivity: ZCBaseActivity

    private lateinit var recyclerView: CustomRecyclerView

    /**
     * Null until the first successful load has gone through setDataToAdapter.
     */
    protected val adapter: RecyclerView.Adapter<*>?
        get() = recyclerView.adapter
    private lateinit var noComponentsTextView : ZCCustomTextView
    private lateinit var viewModel: GenericComponentListSelectViewModel

    /**
     * Read by onPrepareOptionsMenu. It is false only while the search UI is open.
     */
    private var isMenuShouldShown = true
    /**
     * Assigned in configureToolbarForSearch. Every use goes through a safe call, so search actions
     * do nothing while it is null.
     */
    private var searchUIClientHelper: SearchUIClientHelper? = null

    /**
     * Kept for getFragmentView and for the default screen handling in the load observer, which
     * asserts it is non-null.
     */
    private var  fragmentViewRef: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity as ZCBaseActivity
        setHasOptionsMenu(true)
        // The cast matches the type that provideContainerViewModel is declared to return.
        viewModel = containerViewModel as GenericComponentListSelectViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(activity).inflate(R.layout.layout_for_offline_setup_app_listing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentViewRef = view

        recyclerView = view.findViewById(R.id.offline_setup_app_list_recyclerview)
        noComponentsTextView = view.findViewById(R.id.offline_setup_app_list_no_apps_found_textView)

        recyclerView.layoutManager = LinearLayoutManager(mActivity)

        // The toolbar is set up before the observers and the fetch, so the search helper already
        // exists when data arrives and a saved search string can be restored.
        configureToolbar()
        registerObservers()
        viewModel.fetchSectionList(
            asyncProperties {
                progressbarId = R.id.relativelayout_progressbar
                networkErrorId = R.id.networkerrorlayout
                // Inside the builder, this is the properties object itself, so a retry repeats the
                // fetch with the same progress and error layout ids.
                retryFun = {
                    viewModel.fetchSectionList(this)
                }
            }
        )
    }

    private fun registerObservers() {
        viewModel.modelHelperLiveData.observe(viewLifecycleOwner){
            // Lets the shared handler show progress, network error or content for the current
            // status. The list is filled only on SUCCESS.
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity as AppCompatActivity, this, fragmentViewRef!!, it)
            if (it.status == ResourceStatus.SUCCESS) {
                setModelHelper(viewModel.modelHelper!!)
            }
        }

        viewModel.modelHelperUpdatedLiveData.observe(viewLifecycleOwner){
            // Update events refresh only the adapter and current space. The space list is
            // refreshed only on a full load.
            setDataToAdapter(viewModel.modelHelper!!)
        }
    }

    open fun supportSearchingInComponents(): Boolean {
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // When a subclass turns off search, the search item is never inflated, so the search UI
        // cannot be opened from the menu.
        if (supportSearchingInComponents() == false) {
            return
        }
        inflater.inflate(R.menu.search, menu)
        val item = menu.findItem(R.id.action_search)
        val density = resources.displayMetrics.density
        val activity = mActivity as AppCompatActivity
        // A font-icon text view replaces the item's default icon as its action view.
        val textView = CreatorDashboardFragment.getTextViewForFontIconInMenu(activity, mActivity.getResources().getString(R.string.icon_search))
        // Search icon is 38dp wide
        textView.layoutParams = ActionBar.LayoutParams((38 * density).toInt(), ActionBar.LayoutParams.MATCH_PARENT)
        item.actionView = textView
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // Taps on a custom action view do not reach onOptionsItemSelected, so the listener opens
        // search directly.
        textView.setOnClickListener { onClickForSearchMenuItem() }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Applies to every item in the menu, including any added by the host or by subclasses.
        for (menuItem in menu) {
            menuItem.isVisible = isMenuShouldShown
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) {
            onClickForSearchMenuItem();
        }
        return super.onOptionsItemSelected(item)
    }

    private fun configureToolbarForSearch() {
        val searchUICallback: SearchUICallback = object : SearchUICallback {
            override fun onTextChanged(text: String) {
                // The query is passed to the model helper. If no helper has loaded yet, it is
                // dropped.
                viewModel.modelHelper?.performSearch(text)
            }

            override fun onEditorActionPerformed() {}
            override fun onBackIconPressed() {
                isMenuShouldShown = true
                mActivity.invalidateOptionsMenu()
            }
        }
        var hint: String = mActivity.getString(R.string.sectionlist_toolbarsearch_message_searchby)

        val fragmentContainer = fragmentContainer as? SearchSupportedContainer
        // A container that supports search takes priority. Otherwise the search layout is placed
        // in the activity toolbar.
        searchUIClientHelper = fragmentContainer?.configureSearchLayout(this, searchUICallback, hint) ?:
                CustomToolbarUtil.configureAndGetSearchLayoutInToolbar(
                    mActivity as AppCompatActivity, this, mActivity.activityToolbar as CustomSupportToolbar, searchUICallback, hint
                )

        // Restores a query kept in the view model. For example, if searchString is "ab" when the
        // view is recreated, the search UI reopens showing "ab" and the menu is hidden.
        if (viewModel.searchString.isNullOrEmpty() == false) {
            val isShowing = searchUIClientHelper?.showSearchUI(this, viewModel.searchString!!, false) ?: false
            if (isShowing) {
                isMenuShouldShown = false
                mActivity.invalidateOptionsMenu()
            }
        }
    }

    protected fun updateAdapter() {
        viewModel.modelHelper?.let {
            setDataToAdapter(it)
        }
    }

    private fun setModelHelper(modelHelper: SearchableAppDashboardModelHelperImpl) {
        val fragmentContainer = fragmentContainer as? GenericComponentFragmentContainer
        // The space list is pushed to the container only when the full model finishes loading.
        fragmentContainer?.updateSpaceList(modelHelper.appMenuConfig, viewModel.getSpaceList())

        setDataToAdapter(modelHelper)
    }

    private fun setDataToAdapter(modelHelper: SearchableAppDashboardModelHelperImpl) {
        val fragmentContainer = fragmentContainer as? GenericComponentFragmentContainer
        fragmentContainer?.updateCurrentSpace(modelHelper.appMenuConfig, viewModel.getCurrentSpace())

        // Favourites are left out unless a subclass overrides isShowFavouriteList.
        val favouriteList = if (isShowFavouriteList()) modelHelper.favouriteSection else null

        // The first call builds the adapter and later calls reuse it. Both paths need
        // modelHelperState to be a SectionListAppMenuModelHelperState or the cast throws.
        if (recyclerView.adapter == null) {
            val adapterConfig = getAdapterConfig(modelHelper)
            val sectionListAdapter = SectionListAdapterUtil.getSectionListAdapter(
                mActivity,
                modelHelper.appMenuConfig,
                favouriteList,
                modelHelper.sectionList,
                modelHelper.modelHelperState as SectionListAppMenuModelHelperState,
                adapterConfig,
                expandAllSections()
            )
            recyclerView.adapter = sectionListAdapter
        } else {
            SectionListAdapterUtil.setDataToAdapter(recyclerView.adapter!!, favouriteList, modelHelper.sectionList, modelHelper.modelHelperState as SectionListAppMenuModelHelperState, expandAllSections())
        }

        // An empty list shows a message in place of the list. A non-empty search string gives "no
        // results", otherwise "no components".
        if (modelHelper.isEmptySectionList()) {
            if (modelHelper.searchStr.isNullOrEmpty() == false) {
                updateMessage(resources.getString(R.string.zc_message_no_results_found))
            } else {
                updateMessage(resources.getString(R.string.sectionlist_nocomponents))
            }
        } else {
            noComponentsTextView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the list and shows the message view with the given text.
     */
    protected fun updateMessage(message: CharSequence) {
        noComponentsTextView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        noComponentsTextView.text = message
    }

    abstract fun getAdapterConfig(modelHelper: AppDashboardModelHelper<*>): AdapterConfig

    /**
     * This fragment does nothing when asked to reload.
     */
    override fun reloadComponent() {

    }

    protected fun getRecyclerView(): RecyclerView {
        return recyclerView
    }

    /**
     * This is not open, so every subclass passes true to the adapter.
     */
    fun expandAllSections(): Boolean {
        return true
    }

    open fun isShowFavouriteList(): Boolean {
        return false
    }

    private fun onClickForSearchMenuItem() {
        // Opens search with an empty query. The menu is hidden only if the helper reports that the
        // UI opened.
        val searchUiOpened = searchUIClientHelper?.showSearchUI(this, "") == true
        if (searchUiOpened) {
            isMenuShouldShown = false
            mActivity.invalidateOptionsMenu()
        }
    }

    /**
     * Returns true only when the helper reports that it hid the search UI, and in that case shows
     * the menu again.
     */
    private fun hideSearchUIIfShowing(): Boolean {
        val searchFragmentHidden = searchUIClientHelper?.hideSearchUI(this) == true
        if (searchFragmentHidden) {
            isMenuShouldShown = true
            mActivity.invalidateOptionsMenu()
            return true
        }
        return false
    }

    override fun getFragmentView(): View? {
        return fragmentViewRef
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The search UI is hidden first so the menu flag is reset, and then removed from the
        // helper.
        hideSearchUIIfShowing()
        searchUIClientHelper?.removeSearchUI(this)
    }

    /**
     * A back press closes an open search and is consumed. Otherwise false leaves it to the default
     * handling.
     */
    override fun interceptBackPressed(onBackPressedInterceptCallback: ZCFragment.OnBackPressedInterceptCallback?): Boolean {
        val hidden = hideSearchUIIfShowing()
        if (hidden) {
            return true
        }
        return false
    }

    protected fun getBaseViewModel(): GenericComponentListSelectViewModel {
        return viewModel
    }

    protected abstract override fun provideContainerViewModel(): GenericComponentListSelectViewModel

    private fun configureToolbar() {
        configureToolbarForSearch()

        // Configure spaces
        val fragmentContainer = fragmentContainer as? GenericComponentFragmentContainer ?: return

        // Requires the view model's application to be non-null. The menu config may still be null
        // at this point, because the first fetch has not run yet.
        fragmentContainer.configureSpaceInToolbar(viewModel.getZCApplication()!!, viewModel.modelHelper?.appMenuConfig, viewModel.getSpaceList()) { appSpace ->
            viewModel.fetchSpace(appSpace, asyncProperties {
                loaderType = 999
                networkErrorId =  R.id.networkerrorlayout
                networkErrorType = 702
            })
        }
    }

    /**
     * This fragment reports that it can work without current objects.
     */
    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }
}
