package com.zoho.iot.dashboard_mvi.widgetDetails

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

@Composable
fun TimePeriodPopup(
    timePeriods: List<DropDownSelectorMenu>,
    selectedTitle: String,
    onSelect: (DropDownSelectorMenu) -> Unit,
    onDismiss: () -> Unit,
) {
    // Starts true so the enter animation plays as soon as the popup is composed. Only the dismiss
    // handler sets it to false.
    val isPopupVisible = remember { mutableStateOf(true) }

    // Reposition popup slightly to the left and below its anchor
    val popupAlignment = Alignment.TopEnd
    // Negative x moves the popup 40 px left of its TopEnd anchor, and positive y moves it 40 px
    // down. These are pixels, not dp, so the gap changes with screen density.
    val popupOffset = IntOffset(-40, 40)

    // Focusable lets the popup receive back presses and outside taps, which route to
    // onDismissRequest.
    val popupProperties =
        PopupProperties(
            focusable = true,
        )

    // Hiding the content before calling onDismiss starts the exit animation. Keyed on onDismiss so
    // that a new callback from the caller replaces the stale one.
    val onPopupDismiss = remember(onDismiss) {
        {
            isPopupVisible.value = false
            onDismiss()
        }
    }

    Popup(
        alignment = popupAlignment,
        offset = popupOffset,
        onDismissRequest = onPopupDismiss,
        properties = popupProperties,
    ) {
        AnimatedVisibility(
            visible = isPopupVisible.value,
            enter =
                fadeIn(
                    animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing),
                ) +
                    slideInVertically(
                        animationSpec = tween(300, easing = FastOutSlowInEasing),
                    ) { -40 }, // Slide from above
            exit =
                fadeOut(
                    animationSpec = tween(durationMillis = 150, easing = LinearOutSlowInEasing),
                ) +
                    slideOutVertically(
                        animationSpec = tween(200, easing = LinearOutSlowInEasing),
                    ) { -30 }, // Slide back up slightly
        ) {
            // For smooth scrolling
            val scrollState = rememberScrollState()
            val coroutineScope = rememberCoroutineScope()

            // Popup width and height
            val popupWidth = 190.dp
            // The box height is fixed rather than capped, so a short list still fills 300.dp and
            // leaves blank space below it.
            val maxHeight = 300.dp

            Box(
                modifier =
                    Modifier
                        .width(popupWidth)
                        .height(maxHeight)
                        .clip(RoundedCornerShape(16.dp))
                        .background(MaterialTheme.colorScheme.surface)
                        .border(
                            width = 1.dp,
                            color = MaterialTheme.colorScheme.outline,
                            shape = RoundedCornerShape(16.dp),
                        ).padding(vertical = 8.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // The end padding keeps row content clear of the 6.dp scroll thumb drawn over the
                // right edge.
                Column(
                    modifier =
                        Modifier
                            .fillMaxSize()
                            .verticalScroll(scrollState)
                            .padding(end = 8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    timePeriods.forEach { time ->
                        val onTimeSelected =
                            remember(time, onSelect) {
                                {
                                    // Only the item titled exactly "Custom Period" is cast to
                                    // PeriodRangeDropDown, and every other item is cast to
                                    // PeriodDropDownMenu. An item whose runtime type doesn't match
                                    // its title throws ClassCastException when tapped.
                                    if (time.title == "Custom Period") {
                                        onSelect(time as PeriodRangeDropDown)
                                    } else {
                                        onSelect(time as PeriodDropDownMenu)
                                    }
                                }
                            }

                        Row(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .clickable(onClick = onTimeSelected)
                                    .padding(horizontal = 16.dp, vertical = 12.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // onClick is null because the whole row is clickable. A second handler
                            // here would shrink the touch target to the button itself.
                            RadioButton(
                                selected = selectedTitle == time.title,
                                onClick = null,
                                colors =
                                    RadioButtonDefaults.colors(
                                        selectedColor = MaterialTheme.colorScheme.primary,
                                        unselectedColor = MaterialTheme.colorScheme.onSurfaceVariant,
                                    ),
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(
                                text = time.displayName,
                                color = MaterialTheme.colorScheme.onSurface,
                            )
                        }
                    }
                }

                // Scroll indicator
                // Get the visible height of the content area
                val visibleHeight = maxHeight

                // Calculate scroll progress from 0 to 1
                val scrollProgress =
                    if (scrollState.maxValue > 0) {
                        // Gives 0 at the top and 1 at the bottom. The guard covers content that
                        // fits without scrolling, where maxValue is 0 and the division would yield
                        // NaN.
                        scrollState.value.toFloat() / scrollState.maxValue.toFloat()
                    } else {
                        0f
                    }

                // Remaining and total scrollable distance
                val remainingScrollDistance = (scrollState.maxValue - scrollState.value).coerceAtLeast(1)
                val totalScrollableDistance = scrollState.maxValue

                val scrollBarHeight = 150.dp

                // The thumb is always 150.dp tall, its offset is progress * 150.dp, and the box is
                // 300.dp minus 16.dp of vertical padding. At full scroll, progress 1.0 puts the
                // thumb at 150.dp, so it spans 150.dp to 300.dp and its lower part falls below the
                // padded content area.
                Box(
                    modifier =
                        Modifier
                            .align(Alignment.TopEnd)
                            .padding(end = 2.dp)
                            .width(6.dp)
                            .offset { IntOffset(0, (scrollProgress * scrollBarHeight.toPx()).roundToInt()) }
                            .height(scrollBarHeight)
                            .background(
                                color = MaterialTheme.colorScheme.primary.copy(alpha = 0.6f),
                                shape = RoundedCornerShape(3.dp),
                            ).pointerInput(Unit) {
                                // Dragging the indicator scrolls the list
                                detectVerticalDragGestures { change, dragAmount ->
                                    change.consume()
                                    // Dragging the thumb by N pixels scrolls the content by N
                                    // pixels, not by N scaled to the content length. Each drag
                                    // event launches its own scroll call on the remembered scope.
                                    coroutineScope.launch { scrollState.scrollBy(dragAmount) }
                                }
                            },
                )
            }
        }
    }
}
