/*
 * Binds a possibly null list of event models to RecyclerView rows and uses a progress footer type
 * for any row that is not an event. getItemCount recomputes the cached itemCount from the list,
 * and getItemViewType reads that cache to decide the footer case. onCreateViewHolder inflates
 * either the event layout or the footer, and onBindViewHolder fills an event row. Binding depends
 * on eventsListType: "upcomingEvents" adds Today, Tomorrow and month headers with divider lines
 * between groups, and "monthEvents" hides the calendar box. Each row's click goes to
 * onEventClicked through the position stored in the row's tag.
 */
package com.zoho.zohopulse.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.databinding.EventListViewBinding
import com.zoho.zohopulse.databinding.RecyclerviewFooterProgressBinding
import com.zoho.zohopulse.main.event.DateTimeFunctions
import com.zoho.zohopulse.main.model.NewListEventModel
import com.zoho.zohopulse.viewutils.ConnectContentBuilder

import java.util.Calendar
import java.util.Locale

/**
 * A null eventsPulseArray gives zero rows. eventsListType is compared ignoring case against
 * "upcomingEvents" (grouping headers) and "monthEvents" (no calendar box); any other value gets
 * neither. onEventClicked receives the tapped position and its model.
 */
class EventsListAdapter (
        var eventsPulseArray: ArrayList<NewListEventModel>?,
        var eventsListType: String,
        private var onEventClicked: (position: Int, data: NewListEventModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Cached row count. Only getItemCount writes it, and getItemViewType reads it, so it reflects
     * the list as of the last getItemCount call.
     */
    private var itemCount: Int = 0
    /**
     * Shared helper used only for the full month names in the upcoming group headers.
     */
    private val dtFunctions = DateTimeFunctions()

    /**
     * View types 1 and 2 share the same event layout. Type 0, any other type, or an inflation
     * failure falls through to the footer holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The footer binding is inflated first on every call, so it is available as the fallback
        // return even when the event layout inflates successfully and is then discarded.
        val footerProgressBarBinding: RecyclerviewFooterProgressBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.recyclerview_footer_progress,
                parent,
                false
        )
        // Matches VIEW_UPCOMING and VIEW_TOWNHALL by their literal values, so changing those
        // constants requires changing this check.
        if (viewType == 1||viewType == 2) {
            try {
                val eventListViewBinding: EventListViewBinding = DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        R.layout.event_list_view,
                        parent,
                        false
                )

                return Holder(eventListViewBinding)

            } catch (e: Exception) {
                // An inflation error is logged and the method still returns a footer holder, so
                // the RecyclerView never gets a null holder.
                PrintStackTrack.printStackTrack(e)
            }
        }
        return ProgressViewHolder(footerProgressBarBinding)

    }

    /**
     * Only Holder rows are bound; a ProgressViewHolder needs no data. Every branch sets visibility
     * explicitly because holders are recycled and would otherwise keep the previous row's state.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is Holder) {
            // The outer try covers the click-listener setup. The inner try covers the content
            // binding, so a bad field (for example an invalid colour string) stops only the rest
            // of that row's content and still leaves the click handler in place.
            try {
                try {
                    // The last row drops both divider lines and gets 16dp of bottom padding; all
                    // other rows reset the padding to zero so a recycled last-row holder does not
                    // keep it.
                    if (position == getItemCount() - 1) {
                        holder.eventListViewBinding.eventlistEndLine.visibility = View.GONE
                        holder.eventListViewBinding.eventlistMidLine.visibility = View.GONE
                        holder.eventListViewBinding.eventOuterLayout.setPaddingRelative(0, 0, 0, Utils.int2dp(holder.itemView.context, 16))
                    }else{
                        holder.eventListViewBinding.eventlistEndLine.visibility = View.VISIBLE
                        holder.eventListViewBinding.eventOuterLayout.setPaddingRelative(0, 0, 0, 0)
                    }
                    // moreThanThenSize means "this row ends a group", which shows the end line.
                    // monthIsDifferent means "this row starts a group", which shows the header
                    // text.
                    var moreThanThenSize = false;
                    var monthIsDifferent = false
                    // Example list [today, today, tomorrow, month 5, month 5, month 6], where the
                    // today and tomorrow items share a monthNumber. Row 0 gets the "Today" header.
                    // Row 1 ends its group because the next item is not today. Row 2 gets
                    // "Tomorrow" and ends its group. Row 3 gets a month 5 header. Row 4 ends its
                    // group because month 6 follows. Row 5 gets a month 6 header.
                    if (eventsListType.equals("upcomingEvents", true)) {
                        // End line when the next item belongs to another Today/Tomorrow/month group
                        if (position + 1 <=
                                getItemCount() - 1 && eventsPulseArray?.get(position)?.isToday==true && eventsPulseArray?.get(position+1)?.isToday!=true) {
                            moreThanThenSize = true;
                        }
                        if (position + 1 <=
                                getItemCount() - 1 && eventsPulseArray?.get(position)?.isTomorrow==true && eventsPulseArray?.get(position+1)?.isTomorrow!=true) {
                            moreThanThenSize = true;
                        }
                        // This month check runs for today and tomorrow rows as well, so a today
                        // item followed by an item with a different monthNumber also ends a group.
                        if (position + 1 <=
                                getItemCount() - 1 && eventsPulseArray?.get(position)?.monthNumber != eventsPulseArray?.get(position + 1)?.monthNumber) {
                            moreThanThenSize = true;
                        }

                        // Group header when this item starts a new Today/Tomorrow/month group
                        if ((eventsPulseArray?.get(position))?.isToday == true && (position - 1 < 0 || eventsPulseArray?.get(position - 1)?.isToday != true)) {
                            monthIsDifferent = true;
                        }
                        else if ((eventsPulseArray?.get(position))?.isTomorrow == true && (position - 1 < 0 || eventsPulseArray?.get(position - 1)?.isTomorrow != true)) {
                            monthIsDifferent = true;
                        }
                        else if ((eventsPulseArray?.get(position))?.isToday != true && (eventsPulseArray?.get(position))?.isTomorrow != true && ((eventsPulseArray?.get(position))?.monthNumber ?: 0) >= 0 &&
                                (position - 1 < 0 || (eventsPulseArray?.get(position))?.monthNumber != eventsPulseArray?.get(position - 1)?.monthNumber ||
                                eventsPulseArray?.get(position - 1)?.isToday == true || eventsPulseArray?.get(position - 1)?.isTomorrow == true)) {
                            monthIsDifferent = true;
                        } else {
                            monthIsDifferent = false;
                        }
                    }


                    // This sets the end and mid line visibility from the grouping result, while
                    // the last row keeps both lines hidden.
                    if (moreThanThenSize) {
                        holder.eventListViewBinding.eventlistEndLine.visibility = View.VISIBLE
                        holder.eventListViewBinding.eventlistMidLine.visibility = View.GONE
                    } else {
                        holder.eventListViewBinding.eventlistEndLine.visibility = View.GONE
                        holder.eventListViewBinding.eventlistMidLine.visibility = if (position == getItemCount() - 1) View.GONE else View.VISIBLE
                    }
                    // Each bind rebuilds the calendar box background as a rectangle drawable
                    // tinted with feed_event_date_bg_color.
                    holder.eventListViewBinding.eventCalendarBox.background = CommonUtils.customBackgroundDrawable("rectangle", 5, CommonUtils.getHtmlColorCodeFromColor(holder.itemView.context, R.color.feed_event_date_bg_color), null, 0)

                    // monthEvents has no grouping, so its line rule is simpler: every row except
                    // the last shows the end line, and none shows the mid line.
                    if (eventsListType.equals("monthEvents", true)){
                        holder.eventListViewBinding.eventCalendarBox.visibility = View.GONE
                        if (position == getItemCount() - 1) {
                            holder.eventListViewBinding.eventlistEndLine.visibility = View.GONE
                            holder.eventListViewBinding.eventlistMidLine.visibility = View.GONE
                        } else {
                            holder.eventListViewBinding.eventlistEndLine.visibility = View.VISIBLE
                            holder.eventListViewBinding.eventlistMidLine.visibility = View.GONE
                        }

                    }
                    else{
                        holder.eventListViewBinding.eventCalendarBox.visibility = View.VISIBLE
                    }
                    holder.eventListViewBinding.monthText.visibility = View.GONE
                    // The header is reset to hidden first and shown only for upcomingEvents rows
                    // that start a group. Today and tomorrow use string resources; month groups
                    // use the full month name, with a null monthNumber falling back to 1.
                    if (eventsPulseArray != null && eventsListType.equals("upcomingEvents", true)) {
                        if (monthIsDifferent) {
                            holder.eventListViewBinding.monthText.visibility = View.VISIBLE

                            if ((eventsPulseArray?.get(position))?.isToday == true) {
                                holder.eventListViewBinding.monthText.setText(holder.itemView.context.getString(R.string.today))
                            } else if ((eventsPulseArray?.get(position))?.isTomorrow == true) {
                                holder.eventListViewBinding.monthText.setText(holder.itemView.context.getString(R.string.tomorrow))
                            } else {
                                holder.eventListViewBinding.monthText.setText(
                                    dtFunctions.getFullMonthName((eventsPulseArray?.get(position))?.monthNumber
                                            ?: 1))
                            }
                        } else {
                            holder.eventListViewBinding.monthText.visibility = View.GONE
                        }
                    } else {
                        holder.eventListViewBinding.monthText.visibility = View.GONE
                    }

                    // A null title falls back to the model's name.
                    holder.eventListViewBinding.eventTitle.text =
                        (eventsPulseArray?.get(position)?.title ?: eventsPulseArray?.get(position)?.name)
                    // A server-provided event type name takes priority over the built-in type
                    // labels.
                    val hasEventType = ((eventsPulseArray?.get(position))?.eventType?.name).isNotNullorEmpty()
                    if (hasEventType) {
                        holder.eventListViewBinding.eventTypeText.visibility = View.VISIBLE
                        holder.eventListViewBinding.eventTypeText.text = (eventsPulseArray?.get(position))?.eventType?.name ?: ""
                        // colorType is expected as hex digits without the leading '#', for example
                        // "FF8800" becomes "#FF8800". An unparsable value makes Color.parseColor
                        // throw, and the inner catch then skips the rest of this row's binding.
                        // Without a colorType the tag background is white.
                        val colorCode = (eventsPulseArray?.get(position))?.eventType?.colorType != null && ((eventsPulseArray?.get(position))?.eventType?.colorType).isNotNullorEmpty()
                        if (colorCode) {
                            holder.eventListViewBinding.eventTypeText.bgColor = (Color.parseColor("#" + ((eventsPulseArray?.get(position))?.eventType?.colorType
                                    ?: "")))
                        } else {
                            holder.eventListViewBinding.eventTypeText.bgColor = (ContextCompat.getColor(holder.itemView.context, R.color.white))
                        }

                        // Clears any icon a recycled holder may still show from one of the
                        // built-in type branches below.
                        holder.eventListViewBinding.eventTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)

                    }
                    else {
                        // The type comparisons ignore case. A null type never matches, so it
                        // reaches the final generic event branch. Each branch sets visibility,
                        // background colour, leading icon and label together, so a recycled tag is
                        // fully overwritten.
                        if ((eventsPulseArray?.get(position)?.type).equals("TOWNHALL", true)) {
                            holder.eventListViewBinding.eventTypeText.visibility  = View.VISIBLE
                            holder.eventListViewBinding.eventTypeText.bgColor = (ContextCompat.getColor(holder.itemView.context, R.color.schedule_townhall_color))
                            holder.eventListViewBinding.eventTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_schedule_townhall), null, null, null)
                            holder.eventListViewBinding.eventTypeText.text = holder.itemView.context.getString(R.string.townhall)
                        } else if ((eventsPulseArray?.get(position)?.type).equals("BROADCAST", true)) {
                            holder.eventListViewBinding.eventTypeText.visibility  = View.VISIBLE
                            holder.eventListViewBinding.eventTypeText.bgColor = (ContextCompat.getColor(holder.itemView.context, R.color.schedule_meeting_color))
                            // The broadcast and Zoom icons are tinted with black_only. The other
                            // icons are used as drawn.
                            holder.eventListViewBinding.eventTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(CommonUtils.getTintedDrawable(
                                    ContextCompat.getDrawable(
                                            holder.itemView.context, R.drawable.ic_broadcast_notification
                                    ), Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(holder.itemView.context, R.color.black_only))), null, null, null)
                            holder.eventListViewBinding.eventTypeText.text = holder.itemView.context.getString(R.string.broadcast)

                        }
                        else if ((eventsPulseArray?.get(position)?.type).equals("MSMEETING", true)) {
                            holder.eventListViewBinding.eventTypeText.visibility  = View.VISIBLE
                            holder.eventListViewBinding.eventTypeText.bgColor = (ContextCompat.getColor(holder.itemView.context, R.color.schedule_teams_color))
                            holder.eventListViewBinding.eventTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_microsoft_teams_notification), null, null, null)
                            holder.eventListViewBinding.eventTypeText.text = holder.itemView.context.getString(R.string.ms_teams)
                        }
                        else if ((eventsPulseArray?.get(position)?.type).equals("ZOOM_MEETING", true)) {
                            holder.eventListViewBinding.eventTypeText.visibility  = View.VISIBLE
                            holder.eventListViewBinding.eventTypeText.bgColor = (ContextCompat.getColor(holder.itemView.context, R.color.schedule_zoom_color))
                            holder.eventListViewBinding.eventTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(CommonUtils.getTintedDrawable(
                                    ContextCompat.getDrawable(
                                            holder.itemView.context, R.drawable.ic_zoom_meeting_notification
                                    ), Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(holder.itemView.context, R.color.black_only))), null, null, null)
                            holder.eventListViewBinding.eventTypeText.text = holder.itemView.context.getString(R.string.zoom_meeting)

                        }
                        else if ((eventsPulseArray?.get(position)?.type).equals("MEETING_EVENT", true)) {
                            holder.eventListViewBinding.eventTypeText.visibility  = View.VISIBLE
                            holder.eventListViewBinding.eventTypeText.bgColor = (ContextCompat.getColor(holder.itemView.context, R.color.schedule_meeting_color))
                            holder.eventListViewBinding.eventTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_schedule_meeting), null, null, null)
                            holder.eventListViewBinding.eventTypeText.text = holder.itemView.context.getString(R.string.meeting)

                        } else if ((eventsPulseArray?.get(position)?.type).equals("SHOWTIME_EVENT", true)) {
                            holder.eventListViewBinding.eventTypeText.visibility  = View.VISIBLE
                            holder.eventListViewBinding.eventTypeText.bgColor = (ContextCompat.getColor(holder.itemView.context, R.color.schedule_showtime_color))
                            holder.eventListViewBinding.eventTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_schedule_showtime), null, null, null)
                            holder.eventListViewBinding.eventTypeText.text = holder.itemView.context.getString(R.string.showtime)

                        } else if ((eventsPulseArray?.get(position)?.type).equals("ZOHOCONFERENCE", true)) {
                            holder.eventListViewBinding.eventTypeText.visibility  = View.VISIBLE
                            holder.eventListViewBinding.eventTypeText.bgColor = (ContextCompat.getColor(holder.itemView.context, R.color.schedule_video_conf_color))
                            holder.eventListViewBinding.eventTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_schedule_video_conf), null, null, null)
                            holder.eventListViewBinding.eventTypeText.text = holder.itemView.context.getString(R.string.video_conference)


                        } else {
                            holder.eventListViewBinding.eventTypeText.visibility  = View.VISIBLE
                            holder.eventListViewBinding.eventTypeText.bgColor = (ContextCompat.getColor(holder.itemView.context, R.color.schedule_event_color))
                            holder.eventListViewBinding.eventTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_schedule_event), null, null, null)
                            holder.eventListViewBinding.eventTypeText.text = holder.itemView.context.getString(R.string.event_text)

                        }

                    }

                    // This TOWNHALL check ignores case. getItemViewType compares case-sensitively,
                    // so a lowercase "townhall" gets VIEW_UPCOMING there but still takes this
                    // branch here.
                    if ((eventsPulseArray?.get(position)?.type).equals("TOWNHALL", true)) {

                        // Town hall dates come from the epoch-millisecond startTime, read in the
                        // device's default time zone and locale. The date, month and time fields
                        // are written only when startTime is positive.
                        val cal: Calendar = Calendar.getInstance()
                        if ((eventsPulseArray?.get(position)?.startTime ?: 0) > 0) {
                            cal.setTimeInMillis((eventsPulseArray?.get(position)?.startTime ?: 0))
                            // Single-digit days are zero-padded, for example 7 becomes "07".
                            if ((cal.get(Calendar.DATE)).toString().length == 1) {
                                holder.eventListViewBinding.eventDate.text = "0" + cal.get(Calendar.DATE)
                            } else {
                                holder.eventListViewBinding.eventDate.text = cal.get(Calendar.DATE).toString()
                            }

                            val monthname: String
                            // Calendar.MONTH is zero-based, so one is added before looking up the
                            // month name; March is 2 and is passed as 3.
                            monthname = DateTimeFunctions().getMonthName(cal.get(Calendar.MONTH) + 1)
                            holder.eventListViewBinding.eventMonth.text = monthname.uppercase(Locale.getDefault())

                            val hastime =  (eventsPulseArray?.get(position)?.formattedStartTime != null &&
                                        (eventsPulseArray?.get(position)?.formattedStartTime?.length ?: 0) > 0)

                            if (hastime) {
                                holder.eventListViewBinding.eventTimeLayout.visibility = View.VISIBLE
                                holder.eventListViewBinding.eventTime.setText(eventsPulseArray?.get(position)?.formattedStartTime)
                            } else {
                                holder.eventListViewBinding.eventTimeLayout.visibility = View.GONE
                            }
                        }


                        // Town hall rows never show a location.
                        holder.eventListViewBinding.eventLocationLayout.visibility = View.GONE

                    } else {
                        // Other event types read the precomputed startDate, startMonth and
                        // startYear fields instead of converting startTime.
                        val dateTimeFunctions = DateTimeFunctions()
                        // Zero-pads single-digit days in the same way as the town hall branch; a
                        // null startDate leaves the text null.
                        if (eventsPulseArray?.get(position)?.startDate?.toString()?.length == 1) {
                            holder.eventListViewBinding.eventDate.text = "0" + eventsPulseArray?.get(position)?.startDate
                        } else {
                            holder.eventListViewBinding.eventDate.text = eventsPulseArray?.get(position)?.startDate?.toString()
                        }

                        val monthname: String?
                        monthname = dateTimeFunctions.getMonthName(eventsPulseArray?.get(position)?.startMonth ?: 0)
                        holder.eventListViewBinding.eventMonth.text = monthname?.uppercase(Locale.getDefault())
                        // The time row starts visible here. Only the showtime and timed branches
                        // below can hide it, and the fallback after them may show it again.
                        holder.eventListViewBinding.eventTimeLayout.visibility = View.VISIBLE

                        // Showtime rows combine date and time in one line and include the year
                        // only when startTime falls outside the current calendar year. With
                        // startMonth 3, startDate 9 and time "10:00 AM" in the current year, the
                        // text is the uppercased month name followed by " 9, 10:00 AM". In another
                        // year, ", " plus startYear comes before the time.
                        if ((eventsPulseArray?.get(position)?.type).equals("SHOWTIME_EVENT", true)) {
                            if ((eventsPulseArray?.get(position)?.startTime ?: 0) > 0) {
                                var startStendddateText = ""
                                val cal: Calendar = Calendar.getInstance()
                                cal.timeInMillis = eventsPulseArray?.get(position)?.startTime ?: 0
                                val thisYear: Int = Calendar.getInstance().get(Calendar.YEAR)
                                if (cal.get(Calendar.YEAR) == thisYear) {
                                    startStendddateText = (dateTimeFunctions.getMonthName(eventsPulseArray?.get(position)?.startMonth ?: 0).uppercase(Locale.getDefault()) + " " + eventsPulseArray?.get(position)?.startDate).toString() + ", " + eventsPulseArray?.get(position)?.formattedStartTime
                                } else {
                                    startStendddateText = (dateTimeFunctions.getMonthName(eventsPulseArray?.get(position)?.startMonth ?: 0).uppercase(Locale.getDefault()) + " " + eventsPulseArray?.get(position)?.startDate + ", " + eventsPulseArray?.get(position)?.startYear).toString() + ", " + eventsPulseArray?.get(position)?.formattedStartTime
                                }

                                holder.eventListViewBinding.eventTimeLayout.visibility = View.VISIBLE
                                holder.eventListViewBinding.eventTime.setText(startStendddateText)
                            } else {
                                holder.eventListViewBinding.eventTimeLayout.visibility = View.GONE
                            }
                        } else if (eventsPulseArray?.get(position)?.isAllDay == true) {
                            var alldayText = ""
                            if (eventsPulseArray?.get(position)?.startDate == eventsPulseArray?.get(position)?.endDate &&
                                    eventsPulseArray?.get(position)?.startMonth == eventsPulseArray?.get(position)?.endMonth &&
                                    eventsPulseArray?.get(position)?.startYear == eventsPulseArray?.get(position)?.endYear) {

                                alldayText = holder.itemView.context.getString(R.string.all_day)

                            } else {
                                alldayText = eventsPulseArray?.get(position)?.startDate.toString() + "  " + dateTimeFunctions.getMonthName(eventsPulseArray?.get(position)?.startMonth
                                        ?: 1) + " -  " +
                                        eventsPulseArray?.get(position)?.endDate + " " + dateTimeFunctions.getMonthName(eventsPulseArray?.get(position)?.endMonth
                                        ?: 1)

                            }
                            holder.eventListViewBinding.eventTime.setText(alldayText)
                        } else {
                            // A time range is built only when both dates and both years are
                            // positive. Null months default to 1 and so pass the month checks;
                            // null dates or years default to 0 and fail.
                            if ((eventsPulseArray?.get(position)?.startDate ?: 0) > 0 &&
                                    (eventsPulseArray?.get(position)?.endDate ?: 0) > 0 && ((eventsPulseArray?.get(position)?.startMonth
                                            ?: 1) >= 1) &&
                                    ((eventsPulseArray?.get(position)?.endMonth ?: 1) >= 1) && ((eventsPulseArray?.get(position)?.startYear
                                            ?: 0) > 0) &&
                                    ((eventsPulseArray?.get(position)?.endYear ?: 0) > 0)) {
                                // Same-day events join whichever formatted times exist, for
                                // example "9:00 AM to 11:00 AM", or just "9:00 AM" without an end
                                // time. Multi-day events append the end day and month, for example
                                // "9:00 AM to 11:00 AM, 12 <month name>". If the end time is
                                // empty, only the start time comes before the comma.
                                val timeline: String?
                                timeline =
                                        (if ((eventsPulseArray?.get(position)?.startDate ?: 0) == (eventsPulseArray?.get(position)?.endDate
                                                        ?: 0) &&
                                                (eventsPulseArray?.get(position)?.startMonth ?: 0) == (eventsPulseArray?.get(position)?.endMonth
                                                        ?: 0) &&
                                        (eventsPulseArray?.get(position)?.startYear ?: 0) == (eventsPulseArray?.get(position)?.endYear
                                                ?: 0)) {
                                            (if ((eventsPulseArray?.get(position)?.formattedStartTime).isNotNullorEmpty())
                                                (eventsPulseArray?.get(position)?.formattedStartTime)
                                            else ("")) + (if ((eventsPulseArray?.get(position)?.formattedStartTime).isNotNullorEmpty() &&
                                                    (eventsPulseArray?.get(position)?.formattedEndTime).isNotNullorEmpty())
                                                " to "
                                            else ("")) +
                                                (if ((eventsPulseArray?.get(position)?.formattedEndTime).isNotNullorEmpty())
                                                    (eventsPulseArray?.get(position)?.formattedEndTime)
                                                else (""))

                                        } else {
                                            (if ((eventsPulseArray?.get(position)?.formattedStartTime).isNotNullorEmpty())
                                                (eventsPulseArray?.get(position)?.formattedStartTime)
                                            else ("")) + (if ((eventsPulseArray?.get(position)?.formattedEndTime).isNotNullorEmpty())
                                                " to " +
                                                (eventsPulseArray?.get(position)?.formattedEndTime)
                                            else ("")) + ", " +
                                                    (eventsPulseArray?.get(position)?.endDate) + " " +
                                                    (dateTimeFunctions.getMonthName
                                                    (eventsPulseArray?.get(position)?.endMonth
                                                ?: 1))

                                        })
                                holder.eventListViewBinding.eventTime.setText(timeline)
                            } else {
                                holder.eventListViewBinding.eventTimeLayout.visibility = View.GONE
                            }

                        }

                        // If the rules above hid the time row, a non-empty formattedStartTime
                        // still brings it back on its own.
                        if (holder.eventListViewBinding.eventTimeLayout.visibility == View.GONE) {
                            if ((eventsPulseArray?.get(position)?.formattedStartTime).isNotNullorEmpty()) {
                                holder.eventListViewBinding.eventTimeLayout.visibility = View.VISIBLE
                                holder.eventListViewBinding.eventTime.text = eventsPulseArray?.get(position)?.formattedStartTime
                            }
                        }

                        // A non-empty location list is converted to a JSON array, and
                        // ConnectContentBuilder renders it into a spannable for eventLocation.
                        // When the builder returns null, the text view keeps whatever it showed
                        // before.
                        if (!eventsPulseArray?.get(position)?.location.isNullOrEmpty()) {
                            holder.eventListViewBinding.eventLocationLayout.visibility = View.VISIBLE
                            holder.eventListViewBinding.imageView2.visibility = View.VISIBLE
                            val locationText = ConnectContentBuilder()
                            val locationSpannable = (locationText.updateContent(UtilityFunctions.convertListToJsonArray((eventsPulseArray?.get(position)?.location)), holder.eventListViewBinding.eventLocation, 0, 0, false, holder.itemView.context, null, "", null))
                            if (locationSpannable != null && holder.eventListViewBinding.eventLocation != null)
                                holder.eventListViewBinding.eventLocation.setText(locationSpannable, TextView.BufferType.SPANNABLE)

                        } else {
                            holder.eventListViewBinding.eventLocationLayout.visibility = View.GONE
                        }

                    }
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
                // The adapter position is stored in the tag at bind time, so the single listener
                // on a recycled view always reports the row it was last bound to.
                holder.eventListViewBinding.eventOuterLayout.tag = position
                // The tag is parsed back to an Int and looked up in the current list. An
                // out-of-range index or a non-numeric tag throws and is only logged, so no
                // callback fires; a null model is skipped.
                holder.eventListViewBinding.eventOuterLayout.setOnClickListener { view ->
                    try {
                        if (view.getTag() != null) {
                            val clickedPosition = view.getTag().toString().toInt()
                            val eventModel =eventsPulseArray?.get(clickedPosition)
                            if (eventModel != null) {
                                onEventClicked(clickedPosition, eventModel)
                            }
                        }
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }

        }
    }

    /**
     * Writes the companion flag, which all adapter instances share.
     */
    fun setFooterEnabled(status:Boolean){
        isFooterEnabled=status
    }

    companion object{
        /**
         * View type values. onCreateViewHolder checks 1 and 2 by value, and 0 selects the footer.
         */
        private const val VIEW_PROG = 0
        private const val VIEW_UPCOMING = 1
        private const val VIEW_TOWNHALL = 2
        /**
         * A companion property, so it keeps its value across adapter instances and screens until
         * set again.
         */
        var isFooterEnabled=false
    }
    /**
     * Recounts from the list on every call and stores the result in itemCount for getItemViewType.
     * A null or empty list gives 0, and a non-empty list gives its size.
     */
    override fun getItemCount(): Int {

        try {

            itemCount = 0
            if (eventsPulseArray != null) {


                if (eventsPulseArray!!.isNotEmpty()) {

                    itemCount += eventsPulseArray!!.size
                }
            }
            return itemCount
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }

        return itemCount
    }

    /**
     * Footer rows are recognised only when the flag is set and the position is at or past the
     * cached itemCount. Otherwise a TOWNHALL type, matched exactly and case-sensitively, gives
     * VIEW_TOWNHALL, and every other type, including null, gives VIEW_UPCOMING.
     */
    override fun getItemViewType(position: Int): Int {
        try {
            if (isFooterEnabled && position >= itemCount)
                return VIEW_PROG


            return ( eventsPulseArray?.get(position)?.type == "TOWNHALL"
                     ).let {
                if (it)
                    return VIEW_TOWNHALL
                VIEW_UPCOMING
            }
        } catch (e: Exception) {
            // A lookup failure, such as a position outside the list, is logged and the row is
            // treated as the footer.
            PrintStackTrack.printStackTrack(e)
        }
        return VIEW_PROG
    }

    /**
     * Holds the footer progress binding; onBindViewHolder does nothing for it.
     */
    class ProgressViewHolder(private val progressBinding: RecyclerviewFooterProgressBinding)
        : RecyclerView.ViewHolder(progressBinding.root)

    /**
     * Exposes the event row binding so onBindViewHolder can reach every view in the row without
     * repeated lookups.
     */
    inner class Holder(val eventListViewBinding: EventListViewBinding) : RecyclerView.ViewHolder(eventListViewBinding.root)

}
