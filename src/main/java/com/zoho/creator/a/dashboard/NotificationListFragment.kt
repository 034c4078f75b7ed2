/*
 * Shows the dashboard's notification list and handles everything done on it: paging,
 * pull-to-refresh, filters, mark read or unread, clearing, opening a notification, and the
 * notification-count badge. Requests go through NotificationViewModel. Full-list results arrive on
 * notificationListLiveData, whose observer in addObservers builds or refreshes the adapter through
 * configureLayout. Later pages from loadMoreNotificationList bypass that observer and are appended
 * straight to the adapter. Each full fetch carries an action ID, and the observer uses it to
 * decide whether to reset or re-fetch the shared count held by NotificationCountViewModel. The
 * view models and bottom-sheet managers are created in onCreate because onViewCreated and every
 * later handler depend on them.
 */
package com.zoho.creator.a.dashboard

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zoho.creator.a.R
import com.zoho.creator.a.android.app.ZCreatorBaseApplication
import com.zoho.creator.a.dashboard.adapters.NotificationListAdapter
import com.zoho.creator.a.dashboard.notificationlist.NotificationListSkeletonAdapter
import com.zoho.creator.a.utils.NotificationUtil
import com.zoho.creator.a.viewmodel.NotificationCountViewModel
import com.zoho.creator.a.viewmodel.NotificationViewModel
import com.zoho.creator.a.zcmodelsession.DashboardContainerFragment
import com.zoho.creator.customviews.customrecyclerview.AbstractSwipeMenuBaseAdapter
import com.zoho.creator.customviews.customrecyclerview.CustomRecyclerView
import com.zoho.creator.framework.model.notification.UnreadNotificationFilter
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.framework.model.notification.ZCNotificationListInfo
import com.zoho.creator.framework.model.notification.detail.base.AbstractReportNotification
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AppPermissionsUtil
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.analytics.customscreentracker.CreatorAnalyticsScreenNameUtil
import com.zoho.creator.ui.base.analytics.customscreentracker.constants.ContextSpecificScreenConstants
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.common.observeUntilComplete
import com.zoho.creator.ui.base.permissions.NotificationPermissionUtil
import com.zoho.creator.ui.base.skeletonlayout.SkeletonLayoutUtil
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import com.zoho.creator.ui.base.views.ProgressBarLayout

class NotificationListFragment : DashboardContainerFragment() {

    /**
     * Hard cast of the host activity: hosting this fragment in any activity that is not a
     * ZCBaseActivity throws a ClassCastException in onCreate.
     */
    private lateinit var mActivity: ZCBaseActivity

    /**
     * Scoped to this fragment through ViewModelProvider(this), so the loaded list survives view
     * recreation while the fragment itself lives.
     */
    private lateinit var viewModel: NotificationViewModel
    /**
     * Taken from the application delegate rather than this fragment's ViewModelProvider;
     * updateNotificationCount writes a zero into its LiveData.
     */
    private lateinit var countViewModel: NotificationCountViewModel

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: CustomRecyclerView
    private lateinit var noComponentsAvailableLayout: LinearLayout

    /**
     * Read from the host activity's intent and used only to choose the pull-to-refresh spinner
     * color.
     */
    private var isFromComponents = false

    private lateinit var filterBottomSheetManager: NotificationFilterBottomSheetManager
    private lateinit var itemBottomSheetManager : NotificationPreferredReportBottomSheetManager

    /**
     * Blocks a second page request while one is in flight. initiateLoadMore sets it, and it is
     * cleared once that request's resource leaves LOADING, whether it succeeded or failed.
     */
    private var isLoadMoreRunning: Boolean = false

    /**
     * Told after every list result whether a mark-all-read control should show; when null, nobody
     * is told.
     */
    var containerListener: NotificationListFragmentContainerListener? = null
    /**
     * Both the scroll listener and the row swipe listener AND this flag into
     * swipeRefreshLayout.isEnabled, so false keeps pull-to-refresh off after the first scroll or
     * swipe event.
     */
    var enablePullToRefresh : Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = requireActivity() as ZCBaseActivity
        viewModel = ViewModelProvider(this).get(NotificationViewModel::class.java)
        countViewModel = ZCreatorBaseApplication.delegate.notificationCountViewModel
        isFromComponents = mActivity.intent.getBooleanExtra("FROM_COMPONENTS", false)

        filterBottomSheetManager = NotificationFilterBottomSheetManager(mActivity)
        itemBottomSheetManager = NotificationPreferredReportBottomSheetManager(mActivity)
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu would never be called for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_notification_list_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Null means the older theme. A non-null config turns on the skeleton loader, the
        // empty-state icon and the new colors, and it suppresses the toolbar menu in
        // onCreateOptionsMenu.
        val zcNewThemeConfig = requireContext().getZCNewThemeConfig()

        //UI Initialization

        swipeRefreshLayout = view.findViewById(R.id.dashboard_options_SwipeRefreshLayout)
        recyclerView = view.findViewById(R.id.dashboard_options_custom_recyclerview)
        noComponentsAvailableLayout = view.findViewById(R.id.noNotificationsAvailableLayout)
        val noComponentsTextView = view.findViewById<ZCCustomTextView>(R.id.noComponentsAvailableTextview)
        val progressBarLayout = view.findViewById<ProgressBarLayout>(R.id.relativelayout_progressbar)

        // Used only as the skeleton placeholder's background; falls back to a color resource when
        // no new-theme config exists.
        val background =
            zcNewThemeConfig?.neutralColor?.surface?.light ?: ContextCompat.getColor(requireContext(), R.color.dashboard_screen_bg_color)

        if (zcNewThemeConfig != null) {
            // Builds a placeholder list that the progress layout shows while loading; the lambda
            // pads that list 4dp at the top and 10dp at the bottom.
            val skeletonLayout = SkeletonLayoutUtil.getSkeletonLayoutWithRecyclerView(
                mActivity, NotificationListSkeletonAdapter(mActivity),
                background
            ) {
                val padding = ZCBaseUtil.dp2px(4, mActivity)
                it.setPadding(0, padding, 0, ZCBaseUtil.dp2px(10, mActivity))
            }
            progressBarLayout.addSkeletonLayout(skeletonLayout)
        }

        if (isFromComponents) {
            swipeRefreshLayout.setColorSchemeColors(ZCBaseUtil.getThemeColor(mActivity))
        } else {
            swipeRefreshLayout.setColorSchemeColors(resources.getColor(R.color.default_creator_theme_color))
        }

        configureNotificationBanner(view)

        // Pull-to-refresh tags its fetch with ACTION_ID__FORCE_REFRESH, which makes the list
        // observer re-fetch the notification count after a successful result.
        swipeRefreshLayout.setOnRefreshListener {
            val properties = asyncProperties(viewModel) {
                networkErrorId = R.id.networkerrorlayout
                progressbarId = R.id.relativelayout_progressbar
                loaderType = 1000

                actionID = ACTION_ID__FORCE_REFRESH
            }

            viewModel.fetchNotificationList(properties)
        }

        noComponentsTextView.setText(R.string.notificationlist_nonotifications)

        if(zcNewThemeConfig != null) {
            view.findViewById<View>(R.id.noNotificationsAvailable_IconLayout).visibility = View.VISIBLE
            swipeRefreshLayout.setBackgroundColor(zcNewThemeConfig.neutralColor.surface.light)
            noComponentsAvailableLayout.setBackgroundColor(zcNewThemeConfig.neutralColor.surface.light)

            noComponentsTextView.setTextColor(zcNewThemeConfig.neutralColor.text.extraBoldLite)
            noComponentsTextView.setTextStyleForNewTheme(zcNewThemeConfig.typography.bodyMedium.regular)
            noComponentsTextView.alpha = 1f
        }

        val linearLayoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager

        // Does two jobs on each scroll: it gates pull-to-refresh and it triggers paging.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Pull-to-refresh stays enabled only while item 0 is fully visible. If the first
                // row is partly scrolled off, the first completely visible position becomes 1 and
                // the gesture is disabled.
                swipeRefreshLayout.isEnabled = (enablePullToRefresh && linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0)

                // Load the next page once the last item is fully visible
                val adapter = recyclerView.adapter
                if (adapter != null) {
                    val listFromLiveData = viewModel.getNotificationListFromLiveData()

                    // Paging stops once the view model reports the last page, and it waits while a
                    // pull-to-refresh is running, so the two requests never overlap from here.
                    if (listFromLiveData != null && !listFromLiveData.isLastReached) {
                        // Fires only when the final adapter row is completely visible. With 20
                        // rows, that means position 19 equals 20 - 1.
                        if (!swipeRefreshLayout.isRefreshing && linearLayoutManager.findLastCompletelyVisibleItemPosition() == adapter.itemCount - 1) {
                            initiateLoadMore()
                        }
                    }
                }
            }
        })

        addObservers(view)

        fragmentContainer?.setTitleText(getString(R.string.appsettings_label_notifications))

        // Missing arguments and a missing key both give false.
        val loadFromCache = arguments?.getBoolean("LOAD_APPS_FROM_CACHE", false) ?: false

        val properties = asyncProperties(viewModel) {
            networkErrorId = R.id.networkerrorlayout
            progressbarId = R.id.relativelayout_progressbar
            actionID = ACTION_ID__INITIAL_LOAD

            // The retry builds fresh INITIAL_LOAD properties but sets no retryFun of its own on
            // them.
            retryFun = {
                val properties = asyncProperties(viewModel) {
                    networkErrorId = R.id.networkerrorlayout
                    progressbarId = R.id.relativelayout_progressbar
                    actionID = ACTION_ID__INITIAL_LOAD
                }

                viewModel.fetchNotificationList(properties)
            }
        }

        // When cache reuse is allowed and the view model already holds a list, no fetch is made.
        // The observer registered above re-delivers the stored value, and the properties built
        // above go unused.
        if (loadFromCache && viewModel.notificationListLiveData.value != null) {
            return
        }

        viewModel.fetchNotificationList(properties)
    }

    /**
     * Wires the list and filter LiveData to this fragment's view lifecycle, so the callbacks stop
     * when the view is destroyed and are registered again on the next onViewCreated.
     */
    private fun addObservers(rootView: View) {
        val viewLifecycleOwner = viewLifecycleOwner

        viewModel.notificationListLiveData.observe(viewLifecycleOwner) { resource ->
            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this, rootView, resource)

            // Any finished status, error included, stops the pull-to-refresh spinner.
            if(resource.status != ResourceStatus.LOADING) {
                swipeRefreshLayout.isRefreshing = false
            }

            if (resource.status == ResourceStatus.SUCCESS) {
                // A SUCCESS resource is treated as always carrying data; a null here throws.
                val info = resource.data!!

                configureLayout(info)

                // After the first load the unread count is reset; after a forced refresh it is
                // re-fetched instead. Fetches tagged with no action ID, such as filter changes and
                // mark-all-read, do neither.
                if (resource.asyncProperties.actionID == ACTION_ID__INITIAL_LOAD) {
                    updateNotificationCount()
                }

                if (resource.asyncProperties.actionID == ACTION_ID__FORCE_REFRESH) {
                    fetchNotificationCount()
                }

                // Mark-all-read is offered only for a successful, non-empty list; loading and
                // error states hide it.
                containerListener?.showOrHideMarkAllAsRead(!info.notifications.isEmpty())
            } else {
                containerListener?.showOrHideMarkAllAsRead(false)
            }

            // Rebuilds the options menu, so the filter badge and the visibility checks in
            // onPrepareOptionsMenu reflect the new list.
            mActivity.invalidateOptionsMenu()
        }

        // The filter menu item is hidden when this list is null or empty, so any change to it
        // needs a menu rebuild.
        viewModel.notificationFilterListLiveData.observe(viewLifecycleOwner) {
            mActivity.invalidateOptionsMenu()
        }
    }

    /**
     * Looks up the banner views once and hands them to checkAndConfigureNotificationBannerView,
     * which reuses them on every recheck.
     */
    private fun configureNotificationBanner(view: View) {
        val notificationBannerLayout = view.findViewById<LinearLayout>(R.id.notification_permission_info_banner)
        val notificationBannerTextView = view.findViewById<ZCCustomTextView>(R.id.notification_permission_info_banner_textview)

        checkAndConfigureNotificationBannerView(notificationBannerLayout, notificationBannerTextView)
    }

    /**
     * Shows the permission banner while the permission check fails. Tapping the banner starts the
     * request flow, and the callback calls this method again, so the banner hides once the check
     * passes or its text changes to the disabled message.
     */
    private fun checkAndConfigureNotificationBannerView(
        notificationBannerLayout: LinearLayout,
        notificationBannerTextView: ZCCustomTextView
    ) {
        if (!AppPermissionsUtil.checkAppPermission(mActivity, 112)) {
            notificationBannerLayout.visibility = View.VISIBLE

            // When the permission can no longer be requested, the banner shows the disabled
            // message instead of the enable prompt, yet stays tappable.
            val isBannerRequired = AppPermissionsUtil.canRequestPermission(mActivity, 112)

            if (isBannerRequired) {
                notificationBannerTextView.setText(R.string.notificationscreen_message_enable_notification)
            } else {
                notificationBannerTextView.setText(R.string.notificationscreen_message_notification_disabled)
            }

            notificationBannerLayout.setOnClickListener {
                NotificationPermissionUtil.requestNotificationPermission(mActivity, this) {
                    checkAndConfigureNotificationBannerView(notificationBannerLayout, notificationBannerTextView)
                }
            }
        } else {
            notificationBannerLayout.visibility = View.GONE
            // Removes the click handler so a hidden banner keeps no reference to the request flow.
            notificationBannerLayout.setOnClickListener(null)
        }
    }

    /**
     * Re-fetches the shared count in the background: no loader, and an alert dialog on error.
     */
    private fun fetchNotificationCount() {
        val countProperties = asyncProperties(viewModel) {
            showLoading = false
            showAlertDialogForErrorOccurredCase = true
            fallbackToScreenResource = true
        }

        countViewModel.fetchNotificationCount(countProperties)
    }

    /**
     * Resets the shared unread count after the first unfiltered load. It returns early when a
     * filter is applied or when the count already holds 0; a null count value still proceeds. For
     * example, a count resource holding 5 triggers the server update, and on success the LiveData
     * is set to 0.
     */
    private fun updateNotificationCount() {
        if (viewModel.selectedFilter != null) {
            return
        }

        val countValue = countViewModel.notificationCountLiveData.value
        if (countValue != null && countValue.data == 0) {
            return
        }
        val properties = asyncProperties(viewModel) {
            showLoading = false
            showAlertDialogForErrorOccurredCase = true
            fallbackToScreenResource = true
        }
        val result = viewModel.updateNotificationCount(properties)

        // Only a successful update touches the count. Failures are left to the dialog and
        // screen-resource settings above.
        result.observeUntilComplete(this) {
            // The zero is published with the async properties already stored on the count resource
            // when it has them, falling back to the ones built here.
            var correctProperties = properties
            if(it.status == ResourceStatus.SUCCESS) {
                val currentValue = countViewModel.notificationCountLiveData
                val value = countViewModel.notificationCountLiveData.value
                if (value != null) {
                    val valueProperties = value.asyncProperties
                    if (valueProperties != null) {
                        correctProperties = valueProperties
                    }
                }
                currentValue.value = Resource.success(0, correctProperties)
            }
        }
    }

    /**
     * Appends a loaded page. When no NotificationListAdapter is attached yet, the page is dropped
     * silently.
     */
    private fun addDataToAdapter(zcNotificationInfo: ZCNotificationListInfo) {
        val adapter = (recyclerView.adapter as? NotificationListAdapter) ?: return
        adapter.addItemsToAdapter(zcNotificationInfo)
    }

    /**
     * An empty result shows the empty-state layout and leaves any existing adapter in place. The
     * first non-empty result creates and wires the adapter once. Later results replace its items
     * and must also refresh the footer's copy of the info.
     */
    private fun configureLayout(notificationInfo: ZCNotificationListInfo) {

        if (notificationInfo.notifications.isEmpty()) {
            recyclerView.visibility = View.GONE
            noComponentsAvailableLayout.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            noComponentsAvailableLayout.visibility = View.GONE

            var adapter = recyclerView.adapter as? NotificationListAdapter

            if (adapter == null) {
                adapter = NotificationListAdapter(mActivity, notificationInfo,viewLifecycleOwner)

                // The footer keeps its own reference to the list info; the else branch below swaps
                // in each new result, and its cast relies on this exact helper type being set
                // here.
                adapter.headerFooterHelper = NotificationAdapterFooterImpl(mActivity, recyclerView, notificationInfo)

                adapter.containerHelper = object : NotificationListAdapter.NotificationAdapterContainerHelper {
                    // Lets the adapter load mention avatars by zuid through the view model's
                    // LiveData instead of fetching them itself.
                    override fun getCommentImage(zuid: Long): LiveData<Bitmap?>? {
                        return viewModel.getCommentMentionImage(zuid)
                    }
                }

                adapter.itemClickListener = object : NotificationListAdapter.OnItemClickListener {
                    // Records analytics event 6018 before handling the tap.
                    override fun onItemClick(position: Int, sectionInfo: Int, item: ZCNotification) {
                        ZOHOCreator.addJAnalyticsEvent(6018)
                        handleNotificationOnClick(position, sectionInfo, item)
                    }

                    // Toggles read state for a swiped row. Once the request finishes, the swipe
                    // menu closes; a true result redraws the row. The row is also dropped if the
                    // notification now reads as read while the unread filter is active.
                    override fun markReadUnReadClicked(position: Int, sectionInfo: Int, notification: ZCNotification) {
                        val properties = asyncProperties(viewModel) {
                            networkErrorId = R.id.networkerrorlayout
                            progressbarId = R.id.relativelayout_progressbar
                            loaderType = 999

                            showAlertDialogForErrorOccurredCase = true
                            fallbackToScreenResource = false
                        }
                        val liveData = viewModel.markReadOrUnReadNotification(notification, properties)
                        liveData.observeUntilComplete(this@NotificationListFragment) {
                            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this@NotificationListFragment, requireView(), it, null)

                            if (it.status != ResourceStatus.LOADING) {
                                // Refers to the adapter created in this branch, captured by the
                                // listener.
                                adapter.smoothCloseSwipeMenu()
                            }

                            if (it.data == true) {
                                adapter.notifyItemChanged(position)
                            }

                            if (notification.isRead) {
                                if (viewModel.selectedFilter is UnreadNotificationFilter) {
                                    removeNotificationFromAdapter(position, sectionInfo, notification)
                                }
                            }
                        }
                    }

                    // Clears one notification; the row is removed only when the request reports
                    // true, and the swipe menu closes on any finished status.
                    override fun onClearClicked(position: Int, sectionInfo: Int, notification: ZCNotification) {
                        val properties = asyncProperties(viewModel) {
                            networkErrorId = R.id.networkerrorlayout
                            progressbarId = R.id.relativelayout_progressbar
                            loaderType = 999

                            showAlertDialogForErrorOccurredCase = true
                            fallbackToScreenResource = false
                        }
                        val liveData = viewModel.clearNotification(notification, properties)
                        liveData.observeUntilComplete(this@NotificationListFragment) {
                            ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this@NotificationListFragment, requireView(), it, null)

                            if (it.status != ResourceStatus.LOADING) {
                                adapter.smoothCloseSwipeMenu()
                            }

                            if (it.data == true) {
                                removeNotificationFromAdapter(position, sectionInfo, notification)
                            }
                        }
                    }
                }

                adapter.swipeTouchClientListener = object : AbstractSwipeMenuBaseAdapter.OnSwipeMenuTouchClientListener{
                    // Pull-to-refresh is switched off while a row is being swiped and back on
                    // afterwards, subject to enablePullToRefresh.
                    override fun onSwipeChanged(isSwiping: Boolean) {
                        swipeRefreshLayout.isEnabled = (enablePullToRefresh && !isSwiping)
                    }

                }

                recyclerView.adapter = adapter
            } else {
                // Reuses the existing adapter so its listeners stay attached.
                adapter.setItemsToAdapter(notificationInfo)

                val notificationAdapterFooterImpl = adapter.headerFooterHelper as NotificationAdapterFooterImpl
                notificationAdapterFooterImpl.notificationInfo = notificationInfo

                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Jumps to the top only when the user is already near it. First visible position 0
                // or 1 scrolls to 0; position 5 keeps the current scroll.
                if(linearLayoutManager.findFirstVisibleItemPosition() <= 1) {
                    linearLayoutManager.scrollToPosition(0)
                }

            }
        }
    }

    /**
     * Opens a tapped notification. Unknown categories show an update-the-app dialog, and read
     * notifications with actionType 0 do nothing. Everything else fetches the record details,
     * which lead to a row update and possibly an opened screen.
     */
    private fun handleNotificationOnClick(position: Int, sectionInfo: Int, notification: ZCNotification) {
        // Read state is captured at tap time, so the success check below still knows the row was
        // unread even if the notification object changes during the request.
        var isUnReadNotification = false
        if (!notification.isRead) {
            isUnReadNotification = true
        }

        if(notification.category == ZCNotificationCategory.UNKNOWN) {
            showUnSupportedNotificationDialog()
            return
        }

        if(notification.isRead && notification.actionType == 0) {
            return
        }

        val properties = asyncProperties(viewModel) {
            networkErrorId = R.id.networkerrorlayout
            progressbarId = R.id.relativelayout_progressbar
            loaderType = 999

            showAlertDialogForErrorOccurredCase = true
            isShowCrouton = true
            fallbackToScreenResource = false
        }
        val liveData = viewModel.fetchNotificationRecordDetails(notification, properties)
        // An explicit Observer object lets the callback remove itself with `this`. It is bound to
        // the fragment's lifecycle, not the view's.
        liveData.observe(this, object : Observer<Resource<ZCAbstractNotificationDetail?>> {
            public override fun onChanged(resource: Resource<ZCAbstractNotificationDetail?>) {
                ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this@NotificationListFragment, requireView(), resource, null)

                if (resource.status == ResourceStatus.SUCCESS) {
                    // A previously unread row is redrawn, and under the unread filter it is
                    // removed from the list.
                    if (isUnReadNotification) {
                        val adapter = recyclerView.adapter as NotificationListAdapter
                        adapter.notifyItemChanged(position)

                        if (viewModel.selectedFilter is UnreadNotificationFilter) {
                            removeNotificationFromAdapter(position, sectionInfo, notification)
                        }
                    }

                    // An unread notification with actionType 0 still gets its row update above but
                    // opens no screen.
                    if(notification.actionType == 0) {
                        liveData.removeObserver(this)
                        return
                    }

                    val detail = resource.data!!
                    openNotification(detail)
                }

                // Detaches after the first finished status so a later emission cannot open the
                // notification twice.
                if (resource.status != ResourceStatus.LOADING) {
                    liveData.removeObserver(this)
                }
            }
        })
    }

    /**
     * Removes one row. If the adapter becomes empty, the empty-state layout is shown in a posted
     * runnable, after the current removal has been handled.
     */
    private fun removeNotificationFromAdapter(position: Int, sectionInfo: Int, notification: ZCNotification) {
        val adapter = recyclerView.adapter as NotificationListAdapter
        adapter.removeNotification(position, sectionInfo, notification)

        if (adapter.itemCount == 0) {
            recyclerView.post {
                noComponentsAvailableLayout.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            }
        }
    }

    /**
     * A report notification with a non-empty preferred-report list first asks the user which
     * report to open. The choice's linkName is written into detail.compLinkName before launching.
     * A null or empty list opens the notification directly.
     */
    private fun openNotification(detail: ZCAbstractNotificationDetail) {
        if(detail is AbstractReportNotification) {
            var preferredReportList = detail.preferredReportList
            if(!preferredReportList.isNullOrEmpty()) {
                itemBottomSheetManager.showBottomSheet(detail) {
                    detail.compLinkName = it.linkName
                    startIntentForNotification(detail)
                }
                return
            }
        }
        startIntentForNotification(detail)
    }

    /**
     * Launches the target screen with a "notificationList" flag set to true in the extras.
     */
    private fun startIntentForNotification(detail : ZCAbstractNotificationDetail) {
        val bundle = Bundle()
        bundle.putBoolean("notificationList",true)
        NotificationUtil.startIntentForNotification(mActivity, detail, bundle)
    }

    /**
     * Under the new theme no menu is inflated, so onPrepareOptionsMenu sees an empty menu and
     * returns. Otherwise item 0 is taken as mark-all-read and item 1 as the filter, both drawn as
     * custom icon views.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        if(requireContext().getZCNewThemeConfig() != null) return
        inflater.inflate(R.menu.two_menu_item, menu)

        val density = mActivity.resources.displayMetrics.density
        val menuIconColor = ZCTheme.getMenuIconColor(mActivity)
        // A menu icon color string beginning with "#" is parsed directly; any other value falls
        // back to the theme's menu icon color.
        val color: Int = if (menuIconColor.startsWith("#")) {
            Color.parseColor(menuIconColor)
        } else {
            ZCBaseUtilKt.getThemeColorForMenuIcon(mActivity)
        }
        val themeColor = ZCBaseUtil.getThemeColor(1, mActivity)
        val markReadMenu = menu.getItem(0)
        val markAsReadIcon = getString(R.string.icon_notification_all_read)

        val markAllReadView = ZCBaseUtilKt.setNavigationMenuIconView(mActivity, markReadMenu,
            markAsReadIcon, Gravity.NO_GRAVITY, color, Color.WHITE, themeColor)

        markAllReadView.setOnClickListener { performMarkAllAsReadAction() }

        val filterMenu = menu.getItem(1)
        val filterIcon = getString(R.string.icon_notification_filter)

        val filterMenuView = ZCBaseUtilKt.setNavigationMenuIconView(mActivity, filterMenu,
            filterIcon, Gravity.NO_GRAVITY, color, Color.WHITE, themeColor)

        val imageTextView = filterMenuView.findViewById<ZCCustomTextView>(R.id.actionbar_menu_image)

        // Shows the filtered badge while a filter is applied. Each invalidateOptionsMenu re-runs
        // this method, so the badge follows selectedFilter.
        if (viewModel.selectedFilter != null) {
            imageTextView.setSupportForegroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.dashboard_apps_filtered_notification_drawable), Gravity.NO_GRAVITY)
        }

        filterMenu.setActionView(filterMenuView)

        filterMenuView.setOnClickListener { openFilterBottomSheet() }
    }

    /**
     * Only hides items and never shows them. An item becomes visible again only when the menu is
     * rebuilt from its resource.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // The new-theme path inflates nothing, so this guard keeps the getItem calls below from
        // failing.
        if (menu.size() == 0) {
            return
        }

        val markReadMenu = menu.getItem(0)
        val filterMenu = menu.getItem(1)

        val zcNotificationListInfo = viewModel.getNotificationListFromLiveData()
        val notifications = zcNotificationListInfo?.notifications
        if (notifications == null || notifications.isEmpty()) {
            markReadMenu.isVisible = false
        }

        val filterList = viewModel.notificationFilterListLiveData.value
        if (filterList == null || filterList.isEmpty()) {
            filterMenu.isVisible = false
        }
    }

    /**
     * The positive button replaces the dialog's default handler, so it must dismiss the dialog
     * itself after opening the store listing.
     */
    private fun showUnSupportedNotificationDialog() {
        val message = mActivity.getString(R.string.notificationscreen_message_unsupported_notification_access)
        val dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", message, mActivity.getString(R.string.ui_label_update_app))

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(View.OnClickListener {
            ZCBaseUtilKt.openAppInPlayStore(mActivity)
            dialog.dismiss()
        })
    }

    /**
     * Public entry point that asks for confirmation, marks everything read, and reloads the list
     * when the request reports true.
     */
    fun performMarkAllAsReadAction() {
        val message = mActivity.getString(R.string.notificationscreen_message_mark_all_read_confirmation)
        val dialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "",
            message, mActivity.getString(R.string.notificationscreen_label_mark_all_read))

        // Overriding the positive listener disables automatic dismissal, which is why dismiss is
        // called at the end of this handler.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(View.OnClickListener {
            val properties = asyncProperties(viewModel) {
                networkErrorId = R.id.networkerrorlayout
                progressbarId = R.id.relativelayout_progressbar
                loaderType = 999

                showAlertDialogForErrorOccurredCase = true
                fallbackToScreenResource = false
            }
            val liveData = viewModel.markAllNotificationAsRead(properties)
            liveData.observeUntilComplete(this) {
                ZCBaseUtilKt.doDefaultScreenHandlingForResource(mActivity, this, requireView(), it, null)

                if (it.data == true) {
                    // The reload reuses the mark-all-read properties, which set no action ID, so
                    // the list observer does no count work for it.
                    viewModel.fetchNotificationList(properties)
                }
            }
            dialog.dismiss()
        })
    }

    /**
     * The filter list may be null when handed to the sheet. A chosen filter is stored on the view
     * model before the fetch, so that fetch and later load-more pages use it.
     */
    private fun openFilterBottomSheet() {
        val filterList = viewModel.notificationFilterListLiveData.value
        filterBottomSheetManager.showBottomSheet(filterList, viewModel.selectedFilter, filterListener@{ selectedFilter ->
            val properties = asyncProperties(viewModel) {
                networkErrorId = R.id.networkerrorlayout
                progressbarId = R.id.relativelayout_progressbar
                loaderType = 999

                fallbackToScreenResource = false
            }
            viewModel.selectedFilter = selectedFilter
            viewModel.fetchNotificationList(properties)
        })
    }

    /**
     * Requests the next page, using the rfId of the last notification in the LiveData list as the
     * cursor along with the current filter. An empty list or a request already running starts
     * nothing.
     */
    private fun initiateLoadMore() {

        val zcNotificationListInfo = viewModel.getNotificationListFromLiveData()
        if (zcNotificationListInfo != null) {
            val notifications = zcNotificationListInfo.notifications

            if (!notifications.isEmpty() && !isLoadMoreRunning) {
                isLoadMoreRunning = true
                val properties = asyncProperties(viewModel) {
                    showLoading = false
                    fallbackToScreenResource = false
                }

                val lastNotification = notifications.last()

                val lastNotificationRfId = lastNotification.rfId

                val liveData = viewModel.loadMoreNotificationList(properties, lastNotificationRfId, viewModel.selectedFilter)
                liveData.observeUntilComplete(this) {
                    if (it.status == ResourceStatus.SUCCESS) {
                        // Pages are appended to the adapter, not posted to
                        // notificationListLiveData, so configureLayout does not run for them.
                        addDataToAdapter(it.data!!)
                    }
                    if (it.status != ResourceStatus.LOADING) {
                        isLoadMoreRunning = false
                    }
                }
            }
        }
    }

    override fun getFragmentView(): View? = TODO("Not yet implemented")

    override fun reloadComponent() {
        TODO("Not yet implemented")
    }

    override fun enableCustomScreenNameConstructionForAnalytics(): Boolean {
        return true
    }

    /**
     * Names this screen for analytics as the non-creator notification listing.
     */
    override fun constructCustomScreenNameForAnalytics(): String {
        return CreatorAnalyticsScreenNameUtil.ScreenNameBuilder()
            .nonCreatorComponentBuilder()
            .screenName(ContextSpecificScreenConstants.NC.NOTIFICATION_LISTING)
        .build()
    }

    /**
     * Implemented by the hosting container to show or hide its mark-all-read control.
     */
    interface NotificationListFragmentContainerListener {
        fun showOrHideMarkAllAsRead(show : Boolean)
    }

    companion object {
        /**
         * Action IDs carried in the async properties let the list observer tell the first load
         * from a pull-to-refresh.
         */
        private const val ACTION_ID__INITIAL_LOAD = 100
        private const val ACTION_ID__FORCE_REFRESH = 101
    }
}
