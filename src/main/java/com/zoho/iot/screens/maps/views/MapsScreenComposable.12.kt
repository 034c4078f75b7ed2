package com.zoho.iot.screens.maps.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.zoho.iot.models.GroupPeriodDropDownMenu
import com.zoho.iot.screens.maps.EntityClickType
import com.zoho.iot.screens.maps.Geolocation
import com.zoho.iot.screens.maps.LocationHistoryUiState
import com.zoho.iot.screens.maps.MapEntityWrapper
import com.zoho.iot.screens.maps.MarkerAnimateState

@Composable
fun MapEntityCardItem(
    recordsDataModel: MapEntityWrapper,
    locateRecordInMap: (Geolocation) -> Unit,
    showHistoryRoute: Boolean,
    mapEntityItemClick: (String, String, EntityClickType) -> Unit,
    timePeriods: List<GroupPeriodDropDownMenu>,
    selectedPeriod: GroupPeriodDropDownMenu,
    changePeriod: (GroupPeriodDropDownMenu, String, String) -> Unit,
    changeGroupBy: (String, String, String, String) -> Unit,
    markerAnimationState: MarkerAnimateState,
    updateMarkerState: (MarkerAnimateState) -> Unit,
    moveRouteMarkerForward: () -> Unit,
    moveRouteMarkerBackward: () -> Unit,
    selectedLocationRouteSpeed: String,
    locationRouteSpeed: List<String>,
    updateSelectedRouteSpeed: (String) -> Unit,
    chooseGeoLocation: (String, String, String) -> Unit
) {
    // Popup visibility is local state that starts hidden and is lost when this leaves composition.
    var showSpeedMenu by remember { mutableStateOf(false) }
    val screenWidth = LocalConfiguration.current.screenWidthDp
    // Remembered without keys, so this is computed once on first composition and later changes to
    // showHistoryRoute or the history state do not update it. It is 70.dp when a non-empty history
    // route is shown, otherwise 100.dp.
    val cardHeight = remember {
        mutableStateOf(
            if (showHistoryRoute && recordsDataModel.locationHistoryUiState !is LocationHistoryUiState.Empty) 70.dp else 100.dp
        )
    }
    // Keyed on expanded, so the modifier is rebuilt whenever it flips: a fixed 200.dp height when
    // expanded, otherwise wrap content.
    val cardModifier = remember(recordsDataModel.expanded) {
        mutableStateOf(
            if (recordsDataModel.expanded) Modifier.height(200.dp) else Modifier.wrapContentHeight()
        )
    }

    // Width is screen width minus 100dp, so a 400dp-wide screen gives a 300dp card.
    ElevatedCard(
        modifier = Modifier.width(screenWidth.dp - 100.dp),
        shape = CardDefaults.elevatedShape,
        colors = CardDefaults.elevatedCardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.elevatedCardElevation(
            defaultElevation = 24.dp
        )
    ) {
        MapEntityCardContent(
            recordsDataModel = recordsDataModel,
            showHistoryRoute = showHistoryRoute,
            mapEntityItemClick = mapEntityItemClick,
            timePeriods = timePeriods,
            selectedPeriod = selectedPeriod,
            changePeriod = changePeriod,
            changeGroupBy = changeGroupBy,
            chooseGeoLocation = chooseGeoLocation
        )
    }

    // Route speed picker shown as a popup list of radio options
    if (showSpeedMenu) {
        // The offset is in pixels, not dp, so the on-screen position depends on density. For
        // example, 550px is about 183dp at density 3.
        Popup(
            alignment = Alignment.TopStart,
            offset = IntOffset(550, 0),
            onDismissRequest = { showSpeedMenu = false },
            properties = PopupProperties(focusable = true)
        ) {
            Column(
                modifier = Modifier
                    .width(150.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(MaterialTheme.colorScheme.surface)
                    .border(1.dp, MaterialTheme.colorScheme.outline, RoundedCornerShape(16.dp))
                    .padding(vertical = 8.dp)
            ) {
                // Options appear in list order. An empty list leaves only the bordered, padded
                // box.
                locationRouteSpeed.forEachIndexed { _, speed ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The choice is reported before the menu closes.
                                updateSelectedRouteSpeed(speed)
                                showSpeedMenu = false
                            }
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // onClick is null so the whole row handles the tap through clickable, and
                        // the radio only mirrors the selection. Selection is matched by string
                        // equality, so duplicate entries would all appear selected.
                        RadioButton(
                            selected = selectedLocationRouteSpeed == speed,
                            onClick = null,
                            colors = RadioButtonDefaults.colors(
                                selectedColor = MaterialTheme.colorScheme.primary,
                                unselectedColor = Color.Gray
                            )
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = speed,
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.displayMedium
                        )
                    }
                }
            }
        }
    }
}
