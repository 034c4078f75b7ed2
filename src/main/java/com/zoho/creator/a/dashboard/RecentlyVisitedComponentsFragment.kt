/*
 * Shows the user's recently visited components in sections by date and opens the one they pick.
 * onCreate gets the view model. onViewCreated binds the views, observes
 * requiredInfoUpdatedLiveData, sets up search and then calls fetchRequiredInfo. Each successful
 * result goes to constructLayout, which groups componentListForUI into per-date sections for
 * RecentlyVisitedComponentsAdapter. A tap or swipe action rebuilds a ZCComponent through
 * setComponentConfig and starts an activity with REQUEST_CODE_RECENTS_RETURN, and on return the
 * list is fetched again. Two flags, set by fetch results and by the search UI, decide the menu
 * state, which invalidateOptionsMenu applies in onPrepareOptionsMenu.
 */
package com.zoho.creator.a.dashboard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.appcompat.app.ActionBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.AccessedComponents
import com.zoho.creator.a.CreatorDashboardFragment
import com.zoho.creator.a.R
import com.zoho.creator.a.ZohoCreatorDashBoardActivity
import com.zoho.creator.a.dashboard.adapters.RecentlyVisitedComponentsAdapter
import com.zoho.creator.a.interfaces.SearchSupportedContainer
import com.zoho.creator.a.sectionlist.ApplicationDashboardActivityKt
import com.zoho.creator.a.utils.ApplicationDashboardUtil
import com.zoho.creator.a.viewmodel.RecentlyVisitedComponentsViewModel
import com.zoho.creator.a.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.customviews.customrecyclerview.CustomLinearLayoutManager
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCDemoUser
import com.zoho.creator.framework.model.ZCDemoUserIdNamePair
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AndroidViewUtil
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.interfaces.SearchUICallback
import com.zoho.creator.ui.base.interfaces.SearchUIClientHelper
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import com.zoho.creator.ui.base.zcmodelsession.model.ZCComponentSessionInfo
import java.sql.Timestamp

class RecentlyVisitedComponentsFragment : DashboardContainerFragment() {

    /**
     * Set in onCreate by casting the host activity, so this fragment can only be hosted by a
     * ZCBaseActivity; otherwise the cast throws.
     */
    private lateinit var mActivity: ZCBaseActivity
    private lateinit var viewModel: RecentlyVisitedComponentsViewModel

    private lateinit var recyclerView: CustomRecyclerView
    private lateinit var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout
    private lateinit var noComponentsAvailableTextview: ZCCustomTextView
    private lateinit var noResultsFoundLayout : LinearLayout
    private lateinit var searchStringTextViewInNoResultLayout : ZCCustomTextView
    /**
     * Stays null when fragmentContainer is not a SearchSupportedContainer, and then every search
     * call below does nothing.
     */
    private var searchUIClientHelper: SearchUIClientHelper? = null
    /**
     * True only after the latest fetch reported SUCCESS; any other status, including an
     * in-progress one, turns it off.
     */
    private var isMenuItemEnabled = false
    /**
     * False while the search UI is open, which hides every menu item except the overflow item.
     */
    private var isMenuShouldShown = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = requireActivity() as ZCBaseActivity
        // The model is scoped to this fragment, so it and its fetched lists outlive view
        // recreation.
        viewModel = ViewModelProvider(this).get(RecentlyVisitedComponentsViewModel::class.java)
        // Also set again in onViewCreated; onDestroyView clears it.
        ZOHOCreator.accessedComponents = true
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recently_visited_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.dashboard_options_custom_recyclerview)
        softKeyboardHandledLinearLayout = view.findViewById(R.id.softKeyboardHandledLinearLayout)
        noComponentsAvailableTextview = view.findViewById(R.id.noComponentsAvailableTextview)
        noResultsFoundLayout = view.findViewById(R.id.listAppNoResultsFound)
        searchStringTextViewInNoResultLayout = view.findViewById(R.id.searchStringTextView)
        recyclerView.layoutManager = CustomLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        ZOHOCreator.accessedComponents = true
        // The observer is bound to viewLifecycleOwner, so it stops at onDestroyView and never
        // touches views of a destroyed layout; it is registered before the fetch below starts.
        addObservers(view)
        fragmentContainer?.setTitleText(getString(R.string.creatordashboard_label_recentlyvisited))
        configureSearchLayout()
        // Tells the view model which layout ids to use for its network-error and progress views;
        // the same ids are passed at every fetch or search.
        val asyncProperties = asyncProperties(viewModel) {
            setNetworkErrorId(R.id.networkerrorlayout)
            setProgressbarId(R.id.relativelayout_progressbar)
        }
        // The result is not returned here; it arrives later through requiredInfoUpdatedLiveData.
        viewModel.fetchRequiredInfo(asyncProperties)
    }

    private fun addObservers(rootView: View) {
        viewModel.requiredInfoUpdatedLiveData.observe(viewLifecycleOwner) {
            // Every status goes through the shared default screen handling first; only then does
            // this fragment react to success.
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this, rootView, it)
            if (it.status == ResourceStatus.SUCCESS) {
                isMenuItemEnabled = true
                constructLayout()
            } else {
                isMenuItemEnabled = false
            }
            // Forces onPrepareOptionsMenu to run again so the new isMenuItemEnabled value reaches
            // the menu.
            mActivity.invalidateOptionsMenu()
        }
    }

    /**
     * Picks one of three states: the sectioned list, a no-results layout for an active search, or
     * the empty message. It builds the section maps again on every call from the view model's
     * current list.
     */
    private fun constructLayout() {
        val dashboardComponentList = viewModel.componentListForUI
        val zcAppList = viewModel.zcAppList

        if (!dashboardComponentList.isNullOrEmpty()) {
            noResultsFoundLayout.visibility = View.GONE
            noComponentsAvailableTextview.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            // Starts at -1 so that the first new date gets section index 0.
            var count = -1
            // Holds one timestamp per section, taken from the first component seen with that date,
            // so its indices line up with the section indices. For example, dates A, A, B, A give
            // section map {0:[c0,c1,c3], 1:[c2]} and orderList [t0, t2].
            val orderList = ArrayList<Timestamp>()
            val dateVsComponentListMap = HashMap<Int, MutableList<AccessedComponents>>()
            // The key is nullable, so all components whose dateValue is null share one section.
            val dateValueVsIndex = HashMap<String?, Int>()

            // Group components by date value; each new date gets the next section index
            for (accessCompIndex in dashboardComponentList.indices) {
                val accessCompDateValue: String? = dashboardComponentList[accessCompIndex].dateValue
                var accessCompToSectionIndex = dateValueVsIndex[accessCompDateValue]
                val compInAdapterList: MutableList<AccessedComponents>
                if (accessCompToSectionIndex == null) {
                    dateValueVsIndex[accessCompDateValue] = ++count
                    compInAdapterList = ArrayList()
                    dateVsComponentListMap[count] = compInAdapterList
                    orderList.add(dashboardComponentList[accessCompIndex].timeStamp)
                } else {
                    // The lookup always finds a list, because a section index and its list are
                    // stored together in the branch above.
                    compInAdapterList = dateVsComponentListMap[accessCompToSectionIndex]!!
                }
                compInAdapterList.add(dashboardComponentList[accessCompIndex])
            }

            // The adapter and its click listener are created only once; later fetches, such as a
            // search or the reload after returning, only replace its data.
            if (recyclerView.adapter == null) {
                val adapter = RecentlyVisitedComponentsAdapter(mActivity, zcAppList, orderList, dateVsComponentListMap)
                setAdapterListener(adapter)
                recyclerView.adapter = adapter
            } else {
                val recentlyVisitedComponentsAdapter = recyclerView.adapter as RecentlyVisitedComponentsAdapter
                recentlyVisitedComponentsAdapter.setDataToAdapter(orderList, dateVsComponentListMap)
                recentlyVisitedComponentsAdapter.notifyDataSetChanged()
            }
        } else {
            // An empty result counts as "no results" only while search text is set; with no search
            // text it means nothing has been visited.
            if(!viewModel.searchString.isNullOrEmpty()){
                noResultsFoundLayout.visibility = View.VISIBLE
                noComponentsAvailableTextview.visibility = View.GONE
                searchStringTextViewInNoResultLayout.text = "\"" + viewModel.searchString + "\""
            } else {
                noComponentsAvailableTextview.visibility = View.VISIBLE
                noResultsFoundLayout.visibility = View.GONE
            }
            recyclerView.visibility = View.GONE
        }
    }

    /**
     * Both callbacks hide the keyboard, rebuild the component and do nothing when
     * setComponentConfig returns null or no activity matches the component type.
     */
    private fun setAdapterListener(adapter: RecentlyVisitedComponentsAdapter) {
        adapter.onItemClickListener = object : RecentlyVisitedComponentsAdapter.OnItemClickListener {
            // Opens the component's own screen directly, marked with isAccessedComponent.
            override fun onItemClick(component: AccessedComponents) {
                clearFocus()
                val componentToLoad = setComponentConfig(component)
                if (componentToLoad != null) {
                    val sourceClass = ZCBaseUtil.chooseActivity(componentToLoad.type)
                    if (sourceClass != null) {
                        ApplicationDashboardUtil.doTranslationRelatedWork(
                            mActivity, componentToLoad.zcApp
                        )
                        ZOHOCreator.addJAnalyticsEvent(Integer.valueOf(6013))
                        val loadtimeIntent = Intent(mActivity, sourceClass)
                        loadtimeIntent.putExtra(
                            "isAccessedComponent",
                            true
                        )
                        loadtimeIntent.putExtras(Bundle())
                        // The component is put in a session, and only the session id travels in
                        // the intent; the started activity looks the component up by that id.
                        val componentSessionInfoObj: ZCComponentSessionInfo = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(
                            componentToLoad
                        )
                        loadtimeIntent.putExtra(
                            "ZC_COMPONENT_SESSION_ID",
                            componentSessionInfoObj.objSessionId
                        )
                        // Starting for a result with this request code is what makes
                        // onActivityResult reload the list when the user comes back.
                        startActivityForResult(
                            loadtimeIntent,
                            REQUEST_CODE_RECENTS_RETURN
                        )
                    }
                }
            }

            // Instead of the component screen, opens the app dashboard loaded from cache and
            // passes both the app session id and the component session id of the component to
            // show.
            override fun onSwipeActionClicked(component: AccessedComponents) {
                clearFocus()
                val componentToLoad = setComponentConfig(component)
                if (componentToLoad != null) {
                    val componentSessionInfoObj: ZCComponentSessionInfo = ZCAppSessionManagement.NO_REFERRER.createZCComponentSession(
                        componentToLoad
                    )
                    val sourceClass = ZCBaseUtil.chooseActivity(componentToLoad.type)
                    if (sourceClass != null) {
                        ZOHOCreator.addJAnalyticsEvent(
                            Integer.valueOf(6014)
                        )
                        val intent = Intent(mActivity, ApplicationDashboardActivityKt::class.java)
                        intent.putExtra(
                            "LOAD_SECTIONLIST_FROM_CACHE",
                            true
                        )
                        intent.putExtras(Bundle())
                        val zcAppSessionInfoObj = componentSessionInfoObj.appSessionInfo
                        intent.putExtra(
                            "ZC_APP_SESSION_ID",
                            zcAppSessionInfoObj.objSessionId
                        )
                        intent.putExtra(
                            "LOAD_COMPONENT_SESSION_ID",
                            componentSessionInfoObj.objSessionId
                        )
                        startActivityForResult(
                            intent,
                            REQUEST_CODE_RECENTS_RETURN
                        )
                    }
                }
            }
        }
    }

    /**
     * Rebuilds a ZCApplication and a ZCComponent from the stored record. Returns null for a null
     * record or for a type with no activity, in which case nothing is recorded. Otherwise it
     * records the access, sets the app's environment and demo user and sets ZCTheme.layoutType.
     */
    private fun setComponentConfig(accessedComponents: AccessedComponents?): ZCComponent? {
        if (accessedComponents == null) return null
        val accessedApplication: ZCApplication = ApplicationDashboardUtil.getZCApplicationObjectForCurrentApplication(
            viewModel.zcAppList,
            accessedComponents.appOwner,
            accessedComponents.appLinkName,
            accessedComponents.appName
        )

        // Every other ZCComponent field is copied from the record in the lines below.
        val zcComponent: ZCComponent = ZCComponent(
            accessedApplication,
            accessedComponents.componentType,
            accessedComponents.componentName,
            accessedComponents.componentLinkName
        )
        zcComponent.componentID = accessedComponents.componentId
        zcComponent.shouldStoredInOffline = accessedComponents.isStoredOffline
        accessedComponents.setComponentSpecificPropertiesInZCComponent(zcComponent)
        clearFocus()
        val sourceClassImpl: Class<*>? = ZCBaseUtil.chooseActivity(zcComponent.type)
        if (sourceClassImpl == null) {
            return null
        }
        // When the resolved application carries "-1" as its id, the id stored with the record is
        // used.
        if (accessedApplication.applicationID == "-1") {
            accessedApplication.applicationID = accessedComponents.applicationId
        }
        // A record with no environment falls back to PRODUCTION; that environment then selects the
        // demo user list.
        accessedApplication.currentEnvironment =
                accessedComponents.currentEnvironment ?: ZCEnvironment.PRODUCTION
        val demoUsersMap: List<ZCDemoUser>? =
            accessedApplication.envdemoUsersListMap[accessedApplication.currentEnvironment]

        // The demo user is matched by id within that environment's list; no list or no match sets
        // the current demo user to null.
        val demoUser = demoUsersMap?.firstOrNull { it.id == accessedComponents.demoUserId }
            accessedApplication.currentDemoUser = demoUser as ZCDemoUserIdNamePair?

        ApplicationDashboardUtil.insertAccessedComponents(mActivity.applicationContext, zcComponent)
        // Only forms keep the offline flag copied from the record; every other type takes the flag
        // from the application's offline support.
        if (zcComponent.type !== ZCComponentType.FORM)
            zcComponent.shouldStoredInOffline = accessedApplication.isOfflineSupported()

        ZCTheme.layoutType = 1
        return zcComponent
    }

    /**
     * Hides the soft keyboard and drops focus from whichever view holds it, if any.
     */
    private fun clearFocus() {
        if (mActivity.currentFocus != null) {
            val inputManager: InputMethodManager =
                mActivity.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(
                mActivity.currentFocus!!.windowToken,
                0
            )
            mActivity.currentFocus!!.clearFocus()
        }
        // Only on the dashboard activity: shows the bottom bar again and tells the keyboard-aware
        // layout that the keyboard is hidden.
        if (mActivity is ZohoCreatorDashBoardActivity) {
            (mActivity as ZohoCreatorDashBoardActivity).toggleBottomBarVisibility(true)
            softKeyboardHandledLinearLayout.setKeyboardShown(false)
        }
    }

    /**
     * Replaces the search item's view with a font-icon text view. At density 2.0 the view is 76 px
     * wide and its right padding is (5 × 2 + 0.5) truncated to 10 px.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val density = resources.displayMetrics.density
        inflater.inflate(R.menu.search, menu)
        val searchItem = menu.findItem(R.id.action_search)
        searchItem.icon = FontIconDrawable(
            mActivity, getString(R.string.icon_search), 16, Color.parseColor("#DE000000")
        )

        val searchTextView: ZCCustomTextView = CreatorDashboardFragment.getTextViewForFontIconInMenu(
            mActivity,
            getString(R.string.icon_search)
        )
        searchTextView.gravity = Gravity.CENTER
        val width = (38 * density).toInt()
        val height = ViewGroup.LayoutParams.MATCH_PARENT
        val searchImageViewLayoutParams = ActionBar.LayoutParams(width, height)
        val linePadding: Int = (0 + 5 * density + 0.5).toInt()
        searchTextView.setPadding(0, 0, linePadding, 0)
        searchTextView.layoutParams = searchImageViewLayoutParams
        searchItem.actionView = searchTextView
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // The click is handled on the custom action view, because an item with an action view does
        // not send its clicks through onOptionsItemSelected.
        searchTextView.setOnClickListener(View.OnClickListener {
            onClickForSearchMenuItem()
        })
    }

    /**
     * Applies the two flags to every item each time the menu is invalidated.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val menuSize = menu.size()
        (0 until menuSize).forEach {
            val menuItem = menu.getItem(it)
            // The overflow item stays visible even while search is open; the other items follow
            // isMenuShouldShown.
            if (menuItem.itemId != R.id.action_overflow) {
                menuItem.isVisible = isMenuShouldShown
            }
            menuItem.actionView?.let { actionView ->
                AndroidViewUtil.setEnabledPropertyForView(
                    actionView,
                    isMenuItemEnabled
                )
            }
            // Enabling the item alone is not enough, since the custom action view takes its own
            // clicks, so the view is enabled too.
            menuItem.isEnabled = isMenuItemEnabled
        }
    }

    /**
     * Any result code counts. Coming back by either launch path closes an open swipe menu and
     * fetches the list again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == REQUEST_CODE_RECENTS_RETURN){
            (recyclerView.adapter as? RecentlyVisitedComponentsAdapter)?.smoothCloseSwipeMenu()
            val asyncProperties = asyncProperties(viewModel) {
                setNetworkErrorId(R.id.networkerrorlayout)
                setProgressbarId(R.id.relativelayout_progressbar)
            }
            viewModel.fetchRequiredInfo(asyncProperties)
        }
    }

    override fun getFragmentView(): View? {
        TODO("Not yet implemented")
    }

    override fun reloadComponent() {
        TODO("Not yet implemented")
    }

    /**
     * The search text is sent to the view model on each change, and its results come back through
     * the same live data, so constructLayout shows either the filtered sections or the no-results
     * layout for that text.
     */
    private fun configureSearchLayout(){
        val asyncProperties = asyncProperties(viewModel) {
            setNetworkErrorId(R.id.networkerrorlayout)
            setProgressbarId(R.id.relativelayout_progressbar)
        }
        searchUIClientHelper = (fragmentContainer as? SearchSupportedContainer)?.configureSearchLayout(
            this, object : SearchUICallback{
                override fun onTextChanged(searchString: String) {
                    viewModel.performSearch(searchString, asyncProperties)
                }

                // Closing search with its back icon brings the menu items back.
                override fun onBackIconPressed() {
                    isMenuShouldShown = true
                    mActivity.invalidateOptionsMenu()
                }

                override fun onEditorActionPerformed() {
                }

            }, mActivity.getString(R.string.ui_label_search)
        )
    }

    /**
     * Opens search with empty starting text and hides the menu only when the helper reports that
     * the search UI was actually shown.
     */
    private fun onClickForSearchMenuItem(){
        searchUIClientHelper?.let { searchUIClientHelper ->
            val isSearchUIShown = searchUIClientHelper.showSearchUI(this, "")
            if(isSearchUIShown) {
                isMenuShouldShown = false
                mActivity.invalidateOptionsMenu()
            }
        }
    }

    /**
     * Back is consumed only when an open search UI was closed; otherwise normal back handling goes
     * on.
     */
    override fun interceptBackPressed(callback: ZCFragment.OnBackPressedInterceptCallback?): Boolean {
        return hideSearchUIIfShowing()
    }

    /**
     * Returns false when there is no helper or when no search UI was closed.
     */
    private fun hideSearchUIIfShowing(): Boolean{
        searchUIClientHelper?.let {
            val isSearchUIHidden = it.hideSearchUI(this)
            if(isSearchUIHidden){
                isMenuShouldShown = true
                mActivity.invalidateOptionsMenu()
                return true
            } else return false
        }
        return false
    }

    /**
     * Closes and then detaches the search UI, so the container keeps no search bound to this
     * fragment's destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        hideSearchUIIfShowing()
        searchUIClientHelper?.removeSearchUI(this)
        // This is paired with the call in onViewCreated that sets the accessed-components flag for
        // the life of this screen's view.
        ZOHOCreator.accessedComponents = false
    }

    companion object {
        /**
         * Used by both launch paths; onActivityResult reacts only to this code.
         */
        private const val REQUEST_CODE_RECENTS_RETURN = 1000
    }
}
