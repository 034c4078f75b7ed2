/*
 * Converts between month and weekday numbers, names and abbreviations in the user's locale, and
 * between 12-hour and 24-hour clock hours. Each method builds its own Calendar, formatter or
 * symbol table per call. getMonthNumber and get24Format write their results into the monthNumber
 * and format24 fields and return those fields, so a failed or unmatched call can return an earlier
 * call's result.
 */
package com.zoho.zohopulse.main.event;

import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeFunctions {
    String monthName="";
    String monthNumber="";
    int format24;
    /**
     * Takes a 0-based month (0 is January) and returns its "MMM" abbreviation, or null if anything
     * throws.
     */
    public String getLocaleMonthName(int month) {
        try {
            Calendar cal = Calendar.getInstance();
            // Day 1 is set before the month so that, on a day such as the 31st, setting a shorter
            // month cannot roll over into the next one.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, month);
            SimpleDateFormat month_date = new SimpleDateFormat("MMM", CommonUtils.getLocaleWithUserLanguage());
            return month_date.format(cal.getTime());
        } catch (Exception e) {
           return null;
        }
    }

    public String getMonthName(int month) {
        try {
            Calendar cal = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // month-1 maps the 1-based input to Calendar's 0-based months, and the lenient
            // Calendar turns 13 into January of the next year.
            cal.set(year, month-1, 1);
            return cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, CommonUtils.getLocaleWithUserLanguage());
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return monthName;
    }

    /**
     * Same 1-based input as getMonthName, but returns the long name; day 1 is set first for the
     * same rollover reason.
     */
    public String getFullMonthName(int month) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, month-1);
            return cal.getDisplayName(Calendar.MONTH, Calendar.LONG, CommonUtils.getLocaleWithUserLanguage());
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return monthName;
    }

    /**
     * day is a Calendar.DAY_OF_WEEK value (1 is Sunday) and indexes getWeekdays() directly, so
     * values outside the array throw.
     */
    public String getLocaleWeekDayName(int day) {
        String[] weekdays= DateFormatSymbols.getInstance(CommonUtils.getLocaleWithUserLanguage()).getWeekdays();
        return weekdays[day];
    }

    /**
     * Exact, case-sensitive match that returns the array index, in the same numbering as
     * getLocaleWeekDayName, or 0 when nothing matches.
     */
    public int getLocaleWeekDayNumber(String day) {
        String[] weekdays= new DateFormatSymbols(CommonUtils.getLocaleWithUserLanguage()).getWeekdays();
        for(int i=0;i<weekdays.length;i++)
        {
            if(weekdays[i].equals(day))
                return i;
        }
        return 0;
    }

    /**
     * Parses the name as day 10 of the current year, so "Mar" in English gives month index 2 and
     * the result "3"; an unparseable name returns null.
     */
    public String getLocaleMonthNumber(String month) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", CommonUtils.getLocaleWithUserLanguage());
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String dt = "10 "+month +" "+ year;

        Date date = null;
        try {
            date = formatter.parse(dt);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int resmonth = c.get(Calendar.MONTH) + 1;
            return resmonth +"";
        } catch (ParseException e) {
        return null;
        }
    }

    /**
     * Accepts English abbreviations only, case-sensitively; unmatched or null input returns
     * whatever monthNumber held from the previous call.
     */
    public String getMonthNumber(String monthAbbreviation) {
        try {
            switch (monthAbbreviation) {
                case "Jan":
                    monthNumber = "1";
                    break;
                case "Feb":
                    monthNumber = "2";
                    break;
                case "Mar":
                    monthNumber = "3";
                    break;
                case "Apr":
                    monthNumber = "4";
                    break;
                case "May":
                    monthNumber = "5";
                    break;
                case "Jun":
                    monthNumber = "6";
                    break;
                case "Jul":
                    monthNumber = "7";
                    break;
                case "Aug":
                    monthNumber = "8";
                    break;
                case "Sep":
                    monthNumber = "9";
                    break;
                case "Oct":
                    monthNumber = "10";
                    break;
                case "Nov":
                    monthNumber = "11";
                    break;
                case "Dec":
                    monthNumber = "12";
                    break;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return monthNumber;
    }

    //Time Function
    public int get24Format(int hour,String hesPM) {
        try{

            // Adds 12 only for one of the three PM spellings with an hour below 12, so 3 with "pm"
            // gives 15 and 12 with "PM" stays 12; any other marker returns the hour unchanged.
            if ((hesPM.contentEquals("p.m.")||hesPM.contentEquals("PM")||hesPM.contentEquals("pm")) && hour < 12)
                format24 = hour + 12;
            else
                format24 = (hour);
        }catch (Exception e){
            // A null marker throws above, and the method then returns format24 from the previous
            // call.
            PrintStackTrack.printStackTrack(e);
        }
        return format24;
    }
    /**
     * Turns a 0–23 hour into a label: 15 gives "3 PM", 0 gives "12 AM", and 9 gives "9 AM".
     */
    public String get12Format(int hour) {
        if (hour > 12) {
            hour = hour - 12;
            try{
                return (hour+" PM");
            }
            catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        } else if (hour == 0)
            hour = hour + 12;
        return (hour+" AM");
    }
}
