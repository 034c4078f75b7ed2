package com.zoho.creator.ui.report.calendarreport

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.alamkanak.weekview.WeekViewEvent
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.floor
import kotlin.math.round
import kotlin.math.roundToInt

class CalendarDayViewCompose {

    // Data holder used while computing overlap column widths and left offsets.
    class EventRect(val event: WeekViewEvent) {
        var left: Float = 1f
        var width: Float = 1f
        var isSizeExceed : Boolean = false
    }

    private fun isEventsCollide(event1: WeekViewEvent, event2: WeekViewEvent): Boolean {
        val start1: Long = event1.startTime.getTimeInMillis()
        val end1: Long = event1.endTime.getTimeInMillis()

        val start2: Long = event2.startTime.getTimeInMillis()
        val end2: Long = event2.endTime.getTimeInMillis()
        // Strict comparisons mean back-to-back events, where one ends exactly when the next
        // starts, do not collide and can share a column.
        return (start1 < end2 && end1 > start2)
    }

    private fun isRectOverlappingOther(rect: Rect, rectList: List<Rect>): Boolean {
        if (rectList.isEmpty()) return false
        for (rects in rectList) {
            if (rect.overlaps(rects)) {
                return true
            }
        }
        return false
    }

    fun getNearestValueWhileDragDown(
        currentValue: Float,
        density: Density
    ): Int {

        // A 10px step converted to dp. At density 2 this is 5.
        val thresholdDp = with(density) { 10.dp.value.toDp() }
        val movementY = thresholdDp.value + currentValue
        val maxAllowedEndY = 1470.dp.value

        return if (movementY < maxAllowedEndY) {
            10
        } else {
            // Near the bottom limit, the step shrinks to the space left. At density 2 with
            // currentValue 1465, the step is 5.
            val remainingSpace = maxAllowedEndY - currentValue
            remainingSpace.roundToInt()
        }
    }

    fun getNearestValueWhileDragUp(
        currentValue: Float,
        density: Density
    ): Int {

        val thresholdDp = with(density) { 10.dp.value.toDp() }
        val movementY = currentValue - thresholdDp.value
        val minAllowedStartY = 30.dp.value

        return if (movementY > minAllowedStartY) {
            10
        } else {
            // Near the top limit, the step shrinks to the distance above 30. This can be zero or
            // negative once currentValue is at or past the limit.
            val remainingSpace = currentValue - minAllowedStartY
            remainingSpace.roundToInt()
        }
    }

    internal fun getNearestStartTime(startValue: Float, density: Density): Int {
        val intervalInMinutes = 15
        val blockSizePx = with(density) { intervalInMinutes.dp.toPx() }

        // Even blocks snap down and odd blocks snap up, so the result is always a multiple of two
        // blocks. At density 1 the block is 15px, so 20 snaps to 30 and 40 snaps to 30.
        val groupIndex = (startValue / blockSizePx).toInt()
        val isEven = groupIndex % 2 == 0

        return if (isEven) {
            (groupIndex * blockSizePx).roundToInt()
        } else {
            (groupIndex * blockSizePx + blockSizePx).roundToInt()
        }
    }


    private fun floatToTimeString(hourFloat: Float): String {
        // For example, 13.5 becomes 810 minutes and is shown as "1:30 PM".
        val totalMinutes = round(hourFloat.times(60)).toInt()
        val hour = totalMinutes / 60
        val minute = totalMinutes % 60
        val amPm = if (hour < 12) "AM" else "PM"
        val displayHour = if (hour % 12 == 0) 12 else hour % 12
        return String.format("%d:%02d %s", displayHour, minute, amPm)
    }

    internal fun addHoursToDate(date: Date, hours: Float): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date

        val hour = round(String.format(Locale.US, "%.2f", hours).toDouble().times(60.0))
            .times(60.0)
            .times(1000)
        // Adding to timeInMillis adds elapsed time, so across a daylight-saving change the
        // wall-clock hour can differ from the one expected.
        calendar.timeInMillis += hour.toLong()

        return calendar.time
    }


    private fun convert24into12Format(hour24: Int, minute: Int): String {
        val hour12 = hour24 % 12
        val displayHour = if (hour12 == 0) 12 else hour12
        // The result carries no AM/PM suffix, and hour 0 shows as 12.
        return String.format("%02d:%02d", displayHour, minute)
    }



    /**
     * Calculates and organizes collision groups for a list of events.
     */
    private fun getCollisionGroups(events: List<WeekViewEvent>): List<ArrayList<EventRect>> {
        val eventRects: MutableList<EventRect> = ArrayList<EventRect>()
        for (event in events) {
            eventRects.add(EventRect(event))
        }

        val collisionGroups = ArrayList<ArrayList<EventRect>>()
        var group: ArrayList<EventRect> = ArrayList<EventRect>()

        // A single event is returned as its own group without copying; an empty list falls through
        // and yields no groups.
        if (eventRects.size == 1) {
            collisionGroups.add(eventRects as ArrayList<EventRect>)
            return collisionGroups
        }

        for (eventRect in eventRects) {
            if (group.size == 0) {
                // Add the first event
                group.add(eventRect)
            } else {
                var isCollided = false
                // Each event is compared only with the last one added to the open group, so the
                // grouping follows the order of the incoming list.
                if (isEventsCollide(group[group.size - 1].event, eventRect.event)) {
                    isCollided = true
                    group.add(eventRect)
                    // If the final event joins the open group, the group is closed here, because
                    // the loop ends without another chance to add it.
                    if (isCollided && eventRects.indexOf(eventRect) == eventRects.size - 1) {
                        collisionGroups.add(group)
                    }
                } else {
                    isCollided = false
                    collisionGroups.add(group)

                    group = ArrayList<EventRect>()

                    // If the final event does not collide, it gets its own one-event group instead
                    // of leaving a new open group unsaved.
                    if (eventRects.indexOf(eventRect) == events.size - 1 && !isCollided) {
                        val lastGroup: ArrayList<EventRect> = ArrayList<EventRect>()
                        lastGroup.add(eventRect)
                        collisionGroups.add(lastGroup)
                    } else {
                        group.add(eventRect)
                    }
                }
            }
        }
        return collisionGroups
    }

    /**
     * Assigns event columns for overlapping events.
     */
    private fun getColumnsFromCollisionGroup(collisionGroup: ArrayList<EventRect>): MutableList<MutableList<EventRect>> {
        val columns = ArrayList<MutableList<EventRect>>()
        columns.add(ArrayList<EventRect>())

        for (eventRect in collisionGroup) {
            var isPlaced = false

            // First-fit placement: an event goes into the first column whose latest event it does
            // not overlap, and otherwise opens a new column.
            for (column in columns) {
                if (column.size == 0) {
                    column.add(eventRect)
                    isPlaced = true
                    break
                } else if (!isEventsCollide(eventRect.event, column[column.size - 1].event)) {
                    column.add(eventRect)
                    isPlaced = true
                    break
                }
            }

            if (!isPlaced) {
                val newColumn: ArrayList<EventRect> = ArrayList<EventRect>()
                newColumn.add(eventRect)
                columns.add(newColumn)
            }
        }
        return columns
    }

    /**
     * Calculates the width and left offset for each event based on column position.
     */
    private fun calculateWidthAndLeftOfEvent(
        columns: MutableList<MutableList<EventRect>>,
        rectEvents: ArrayList<EventRect>, isSizeExceed: Boolean
    ) {
        var maxRowCount = 0

        for (column in columns) {
            maxRowCount = Math.max(maxRowCount, column.size)
        }

        for (row in 0..<maxRowCount) {
            var columnIndex = 0f

            for (column in columns) {
                if (column.size >= row + 1) {
                    val eventRect = column[row]
                    // Width and left are fractions of the day column. With 3 columns, an event in
                    // the second column gets width 0.333 and left 0.333.
                    eventRect.width = 1f / columns.size
                    eventRect.left = columnIndex / columns.size
                    eventRect.isSizeExceed = isSizeExceed
                    // Results are appended row by row across columns, not column by column.
                    rectEvents.add(eventRect)
                }
                columnIndex++
            }
        }
    }

    /**
     * Converts an hour of the day into a 12-hour label such as "3 PM";
     * returns an empty string when isReturnEmptyText is false.
     */
    private fun interpretTime(hour: Int, isReturnEmptyText: Boolean): String {
        if (!isReturnEmptyText) {
            return ""
        }
        // Both midnight values, 0 and 24, map to "12 AM".
        if (hour == 24 || hour == 0) {
            return "12 AM"
        }

        return if (hour > 12) "${hour - 12} PM" else if (hour == 12) "12 PM" else "$hour AM"
    }

    /**
     * Checks whether the given pixel width cannot hold more than maxCount columns of 49dp each.
     */
    @Composable
    private fun isSizeExceed1(maxCount : Int, width: Int): Boolean {
        val isSizeExceed: Boolean
        val defaultPixelSize = width / convertDpToPx(49f)
        if (defaultPixelSize > maxCount) {
            isSizeExceed = false
        } else {
            isSizeExceed = true
        }
        return isSizeExceed
    }

    /**
     * Returns the full width when more than maxCount 49-unit columns fit,
     * otherwise the width scaled to maxCount columns.
     */
    private fun calculateWidthOfDivider(maxCount: Int, width: Float): Float {
        val defaultPixelSize = width / 49f
        return if (defaultPixelSize > maxCount) {
            width.toFloat()
        } else {
            // For example, with width 490 and maxCount 12, the result is 490 / 10 * 12 - 0.2 =
            // 587.8.
            val calculatedWidthOfDivider =
                (width / floor(defaultPixelSize).toInt()) * maxCount.toFloat()
            calculatedWidthOfDivider - 0.2f
        }
    }

    /**
     * Pixel-based variant: returns the full width when more than maxCount 49dp columns fit,
     * otherwise the width needed for maxCount such columns.
     */
    @Composable
    private fun calculateWidthOfDivider1(maxCount: Int, width: Int): Int {
        val defaultPixelSize = width / convertDpToPx(49f)
        val calculateWidthOfDivider: Int
        if (defaultPixelSize > maxCount) {
            calculateWidthOfDivider = width.toFloat().toInt()
        } else {
            // This guard returns 0 instead of dividing by zero when no 49dp column fits.
            if (defaultPixelSize > 0) {
                val x = (width / defaultPixelSize)
                calculateWidthOfDivider = (x * maxCount).roundToInt()
            } else {
                calculateWidthOfDivider = 0
            }
        }

        return calculateWidthOfDivider
    }

    private fun isToday(calendar: Calendar, todayCalendar: Calendar): Boolean {
        // Each calendar's fields are read in its own time zone.
        return calendar.get(java.util.Calendar.YEAR) == todayCalendar.get(java.util.Calendar.YEAR) &&
                calendar.get(java.util.Calendar.MONTH) == todayCalendar.get(java.util.Calendar.MONTH) &&
                calendar.get(java.util.Calendar.DAY_OF_MONTH) == todayCalendar.get(java.util.Calendar.DAY_OF_MONTH)
    }

}
