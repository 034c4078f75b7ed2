package com.zoho.creator.ui.report.calendarreport

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor

class CalendarDayViewCompose {

    @Composable
    fun ShowCurrentTimeDivider(
        newTheme: ZCNewTheme,
        positionInPx: Int,
        verticalOffset: IntOffset
    ) {
        val widthInDp = convertPxToDp(positionInPx)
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
            // fillMaxWidth inside the Row takes only the width left after the 12dp icon, so a
            // 300dp row draws a 288dp line.
            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.2f.dp),
                color = newTheme.primaryColor.border.default.toComposeColor()
            )
        }
    }

    @Composable
    fun ConstructBoxForEachTimeSlots(
        cellWidth: Float,
        onWidthMeasured: (Dp) -> Unit
    ) {
        // Density is read here because the layout callback below is not composable and cannot read
        // LocalDensity.
        val density = LocalDensity.current
        Box(
            modifier = Modifier
                .height(60.dp)
                .width(cellWidth.dp)
                .onGloballyPositioned {
                }
            ,
            contentAlignment = Alignment.TopStart
        ) {
            // Centred in the 60dp slot, this line sits 30dp down, marking the half hour. The
            // callback can fire on every layout pass, so onWidthMeasured may receive repeated
            // values.
            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(alignment = Alignment.Center)
                    .height(0.7f.dp)
                    .onGloballyPositioned {
                        // Reports the measured divider width back in dp
                        onWidthMeasured(with(density) {
                            // The size arrives in pixels; at density 2.7, 270px becomes 100dp.
                            it.size.width.toDp()
                        })
                    },
                color = Color.LightGray
            )
        }
    }
}
