/*
 * Stand-in for Android-Week-View (com.alamkanak.weekview), which is not served. Written for this
 * build from the creator calendar report's calls only: the callback that supplies a month's events.
 */
package com.alamkanak.weekview;

import java.util.List;

public class MonthLoader {
    public interface MonthChangeListener {
        List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }
}
