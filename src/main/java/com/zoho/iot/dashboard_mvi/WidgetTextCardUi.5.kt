package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.iot.chartutils.getpickerTheme

// This part of the file holds the custom header card, a default-styled card
// with a main text, an optional sub text and a colored side strip.
@Composable
fun TextCustomHeaderCardDefault(
    customText: TextCardCustomData,
    color: String
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(78.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = customText.customText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, bottom = 6.dp),
                style = MaterialTheme.typography.displayLarge.copy(color = MaterialTheme.colorScheme.onSurface)

            )
            // With no sub text, only the main text is laid out, and Arrangement.Center centers it
            // alone.
            if (customText.customSubText.isNotEmpty()) {
                Text(
                    text = customText.customSubText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 12.dp),
                    style = MaterialTheme.typography.titleSmall.copy(color = MaterialTheme.colorScheme.onSurface)

                )
            }
        }

        // Only the exact string "default" uses the theme's primary color; every other value is
        // passed to getpickerTheme.
        val primaryBlack = if (color=="default"){MaterialTheme.colorScheme.primary} else {getpickerTheme(color)}
        // Declared after the Column, so the strip is drawn over it at the left edge. The text's
        // 12dp start padding keeps it clear of the 8dp strip.
        Box(
            modifier = Modifier
                .width(8.dp)
                .height(80.dp)
                .clip(RoundedCornerShape(topStart = 12.dp, bottomStart = 12.dp))
                .background(
                    primaryBlack
                )
        )
    }
}

// This part of the file holds the plain text card, which only shows custom
// text, a font size field and a vertically centered second line.
@Composable
fun DefaultTextCard(customText: TextCardCustomData) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(88.dp)
            .padding(start = 16.dp, end = 16.dp, top = 8.dp)
    ) {
        Text(
            text = customText.customText,
            color = CardTitleColor,
            style = MaterialTheme.typography.headlineMedium.copy(fontSize = customText.fontSize),
            modifier = Modifier
                .fillMaxWidth()
                .padding(4.dp)
        )
        // weight(1f) gives this column whatever height the title leaves inside the fixed 88dp, so
        // the second line is centered in that remainder.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Limited to one ellipsized line so long text cannot overflow the fixed card height.
            Text(
                text = customText.customSubText,
                color = CardTitleColor,
                style = MaterialTheme.typography.headlineMedium.copy(fontSize = customText.fontSize),
                modifier = Modifier
                    .fillMaxWidth(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
@Composable
fun TextCardMain(customData: TextCardCustomData,widgetBgColor:String) {
    // A type matching neither constant falls through this `when` without an else branch, so the
    // card renders nothing.
    when(customData.textCardType){
        CUSTOM_TEXT_CARD_TYPE_TEXT_ONLY->{
            DefaultTextCard(customData)
        }
        CUSTOM_TEXT_CARD_TYPE->{
            TextCustomHeaderCardDefault(customData,widgetBgColor)
        }
    }
}
