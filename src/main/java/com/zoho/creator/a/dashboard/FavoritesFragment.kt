/*
 * Shows a list of favourite components gathered across applications, with the data loaded by
 * AllFavouritesViewModel. onViewCreated sets up the list and its observer, then asks the view
 * model to fetch. A successful result goes to configureLayout, which either shows a message or
 * binds the adapter, and the two menu flags are refreshed through onPrepareOptionsMenu. Tapping a
 * row rebuilds a ZCComponent through setComponentConfig and opens the activity chosen for its
 * type, while swiping a row removes it both on screen and in the repository. The add action opens
 * MarkFavouritesActivity, and a RESULT_OK return triggers the same fetch again.
 */
package com.zoho.creator.a.dashboard

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.creator.a.CreatorDashboardFragment
import com.zoho.creator.a.R
import com.zoho.creator.a.dashboard.adapters.FavoritesComponentListAdapter
import com.zoho.creator.a.utils.ApplicationDashboardUtil
import com.zoho.creator.a.viewmodel.AllFavouritesViewModel
import com.zoho.creator.a.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AndroidViewUtil
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.zcmodelsession.ZCAppSessionManagement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FavoritesFragment : DashboardContainerFragment() {

    private lateinit var mActivity: ZCBaseActivity
    private lateinit var recyclerView: CustomRecyclerView
    private lateinit var noComponentsAvailableTextview: ZCCustomTextView
    /**
     * Set true only when the observed resource succeeds; onPrepareOptionsMenu copies it to each
     * item's enabled state and to its action view.
     */
    private var isMenuItemEnabled = false
    /**
     * Controls visibility of every menu item except the overflow item; it starts true and is set
     * true again when a non-empty app list is laid out.
     */
    private var isMenuShouldShown = true
    override fun getFragmentView(): View {
        TODO("Not yet implemented")
    }

    override fun reloadComponent() {
        TODO("Not yet implemented")
    }

    companion object {
        /**
         * Pairs the launch of MarkFavouritesActivity with the refetch in onActivityResult.
         */
        private const val REQUEST_CODE_ADD_FAVORITES = 1
    }

    private lateinit var viewModel: AllFavouritesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the host activity is not a ZCBaseActivity.
        mActivity = requireActivity() as ZCBaseActivity
        setHasOptionsMenu(true)
        // Scoping the view model to this fragment keeps its lists while the fragment's view is
        // recreated.
        viewModel = ViewModelProvider(this)[AllFavouritesViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout must contain every id looked up in onViewCreated and passed to
        // asyncProperties.
        return inflater.inflate(R.layout.fragment_notification_list_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.dashboard_options_custom_recyclerview)
        noComponentsAvailableTextview = view.findViewById(R.id.noComponentsAvailableTextview)
        // Pull-to-refresh is disabled, so reloads only come from fetchRequiredInfo calls here and
        // in onActivityResult.
        view.findViewById<SwipeRefreshLayout>(R.id.dashboard_options_SwipeRefreshLayout).isEnabled =
            false
        // This is the default empty-state text; configureLayout may swap it for the feature-moved
        // message.
        noComponentsAvailableTextview.text =
            mActivity.resources.getString(R.string.favouritescreen_label_nofavorites)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        )
        fragmentContainer?.setTitleText(getString(R.string.creatordashboard_label_Favorites))
        // The observer is bound to viewLifecycleOwner, so it is removed when the view is destroyed
        // and re-added on the next onViewCreated.
        addObservers(view)
        // Tells the view model which views in this layout show the network error and the progress
        // state.
        val properties = viewModel.asyncProperties {
            networkErrorId = R.id.networkerrorlayout
            progressbarId = R.id.relativelayout_progressbar
        }
        viewModel.fetchRequiredInfo(properties)
    }

    private fun addObservers(rootView: View) {
        // For every resource update, the shared handler applies the default screen handling first,
        // and then this fragment lays out data and updates the menu flag.
        viewModel.requiredInfoUpdatedLiveData.observe(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity as AppCompatActivity,
                this,
                rootView,
                resource
            )

            if (resource.status == ResourceStatus.SUCCESS) {
                isMenuItemEnabled = true
                // toMutableList hands over a new list, so swipe removals change this copy and not
                // the view model's list.
                configureLayout(viewModel.zcAppList, viewModel.favoriteComponentsList?.toMutableList())
            } else {
                isMenuItemEnabled = false
            }
            // Forces onPrepareOptionsMenu to run again so the new isMenuItemEnabled value takes
            // effect.
            mActivity.invalidateOptionsMenu()
        }
    }

    private fun configureLayout(
        appList: List<ZCApplication>?,
        favoriteComponentsList: MutableList<AppMenuComponent>?
    ) {
        // Keeps only apps without the app-menu favourites flag. For example, two apps that both
        // have the flag leave an empty result, which shows the feature-moved message, while one
        // unflagged app sends control to the list path. A null or empty app list also gives the
        // message.
        val lessThanZCAppList = viewModel.zcAppList?.filter {
            !it.isFavouritesEnabledInAppMenuFeature
        }
        if (lessThanZCAppList.isNullOrEmpty()) {
            // Clearing the adapter stops rows from an earlier fetch from staying bound.
            recyclerView.adapter = null
            noComponentsAvailableTextview.text =
                getString(R.string.favouritescreen_message_feature_moved)
            noComponentsAvailableTextview.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            configureLayoutForAllAppsFavourites(appList, favoriteComponentsList)
        }
    }

    private fun configureLayoutForAllAppsFavourites(appList: List<ZCApplication>?, favoriteComponentsList: MutableList<AppMenuComponent>?) {
        var appOwner: String? = null
        if (appList != null) {
            if (appList.isNotEmpty()) {
                isMenuShouldShown = true
                mActivity.invalidateOptionsMenu()
            }
            // Uses the owner of the first app whose appCategory is 1, or null when there is none;
            // the adapter receives this value.
            appOwner = appList.firstOrNull { it.appCategory == 1 }?.appOwner
        }
        if (favoriteComponentsList != null && favoriteComponentsList.isNotEmpty()) {
            recyclerView.visibility = View.VISIBLE
            val adapter = FavoritesComponentListAdapter(mActivity, favoriteComponentsList, appOwner)

            adapter.itemClickListener = object :
                FavoritesComponentListAdapter.OnItemClickListener {

                override fun onItemClick(component: AppMenuComponent) {
                    // Rows that are not ZCComponent instances do nothing when tapped.
                    if (component is ZCComponent) {
                        ZCTheme.layoutType = Configuration.ORIENTATION_PORTRAIT
                        val configuredComponent = setComponentConfig(
                            appList,
                            component as NavigableComponent
                        )
                        // A null result means no screen is mapped to this component type, so the
                        // tap is ignored.
                        val activityClass = ZCBaseUtil.chooseActivity(
                            configuredComponent.type
                        )
                        if (activityClass == null) {
                            return
                        } else {
                            ApplicationDashboardUtil.doTranslationRelatedWork(mActivity, configuredComponent.zcApp)
                            ZOHOCreator.addJAnalyticsEvent(6017)
                            val intent = Intent(mActivity, activityClass)
                            val bundle = Bundle()
                            bundle.putBoolean("isFavoriteComponent", true)
                            // The target activity only receives the session id and the favourite
                            // flag, and it reads the component back through that session.
                            val zcComponentSession = ZCAppSessionManagement.NO_REFERRER
                                .createZCComponentSession(configuredComponent)
                            bundle.putString(
                                "ZC_COMPONENT_SESSION_ID",
                                zcComponentSession.objSessionId
                            )
                            intent.putExtras(bundle)
                            this@FavoritesFragment.startActivity(intent)
                        }
                    }
                }

                override fun onRightSwipeMenuClicked(position: Int, component: AppMenuComponent) {
                    // The repository removal runs in a new IO scope that is not tied to this
                    // fragment's lifecycle, and the rows below update at once without waiting for
                    // it.
                    val scope = CoroutineScope(Dispatchers.IO)
                    scope.launch {
                        ZOHOCreator.getAppFavoriteRepository().removeFromClientFavouriteComponentsList(component.zcApp, component.id)
                    }
                    // This removes the item from the list handed to the adapter, so
                    // notifyItemRemoved(position) keeps the rows and the data in step.
                    favoriteComponentsList.remove(component)
                    adapter.notifyItemRemoved(position)
                    // After the last row is removed, the message shows whatever text it holds at
                    // that point.
                    if (favoriteComponentsList.isEmpty()) {
                        recyclerView.visibility = View.GONE
                        noComponentsAvailableTextview.visibility = View.VISIBLE
                    }
                }
            }
            recyclerView.adapter = adapter
        } else {
            noComponentsAvailableTextview.text =
                mActivity.resources.getString(R.string.favouritescreen_label_nofavorites)
            recyclerView.visibility = View.GONE
            noComponentsAvailableTextview.visibility = View.VISIBLE
        }

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Converts dp to pixels for the action view. With a density of 2.0, the width becomes 76
        // px and the right margin 10 px.
        val density = mActivity.resources.displayMetrics.density

        inflater.inflate(R.menu.add_record, menu)
        val menuItem = menu.findItem(R.id.action_add)
        menuItem.icon =
            FontIconDrawable(
                mActivity,
                getString(R.string.icon_add_dashboard),
                16,
                Color.parseColor("#DE000000")
            )

        val moreTextView = CreatorDashboardFragment.getTextViewForFontIconInMenu(
            mActivity as AppCompatActivity,
            getString(R.string.icon_add_dashboard)
        )

        val layoutParams =
            ActionBar.LayoutParams((38 * density).toInt(), ActionBar.LayoutParams.MATCH_PARENT)
        layoutParams.rightMargin = (5 * density).toInt()
        moreTextView.setPadding(0, 0, layoutParams.rightMargin, 0)
        moreTextView.gravity = Gravity.CENTER
        moreTextView.layoutParams = layoutParams
        menuItem.actionView = moreTextView
        // Because the menu item has a custom action view, clicks reach this listener and not
        // onOptionsItemSelected.
        moreTextView.setOnClickListener {
            val intent = Intent(mActivity, MarkFavouritesActivity::class.java)
            startActivityForResult(intent, REQUEST_CODE_ADD_FAVORITES)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Walks every menu item, including ones added by other fragments or the activity.
        for (i in 0 until menu.size()) {
            val menuItem: MenuItem = menu.getItem(i)
            if (menuItem.itemId != R.id.action_overflow) {
                menuItem.isVisible = isMenuShouldShown
            }
            if (menuItem.actionView != null) {
                // The custom action view handles its own clicks, so it is enabled or disabled
                // separately from the item.
                AndroidViewUtil.setEnabledPropertyForView(
                    menuItem.actionView!!,
                    isMenuItemEnabled
                )
            }
            menuItem.isEnabled = isMenuItemEnabled
        }
    }

    private fun setComponentConfig(
        appList: List<ZCApplication>?,
        favComponent: NavigableComponent
    ): ZCComponent {
        // Resolves the matching app from appList by owner, link name and name; the !! operators
        // throw if the favourite's app has a null owner or link name.
        var zcApp = ApplicationDashboardUtil.getZCApplicationObjectForCurrentApplication(
            appList,
            favComponent.zcApp.appOwner!!,
            favComponent.zcApp.appLinkName!!,
            favComponent.zcApp.appName
        )
        // Builds a fresh component bound to the resolved app instead of reusing the favourite
        // object.
        val component = ZCComponent(
            zcApp,
            favComponent.getType(),
            favComponent.displayName,
            favComponent.linkName
        )

        if (favComponent is ZCComponent) {
            component.componentID=(favComponent as ZCComponent).componentID
            component.shouldStoredInOffline=(favComponent as ZCComponent).shouldStoredInOffline
        }
        // Non-form components take their offline flag from the app and override the copied value,
        // while forms keep the value copied above.
        if (component.type !== ZCComponentType.FORM) {
            component.shouldStoredInOffline = zcApp.isOfflineSupported()
        }
        // Sets the portrait layout type again, after the click handler has already set it before
        // this call.
        ZCTheme.layoutType = Configuration.ORIENTATION_PORTRAIT
        return component
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return from MarkFavouritesActivity refetches; a cancelled return leaves
        // the list as it is.
        if (requestCode == REQUEST_CODE_ADD_FAVORITES && resultCode == Activity.RESULT_OK) {
            val properties = viewModel.asyncProperties {
                networkErrorId = R.id.networkerrorlayout
                progressbarId = R.id.relativelayout_progressbar
            }
            viewModel.fetchRequiredInfo(properties)
        }
    }
}
