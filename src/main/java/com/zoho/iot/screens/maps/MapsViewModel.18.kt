package com.zoho.iot.screens.maps

import androidx.lifecycle.viewModelScope
import com.zoho.iot.IOTDelegate
import com.zoho.iot.common.enums.ZIotExpandActions
import com.zoho.iot.mvi.base.BaseViewModel
import com.zoho.iot.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MapsViewModel(pMapsRepository: MapsRepository): BaseViewModel<MapContract.Event, MapContract.Effect, MapContract.MapScreenUIState>() {
    val mapsRepository: MapsRepository = pMapsRepository

    companion object {
        // Pause between two rounds of WMS subscribe requests, in milliseconds
        val subscribeTimer : Long = 30000
    }

    /**
     * Toggles the tapped record and collapses every other record, so at most one entity is
     * expanded at a time.
     */
    suspend fun changeExpandState(recordId : Long, modelId: String, entityClickType: EntityClickType){
        var action: ZIotExpandActions = ZIotExpandActions.collapse
        var isLocationHistoryExpanded = false
        val isHistoryIcon = entityClickType.name.equals("HISTORY_ICON")

        val list = mutableListOf<MapEntityWrapper>()
        ((uiState.value as MapContract.MapScreenUIState).mapEntityListUiState as MapEntityUIState.MapEntityUiMeta).entities.forEach {
            val uiState : MapEntityWrapper = if(it.recordId.toLong() == recordId){
                val state =  !it.expanded
                // The action comes from the state before the toggle: a collapsed record gives
                // expand and an expanded one gives collapse.
                action = if (!it.expanded) { //true expand
                    ZIotExpandActions.expand
                } else { ZIotExpandActions.collapse } //false collapse
                if(isHistoryIcon) {
                    isLocationHistoryExpanded = true
                    it.copy(locationHistoryData =  LocationHistoryUiState.Loading, expanded = state)
                }else{
                    isLocationHistoryExpanded = false
                    // Business card data that has already loaded is kept, so only a missing card
                    // shows Loading.
                    val bizCard = if( it.businessCardData !is BusinessCardData.Data) BusinessCardData.Loading else it.businessCardData
                    it.copy(businessCardData = bizCard , expanded = state)
                }

            }else {
                it.copy(expanded = false)

            }
            list.add(uiState)
        }
        setState { copy(mapEntityListUiState = MapEntityUIState.MapEntityUiMeta(list))}
        // A history click fetches the route history on both expand and collapse. Other clicks
        // fetch the business card only when expanding.
        if(isLocationHistoryExpanded){
            callRouteLocationHistory(recordId.toString(),modelId)
        }
        else if(action == ZIotExpandActions.expand){
            callBusinessCardAPI(recordId = recordId.toString(), modelId = modelId)
        }
    }

    //region live update related code

    fun subscribeTimer(aLiveMarker : List<MapLiveConfigMetaData>){
        wmsConnect(aLiveMarker)
    }


    suspend fun subscribeToLive() {
        // The operation is set once, before the polling loop starts.
        if (IOTDelegate.isSubscribe())
            IOTDelegate.wmsConfig.opr = "subscribe"
        else
            IOTDelegate.wmsConfig.opr = "resubscribe"
        viewModelScope.launch(Dispatchers.IO) {
            while (true) {
                // The loop ends once viewModelScope is cancelled. The delay at the end of each
                // round also stops on cancellation.
                if (!isActive) break

                val markerList = (uiState.value as MapContract.MapScreenUIState).markerListUiState
                if (markerList is MapMarkerListUIState.MarkerStateMeta &&
                    (markerList).markerMeta is IMarkerMeta.LiveMarkerMeta) {
                    ((markerList).markerMeta as IMarkerMeta.LiveMarkerMeta).myMarkers.forEach {
                        val recordId = it.recordId
                        val state = it.subscriptionState
                        // For example, record 42 gives "IO_" + APP_ID + "_me_devices_42".
                        val sTableName = "IO_" + IOTDelegate.appRoute?.APP_ID +
                                "_me_devices_" + recordId
                        val request = HashMap<String, String>()
                        request["Accept"] = "application/json"
                        request["host"] = IOTDelegate.appRoute?.WMS_DOMAIN_URL!!
                        val aUrl = "${IOTDelegate.appRoute?.WMS_PUB_SUB_URL}"+"/" +
                                sTableName + "/${IOTDelegate.appRoute?.WMS_ENDPOINT}"

                        val response = mapsRepository.setWmsSubscribe(
                            request,
                            aUrl,
                            IOTDelegate.wmsConfig,
                            "ZohoIOT",
                            "iotfullaccess",
                            "all",
                            sTableName,
                            state =
                            when (state) {
                                // Markers that are already subscribed, or being resubscribed, are
                                // sent resubscribe. Only unSubscribe markers are sent subscribe.
                                SubscriptionState.subscribe -> SubscriptionState.resubscribe.toString()
                                SubscriptionState.resubscribe -> SubscriptionState.resubscribe.toString()
                                SubscriptionState.unSubscribe -> SubscriptionState.subscribe.toString()
                            }
                        )
                        // A round counts as successful only with status 200 and a non-null body.
                        if(response.code() == 200 && response.isSuccessful && response.body() != null){
                            // Local state changes only after a first subscribe from unSubscribe.
                            if(state == SubscriptionState.unSubscribe) try {
                                val setOfPsKey = (uiState.value as MapContract.MapScreenUIState).setOfPsKey
                                // This builds a new set of the table name plus the existing keys.
                                // Because it is a set, a repeat subscribe adds no duplicate.
                                val finalset = mutableSetOf<String>()
                                finalset.add(sTableName)
                                setOfPsKey.forEach { key -> finalset.add(key) }
                                setState {copy(setOfPsKey = finalset)}

                                val currentLiveData =  ((uiState.value as MapContract.MapScreenUIState).markerListUiState as MapMarkerListUIState.MarkerStateMeta).markerMeta as IMarkerMeta.LiveMarkerMeta
                                val aResubscribeList:MutableList<MapLiveConfigMetaData> = mutableListOf()
                                currentLiveData.liveMarker.forEach{
                                    // Live markers whose parent_entity_id matches this record are
                                    // marked resubscribe. All other markers are copied unchanged.
                                    aResubscribeList.add(if(it.parent_entity_id == recordId){
                                        it.copy(subscriptionState = SubscriptionState.resubscribe)
                                    }
                                    else{
                                        it
                                    })
                                }
                                setState { copy(markerListUiState =  MapMarkerListUIState.MarkerStateMeta(
                                    IMarkerMeta.LiveMarkerMeta(
                                        projectList = aResubscribeList,
                                        markers = currentLiveData.markers,
                                        myMarkers = currentLiveData.myMarkers
                                    )
                                ),
                                    setOfPsKey = finalset)}

                                Log.e("markerIndex",
                                    "-- set of marker keys  " + (uiState.value as MapContract.MapScreenUIState).setOfPsKey.size + " ***** " +  (uiState.value as MapContract.MapScreenUIState).setOfPsKey + " *** ")

                            } catch (e: Exception) {

                            }

                        }
                    }


                }
                // 30000 ms, that is 30 seconds between rounds.
                delay(subscribeTimer)


            }
        }

    }

    //endregion


}
