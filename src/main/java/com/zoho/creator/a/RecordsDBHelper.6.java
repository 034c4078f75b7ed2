package com.zoho.creator.a;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.type.ZCReport;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.report.base.ZCViewUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class RecordsDBHelper implements ZCRecordsDBHelper {

    /*
     * Turns a report column's condition into the list of values used to filter records.
     * Relative date operators become a start and an end timestamp in the report's time zone.
     */
    private List<String> getConditionValue(ZCColumn column, ZCReport zcReport, String parentTableName,
            String viewTableName) {
        ZCCondition zcCondition = column.getCondition();
        int reportCriteriaOperator = zcCondition.getOperator();
        String value = zcCondition.getValue();
        String categoryValue = "";
        List<String> valuesList;
        // For multi-value operators only the first entry drives the date handling below; an empty
        // list leaves the value empty.
        if (ZCCondition.Companion.isMultipleValueSupportedOperator(zcCondition.getOperator())) {
            valuesList = zcCondition.getValues();
            if (valuesList.size() > 0) {
                value = valuesList.get(0);
            } else {
                value = "";
            }
        } else if (value.contains(";")) {
            // The value is split on ';' into a main value and a category value. Only the first two
            // parts are kept, and a value that ends in ';' leaves a single part, so valueArr[1]
            // throws.
            String[] valueArr = value.split(";");
            value = valueArr[0];
            categoryValue = valueArr[1];
        }
        HashMap<String, String> downloadedReportDetailsMap = ZOHOCreator.INSTANCE.getRecordDBHelper()
                .getDownloadedReportDetails(viewTableName);

        String dateFormat = downloadedReportDetailsMap.get("DATE_FORMAT");
        String timeZone = downloadedReportDetailsMap.get("TIME_ZONE");
        SimpleDateFormat dateFormatBean = new SimpleDateFormat(dateFormat);
        SimpleDateFormat dateTimeFormatBean = dateFormatBean;
        if (column.getType().equals(ZCFieldType.DATE_TIME)) {
            dateTimeFormatBean = new SimpleDateFormat(dateFormat + " hh:mm a");
        }

        dateTimeFormatBean.setTimeZone(TimeZone.getTimeZone(timeZone));

        if (reportCriteriaOperator == 32) {
            // TimeZone.setDefault changes the default zone for the whole process, not just this
            // call; every branch below does it before building dates, so later default-zone
            // parsing and formatting elsewhere also shifts to the report's zone.
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone)); // creates calendar
            Date nowDate = getStartOfDay(cal.getTime());
            cal.add(Calendar.DAY_OF_MONTH, 1);
            Date nextDate = getStartOfDay(cal.getTime());
            value = nowDate.getTime() + "";
            categoryValue = nextDate.getTime() + "";
        } else if (reportCriteriaOperator == 31 || reportCriteriaOperator == 34 || reportCriteriaOperator == 35
                || reportCriteriaOperator == 36 || reportCriteriaOperator == 64 || reportCriteriaOperator == 37
                || reportCriteriaOperator == 38) {
            // range from a number of days back until the start of today
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            // Unlike the other branches this calendar takes the default zone, so it lands in the
            // report's zone only because setDefault ran on the line above; moving or removing that
            // call shifts these boundaries.
            Calendar cal = Calendar.getInstance(); // creates calendar
            Date startDay = null;
            Date endDay = null;
            if (reportCriteriaOperator == 31) {
                endDay = getStartOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, -1);
                startDay = getStartOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 34) {
                endDay = getStartOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, -7);
                startDay = getStartOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 35) {
                endDay = getStartOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, -30);
                startDay = getStartOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 36) {
                endDay = getStartOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, -60);
                startDay = getStartOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 37) {
                endDay = getStartOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, -90);
                startDay = getStartOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 38) {
                endDay = getStartOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, -120);
                startDay = getStartOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 64) {
                endDay = getStartOfDay(cal.getTime());
                // The condition value must parse as an integer number of days; parseInt throws on
                // anything else, including an empty value.
                cal.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(column.getCondition().getValue()));
                startDay = getStartOfDay(cal.getTime());
            }
            value = startDay.getTime() + "";
            categoryValue = endDay.getTime() + "";
        } else if (reportCriteriaOperator == 33 || reportCriteriaOperator == 39 || reportCriteriaOperator == 40
                || reportCriteriaOperator == 41 || reportCriteriaOperator == 42 || reportCriteriaOperator == 43
                || reportCriteriaOperator == 65) {
            // range from the end of today until a number of days ahead
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone)); // creates calendar
            Date startDay = null;
            Date endDay = null;
            if (reportCriteriaOperator == 33) {
                startDay = getEndOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, 1);
                endDay = getEndOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 39) {
                startDay = getEndOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, 7);
                endDay = getEndOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 40) {
                startDay = getEndOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, 30);
                endDay = getEndOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 41) {
                startDay = getEndOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, 60);
                endDay = getEndOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 42) {
                startDay = getEndOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, 90);
                endDay = getEndOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 43) {
                startDay = getEndOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, 120);
                endDay = getEndOfDay(cal.getTime());
            } else if (reportCriteriaOperator == 65) {
                startDay = getEndOfDay(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, Integer.parseInt(column.getCondition().getValue()));
                endDay = getEndOfDay(cal.getTime());
            }
            value = startDay.getTime() + "";
            categoryValue = endDay.getTime() + "";
        } else if (reportCriteriaOperator == 60 || reportCriteriaOperator == 59 || reportCriteriaOperator == 61
                || reportCriteriaOperator == 62 || reportCriteriaOperator == 63 || reportCriteriaOperator == 66
                || reportCriteriaOperator == 67) {
            // week based ranges, counted from the current day of the week
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone)); // creates calendar
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            Calendar cal1 = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            cal1.set(Calendar.HOUR_OF_DAY, 23);
            cal1.set(Calendar.MINUTE, 59);
            cal1.set(Calendar.SECOND, 59);
            if (reportCriteriaOperator == 59) {
                // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so going back dayOfWeek - 1
                // days reaches the Sunday of this week and 7 - dayOfWeek forward reaches its
                // Saturday. For Wednesday (4) that is back 3 and forward 3.
                cal.add(Calendar.DAY_OF_MONTH, -(dayOfWeek - 1));
                cal1.add(Calendar.DAY_OF_MONTH, 7 - dayOfWeek);
            } else if (reportCriteriaOperator == 60) {
                // Goes back to the Sunday of the previous week, dayOfWeek + 6 days ago, and ends
                // on last Saturday, dayOfWeek days ago. For Wednesday (4) that is back 10 days and
                // back 4 days.
                cal.add(Calendar.DAY_OF_MONTH, -(dayOfWeek + 6));
                cal1.add(Calendar.DAY_OF_MONTH, -dayOfWeek);
            } else if (reportCriteriaOperator == 66) {
                // The start moves back n whole weeks from the Sunday of this week and the end is
                // last Saturday, so n weeks before the current week are covered. With n = 2 on a
                // Wednesday (4) the start is 2*7 - 1 + 4 = 17 days back.
                cal.add(Calendar.DAY_OF_MONTH,
                        -(Integer.parseInt(column.getCondition().getValue()) * 7 - 1 + dayOfWeek));
                cal1.add(Calendar.DAY_OF_MONTH, -dayOfWeek);
            } else if (reportCriteriaOperator == 61) {
                // Next week runs from the coming Sunday, 8 - dayOfWeek days ahead, to the Saturday
                // after, 14 - dayOfWeek days ahead.
                cal.add(Calendar.DAY_OF_MONTH, 8 - dayOfWeek);
                cal1.add(Calendar.DAY_OF_MONTH, 14 - dayOfWeek);
            } else if (reportCriteriaOperator == 67) {
                // The end moves n whole weeks past this Saturday while the start stays on next
                // Sunday; with n = 1 this gives the same range as next week.
                int daysCount = Integer.parseInt(column.getCondition().getValue()) * 7;
                cal.add(Calendar.DAY_OF_MONTH, 8 - dayOfWeek);
                cal1.add(Calendar.DAY_OF_MONTH, 7 - dayOfWeek + daysCount);
            } else if (reportCriteriaOperator == 62) {
                // Covers last week and this week together, from the previous Sunday to this
                // Saturday.
                cal.add(Calendar.DAY_OF_MONTH, -(dayOfWeek + 6));
                cal1.add(Calendar.DAY_OF_MONTH, 7 - dayOfWeek);
            } else if (reportCriteriaOperator == 63) {
                // Covers this week and next week together, from this Sunday to next Saturday.
                cal.add(Calendar.DAY_OF_MONTH, -(dayOfWeek - 1));
                cal1.add(Calendar.DAY_OF_MONTH, 14 - dayOfWeek);
            }
            value = getStartOfDay(cal.getTime()).getTime() + "";
            categoryValue = getEndOfDay(cal1.getTime()).getTime() + "";
        } else if (reportCriteriaOperator == 69 || reportCriteriaOperator == 44 || reportCriteriaOperator == 68
                || reportCriteriaOperator == 45 || reportCriteriaOperator == 46) {
            Calendar startDateCal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            Calendar endDateCal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            SimpleDateFormat newDateformatBean = new SimpleDateFormat("yyyy-MM-dd");
            newDateformatBean.setTimeZone(TimeZone.getTimeZone(timeZone));

            String dateStr = newDateformatBean.format(new Date());
            String monthStartDateStr;
            String monthEndDateStr;
            // The yyyy-MM-dd string is read by fixed position: characters 0 to 4 are the year and
            // 5 to 7 the two digit month, 1 to 12. Calendar.MONTH in other branches counts from 0
            // instead.
            String year = dateStr.substring(0, 4);
            String month = dateStr.substring(5, 7);
            int monthInt = new Integer(month);
            int yearInt = new Integer(year);

            if (reportCriteriaOperator == 44) {
                int previousMonthInt;
                if (monthInt == 1) {
                    yearInt -= 1;
                    previousMonthInt = 12;
                } else {
                    previousMonthInt = monthInt - 1;
                }
                // These strings are built without zero padding, such as 2024-3-01, and are passed
                // to ZCViewUtil as yyyy-MM-dd input. The end is the first of the current month,
                // and getEndOfDay then takes it to the end of that day.
                monthStartDateStr = yearInt + "-" + previousMonthInt + "-01";
                monthEndDateStr = year + "-" + month + "-01";
            } else if (reportCriteriaOperator == 68) {
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
                int monthVal = cal.get(Calendar.MONTH);
                int yearVal = cal.get(Calendar.YEAR);
                // Calendar.MONTH runs 0 to 11. Subtracting the count of months and adding 12 per
                // negative step rolls back across years; with month 1 (February) and a count of 3,
                // the start becomes 10 (November) of the previous year.
                int startMonthVal = monthVal - Integer.parseInt(column.getCondition().getValue());
                int startYearVal = yearVal;
                while (startMonthVal < 0) {
                    startMonthVal += 12;
                    startYearVal--;
                }
                int previousMonthVal = monthVal - 1;
                // A count of 0 keeps the end in the current month; any other count ends the range
                // at the last day of the previous month.
                if (Integer.parseInt(column.getCondition().getValue()) != 0) {
                    monthVal = previousMonthVal;
                }
                while (monthVal < 0) {
                    monthVal += 12;
                    yearVal--;
                }

                // Day 1 is set first so getActualMaximum reads the length of the target month
                // rather than a month left over from today's date. Setting the last day directly
                // could roll over, for example 31 into a 30-day month.
                endDateCal.set(yearVal, monthVal, 1);
                int lastDay = endDateCal.getActualMaximum(Calendar.DAY_OF_MONTH);

                startDateCal.set(startYearVal, startMonthVal, 1);
                endDateCal.set(yearVal, monthVal, lastDay);
                monthStartDateStr = "";
                monthEndDateStr = "";
            } else if (reportCriteriaOperator == 69) {
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
                int monthVal = cal.get(Calendar.MONTH);
                int yearVal = cal.get(Calendar.YEAR);
                // The range starts from next month unless the count is 0, in which case it starts
                // in the current month.
                int startMonthVal = monthVal + 1;
                if (Integer.parseInt(column.getCondition().getValue()) == 0) {
                    startMonthVal = monthVal;
                }
                int startYearVal = yearVal;
                while (startMonthVal > 11) {
                    // 12 - startMonthVal gives 0 only when startMonthVal is 12, which is the only
                    // overflow possible here because monthVal is at most 11.
                    startMonthVal = 12 - startMonthVal;
                    startYearVal++;
                }
                // Adds the count of months and carries into later years. With month 10 (November)
                // and a count of 3, the end is 1 (February) of the next year.
                int endMonthVal = monthVal + Integer.parseInt(column.getCondition().getValue());
                while (endMonthVal > 11) {
                    endMonthVal -= 12;
                    yearVal++;
                }

                endDateCal.set(yearVal, endMonthVal, 1);
                int lastDay = endDateCal.getActualMaximum(Calendar.DAY_OF_MONTH);

                startDateCal.set(startYearVal, startMonthVal, 1);
                endDateCal.set(yearVal, endMonthVal, lastDay);
                monthStartDateStr = "";
                monthEndDateStr = "";
            } else if (reportCriteriaOperator == 45) {
                int nextMonthInt = monthInt + 1;
                if (monthInt == 12) {
                    yearInt += 1;
                    nextMonthInt = 1;
                }
                monthStartDateStr = year + "-" + month + "-01";
                monthEndDateStr = yearInt + "-" + nextMonthInt + "-01";
            } else if (reportCriteriaOperator == 46) {
                int nextMonthInt = monthInt + 1;
                int followingMonthInt = monthInt + 2;
                int followingYearInt;
                // Only months 11 and 12 push two months ahead into the next year; % 12 turns 13
                // into 1 and 14 into 2.
                if (monthInt != 11 && monthInt != 12) {
                    followingYearInt = yearInt;
                } else {
                    followingYearInt = yearInt + 1;
                    followingMonthInt %= 12;
                    if (monthInt == 12) {
                        yearInt += 1;
                        nextMonthInt = 1;
                    }
                }
                monthStartDateStr = yearInt + "-" + nextMonthInt + "-01";
                monthEndDateStr = followingYearInt + "-" + followingMonthInt + "-01";
            } else {
                monthStartDateStr = "";
                monthEndDateStr = "";
            }

            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone)); // creates calendar
            Calendar cal1 = Calendar.getInstance(TimeZone.getTimeZone(timeZone));

            // Operators 68 and 69 already hold their bounds in startDateCal and endDateCal, and
            // their strings are left empty, so only the other operators go through date string
            // parsing.
            if (reportCriteriaOperator != 68 && reportCriteriaOperator != 69) {
                // The yyyy-MM-dd text is rewritten into the report's DATE_FORMAT so that
                // getConvertedTime can parse it with that same pattern.
                String startMonthDateStr = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, monthStartDateStr);
                String endMonthDateStr = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, monthEndDateStr);
                Date startMonthDate = getConvertedTime(startMonthDateStr, dateFormat);
                Date endMonthDate = getConvertedTime(endMonthDateStr, dateFormat);
                cal.setTime(startMonthDate);
                cal1.setTime(endMonthDate);
                Date startDay = getStartOfDay(cal.getTime());
                Date endDay = getEndOfDay(cal1.getTime());
                value = startDay.getTime() + "";
                categoryValue = endDay.getTime() + "";
            } else {
                cal.setTime(startDateCal.getTime());
                cal1.setTime(endDateCal.getTime());
                Date startDay = getStartOfDay(cal.getTime());
                Date endDay = getEndOfDay(cal1.getTime());
                value = startDay.getTime() + "";
                categoryValue = endDay.getTime() + "";
            }
        } else if (reportCriteriaOperator == 47 || reportCriteriaOperator == 48) {
            SimpleDateFormat newDateformatBean = new SimpleDateFormat("yyyy-MM-dd");
            newDateformatBean.setTimeZone(TimeZone.getTimeZone(timeZone));

            String dateStr = newDateformatBean.format(new Date());
            String year = dateStr.substring(0, 4);
            String month = dateStr.substring(5, 7);
            int monthInt = new Integer(month);
            int yearInt = new Integer(year);
            String startDateStr;
            String endDateStr;
            if (reportCriteriaOperator == 47) {
                // This range covers the previous, current and next month: from the first of last
                // month to the first of next month, which getEndOfDay then takes to the end of
                // that day.
                int startMonth = monthInt - 1;
                int endMonth = monthInt + 1;
                int endYear;
                if (monthInt == 1) {
                    endYear = yearInt;
                    yearInt--;
                    startMonth = 12;
                } else if (monthInt == 12) {
                    endYear = yearInt + 1;
                    endMonth = 1;
                } else {
                    endYear = yearInt;
                }
                startDateStr = yearInt + "-" + startMonth + "-01";
                endDateStr = endYear + "-" + endMonth + "-01";
            } else if (reportCriteriaOperator == 48) {
                int endMonth = monthInt + 2;
                int endYear;
                if (monthInt != 11 && monthInt != 12) {
                    endYear = yearInt;
                } else {
                    // For months 11 and 12, month + 2 becomes 13 or 14, and % 12 turns it into
                    // January or February of the next year.
                    endMonth %= 12;
                    endYear = yearInt + 1;
                }
                startDateStr = yearInt + "-" + monthInt + "-01";
                endDateStr = endYear + "-" + endMonth + "-01";
            } else {
                endDateStr = "";
                startDateStr = "";
            }

            String startWeekDateStr = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, startDateStr);
            String endWeekDateStr = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, endDateStr);

            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone)); // creates calendar
            Calendar cal1 = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            Date startWeekDate = getConvertedTime(startWeekDateStr, dateFormat);
            Date endWeekDate = getConvertedTime(endWeekDateStr, dateFormat);
            cal.setTime(startWeekDate);
            cal1.setTime(endWeekDate);

            Date startDay = getStartOfDay(cal.getTime());
            Date endDay = getEndOfDay(cal1.getTime());
            value = startDay.getTime() + "";
            categoryValue = endDay.getTime() + "";
        } else if (reportCriteriaOperator == 70 || reportCriteriaOperator == 76 || reportCriteriaOperator == 55
                || reportCriteriaOperator == 56 || reportCriteriaOperator == 57 || reportCriteriaOperator == 71
                || reportCriteriaOperator == 54) {
            // ranges of whole years starting on the first of January
            SimpleDateFormat newDateformatBean = new SimpleDateFormat("yyyy-MM-dd");
            newDateformatBean.setTimeZone(TimeZone.getTimeZone(timeZone));
            String year = newDateformatBean.format(new Date()).substring(0, 4);
            int yearInt = new Integer(year);
            int yearCount;
            if (reportCriteriaOperator == 70) {
                // Both the start year and the span come from the condition value, so that value
                // has to be a plain integer or parseInt throws. With a value of 3 in 2024, the
                // range runs from 2021-01-01 to 2024-01-01.
                yearInt -= Integer.parseInt(zcCondition.getValue());
                yearCount = Integer.parseInt(zcCondition.getValue());
            } else if (reportCriteriaOperator == 76) {
                yearInt -= Integer.parseInt(zcCondition.getValue());
                yearCount = Integer.parseInt(zcCondition.getValue());
            } else if (reportCriteriaOperator == 54) {
                yearInt -= 2;
                yearCount = 2;
            } else if (reportCriteriaOperator == 71) {
                // Operator 71 starts next year and spans the given count of years. With a value of
                // 2 in 2024, it runs from 2025-01-01 to 2027-01-01.
                yearInt++;
                yearCount = Integer.parseInt(zcCondition.getValue());
            } else if (reportCriteriaOperator == 55) {
                yearInt++;
                yearCount = 2;
            } else if (reportCriteriaOperator == 56) {
                yearInt--;
                yearCount = 2;
            } else if (reportCriteriaOperator == 57) {
                yearCount = 2;
            } else {
                yearCount = 1;
            }
            String startDateStr = yearInt + "-01-01";
            // The end is January 1st of the year after the span, and getEndOfDay below takes it to
            // the end of that day.
            String endDateStr = (yearInt + yearCount) + "-01-01";

            String startYearDateStr = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, startDateStr);
            String endYearDateStr = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, endDateStr);
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone)); // creates calendar
            Calendar cal1 = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            Date startYearDate = getConvertedTime(startYearDateStr, dateFormat);
            Date endYearDate = getConvertedTime(endYearDateStr, dateFormat);
            cal.setTime(startYearDate);
            cal1.setTime(endYearDate);
            value = getStartOfDay(cal.getTime()).getTime() + "";
            categoryValue = getEndOfDay(cal1.getTime()).getTime() + "";
        } else if (reportCriteriaOperator == 52 || reportCriteriaOperator == 51 || reportCriteriaOperator == 53) {
            SimpleDateFormat newDateformatBean = new SimpleDateFormat("yyyy-MM-dd");
            newDateformatBean.setTimeZone(TimeZone.getTimeZone(timeZone));
            String year = newDateformatBean.format(new Date()).substring(0, 4);
            int yearInt = new Integer(year);
            if (reportCriteriaOperator == 53) {
                yearInt++;
            } else if (reportCriteriaOperator == 51) {
                yearInt--;
            }
            String startDateStr = yearInt + "-01-01";
            // The end is the first day of the following year, so one year is covered, ending on
            // January 1st of the next.
            yearInt++;
            String endDateStr = yearInt + "-01-01";

            String startYearDateStr = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, startDateStr);
            String endYearDateStr = ZCViewUtil.getDateFormatModifiedDateTime("yyyy-MM-dd", dateFormat, endDateStr);
            TimeZone.setDefault(TimeZone.getTimeZone(timeZone));
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone)); // creates calendar
            Calendar cal1 = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
            Date startYearDate = getConvertedTime(startYearDateStr, dateFormat);
            Date endYearDate = getConvertedTime(endYearDateStr, dateFormat);
            cal.setTime(startYearDate);
            cal1.setTime(endYearDate);
            value = getStartOfDay(cal.getTime()).getTime() + "";
            categoryValue = getEndOfDay(cal1.getTime()).getTime() + "";
        }
        // For date comparisons the typed value is in the report's DATE_FORMAT and becomes epoch
        // milliseconds in the report's time zone. Date-only fields get a midnight time first;
        // date-time values are expected to carry their own time already.
        if (ZCFieldType.isDateField(column.getType()) && (reportCriteriaOperator == 18 || reportCriteriaOperator == 19 ||
                reportCriteriaOperator == 20 || reportCriteriaOperator == 21 ||
                reportCriteriaOperator == 22 || reportCriteriaOperator == 23 ||
                reportCriteriaOperator == 58)) {

            if (ZCFieldType.DATE.equals(column.getType())) {
                value = value + " 00:00:00";
                long convertedValue = ZCOfflineUtil.INSTANCE.convertDateTimeStringToLong(value, dateFormat, timeZone);
                value = convertedValue + "";

                if (reportCriteriaOperator == 58) {
                    categoryValue = categoryValue + " 00:00:00";
                    long convertedValue1 = ZCOfflineUtil.INSTANCE.convertDateTimeStringToLong(categoryValue, dateFormat, timeZone);
                    categoryValue = convertedValue1 + "";
                }
            } else if (ZCFieldType.DATE_TIME.equals(column.getType())) {
                long convertedValue = ZCOfflineUtil.INSTANCE.convertDateTimeStringToLong(value, dateFormat, timeZone);
                value = convertedValue + "";
                if (reportCriteriaOperator == 58) {
                    long convertedValue1 = ZCOfflineUtil.INSTANCE.convertDateTimeStringToLong(categoryValue, dateFormat, timeZone);
                    categoryValue = convertedValue1 + "";
                }
            }
        } else if (ZCFieldType.TIME.equals(column.getType()) && ZCCondition.Companion.isTimeOperator(reportCriteriaOperator)) {
            long convertedValue = ZCOfflineUtil.INSTANCE.convertTimeStringToLong(value, timeZone);
            value = convertedValue + "";
            if (reportCriteriaOperator == 58) {
                long convertedValue1 = ZCOfflineUtil.INSTANCE.convertTimeStringToLong(categoryValue, timeZone);
                categoryValue = convertedValue1 + "";
            }
        }
        List<String> fieldValuesList = new ArrayList<>();
        // Operators 18 to 23 and 31 to 33 go to the else branch, which keeps only the single
        // value, or all given values. For 31 to 33 this drops the computed end bound held in
        // categoryValue.
        if (!(reportCriteriaOperator == 18 || reportCriteriaOperator == 19 ||
                reportCriteriaOperator == 20 || reportCriteriaOperator == 21 ||
                reportCriteriaOperator == 22 || reportCriteriaOperator == 23 ||
                reportCriteriaOperator == 32 || reportCriteriaOperator == 31 ||
                reportCriteriaOperator == 33)) {
            // Operators 26 to 28 and 24/25 wrap values in % wildcards for LIKE style matching:
            // both sides for 26 to 28, a trailing % for 24, and a leading % for 25.
            if (reportCriteriaOperator == 26 ||
                    reportCriteriaOperator == 27 ||
                    reportCriteriaOperator == 28) {
                if (ZCCondition.Companion.isMultipleValueSupportedOperator(reportCriteriaOperator) && zcCondition.getValues() != null) {
                    for (String subValue : zcCondition.getValues()) {
                        fieldValuesList.add("%" + subValue + "%");
                    }
                } else {
                    value = "%" + value + "%";
                    fieldValuesList.add(value);
                }
            } else if (reportCriteriaOperator == 49) {
                fieldValuesList.add("true");
            } else if (reportCriteriaOperator == 50) {
                fieldValuesList.add("false");
            } else if (reportCriteriaOperator == 30 || reportCriteriaOperator == 29) {
                fieldValuesList.add(value);
            } else if (reportCriteriaOperator == 24) {
                value = "" + value + "%";
                fieldValuesList.add(value);
            } else if (reportCriteriaOperator == 25) {
                value = "%" + value + "";
                fieldValuesList.add(value);
            } else {
                fieldValuesList.add(value);
                // Between (58) and the relative date operators pass two values, the start and end
                // of the range.
                if (reportCriteriaOperator == 58 || ZCCondition.Companion.isDateRelatedCondition(reportCriteriaOperator)) {
                    fieldValuesList.add(categoryValue);
                }
            }
        } else {
            if (ZCCondition.Companion.isMultipleValueSupportedOperator(reportCriteriaOperator) && zcCondition.getValues() != null) {
                fieldValuesList.addAll(zcCondition.getValues());
            } else {
                fieldValuesList.add(value);
            }
        }
        return fieldValuesList;
    }

}
