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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zoho.iot.chartutils.getGradientTheme

// The default card that shows custom text with an optional subtext over a
// vertical gradient background.
@Composable
fun TextCustomGradientCardDefault(customText: TextCardCustomData, color: String) {
    // Fixed 78dp height; the gradient is drawn only inside the 5dp rounded shape.
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(78.dp)
        .background(
            brush = Brush.verticalGradient(getGradientTheme(color)),
            shape = RoundedCornerShape(5.dp)
        ), contentAlignment = Alignment.CenterStart
    ) {
        // This 8dp start padding adds to each Text's 12dp, giving a 20dp inset from the card's
        // left edge.
        Column(
            modifier = Modifier.fillMaxSize().padding(start = 8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // The 8dp bottom padding stays even without a subtext, so a lone main text sits 4dp
            // above centre.
            Text(
                text = customText.customText,
                modifier = Modifier.fillMaxWidth().padding(start = 12.dp, bottom = 8.dp),
                style = MaterialTheme.typography.displayLarge.copy(color = Color.White)
            )
            // An empty subtext skips the second line, so the column centres the main text alone.
            if (customText.customSubText.isNotEmpty()) {
                Text(
                    text = customText.customSubText,
                    modifier = Modifier.fillMaxWidth().padding(start = 12.dp),
                    style = MaterialTheme.typography.titleSmall.copy(color = Color.White)
                )
            }
        }
    }
}
