/*
 * Shows a full-screen map where the user taps to pick a point, then reports that point through a
 * callback. A tap stores the coordinate in remembered state, which starts at (0.0, 0.0). The
 * marker and the footer both read that state, so each tap moves the marker and re-evaluates the
 * footer. The footer shown depends on the GeolocationUiState passed in by the caller.
 */
package com.zoho.iot.screens.maps.location_selection

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.rememberUpdatedMarkerState
import com.zoho.iot.composeui.commonui.LoaderComposable
import com.zoho.iot.screens.maps.GeolocationUiState
import records.FilterFooter

/**
 * setLocation receives the tapped coordinate when the apply button is pressed. Whether cancel
 * calls cancelSelection or onBack depends on the current state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ZMapLocationSelectionView(
    setLocation: (LatLng) -> Unit,
    onBack: () -> Unit,
    cancelSelection:()->Unit,
    selectedGeoLocationUiState:GeolocationUiState
) {
    // (0.0, 0.0) stands for "nothing picked yet"
    var selectedLocation: LatLng by
        remember { mutableStateOf(LatLng(0.0, 0.0)) }
    Surface(modifier = Modifier.fillMaxSize()) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopAppBar(
                title = { Text(text = "Update Device Location") },
                windowInsets = WindowInsets(
                    top = 8.dp, right = 0.dp, bottom = 4.dp
                ),
                modifier = Modifier,
                navigationIcon = {
                    IconButton(
                        onClick = { onBack() },
                        content = { Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null) }
                    )
                }
            )

            // The weights 1.5 and 0.15 split the height left under the app bar 10 to 1 between the
            // map and the footer.
            GoogleMap(
                modifier = Modifier
                    .weight(1.5f),
                onMapClick = { latLang ->
                    selectedLocation = latLang
                }
            ) {
                // The marker state's position is updated whenever selectedLocation changes, so the
                // marker moves to each new tap. Before the first tap it sits at (0.0, 0.0).
                val markerState =
                    rememberUpdatedMarkerState(position = selectedLocation)
                Marker(state = markerState, onInfoWindowLongClick = {})
            }

            // Switching states animates between footers. The content lambda also reads
            // selectedLocation, so the footer refreshes after each tap.
            AnimatedContent(targetState = selectedGeoLocationUiState,modifier = Modifier.weight(0.15f)) {
                when(it){
                    // These states draw nothing, but the footer's weighted space stays reserved.
                    GeolocationUiState.Error,is GeolocationUiState.FieldNotConfigured,is GeolocationUiState.DatapointNotConfigured->{
                    }
                    GeolocationUiState.Loading->{
                        LoaderComposable()
                    }
                    is GeolocationUiState.MapGeoLocation->{
                        // The apply button is enabled only when both latitude and longitude are
                        // nonzero. For example, a tap at (12.97, 77.59) enables it, while the
                        // initial (0.0, 0.0) does not.
                        val isDataValid=selectedLocation.latitude!=0.0&&selectedLocation.longitude!=0.0
                        FilterFooter(
                            enabledFilter = isDataValid,
                            enableClearSorting = true,
                            filterApplyCallback = {
                                setLocation(selectedLocation)
                            }, clearFilterCallback = {
                                cancelSelection()
                            },
                            applyFilterText ="Set Location" ,
                            clearFilterText ="Cancel"
                        )
                    }
                    // Same footer as the MapGeoLocation branch, except that Cancel calls onBack
                    // instead of cancelSelection.
                    GeolocationUiState.Idle->{
                        val isDataValid=selectedLocation.latitude!=0.0&&selectedLocation.longitude!=0.0
                        FilterFooter(
                            enabledFilter = isDataValid,
                            enableClearSorting = true,
                            filterApplyCallback = {
                                setLocation(selectedLocation)
                            }, clearFilterCallback = {
                                onBack()
                            },
                            applyFilterText ="Set Location" ,
                            clearFilterText ="Cancel"
                        )
                    }
                }

            }
        }
    }
}

/**
 * The body is empty, so this preview renders nothing.
 */
@Preview
@Composable
fun PreviewLocationSelector() {
}
