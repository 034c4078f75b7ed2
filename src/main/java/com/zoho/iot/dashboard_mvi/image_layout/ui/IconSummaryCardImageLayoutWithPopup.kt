/*
 * Draws a 24dp circular marker with an icon at a percentage position inside the given constraints,
 * and shows a value popup while toggled on. Taps on the marker flip the saved popup flag, and the
 * popup's close callback clears it. The marker color is shared with the popup.
 */
package com.zoho.iot.dashboard_mvi.image_layout.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.zoho.iot.chartutils.getpickerTheme
import com.zoho.iot.dashboard_mvi.InstancesMeta
import com.zoho.iot.tooltip.noRippleClickable

@Composable
fun IconSummaryCardImageLayoutWithPopup(instance: InstancesMeta, constraints: Constraints){
    // rememberSaveable keeps the open state across recreation such as rotation.
    var showPopup by rememberSaveable { mutableStateOf(false) }

    var circleColor = getpickerTheme("__color_picker_81").copy(alpha = 0.8f)
    // The emptiness check guards index 0, and a transparent first color counts as unset, so the
    // 80% alpha theme color stays.
    if(instance.valueMap.isNotEmpty() && instance.valueMap[0].color != Color.Transparent){
        circleColor = instance.valueMap[0].color
    }

    val modifier = Modifier
        // The position is given as percentages of the available space
        .offset {
            // With maxWidth 1000 px and xpercent 25 this gives x = 250; toInt truncates, and the
            // marker's top-left corner lands there.
            IntOffset(
                x = (constraints.maxWidth * instance.instance_ui_props.position.xpercent / 100).toInt(),
                y = (constraints.maxHeight * instance.instance_ui_props.position.ypercent / 100).toInt()
            )
        }
        .size(24.dp)
        .background(circleColor, CircleShape)
        .border(
            0.5.dp,
            MaterialTheme.colorScheme.outline,
            CircleShape
        )
        .noRippleClickable{
            // The marker toggles the popup, so a second tap closes it too.
            showPopup = !showPopup
        }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(id = instance.recordImage),
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
    }

    // The popup gets the same constraints and circle color as the marker.
    if (showPopup) {
        ImageLayoutValuePopupUi(
            instance = instance,
            constraints = constraints,
            closePopUp = { showPopup = false },
            cardColor = circleColor
        )
    }
}
