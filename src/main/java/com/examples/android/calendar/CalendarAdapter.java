/*
 * Supplies a month grid of day cells to an Android adapter view. The constructor pins the month
 * calendar to day 1 and calls refreshDays, which fills dayString with one yyyy-MM-dd string per
 * cell for whole weeks, including days from the neighbouring months. hasEvents is a list parallel
 * to dayString whose flags are set wherever an event map key formats to the same string. getView
 * reads both lists and firstDay to decide, per cell, whether it belongs to another month, is the
 * device's current day or the selected position, and shows an event dot. Setters change colours,
 * selection and visibility, which take effect on the next getView.
 */
package com.examples.android.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextStyle;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.report.base.ZCViewUtil;
import com.zoho.creator.ui.report.calendarreport.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CalendarAdapter extends BaseAdapter {
    /**
     * Starts as a copy of month in refreshDays, then getMaxP moves it to the first day of the
     * previous month.
     */
    public GregorianCalendar pmonth;
    /**
     * Walks the grid one day per cell in refreshDays, so afterwards it holds the day after the
     * last cell.
     */
    public GregorianCalendar pmonthmaxset;
    /**
     * One yyyy-MM-dd string per grid cell, row by row; its size is always maxWeeknumber times 7.
     */
    public List<String> dayString;
    DateFormat df;
    String itemvalue;
    int maxWeeknumber = 0;
    int mnthlength;
    int maxP;
    int calMaxP;
    /**
     * One-based column of the month's first day, in the range 1 to 7; it also counts the
     * previous-month cells plus one.
     */
    int firstDay;
    int lastWeekDay;
    int leftDays;
    private View previousView;
    private Context context = null;
    private Calendar month;
    private Calendar cal;
    private ArrayList<String> items;
    private HashMap<Date, List<ZCRecord>> monthEvents;
    /**
     * Indexed like dayString; true where some key of monthEvents falls on that cell's day.
     */
    private List<Boolean> hasEvents;
    private Drawable eventBackNormal;
    private Context mContext;
    private String currentDate;
    private int weekStartsOn;
    private int selectedDayTextColor;
    /**
     * -1 means no cell is selected.
     */
    private int selectedPosition = -1;
    private GregorianCalendar selectedDate;
    private boolean isPreviousNextMonthDaysVisible = true;
    private boolean isSelectionBgNeeded = true;
    /**
     * Index of the date passed to the constructor, not the device's date; stays -1 if no cell
     * matches.
     */
    private int todayPosition = -1;
    private int todayTextColor = Color.BLACK;
    private int dayTextColor = Color.parseColor("#191c27");
    private boolean isListShownBelowCalendar = false;
    private Drawable itemSelectorDrawable = null;
    /**
     * The device's date when the adapter was built, which getView compares against to colour
     * today's cell.
     */
    String curentDateString;

    public CalendarAdapter(Context context, GregorianCalendar monthCalendar, HashMap<Date, List<ZCRecord>> events, int weekStart, boolean isListShownBelowCalendar) {
        this.context = context;
        this.dayString = new ArrayList<>();

        month = monthCalendar;
        df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The copy is taken before day 1 is set below, so currentDate and todayPosition keep the
        // day that was passed in.
        selectedDate = (GregorianCalendar) monthCalendar.clone();
        mContext = context;

        setCurrentDate(df.format(selectedDate.getTime()));
        // Day 1 must be set before refreshDays: getMaxP changes only the month field of a copy,
        // and a day such as 31 would overflow into the following month.
        month.set(Calendar.DAY_OF_MONTH, 1);
        // refreshDays clears items, so the list must exist before that call.
        items = new ArrayList<>();
        curentDateString = df.format(Calendar.getInstance().getTime());
        weekStartsOn = weekStart;
        monthEvents = events;
        refreshDays();
        // Built after refreshDays because it is sized from the finished dayString.
        hasEvents = new ArrayList<>(dayString.size());
        for (int i = 0; i < dayString.size(); i++) {
            if (dayString.get(i).equals(df.format(selectedDate.getTime()))) {
                todayPosition = i;
            }
            hasEvents.add(i, false);
        }
        if (monthEvents != null) {
            Set<Date> keys = monthEvents.keySet();
            for (Date key : keys) {
                for (int i = 0; i < dayString.size(); i++) {
                    // Keys are compared as formatted yyyy-MM-dd strings, so the time of day is
                    // ignored and several keys on one day just set the same flag.
                    if (df.format(key).equals(dayString.get(i))) {
                        hasEvents.set(i, true);
                    }
                }
            }
        }
        eventBackNormal = context.getResources().getDrawable(R.drawable.eventindicat_bg);
        selectedDayTextColor = Color.parseColor("#FFFFFF");
        todayTextColor = ZCBaseUtil.getThemeColor(context);
        this.isListShownBelowCalendar = isListShownBelowCalendar;

        itemSelectorDrawable = ContextCompat.getDrawable(mContext, R.drawable.footer_ripple_background);
    }

    public void setSelectedDayTextColor(int colorCode) {
        selectedDayTextColor = colorCode;
    }

    public void setTodayTextColor(int colorCOde) {
        this.todayTextColor = colorCOde;
    }

    public void setDefaultTextColorForDay(int textColor) {
        this.dayTextColor = textColor;
    }

    public void setItemSelectorDrawable(Drawable itemDrawable) {
        this.itemSelectorDrawable = itemDrawable;
    }

    /**
     * Pads one-character entries with a leading zero, so 5 becomes 05; the caller's list itself is
     * modified and then kept.
     */
    public void setItems(ArrayList<String> items) {
        for (int i = 0; i != items.size(); i++) {
            if (items.get(i).length() == 1) {
                items.set(i, "0" + items.get(i));
            }
        }
        this.items = items;
    }

    public int getCount() {
        return dayString.size();
    }

    public Object getItem(int position) {
        return dayString.get(position);
    }

    /**
     * Every cell reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Clears every flag first so days whose events were removed lose their dot; a null map leaves
     * all flags false.
     */
    public void setMonthEvents(HashMap<Date, List<ZCRecord>> events) {
        monthEvents = events;
        for (int i = 0; i < hasEvents.size(); i++) {
            hasEvents.set(i, false);
        }
        if (events != null) {
            Set<Date> keys = monthEvents.keySet();
            for (Date key : keys) {
                for (int i = 0; i < dayString.size(); i++) {
                    if (df.format(key).equals(dayString.get(i))) {
                        hasEvents.set(i, true);
                    }
                }
            }
        }
    }

    // create a new view for each item referenced by the Adapter
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.calendar_item, null);
        }

        ZCCustomTextView dateTextView = (ZCCustomTextView) view.findViewById(R.id.date);
        RelativeLayout dateLayoutContainer = (RelativeLayout) view.findViewById(R.id.datecontainer);
        View eventIndicat = view.findViewById(R.id.eventIndicat);
        dateTextView.setVisibility(View.VISIBLE);
        String day = dayString.get(position);
        // Takes the day part after the second dash and strips leading zeros, so 07 becomes 7 for
        // the numeric tests below.
        String date = day.split("-")[2].replaceFirst("^0*", "");

        // A cell left of day 1 with a day above 1 must come from the previous month; the cell
        // holding day 1 sits at firstDay minus 1 and fails the test.
        if (Integer.parseInt(date) > 1 && position < firstDay) {
            if (isPreviousNextMonthDaysVisible) {
                dateTextView.setTextColor(Color.rgb(150, 150, 150));
                dateTextView.setClickable(false);
                dateTextView.setFocusable(false);
                view.setBackgroundResource(R.drawable.cal_othr_mnth_bg);
            } else {
                dateLayoutContainer.setBackgroundResource(0);
                dateTextView.setClickable(false);
                dateTextView.setFocusable(false);
                dateTextView.setVisibility(View.GONE);
            }
        } else if (Integer.parseInt(date) < 7 && position > 28) {
            if (isPreviousNextMonthDaysVisible) {
                dateTextView.setTextColor(Color.rgb(150, 150, 150));
                dateTextView.setClickable(false);
                dateTextView.setFocusable(false);
                view.setBackgroundResource(R.drawable.cal_othr_mnth_bg);
            } else {
                dateLayoutContainer.setBackgroundResource(0);
                dateTextView.setClickable(false);
                dateTextView.setFocusable(false);
                dateTextView.setVisibility(View.GONE);
            }
        }

        dateTextView.setTextStyle(ZCCustomTextStyle.NORMAL);
        // Resets the indicator drawable, since a recycled view may still carry the selection
        // styling.
        eventIndicat.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.eventindicat_bg));
        if (dayString.get(position).equals(curentDateString)) {
            dateTextView.setTextColor(todayTextColor);
        }
        // The selection look is applied only when a list is shown below the calendar; otherwise
        // the selected cell is drawn like the others.
        if (selectedPosition != -1 && selectedPosition == position && isListShownBelowCalendar) {
            dateTextView.setTextStyle(ZCCustomTextStyle.BOLD);
            ZCViewUtil.setSelectionBackgroundForDateContainer(dateLayoutContainer, eventIndicat, this.context);
            dateTextView.setTextColor(selectedDayTextColor);
        } else {
            dateTextView.setTextStyle(ZCCustomTextStyle.NORMAL);
            if ((Integer.parseInt(date) > 1 && position < firstDay) || (Integer.parseInt(date) < 7 && position > 28)) {
                dateLayoutContainer.setBackground(null);
            } else {
                dateLayoutContainer.setBackground(null);
            }
            view.setBackgroundResource(R.drawable.cal_othr_mnth_bg);
            eventIndicat.setBackgroundDrawable(eventBackNormal);

            if (dayString.get(position).equals(curentDateString)) {
                dateTextView.setTextColor(todayTextColor);
            } else if (!((Integer.parseInt(date) > 1 && position < firstDay) || (Integer.parseInt(date) < 7 && position > 28))) {
                dateTextView.setTextColor(dayTextColor);
            }
        }
        dateTextView.setText(String.format(Locale.getDefault(), "%d", Integer.parseInt(date)));
        // A cell whose text was hidden for another month never shows the dot, even when it has
        // events.
        if (hasEvents.get(position) == true && dateTextView.getVisibility() == View.VISIBLE) {
            eventIndicat.setVisibility(View.VISIBLE);
        } else {
            eventIndicat.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Records the position and applies the selector background to the given view straight away,
     * without waiting for getView.
     */
    public View setSelected(View view, Date date, int position) {
        selectedPosition = position;

        // Change background color of selected item.
        view.setBackgroundResource(R.drawable.listview_selector_zml);
        return view;
    }

    public int getMaxWeekNumber() {
        return maxWeeknumber;
    }

    public void refreshDays() {
        // clear items
        items.clear();
        dayString.clear();
        pmonth = (GregorianCalendar) month.clone();

        // month start day. ie; sun, mon, etc
        firstDay = month.get(Calendar.DAY_OF_WEEK) - weekStartsOn;

        if (firstDay <= 0) {
            firstDay += 7;
        }
        // This local shadows the field of the same name. It starts as the count of current-month
        // days in the first row, so firstDay 4 gives 4.
        int lastWeekDay = 7 - (firstDay - 1);

        // finding number of weeks in current month.
        maxWeeknumber = 1;
        // Adds rows until the month's last day is covered: with 4 days in the first row of a
        // 31-day month it runs 4, 11, 18, 25, 32 and gives 5 weeks, or 35 cells.
        while (lastWeekDay < month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            lastWeekDay = lastWeekDay + 7;
            maxWeeknumber++;
        }

        // allocating maximum row number for the gridview.
        mnthlength = maxWeeknumber * 7;


        // previous month maximum day ie; 28,30,31 etc 
        maxP = getMaxP();

        // calendar offday starting day
        calMaxP = maxP - (firstDay - 1);

        pmonthmaxset = (GregorianCalendar) pmonth.clone();
        // When firstDay is 1 this day is one past the previous month's end, and the lenient
        // GregorianCalendar rolls it to day 1 of the displayed month, so no previous-month cells
        // appear.
        pmonthmaxset.set(Calendar.DAY_OF_MONTH, calMaxP + 1);

        for (int n = 0; n < mnthlength; n++) {
            itemvalue = df.format(pmonthmaxset.getTime());
            pmonthmaxset.add(Calendar.DATE, 1);
            dayString.add(itemvalue);
        }
    }

    private int getMaxP() {
        int maxP;
        // For the first month of the year the copy moves to the last month of the previous year;
        // otherwise only the month field goes back by one, leaving day 1 in place.
        if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
            pmonth.set((month.get(Calendar.YEAR) - 1), month.getActualMaximum(Calendar.MONTH), 1);
        } else {
            pmonth.set(Calendar.MONTH, month.get(Calendar.MONTH) - 1);
        }
        maxP = pmonth.getActualMaximum(Calendar.DAY_OF_MONTH);

        return maxP;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void setCalObject(Calendar cal) {
        this.cal = cal;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setPreviousNextMonthDaysVisible(boolean previousNextMonthDaysVisible) {
        isPreviousNextMonthDaysVisible = previousNextMonthDaysVisible;
    }

    public void setSelectionBgNeeded(boolean selectionBgNeeded) {
        isSelectionBgNeeded = selectionBgNeeded;
    }

    public int getTodayPosition() {
        return todayPosition;
    }

    public int getDayOfMonth(int position) {
        String month = dayString.get(position);
        // Reads the last two characters of the yyyy-MM-dd string, so a day of 07 returns 7.
        String date = month.substring(month.length() - 2, month.length());
        return Integer.parseInt(date);
    }

    public List<String> getDayString() {
        return dayString;
    }

}
