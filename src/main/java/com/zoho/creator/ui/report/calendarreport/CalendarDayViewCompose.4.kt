package com.zoho.creator.ui.report.calendarreport

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.alamkanak.weekview.WeekViewEvent
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle
import com.zoho.creator.ui.report.base.ZCViewUtil
import kotlin.math.roundToInt

object CalendarDayViewCompose {
    @Composable
    fun ConstructBoxForEachTimeSlots1(
        newTheme: ZCNewTheme,
        timingsColumnWidth: Int,
        onWidthMeasured: (Int) -> Unit
    ) {
        val density = LocalDensity.current
        // Box for each time slot
        Box(modifier = Modifier.height(60.dp).width(with(density) {
            // timingsColumnWidth is in pixels and is converted to dp for the width.
            timingsColumnWidth.toDp()
        }).onGloballyPositioned {
            coordinates ->
        }, contentAlignment = Alignment.TopStart) {
            // Reports the divider's measured width in pixels, not dp. It runs on every layout pass
            // that moves or resizes the divider, so onWidthMeasured can be called many times with
            // the same value.
            Divider(
                modifier = Modifier.fillMaxWidth().align(Alignment.Center).height(0.7.dp)
                    .onGloballyPositioned { coordinates ->
                        onWidthMeasured(coordinates.size.width)
                    },
                color = toComposeColor(newTheme.getNeutralColor().getBorder().getSubtle())
            )
        }
    }

    @Composable
    fun convertDpToPx(value: Float): Float {
        val density = LocalDensity.current
        return with(density) {
            // The result is not rounded. For example, 10 dp at density 2.5 gives 25.0 px.
            value.dp.toPx()
        }
    }

    @Composable
    fun convertPxToDp(value: Int):Int
    {
        val density = LocalDensity.current
        return with(density){
            // The result is rounded to a whole dp. For example, 99 px at density 2.0 is 49.5 dp,
            // which rounds to 50.
            value.toDp().value.roundToInt()
        }
    }

    class EventRect(val event: WeekViewEvent) {
        var left = 1f
        var width = 1f
        var isSizeExceed = false
    }

    @Composable
    fun ConstructTextForGroupedRecords(
        newTheme: ZCNewTheme,
        eventRect: EventRect
    ) {
        val defaultBgColor = newTheme.getPrimaryColor().getSurface().getSubtleLite()
        val defaultTextColor = newTheme.getNeutralColor().getText().getBold()
        Box(
            modifier = Modifier.fillMaxSize()
                .padding(start = 0.dp, top = 2.dp, end = 0.dp, bottom = 2.dp), contentAlignment = Alignment.CenterStart
        ) {
            HorizontalWrappingLayout(newTheme) {
                val iterator = eventRect.event.groupRecords.listIterator()
                while (iterator.hasNext()) {
                    val recordTemproary = iterator.next()
                    val eventTitleTextColor = recordTemproary.getEventTitleTextColor()
                    // A record without its own color uses the theme default. Otherwise the default
                    // is also passed along to getColorCodeForString.
                    val finalTextColor = eventTitleTextColor?.let {
                        ZCViewUtil.getColorCodeForString(
                            it,
                            defaultTextColor
                        )
                    } ?: defaultTextColor
                    val eventTitleBgColor = recordTemproary.getEventTitleBgColor()
                    val finalBgColor = eventTitleBgColor?.let {
                        ZCViewUtil.getColorCodeForString(
                            it,
                            defaultBgColor
                        )
                    } ?: defaultBgColor
                    ConstructTextForEvents (
                        recordTemproary.getEventTitle()!!,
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
                        newTheme.getTypography().getBodySmall().getMedium().toComposeM3FontStyle()
                    )
                }
            }
        }
    }
}
