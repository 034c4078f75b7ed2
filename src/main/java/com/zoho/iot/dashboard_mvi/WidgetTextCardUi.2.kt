package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zoho.iot.chartutils.getpickerTheme

// Dark card showing the custom text, with the custom sub-text below it when it is not empty.
@Composable
fun TextCustomDarkCardDefault(data: TextCardCustomData , color : String) {
    // Fixed at 78dp high, so both lines must fit that height. The color string goes through
    // getpickerTheme to fill the rounded background.
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(78.dp)
        .background(
            getpickerTheme(color), shape = RoundedCornerShape(5.dp)
        ), contentAlignment = Alignment.CenterStart) {

    // The 8dp start padding here plus the Text's 12dp gives 20dp from the card edge to the text.
    Column(modifier = Modifier
        .fillMaxSize()
        .padding(start = 8.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start)
    {

        // This 6dp bottom padding applies even without sub-text, so a lone line sits 3dp above the
        // card's true center.
        Text(
            text = data.customText,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp, bottom = 6.dp),
            style = MaterialTheme.typography.displayLarge.copy(color = Color.White)
        )

        // The sub-text is left out when empty, so the centered Column holds one line and no blank
        // second line takes up height.
        if (data.customSubText.length > 0) {
            Text(
                text = data.customSubText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp),
                style = MaterialTheme.typography.titleSmall.copy(color = Color.White)
            )
        }
    }
    }
}

/**
 * Unlike the dark card, this draws no background; the picker color tints the text itself, and
 * sub-text sits beside the text in a Row.
 */
@Composable
fun TextCustomCardSmall(data: TextCardCustomData, color: String) {
    Row (horizontalArrangement = Arrangement.Start, modifier = Modifier.fillMaxWidth().fillMaxHeight(),verticalAlignment = Alignment.CenterVertically) {

        Text(
            text = data.customText,
            modifier = Modifier
                .fillMaxWidth(),
            style = TextStyle(
                color = getpickerTheme(color),
                fontFamily = customTextFontFamily,
                fontWeight = FontWeight.SemiBold,
                fontSize = 16.sp,
                lineHeight = 24.sp,
                letterSpacing = 0.15.sp
            )
        )

        Spacer(modifier = Modifier.width(2.dp))

        // Empty sub-text emits no second Text.
        if (data.customSubText.length > 0) {
            Text(
                text = data.customSubText,
                modifier = Modifier
                    .fillMaxWidth(),
                style = TextStyle(
                    color = getpickerTheme(color),
                    fontFamily = customTextFontFamily,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 12.sp,
                    lineHeight = 18.sp,
                    letterSpacing = 0.15.sp
                )
            )
        }


    }
}
