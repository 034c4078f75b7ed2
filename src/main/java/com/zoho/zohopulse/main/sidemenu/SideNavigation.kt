package com.zoho.zohopulse.main.sidemenu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.databinding.SideNavigationFragmentBinding
import com.zoho.zohopulse.main.BaseActivity
import com.zoho.zohopulse.main.model.ScheduledEntitiesCountModel
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The home shell's side drawer (BaseActivity.drawerFragment): each time the drawer opens it asks
 * the server for the menu's items (leftMenuSecondaryTabs), then for their draft and schedule counts,
 * and lists them with the user's favourites and groups kept in the preferences; a tapped row does
 * what SideMenuAdapter does for its type. It keeps the count shown beside each item, by item type,
 * as the WMS messages and the count callbacks hand them in.
 */
class SideNavigation : Fragment() {

    /** Count beside each drawer item, by the item's type (e.g. "DRAFTS", "SCHEDULED_POST_TAB"). */
    val itemCounts = HashMap<String, Int>()
    var isDrawerOpen = false
    private var binding: SideNavigationFragmentBinding? = null
    private val menuListType = object : TypeToken<ArrayList<SideMenuModel>>() {}.type

    // The shell's drawer tells the menu when it opens and closes, as SideNavigationDrawerToggle
    // does where the shell has a toolbar.
    private val drawerListener = object : DrawerLayout.SimpleDrawerListener() {
        override fun onDrawerOpened(drawerView: View) = actionsOnDrawerOpen()
        override fun onDrawerClosed(drawerView: View) = actionsOnDrawerClose()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SideNavigationFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.navigationBackBtn?.setOnClickListener { (activity as? BaseActivity)?.drawerLayout?.closeDrawers() }
        binding?.retryTxt?.setOnClickListener { loadMenu() }
        binding?.swipeRefreshLayout?.setOnRefreshListener {
            binding?.swipeRefreshLayout?.isRefreshing = false
            loadMenu()
        }
    }

    override fun onStart() {
        super.onStart()
        (activity as? BaseActivity)?.drawerLayout?.apply {
            removeDrawerListener(drawerListener)
            addDrawerListener(drawerListener)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** The menu's items from the server, then the favourites and groups kept in the preferences. */
    private fun loadMenu() {
        val apiInterface = APIClient.getRetrofit().create(ApiInterface::class.java)
        val scopeId = AppController.getInstance().currentScopeId
        binding?.isLoading = true
        binding?.isError = false
        binding?.canRetry = false
        apiInterface.leftMenuSecondaryTabsApi(scopeId)?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
            binding?.isLoading = false
            val tabs = it?.leftMenuSecondaryTabs
            if (tabs?.result == "success") {
                // The moderation counts come with the menu, as the WMS messages later update them.
                AppController.awaitingModerationPostCount = tabs.moderationCount?.count ?: 0
                AppController.awaitingRequestsCount = tabs.requestsCount ?: 0
                AppController.awaitingModerationCount = AppController.awaitingModerationPostCount + AppController.awaitingRequestsCount
                AppController.underModerationCount = tabs.myModerationCount ?: 0
                AppController.reportPostsCount = tabs.reportPostsCount ?: 0
                AppController.reportUsersCount = tabs.reportUsersCount ?: 0
                val items: ArrayList<SideMenuModel> = Gson().fromJson(Gson().toJson(tabs.secondaryTabs ?: ArrayList<Any>()), menuListType)
                items.forEach { item -> item.type?.let { type -> itemCounts[type] = item.count ?: 0 } }
                setList(binding?.secondaryTabsRecyclerview, items)
                setDataFromPrefs()
                updateNotificationCount()
                loadReportModCount()
                // The drafts' and schedules' own counts follow the items they are shown beside.
                apiInterface.draftPostsCount(scopeId).enqueue(DraftPostsCountCallback(this))
                apiInterface.scheduledEntitiesCountApi(scopeId)?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ counts -> counts?.let(ScheduledEntitiesCountHandler(this)) }, { error -> PrintStackTrack.printStackTrack(error) })
            } else {
                binding?.isError = true
                binding?.canRetry = true
            }
        }, {
            PrintStackTrack.printStackTrack(it)
            binding?.isLoading = false
            binding?.isError = true
            binding?.canRetry = true
        })
    }

    /** The favourites and the groups (with their categories) that the preferences keep. */
    private fun setDataFromPrefs() {
        val favourites: ArrayList<SideMenuModel> = Gson().fromJson(CommonUtils.getAppFavourites().toString(), menuListType)
        favourites.forEach { it.menuType = "FAVOURITES" }
        val groups: ArrayList<SideMenuModel> = Gson().fromJson(CommonUtils.getUserGroupsFromPrefs(true).toString(), menuListType)
        binding?.favoritesLabel?.visibility = if (favourites.isEmpty()) View.GONE else View.VISIBLE
        binding?.noGroupsText?.visibility = if (groups.isEmpty()) View.VISIBLE else View.GONE
        setList(binding?.favouritesRecyclerview, favourites)
        setList(binding?.groupsRecyclerview, groups)
    }

    private fun setList(list: RecyclerView?, items: ArrayList<SideMenuModel>) {
        if (list == null) return
        val decorator = SideMenuItemDecorator(requireActivity(), items)
        while (list.itemDecorationCount > 0) list.removeItemDecorationAt(0)
        list.addItemDecoration(decorator)
        list.adapter = SideMenuAdapter(requireActivity(), items, decorator)
        showCounts()
    }

    /** Puts the kept counts beside the menu's items. */
    private fun showCounts() {
        val adapter = binding?.secondaryTabsRecyclerview?.adapter as? SideMenuAdapter ?: return
        adapter.sideMenuList?.forEach { item -> item.type?.let { itemCounts[it] }?.let { item.count = it } }
        adapter.notifyDataSetChanged()
    }

    fun updateCountIntNavigation(type: String, count: Int) {
        itemCounts[type] = count
        showCounts()
    }

    /** Re-reads the moderation and notification counts that WMS messages keep in AppController. */
    fun updateNotificationCount() {
        itemCounts["MODERATION"] = AppController.awaitingModerationCount
        itemCounts["NOTIFICATIONS"] = AppController.appNotificationCount
        binding?.awaitingModerationCount?.text = AppController.awaitingModerationCount.toString()
        binding?.underModerationCount?.text = AppController.underModerationCount.toString()
        showModeration()
        showCounts()
    }

    /** Re-reads the report moderation count (reported posts and users) that WMS messages keep in AppController. */
    fun loadReportModCount() {
        itemCounts["REPORT_MODERATION"] = AppController.reportPostsCount + AppController.reportUsersCount
        binding?.reportModerationCount?.text = itemCounts["REPORT_MODERATION"].toString()
        showModeration()
    }

    /** The moderation counts show while any of them has something. */
    private fun showModeration() {
        binding?.moderationLayout?.visibility = if (AppController.awaitingModerationCount > 0 || AppController.underModerationCount > 0
            || AppController.reportPostsCount + AppController.reportUsersCount > 0) View.VISIBLE else View.GONE
    }

    fun setDraftCountToData(draftsCount: Int?) {
        itemCounts["DRAFTS"] = draftsCount ?: 0
        showCounts()
    }

    fun setScheduleCountToData(scheduledEntitiesCount: ScheduledEntitiesCountModel?) {
        scheduledEntitiesCount?.schedulesCount?.let {
            itemCounts["SCHEDULED_POST_TAB"] = (it.townhallsCount ?: 0) + (it.tasksCount ?: 0) +
                (it.checklistsCount ?: 0) + (it.eventsCount ?: 0)
        }
        showCounts()
    }

    fun actionsOnDrawerOpen() {
        isDrawerOpen = true
        updateNotificationCount()
        loadMenu()
    }

    fun actionsOnDrawerClose() {
        isDrawerOpen = false
    }
}
