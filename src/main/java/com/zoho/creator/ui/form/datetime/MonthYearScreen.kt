/*
 * Lays out a month-and-year chooser as two side-by-side five-row wheel pickers over one shared
 * highlight band, and offers a helper that maps an English month name to its zero-based index. The
 * screen seeds each wheel from the caller's month and year and keeps the wheel position in
 * remembered state. It reports each change back through the two callbacks, as a month index and as
 * a year number.
 */
package com.zoho.creator.ui.form.datetime

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.unit.dp
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Composable
internal fun MonthYearScreen(
    initialMonth: Int,
    intialYear: Int,
    onMonthChange: (Int) -> Unit,
    onYearChange: (Int) -> Unit
) {
    val zcTheme = ZCComposeTheme.requireZCTheme()

    // Builds the twelve month names in the device's default locale by formatting a calendar set to
    // day 1 of each month. Day 1 keeps a short month from rolling over into the next one when
    // today is the 29th to 31st, and index 0 is January, matching Calendar.MONTH.
    val months = (0..11).map { i ->
        val sdf = SimpleDateFormat("MMMM", Locale.getDefault())
        sdf.format(Calendar.getInstance().apply {
            set(Calendar.MONTH, i)
            set(Calendar.DAY_OF_MONTH, 1)
        }.time)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally

    ) {

        Spacer(modifier = Modifier.height(45.dp))

        Box(
            modifier = Modifier
                .height(230.dp)
                .clipToBounds()
                .width(364.dp),
            contentAlignment = Alignment.TopStart
        ) {

            // Drawn before the row so that it lies beneath both pickers: a rounded 46 dp band
            // centred vertically in the clipped 230 dp box.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .width(360.dp)
                    .height(46.dp)
                    .padding(start = 8.dp, end = 8.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(zcTheme.neutralColor.opacity.neutral.minimalLite.toComposeColor())
            )

            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 8.dp, end = 8.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {

                    // Remembered without keys, so the wheel is seeded from initialMonth only on
                    // first composition and later changes to that argument do not move it; values
                    // run from 0 to 11.
                    val selectedMonthIndex = remember {
                        mutableIntStateOf(initialMonth)
                    }

                    WheelerPicker(
                        state = selectedMonthIndex,
                        values = months,
                        textStyle = zcTheme.typography.subHeadingSmall.semiBold.toComposeM3FontStyle(),
                        onStateChanged = {
                            // Month names are formatted in the default locale, so look them up in the same list
                            onMonthChange(
                                months.indexOf(it.toString())
                            )
                        },
                        visibleItemsCount = 5
                    )
                }

                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {

                    val selectedYearIndex = remember {
                        // Holds a position in the year list rather than the year itself: 1900 maps
                        // to 0, so an intialYear of 2024 starts the wheel at index 124.
                        mutableStateOf(intialYear - 1900)
                    }

                    // Covers 301 years, 1900 through 2200 inclusive. The callback turns the picked
                    // item's text back into an Int, so it receives the year itself, for example
                    // 2024, not the wheel index.
                    val years = (1900..2200).toList()

                    WheelerPicker(
                        state = selectedYearIndex,
                        values = years,
                        textStyle = zcTheme.typography.subHeadingSmall.semiBold.toComposeM3FontStyle(),
                        onStateChanged = {
                            onYearChange(it.toString().toInt())
                        },
                        visibleItemsCount = 5
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(65.dp))

    }
}

/**
 * Compares case-insensitively against fixed English names only, so "march" or "MARCH" gives 2. A
 * name in another language, an abbreviation such as "Mar", or an empty string falls through to -1.
 */
fun parseMonthIndex(monthName: String): Int {
    val monthList = listOf("January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December")
    for (index in monthList.indices) {
        if (monthList[index].equals(monthName, ignoreCase = true)) {
            return index
        }
    }
    return -1
}
