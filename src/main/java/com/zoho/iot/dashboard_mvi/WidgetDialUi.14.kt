package com.zoho.iot.dashboard_mvi

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.zoho.iot.R

/**
 * emptyIcon must be a drawable resource id, because painterResource cannot load other resource
 * types.
 */
@Composable
fun DialEmptyData(cardHeight: Dp, emptyIcon: Int) {
    // Full width at cardHeight, the same size as the loading box, so switching between the two
    // placeholders keeps the card size.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(cardHeight)
            .background(MaterialTheme.colorScheme.inverseSurface),
        contentAlignment = Alignment.Center
    ) {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Image(
                painter = painterResource(emptyIcon),
                contentDescription = "empty",
                modifier = Modifier.size(60.dp)
            )

            Text(
                text = "No Data Available",
                modifier = Modifier.padding(top = 12.dp),
                style = MaterialTheme.typography.displayMedium.copy(color = MaterialTheme.colorScheme.onSurface)
            )
        }
    }
}

@Composable
fun DialLoadingBoxUi(cardHeight: Dp) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(cardHeight),
        contentAlignment = Alignment.Center
    ) {
        // The composition loads asynchronously and is null until ready; until then LottieAnimation
        // draws nothing, so the 30 dp area stays blank.
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.three_dot_without_outer))
        // IterateForever loops with no end; the animation stops only when this composable leaves
        // composition.
        LottieAnimation(
            composition = composition,
            modifier = Modifier.size(30.dp),
            iterations = LottieConstants.IterateForever
        )
    }
}
