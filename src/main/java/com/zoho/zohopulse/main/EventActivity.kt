/*
 * Shows a list of events that the user can switch between upcoming events and a month calendar,
 * narrowed by a group picker that sets the partition to load. Each fetch goes through
 * updateController, which writes the date range, list type, partition and shared flag into
 * EventsListViewController and starts callEventsListAPI on a coroutine. The controller reports
 * back through onClickBack and the onListChanged lambda, and these refresh EventsListAdapter from
 * the controller's eventsList and toggle the blank state. Tapping a row opens a detail screen
 * through one of three launchers registered in afterActivityCreated. Their results patch the
 * controller's list at the row's position, and the adapter is then refreshed from it. Arguments
 * are read in onCreate, views are bound in onViewCreated before listeners use them with !!, and
 * the calendar manager and groups adapter are built before the first fetch.
 */
package com.zoho.zohopulse.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.NinePatchDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.EventsListAdapter
import com.zoho.zohopulse.adapter.UserGroupListAdapter
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.callback.CallBackEmpty
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.OnLayoutListener
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.fragment.LikedMemberListFragment
import com.zoho.zohopulse.main.controller.EventsListViewController
import com.zoho.zohopulse.main.event.BroadcastRedirectActivity
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity
import com.zoho.zohopulse.main.event.ConnectMeetingEventActivity
import com.zoho.zohopulse.main.event.ConnectShowtimeEventActivity
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.main.model.NewListEventModel
import com.zoho.zohopulse.main.model.TownhallViewModel
import com.zoho.zohopulse.main.model.toNewEventListModel
import com.zoho.zohopulse.main.model.toNewListEventModel
import com.zoho.zohopulse.main.townhall.TownhallDetailActivity
import com.zoho.zohopulse.viewutils.CustomEditText
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.ItemShadowDecorator
import com.zoho.zohopulse.viewutils.collapseCalendar.CollapseCalendarDateSelectListener
import com.zoho.zohopulse.viewutils.collapseCalendar.CollapseCalendarView
import com.zoho.zohopulse.viewutils.collapseCalendar.manager.CalendarManager
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.ScheduleRepetitionEventModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.ArrayList
import java.util.Date

import org.joda.time.LocalDate
import org.json.JSONObject

/**
 * A Fragment despite its name. It implements SwipeRefreshLayout.OnRefreshListener, CallBackEmpty
 * (whose onClickBack is the fetch-finished callback) and the calendar's date listener. The fetched
 * list lives in eventsListViewController, and eventsListAdapter only shows what was last set from
 * it, so every change to the controller's list must be followed by setEventsPulseArray and a
 * notify.
 */
class EventActivity : Fragment(), SwipeRefreshLayout.OnRefreshListener, CallBackEmpty, CollapseCalendarDateSelectListener {
    /**
     * Filters the group picker through searchEditTextLis. When text is present its end drawable
     * becomes a close icon, and clearTextLis empties the field when that icon is tapped.
     */
    var searchEditText: CustomEditText? = null

    /**
     * Partition whose events are fetched. Null or empty means all events, and the subtitle then
     * reads all_events. It is set from arguments in intentForActiviy or from the picked group in
     * onGroupSelected, and copied into the controller before every fetch.
     */
    var partitionId: String? = null

    /**
     * Layout manager whose onLayoutCompleted callback drives the one-time scroll to the current
     * month's row in initAdapter.
     */
    internal var llm: WrapContentLinearLayoutManager? = null
    var groupSelectionFrame: RelativeLayout? = null
    var groupsAdapter: UserGroupListAdapter? = null
    var progressLayout: LinearLayout? = null
    /**
     * Index into the groups list of the entry matching partitionUrl, or -1 while none matches.
     * addAllGroups fills it and then selects that entry, which triggers a fetch for it.
     */
    var selectedPos = -1
    var from: String? = ""

    /**
     * Either "upcomingEvents" or "monthEvents". It is switched by the calendar menu item and
     * re-derived from showCalendar in onResume. In month mode, updateController narrows the fetch
     * to the active month, and onListChanged refreshes the date-wise view.
     */
    internal var eventsListType = "upcomingEvents"

    var partitionUrl: String? = null
    var partitionName: String? = null

    /**
     * Month and year of the calendar's starting month, set in initCalendarVals; -1 until then.
     */
    var currentMonth = -1
    var currentYear = -1
    /**
     * Dates that have events. fetchEventDates fills it, and setDateWiseRecyclerView hands it to
     * the calendar manager.
     */
    internal var eventDates: List<Date> = ArrayList<Date>()
    /**
     * Overlay added by loadLikedListMembers over R.id.content. goneFragmentContainer clears it
     * back to null.
     */
    var likedMemberListFragment: LikedMemberListFragment? = null

    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var eventsListFragmentView: View? = null

    private var blankstateMsg: CustomTextView? = null
    private var blankStateImg: ImageView? = null

    var appBarLayout: AppBarLayout? = null
    private var calendarViewLayout: LinearLayout? = null
    private var previousBtn: ImageView? = null
    private var nextBtn: ImageView? = null
    internal var collapseCalendarView: CollapseCalendarView? = null
    /**
     * The three launchers are lateinit and assigned in afterActivityCreated. A click that reaches
     * them before then throws, and the try blocks around the launch calls catch it.
     */
    lateinit var createEventLauncher: ActivityResultLauncher<Intent>
    lateinit var townhallDetailLauncher: ActivityResultLauncher<Intent>
    lateinit var eventDetailLauncher: ActivityResultLauncher<Intent>
    /**
     * True while the month calendar is shown. The calendar navigation listener does nothing while
     * it is false.
     */
    private var showCalendar = false
    var prefs: SharedPreferences? = null
    /**
     * Taken from the picked group's isSharedWithMe flag and passed to the controller with every
     * fetch.
     */
    private var isSharedWithMe: Boolean = false
    /**
     * Created on the first fetch and reused after that. It owns eventsList, which the adapter is
     * refreshed from through UtilityFunctions.getListCopy after each change.
     */
    internal var eventsListViewController: EventsListViewController? = null
    internal var eventsListAdapter: EventsListAdapter? = null
    internal var eventsRecyclerView: RecyclerView? = null
    var blankstateLayout: LinearLayout? = null

    var userGroupList: RecyclerView? = null
    var manager: CalendarManager? = null
    /**
     * Set once the first scroll to the current month has happened, so later layout passes leave
     * the user's scroll position alone.
     */
    internal var isStartScrollDone = false

    @JvmField
    var createEventFabClickLis: View.OnClickListener = View.OnClickListener { view ->
        try {
            // Opens the event screen in create mode. createEventLauncher only handles result code
            // 107 from it, which adds the created event to the list.
            val intent: Intent = Intent(this@EventActivity.requireContext(), ConnectEventSingleViewActivity::class.java)
            intent.putExtra("createMode", true)
            createEventLauncher.launch(intent)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Arguments are read here, before any view exists, so partitionId and partitionName are ready
     * when afterActivityCreated sets the subtitle and starts the first fetch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intentForActiviy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root is kept because declareViewsforEvents and initRecyclerView look up every child
        // view through it rather than through the view passed to onViewCreated.
        eventsListFragmentView = layoutInflater.inflate(R.layout.event_list_tabs, container, false)
        return eventsListFragmentView
    }

    @SuppressLint("RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        declareViewsforEvents()
        progressOverlay(true)
        setTagsAndListeners()
        afterActivityCreated()
    }

    @SuppressLint("RestrictedApi")
    private fun afterActivityCreated() {
        initAllValues()
        val displayMetrics = DisplayMetrics()
        (requireContext() as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Must precede setGroupsList, which uses groupsAdapter with !!; an exception there would
        // be caught and leave the picker empty.
        initRecyclerView()
        townhallDetailLauncher =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                ActivityResultCallback { result: ActivityResult ->
                    if (result.resultCode == 35) {
                        if (result.data == null) {
                        } else if (result.data!!.hasExtra("position") && result.data!!.getIntExtra(
                                "position",
                                -1
                            ) >= 0
                        ) {
                            val editedPosistion: Int = result.data!!.getIntExtra("position", -1)
                            var modelTownhallViewModel: Any? = null
                            if (result.data!!.hasExtra("townhallViewModel")) {
                                // From API 33 the typed getParcelableExtra overload is used, and
                                // below that the untyped one. Both yield a Parcelable that is
                                // type-checked afterwards.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    modelTownhallViewModel =
                                        result.data!!.getParcelableExtra(
                                            "townhallViewModel",
                                            Parcelable::class.java
                                        )
                                } else {
                                    modelTownhallViewModel =
                                        result.data!!.getParcelableExtra<Parcelable?>("townhallViewModel")
                                }

                                if (modelTownhallViewModel != null && modelTownhallViewModel is TownhallViewModel) {
                                    eventsListViewController?.setItemInList(
                                        editedPosistion,
                                        modelTownhallViewModel.toNewListEventModel()
                                    )

                                    this.eventsListAdapter?.let {
                                        it.setEventsPulseArray(
                                            UtilityFunctions.getListCopy(eventsListViewController?.eventsList)
                                        )
                                    }
                                    eventsListAdapter?.notifyItemChanged(editedPosistion)
                                }
                            }
                        }
                    } else if (result.resultCode == 36) {
                        if (result.data == null) {
                        } else if (result.data!!.hasExtra("position") && result.data!!.getIntExtra(
                                "position",
                                -1
                            ) >= 0
                        ) {
                            val editePosition: Int =
                                result.data!!.getIntExtra("position", -1)
                            eventsListViewController?.removeItemFromList(editePosition)

                            this.eventsListAdapter?.let {
                                it.setEventsPulseArray(
                                    UtilityFunctions.getListCopy(eventsListViewController?.eventsList)
                                )
                            }
                            eventsListAdapter?.notifyDataSetChanged()
                            setListVisibility()
                        }
                    }
                })

        eventDetailLauncher =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                ActivityResultCallback { result: ActivityResult ->
                    if (result.resultCode == 11 && NetworkUtil.isInternetavailable(
                            requireContext()
                        )
                    ) {
                        updateController()
                    } else if (result.resultCode == 108) {
                        if (result.data == null) {
                        } else if (result.data!!.hasExtra("position") == true && result.data!!.getIntExtra(
                                "position",
                                -1
                            ) >= 0
                        ) {
                            if (result.data!!.hasExtra("selectedObj")) {
                                val editPosition: Int =
                                    result.data!!.getIntExtra("position", -1)
                                var streamListModel: Any? = null
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    streamListModel =
                                        result.data!!.getParcelableExtra(
                                            "selectedObj",
                                            Parcelable::class.java
                                        )
                                } else {
                                    streamListModel =
                                        result.data!!.getParcelableExtra<Parcelable?>("selectedObj")
                                }
                                // A missing or unreadable parcel ends the callback without
                                // touching the list.
                                if (streamListModel == null) {
                                    return@ActivityResultCallback
                                }
                                var editedModel: NewListEventModel? = null
                                if (streamListModel is EventStreamModel) {
                                    editedModel = (streamListModel as EventStreamModel).toNewListEventModel()
                                } else if (streamListModel is ConnectSingleStreamModel) {
                                    editedModel =
                                        (streamListModel as ConnectSingleStreamModel).toNewEventListModel()
                                }
                                eventsListViewController?.setItemInList(editPosition, editedModel)
                                // The copy is set and the adapter is notified on Main,
                                // because RecyclerView changes must happen on the UI thread.
                                lifecycleScope.launch(Dispatchers.Main) {
                                    eventsListAdapter?.setEventsPulseArray(
                                        UtilityFunctions.getListCopy(eventsListViewController?.eventsList)
                                    )
                                    withContext(Dispatchers.Main) {
                                        eventsListAdapter?.notifyItemChanged(editPosition)
                                    }
                                }
                            }
                        }
                    } else if (result.resultCode == PulseConstants.DELETE_STREAM_CODE) {
                        if (result.data == null) {
                        } else if (result.data!!.hasExtra("position") && result.data!!.getIntExtra(
                                "position",
                                -1
                            ) >= 0 && result.data!!.hasExtra("deletedStreamId")
                        ) {
                            val redId: Int = result.data!!.getIntExtra("position", -1)
                            eventsListViewController?.removeItemFromList(redId)
                            // The adapter array is replaced inside an IO coroutine. The notify and
                            // the blank-state check then run back on Main.
                            lifecycleScope.launch(Dispatchers.IO) {
                                eventsListAdapter?.setEventsPulseArray(
                                    UtilityFunctions.getListCopy(eventsListViewController?.eventsList)
                                )
                                withContext(Dispatchers.Main) {
                                    eventsListAdapter?.notifyDataSetChanged()
                                    setListVisibility()
                                }
                            }
                        }
                    } else if (result.resultCode == 107) {
                        if (result.data == null) {
                        } else if (result.data!!.hasExtra("selectedObj")) {
                            var selectedObj: Any? = null
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                selectedObj = result.data!!.getParcelableExtra(
                                    "selectedObj",
                                    NewListEventModel::class.java
                                )
                            } else {
                                selectedObj =
                                    result.data!!.getParcelableExtra<Parcelable?>("selectedObj")
                            }
                            if (selectedObj == null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    selectedObj =
                                        result.data!!.getParcelableExtra(
                                            "selectedObj",
                                            ConnectSingleStreamModel::class.java
                                        )
                                } else {
                                    selectedObj =
                                        result.data!!.getParcelableExtra<Parcelable?>("selectedObj")
                                }
                            }
                            if (selectedObj == null) return@ActivityResultCallback

                            var model: NewListEventModel? = null
                            if (selectedObj is ConnectSingleStreamModel) {
                                model = (selectedObj as ConnectSingleStreamModel).toNewEventListModel()
                            } else if (selectedObj is EventStreamModel) {
                                model = (selectedObj as EventStreamModel).toNewListEventModel()
                            } else {
                                // Any other Parcelable type is cast straight to NewListEventModel.
                                model = selectedObj as NewListEventModel?
                            }
                            eventsListViewController?.addItemInList(model)
                            lifecycleScope.launch(Dispatchers.IO) {
                                eventsListAdapter?.setEventsPulseArray(
                                    UtilityFunctions.getListCopy(eventsListViewController?.eventsList)
                                )
                                withContext(Dispatchers.Main) {
                                    eventsListAdapter?.notifyDataSetChanged()
                                    setListVisibility()
                                }
                            }
                        }
                    }
                })

        // Only result code 107 is acted on here. The created event's parcel is converted to
        // NewListEventModel when it is an EventStreamModel or a ConnectSingleStreamModel; any
        // other type adds null.
        createEventLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == 107) {
                val streamListModel: Any?
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    streamListModel =
                        result.data!!.getParcelableExtra(
                            "selectedObj",
                            Parcelable::class.java
                        )
                } else {
                    streamListModel =
                        result.data!!.getParcelableExtra<Parcelable?>("selectedObj")
                }
                if (streamListModel == null) {
                } else {
                    var streamListModelNew: NewListEventModel? = null
                    if (streamListModel is EventStreamModel) {
                        streamListModelNew = streamListModel.toNewListEventModel()
                    } else if (streamListModel is ConnectSingleStreamModel) {
                        streamListModelNew = streamListModel.toNewEventListModel()
                    }
                    eventsListViewController?.addItemInList(streamListModelNew)
                    lifecycleScope.launch(Dispatchers.IO) {
                        eventsListAdapter?.setEventsPulseArray(
                            UtilityFunctions.getListCopy(eventsListViewController?.eventsList)
                        )
                        withContext(Dispatchers.Main) {
                            eventsListAdapter?.notifyDataSetChanged()
                            setListVisibility()
                        }
                    }
                }
            }
        }

        // Toolbar and subtitle are only configured when the host is BaseActivity. With no
        // partition id or name the subtitle falls back to all_events.
        if (requireContext() is BaseActivity) {
            (requireContext() as BaseActivity).invalidateOptionsMenu()
            (requireContext() as BaseActivity).translateShowToolbar()
            if (StringUtils.isEmpty(partitionId) || StringUtils.isEmpty(partitionName)) {
                (requireContext() as BaseActivity).setSubtitleText(getString(R.string.all_events))
            } else {
                (requireContext() as BaseActivity).setSubtitleText(partitionName)
            }
        }
        // initCalendarVals must come before getStream because updateController reads manager with
        // !! in month mode. initAdapter must also run before the fetch callback refreshes the
        // adapter.
        initCalendarVals()
        setGroupsList()
        initAdapter()
        getStream()
    }

    /**
     * Shows the blank state when the adapter's array is empty. A null array fails the isEmpty() ==
     * true test, so the list stays visible in that case.
     */
    internal fun setListVisibility() {
        if (eventsListAdapter?.eventsPulseArray?.isEmpty() == true) {
            blankstateLayout?.visibility = View.VISIBLE
            if (eventsRecyclerView == null) return
            eventsRecyclerView?.visibility = View.GONE
        } else {
            blankstateLayout?.visibility = View.GONE
            if (eventsRecyclerView == null) return
            eventsRecyclerView?.visibility = View.VISIBLE
        }
    }

    private fun initAllValues() {
        try {
            // Preferences are opened in private mode; a failure is only logged and prefs stays
            // null.
            prefs =
                requireContext().getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE)

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setTagsAndListeners() {
        try {
            previousBtn!!.tag = "previous"
            nextBtn!!.tag = "next"
            previousBtn!!.setOnClickListener(calendarNavigationListener)
            nextBtn!!.setOnClickListener(calendarNavigationListener)
            groupSelectionFrame!!.setOnClickListener(groupSelFrameClickLis)
            // A pull refreshes through updateController directly, without the progress overlay
            // that getStream shows.
            mSwipeRefreshLayout!!.setOnRefreshListener {
                updateController()
            }
            searchEditText!!.addTextChangedListener(searchEditTextLis)
            searchEditText!!.setOnTouchListener(clearTextLis)

            eventsRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Pixels of scrolling needed before the toolbar hides (120, downward) or shows
                // again (20, upward).
                val hideThreshold = 120
                var scrolledDistance = 0
                var controlsVisible = true
                var scrollingUp = false
                var verticalOffset: Int
                val hideThresholdDown = 20

                init {
                    verticalOffset = 0
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                // Hides the toolbar after scrolling down past hideThreshold and shows it again after scrolling up past hideThresholdDown
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    verticalOffset += dy

                    scrollingUp = dy > 0

                    // Example: while visible, with dy = 50 per callback, scrolledDistance goes 0,
                    // 50, 100, 150. On the fourth callback 150 > 120 hides the toolbar and resets
                    // the tally to 0.
                    if (scrolledDistance > hideThreshold && controlsVisible) {
                        if (this@EventActivity.requireContext() is BaseActivity) {
                            (this@EventActivity.requireContext() as BaseActivity).toolbarAnimateHide()
                        }
                        controlsVisible = false
                        scrolledDistance = 0
                    } else if (scrolledDistance < -hideThresholdDown && !controlsVisible) {
                        if (this@EventActivity.requireContext() is BaseActivity) {
                            (this@EventActivity.requireContext() as BaseActivity).toolbarAnimateShow()
                        }
                        controlsVisible = true
                        scrolledDistance = 0
                    }

                    // Only movement that would flip the toolbar's state is counted: downward while
                    // it is shown, upward while it is hidden. Movement the other way leaves the
                    // tally unchanged.
                    if (controlsVisible && dy > 0 || !controlsVisible && dy < 0) {
                        scrolledDistance += dy
                    }
                }

            })
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Handles the calendar's previous and next buttons and the synthetic "changed" view from the
     * menu. A "next" or "previous" tag moves activeMonth by one month in MONTH state or by one
     * week otherwise. Any other tag keeps the current month but still re-initialises the calendar
     * and reloads.
     */
    private val calendarNavigationListener = View.OnClickListener { view: View? ->
        try {
            if (showCalendar) {
                if (view?.tag != null && view.tag.toString() == "next") {
                    if (manager!!.state == CalendarManager.State.MONTH) {
                        manager!!.activeMonth = manager!!.activeMonth.plusMonths(1)
                    } else {
                        manager!!.activeMonth = manager!!.activeMonth.plusWeeks(1)
                    }
                    manager!!.next()
                } else if (view?.tag != null && view.tag.toString() == "previous") {
                    if (manager!!.state == CalendarManager.State.MONTH) {
                        manager!!.activeMonth = manager!!.activeMonth.minusMonths(1)
                    } else {
                        manager!!.activeMonth = manager!!.activeMonth.minusWeeks(1)
                    }
                    manager!!.prev()
                }

                // In month view the event markers are cleared and the first day of the active
                // month is selected before the calendar view is rebuilt.
                if (manager!!.state == CalendarManager.State.MONTH) {
                    manager!!.eventDates = java.util.ArrayList()
                    manager!!.selectDay(manager!!.activeMonth.withDayOfMonth(1))
                }
                collapseCalendarView?.init(manager!!)
                if (showCalendar) {
                    val activeMonth = manager?.activeMonth
                    // A month in the current year is shown from the list already held by the
                    // controller via setDateWiseRecyclerView. For any other year the controller is
                    // pointed at that month and fetches again.
                    if (manager != null && activeMonth != null && activeMonth.year == LocalDate.now()
                            .getYear()
                    ) {
                        setDateWiseRecyclerView(view!!)
                    } else {
                        // With no controller yet, one is built for "monthEvents". Otherwise its
                        // range is set from the first day of the active month to one minute before
                        // the next month starts, which truncates to the active month's last day
                        // (31 for a 31-day month).
                        if (eventsListViewController == null) {
                            eventsListViewController = EventsListViewController(
                                "monthEvents",
                                partitionId,
                                isSharedWithMe,
                                this,
                                {
                                    onListChanged()
                                })
                        } else {
                            val viewStartData: LocalDate =
                                manager!!.activeMonth
                                    .withDayOfMonth(1)
                                    .toDateTimeAtStartOfDay().toLocalDate()
                            val viewEndDate: LocalDate =
                                manager!!.activeMonth.plusMonths(1)
                                    .withDayOfMonth(1)
                                    .toDateTimeAtStartOfDay().minusMinutes(1).toLocalDate()
                            eventsListViewController?.startDate = viewStartData
                            eventsListViewController?.endDate = viewEndDate
                            eventsListViewController?.eventListType = eventsListType
                            eventsListViewController?.partitionId = partitionId
                            eventsListViewController?.isSharedWithMe = isSharedWithMe
                        }
                        // hasMore is set to true before every fetch, the same as in
                        // updateController.
                        eventsListViewController?.hasMore = true

                        lifecycleScope.launch(Dispatchers.IO) {
                            eventsListViewController?.callEventsListAPI(lifecycleScope)
                        }

                    }

                } else {
                    val viewStartData: LocalDate =
                        LocalDate().withMonthOfYear(1).withDayOfMonth(1)
                            .toDateTimeAtStartOfDay().toLocalDate()
                    val viewEndDate: LocalDate =
                        LocalDate().plusYears(1).withMonthOfYear(1).withDayOfMonth(1)
                            .toDateTimeAtStartOfDay().minusMinutes(1).toLocalDate()
                    eventsListViewController?.startDate = viewStartData
                    eventsListViewController?.endDate = viewEndDate
                    eventsListViewController?.eventListType = eventsListType
                    eventsListViewController?.partitionId = partitionId
                    eventsListViewController?.isSharedWithMe = isSharedWithMe
                    eventsListViewController?.hasMore = true
                    lifecycleScope.launch(Dispatchers.IO) {
                        eventsListViewController?.callEventsListAPI(lifecycleScope)
                    }
                }
                // Same blank-state rule as setListVisibility, applied right after the fetch
                // starts, so it reflects the adapter's array from before the fetch.
                if (eventsListAdapter != null && eventsListAdapter!!.eventsPulseArray
                        ?.isEmpty() == true
                ) {
                    blankstateLayout?.setVisibility(View.VISIBLE)
                    if (eventsRecyclerView == null) return@OnClickListener
                    eventsRecyclerView?.setVisibility(View.GONE)
                } else {
                    blankstateLayout?.setVisibility(View.GONE)
                    if (eventsRecyclerView == null) return@OnClickListener
                    eventsRecyclerView?.setVisibility(View.VISIBLE)
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Any scroll state change in the group picker hides the keyboard opened by the search field.
     * If the fragment has no activity, the cast throws and the exception is caught.
     */
    var scrollGroupsLis: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            try {
                CommonUtilUI.hideKeyboard(getActivity() as Activity)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
    }

    /**
     * Tapping the picker frame closes it and removes any liked-members overlay.
     */
    private val groupSelFrameClickLis = View.OnClickListener { view: View? ->
        try {
            goneSelectionFrame()
            goneFragmentContainer()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun initAdapter() {
        try {
            // The adapter starts empty in "upcomingEvents" mode. Each row click passes its
            // position and model to startActivityResult, and the position later lets result
            // handlers patch that row.
            eventsListAdapter =
                EventsListAdapter(
                    ArrayList(),
                    "upcomingEvents",
                    { position: Int, streamListModel: NewListEventModel ->
                        startActivityResult(
                            position, streamListModel
                        )
                    }
                )

            // The decoration drawable is cast to NinePatchDrawable. If the cast fails, the catch
            // skips the remaining steps here, including setAdapter and the layout manager.
            eventsRecyclerView.apply {
                eventsRecyclerView?.addItemDecoration(
                    ItemShadowDecorator(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.container
                        ) as NinePatchDrawable
                    )
                )
            }
            eventsRecyclerView?.setAdapter(eventsListAdapter)
            llm = WrapContentLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false, object : OnLayoutListener {
                override fun onLayoutCompleted() {
                    // The controller gives the index of the current month's row, or -1 when there
                    // is none, and in that case nothing scrolls.
                    val currentMonthItem =
                        eventsListViewController?.getCurrentMonthItemIndex() ?: -1
                    if (currentMonthItem >= 0) {
                        // The scroll is launched on lifecycleScope, whose default dispatcher is
                        // the main thread.
                        lifecycleScope.launch {
                            // Scroll to the current month only once, after the first completed layout
                            if (!isStartScrollDone) {
                                isStartScrollDone = true
                                llm?.scrollToPositionWithOffset(currentMonthItem, 0)
                            }
                        }
                    }
                }

            })
            llm?.setOrientation(RecyclerView.VERTICAL)
            eventsRecyclerView?.setLayoutManager(llm)

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Clears the search text when its end drawable is tapped. Index 2 of compoundDrawablesRelative
     * is the end drawable, and it is only set while text exists. Returning true consumes the
     * touch; false lets the EditText handle it.
     */
    private val clearTextLis = View.OnTouchListener { view: View?, motionEvent: MotionEvent? ->
        try {
            val location = IntArray(2)
            view!!.getLocationOnScreen(location)
            if ((view as EditText).compoundDrawablesRelative[2] != null) {
                if (view.compoundDrawablesRelative[2] != null && motionEvent!!.action == MotionEvent.ACTION_UP) {
                    // Clear the text when the end drawable is tapped
                    if (CommonUtils.isRTLLanguage()) {
                        // In right-to-left layouts the end drawable is on the left, so a tap
                        // clears the text when rawX is at most the view's screen x plus
                        // paddingEnd, the drawable width and 10dp.
                        if (motionEvent.rawX <= location[0] + view.paddingEnd + view.compoundDrawablesRelative[2].bounds.width() + Utils.int2dp(
                                view.context, 10
                            )
                        ) {
                            searchEditText!!.setText("")
                            return@OnTouchListener true
                        }
                    } else {
                        // Left to right: with a screen x of 0, width 600 and a 48px drawable, a
                        // release at rawX 552 or more clears the text. rawX and
                        // getLocationOnScreen are both screen coordinates.
                        if (motionEvent.rawX >= location[0] + view.width - view.compoundDrawablesRelative[2].bounds.width()) {
                            searchEditText!!.setText("")
                            return@OnTouchListener true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        false
    }

    private val searchEditTextLis: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence?, i: Int, i1: Int, i2: Int
        ) {
        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        }

        override fun afterTextChanged(editable: Editable?) {
            try {
                // The close icon is shown only for non-empty text, which is the condition
                // clearTextLis checks for.
                searchEditText!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_searchall,
                    0,
                    if (editable!!.length > 0) R.drawable.ic_close_small else 0,
                    0
                )
                // Filters the group picker by the typed text. An exception from a missing adapter
                // or a null editable is logged.
                groupsAdapter!!.filter.filter(editable)
                groupsAdapter!!.notifyDataSetChanged()
            } catch (error: Exception) {
                PrintStackTrack.printStackTrack(error)
            }
        }
    }


    /**
     * The calendar starts in MONTH state on today. It allows navigation from January 1 of last
     * year to December 31 of next year. Registering this fragment as listener routes day taps to
     * onDateSelected.
     */
    private fun initCalendarVals() {
        try {
            manager = CalendarManager(
                LocalDate.now(),
                CalendarManager.State.MONTH,
                LocalDate.now().minusYears(1).withMonthOfYear(1)
                    .withDayOfMonth(1),
                LocalDate.now().plusYears(1)
                    .withMonthOfYear(12).withDayOfMonth(31)
            )
            currentMonth = manager!!.activeMonth.getMonthOfYear()
            currentYear = manager!!.activeMonth.getYear()
            collapseCalendarView?.init(manager!!)
            collapseCalendarView?.listener = this
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * partitionId is taken only when it is non-empty. partitionUrl and partitionName are taken
     * whenever their keys exist, even if the value is null.
     */
    private fun intentForActiviy() {
        if (arguments != null) {
            if (requireArguments().containsKey("partitionId") &&
                requireArguments().getString("partitionId").isNotNullorEmpty()
            ) {
                partitionId = requireArguments().getString("partitionId")
            }
            if (requireArguments().containsKey("partitionUrl")) {
                partitionUrl = requireArguments().getString("partitionUrl")
            }
            if (requireArguments().containsKey("partitionName")) {
                partitionName = requireArguments().getString("partitionName")
            }
        }
    }

    /**
     * Records a list-view analytics event; it is called each time a group is picked, and failures
     * are only logged.
     */
    private fun addAnalyticsEvent() {
        try {
            JanalyticsUtil.trackEvent("List", "Events")
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun onStart() {
        super.onStart()
        // Marks the events menu as the last one clicked each time the fragment starts.
        AppController.getInstance().lastClickedMenu = "EVENTS"
    }

    private fun setGroupsList() {
        try {
            // The picker always begins with an "all events" entry. Its null id means no partition
            // when it is picked.
            val userGroupsList = ArrayList<JSONObject>()
            try {
                val obj = getDefaultGroupObj(getString(R.string.all_events), null)
                userGroupsList.add(obj)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
            // addAllGroups returns the same list object at once and appends to it later in its
            // callback, so the adapter's filterArray is that shared list.
            groupsAdapter!!.filterArray = addAllGroups(userGroupsList)
            groupsAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Appends, in order: private and company entries (only when the response has "default" and a
     * company partition exists), "shared with me", then a header followed by each group. An empty
     * response or one without "default" and "groups" adds only "shared with me".
     */
    fun addAllGroups(userGroupsList: ArrayList<JSONObject>): ArrayList<JSONObject> {
        ApiUtils.getAppEnabledGroups(
            context, 2,
            { result: String? ->
                try {
                    if (!StringUtils.isEmpty(result)) {
                        val groupObj = JSONObject(result.toString())
                        if (groupObj.has("default") || groupObj.has("groups")) {
                            if (groupObj.has("default") && CommonUtils.getCompanyPartition() != null) {
                                userGroupsList.add(
                                    getDefaultGroupObj(
                                        getString(
                                            R.string.private_events
                                        ), CommonUtils.getCurrentUserPartitionId()
                                    )
                                )
                                // Example: with partitionUrl "default", the list holds "all
                                // events" at 0 and private at 1, so selectedPos becomes 2, the
                                // index the company entry is about to take.
                                if (!StringUtils.isEmpty(partitionUrl) && partitionUrl.equals("default")) {
                                    selectedPos = userGroupsList.size
                                }
                                userGroupsList.add(
                                    getDefaultGroupObj(
                                        getString(
                                            R.string.company_events
                                        ), CommonUtils.getCompanyPartitionId()
                                    )
                                )
                            }
                            userGroupsList.add(
                                getDefaultGroupObj(
                                    getString(
                                        R.string.shared_with_me
                                    ), null
                                )
                            )
                            if (groupObj.has("groups") && groupObj.getJSONArray("groups").length() > 0) {
                                userGroupsList.add(headerObject())
                                val obj = groupObj.getJSONArray("groups")
                                for (i in 0..<obj.length()) {
                                    // Each group is matched on "url", falling back to
                                    // "partitionUrl". The first match wins, because selectedPos is
                                    // only set while it is still negative.
                                    if (selectedPos < 0 && !StringUtils.isEmpty(partitionUrl) && obj.getJSONObject(i).optString("url", obj.getJSONObject(i).optString("partitionUrl", "")).equals(
                                            partitionUrl
                                        )
                                    ) {
                                        selectedPos = userGroupsList.size
                                    }
                                    userGroupsList.add(obj.getJSONObject(i))
                                }
                            }
                        } else {
                            userGroupsList.add(getDefaultGroupObj(getString(R.string.shared_with_me), null))
                        }
                    } else {
                        userGroupsList.add(
                            getDefaultGroupObj(
                                getString(
                                    R.string.shared_with_me
                                ), null
                            )
                        )
                    }

                    // The stored index is only used when it falls inside the list. Selecting it
                    // fetches that group's events.
                    if (selectedPos > -1 && selectedPos < userGroupsList.size) {
                        onGroupSelected(userGroupsList.get(selectedPos))
                    }
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            }
        )
        return userGroupsList
    }

    /**
     * Builds a fixed picker entry. The shared-with-me and private flags are chosen by comparing
     * the name case-insensitively to the localized strings. A null id removes the "id" key,
     * because JSONObject.put with a null value deletes the mapping.
     */
    private fun getDefaultGroupObj(name: String, id: String?): JSONObject {
        val obj = JSONObject()
        try {
            obj.put("name", name)
            obj.put("id", id)

            if (name.equals(
                    getString(R.string.shared_with_me),
                    ignoreCase = true
                )
            ) obj.put("isSharedWithMe", true)
            else if (name.equals(
                    getString(R.string.private_events),
                    ignoreCase = true
                )
            ) obj.put("isPrivate", true)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return obj
    }

    fun initRecyclerView() {
        try {
            // Binds the group picker list, whose adapter starts with null data and is filled by
            // setGroupsList.
            userGroupList = eventsListFragmentView!!.findViewById<RecyclerView>(R.id.user_group_list)
            userGroupList?.addOnScrollListener(scrollGroupsLis)
            val linearLayoutManager = LinearLayoutManager(requireContext())
            userGroupList?.layoutManager = linearLayoutManager
            linearLayoutManager.orientation = RecyclerView.VERTICAL
            groupsAdapter = UserGroupListAdapter(context, null)

            userGroupList?.setAdapter(groupsAdapter)

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun headerObject(): JSONObject {
        val object1 = JSONObject()
        try {
            // The header row carries only a name and isHeader; it has no id or url.
            object1.put("name", getString(R.string.group_events))
            object1.put("isHeader", true)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return object1
    }

    /**
     * Closes the picker and clears the search, which runs the watcher and resets the filter. It
     * then takes the partition from "id", or from "zuid" when "id" is absent, and refetches. For
     * the all-events entry neither key exists, so optString returns the null fallback and no
     * partition is used.
     */
    fun onGroupSelected(selectedGroupObject: JSONObject) {
        try {
            goneSelectionFrame()
            searchEditText!!.setText("")
            try {
                partitionId = if (selectedGroupObject.has("id")) selectedGroupObject.optString(
                    "id",
                    null
                ) else selectedGroupObject.optString("zuid", null);
                partitionName = selectedGroupObject.optString("name", "");
                (requireContext() as BaseActivity).setSubtitleText(partitionName)
                addAnalyticsEvent()
                isSharedWithMe = selectedGroupObject.optBoolean("isSharedWithMe", false)
                getStream()
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Hides the list and blank state and shows the progress overlay before fetching. onClickBack
     * hides the overlay and shows the list again once the controller reports back.
     */
    fun getStream() {
        try {
            eventsRecyclerView?.setVisibility(View.GONE)
            progressOverlay(true)
            blankstateLayout?.setVisibility(View.GONE)
            updateController()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * By default the fetch covers the current calendar year: January 1, to January 1 of next year
     * minus one minute, which truncates to December 31. In month mode with an existing controller
     * the range is the active month instead. A newly built controller always gets the year range.
     */
    private fun updateController() {
        try {
            var viewStartData: LocalDate =
                LocalDate().withMonthOfYear(1).withDayOfMonth(1).toDateTimeAtStartOfDay()
                    .toLocalDate()
            var viewEndDate: LocalDate =
                LocalDate().plusYears(1).withMonthOfYear(1).withDayOfMonth(1)
                    .toDateTimeAtStartOfDay()
                    .minusMinutes(1).toLocalDate()
            if (eventsListViewController == null) {
                eventsListViewController =
                    EventsListViewController(
                        eventsListType,
                        partitionId,
                        isSharedWithMe,
                        this,
                        {
                            onListChanged()
                        })
            } else if (eventsListType.equals("monthEvents", true)) {
                viewStartData =
                    manager!!.activeMonth.withDayOfMonth(1).toDateTimeAtStartOfDay()
                        .toLocalDate()
                viewEndDate = manager!!.activeMonth.plusMonths(1).withDayOfMonth(1)
                    .toDateTimeAtStartOfDay()
                    .minusMinutes(1).toLocalDate()
            }
            eventsListViewController?.startDate = viewStartData
            eventsListViewController?.endDate = viewEndDate
            eventsListViewController?.partitionId = partitionId
            eventsListViewController?.eventListType = eventsListType
            eventsListViewController?.isSharedWithMe = isSharedWithMe
            eventsListViewController?.hasMore = true
            // The fetch runs on the IO dispatcher, and completion is reported through onClickBack
            // and the onListChanged lambda.
            lifecycleScope.launch(Dispatchers.IO) {
                eventsListViewController?.callEventsListAPI(lifecycleScope)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Opening the picker hides the host's create button, and goneSelectionFrame shows it again, so
     * the two must stay paired.
     */
    private fun visibleSelectionFrame() {
        try {
            groupSelectionFrame!!.setVisibility(View.VISIBLE)
            if (requireContext() is BaseActivity) {
                if ((requireContext() as BaseActivity).createFab != null) {
                    (requireContext() as BaseActivity).createFab!!.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun goneSelectionFrame() {
        try {
            // The keyboard is hidden first so it does not stay open over the list once the picker
            // closes.
            CommonUtilUI.hideKeyboard(getActivity() as Activity)
            groupSelectionFrame!!.setVisibility(View.GONE)
            if (requireContext() is BaseActivity) {
                if ((requireContext() as BaseActivity).createFab != null) {
                    (requireContext() as BaseActivity).createFab!!.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    @JvmField
    var toolbarLLClickLis: View.OnClickListener = View.OnClickListener { view: View? ->
        try {

            if (groupSelectionFrame!!.visibility == View.GONE) {
                visibleSelectionFrame()
            } else {
                goneSelectionFrame()
                goneFragmentContainer()
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun declareViewsforEvents() {
        try {

            groupSelectionFrame = eventsListFragmentView?.findViewById<RelativeLayout>(R.id.user_groups_card)
            // The picker starts hidden; it opens only through toolbarLLClickLis.
            groupSelectionFrame?.visibility = View.GONE

            searchEditText = eventsListFragmentView?.findViewById<CustomEditText>(R.id.search_edit_text)
            mSwipeRefreshLayout = eventsListFragmentView?.findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh_layout)
            appBarLayout = eventsListFragmentView?.findViewById<AppBarLayout?>(R.id.appBarLayout)
            progressLayout = eventsListFragmentView?.findViewById<LinearLayout?>(R.id.loading_layout)
            calendarViewLayout = eventsListFragmentView?.findViewById<LinearLayout?>(R.id.calendar_view_layout)


            blankstateMsg = eventsListFragmentView?.findViewById<CustomTextView?>(R.id.blank_state_text)
            blankstateMsg?.text = resources.getString(R.string.events_empty_state)
            blankstateLayout = eventsListFragmentView?.findViewById<LinearLayout?>(R.id.blank_state_layout)
            blankStateImg = eventsListFragmentView?.findViewById<ImageView?>(R.id.blank_state_image)
            blankStateImg?.setImageResource(R.drawable.zc_blackslate_events)

            collapseCalendarView = eventsListFragmentView?.findViewById<CollapseCalendarView>(R.id.collapsable_calendar)
            eventsRecyclerView = eventsListFragmentView?.findViewById<RecyclerView>(R.id.events_recycler_list)

            // The calendar buttons are looked up inside the calendar view, so both stay null if
            // that view is missing.
            previousBtn = collapseCalendarView?.findViewById<ImageView>(R.id.previous)
            nextBtn = collapseCalendarView?.findViewById<ImageView>(R.id.next)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun progressOverlay(canShowProgress: Boolean) {
        try {
            // Throws if progressLayout was not bound; the exception is caught and logged.
            progressLayout!!.setVisibility(if (canShowProgress) View.VISIBLE else View.GONE)

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }


    override fun onResume() {
        super.onResume()
        try {

            // Marks the events list as the active navigation option and lets the host configure
            // itself for a single fragment with this fragment's arguments.
            AppController.getInstance().navigationClickedOption =
                AppController.clickMenu.EVENTS_LIST
            if (requireContext() is BaseActivity) {
                (requireContext() as BaseActivity).singleFragmentSetup(getArguments())
            }

            // showCalendar survives pause and resume, so the list type and calendar visibility are
            // restored from it and pushed to the adapter.
            if (showCalendar) {
                eventsListType = "monthEvents"
                collapseCalendarView?.visibility = View.VISIBLE
            } else {
                eventsListType = "upcomingEvents"
                collapseCalendarView?.visibility = View.GONE

            }
            if (eventsListAdapter == null) return
            eventsListAdapter!!.eventsListType = eventsListType
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun onPause() {
        try {
            // The same cleanup runs on pause and destroy. Running it twice is harmless, because it
            // only clears a reference when it still points at this host.
            clearReferences()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        super.onPause()
    }

    override fun onDestroy() {
        try {
            clearReferences()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        super.onDestroy()
    }

    private fun clearReferences() {
        try {
            // Clears AppController's current activity only when it is this fragment's host.
            // requireActivity throws once the fragment is detached, and that case is caught.
            val currActivity =
                AppController.getInstance().getCurrentActivity()
            if (currActivity != null && currActivity == requireActivity()) AppController.getInstance()
                .setCurrentActivity(null)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        try {
            val id = item.itemId
            // The calendar item flips showCalendar. Month mode disables pull-to-refresh and shows
            // the calendar. Upcoming mode re-enables it, hides the calendar and restores the
            // controller's full list, which onDateSelected may have replaced with one day's
            // events.
            if (id == R.id.calendar) {
                showCalendar = !showCalendar
                if (showCalendar) {
                    item.setIcon(R.drawable.ic_tasknotes)
                    item.icon = CommonUtils.setTintMenuIcon(
                        item,
                        CommonUtils.getHtmlColorCodeFromColor(
                            requireContext(),
                            R.color.logo_text_color
                        )
                    )
                    eventsListType = "monthEvents"
                    mSwipeRefreshLayout!!.setEnabled(false)
                    collapseCalendarView?.visibility = View.VISIBLE
                } else {
                    item.setIcon(R.drawable.ic_taskactivity_duedate)
                    eventsListType = "upcomingEvents"
                    mSwipeRefreshLayout!!.setEnabled(true)
                    collapseCalendarView?.visibility = View.GONE
                    eventsListAdapter?.let {
                        it.setEventsPulseArray(
                            UtilityFunctions.getListCopy(eventsListViewController?.eventsList)
                        )
                    }
                }
                eventsListAdapter?.eventsListType = eventsListType
                eventsListViewController?.eventListType = eventsListType
                // A throwaway view tagged "changed" runs the navigation listener without moving
                // the month, so the calendar is rebuilt and the list reloaded for the new mode.
                calendarNavigationListener.onClick(View(requireContext()).also {
                    it.setTag(
                        "changed"
                    )
                })
                setListVisibility()
                eventsListAdapter?.notifyDataSetChanged()
            } else if (id == android.R.id.home) {
                onBackPressed()
                return true
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRefresh() {
        try {
            // Same path as a fresh load: progress overlay, then updateController.
            getStream()
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Adds LikedMemberListFragment over R.id.content with a "likedList" back stack entry, so back
     * removes it. Its arguments are set before commit.
     */
    fun loadLikedListMembers(streamId: String?, actionType: String?) {
        try {
            val args: Bundle = Bundle()
            args.putString("itemId", streamId)
            args.putString("action_type", actionType)
            if (requireContext() is BaseActivity) {
                val fragmentManager: FragmentManager =
                    (requireContext() as BaseActivity).getSupportFragmentManager()
                val transaction: FragmentTransaction =
                    fragmentManager.beginTransaction().addToBackStack("likedList")
                likedMemberListFragment = LikedMemberListFragment()
                transaction.add(R.id.content, likedMemberListFragment!!)
                likedMemberListFragment!!.setArguments(args)
                transaction.commit()
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun goneFragmentContainer() {
        try {
            if (requireContext() is BaseActivity) {
                val fragmentManager: FragmentManager =
                    (requireContext() as BaseActivity).getSupportFragmentManager()
                // The content container is only cleared when it holds the liked-members list, so
                // other fragments there are left alone.
                if (fragmentManager.findFragmentById(R.id.content) is LikedMemberListFragment) {
                    val transaction: FragmentTransaction = fragmentManager.beginTransaction()
                    transaction.remove(fragmentManager.findFragmentById(R.id.content)!!).commit()
                    likedMemberListFragment = null
                }
            }

        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    fun onBackPressed() {
        try {
            // Back first closes an open picker. When opened from "tabGroups" it finishes the host;
            // otherwise it asks the host to remove this fragment.
            if (groupSelectionFrame!!.visibility == View.VISIBLE) {
                goneSelectionFrame()
            } else {
                if (arguments != null && requireArguments().containsKey("from") && requireArguments().getString(
                        "from"
                    ) == "tabGroups"
                ) {
                    (requireContext() as BaseActivity).finish()
                } else {
                    if (requireContext() != null && requireContext() is BaseActivity) {
                        (requireContext() as BaseActivity).removeFragment()
                    }
                }
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun startActivityResult(position: Int, streamListModel: NewListEventModel) {

        try {
            // A repeating event is first resolved to the stream id of its scheduled occurrence on
            // the IO dispatcher. If that lookup returns no id, nothing opens.
            if (streamListModel.repeatEventDetails != null) {
                // Repeating events are opened with the stream id of the scheduled occurrence
                lifecycleScope.launch(Dispatchers.IO) {
                    var scheduleRepetitionEventResponse: ScheduleRepetitionEventModel? = null
                    scheduleRepetitionEventResponse =
                        eventsListViewController?.callScheduleRepetitionEventDetails(
                            streamListModel.streamId,
                            streamListModel.repeatEventDetails
                        )
                    if (scheduleRepetitionEventResponse?.streamId.isNotNullorEmpty())
                        onEventClicked(
                            position,
                            streamListModel.copy(streamId = scheduleRepetitionEventResponse?.streamId)
                        )
                }
            } else {
                onEventClicked(position, streamListModel)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    private fun onEventClicked(
        position: Int,
        streamListModel: NewListEventModel
    ) {
        try {
            // Townhalls are matched case-insensitively and open through townhallDetailLauncher,
            // whose handler reads back codes 35 and 36.
            if (streamListModel.type.equals("TOWNHALL", true)) {
                var townHallIntent = Intent(requireContext(), TownhallDetailActivity::class.java)
                townHallIntent.putExtra("id", streamListModel.id)
                townHallIntent.putExtra("name", streamListModel.name ?: "")
                townHallIntent.putExtra("date", streamListModel.formattedStartTime)
                townHallIntent.putExtra("position", position)
                townhallDetailLauncher.launch(townHallIntent)
            } else {
                val intent: Intent
                // Other types are matched exactly; any unlisted type opens
                // BroadcastRedirectActivity. All of them return through eventDetailLauncher.
                when (streamListModel.type) {
                    "EVENT" -> intent = Intent(getContext(), ConnectEventSingleViewActivity::class.java)
                    "MEETING_EVENT" -> intent = Intent(getContext(), ConnectMeetingEventActivity::class.java)
                    "SHOWTIME_EVENT" -> intent = Intent(getContext(), ConnectShowtimeEventActivity::class.java)
                    else -> intent = Intent(getContext(), BroadcastRedirectActivity::class.java)
                }
                intent.putExtra("singleStreamType", streamListModel.type)
                intent.putExtra("createMode", false)
                intent.putExtra("viewType", 1)
                intent.putExtra("position", position)
                intent.putExtra("from", "eventList")
                // The row is passed both as a JSON string and by position. The streamId falls back
                // to the row id when it is missing.
                intent.putExtra("eventObject", "${UtilityFunctions.toJSONObject(streamListModel)}")
                intent.putExtra("streamId", streamListModel.streamId ?: streamListModel.id)
                this.eventDetailLauncher.launch(intent)
            }
        } catch (error: Exception) {
            PrintStackTrack.printStackTrack(error)
        }
    }

    /**
     * Called when the controller finishes a fetch. The view updates are launched on Main. Calendar
     * mode refreshes the date-wise view with a "changed" tag so a day gets reselected; otherwise
     * the upcoming list is reloaded.
     */
    override fun onClickBack() {
        try {
            lifecycleScope.launch(Dispatchers.Main) {
                mSwipeRefreshLayout!!.isRefreshing = false
                progressOverlay(false)
                eventsRecyclerView?.visibility = View.VISIBLE
            }
            if (showCalendar) {
                setDateWiseRecyclerView(View(requireContext()).also {
                    it.setTag(
                        "changed"
                    )
                })
            } else {
                setUpcomingEventsList()
            }

        } catch (error: Exception) {
            PrintStackTrack.printStackTrack(error)
        }
    }

    /**
     * Copies the controller's list into the adapter on Main. The adapter is only notified when the
     * list is non-empty; an empty list only switches to the blank state.
     */
    private fun setUpcomingEventsList() {
        try {
            lifecycleScope.launch(Dispatchers.Main) {
                eventsListAdapter?.let {
                    it.setEventsPulseArray(
                        UtilityFunctions.getListCopy(eventsListViewController?.eventsList)
                    )
                }
                if (eventsListAdapter != null && eventsListAdapter?.eventsPulseArray
                        ?.isEmpty() == true
                ) {
                    blankstateLayout?.setVisibility(View.VISIBLE)
                    eventsRecyclerView?.setVisibility(View.GONE)
                } else {
                    eventsListAdapter?.notifyDataSetChanged()
                    blankstateLayout?.setVisibility(View.GONE)
                    eventsRecyclerView?.setVisibility(View.VISIBLE)
                }
            }
        } catch (error: Exception) {
            PrintStackTrack.printStackTrack(error)
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun setDateWiseRecyclerView(view: View) {
        try {
            lifecycleScope.launch(Dispatchers.IO) {
                lifecycleScope.launch(Dispatchers.IO) {
                    fetchEventDates()
                }.join()

                manager?.eventDates = eventDates

                if (view.tag != null && (view.tag == "next" || view.tag == "previous" || view.tag == "changed")) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        // The selected date wins when there is one. The second branch runs only
                        // when selectedDate is null, so it matches only if eventDates holds a
                        // null. Otherwise, in MONTH state, the active month's date is selected.
                        if (manager!!.selectedDate != null) {
                            collapseCalendarView?.selectDate(manager!!.selectedDate)
                        } else if (manager!!.eventDates!!
                                .indexOf(manager!!.selectedDate) != -1
                        ) {
                            collapseCalendarView?.selectDate(manager!!.selectedDate)
                        } else if (manager!!.state == CalendarManager.State.MONTH) {
                            collapseCalendarView?.selectDate(manager!!.activeMonth)
                        }
                    }
                }

                lifecycleScope.launch(Dispatchers.Main) {
                    if (eventsListAdapter != null && eventsListViewController != null) {
                        eventsListAdapter?.let { it ->
                            it.setEventsPulseArray(
                                UtilityFunctions.getListCopy(eventsListViewController?.eventsList)
                            )
                        }
                        eventsListAdapter?.notifyDataSetChanged()
                    }
                }
            }

        } catch (error: Exception) {
            PrintStackTrack.printStackTrack(error)
        }
    }

    /**
     * Replaces the adapter's array with the controller's events for the tapped day, keyed by that
     * day's start-of-day epoch milliseconds. When that day has no events, the calendar stays
     * visible next to the blank state so another day can be picked.
     */
    override fun onDateSelected(date: LocalDate) {
        try {
            lifecycleScope.launch(Dispatchers.IO) {
                eventsListAdapter?.let {
                    it.setEventsPulseArray(
                        eventsListViewController?.filterEventsByDate(date.toDateTimeAtStartOfDay().toDate().time)
                    )
                }
                lifecycleScope.launch(Dispatchers.Main) {
                    // The same reselection order as in setDateWiseRecyclerView: the selected date,
                    // then a null entry in eventDates, then the active month in MONTH state.
                    if (manager!!.selectedDate != null && collapseCalendarView != null) {
                        collapseCalendarView?.selectDate(manager!!.selectedDate)
                    } else if (manager!!.eventDates!!
                            .contains(manager!!.selectedDate)
                    ) {
                        collapseCalendarView?.selectDate(manager!!.selectedDate)
                    } else if (manager!!.state == CalendarManager.State.MONTH) {
                        collapseCalendarView?.selectDate(manager!!.activeMonth)
                    }
                    eventsListAdapter?.eventsPulseArray?.let { it ->
                        if (it.isEmpty()) {
                            blankstateLayout?.visibility = View.VISIBLE
                            eventsRecyclerView?.visibility = View.GONE
                            calendarViewLayout?.visibility = View.VISIBLE
                        } else {
                            blankstateLayout?.visibility = View.GONE
                            eventsRecyclerView?.visibility = View.VISIBLE
                        }
                    }
                }
            }
        } catch (error: Exception) {
            PrintStackTrack.printStackTrack(error)
        }
    }

    /**
     * The controller's list-changed lambda. Only month mode reacts, rebuilding the date-wise view
     * with a "changed" tag so a day is reselected against the new list.
     */
    internal fun onListChanged() {
        if (eventsListType == "monthEvents") {
            setDateWiseRecyclerView(View(requireContext()).also {
                it.setTag(
                    "changed"
                )
            })
        }
    }

    /**
     * Shared by every instance, not per fragment.
     */
    companion object {
        var TAG = "EventActivity"
        var hasMore = true
    }
}
