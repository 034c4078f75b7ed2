/*
 * Shows the user's scheduled task and event entries for a month on a calendar view, with overdue
 * counts and a filter fragment. onCreate wires the views and builds a CalendarManager that it
 * shares with MyScheduleViewModel. It also stores a Monday-to-Sunday date range on the view model
 * before the first fetch. After that the view model's LiveData drive the screen: isLoading toggles
 * the loader, entityType refetches on a filter change, populateCalendar redraws the calendar once,
 * and scheduleEntitiesModel fills the two lists or the blank state. The calendar arrows move the
 * manager and either refetch for a new month or reload entries for a date from the view model.
 */
package com.zoho.zohopulse.main.schedule

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.databinding.ActivityMyScheduleBinding
import com.zoho.zohopulse.main.PulseViewModelFactory
import com.zoho.zohopulse.main.tasks.MyTaskActivity
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.SimpleDividerItemDecoration
import com.zoho.zohopulse.viewutils.collapseCalendar.manager.CalendarManager
import org.joda.time.LocalDate
import java.util.Calendar

/**
 * Activity that owns the view wiring, while fetching and date selection are delegated to
 * scheduleVM; the view model instance must exist before any observer or arrow click runs.
 */
class MyScheduleActivity : ParentActivity() {
    private lateinit var binding: ActivityMyScheduleBinding
    private lateinit var scheduleVM: MyScheduleViewModel
    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitle: CustomTextView
    private lateinit var loadingLayout: LinearLayout

    private var bottomSheetLayout: ConstraintLayout?=null
    private var bottomSheetBehaviour: BottomSheetBehavior<View>?=null
    private var bottomSheetBehaviourCallback: BottomSheetBehavior.BottomSheetCallback?=null
    private var peekHeight: Int = 0
    private lateinit var blankStateLayout: LinearLayout
    private lateinit var blankStateImage: ImageView
    private lateinit var blankStateText: CustomTextView
    private var valSet: Boolean = false
    private var prevVal: Float = 0f

    /**
     * Month (1 to 12) and year of the range last sent to the API; -1 until onCreate reads the
     * manager, and compared by the arrow listener to decide whether a new fetch is needed.
     */
    var currentMonth = -1
    var currentYear = -1

    private lateinit var calPreviousBtn: ImageView
    private lateinit var calNextBtn: ImageView

    private lateinit var calendarManager: CalendarManager

    /**
     * Created lazily by setRecyclerView on first data and then reused, with only their entity list
     * swapped on later updates.
     */
    private var taskScheduleAdapter: ScheduleAdapter?=null
    private var eventScheduleAdapter: ScheduleAdapter?=null
    private var toolbarMenu: Menu? = null
    /**
     * The count badge inside the filter action view; null until onCreateOptionsMenu runs, so
     * entityType updates before that only refetch.
     */
    private var filterMenu: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated with attach set to true into parentContainer from ParentActivity, so the layout
        // sits inside the parent frame rather than replacing the content view.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_my_schedule, parentContainer, true)

        toolbar = findViewById(R.id.tool_bar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        toolbarTitle.text = getString(R.string.my_schedule)
        loadingLayout = findViewById(R.id.loading_layout)
        loadingLayout.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.schedule_filter_selected_bg
            )
        )
        blankStateLayout = findViewById(R.id.blank_state_layout)
        blankStateText = findViewById(R.id.blank_state_text)
        blankStateText.setText(R.string.schedule_empty_text)
        blankStateImage = findViewById(R.id.blank_state_image)
        blankStateImage.setImageResource(R.drawable.zc_blackslate_events)

        // The arrows live inside the calendar view's own layout, so they are looked up through it
        // rather than through the binding.
        calPreviousBtn = binding.scheduleCalendar.findViewById(R.id.previous)
        calNextBtn = binding.scheduleCalendar.findViewById(R.id.next)

        // calendarNavigationListener tells the two buttons apart only by these tag strings, so
        // they must match its comparisons exactly.
        calNextBtn.setTag("next");
        calPreviousBtn.setTag("previous");

        calNextBtn.setOnClickListener(calendarNavigationListener)
        calPreviousBtn.setOnClickListener(calendarNavigationListener)

        setSupportActionBar(toolbar)
        (supportActionBar)!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        val factory = PulseViewModelFactory(this)
        // Built with PulseViewModelFactory, so the instance is tied to this activity's ViewModel
        // store.
        scheduleVM = ViewModelProvider(this, factory).get(MyScheduleViewModel(this).javaClass)

        val today = LocalDate.now()
        // Starts in month mode on today, bounded from 1 January ten years back to 31 December ten
        // years ahead; if today is in year N, the bounds are N-10 and N+10.
        calendarManager = CalendarManager(
            today,
            CalendarManager.State.MONTH,
            today.minusYears(10).withMonthOfYear(1).withDayOfMonth(1),
            today.plusYears(10).withMonthOfYear(12).withDayOfMonth(31)
        );

        binding.scheduleCalendar.init(calendarManager)
        // Day taps on the calendar go straight to the view model's handler.
        binding.scheduleCalendar.listener = scheduleVM.onDateSelect

        // The same manager object is held by the calendar view and the view model, so arrow moves
        // and selections made through either are seen by both.
        scheduleVM.collapseCalManager = calendarManager

        // Joda monthOfYear is 1-based, which is why the Calendar fields below subtract one: March
        // gives 3 here and Calendar.MONTH 2.
        currentMonth = scheduleVM.collapseCalManager!!.activeMonth.monthOfYear
        currentYear = scheduleVM.collapseCalManager!!.activeMonth.year

        // Start of the fetch range: the 1st of the active month at 00:00, moved back to the Monday
        // of that week.
        val calstart: Calendar = Calendar.getInstance()
        calstart.setFirstDayOfWeek(Calendar.MONDAY);
        calstart.set(Calendar.MONTH, scheduleVM.collapseCalManager!!.activeMonth.monthOfYear - 1)
        calstart.set(Calendar.YEAR, scheduleVM.collapseCalManager!!.activeMonth.year)
        calstart.set(Calendar.DAY_OF_MONTH, 1)
        calstart.set(Calendar.HOUR_OF_DAY, 0)
        calstart.set(Calendar.MINUTE, 0)
        // Forces the calendar fields to be recomputed before the weekday is set
        calstart.getTime()
        // With Monday as first day of the week, this moves back within the same week: if the 1st
        // is a Wednesday, the start becomes the Monday two days earlier.
        calstart.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        // End of the fetch range: the last day of the active month at 23:59, moved forward to the
        // Sunday of that week.
        val calend: Calendar = Calendar.getInstance()
        calend.setFirstDayOfWeek(Calendar.MONDAY);
        calend.set(Calendar.MONTH, scheduleVM.collapseCalManager!!.activeMonth.monthOfYear - 1)
        calend.set(Calendar.YEAR, scheduleVM.collapseCalManager!!.activeMonth.year)
        // Day is reset to 1 before reading the month length so the month cannot roll over: on the
        // 31st, setting February would otherwise resolve into March and report 31 days.
        calend.set(Calendar.DAY_OF_MONTH, 1)
        calend.set(Calendar.DAY_OF_MONTH, calend.getActualMaximum(Calendar.DAY_OF_MONTH))
        calend.set(Calendar.HOUR_OF_DAY, 23)
        calend.set(Calendar.MINUTE, 59)
        calend.getTime()
        // Sunday is the last day of a Monday-first week, so this moves forward: a month ending on
        // a Thursday ends the range on the Sunday three days later.
        calend.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

        // The view model reads these when callScheduleApi runs, so they must be set before the
        // first fetch.
        scheduleVM.startDate = calstart
        scheduleVM.endDate = calend

        // Each overdue line opens MyTaskActivity, where the taskType extra selects plain tasks or
        // checklists assigned to the user.
        binding.overdueTaskCountText.setOnClickListener {
            val intent = Intent(it.context, MyTaskActivity::class.java)
            intent.putExtra("taskType","tasks")
            startActivity(intent)
        }

        binding.overdueChecklistCountText.setOnClickListener {
            val intent = Intent(it.context, MyTaskActivity::class.java)
            intent.putExtra("taskType","checklistsAssignedToMe")
            startActivity(intent)
        }

        scheduleVM.isLoading.observe(this, Observer {
            if (it) {
                loadingLayout.visibility = View.VISIBLE
            } else {
                loadingLayout.visibility = View.GONE
            }
        })

        // The view model signals a close this way; the behaviour is null-safe because no bottom
        // sheet may be attached.
        scheduleVM.closeFragment.observe(this, Observer {
            if (it) {
                bottomSheetBehaviour?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        })

        // Any filter change shows the loader and refetches for the current range, then collapses
        // the sheet.
        scheduleVM.entityType.observe(this, Observer { type ->
            scheduleVM.isLoading.value = true
            // The badge is hidden when the filter is "ALL" and shown for any narrower filter; a
            // null type leaves it as is.
            if (type!=null && filterMenu != null) {
                if(type == "ALL") {
                    filterMenu!!.visibility = View.GONE
                } else {
                    filterMenu!!.visibility = View.VISIBLE
                }
            }
            callMyScheduleApi()
            bottomSheetBehaviour?.state = BottomSheetBehavior.STATE_COLLAPSED
        })

        // Acts as a one-shot trigger: resetting to false after the redraw means only a later true
        // redraws again.
        scheduleVM.populateCalendar.observe(this, Observer { populateCalendar ->
            if(populateCalendar) {
                binding.scheduleCalendar.populateLayout()
                scheduleVM.populateCalendar.value = false
            }
        })

        // Each new result rebuilds the overdue area, both lists and the blank state, and always
        // clears the loader.
        scheduleVM.scheduleEntitiesModel.observe(this, Observer { scheduleEntitiesModel ->

            if(scheduleEntitiesModel.overDueCount!=null && (scheduleEntitiesModel.overDueCount!!.checklistCount>0 || scheduleEntitiesModel.overDueCount!!.taskCount>0)) {

                binding.overdueTitleText.visibility = View.GONE

                if(scheduleEntitiesModel.overDueCount!!.checklistCount > 0) {
                    binding.overdueChecklistCountText.visibility = View.GONE
                    // The text is overdue_count_type with its placeholder token replaced by the
                    // type name, then ": " and the count.
                    binding.overdueChecklistCountText.setText(getString(R.string.overdue_count_type).replace("*^$@_APPTYPE_*^$@", getString(R.string.checklists), false)+": "+ scheduleEntitiesModel.overDueCount!!.checklistCount)

                    if(scheduleEntitiesModel.overDueCount!!.taskCount > 0) {
                        binding.overdueLine.visibility = View.GONE
                    } else {
                        binding.overdueLine.visibility = View.GONE
                    }
                    binding.overdueChecklistCountText.visibility = View.GONE
                } else {
                    binding.overdueLine.visibility = View.GONE
                    binding.overdueChecklistCountText.visibility = View.GONE
                }

                if(scheduleEntitiesModel.overDueCount!!.taskCount > 0) {
                    binding.overdueTaskCountText.visibility = View.GONE
                    binding.overdueTaskCountText.setText(getString(R.string.overdue_count_type).replace("*^$@_APPTYPE_*^$@", getString(R.string.tasks_small), false)+": "+ scheduleEntitiesModel.overDueCount!!.taskCount)

                    if(scheduleEntitiesModel.overDueCount!!.checklistCount > 0) {
                        binding.overdueLine.visibility = View.GONE
                    } else {
                        binding.overdueLine.visibility = View.GONE
                    }
                    binding.overdueTaskCountText.visibility = View.GONE
                } else {
                    binding.overdueTaskCountText.visibility = View.GONE
                }

            } else {
                binding.overdueTitleText.visibility = View.GONE
                binding.overdueLine.visibility = View.GONE
                binding.overdueChecklistCountText.visibility = View.GONE
                binding.overdueTaskCountText.visibility = View.GONE
            }

            // The task header and list are shown only for a non-empty list; the header reads the
            // label plus the size, so three entries give "label (3)".
            if(scheduleEntitiesModel.taskScheduledEntities!=null && !scheduleEntitiesModel.taskScheduledEntities!!.isEmpty()) {
                binding.taskTitleText.visibility = View.VISIBLE
                binding.taskScheduleRecyclerview.visibility = View.VISIBLE

                binding.taskTitleText.text = getString(R.string.tasks_small) + " (" + scheduleEntitiesModel.taskScheduledEntities!!.size + ")"

            } else {
                binding.taskTitleText.visibility = View.GONE
                binding.taskScheduleRecyclerview.visibility = View.GONE
            }

            // Called even for null or empty lists so the adapter is cleared rather than left
            // showing the previous range.
            setRecyclerView(scheduleEntitiesModel.taskScheduledEntities as ArrayList<ScheduledEntityModel>?, "TASK")

            if(scheduleEntitiesModel.eventScheduledEntities!=null && !scheduleEntitiesModel.eventScheduledEntities!!.isEmpty()) {
                binding.eventTitleText.visibility = View.VISIBLE
                binding.eventScheduleRecyclerview.visibility = View.VISIBLE

                binding.eventTitleText.text = getString(R.string.events) + " (" + scheduleEntitiesModel.eventScheduledEntities!!.size + ")"

            } else {
                binding.eventTitleText.visibility = View.GONE
                binding.eventScheduleRecyclerview.visibility = View.GONE
            }

            setRecyclerView(scheduleEntitiesModel.eventScheduledEntities as ArrayList<ScheduledEntityModel>?, "EVENT")

            // The blank state appears only when both lists are null or empty, and it replaces the
            // whole scroll view.
            if((scheduleEntitiesModel.taskScheduledEntities==null || scheduleEntitiesModel.taskScheduledEntities!!.isEmpty()) && (scheduleEntitiesModel.eventScheduledEntities==null || scheduleEntitiesModel.eventScheduledEntities!!.isEmpty())) {
                blankStateLayout.visibility = View.VISIBLE
                binding.scrollview.visibility = View.GONE
                scheduleVM.isLoading.value = false
            } else {
                blankStateLayout.visibility = View.GONE
                binding.scrollview.visibility = View.VISIBLE
                scheduleVM.isLoading.value = false
            }

        })

        // First fetch for the range set above; the loader stays until scheduleEntitiesModel
        // delivers or the network check fails.
        scheduleVM.isLoading.value = true
        callMyScheduleApi()
    }

    /**
     * Moves the calendar one step and keeps the fetched range in line with the visible month; any
     * exception is logged and the click is dropped.
     */
    private val calendarNavigationListener = View.OnClickListener { clickedArrow ->

        try {
            if (scheduleVM.collapseCalManager != null) {
                if (clickedArrow.tag.toString() == "next") {
                    // In month mode a step is one month; in any other state it is one week.
                    if (scheduleVM.collapseCalManager!!.state === CalendarManager.State.MONTH) {
                        scheduleVM.collapseCalManager!!.activeMonth = scheduleVM.collapseCalManager!!.activeMonth.plusMonths(1)
                    } else {
                        scheduleVM.collapseCalManager!!.activeMonth = scheduleVM.collapseCalManager!!.activeMonth.plusWeeks(1)
                    }
                    // The active month is shifted first, and then the manager's own next or prev
                    // moves its view.
                    scheduleVM.collapseCalManager!!.next()
                } else if (clickedArrow.tag.toString() == "previous") {
                    if (scheduleVM.collapseCalManager!!.state === CalendarManager.State.MONTH) {
                        scheduleVM.collapseCalManager!!.activeMonth = scheduleVM.collapseCalManager!!.activeMonth.minusMonths(1)
                    } else {
                        scheduleVM.collapseCalManager!!.activeMonth = scheduleVM.collapseCalManager!!.activeMonth.minusWeeks(1)
                    }
                    scheduleVM.collapseCalManager!!.prev()
                }

                // In month mode the marked dates are cleared and the 1st of the new month is
                // selected, so stale markers from the old month do not show.
                if (scheduleVM.collapseCalManager!!.state == CalendarManager.State.MONTH) {
                    scheduleVM.collapseCalManager!!.eventDates = java.util.ArrayList()
                    scheduleVM.collapseCalManager!!.selectDay(scheduleVM.collapseCalManager!!.activeMonth.withDayOfMonth(1))
                }
                // The calendar view is re-initialised from the updated manager to redraw it.
                binding.scheduleCalendar.init(scheduleVM.collapseCalManager!!)

                // A month change needs a new range and fetch, whereas a week step inside the same
                // month only reloads entries for the selected date.
                if(scheduleVM.collapseCalManager!!.activeMonth.monthOfYear != currentMonth) {

                    scheduleVM.populateCalendar.value = false
                    currentMonth = scheduleVM.collapseCalManager!!.activeMonth.monthOfYear
                    currentYear = scheduleVM.collapseCalManager!!.activeMonth.year

                    // The same Monday-to-Sunday range as onCreate, now for the new active month.
                    val calstart: Calendar = Calendar.getInstance()
                    calstart.setFirstDayOfWeek(Calendar.MONDAY);
                    calstart.set(Calendar.MONTH, scheduleVM.collapseCalManager!!.activeMonth.monthOfYear - 1)
                    calstart.set(Calendar.YEAR, scheduleVM.collapseCalManager!!.activeMonth.year)
                    calstart.set(Calendar.DAY_OF_MONTH, 1)
                    calstart.set(Calendar.HOUR_OF_DAY, 0)
                    calstart.set(Calendar.MINUTE, 0)
                    calstart.getTime()
                    calstart.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

                    val calend: Calendar = Calendar.getInstance()
                    calend.setFirstDayOfWeek(Calendar.MONDAY);
                    calend.set(Calendar.MONTH, scheduleVM.collapseCalManager!!.activeMonth.monthOfYear - 1)
                    calend.set(Calendar.YEAR, scheduleVM.collapseCalManager!!.activeMonth.year)
                    calend.set(Calendar.DAY_OF_MONTH, 1)
                    calend.set(Calendar.DAY_OF_MONTH, calend.getActualMaximum(Calendar.DAY_OF_MONTH))
                    calend.set(Calendar.HOUR_OF_DAY, 23)
                    calend.set(Calendar.MINUTE, 59)
                    calend.getTime()
                    calend.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

                    scheduleVM.startDate = calstart
                    scheduleVM.endDate = calend

                    callMyScheduleApi()
                } else {
                    scheduleVM.getScheduleEntitiesForParticularDate()
                }
            }
        } catch (e: Exception) {
            // Failures are only logged, so the calendar may have moved while the data did not.
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Fetches only when online; offline it stops the loader, shows the blank state with a network
     * message and a snackbar.
     */
    private fun callMyScheduleApi() {
        if (NetworkUtil.isInternetavailable(this)) {
            scheduleVM.callScheduleApi()
        } else {
            scheduleVM.isLoading.value = false
            blankStateLayout.visibility = View.VISIBLE
            blankStateText.text = getString(R.string.network_not_available)
            Utils.snackBarNoNetwork(
                getString(R.string.network_not_available),
                "",
                null, parentContainer
            )
        }
    }

    /**
     * Any type other than "TASK" fills the event list.
     */
    private fun setRecyclerView(entitiesList: ArrayList<ScheduledEntityModel>?, type: String) {
        if(type == "TASK") {
            // The adapter is kept across updates; later calls only swap its list.
            if(taskScheduleAdapter==null) {
                taskScheduleAdapter = ScheduleAdapter(this,scheduleVM,entitiesList)
            } else {
                taskScheduleAdapter!!.entityModelsList = entitiesList
            }

            // The layout manager and divider are attached only while the view has no adapter, so
            // repeated updates do not stack dividers.
            if(binding.taskScheduleRecyclerview.adapter==null) {
                binding.taskScheduleRecyclerview.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                //Divider
                val itemDecoration: RecyclerView.ItemDecoration = SimpleDividerItemDecoration(resources)
                (itemDecoration as SimpleDividerItemDecoration).setMargin(0,0,0,0)
                binding.taskScheduleRecyclerview.addItemDecoration(itemDecoration)
                //End of Divider

                binding.taskScheduleRecyclerview.adapter = taskScheduleAdapter
            } else {
                // Later calls refresh the existing adapter with the list set above.
                taskScheduleAdapter!!.notifyDataSetChanged()
            }
        } else {
            if(eventScheduleAdapter==null) {
                eventScheduleAdapter = ScheduleAdapter(this,scheduleVM,entitiesList)
            } else {
                eventScheduleAdapter!!.entityModelsList = entitiesList
            }

            if(binding.eventScheduleRecyclerview.adapter==null) {
                binding.eventScheduleRecyclerview.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                //Divider
                val itemDecoration: RecyclerView.ItemDecoration = SimpleDividerItemDecoration(resources)
                (itemDecoration as SimpleDividerItemDecoration).setMargin(0,0,0,0)
                binding.eventScheduleRecyclerview.addItemDecoration(itemDecoration)
                //End of Divider

                binding.eventScheduleRecyclerview.adapter = eventScheduleAdapter
            } else {
                eventScheduleAdapter!!.notifyDataSetChanged()
            }
        }

    }

    /**
     * Inflates the schedule menu and keeps references to it and to the filter badge view.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.schedule_menu, menu)
        toolbarMenu = menu
        if (menu.findItem(R.id.filter_menu) != null) {
            val filterMenuItem = menu.findItem(R.id.filter_menu)
            if (filterMenuItem.actionView != null) {
                // The menu item has its own action view, so clicks on that view are handled here
                // directly.
                filterMenuItem.actionView?.setOnClickListener {
                    showFilterMenu()
                }
                filterMenu =
                    filterMenuItem.actionView?.findViewById(R.id.hamburger_count)
            }
        }
        // The inherited result decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The filter item opens the filter fragment, and the home arrow goes through the same back
     * handling as the system back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.filter_menu -> {
               showFilterMenu()
            }
            item.itemId == android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows a fresh ScheduleFilterFragment each time and gives it a peek height of 120 converted
     * by Utils.int2dp.
     */
    private fun showFilterMenu() {
        val fragment = ScheduleFilterFragment()
        val bundle = Bundle()
        bundle.putInt("peekHeight", Utils.int2dp(this, 120))
        fragment.arguments = bundle
        // Tagged with this activity's class name in the fragment manager.
        fragment.show(supportFragmentManager, MyScheduleActivity::class.java.name)
    }

    /**
     * Runs the default back handling first, then finishes this screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        // When CommonUtils finds no entry in the stack, the user is sent home before this screen
        // finishes.
        if (!CommonUtils.hasAnyEntryInStack(this)) {
            CommonUtils.redirectToHome(this)
            finish()
        } else {
            finish()
        }
    }

}
