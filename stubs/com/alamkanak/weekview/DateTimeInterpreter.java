/*
 * Stand-in for Android-Week-View (com.alamkanak.weekview), which is not served. Written for this
 * build from the creator calendar report's calls only: turns dates and hours into label text.
 */
package com.alamkanak.weekview;

import java.util.Calendar;

public interface DateTimeInterpreter {
    String interpretDate(Calendar date);

    String interpretTime(int hour);
}
