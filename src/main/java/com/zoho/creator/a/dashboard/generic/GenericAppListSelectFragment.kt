/*
 * Shows a searchable list of applications for the user to pick one. Subclasses decide where the
 * list comes from, where the search text is kept and what a pick does. Subclasses push results
 * through updateApplicationList, which filters them by the stored search text and fills or
 * refreshes the recycler view. Typing in the search UI refilters the cached list and stores the
 * new text. The isMenuShouldShown flag hides the options menu while search is open, and it is
 * restored when the back icon is pressed, back is pressed or the view is destroyed.
 */
package com.zoho.creator.a.dashboard.generic

import android.content.Context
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
import com.zoho.creator.a.CreatorDashboardFragment
import com.zoho.creator.a.CustomToolbarUtil
import com.zoho.creator.a.R
import com.zoho.creator.a.interfaces.SearchSupportedContainer
import com.zoho.creator.a.offlinecomponents.OfflineSetupAppListAdapter
import com.zoho.creator.a.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.interfaces.SearchUICallback
import com.zoho.creator.ui.base.interfaces.SearchUIClientHelper

abstract class GenericAppListSelectFragment : DashboardContainerFragment() {

    /**
     * Applied to every menu item by onPrepareOptionsMenu, so each change is followed by
     * invalidateOptionsMenu to take effect; it is false while the search UI is showing.
     */
    private var isMenuShouldShown = true
    private var fragmentView: View? = null
    private var searchUIClientHelper: SearchUIClientHelper? = null
    lateinit var mActivity: ZCBaseActivity

    private lateinit var noAppsTextView: ZCCustomTextView
    private lateinit var recyclerView: CustomRecyclerView

    /**
     * Last successful list, or null until updateApplicationList gets one; search typing is ignored
     * while it is null.
     */
    private var appList: List<ZCApplication>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the host is not a ZCBaseActivity; later methods, including onViewCreated, rely
        // on mActivity being set here.
        mActivity = activity as ZCBaseActivity
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return LayoutInflater.from(activity as Context?).inflate(R.layout.layout_for_offline_setup_app_listing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentView = view
        recyclerView = view.findViewById(R.id.offline_setup_app_list_recyclerview)
        noAppsTextView = view.findViewById(R.id.offline_setup_app_list_no_apps_found_textView)

        // When fragmentContainer is null the title is left unchanged.
        fragmentContainer?.setTitleText(mActivity.resources.getString(R.string.offlinesetup_addcomponent_selectapp_screentitle))

        configureToolbarForSearch()
    }

    protected fun updateApplicationList(appListRes: Resource<List<ZCApplication>>?) {
        // Runs before the status check so loading and failed resources still get the default
        // screen handling; fragmentView!! requires onViewCreated to have run first.
        ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity as AppCompatActivity, this, fragmentView!!, appListRes, null)

        // A non-success result returns early and keeps the previous appList, while a null resource
        // falls through and is treated as an empty list.
        if (appListRes != null && appListRes.status != ResourceStatus.SUCCESS) {
            return
        }

        appList = appListRes?.data ?: arrayListOf()

        val searchString = getSearchString()
        setDataToAdapter(searchString, appList!!)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.search, menu)
        val searchMenuItem = menu.findItem(R.id.action_search)
        val scale = resources.displayMetrics.density
        val searchActionView: ZCCustomTextView = CreatorDashboardFragment.getTextViewForFontIconInMenu(mActivity as AppCompatActivity, mActivity.resources.getString(R.string.icon_search))
        // The icon is 38dp wide in pixels; at density 2.0 that is 76 px, and it takes the full
        // toolbar height.
        val searchIconLayoutParams = ActionBar.LayoutParams((38 * scale).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
        searchActionView.layoutParams = searchIconLayoutParams
        searchMenuItem.actionView = searchActionView
        searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        // A custom action view receives the click itself, so this listener sends it to the same
        // handler that onOptionsItemSelected uses.
        searchActionView.setOnClickListener { onClickForSearchMenuItem() }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        for (menuItem in menu) {
            menuItem.setVisible(isMenuShouldShown)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) {
            onClickForSearchMenuItem()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun configureToolbarForSearch() {
        val searchUICallback = object : SearchUICallback {
            override fun onTextChanged(searchString: String) {
                if (appList == null) {
                    return
                }
                // Filters first, then stores the text so getSearchString returns it on the next
                // data update or view recreation.
                setDataToAdapter(searchString, appList!!)
                storeSearchString(searchString)
            }

            override fun onBackIconPressed() {
                isMenuShouldShown = true
                mActivity.invalidateOptionsMenu()
            }

            override fun onEditorActionPerformed() {

            }
        }
        val hintMessage = mActivity.getString(R.string.sectionlist_toolbarsearch_message_searchby)
        // Uses the container's own search layout when it supports one, and otherwise falls back to
        // a search layout in the activity toolbar.
        var configuredSearchUIClientHelper = (fragmentContainer as? SearchSupportedContainer)?.configureSearchLayout(this, searchUICallback, hintMessage)
        if (configuredSearchUIClientHelper == null) {
            configuredSearchUIClientHelper = CustomToolbarUtil.configureAndGetSearchLayoutInToolbar(mActivity as AppCompatActivity, this, mActivity.activityToolbar as CustomSupportToolbar, searchUICallback, hintMessage)
        }
        searchUIClientHelper = configuredSearchUIClientHelper

        val searchString = getSearchString()
        if (!searchString.isNullOrEmpty()) {
            // Reopens search with the saved text, and hides the menu only when the helper reports
            // that the UI was shown.
            if (searchUIClientHelper?.showSearchUI(this, searchString, false) == true) {
                isMenuShouldShown = false
                mActivity.invalidateOptionsMenu()
            }
        }
    }

    override fun reloadComponent() {
    }

    private fun setDataToAdapter(searchString: String?, appList: List<ZCApplication>) {

        val filteredApplicationList = searchAndGetApplicationList(searchString, appList)

        // The first call creates the adapter and layout manager. Later calls swap the items in the
        // existing adapter and refresh the whole list.
        if (recyclerView.adapter == null) {
            recyclerView.adapter = OfflineSetupAppListAdapter(mActivity as Context, filteredApplicationList.toMutableList(), object : OfflineSetupAppListAdapter.OnItemClickListener {
                override fun onItemClick(zcApplication: ZCApplication) {
                    onApplicationSelected(zcApplication)
                }
            })
            recyclerView.layoutManager = LinearLayoutManager(mActivity as Context);
        } else {
            val adapter = recyclerView.adapter as OfflineSetupAppListAdapter
            adapter.setItems(filteredApplicationList)
            recyclerView.adapter?.notifyDataSetChanged()
        }

        // An empty result shows "no results" when a search is active and "no apps" when the list
        // itself is empty.
        if (filteredApplicationList.isEmpty()) {
            noAppsTextView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            if (!searchString.isNullOrEmpty()) {
                noAppsTextView.text = resources.getString(R.string.zc_message_no_results_found)
            } else {
                noAppsTextView.text = resources.getString(R.string.creatordashboard_message_noapps)
            }
        } else {
            noAppsTextView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }

    abstract fun getSearchString(): String?
    abstract fun storeSearchString(searchString: String?)
    abstract fun onApplicationSelected(zcApp: ZCApplication)

    private fun onClickForSearchMenuItem() {
        // Does nothing until configureToolbarForSearch has stored a helper.
        val searchUIClientHelper = searchUIClientHelper ?: return

        // Opens search with empty text, and the menu hides only if the helper reports success.
        if (searchUIClientHelper.showSearchUI(this, "")) {
            isMenuShouldShown = false
            mActivity.invalidateOptionsMenu()
        }
    }

    /**
     * Returns true only when the helper actually hid the UI, so a back press is consumed only in
     * that case.
     */
    private fun hideSearchUIIfShowing(): Boolean {
        if (searchUIClientHelper?.hideSearchUI(this) == true) {
            isMenuShouldShown = true
            mActivity.invalidateOptionsMenu()
            return true
        }
        return false
    }

    override fun getFragmentView(): View? {
        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Hides the search UI first so the menu flag is reset, then removes the search UI from the
        // toolbar or container.
        hideSearchUIIfShowing()
        searchUIClientHelper?.removeSearchUI(this)
    }

    /**
     * Returning true consumes the back press by closing the search UI; otherwise normal back
     * handling continues.
     */
    override fun interceptBackPressed(callback: ZCFragment.OnBackPressedInterceptCallback?): Boolean {
        if (hideSearchUIIfShowing()) {
            return true
        }
        return false
    }

    companion object {
        /**
         * For example, "sales john" keeps an app named "Sales Tracker" owned by "John Doe", but
         * drops it for "sales mary". Matching ignores case. Consecutive spaces produce empty
         * words, and an empty word matches every app.
         */
        fun searchAndGetApplicationList(searchString: String?, appList: List<ZCApplication>): List<ZCApplication> {
            // An application matches when every space-separated word occurs in its name or owner
            val filteredApplicationList = ArrayList<ZCApplication>()
            if (!searchString.isNullOrEmpty()) {
                val searchStringArr = searchString?.split(" ")?.toTypedArray()
                for (application in appList) {
                    // j ends at the word count when all words matched, and is set to -1 as the
                    // marker for the first word that matched neither field.
                    var j = 0
                    while (j < searchStringArr!!.size) {
                        if (!(application.appName!!.contains(searchStringArr[j], ignoreCase = true) || application.appOwner!!.contains(searchStringArr[j], ignoreCase = true))) {
                            j = -1
                            break
                        }
                        j++
                    }
                    if (j != -1) {
                        filteredApplicationList.add(application)
                    }
                }
            }else{
                // A null or empty search returns a new list holding every app, in the same order.
                filteredApplicationList.addAll(appList)
            }
            return filteredApplicationList
        }
    }
}
