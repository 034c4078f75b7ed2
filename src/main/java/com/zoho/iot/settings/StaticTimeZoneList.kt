/*
 * Draws a white settings panel with two time-zone rows, each a title, a zone description and a
 * checkbox, split by a divider. It holds no state of its own: the caller passes both checked flags
 * and gets each toggle back through the matching callback. A box only changes on screen after the
 * caller recomposes with a new flag. Both rows show the same fixed label and zone text.
 */
package com.zoho.iot.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.iot.R
import com.zoho.iot.deviceList.views.ui.theme.checkBox
import com.zoho.iot.deviceList.views.ui.theme.md_theme_light_primary
import com.zoho.iot.deviceList.views.ui.theme.settings_div
import com.zoho.iot.deviceList.views.ui.theme.settings_text

/**
 * Row one reads check1 and reports to onCheckTimeZone1, and row two uses check2 and
 * onCheckTimeZone2, so the two boxes work independently.
 */
@Composable
fun StaticTimeZoneList(
    innerPadding: PaddingValues,
    onCheckTimeZone1: (Boolean) -> Unit,
    onCheckTimeZone2: (Boolean) -> Unit,
    check1: Boolean,
    check2: Boolean
) {
    // The order of modifiers matters: innerPadding is applied outside the white background, so
    // that inset is not painted, while the 24dp and 16dp padding sits inside the white area.
    Column(
        modifier = Modifier
            .padding(innerPadding)
            .background(Color.White)
            .padding(horizontal = 24.dp, vertical = 16.dp)
    ) {
        // The 16dp end padding adds to the column's 24dp side padding, so the checkbox sits 40dp
        // from the right edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 16.dp)
        ) {
            // weight(1f) gives the text whatever width is left after the 8dp spacer and the
            // checkbox, so long zone text wraps instead of pushing the checkbox off screen.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "Portal Time Zone",
                    style = TextStyle(
                        fontSize = 16.sp,
                        fontFamily = FontFamily(Font(R.font.roboto_medium)),
                    )
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "Asia/Kolkata (+5:30) India Standard Time",
                    style = TextStyle(
                        color = settings_text,
                        fontSize = 16.sp,
                        fontFamily = FontFamily(Font(R.font.roboto_regular))
                    ),
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            // The lambda passes on the new value, so tapping an unchecked box calls
            // onCheckTimeZone1(true).
            Checkbox(checked = check1, onCheckedChange = { onCheckTimeZone1(it) },
                colors = CheckboxDefaults.colors(
                    checkedColor = md_theme_light_primary,
                    uncheckedColor = checkBox,
                    checkmarkColor = Color.White
                ))
        }
        // The vertical padding leaves 16dp of space above and below the divider line.
        HorizontalDivider(
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 16.dp),
            color = settings_div,
        )
        // This row copies the first row's layout and differs only in the flag and callback its
        // checkbox uses.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 16.dp)
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "Portal Time Zone",
                    style = TextStyle(
                        fontSize = 16.sp,
                        fontFamily = FontFamily(Font(R.font.roboto_medium)),
                    )
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "Asia/Kolkata (+5:30) India Standard Time",
                    style = TextStyle(
                        color = settings_text,
                        fontSize = 16.sp,
                        fontFamily = FontFamily(Font(R.font.roboto_regular))
                    ),
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            // Tapping a checked box calls onCheckTimeZone2(false) and does not touch check1.
            Checkbox(checked = check2, onCheckedChange = {
                onCheckTimeZone2(it)
            },
                colors = CheckboxDefaults.colors(
                    checkedColor = md_theme_light_primary,
                    uncheckedColor = checkBox,
                    checkmarkColor = Color.White
                ))
        }
    }

}
