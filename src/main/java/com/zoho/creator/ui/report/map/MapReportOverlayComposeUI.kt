/*
 * Draws the floating controls laid over a map report: a top-end column with a map-type thumbnail,
 * a search button and a current-location button; a bottom pill that switches between a record
 * count with refresh and a "search this area" action; and a popup for choosing the map type. All
 * state is read from MapReportViewModel flows through collectAsState, so the UI recomposes
 * whenever the map type, popup visibility, bottom mode or record count changes. Clicks are passed
 * to caller lambdas. The one exception is popup dismissal, which writes back through
 * setIsMapTypeOptionsShowing(false). The icon and the popup both read the same visibility flow, so
 * the icon's highlight and the popup change together.
 */
package com.zoho.creator.ui.report.map

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.thenIf
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle

/**
 * Root of the overlay. It only arranges the three pieces and forwards callbacks. Opening the popup
 * is left to onMapTypeIconClicked; only dismissal is wired to the view model here.
 */
@Composable
fun MapOverlayActionsComposeUI(
    viewModel: MapReportViewModel,
    onSearchClicked: () -> Unit,
    onCurrentLocationClicked: () -> Unit,
    onAreaSearchClicked: () -> Unit,
    onRefreshClicked: () -> Unit,
    onMapTypeIconClicked: () -> Unit,
    onMapTypeSelected: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    val theme = ZCComposeTheme.requireZCTheme()

    // The Box fills all the space it is given, so its children can be pinned to corners with
    // align. The popup is the last child, so its composition follows the buttons and the bottom
    // UI.
    Box(modifier = modifier.fillMaxSize()) {
        // Both plain buttons apply padding(13.dp) after clickable. The whole 48dp square is
        // therefore the touch target, while the tinted icon is drawn in the inner 22dp (48 −
        // 2×13). clip comes before clickable so the ripple stays inside the 12dp corners.
        Column(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 14.dp, end = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The thumbnail is the first item, so its top edge sits at the column's 14dp top
            // padding; MapTypePopup uses that same 14dp as its vertical offset so the popup lines
            // up with it.
            MapTypeIconUI(
                viewModel = viewModel,
                onMapTypeIconClicked = onMapTypeIconClicked,
            )

            // Search Button
            Image(
                painter = painterResource(R.drawable.ic_new_search),
                contentDescription = stringResource(R.string.ui_label_search),
                modifier = Modifier
                    .size(48.dp)
                    .shadow(2.dp, RoundedCornerShape(12.dp))
                    .background(
                        color = theme.neutralColor.surface.light.toComposeColor(),
                        shape = RoundedCornerShape(12.dp)
                    )
                    .clip(RoundedCornerShape(12.dp))
                    .clickable { onSearchClicked() }
                    .padding(13.dp),
                colorFilter = ColorFilter.tint(theme.neutralColor.border.default.toComposeColor())
            )

            // Target Button
            Image(
                painter = painterResource(R.drawable.ic_gps_location),
                contentDescription = "",
                modifier = Modifier
                    .size(48.dp)
                    .shadow(2.dp, RoundedCornerShape(12.dp))
                    .background(
                        color = theme.neutralColor.surface.light.toComposeColor(),
                        shape = RoundedCornerShape(12.dp)
                    )
                    .clip(RoundedCornerShape(12.dp))
                    .clickable { onCurrentLocationClicked() }
                    .padding(13.dp),
                colorFilter = ColorFilter.tint(theme.neutralColor.border.default.toComposeColor())
            )
        }

        // The BoxScope align modifier is created here and passed in, because MapDataBottomActionUI
        // applies it to its own outer Box.
        MapDataBottomActionUI(viewModel, Modifier.align(Alignment.BottomCenter), onAreaSearchClicked, onRefreshClicked)

        // Show map type popup overlay
        MapTypePopup(
            viewModel = viewModel,
            onMapTypeSelected = onMapTypeSelected,
            onDismiss = { viewModel.setIsMapTypeOptionsShowing(false) }
        )
    }
}

@Composable
fun MapTypeIconUI(
    viewModel: MapReportViewModel,
    onMapTypeIconClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    val theme = ZCComposeTheme.requireZCTheme()
    // Both values come from view-model flows, so toggling the popup or changing the map type
    // recomposes this icon without any callback.
    val isShowing by viewModel.isMapTypeShowing.collectAsState()
    val currentMapType by viewModel.mapType.collectAsState()
    val interactionSource = remember { MutableInteractionSource() }

    // Map type codes: 100 standard, 101 satellite, 103 terrain
    val iconRes = when (currentMapType) {
        // Codes without their own thumbnail, including 100, fall to the standard image in the else
        // branch.
        101 -> R.drawable.map_type_satellite
        103 -> R.drawable.may_type_terrain
        else -> R.drawable.map_type_standard // Cover other cases
    }

    val shape = RoundedCornerShape(12.dp)

    // While the popup is showing, a primary-colored border is added and the padding grows from 4dp
    // to 8dp, which shrinks the thumbnail from 40dp to 32dp inside the 48dp frame. indication =
    // null turns off the ripple, so the border and size change are the only tap feedback.
    Box(
        modifier = modifier
            .size(48.dp)
            .shadow(2.dp, shape)
            .background(
                color = theme.neutralColor.surface.light.toComposeColor(),
                shape = shape
            )
            .clip(shape)
            .thenIf(isShowing) {
                Modifier.border(1.dp, theme.primaryColor.border.default.toComposeColor(), shape)
            }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onMapTypeIconClicked
            )
            .padding(if (isShowing) 8.dp else 4.dp)
    ) {
        // The image is inset by 0.5dp and clipped to 8dp corners, so its edges stay under the
        // border drawn by the overlay box that follows.
        Image(
            painter = painterResource(iconRes),
            contentDescription = stringResource(R.string.map_type_label),
            modifier = Modifier
                .fillMaxSize()
                .padding(0.5.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop
        )

        // This box is declared after the image, so its subtle 1dp border is drawn on top of the
        // thumbnail at the same 8dp radius.
        Box(
            modifier = Modifier
                .matchParentSize()
                .border(1.dp, theme.neutralColor.border.subtle.toComposeColor(), RoundedCornerShape(8.dp))
        )
    }
}

@Composable
fun MapDataBottomActionUI(viewModel: MapReportViewModel, modifier: Modifier, onAreaSearchClicked: () -> Unit, onRefreshClicked: () -> Unit) {
    // One enum value chooses which of the two pills below is visible and whether it shows a
    // spinner.
    val floatingUiState by viewModel.floatingBottomUi.collectAsState()

    Box(
        modifier = modifier.padding(16.dp).wrapContentSize(),
        contentAlignment = Alignment.Center
    ) {
        // Each AnimatedVisibility covers a state and its loader variant, so the pill stays on
        // screen while loading and only swaps its content. Both sit in the same centered Box, so
        // during a switch one scales out while the other scales in at the same place. Any value
        // other than these four hides both.
        AnimatedVisibility(
            visible = floatingUiState == MapFloatingBottomUi.RECORD_COUNT || floatingUiState == MapFloatingBottomUi.RECORD_COUNT_LOADER,
            enter = fadeIn() + scaleIn(initialScale = 0.8f),
            exit = fadeOut(tween(200)) + scaleOut(targetScale = 0.8f)
        ) {
            // The trailing lambda fills RecordCountUI's onRefreshClicked parameter.
            RecordCountUI(viewModel, floatingUiState == MapFloatingBottomUi.RECORD_COUNT_LOADER) {
                onRefreshClicked()
            }
        }

        AnimatedVisibility(
            visible = floatingUiState == MapFloatingBottomUi.AREA_SEARCH || floatingUiState == MapFloatingBottomUi.AREA_SEARCH_LOADER,
            enter = fadeIn(tween(200)) + scaleIn(initialScale = 1.05f),
            exit = fadeOut() + scaleOut(targetScale = 1.05f)
        ) {
            // The loader flag is computed from the same state value, so the spinner appears
            // exactly when the mode is AREA_SEARCH_LOADER.
            AreaSearchActionUI(onAreaSearchClicked, floatingUiState == MapFloatingBottomUi.AREA_SEARCH_LOADER)
        }
    }
}

@Composable
private fun AreaSearchActionUI(
    onAreaSearchClicked: () -> Unit,
    isLoading: Boolean,
    modifier: Modifier = Modifier,
) {
    val theme = ZCComposeTheme.requireZCTheme()
    val shape = RoundedCornerShape(12.dp)
    // While loading, the clickable modifier is not applied, so taps during a running search do
    // nothing. A minimum height of 48dp keeps the pill the same height as the buttons above.
    Box(
        modifier = modifier
            .defaultMinSize(minHeight = 48.dp)
            .background(theme.primaryColor.card.default.toComposeColor(), shape)
            .clip(shape)
            .thenIf(!isLoading) { Modifier.clickable { onAreaSearchClicked() } },
        contentAlignment = Alignment.Center
    ) {
        // The text is hidden with alpha 0 rather than removed. It keeps its measured width, so the
        // pill does not shrink when the spinner replaces it.
        Text(
            text = stringResource(R.string.mapview_message_searchthisarea),
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 10.dp)
                .alpha(if (isLoading) 0f else 1f),
            color = theme.neutralColor.text.light.toComposeColor(),
            style = theme.typography.bodySmall.regular.toComposeM3FontStyle()
        )

        // The spinner is drawn at the center of the Box, on top of the invisible text.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = theme.neutralColor.text.light.toComposeColor(),
                strokeWidth = 1.5.dp
            )
        }
    }
}

@Composable
private fun RecordCountUI(
    viewModel: MapReportViewModel,
    isLoading: Boolean,
    modifier: Modifier = Modifier,
    onRefreshClicked: () -> Unit,
) {
    val theme = ZCComposeTheme.requireZCTheme()
    val shape = RoundedCornerShape(12.dp)
    // The count is read through .value, so any change to the flow recomposes the text.
    val recordsCount = viewModel.currentRecordsCount.collectAsState().value

    Row(
        modifier = modifier
            .wrapContentSize()
            .shadow(2.dp, shape)
            .background(theme.neutralColor.surface.light.toComposeColor(), shape),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Fixed 16dp spacers on both sides of the text set the pill's padding, because the Row
        // itself has no padding.
        Spacer(Modifier.width(16.dp))
        Text(
            text = getRecordsFoundText(recordsCount),
            color = theme.neutralColor.text.default.toComposeColor(),
            style = theme.typography.bodySmall.regular.toComposeM3FontStyle(),
            maxLines = 1
        )

        Spacer(Modifier.width(16.dp))

        // Divider
        Box(
            modifier = Modifier
                .width(1.dp)
                .height(22.dp)
                .background(theme.neutralColor.surface.subtle.toComposeColor())
        )

        // The 48dp slot holds either the spinner or the refresh icon, so the pill keeps the same
        // width during loading. Only the icon is clickable, so refresh cannot be tapped while
        // loading.
        Box(modifier = Modifier.size(48.dp), contentAlignment = Alignment.Center) {
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp).align(Alignment.Center),
                    color = theme.primaryColor.border.default.toComposeColor(),
                    strokeWidth = 1.5.dp
                )
            } else {
                // ContentScale.None draws the drawable at its own size, centered in the 48dp slot.
                // The clipped, clickable area still covers the full slot.
                Image(
                    painter = painterResource(R.drawable.ic_new_refresh),
                    contentDescription = "",
                    modifier = Modifier.fillMaxSize().clip(shape).clickable { onRefreshClicked.invoke() },
                    alignment = Alignment.Center,
                    contentScale = ContentScale.None,
                    colorFilter = ColorFilter.tint(theme.primaryColor.border.default.toComposeColor())
                )
            }
        }
    }
}

@Composable
private fun getRecordsFoundText(count: Int): String {
    // For example, a count of 1 gives one_record_found, 5 gives more_records_found formatted with
    // 5, and 0 or any negative value gives no_records_found.
    return when {
        count == 1 -> stringResource(R.string.one_record_found)
        count > 1 -> stringResource(R.string.more_records_found, count)
        else -> stringResource(R.string.no_records_found)
    }
}

@Composable
fun MapTypePopup(
    viewModel: MapReportViewModel,
    onMapTypeSelected: (Int) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    val isShowing by viewModel.isMapTypeShowing.collectAsState()
    // The state starts false and is remembered across recompositions. The LaunchedEffect copies
    // each isShowing change into targetState, which drives the enter and exit animations.
    val visibleState = remember { MutableTransitionState(false) }

    LaunchedEffect(isShowing) {
        visibleState.targetState = isShowing
    }

    // The composable returns early only when the popup is both hidden and not heading to visible.
    // After isShowing turns false, the Popup therefore stays in composition until the exit
    // animation has set currentState to false. On the first true value, nothing draws until the
    // effect updates targetState; that is snapshot state, so it triggers the recomposition that
    // opens the Popup.
    if (!visibleState.currentState && !visibleState.targetState) {
        return
    }

    val theme = ZCComposeTheme.requireZCTheme()
    val currentMapType by viewModel.mapType.collectAsState()
    val density = LocalDensity.current
    // The x offset of −76dp equals 16dp end padding + 48dp icon width + 12dp gap, so the popup's
    // right edge sits 12dp to the left of the map-type icon.
    val popupOffsetX = with(density) { -(76.dp.roundToPx()) }
    val popupOffsetY = with(density) { 14.dp.roundToPx() }

    // focusable = true makes outside taps and back presses reach onDismissRequest. In
    // MapOverlayActionsComposeUI, that request sets the view model's visibility flag to false.
    Popup(
        alignment = Alignment.TopEnd,
        offset = IntOffset(popupOffsetX, popupOffsetY),
        onDismissRequest = onDismiss,
        properties = PopupProperties(
            focusable = true,
        )
    ) {
        // TransformOrigin(1, 0) is the top-right corner, nearest the icon. On enter, the popup
        // grows from 25% scale over 200ms with a 180ms fade. On exit, it shrinks to 70% over 120ms
        // while fading.
        AnimatedVisibility(
            visibleState = visibleState,
            enter = fadeIn(animationSpec = tween(durationMillis = 180)) +
                scaleIn(
                    initialScale = 0.25f,
                    transformOrigin = TransformOrigin(1.0f, 0.0f),
                    animationSpec = tween(
                        durationMillis = 200,
                        easing = FastOutSlowInEasing
                    )
                ),
            exit = fadeOut(animationSpec = tween(durationMillis = 120)) +
                scaleOut(
                    targetScale = 0.7f,
                    transformOrigin = TransformOrigin(1.0f, 0.0f),
                    animationSpec = tween(
                        durationMillis = 120,
                        easing = FastOutSlowInEasing
                    )
                )
        ) {
            // currentState stays false until the enter animation ends and stays true until the
            // exit animation ends. As a result, the shadow is skipped while the popup grows in but
            // is kept while it shrinks out.
            val popupVisible = visibleState.currentState

            Column(
                modifier = modifier
                    .width(IntrinsicSize.Max)
                    .thenIf(popupVisible) {
                        Modifier.shadow(3.dp, RoundedCornerShape(12.dp))
                    }
                    .background(
                        color = theme.neutralColor.surface.light.toComposeColor(),
                        shape = RoundedCornerShape(12.dp)
                    )
                    .padding(4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each item sends its map code to onMapTypeSelected. The popup does not close
                // itself on selection; it stays open until visibility is cleared.
                MapTypePopupItem(
                    iconRes = R.drawable.map_type_standard,
                    label = stringResource(R.string.map_type_label_standard),
                    isSelected = currentMapType == 100,
                    onClick = { onMapTypeSelected(100) }
                )

                // A 4dp gap separates the items, matching the Column's 4dp inner padding.
                Spacer(Modifier.height(4.dp))

                MapTypePopupItem(
                    iconRes = R.drawable.map_type_satellite,
                    label = stringResource(R.string.map_type_label_satellite),
                    isSelected = currentMapType == 101,
                    onClick = { onMapTypeSelected(101) }
                )

                Spacer(Modifier.height(4.dp))

                MapTypePopupItem(
                    iconRes = R.drawable.may_type_terrain,
                    label = stringResource(R.string.map_type_label_terrain),
                    isSelected = currentMapType == 103,
                    onClick = { onMapTypeSelected(103) }
                )
            }
        }
    }
}

@Composable
private fun MapTypePopupItem(
    @DrawableRes iconRes: Int,
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    val theme = ZCComposeTheme.requireZCTheme()
    val shape = RoundedCornerShape(8.dp)

    // The background is added before clip and clickable, so a selected row shows the subtle
    // primary tint with 8dp corners. The whole row, including the label, is the touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .thenIf(isSelected) {
                Modifier.background(
                    color = theme.primaryColor.surface.subtleLite.toComposeColor(),
                    shape = shape
                )
            }
            .clip(shape)
            .clickable { onClick() }
            .padding(4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val iconShape = RoundedCornerShape(6.dp)
        // The 32dp thumbnail frame uses a primary border when selected and a neutral one
        // otherwise, so the selection shows on the icon as well as the row.
        Box(
            modifier = Modifier
                .size(32.dp)
                .padding(0.5.dp)
                .border(
                    1.dp,
                    if (isSelected) theme.primaryColor.border.subtle.toComposeColor() else theme.neutralColor.border.subtle.toComposeColor(),
                    iconShape
                )
        ) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = label,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(iconShape),
                contentScale = ContentScale.Crop
            )
        }

        Spacer(Modifier.width(12.dp))

        Text(
            text = label,
            color = theme.neutralColor.text.extraBold.toComposeColor(),
            style = theme.typography.bodySmall.regular.toComposeM3FontStyle()
        )

        // The trailing 16dp spacer leaves room after the label. The intrinsic width of the widest
        // label sets the popup's width.
        Spacer(Modifier.width(16.dp))
    }
}
