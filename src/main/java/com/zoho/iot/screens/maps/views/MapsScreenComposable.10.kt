package com.zoho.iot.screens.maps.views

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.iot.R
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.screens.maps.MapContract
import com.zoho.iot.screens.maps.MapCustomViewMeta

/**
 * Top strip of the map screen holding search, the sub-entity picker, the filter button and the
 * geofence button. Only the geofence button appears when the start destination is Dashboard.
 */
@Composable
private fun CustomViewSearchViewComposable(
    interactionSource: MutableInteractionSource,
    mapScreenUIState: CustomViewTextUiState,
    onAction: (MapContract.Event) -> Unit,
    openDrawer: () -> Unit,
    filterClickCallback: () -> Unit,
    gradientColors: List<Color> = emptyList(),
    isFilterApplied: Boolean,
    filterCount: Int,
    focusGeofence: () -> Unit,
    showGeoFence: Boolean,
    mapSubEntities: List<MapCustomViewMeta.MapSubEntityMeta>,
    updateShowSubEntityPopUp: (Boolean) -> Unit,
    selectedSubEntity: MapCustomViewMeta.MapSubEntityMeta?,
    selectedMapEntityCount: Int,
    startDestinations: ZohoIotDestinations,
) {
    // Horizontal scroll lets the controls run past the screen width instead of being squeezed. The
    // fixed 48dp height keeps the strip the same size whichever controls are present.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .height(48.dp)
            .background(
                brush = Brush.verticalGradient(colors = gradientColors)
            )
            .padding(start = 24.dp, end = 24.dp, top = 0.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Search, sub-entity picker and filter exist only outside the Dashboard start destination.
        // The trailing spacer and geofence button are outside this check.
        if (startDestinations != ZohoIotDestinations.Dashboard) {
            // Keyed on the loading flag, so the search content animates each time loading starts
            // or ends. The lambda's flag is the animated target, not a fresh read of the state.
            AnimatedContent(targetState = mapScreenUIState.isCustomViewRecordsLoading(), label = "")
            { isMapsSubEntityContentLoading ->
                CustomViewSearchContent(
                    source = interactionSource,
                    onAction = onAction,
                    state = mapScreenUIState,
                    this,
                    isMapsSubEntityContentLoading
                )
            }

            Spacer(Modifier.width(11.dp))

            // The picker is hidden when there are no sub-entities to choose from.
            if (mapSubEntities.isNotEmpty()) {
                // clickable comes before background and border, so the whole pill, including its
                // padding, opens the popup.
                Row(
                    modifier = Modifier
                        .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                        .clickable {
                            updateShowSubEntityPopUp(true)
                        }
                        .background(
                            color = MaterialTheme.colorScheme.inverseSurface,
                            shape = RoundedCornerShape(25.dp)
                        )
                        .border(
                            width = 1.dp,
                            color = MaterialTheme.colorScheme.outline,
                            shape = RoundedCornerShape(25.dp)
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Width is capped at 200dp so a long label cannot push the filter button far
                    // along the scroll.
                    Row(
                        modifier = Modifier
                            .widthIn(min = 50.dp, max = 200.dp)
                            .height(42.dp)
                            .padding(horizontal = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // weight with fill = false lets the label shrink and ellipsize first,
                        // keeping the count and arrow visible. With no selection it shows the
                        // placeholder text.
                        Text(
                            modifier = Modifier.weight(0.8f, fill = false),
                            text = selectedSubEntity?.label ?: "Select Sub Entity",
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.titleMedium,
                            maxLines = 1,
                            softWrap = false,
                            overflow = TextOverflow.Ellipsis,
                        )
                        // Count is read from the UI state, with padding spaces on both sides of
                        // the brackets.
                        Text(
                            text = " (${mapScreenUIState.selectedMapEntityCount}) ",
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.titleMedium
                        )
                        // Opens the same popup as tapping the pill, so the arrow and the label
                        // behave alike.
                        IconButton(
                            onClick = {
                                updateShowSubEntityPopUp(true)
                            },
                            modifier = Modifier
                                .height(48.dp)
                                .weight(0.2f),
                        ) {
                            Icon(
                                imageVector = Icons.Filled.KeyboardArrowDown,
                                contentDescription = "Drop down button",
                            )
                        }
                    }
                }
            }

            Spacer(
                Modifier.width(11.dp)
            )

            OutlinedButton(
                onClick = {
                    filterClickCallback()
                },
                shape = RoundedCornerShape(25.dp),
                colors = ButtonDefaults
                    .outlinedButtonColors()
                    .copy(
                        containerColor = MaterialTheme.colorScheme.inverseSurface,
                    ),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.filter_3_1),
                    contentDescription = "",
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.onSurface
                )
                // The badge and its spacer are added only while a filter is applied, so the button
                // widens when filtering.
                if (isFilterApplied) {
                    Spacer(
                        Modifier.width(8.dp)
                    )
                    // A 25dp corner on a 20dp box is clamped to half its size, giving a circular
                    // badge.
                    Box(
                        modifier = Modifier
                            .size(20.dp)
                            .background(
                                color = MaterialTheme.colorScheme.primary,
                                shape = RoundedCornerShape(25.dp)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "$filterCount",
                            color = MaterialTheme.colorScheme.inverseOnSurface,
                            style = MaterialTheme.typography.displayMedium
                        )
                    }
                }
            }
        }
        // Always present. With the geofence button this becomes a 12dp gap (4dp + 8dp).
        Spacer(
            Modifier.width(4.dp)
        )

        if (showGeoFence) {
            Spacer(
                Modifier.width(8.dp)
            )

            OutlinedButton(
                onClick = {
                    focusGeofence()
                },
                shape = RoundedCornerShape(25.dp),
                colors = ButtonDefaults
                    .outlinedButtonColors()
                    .copy(
                        containerColor = MaterialTheme.colorScheme.inverseSurface,
                    ),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
            ) {
                Text(text = "Geofence")
            }
        }
    }
}
