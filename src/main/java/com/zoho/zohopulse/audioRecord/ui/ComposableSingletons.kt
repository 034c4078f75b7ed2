/*
 * Holds two composable lambdas that each draw a full-width, 20 dp tall row with a marker and a
 * small grey Lato semibold label, centred both ways. The first pairs a red PulsatingCircle with
 * "Recording". The second pairs a grey Circle with "Paused". Both have an AnimatedVisibilityScope
 * receiver, so they can only run inside AnimatedVisibility content.
 */
package com.zoho.zohopulse.audioRecord.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zoho.zohopulse.R
import com.zoho.zohopulse.audioRecord.lato_semibold

// Shared composable lambdas for the recording status row shown by the audio record screen

object `ComposableSingletons$AudioRecordScreenKt` {
  internal var lambda_1: @Composable AnimatedVisibilityScope.() -> Unit = {
      Row(modifier = Modifier.fillMaxWidth().height(20.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
        // The 20 dp square marker fills the row height, so the row stays at its fixed 20 dp.
        PulsatingCircle(modifier = Modifier.height(20.dp).width(20.dp), color = Color.Red)
        Text(text = "Recording", color = colorResource(id =  R.color.grey_icon_color), fontSize = 12.sp, fontFamily = lato_semibold)
      }
  }

  /**
   * Uses the same row size, alignment and label style as lambda_1; only the marker and text
   * differ.
   */
  internal var lambda_2: @Composable AnimatedVisibilityScope.() -> Unit = {
      Row(modifier = Modifier.fillMaxWidth().height(20.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
        // Padding is applied after the 15 dp width, so the Circle content gets 7 dp of width with
        // a 4 dp gap on each side.
        Circle(Color.Gray, Modifier.height(15.dp).width(15.dp).padding(start = 4.dp, end = 4.dp))
        Text(text = "Paused", color = colorResource(id =  R.color.grey_icon_color), fontSize = 12.sp, fontFamily = lato_semibold)
      }
  }
}
