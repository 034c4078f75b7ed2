package com.zoho.iot.screens.maps

import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.zoho.iot.R
import com.zoho.iot.filter.FieldWrapperMeta
import com.zoho.iot.filter.FilterFieldState
import com.zoho.iot.models.records.AllowedValuesFieldType
import com.zoho.iot.models.records.DynamicAllowedValueList
import com.zoho.iot.models.records.DynamicPickList
import com.zoho.iot.models.records.FieldValueResponseState
import com.zoho.iot.models.records.FieldValueState
import com.zoho.iot.models.records.ListFieldValueState
import com.zoho.iot.models.records.MultiTextTypeFieldMeta
import com.zoho.iot.models.records.PickListField
import com.zoho.iot.models.records.TextTypeFieldMeta
import com.zoho.iot.models.records.TextValueState
import com.zoho.iot.models.records.TimeZoneField
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.IOTUtils
import kotlinx.coroutines.launch

class MapsViewModel(val mapsRepository: MapsRepository) :
    BaseViewModel<MapContract.Event, MapContract.Effect, MapContract.MapScreenUIState>() {

    override fun getInitialState(): MapContract.MapScreenUIState      = MapContract.MapScreenUIState()



    /**
     * Resets one filter field of the matching sub-entity to its empty value. Throws
     * ClassCastException unless filterFields is FilterFieldState.Data.
     */
    private fun clearFieldValue(fieldId: String, modelId: String, apiName: String) {
        (uiState.value.filterFields as FilterFieldState.Data).fields.fields
        val subEntityFilter = uiState.value.subEntityFilter.map {
            // The sub-entity is matched by model id, with its label compared against apiName.
            // Other sub-entities pass through unchanged.
            if (it.entities.modelId == modelId && it.entities.label == apiName) {
                // The rebuilt state is always Data with isValid = true. A non-Data filterUiState
                // becomes Data with an empty field list.
                it.copy(
                    filterUiState = FilterFieldState.Data(
                        fields = FieldWrapperMeta(
                            isValid = true,
                            fields = (it.filterUiState as? FilterFieldState.Data)?.fields?.fields?.map { fieldMeta ->

                                if (fieldMeta.id == fieldId) {
                                    // Every field-meta type except DynamicPickList keeps its
                                    // options and only clears the selection or text.
                                    when (fieldMeta) {
                                        is AllowedValuesFieldType -> {
                                            val currentList =
                                                fieldMeta.fieldValue.allowedValues.map {
                                                    it.copy(
                                                        selected = false
                                                    )
                                                }
                                            fieldMeta.copy(
                                                fieldValue = ListFieldValueState.AllowedValueList(
                                                    currentList
                                                )
                                            )
                                        }

                                        is TimeZoneField.DateSelectionFieldMeta -> fieldMeta.copy(
                                            fieldValue = TextValueState.SimpleTextValue("")
                                        )

                                        is DynamicAllowedValueList -> {
                                            // Only a loaded dynamic list can be cleared. Loading
                                            // or error states are returned as they are.
                                            if (fieldMeta.fieldValue is FieldValueResponseState.Data) {
                                                val currentList = fieldMeta.fieldValue.value.allowedValues
                                                    .map { allowedValue ->
                                                        allowedValue.copy(
                                                            selected = false
                                                        )
                                                    }
                                                fieldMeta.copy(
                                                    fieldValue = FieldValueResponseState.Data(
                                                        ListFieldValueState.AllowedValueList(
                                                            currentList
                                                        )
                                                    )
                                                )
                                            } else {
                                                fieldMeta
                                            }
                                        }

                                        is DynamicPickList -> TODO()

                                        is PickListField -> {
                                            // Picks are kept with isSelected = false, so the
                                            // options stay available after clearing.
                                            val currentList =
                                                fieldMeta.fieldValue.picks.map { item ->
                                                    item.copy(
                                                        isSelected = false
                                                    )
                                                }
                                            fieldMeta.copy(
                                                fieldValue = ListFieldValueState.SimplePickList(
                                                    currentList
                                                )
                                            )
                                        }

                                        is TextTypeFieldMeta -> {
                                            fieldMeta.copy(
                                                fieldValue = FieldValueState.TextFieldValue("")
                                            )
                                        }

                                        is TimeZoneField.TimeSelectionFieldMeta -> fieldMeta.copy(
                                            fieldValue = TextValueState.SimpleTextValue("")
                                        )

                                        is TimeZoneField.DateAndTimeSelectionFieldMeta -> fieldMeta.copy(
                                            fieldValue = TextValueState.SimpleTextValue("")
                                        )

                                        is MultiTextTypeFieldMeta -> {
                                            fieldMeta.copy(
                                                fieldValue = FieldValueState.TextFieldValue("")
                                            )
                                        }
                                    }
                                } else {
                                    fieldMeta
                                }
                            } ?: emptyList())
                    )
                )

            } else {
                it
            }
        }
        setState {
            copy(
                subEntityFilter = subEntityFilter
            )
        }
    }

    /**
     * Saves a record's location, then updates its entity, its map marker and the geolocation panel
     * together.
     */
    private fun setGeoLocation(latLong: LatLng, moduleApiName: String, recordId: String) {

        // Loading is set before the request starts. On failure it is replaced by Error, never left
        // as Loading.
        setState {
            copy(
                mapGeoLocUiState = GeolocationUiState.Loading
            )
        }

        viewModelScope.launch {
            // The repository takes recordId before moduleApiName, which is the reverse of this
            // method's parameter order.
            val response = mapsRepository.setGeoLocation(latLong, recordId, moduleApiName);
            // Only status 200 counts as success. Any other code, including other 2xx codes, ends
            // in Error.
            if (response.code() == 200) {
                val isSuccessful = response.isSuccessful;
                // A 200 response with a null body is also treated as Error.
                if (isSuccessful && response.body() != null) {
                    // The timestamp comes from the device clock at the moment the response is
                    // handled, not from the server.
                    var newGeolocState = GeolocationUiState.MapGeoLocation(
                        mutableStateOf(""),
                        mutableStateOf("Last Updated Time: " + IOTUtils.convertMillisToDate(
                            System.currentTimeMillis(),
                            "MMM dd, yyyy hh:mm:ss a"
                        )),
                        mutableDoubleStateOf(latLong.latitude),
                        mutableDoubleStateOf(latLong.longitude),
                        mutableDoubleStateOf(0.0)
                    );
                    // State is read after the request returns, so changes made during the call are
                    // kept. Throws if the entity list is not MapEntityUiMeta.
                    val mapListState = uiState.value.mapEntityListUiState as MapEntityUIState.MapEntityUiMeta

                    // Every entity with this recordId gets the new location. findLast below then
                    // picks the last of them.
                    var updatedEntities = mapListState.entities.map { curVal ->
                        if (curVal.recordId == recordId) {
                            curVal.copy(
                                geolocationUiState = newGeolocState
                            )
                        } else {
                            curVal
                        }
                    }

                    val geoFencedEntity = updatedEntities.findLast { it.recordId == recordId };

                    // A marker is built only if the record is in the entity list. Otherwise the
                    // marker state is left unchanged.
                    var newMarker: MyMarkerItem? = null;
                    if (geoFencedEntity != null) {
                        // update the gelocation related properties of my marker item
                        newMarker = MyMarkerItem(
                            latitude = latLong.latitude,
                            longitude = latLong.longitude,
                            icon = geoFencedEntity.mapEntityCustomData.entityIcon,
                            label = geoFencedEntity.mapEntityCustomData.status?.color_code
                                ?: "#D3D3D3",
                            type = R.drawable.device,
                            displayName = "",
                            recordId = recordId,
                            title = geoFencedEntity.mapEntityCustomData.parentAsset.id,
                            distanceFromCurLoc = 0f,
                            subscriptionState = SubscriptionState.unSubscribe
                        )
                    }
                    // Read after the network call for the same reason as the entity list above.
                    val currentMarkerState = uiState.value.markerListUiState;
                    var newMarkerState: MapMarkerListUIState = currentMarkerState
                    if(newMarker !=null){
                        newMarkerState = when(newMarkerState){
                            is MapMarkerListUIState.MarkerStateMeta -> {
                                // The first marker for this record is replaced, or the marker is
                                // appended if none exists. This keeps one marker per record.
                                val markers = newMarkerState.markerMeta.myMarkers.toMutableList()
                                // Get the index of the item using indexOfFirst
                                val index = markers.indexOfFirst { it.recordId == recordId }

                                // Replace or add the item
                                if (index >= 0) {
                                    markers[index] = newMarker // Replace
                                } else {
                                    markers.add(newMarker) // Add
                                }

                                MapMarkerListUIState.MarkerStateMeta(
                                    when(newMarkerState.markerMeta){
                                        is IMarkerMeta.LiveMarkerMeta -> {
                                            (newMarkerState.markerMeta as IMarkerMeta.LiveMarkerMeta).copy(
                                                myMarkers = markers
                                            )
                                        }
                                        is IMarkerMeta.SimpleMarkers -> {
                                            // For SimpleMarkers, geoFencedMarkers is set to the
                                            // same list as myMarkers. LiveMarkerMeta keeps all its
                                            // other fields.
                                            IMarkerMeta.SimpleMarkers(myMarkers = markers, geoFencedMarkers = markers)
                                        }
                                    }
                                )
                            }
                            else -> {
                                // Any state that is not MarkerStateMeta is replaced by a list
                                // holding only this marker.
                                MapMarkerListUIState.MarkerStateMeta(
                                    IMarkerMeta.SimpleMarkers(listOf(newMarker), listOf(newMarker))
                                )
                            }
                        }
                    }
                    // One setState call updates the panel, the entities and the markers together,
                    // so the UI never shows them out of step.
                    setState {
                        copy(
                            mapGeoLocUiState = newGeolocState,
                            mapEntityListUiState = MapEntityUIState.MapEntityUiMeta(updatedEntities),
                            markerListUiState = newMarkerState
                        )
                    }
                } else {
                    setState { copy(mapGeoLocUiState = GeolocationUiState.Error) }
                }
            } else {
                setState { copy(mapGeoLocUiState = GeolocationUiState.Error) }
            }
        }
    }

}
