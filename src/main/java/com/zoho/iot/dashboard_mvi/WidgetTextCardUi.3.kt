package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.utils.Log

// Card on the picked theme colour showing the custom title and, when present, a subtitle.
@Composable
fun TextCustomLightCardDefault(customText: TextCardCustomData, color: String) {
    Log.e("CustomTtext", "---color---$color")
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(78.dp)
        .background(getpickerTheme(color), RoundedCornerShape(5.dp)),
        contentAlignment = Alignment.CenterStart) {
        // Text sits 8dp + 12dp = 20dp from the card's start edge. The Column fills the fixed 78dp
        // height and centres vertically, so a lone title stays centred.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // An empty colour takes the theme's onSurface for text, and any non-empty colour uses
            // black, whatever shade getpickerTheme returns. The subtitle follows the same rule.
            Text(
                text = customText.customText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, bottom = 6.dp),
                style = MaterialTheme.typography.displayLarge.copy(color = if(color.isEmpty())
                    MaterialTheme.colorScheme.onSurface else Color.Black)
            )
            // An empty subtitle is skipped entirely, so no blank line takes space under the title.
            if (customText.customSubText.isNotEmpty()) {
                Text(
                    text = customText.customSubText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp),
                    style = MaterialTheme.typography.titleSmall.copy(color = if(color.isEmpty())
                        MaterialTheme.colorScheme.onSurface else Color.Black)
                )
            }
        }
    }
}
