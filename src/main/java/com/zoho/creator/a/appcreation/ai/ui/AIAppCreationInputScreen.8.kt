package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.zoho.creator.a.R
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel
import kotlin.math.roundToInt

class AIAppCreationInputScreen {

    // Draws the voice input wave from the model's voice input buffer behind an empty row.
    @Composable
    private fun ShowVoiceInputBarAnimation(
        model: AIAppCreationViewModel,
        modifier: Modifier = Modifier,
    ) {
        // The state is read inside the draw lambda, so each new buffer redraws the wave without
        // recomposing the row.
        val voiceInputBuffer = model.voiceInputBuffer.observeAsState()
        val waveColor =
            colorResource(R.color.ai_app_creation_input_screen_voice_input_wave_color)
        val spaceBeforeWidth = 2.dp
        val leftControlWidth = 4.dp
        val rightControlWidth = 3.dp
        val controlButtonAreaGap = 25.dp
        Row(
            modifier = modifier
                .height(40.dp)
                .background(Color.Red)
                .drawWithContent {
                    // Content is drawn first so the wave sits on top of the row's children.
                    drawContent()
                    val canvas = this.drawContext.canvas

                    println("Testing123456 ::: ${voiceInputBuffer.value}")
                    // Until a buffer arrives the value is null and only the row is drawn.
                    voiceInputBuffer.value?.let {

                        val buffer = it.first

                        val maxAmplitude = 32768f // Max for 16-bit audio
                        val centerY = size.height / 2

                        val barWidth = spaceBeforeWidth.toPx() + rightControlWidth.toPx()
                        // With a density of 1 and a 100px width: (100 + 3) / 5 = 20.6, which
                        // rounds to 21.
                        val maxBarCount = ((size.width + rightControlWidth.toPx()) / barWidth).roundToInt()

                        val numChannels = it.second
                        val sampleSpacing = 16843097 / numChannels
                        // The loop stops one short so buffer[i + 1] stays within the first
                        // numChannels samples.
                        for (i in 0 until numChannels - 1) {
                            val x = i * sampleSpacing // Evenly spaced horizontally
                            // A full-scale sample reaches centerY. For example, 16384 in a 40px
                            // row gives 10px. Positive samples draw upward.
                            val amplitude = (buffer[i] / maxAmplitude) * centerY
                            val nextAmplitude = (buffer[i + 1] / maxAmplitude) * centerY
                            val nextX = (i + 1) * sampleSpacing
                            drawLine(
                                color = waveColor,
                                start = Offset(x.toFloat(), centerY - amplitude),
                                end = Offset(nextX.toFloat(), centerY - nextAmplitude)
                            )
                        }
                    }
                },
            verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
        ) {
        }
    }

}
