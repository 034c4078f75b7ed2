package com.zoho.iot.dashboard_mvi.widgetDetails

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.zoho.iot.R

private fun timePeriodPopupVisible(state: MutableState<Boolean>): Boolean = state.value

private fun setTimePeriodPopupVisible(
    state: MutableState<Boolean>,
    visible: Boolean
) {
    state.value = visible
}

/**
 * The flag is cleared before onDismiss runs, so any state the callback reads already sees the
 * popup as hidden.
 */
private fun timePeriodPopupDismiss(
    onDismiss: () -> Unit,
    state: MutableState<Boolean>
) {
    setTimePeriodPopupVisible(state, false)
    onDismiss.invoke()
}

@Composable
internal fun ChartTypeSelectorButton(
    @DrawableRes icon: Int,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val customShape = RoundedCornerShape(60)
    val ovalButtonColor = CardDefaults.outlinedCardColors(
        containerColor = MaterialTheme.colorScheme.inverseSurface
    )
    val ovalButtonBorder = BorderStroke(
        width = 1.dp,
        color = MaterialTheme.colorScheme.outline
    )
    OutlinedCard(
        onClick = onClick,
        modifier = modifier,
        shape = customShape,
        colors = ovalButtonColor,
        border = ovalButtonBorder
    ) {
        // The row fills the card's height and centres both icons vertically; the start padding is
        // 2 dp wider than the end padding.
        Row(
            modifier = Modifier
                .wrapContentWidth()
                .fillMaxHeight()
                .padding(
                    start = 14.dp,
                    end = 12.dp
                ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A zero resource id means no icon, and then neither the chart icon nor the chevron is
            // drawn, leaving the card empty.
            if (icon != 0) {
                Icon(
                    modifier = Modifier.size(12.dp),
                    painter = painterResource(id = icon),
                    contentDescription = "Selected Chart Type",
                    tint = MaterialTheme.colorScheme.primary
                )
                Spacer(Modifier.width(6.dp))
                Icon(
                    painter = painterResource(id = R.drawable.cheveron_down),
                    contentDescription = "Select Chart Type",
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
        }
    }
}

@Composable
internal fun ChartTypePopup(
    chartTypes: List<DropDownSelectorMenu>,
    selectedType: String,
    onSelect: (ChartDropDownMenu) -> Unit,
    onDismiss: () -> Unit,
    popupWidth: Dp = 220.dp
) {
    // Remembered so the flag survives recomposition; starting at true shows the popup as soon as
    // it enters composition.
    val popupVisible = remember { mutableStateOf(true) }
    val dismissSource = remember { MutableInteractionSource() }

    // The popup is created already visible; a dismiss request flips the flag so the exit animation
    // can run, and the caller is told at once through onDismiss. IntOffset(40, 40) is in pixels,
    // not dp, so the gap from the anchor changes with screen density.
    Popup(
        alignment = Alignment.TopStart,
        offset = IntOffset(40, 40),
        onDismissRequest = {
            popupVisible.value = false
            onDismiss.invoke()
        },
        properties = PopupProperties(focusable = true)
    ) {
        // Enter slides down from 40 px above while fading in over 250 ms, slide 300 ms; exit is
        // shorter, a 150 ms fade with a 200 ms slide up by 30 px, so closing feels quicker than
        // opening.
        AnimatedVisibility(
            visible = popupVisible.value,
            enter = fadeIn(
                animationSpec = tween(250, easing = FastOutSlowInEasing)
            ) + slideInVertically(
                initialOffsetY = { -40 },
                animationSpec = tween(300, easing = FastOutSlowInEasing)
            ),
            exit = fadeOut(
                animationSpec = tween(150, easing = LinearOutSlowInEasing)
            ) + slideOutVertically(
                targetOffsetY = { -30 },
                animationSpec = tween(200, easing = LinearOutSlowInEasing)
            )
        ) {
            // The AnimatedVisibility scope is handed to the content so its children can tie their
            // own enter and exit effects to the popup's visibility.
            ChartTypePopupContent(
                popupWidth = popupWidth,
                chartTypes = chartTypes,
                dismissSource = dismissSource,
                onSelect = onSelect,
                selectedType = selectedType,
                visibilityScope = this
            )
        }
    }
}
