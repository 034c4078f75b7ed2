/*
 * Renders the day view of a calendar report in Jetpack Compose: a strip of the current week's
 * dates, then a vertically scrolling 24-hour grid in which each hour row is 60dp tall, one dp
 * stands for one minute and a 30dp inset sits above midnight. The selected day's events are split
 * into groups of overlapping events, each group into columns, and every EventRect gets a left
 * offset and a width as fractions; ConstructBoxForEvents1 turns those fractions into pixel boxes.
 * DayViewNew keeps widths measured in layout callbacks in remembered state, so the first
 * composition works with zero widths and a recomposition follows. When the selected date is today,
 * a current-time label and line are drawn, and a long-press drag draws a box whose snapped start
 * and height become the start and end dates passed to onDragEnd. The top-level functions add the
 * header above the grid and a dropdown that switches between report groups.
 */
package com.zoho.creator.ui.report.calendarreport

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.alamkanak.weekview.WeekViewEvent
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle
import com.zoho.creator.ui.report.base.ZCViewUtil
import java.util.ArrayList
import java.util.Calendar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.zoho.creator.ui.base.compose.util.toComposeColor
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Density
import java.util.Date
import java.util.Locale
import kotlin.math.floor
import kotlin.math.round
import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import kotlin.math.max
import android.text.format.DateFormat
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints
import android.content.Context
import android.text.Spanned
import android.view.View
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import com.zoho.creator.framework.model.components.report.ZCGroup
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt

// Composables for the day view of the calendar report.
object CalendarDayViewCompose {

    /**
     * Pairs one event with its horizontal placement. left and width are fractions of a total
     * width, and they start at 1.0 until calculateWidthAndLeftOfEvent overwrites them.
     */
    class EventRect(val event: WeekViewEvent) {

        /**
         * Fraction of the total width before the box starts: column index divided by column count,
         * so column 1 of 3 gives 0.333.
         */
        var left: Float = 1.0f
        /**
         * Fraction of the total width the box spans: 1 divided by the column count of its
         * collision group.
         */
        var width: Float = 1.0f
        /**
         * When true, ConstructBoxForEvents1 multiplies the fractions by fullWidth instead of
         * partialWidth. It is set per collision group from isSizeExceed1.
         */
        var isSizeExceed: Boolean = false
    }

    private const val DRAG_NONE = 600
    private const val DRAG_UP = 601
    private const val DRAG_DOWN = 602

    private const val ADD_EVENT_DRAG_NONE = 900
    private const val ADD_EVENT_DRAG_TO_BOTTOM_WITH_FIXED_START = 901
    private const val ADD_EVENT_DRAG_TO_TOP_WITH_FIXED_BOTTOM = 902
    private const val ADD_EVENT_DRAG_TO_BOTTOM_WITH_FIXED_BOTTOM = 903
    private const val ADD_EVENT_DRAG_TO_TOP_WITH_FIXED_TOP = 904

    /**
     * Helper method to construct a box for each event and add the event's data into that box.
     * The bounds of every laid out box are collected in [rectList].
     *
     * @param newTheme        theme used for colors and typography.
     * @param rectEvents      events around which box should be constructed.
     * @param fullWidth       width used when the event rect's size exceeds.
     * @param partialWidth    width used otherwise.
     * @param onClick         on click action.
     * @param onLongClick     on long click action.
     * @param rectList        list of rect objects, cleared and refilled with the box bounds.
     * @param onLongPressed   called with the long press state.
     */
    @Composable
    fun ConstructBoxForEvents1(
        newTheme: ZCNewTheme,
        rectEvents: ArrayList<EventRect>,
        fullWidth: Int,
        partialWidth: Int,
        onClick: (WeekViewEvent) -> Unit,
        onLongClick: (WeekViewEvent) -> Unit,
        rectList: MutableList<Rect>,
        onLongPressed: (Boolean) -> Unit
    ) {
        // Defaults passed to ZCViewUtil.getColorCodeForString, and used directly when a record has
        // no colour string.
        val durationBgColor = newTheme.primaryColor.surface.subtleLite
        val durationTitleTextColor = newTheme.neutralColor.text.bold
        // previousRects is the same list object as rectList. It is cleared on each composition,
        // and the boxes add their bounds back when their layout callbacks run.
        val previousRects = rectList
        previousRects.clear()

        // Boxes are emitted in the order calculateWidthAndLeftOfEvent appended the rects, which is
        // row by row across the columns of each collision group.
        for (rect in rectEvents) {
            val event = rect.event
            val startTime = event.startTime
            val endTime = event.endTime
            val startHour = startTime.get(Calendar.HOUR_OF_DAY)
            val startMinute = startTime.get(Calendar.MINUTE)
            val endHour = endTime.get(Calendar.HOUR_OF_DAY)
            val endMinute = endTime.get(Calendar.MINUTE)
            // Called once per event on each composition. The scope is used only to reset the
            // long-press flag after a delay.
            val coroutineScope = rememberCoroutineScope()
            // Worked example: partialWidth 600 px, left 0.5 and width 0.5 give startX 300 px and
            // boxWidth 300 px.
            val totalWidth = (if (rect.isSizeExceed) fullWidth else partialWidth).toFloat()
            val startX = totalWidth * rect.left
            val boxWidth = totalWidth * rect.width
            // Only hour and minute are read, so the date part of the times is ignored. At density
            // 2, a 9:15 start gives 9×120 + 15×2 + 60 = 1170 px.
            val startY = ((startHour * convertDpToPx(60f)) + (startMinute * convertDpToPx(1f)) + convertDpToPx(30f)).roundToInt()
            // Uses the same formula as startY, so a one-hour event at density 2 is 120 px tall.
            val endY = ((endHour * convertDpToPx(60f)) + (endMinute * convertDpToPx(1f)) + convertDpToPx(30f)).roundToInt()
            val eventRecord = event.groupRecords
            // True when the event carries exactly one record. That record's colours and the event
            // name are used; any other count switches to the grouped-record layout on a neutral
            // background.
            val isGroupRecords = eventRecord.size == 1
            // Background comes from the single record's colour string when it has one, otherwise
            // from the primary surface colour. Several records always get the neutral surface
            // colour.
            val bgColor = if (isGroupRecords) {
                val bgColorString = eventRecord[0].eventTitleBgColor
                if (bgColorString != null) {
                    ZCViewUtil.getColorCodeForString(bgColorString, durationBgColor)
                } else {
                    durationBgColor
                }
            } else {
                newTheme.neutralColor.surface.subtleLite
            }
            // Only a single record can supply a text colour. For grouped records each title picks
            // its own colour inside ConstructTextForGroupedRecords.
            val textColorString = if (isGroupRecords) {
                eventRecord[0].eventTitleTextColor
            } else {
                null
            }
            val color = if (textColorString != null) {
                ZCViewUtil.getColorCodeForString(textColorString, durationTitleTextColor)
            } else {
                durationTitleTextColor
            }
            // One dp in pixels, added to each recorded box bound
            val onePx = convertDpToPx(1f)
            // The box width converted from px to whole dp. For example, 300 px at density 2 gives
            // 150 dp.
            val convertStartYDpToPx = convertPxToDp(boxWidth.roundToInt())
            // The box height in whole dp. A one-hour event of 120 px at density 2 gives 60 dp, and
            // 2 dp are then taken off both sizes to leave a gap between neighbouring boxes.
            val convertEndYDpToPx = convertPxToDp((endY - startY))

            // The offset is given in px from startX and startY, so the box lands on its own column
            // and time row. The rounded background comes after the offset in the chain, so it
            // moves with the box.
            val modifier = Modifier
                .padding(
                    start = 0.dp,
                    top = 1.dp,
                    end = 2.dp,
                    bottom = 1.dp
                )
                .width((convertStartYDpToPx - 2).dp)
                .height((convertEndYDpToPx - 2).dp)
                .offset {
                    // Uses the lambda form of offset, so the px values are applied at placement
                    // without any dp conversion.
                    IntOffset(startX.roundToInt(), startY)
                }
                .background(color = Color(bgColor), shape = RoundedCornerShape(24.dp))
                .padding(1.dp)

            // The pressed flag is set at once and reset to false 300 ms later from a launched
            // coroutine, so the same long press does not also start the new-event box.
            val onLongClickEvent = {
                onLongPressed(true)
                onLongClick(rect.event)
                coroutineScope.launch {
                    delay(300L)
                    onLongPressed(false)
                }

                Unit
            }
            // The trailing Unit makes both lambdas match the () -> Unit type that
            // combinedClickable expects.
            val onClickEvent = {
                onClick(rect.event)
                Unit
            }
            // A tap reports the event through onClick. A long press reports it through onLongClick
            // and sets the pressed flag that DayViewNew reads.
            Box(
                modifier = modifier.combinedClickable(onClick = onClickEvent, onLongClick = onLongClickEvent)
                    .onGloballyPositioned { position ->
                        val positionInParent = position.positionInParent()
                        // The recorded Rect uses the box's position in its parent and its measured
                        // size, with every edge moved one dp right and down.
                        val size = position.size
                        previousRects.add(
                            Rect(
                                left = positionInParent.x + onePx,
                                top = positionInParent.y + onePx,
                                right = positionInParent.x + size.width + onePx,
                                bottom = positionInParent.y + size.height + onePx
                            )
                        )
                    },
                contentAlignment = Alignment.TopStart
            ) {
                // A single record shows the event name on one line with its own colours; otherwise
                // every record title is stacked inside the box.
                if (isGroupRecords) {
                        ConstructTextForEvents(
                            event.name,
                            color,
                            Modifier.padding(4.dp).align(Alignment.CenterStart),
                            newTheme.typography.bodySmall.medium.toComposeM3FontStyle()
                        )
                } else {
                    ConstructTextForGroupedRecords(newTheme, rect)
                }
            }
        }
    }

    // ---- from CalendarDayViewCompose.2.kt
    @Composable
    fun ConstructTextForEvents(name: String, textColor: Int, modifier: Modifier, textStyle: TextStyle) {
        // Set from the last text layout. The first composition uses the plain style, and when the
        // layout reports overflow the state change triggers a recomposition with the fading brush.
        var hasVisualOverflow by remember { mutableStateOf(false) }
        // Measured text width in px that bounds the gradient. A 200 px wide text fades from full
        // colour at 100 px to 30% alpha at 200 px.
        var overflowTextWidth by remember { mutableFloatStateOf(0.0f) }
        // Fades the text out towards its end once it no longer fits on one line
        val overflowTextBrush = Brush.horizontalGradient(
                colors = listOf(textColor.toComposeColor(), textColor.toComposeColor().copy(alpha = 0.3f)),
                startX = overflowTextWidth * 0.5f,
                endX = overflowTextWidth
            )
        // Limited to one line with an ellipsis, so overflow is judged on that single line.
        Text(
                text = name,
                modifier = modifier,
                color = Color(textColor),
                onTextLayout = {textLayoutResult: TextLayoutResult ->
                    hasVisualOverflow = textLayoutResult.hasVisualOverflow
                    overflowTextWidth = textLayoutResult.size.width.toFloat()
                },
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = if (hasVisualOverflow) textStyle.copy(
                    brush = overflowTextBrush
                ) else textStyle
            )
    }

    /**
     * Each label row is 60dp tall and its text is centred vertically. The label for hour i
     * therefore sits 30dp into row i, the same height as that hour's divider and the startY
     * formula used for events.
     */
    @Composable
    fun ShowTimeLine(zcNewTheme: ZCNewTheme, index: Int, isLastIndex: Boolean) {
        Box(modifier = Modifier.height(60.dp)) {
            // The flag is passed as isLastIndex. When it is false, interpretTime returns an empty
            // string and the row stays blank.
            val text = interpretTime(index, isLastIndex)
            val textStyle = zcNewTheme.typography.bodySmall.medium.toComposeM3FontStyle()
            Text(
                text = text,
                modifier = Modifier
                    .padding(start = 16.dp)
                    .align(Alignment.CenterEnd),
                color = zcNewTheme.neutralColor.text.bold.toComposeColor(),
                style = textStyle,
            )
        }
    }

    /**
     * Places the 12-hour time text with a dp offset, raised 4dp above the given y, in fixed red at
     * 13sp.
     */
    @Composable
    fun ShowCurrentTimeText(hour24: Int, minute: Int, offset: Float) {
        Text(
            text = convert24into12Format(hour24, minute),
            modifier = Modifier
                .offset(x = 5.1f.dp, y = (offset - 4f).dp),
            color = Color.Red,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    /**
     * Overload that takes its offset in px and uses the theme's primary border colour. DayViewNew
     * calls this form.
     */
    @Composable
    fun ShowCurrentTimeText(newTheme: ZCNewTheme, hour24: Int, minute: Int, offsetxy: IntOffset) {

        val textStyle = newTheme.typography.bodyExtraSmall.semiBold.toComposeM3FontStyle()

        Text(
            text = convert24into12Format(hour24, minute),
            modifier = Modifier
                .padding(start = 16.dp)
                .offset { offsetxy },
            color = newTheme.primaryColor.border.default.toComposeColor(),
            style = textStyle
        )
    }

    // ---- from CalendarDayViewCompose.3.kt

    @Composable
    fun ShowCurrentTimeDivider(
        newTheme: ZCNewTheme,
        positionInPx: Int,
        verticalOffset: IntOffset
    ) {
        // The px width received from DayViewNew is turned into whole dp for the Row width.
        val widthInDp = convertPxToDp(positionInPx)
        // A 12dp icon followed by a divider that fills the rest of the Row. The caller's offset
        // places the Row's top 6dp above the current-time y, which centres the icon on it.
        Row(
            modifier = Modifier
                .then(Modifier.width(widthInDp.dp))
                .offset { verticalOffset },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.new_theme_current_time_icon),
                contentDescription = "Current Time Icon",
                modifier = Modifier.size(12.dp)
            )
            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.2f.dp),
                color = newTheme.primaryColor.border.default.toComposeColor()
            )
        }
    }

    /**
     * One 60dp hour row whose centred divider reports its measured width in dp through
     * onWidthMeasured.
     */
    @Composable
    fun ConstructBoxForEachTimeSlots(
        cellWidth: Float,
        onWidthMeasured: (Dp) -> Unit
    ) {
        val density = LocalDensity.current
        // cellWidth is taken as a dp value directly.
        Box(
            modifier = Modifier
                .height(60.dp)
                .width(cellWidth.dp)
                .onGloballyPositioned {
                }
            ,
            contentAlignment = Alignment.TopStart
        ) {
            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(alignment = Alignment.Center)
                    .height(0.7f.dp)
                    .onGloballyPositioned {
                        // Reports the measured divider width back in dp
                        onWidthMeasured(with(density) {
                            it.size.width.toDp()
                        })
                    },
                color = Color.LightGray
            )
        }
    }

    // ---- from CalendarDayViewCompose.4.kt
    @Composable
    fun ConstructBoxForEachTimeSlots1(
        newTheme: ZCNewTheme,
        timingsColumnWidth: Int,
        onWidthMeasured: (Int) -> Unit
    ) {
        // Density converts timingsColumnWidth from px to dp for the row width. The centred divider
        // reports its width back in px, and DayViewNew stores it as widthOfDivider.
        val density = LocalDensity.current
        // Box for each time slot
        Box(modifier = Modifier.height(60.dp).width(with(density) {
            timingsColumnWidth.toDp()
        }).onGloballyPositioned {
            coordinates ->
        }, contentAlignment = Alignment.TopStart) {
            // The divider sits at the vertical centre of the 60dp row, so hour i's line is i×60 +
            // 30 dp from the top. This matches the 30dp inset used for event positions.
            Divider(
                modifier = Modifier.fillMaxWidth().align(Alignment.Center).height(0.7.dp)
                    .onGloballyPositioned { coordinates ->
                        onWidthMeasured(coordinates.size.width)
                    },
                color = (newTheme.neutralColor.border.subtle).toComposeColor()
            )
        }
    }

    /**
     * Reads LocalDensity, so it can only be called during composition. At density 2.75, 60dp gives
     * 165 px.
     */
    @Composable
    fun convertDpToPx(value: Float): Float {
        val density = LocalDensity.current
        return with(density) {
            value.dp.toPx()
        }
    }

    /**
     * Rounds to whole dp. At density 2.75, 165 px gives 60, and 100 px gives 36.36, which rounds
     * to 36.
     */
    @Composable
    fun convertPxToDp(value: Int):Int
    {
        val density = LocalDensity.current
        return with(density){
            value.toDp().value.roundToInt()
        }
    }


    /**
     * Stacks one pill per record of a grouped event. HorizontalWrappingLayout decides how many fit
     * in the box and adds a count label for the rest.
     */
    @Composable
    fun ConstructTextForGroupedRecords(
        newTheme: ZCNewTheme,
        eventRect: EventRect
    ) {
        val defaultBgColor = newTheme.primaryColor.surface.subtleLite
        val defaultTextColor = newTheme.neutralColor.text.bold
        // Fills the event box with 2dp top and bottom padding, which leaves that much less height
        // for the wrapping layout's constraints.
        Box(
            modifier = Modifier.fillMaxSize()
                .padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 2.dp), contentAlignment = Alignment.CenterStart
        ) {
            HorizontalWrappingLayout(newTheme) {
                // Records are emitted in list order, so the layout keeps the earliest entries and
                // hides the later ones when space runs out.
                val iterator = eventRect.event.groupRecords.listIterator()
                while (iterator.hasNext()) {
                    val recordTemproary = iterator.next()
                    val eventTitleTextColor = recordTemproary.eventTitleTextColor
                    val finalTextColor = eventTitleTextColor?.let {
                        ZCViewUtil.getColorCodeForString(
                            it,
                            defaultTextColor
                        )
                    } ?: defaultTextColor
                    val eventTitleBgColor = recordTemproary.eventTitleBgColor
                    val finalBgColor = eventTitleBgColor?.let {
                        ZCViewUtil.getColorCodeForString(
                            it,
                            defaultBgColor
                        )
                    } ?: defaultBgColor
                    // Each record must have a non-null eventTitle, because the !! throws
                    // otherwise. Outer padding, clip, background and inner padding in that order
                    // produce a rounded pill with the text inset 12dp from its left edge.
                    ConstructTextForEvents (
                        recordTemproary.eventTitle!!,
                        finalTextColor,
                        modifier = Modifier.fillMaxWidth().padding(
                            start = 4.dp,
                            top = 2.dp,
                            end = 0.dp,
                            bottom = 2.dp
                        ).clip(RoundedCornerShape(24.dp)).background(Color(finalBgColor)).padding(
                            start = 12.dp,
                            top = 8.dp,
                            end = 3.dp,
                            bottom = 8.dp
                        ),
                        newTheme.typography.bodySmall.medium.toComposeM3FontStyle()
                    )
                }
            }
        }
    }

    // ---- from CalendarDayViewCompose.5.kt

    // Data holder used while computing overlap column widths and left offsets.

    private fun isEventsCollide(event1: WeekViewEvent, event2: WeekViewEvent): Boolean {
        // Compares full timestamps in milliseconds, so the date matters here, unlike the y
        // positions, which only use hour and minute.
        val start1: Long = event1.startTime.getTimeInMillis()
        val end1: Long = event1.endTime.getTimeInMillis()

        val start2: Long = event2.startTime.getTimeInMillis()
        val end2: Long = event2.endTime.getTimeInMillis()
        // Treats ranges as half-open: 9:00–10:00 and 10:00–11:00 do not collide, because 10:00 >
        // 10:00 is false.
        return (start1 < end2 && end1 > start2)
    }

    /**
     * Returns true on the first rect in the list that overlaps the given one, and false for an
     * empty list.
     */
    private fun isRectOverlappingOther(rect: Rect, rectList: List<Rect>): Boolean {
        if (rectList.isEmpty()) return false
        for (rects in rectList) {
            if (rect.overlaps(rects)) {
                return true
            }
        }
        return false
    }

    /**
     * Returns the step for growing downward: 10 while the end stays below 1470, otherwise only the
     * space left up to 1470. The 1470 bound is the 30dp inset plus 24 × 60dp.
     */
    fun getNearestValueWhileDragDown(
        currentValue: Float,
        density: Density
    ): Int {

        // Interprets 10 as px and expresses it in dp, so at density 2 thresholdDp is 5.
        val thresholdDp = with(density) { 10.dp.value.toDp() }
        val movementY = thresholdDp.value + currentValue
        // .dp.value returns the bare number 1470f. With density 2, currentValue 1400 gives 1405
        // and returns 10, while 1468 gives 1473 and returns 2.
        val maxAllowedEndY = 1470.dp.value

        return if (movementY < maxAllowedEndY) {
            10
        } else {
            val remainingSpace = maxAllowedEndY - currentValue
            remainingSpace.roundToInt()
        }
    }

    /**
     * Mirror of the downward step with a floor of 30, the top inset. With density 2, currentValue
     * 35 gives 30, which is not above 30, so it returns 5.
     */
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
            val remainingSpace = currentValue - minAllowedStartY
            remainingSpace.roundToInt()
        }
    }

    /**
     * Snaps a y value in px to a multiple of two 15dp blocks, which is 30dp or half an hour on
     * this grid. An even block index rounds down and an odd one rounds up.
     */
    internal fun getNearestStartTime(startValue: Float, density: Density): Int {
        val intervalInMinutes = 15
        val blockSizePx = with(density) { intervalInMinutes.dp.toPx() }

        // At density 2 a block is 30 px. Then 100 px gives index 3 (odd) and returns 120, while 70
        // px gives index 2 and returns 60.
        val groupIndex = (startValue / blockSizePx).toInt()
        val isEven = groupIndex % 2 == 0

        return if (isEven) {
            (groupIndex * blockSizePx).roundToInt()
        } else {
            (groupIndex * blockSizePx + blockSizePx).roundToInt()
        }
    }


    /**
     * Takes hours as a fraction and rounds to whole minutes. For example, 13.5 gives 810 minutes
     * and returns "1:30 PM".
     */
    private fun floatToTimeString(hourFloat: Float): String {
        val totalMinutes = round(hourFloat.times(60)).toInt()
        val hour = totalMinutes / 60
        val minute = totalMinutes % 60
        // Hour 24, the end of the day, shows as AM, so 24.0 formats as "12:00 AM" like midnight at
        // 0.
        val amPm = if (hour < 12 || hour == 24) "AM" else "PM"
        val displayHour = if (hour % 12 == 0) 12 else hour % 12
        return String.format("%d:%02d %s", displayHour, minute, amPm)
    }

    /**
     * Adds a fractional number of hours, rounded first to two decimals and then to whole minutes.
     */
    internal fun addHoursToDate(date: Date, hours: Float): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date

        val hour = round(String.format(Locale.US, "%.2f", hours).toDouble().times(60.0))
            .times(60.0)
            .times(1000)
        calendar.timeInMillis += hour.toLong()

        return calendar.time
    }


    /**
     * Gives a 12-hour time with no AM/PM marker and zero padding. For example, 13:05 gives "01:05"
     * and 0:07 gives "12:07".
     */
    private fun convert24into12Format(hour24: Int, minute: Int): String {
        val hour12 = hour24 % 12
        val displayHour = if (hour12 == 0) 12 else hour12
        return String.format("%02d:%02d", displayHour, minute)
    }



    /**
     * Calculates and organizes collision groups for a list of events.
     */
    private fun getCollisionGroups(events: List<WeekViewEvent>): List<ArrayList<EventRect>> {
        // Walks the events in list order, keeping one open group. An event joins the group when it
        // collides with any member; otherwise the group is closed and a new one starts. For A
        // 9–10, B 9:30–11 and C 12–13 this gives [A, B] and [C].
        val eventRects: MutableList<EventRect> = ArrayList<EventRect>()
        for (event in events) {
            eventRects.add(EventRect(event))
        }

        val collisionGroups = ArrayList<ArrayList<EventRect>>()
        var group: ArrayList<EventRect> = ArrayList<EventRect>()

        // A single event is returned as its own group, reusing the list itself. An empty input
        // skips the loop and returns no groups.
        if (eventRects.size == 1) {
            collisionGroups.add(eventRects as ArrayList<EventRect>)
            return collisionGroups
        }

        // A group is only added to the result when a non-colliding event closes it or when the
        // last event joins it. The two index checks below handle the last event.
        for (eventRect in eventRects) {
            if (group.size == 0) {
                // Add the first event
                group.add(eventRect)
            } else {
                var isCollided = false
                // Each event is compared with every event in the open group, so the grouping
                // follows the order of the incoming list.
                if (group.any { isEventsCollide(it.event, eventRect.event) }) {
                    isCollided = true
                    // The event joins the open group. If it is the last event, the whole group is
                    // emitted now, because no later event will close it.
                    group.add(eventRect)
                    if (isCollided && eventRects.indexOf(eventRect) == eventRects.size - 1) {
                        collisionGroups.add(group)
                    }
                } else {
                    // The open group is closed and emitted. A last event that does not collide
                    // becomes its own one-item group; any other event starts the next open group.
                    isCollided = false
                    collisionGroups.add(group)

                    group = ArrayList<EventRect>()

                    // Compares with events.size, which equals eventRects.size because every event
                    // got one rect.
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
        // Greedy column packing. Each event goes into the first column whose last event it does
        // not collide with, and a new column is opened when none fits.
        val columns = ArrayList<MutableList<EventRect>>()
        columns.add(ArrayList<EventRect>())

        // For A 9–10, B 9:30–11 and C 10–10:30: A goes into column 0, B collides with A and opens
        // column 1, and C does not collide with A because 10:00 is not before 10:00, so it joins
        // column 0.
        for (eventRect in collisionGroup) {
            var isPlaced = false

            // Only the last event of each column is checked. This is enough only while events in a
            // column arrive in time order.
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

            // No column accepted the event, so a new column is appended and the column count grows
            // for the whole group.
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
        // The tallest column sets the number of rows. Rows are then walked top to bottom, and the
        // columns in order within each row.
        var maxRowCount = 0

        for (column in columns) {
            maxRowCount = Math.max(maxRowCount, column.size)
        }

        // Rects are appended row by row. For columns [[A, C], [B]] the order is A, B, C, and
        // ConstructBoxForEvents1 draws them in that order.
        for (row in 0..<maxRowCount) {
            var columnIndex = 0f

            for (column in columns) {
                if (column.size >= row + 1) {
                    val eventRect = column[row]
                    // Every event in the group gets the same width of 1 divided by the column
                    // count, even where its own time has fewer overlaps. For two columns, A and C
                    // have left 0 and B has left 0.5, all with width 0.5.
                    eventRect.width = 1f / columns.size
                    eventRect.left = columnIndex / columns.size
                    eventRect.isSizeExceed = isSizeExceed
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
        // Both 0 and 24 map to "12 AM", so the first and last rows of the 25-row grid read the
        // same.
        if (hour == 24 || hour == 0) {
            return "12 AM"
        }

        // For example, 15 gives "3 PM" and 9 gives "9 AM".
        return if (hour > 12) "${hour - 12} PM" else if (hour == 12) "12 PM" else "$hour AM"
    }

    /**
     * Checks whether the given pixel width cannot hold more than maxCount columns of 49dp each.
     */
    @Composable
    private fun isSizeExceed1(maxCount : Int, width: Int): Boolean {
        val isSizeExceed: Boolean
        // The number of 49dp columns that fit in width. At density 2, a width of 980 px holds 10
        // columns, so maxCount 3 gives false and maxCount 12 gives true. A width of 0 before the
        // first layout always gives true.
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
        // width is divided by 49 with no density, so this variant treats width as dp-like units.
        val defaultPixelSize = width / 49f
        return if (defaultPixelSize > maxCount) {
            width.toFloat()
        } else {
            // For width 490 and maxCount 12, 490 fits 10 columns, and (490 / 10) × 12 − 0.2 gives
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
        // When more than maxCount 49dp columns fit, the measured width is kept as is.
        val defaultPixelSize = width / convertDpToPx(49f)
        val calculateWidthOfDivider: Int
        if (defaultPixelSize > maxCount) {
            calculateWidthOfDivider = width.toFloat().toInt()
        } else {
            if (defaultPixelSize > 0) {
                // x equals 49dp in px, so the result is maxCount × 49dp. At density 2 with
                // maxCount 12 and width 980, the result is 1176 px, wider than the available
                // width.
                val x = (width / defaultPixelSize)
                calculateWidthOfDivider = (x * maxCount).roundToInt()
            } else {
                calculateWidthOfDivider = 0
            }
        }

        return calculateWidthOfDivider
    }

    /**
     * Compares year, month and day of month as each Calendar reports them in its own time zone.
     * Time of day is ignored.
     */
    private fun isToday(calendar: Calendar, todayCalendar: Calendar): Boolean {
        return calendar.get(java.util.Calendar.YEAR) == todayCalendar.get(java.util.Calendar.YEAR) &&
                calendar.get(java.util.Calendar.MONTH) == todayCalendar.get(java.util.Calendar.MONTH) &&
                calendar.get(java.util.Calendar.DAY_OF_MONTH) == todayCalendar.get(java.util.Calendar.DAY_OF_MONTH)
    }


    // ---- from CalendarDayViewCompose.6.kt


    // Day grid with hour lines, the day's events, current-time markers and a draggable box for new events
    @Composable
    fun DayViewNew(
        viewModel: CalendarReportViewModel,
        onClick: (WeekViewEvent) -> Unit,
        onLongClick: (WeekViewEvent) -> Unit,
        onDragEnd: (Date, Date) -> Unit,
        onDateChanged: (Date) -> Unit,
    ) {
        // Collected as state, so new month events recompose the grid and rebuild the event list
        // below.
        val zcBaseReport by viewModel.monthEvents.collectAsState()
        val theme = ZCComposeTheme.requireZCTheme()
        // Inclusive range of 25 values, giving 25 rows of 60dp with hour labels from 12 AM through
        // 12 AM.
        val timeRange = 0..24
        // Height in px of the whole day view. The new-event box's root y plus its height is
        // compared against it to decide whether to auto-scroll.
        var screenHeight by remember { mutableIntStateOf(0) }
        var screenWidth by remember { mutableIntStateOf(0) }
        // Width in px left for the event area: the scroll column's width minus the label column's
        // width and 10dp. It is 0 until the label column has been laid out.
        var yAxisAxes by remember { mutableIntStateOf(0) }
        // Divider width in px reported by the hour rows. It becomes the full width for event boxes
        // and the width of the current-time line and the new-event box.
        var widthOfDivider by remember { mutableIntStateOf(0) }
        // Set to true by a long press on an existing event and reset 300 ms later. While it is
        // true, a drag start does not move the new-event box.
        var isDragging by remember { mutableStateOf(false) }
        // Top-left of the new-event box in px. y is the snapped start measured from the top of the
        // grid, including the 30dp inset.
        var boxOffset by remember { mutableStateOf(IntOffset.Zero) }
        // Height of the new-event box in px. Zero makes the box 0dp tall and stops auto-scrolling,
        // and it is reset to zero after each drag ends.
        var eventHeight by remember { mutableIntStateOf(0) }
        var yOfColumn by remember { mutableIntStateOf(0) }
        // Vertical drag distance in px accumulated since the current drag started.
        var heightOfTimeSlots by remember { mutableIntStateOf(0) }
        // addHalfHour is the 30dp top inset in px and hour is one 60dp row in px. Both are used to
        // convert y positions to minutes and back.
        val addHalfHour = convertDpToPx(30.0f)
        val hour = convertDpToPx(60.0f)
        val halfHourPx = addHalfHour.roundToInt()
        var hourHeight by remember { mutableIntStateOf(900) }
        var dateOfTimeBlock by remember { mutableIntStateOf(600) }
        var dragStartY by remember { mutableIntStateOf(0) }
        var compY by remember { mutableIntStateOf(0) }
        var horizontalAlignment by remember { mutableStateOf(Alignment.CenterStart) }
        val scrollState = rememberScrollState()
        val coroutineScope = rememberCoroutineScope()
        var isScrollLockRequired by remember { mutableStateOf(false) }

        // Current time read at composition time. The current-time marker moves only when the view
        // recomposes.
        val calInstance = Calendar.getInstance()
        val hrs = calInstance.get(Calendar.HOUR_OF_DAY)
        val min = calInstance.get(Calendar.MINUTE)
        val cal = viewModel.cal
        // True when the selected date is today. It gates the current-time label and line and the
        // hiding of nearby hour labels.
        val dateBoolean = isToday(cal, calInstance)
        val addMin = convertDpToPx(1.0f)
        // 1470dp marks the bottom limit for the new-event box, which is the 24:00 line, and 1440dp
        // is the latest start allowed, 23:30.
        val tenDpPx = convertDpToPx(10.0f).roundToInt()
        val fullHeightPx = convertDpToPx(1470.0f).roundToInt()
        val dayHeightPx = convertDpToPx(1440.0f).roundToInt()
        // y in px of the current time. At density 2, 14:20 gives 60 + 120 × 14 + 40 = 1780.
        val modifiedY = convertDpToPx(30.0f) + convertDpToPx(60.0f) * hrs + min * convertDpToPx(1.0f)
        // The report from getReportFromLiveData must be present and a ZCCalendarReport; the !! and
        // the cast throw otherwise.
        val eventsForSelectedDate = CalendarReportUtils.getEventsForSelectedDate(
            viewModel.cal.time,
            zcBaseReport,
            LocalContext.current,
            viewModel.getReportFromLiveData()!! as ZCCalendarReport,
        )
        // A new list on each composition. It is filled by the collision loop below before
        // ConstructBoxForEvents1 reads it in the same composition.
        val eventRectList = ArrayList<EventRect>()
        // Remembered list that ConstructBoxForEvents1 clears and refills with the bounds of the
        // event boxes.
        val neweventRectList = remember { mutableStateListOf<Rect>() }
        // Main-thread handler used to run the scroll step outside the layout callback of the
        // new-event box.
        val handler = Handler(Looper.getMainLooper())
        val addEventRunnable = object : Runnable {
            override fun run() {
                // Scrolls the grid so the new-event box stays in view
                if (boxOffset.y + eventHeight <= fullHeightPx) {
                    // Scrolls half an hour at a time, and only while the box's bottom is at or
                    // above the 24:00 line, so scrolling stops at the end of the day.
                    coroutineScope.launch { scrollState.scrollBy(halfHourPx.toFloat()) }
                }
            }
        }

        // Its height becomes screenHeight, the lower edge that the new-event box is tested
        // against.
        Column(
            Modifier
                .fillMaxSize()
                .onGloballyPositioned { screenHeight = it.size.height }
        ) {
            // The week strip stays above the scroll column, so it does not scroll with the hours.
            CalendarWeekViewInDayView(theme, viewModel, onDateChanged)

            // compY is taken before the scroll modifier and screenWidth after it, so screenWidth
            // is the width of the scrolling content.
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(top = 8.dp)
                    .background(
                        color = theme.neutralColor.surface.light.toComposeColor(),
                        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
                    )
                    .onGloballyPositioned {
                        compY = it.positionInRoot().y.roundToInt()
                    }
                    .verticalScroll(scrollState, enabled = !isScrollLockRequired)
                    .onGloballyPositioned {
                        screenWidth = it.size.width
                    },
            ) {
                Row {
                    Box {
                        // End padding and alignment keep the labels right-aligned against the
                        // grid. For example, a screen width of 1080 px and a 150 px label column
                        // at density 2 give yAxisAxes 1080 − 170 = 910.
                        Column(
                            modifier = Modifier
                                .padding(end = 10.dp)
                                .onGloballyPositioned { yAxisAxes = screenWidth - (it.size.width + tenDpPx) },
                            horizontalAlignment = Alignment.End,
                        ) {
                            for (i in timeRange) {
                                // When today is shown, the label for hour i is hidden if the
                                // current time is within 10 minutes of it. At 14:55 the "3 PM"
                                // label is blank, which keeps it clear of the current-time text.
                                ShowTimeLine(
                                    theme,
                                    i,
                                    !dateBoolean || !((hrs == i && min <= 10) || (hrs == i - 1 && min >= 50))
                                )
                            }
                        }

                        // Time text is drawn 7.1dp from the left and 11dp above the current-time
                        // y.
                        val timeTextX = convertDpToPx(7.1f).roundToInt()
                        val timeTextY = (modifiedY - convertDpToPx(11.0f)).roundToInt()
                        if (dateBoolean) {
                            ShowCurrentTimeText(theme, hrs, min, IntOffset(timeTextX, timeTextY))
                        }
                    }

                    // maxColumns is the largest column count across all collision groups and sizes
                    // the divider. Each group's own column count decides isSizeExceed for its
                    // rects.
                    var maxColumns = 0
                    for (set in getCollisionGroups(eventsForSelectedDate)) {
                        val columns = getColumnsFromCollisionGroup(set)
                        maxColumns = max(columns.size, maxColumns)
                        // Fills eventRectList with positioned rects. This runs again on every
                        // composition because the list is created fresh each time.
                        calculateWidthAndLeftOfEvent(
                            columns,
                            eventRectList,
                            isSizeExceed1(columns.size, yAxisAxes),
                        )
                    }
                    // With no events maxColumns is 0, so the divider keeps the full yAxisAxes
                    // width.
                    val dividerWidth = calculateWidthOfDivider1(maxColumns, yAxisAxes)

                    // The pointerInput key is Unit, so the gesture detector is set up once and
                    // reads the remembered state through its delegates.
                    Box(
                        modifier = Modifier.pointerInput(Unit) {
                            // After a long press, dragging grows the box: each drag adds to
                            // heightOfTimeSlots, and the height is half an hour plus that
                            // distance, clamped to at least 30dp and at most the space left to the
                            // 24:00 line. On release, the start minute is (y − inset) / hour × 60
                            // counted from midnight, and the end adds eventHeight / hour × 60. At
                            // density 2, y 240 and height 60 give 01:30 to 02:00, relying on
                            // Calendar rolling 90 minutes over into the hour.
                            detectDragGesturesAfterLongPress(
                                onDragStart = { offset ->
                                    if (!isDragging) {
                                        // Snap the new box to the half-hour slot under the finger
                                        val slotTop = ((offset.y - halfHourPx) / halfHourPx).toInt() * halfHourPx + halfHourPx
                                        // At density 2 the half-hour slot is 60 px, so a touch at
                                        // y 250 gives (190 / 60) = 3, then 180 + 60 = 240 px,
                                        // which is 1:30 AM. The clamp keeps the start between 12
                                        // AM and 23:30.
                                        dragStartY = slotTop.coerceIn(halfHourPx, dayHeightPx)
                                        boxOffset = IntOffset(0, dragStartY)
                                        // Each new drag starts from a half-hour box with no
                                        // accumulated movement.
                                        heightOfTimeSlots = 0
                                        eventHeight = halfHourPx
                                    }
                                },
                                onDrag = { change, dragAmount ->
                                    change.consume()
                                    heightOfTimeSlots += dragAmount.y.roundToInt()
                                    eventHeight = (halfHourPx + heightOfTimeSlots)
                                        .coerceIn(halfHourPx, fullHeightPx - dragStartY)
                                },
                                onDragEnd = {
                                    val startCal = viewModel.cal.clone() as Calendar
                                    startCal.set(Calendar.HOUR_OF_DAY, 0)
                                    startCal.set(Calendar.SECOND, 0)
                                    startCal.set(Calendar.MINUTE, ((boxOffset.y - addHalfHour) / hour * 60).roundToInt())
                                    val endCal = startCal.clone() as Calendar
                                    endCal.add(Calendar.MINUTE, (eventHeight / hour * 60).roundToInt())
                                    onDragEnd(startCal.time, endCal.time)
                                    eventHeight = 0
                                },
                            )
                        },
                    ) {
                        // Draws 25 rows of dividers. Each reports the same width, and the last
                        // report wins.
                        Column {
                            for (index in 0 until timeRange.count()) {
                                // dividerWidth from calculateWidthOfDivider1 sets the row width;
                                // the divider then reports its measured px width back.
                                ConstructBoxForEachTimeSlots1(
                                    theme,
                                    dividerWidth,
                                    onWidthMeasured = {
                                        widthOfDivider = it
                                    },
                                )
                            }
                        }

                        // The measured divider width is passed as fullWidth and yAxisAxes as
                        // partialWidth, chosen per box by isSizeExceed.
                        ConstructBoxForEvents1(
                            theme,
                            eventRectList,
                            widthOfDivider,
                            yAxisAxes,
                            onClick,
                            onLongClick,
                            neweventRectList,
                            onLongPressed = {
                                isDragging = it
                            },
                        )

                        // 6dp above the current-time y, half the 12dp icon height, so the line
                        // runs through the current time.
                        val dividerY = (modifiedY - convertDpToPx(6.0f)).roundToInt()
                        if (dateBoolean) {
                            ShowCurrentTimeDivider(theme, widthOfDivider, IntOffset(0, dividerY))
                        }

                        // The new-event box is laid out last, so it is drawn above the event
                        // boxes.
                        Box(
                            modifier = Modifier
                                .offset {
                                    // Position of box
                                    boxOffset
                                }
                                .onGloballyPositioned {
                                    // Drops any pending post of this runnable before deciding
                                    // again. Repeated layout passes then lead to a single scroll
                                    // step at a time.
                                    handler.removeCallbacks(addEventRunnable)
                                    // Keep scrolling while the lower edge of the box is off screen
                                    if (eventHeight > 0 && it.positionInRoot().y + eventHeight > screenHeight) {
                                        handler.post(addEventRunnable)
                                    }
                                }
                                .height(convertPxToDp(eventHeight).dp)
                                .width(convertPxToDp(widthOfDivider).dp)
                                .background(
                                    color = theme.primaryColor.surface.subtleLite.toComposeColor().copy(alpha = 0.7f),
                                    shape = RoundedCornerShape(24.dp),
                                )
                                .padding(
                                    start = 5.dp,
                                    top = 7.dp,
                                    end = 0.dp,
                                    bottom = 7.dp,
                                ),
                            contentAlignment = horizontalAlignment,
                        ) {
                            // Shows the selected range, for example "1:30 AM-2:00 AM", computed
                            // from the same y and height that onDragEnd converts.
                            Text(
                                text = "${
                                    floatToTimeString((boxOffset.y - addHalfHour) / hour)
                                }-${
                                    floatToTimeString(
                                        (boxOffset.y - addHalfHour + eventHeight) / hour,
                                    )
                                }",
                                color = theme.neutralColor.text.bold.toComposeColor(),
                                style = theme.typography.bodySmall.medium.toComposeM3FontStyle(),
                            )
                        }
                    }
                }
            }
        }
    }


    // ---- from CalendarDayViewCompose.7.kt

    // Week strip of the day view: one column per date of the current week, highlighting
    // the selected date and marking dates that have records with a dot.
    @Composable
    fun CalendarWeekViewInDayView(
        newTheme: ZCNewTheme,
        viewModel: CalendarReportViewModel,
        onDateChanged:(Date) -> Unit
    ) {
        // Both flows are collected as state, so changing the week or the records map redraws the
        // strip.
        val currentWeekDates by viewModel.currentWeekDatesList.collectAsState()
        val allDatesRecordsMap by viewModel.eventsRecordsMap.collectAsState()

        // The selected date is read from the view model on each composition.
        val currentCalendarDate = viewModel.cal

        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = newTheme.neutralColor.surface.light.toComposeColor(),
                    shape = RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomStart = 16.dp, bottomEnd = 16.dp)
                )
        ) {
            // A null week list draws an empty Row.
            currentWeekDates?.let {
                it.forEach {date ->
                    var isRecordDotShown by remember { mutableStateOf(false) }
                    var textColor = newTheme.neutralColor.text.default.toComposeColor()
                    var dayTextColor = newTheme.neutralColor.text.extraBold.toComposeColor()
                    var modifierForBox = Modifier.padding(top = 16.dp, bottom = 6.dp)
                    // Date equality compares exact milliseconds, so a week date only matches when
                    // it carries the same time of day as the view model's calendar.
                    val isSelectedDate = date == currentCalendarDate.time
                    // Recomputed on every composition, so the remembered value never carries over
                    // between dates.
                    isRecordDotShown = false
                    if(isSelectedDate) {
                        textColor = newTheme.neutralColor.text.extraBold.toComposeColor()
                        dayTextColor = newTheme.primaryColor.text.subtleLite.toComposeColor()
                        modifierForBox = Modifier
                            .padding(top = 8.dp)
                            .background(
                                color = newTheme.primaryColor.surface.default.toComposeColor(),
                                shape = RoundedCornerShape(32.dp) // Circle shape
                            )
                            .size(40.dp)
                    } else {
                        // The map lookup also relies on exact Date equality. The selected date
                        // never shows a dot because this branch is skipped for it.
                        val eventsRecords = allDatesRecordsMap?.get(date)
                        if (! eventsRecords.isNullOrEmpty()) {
                            isRecordDotShown = true
                        }
                    }
                    // Each date takes an equal share of the width, and a tap passes that date to
                    // onDateChanged.
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Top,
                        modifier = Modifier
                            .weight(1f)
                            .padding(top = 16.dp, bottom = 14.dp)
                            .clickable {
                                onDateChanged(date)
                            }
                    ) {
                        // Short weekday name, formatted for the device locale.
                        val dayTitle = DateFormat.format("EEE", date) as String
                        Text(
                            modifier = Modifier,
                            color = textColor,
                            text = dayTitle,
                            maxLines = 1,
                            style = newTheme.typography.bodySmall.medium.toComposeM3FontStyle()
                        )
                        // The selected date is drawn inside a 40dp filled circle; other dates are
                        // plain text with an optional dot below.
                        if(isSelectedDate) {
                            Box(
                                contentAlignment = Alignment.Center,
                                modifier = modifierForBox
                            ) {
                                Text(
                                    text = "${date.date}",
                                    color = dayTextColor,
                                    style = newTheme.typography.subHeadingSmall.semiBold.toComposeM3FontStyle()
                                )
                            }
                        } else {
                            // Without a dot, the date text gets 2dp of bottom padding in place of
                            // the 4dp dot.
                            var textModifier = modifierForBox
                            if(! isRecordDotShown) {
                                textModifier = textModifier.padding(bottom = 2.dp)
                            }
                            Text(
                                text = "${date.date}",
                                modifier = textModifier,
                                color = dayTextColor,
                                style = newTheme.typography.bodyMedium.regular.toComposeM3FontStyle()
                            )
                            if (isRecordDotShown) {
                                Image(
                                    painter = painterResource(id = R.drawable.new_theme_dot_icon),
                                    contentDescription = "Record Present",
                                    modifier = Modifier.size(4.dp),
                                    colorFilter = ColorFilter.tint(
                                        color = newTheme.primaryColor.surface.default.toComposeColor()
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // ---- from CalendarDayViewCompose.8.kt

    // Stacks the content vertically; items that don't fit the height are replaced by a "+N More" label.
    @Composable
    fun HorizontalWrappingLayout(
        newTheme: ZCNewTheme,
        modifier: Modifier = Modifier,
        content: @Composable () -> Unit,
    ) {
        println("Calling")
        // The policy is remembered per theme and content, so the same lambda measures again until
        // either changes.
        val measurePolicy: SubcomposeMeasureScope.(Constraints) -> MeasureResult =
            remember(newTheme, content) {
                { constraints ->
                    // Measure the subcomposed content
                    val measurables = subcompose("content", content)
                    // Every child is measured against the full constraints, so each one may use
                    // the whole height of the box.
                    val placeables = measurables.map { it.measure(constraints) }

                    // totalHeight sums the placed children. minusHeight keeps the height of the
                    // last placed child, so that child can be swapped for the count label.
                    var totalHeight = 0
                    var maxWidth = constraints.maxWidth // Use available width
                    // Starts at 1 and grows by one for each child that does not fit, so it equals
                    // 1 plus the number of hidden children.
                    var newYPosition = 1
                    val isExceedingHeight: Boolean
                    val placedItems = mutableListOf<Placeable>()

                    var minusHeight = 0
                    // A child that does not fit is skipped, but later shorter children can still
                    // be placed. For max height 200 and five 60 px children, three are placed
                    // (180) and the counter reaches 3.
                    for (placeable in placeables) {
                        if ((totalHeight + placeable.height) <= constraints.maxHeight) {
                            placedItems.add(placeable)
                            totalHeight += placeable.height
                            minusHeight = placeable.height
                        } else {
                            // Counts a child that did not fit.
                            newYPosition++
                        }
                    }

                    var subcomposeMeasurables: Placeable? = null
                    // The count label is only composed when at least one child was left out. It is
                    // measured here to check whether it fits under the placed children.
                    if (newYPosition > 1) {
                        subcomposeMeasurables = subcompose("remaining") {
                            // When exactly one child was placed, or none, the label gives the
                            // total as "N  Events"; otherwise it reads "+N More", where N is one
                            // more than the hidden count.
                            val remainingEventsLabel = if (placeables.size == newYPosition || placedItems.isEmpty()) {
                                "${placeables.size}  Events"
                            } else {
                                "+$newYPosition More"
                            }
                            ConstructTextForEvents(
                                remainingEventsLabel,
                                newTheme.primaryColor.text.default,
                                (Modifier.padding(
                                    start = ((20).dp),
                                    end = 0.dp,
                                    top = (2).dp,
                                    bottom = 2.dp)),
                                newTheme.typography.bodyExtraSmall.semiBold.toComposeM3FontStyle()
                            )
                        }.first().measure(constraints)
                    }

                    // For max height 200 with three 60 px children placed, a 20 px label fits (180
                    // + 20 ≤ 200). A 30 px label does not and counts as exceeding.
                    // isExceedingHeight is also true when nothing overflowed.
                    if (newYPosition > 1 && (subcomposeMeasurables != null) &&
                        (subcomposeMeasurables.height + totalHeight) <= constraints.maxHeight) {
                        isExceedingHeight = false
                    } else {
                        isExceedingHeight = true
                    }

                    // Reserve room for the count text
                    if (subcomposeMeasurables != null) {
                        // When the label does not fit, the last placed child's height is swapped
                        // for the label's height. For example, 180 − 60 + 30 gives 150.
                        if (isExceedingHeight) {
                            if (newYPosition>1) {
                                totalHeight -= minusHeight
                                totalHeight += subcomposeMeasurables.height
                            }
                        } else {
                            totalHeight += subcomposeMeasurables.height
                        }
                    }

                    // The layout takes the full available width and the height computed above.
                    layout(maxWidth, totalHeight) {
                        var yPosition = 0
                        // When no child fits, only the count label is shown, at the top.
                        if (placedItems.isEmpty()) {
                            subcomposeMeasurables?.place(0, 0)
                        }
                        // All placed children except the last are stacked from y 0. The last one
                        // is followed by a label, replaced by one, or placed normally.
                        placedItems.forEach { placeable ->
                            if (placedItems.indexOf(placeable) != placedItems.lastIndex) {
                                placeable.place(0, yPosition)
                                yPosition += placeable.height
                            } else {
                                // The label fits under the last child, so both are shown.
                                if (!isExceedingHeight) {
                                    val subcomposeMeasurables = subcompose("show more") {
                                        // Decrements the count before building this label, so with
                                        // three placed of five the text reads "+2 More".
                                        newYPosition--
                                        ConstructTextForEvents(
                                            "+$newYPosition More",
                                            newTheme.primaryColor.text.default,
                                            (Modifier.padding(
                                                start = ((20).dp),
                                                end = 0.dp,
                                                top = (4).dp,
                                                bottom = 0.dp
                                            )),
                                            newTheme.typography.bodyExtraSmall.semiBold
                                                .toComposeM3FontStyle()
                                        )
                                    }.first().measure(constraints)
                                    placeable.place(0, yPosition)
                                    yPosition += placeable.height
                                    subcomposeMeasurables.place(0, yPosition)
                                } else {
                                    // When children were hidden, the last placed child gives its
                                    // slot to the "+N More" label composed earlier. With no
                                    // overflow, the last child is placed normally.
                                    if (newYPosition>1) {
                                        subcomposeMeasurables?.place(0, yPosition)
                                    } else {
                                        placeable.place(0, yPosition)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        // SubcomposeLayout lets the count label be composed only after the children have been
        // measured.
        SubcomposeLayout(modifier = modifier, measurePolicy = measurePolicy)
    }

    /**
     * Divides by 49 with no density conversion, so width is taken in dp units. A width of 400 fits
     * 8.16 columns, so maxEventCount 8 gives false and 9 gives true.
     */
    private fun isSizeExceed(maxEventCount: Int, width: Float): Boolean {
        val columnWidthInPx = 49.dp
        return (width / columnWidthInPx.value) <= maxEventCount
    }

    /**
     * Step for growing downward in whole units: 10, or the exact remainder near the limit.
     * totalHeight 95 with max 100 returns 5.
     */
    internal fun getNearestValueWhileDragDown1(totalHeight: Int, maxValue: Int): Int {
        if (totalHeight + 10 < maxValue) {
            return 10
        }
        return maxValue - totalHeight
    }

    /**
     * Mirror for growing upward: 10, or the remainder above minValue. totalHeight 35 with min 30
     * returns 5.
     */
    internal fun getNearestValueWhileDragUp1(totalHeight: Int, minValue: Int): Int {
        if (totalHeight - 10 > minValue) {
            return 10
        }
        return totalHeight - minValue
    }

}




// Composables that draw event text, the day timeline and the current-time label.






@Composable
fun DayViewCompose(
    viewModel: CalendarReportViewModel,
    dayViewClickCallBacks: DayViewClickCallBacks
) {
    // Places the navigation header above the day grid and passes the day-view callbacks through.
    // onAddRecord receives the start and end dates chosen by dragging.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        CalendarViewHeader(
            viewModel,
            dayViewClickCallBacks.headerViewClickCallBacks.onPrevClick,
            dayViewClickCallBacks.headerViewClickCallBacks.onNextClick,
            dayViewClickCallBacks.headerViewClickCallBacks.onTitleClick
        )

        // Callback order must match DayViewNew's parameters: click, long click, drag end, date
        // change.
        CalendarDayViewCompose.DayViewNew(viewModel,dayViewClickCallBacks.onClickCustomTextView,dayViewClickCallBacks.onLongClickCustomTextView, dayViewClickCallBacks.onAddRecord,dayViewClickCallBacks.onDateChanged)
    }
}

/**
 * Dropdown header for a grouped calendar report. It shows the selected group's title and, when
 * tapped, lists the other groups, switching the report to whichever one is chosen.
 */
@Composable
fun DayViewGroupHeader(
    context : Context,
    zcReport: ZCCalendarReport,
    fragmentView : View,
    onClick : (Int, ZCGroup) -> Unit
) {

    // Fresh lists on each composition, filled by calculateGroupHeaderList before the Row and the
    // dropdown read them.
    var headerList = ArrayList<Spanned>()
    var headerSpannedList = ArrayList<Spanned>()

    // Remembered once from the group at calendarReportGroupPosition. Later changes come only from
    // picks in this dropdown.
    var currentGroupValue = remember{
        mutableStateOf(ZCBaseUtilKt.stringFromHtml(ZCViewUtil.getTitle(((zcReport.getGroups().get(zcReport.calendarReportGroupPosition)) as ZCGroup).groupHeaderValues)).toString())
    }

    var expanded = remember{mutableStateOf(false)}

    // Computed in px on each tap from the fragment view's height, converted to dp, and applied as
    // the LazyColumn height.
    var dropDownHeight = remember{mutableStateOf(0.dp)}
    val density = LocalDensity.current

    calculateGroupHeaderList(zcReport = zcReport, headerList = headerList, headerSpannedList = headerSpannedList)

    Column(
        modifier = Modifier.padding(start = 8.dp, top = 20.dp, end = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        Row(
            modifier = Modifier
                .padding(bottom = 3.dp)
                .clickable {
                    // The height is recalculated before toggling, so it follows the current number
                    // of other groups.
                    dropDownHeight.value = with(density) { calculateDropDownHeight(fragmentView.height, headerList, context).toDp() }
                    expanded.value = !expanded.value
                }
                .padding(start = 16.dp, top = 1.dp, end = 10.dp, bottom = 1.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        )
        {
            Text(text = currentGroupValue.value, modifier = Modifier
                .weight(1f)
                .padding(top = 14.dp, bottom = 10.dp), style = TextStyle(fontSize = 16.sp), overflow = TextOverflow.Ellipsis, maxLines = 2)

            Image(
                painter = painterResource(id = R.drawable.arrow_drop_down_),
                contentDescription = "Down Arrow",
                modifier = Modifier
                    .padding(top = 8.dp, bottom = 10.dp)
                    .size(22.dp),
                alignment = Alignment.CenterEnd,
                colorFilter = ColorFilter.tint(Color.Black)
            )
        }

        // Nothing is listed when the report has no group besides the selected one.
        if(headerList.size > 0)
        {
            if(expanded.value)
            {
                LazyColumn(
                    modifier = Modifier
                        .height(height = dropDownHeight.value)
                )
                {
                    items(
                        headerList
                    ){ headerValue ->
                        var cornerHeight = 3.dp

                        // Only the final entry gets 3dp rounded bottom corners, closing off the
                        // dropdown.
                        if(headerList.indexOf(headerValue) != (headerList.size-1))
                        {
                            cornerHeight = 0.dp
                        }

                        Text(text = headerValue.toString(), modifier = Modifier
                            .fillMaxWidth()
                            .background(shape = RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomStart = cornerHeight, bottomEnd = cornerHeight), color = Color.White)
                            .padding(start = 16.dp, top = 14.dp, end = 14.dp, bottom = 13.dp)
                            .clickable {
                                // headerList leaves out the selected group, so its positions are
                                // shifted; the lookup uses the full list so the index lines up
                                // with zcReport.getGroups().
                                var headerValueIndex = headerSpannedList.indexOf(headerValue)

                                // The callback runs before calendarReportGroupPosition is updated,
                                // so it sees the previous position on the report.
                                onClick.invoke(headerValueIndex, (zcReport.getGroups().get(headerValueIndex) as ZCGroup))
                                zcReport.calendarReportGroupPosition = headerValueIndex
                                currentGroupValue.value = headerValue.toString()
                                expanded.value = false

                                // Rebuilds both lists so headerList now leaves out the newly
                                // selected group.
                                calculateGroupHeaderList(zcReport = zcReport, headerList = headerList, headerSpannedList = headerSpannedList)
                            }, style = TextStyle(fontSize = 17.sp), overflow = TextOverflow.Visible)

                        // Dividers go between entries only, never after the last one.
                        if(headerList.indexOf(headerValue) != (headerList.size-1))
                        {
                            Divider(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(height = 0.5f.dp),
                                color = Color.LightGray.copy(alpha = 0.5f)
                            )
                        }
                    }
                }
            }
        }
    }
}

// headerSpannedList holds every group title; headerList leaves out the currently selected group
fun calculateGroupHeaderList(
    zcReport: ZCCalendarReport,
    headerList : ArrayList<Spanned>,
    headerSpannedList : ArrayList<Spanned>
)
{
    // Both lists are cleared first, so repeated calls do not duplicate entries.
    headerList.clear()
    headerSpannedList.clear()

    for(groupValue in 0 until zcReport.getGroups().size)
    {
        // stringFromHtml must return a non-null value for every group title; the !! throws
        // otherwise.
        var headerValue = ZCBaseUtilKt.stringFromHtml(ZCViewUtil.getTitle((zcReport.getGroups().get(groupValue) as ZCGroup).groupHeaderValues))!!
        headerSpannedList.add(headerValue)
        // Indices in headerSpannedList match zcReport.getGroups() one to one, while headerList
        // skips the selected position.
        if(groupValue != zcReport.calendarReportGroupPosition)
        {
            headerList.add(headerValue)
        }
    }
}

/**
 * Allows 45dp per entry, capped at totalHeight. At dp2px 90, three entries give 270 px; a
 * totalHeight of 200 returns 200 as soon as the next row would reach it. An empty list gives 0.
 */
fun calculateDropDownHeight(
    totalHeight: Int,
    headerList : ArrayList<Spanned>,
    context: Context
) : Int {
    var currentDropDownHeight = 0

    for(item in headerList)
    {
        // Stops as soon as one more row would reach or pass the cap, and returns the cap itself.
        if((currentDropDownHeight + ZCBaseUtil.dp2px(45, context)) >= totalHeight)
        {
            return totalHeight
        }
        currentDropDownHeight += ZCBaseUtil.dp2px(45, context)
    }

    // The sum of all rows when the list fits below the cap.
    return currentDropDownHeight
}
