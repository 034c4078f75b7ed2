package com.zoho.iot.screens.maps.views

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.zoho.iot.authentication.LoginActivity
import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.models.GroupPeriodDropDownMenu
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.screens.maps.BusinessCardData
import com.zoho.iot.screens.maps.GeofenceUiState
import com.zoho.iot.screens.maps.GeolocationUiState
import com.zoho.iot.screens.maps.IMarkerMeta
import com.zoho.iot.screens.maps.MapBusinessCardCountMetaData
import com.zoho.iot.screens.maps.MapContract
import com.zoho.iot.screens.maps.MapCustomViewMeta
import com.zoho.iot.screens.maps.MapEntityWrapper
import com.zoho.iot.screens.maps.MarkerAnimateState
import com.zoho.iot.screens.maps.PolygonUiState
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.flow.Flow

/**
 * Assigning value notifies every composable that read this state during composition, and those
 * composables recompose on the next frame.
 */
private fun setMapsScreenComposableText8(text8: MutableState<String>, it: String) {
    text8.value = it
}

private fun setMapsScreenComposableMarkerAnimateState18(markerAnimateState18: MutableState<MarkerAnimateState>, it: MarkerAnimateState) {
    markerAnimateState18.value = it
}

private fun setMapsScreenComposableText28(text28: MutableState<String>, it: String) {
    text28.value = it
}

private fun setMapsScreenComposableText31(text31: MutableState<String>, it: String) {
    text31.value = it
}

private fun setMapsScreenComposableText34(text34: MutableState<String>, it: String) {
    text34.value = it
}

private fun setMapsScreenComposableText60(text60: MutableState<String>, it: String) {
    text60.value = it
}

private fun setMapsScreenComposableSubEntityMeta63(subEntityMeta63: MutableState<MapCustomViewMeta.MapSubEntityMeta>, it: MapCustomViewMeta.MapSubEntityMeta) {
    subEntityMeta63.value = it
}

private fun setMyGoogleMapText5(text5: MutableState<String>, it: String) {
    text5.value = it
}

/**
 * The parameter is non-null, so this helper can only set a position. Resetting the state to null
 * has to be done by assigning latLng8.value directly.
 */
private fun setMyGoogleMapLatLng8(latLng8: MutableState<LatLng?>, it: LatLng) {
    latLng8.value = it
}

/**
 * Calculate bearing between two LatLng points in degrees (0-360)
 */
fun calculateBearing(start: LatLng, end: LatLng): Float {
    // kotlin.math trig functions work in radians, so all four coordinates are converted before any
    // sin or cos call.
    val startLat = Math.toRadians(start.latitude)
    val startLng = Math.toRadians(start.longitude)
    val endLat = Math.toRadians(end.latitude)
    val endLng = Math.toRadians(end.longitude)
    
    // The longitude difference is not wrapped to [-π, π]. Because sin and cos are periodic, a pair
    // crossing the antimeridian still gives the same heading.
    val dLng = endLng - startLng
    
    // y is the east component of the heading. Its sign follows dLng, so a destination east of the
    // start gives a positive y and a bearing below 180.
    val y = sin(dLng) * cos(endLat)
    // x is the north component of the initial great-circle heading. For two points on the equator
    // (both latitudes 0) it is exactly 0, so the result is due east or due west depending on the
    // sign of y.
    val x = cos(startLat) * sin(endLat) - sin(startLat) * cos(endLat) * cos(dLng)
    
    // atan2 takes y before x, and the result is in radians until converted. Converting to Float
    // here loses precision beyond about seven significant digits, which is well below anything a
    // map heading shows.
    val bearing = Math.toDegrees(atan2(y, x)).toFloat()
    // atan2 returns a value in (-180, 180] degrees, so adding 360 and taking the remainder maps it
    // onto [0, 360). For example, -90 becomes 270 and 90 stays 90. Without this step, westward
    // bearings would come back negative.
    return (bearing + 360f) % 360f
}

/**
 * This is internal rather than private, so it can be called from other files in the module.
 * Writing floatValue avoids boxing the Float.
 */
internal fun setMyGoogleMapFloat11(float11: MutableFloatState, it: Float) {
    float11.floatValue = it
}

/**
 * Reading intValue while composing subscribes the caller to this state, so a later change to the
 * count triggers recomposition of that caller.
 */
private fun businessCardRecordItemsCount1(businessCardRecordItemsCount: MutableIntState): Int {
    return businessCardRecordItemsCount.intValue
}

private fun businessCardRecordItemsCount3(businessCardRecordItemsCount: MutableIntState): Int {
    return businessCardRecordItemsCount.intValue
}
private fun setMapEntityCardItemModifier8(modifier8: MutableState<Modifier>, it: Modifier) {
    modifier8.value = it
}

/**
 * This is a public entry point that passes every argument through unchanged and in the same order,
 * including the ColumnScope receiver.
 */
@Composable
fun mapEntityCardItemLambdaForward(action7: Function3<Float, Float, Float, Unit>, coreEntityData: MapEntityWrapper, isViewApprove: Boolean, entityList: List<FilteredListPerDevice>, latestGroupingPeriod: GroupPeriodDropDownMenu, action4: Function3<Pair<String, String>, String, Float, Unit>, action6: Function4<MapEntity, Boolean, MapCustomViewMeta.MapSubEntityMeta, String, Unit>, action5: Function3<MapEntity, Boolean, Boolean, Unit>, scope: ColumnScope) {
    mapEntityCardItemLambda9(action7, coreEntityData, isViewApprove, entityList, latestGroupingPeriod, action4, action6, action5, scope)
}

@Composable
private fun businessCardRecordItemLambda5(context: Context, data: BusinessCardData, coreEntityData: MapEntityWrapper, modifier: Modifier) {
    BusinessCardRecordItem(context, data, coreEntityData, modifier)
}

@Composable
private fun businessCardRecordItemsLambda5(context: Context, facilityData: MapBusinessCardCountMetaData, coreEntityData: MapEntityWrapper) {
    BusinessCardRecordItems(context, facilityData, coreEntityData)
}

@Composable
private fun circleContentLambda1(color: Color, text: String, modifier: Modifier) {
    CircleContent(color, text, modifier)
}

@Composable
private fun customRendererClusteringLambda2(items: List<MyMarkerItem>) {
    CustomRendererClustering(items)
}

@Composable
private fun customViewSearchViewComposableLambda1(interactionSource: MutableInteractionSource, state: CustomViewTextUiState, action2: Function1<String, Unit>, action8: Function0<Unit>, action1: Function0<Unit>, options: List<DropDownText>, isDropDownExpanded: Boolean, indexError: Int, clickRetry: Function0<Unit>, isSearchBoxDisabled: Boolean, groupedViewCategoryEntityValue: List<CustomViewCategoryEntity>, action3: Function1<CustomViewCategoryEntity, Unit>, meta: MapCustomViewMeta.MapSubEntityMeta?, selectedIndex: Int, destinations: ZohoIotDestinations) {
    CustomViewSearchViewComposable(interactionSource, state, action2, action8, action1, options, isDropDownExpanded, indexError, clickRetry, isSearchBoxDisabled, groupedViewCategoryEntityValue, action3, meta, selectedIndex, destinations)
}

@Composable
private fun mapAndroidViewComposableLambda6(markerMeta: IMarkerMeta, highlightAsset: Boolean, polygonState: PolygonUiState, getFacilityData: Function2<String, (New_MapEntityType?) -> Unit, Unit>, cameraPositionState: CameraPositionState, mapEntityShow: List<MapEntity>, buttonClick: Function1<MapItemHandling, Unit>, center: List<MapEntity.Facility>, polygonDataList: List<List<PolygonPoints>>, isPolygonViewExpanded: Boolean, isMapLoading: Boolean, markerAnimateState: MarkerAnimateState, action6: Function1<Pair<Float, Float>, Unit>, geofenceUiState: GeofenceUiState, isMapLayerEnable: Boolean, isCurrentUserIsOwner: Boolean, isLive: Boolean, checkOverViewPermission: Boolean, action4: Function1<MapType, Unit>, action3: Function1<Unit, Unit>, actualCallerNameString: String, action5: Function0<Unit>, isAreaHighLighting: Boolean) {
    MapAndroidViewComposable(markerMeta, highlightAsset, polygonState, getFacilityData, cameraPositionState, mapEntityShow, buttonClick, center, polygonDataList, isPolygonViewExpanded, isMapLoading, markerAnimateState, action6, geofenceUiState, isMapLayerEnable, isCurrentUserIsOwner, isLive, checkOverViewPermission, action4, action3, actualCallerNameString, action5, isAreaHighLighting)
}

@Composable
private fun mapEntitiesLazyListComposableLambda1(mapEntityShow: List<MapEntity>, buttonClick: Function1<MapItemHandling, Unit>, pageListState: LazyListState, markerIdObserve: Boolean, goToFacilityCardDetails: Function3<Boolean, Long, Long, Unit>, geoFenceData: List<GeofenceInfo>, listGroupOption: GroupPeriodDropDownMenu, getMapDetails: Function3<String, MapEntity, Boolean, Unit>, handleBusinessCards: Function4<Triple<String, String, String>, String, String, String, Unit>, markerAnimateState: MarkerAnimateState, action2: Function1<Boolean, Unit>, loadMoreBusinessesIfNeeded: Function0<Unit>, triggerListData: Function0<Unit>, facilities: List<MapEntity.Facility>, selectedMapGroupValue: String, selectedIndex: Function1<Int, Unit>, getDeviceDetails: Function3<String, Boolean, Boolean, Unit>) {
    MapEntitiesLazyListComposable(mapEntityShow, buttonClick, pageListState, markerIdObserve, goToFacilityCardDetails, geoFenceData, listGroupOption, getMapDetails, handleBusinessCards, markerAnimateState, action2, loadMoreBusinessesIfNeeded, triggerListData, facilities, selectedMapGroupValue, selectedIndex, getDeviceDetails)
}

@Composable
private fun mapEntityCardItemLambda12(facilityData: MapEntityWrapper, buttonClick: Function1<MapItemHandling, Unit>, triggerGeolocation: Boolean, goToFacilityCardDetails: Function3<Boolean, Long, Long, Unit>, filterList: List<FilteredListPerDevice>, latestGroupingPeriod: GroupPeriodDropDownMenu, getMapDetails: Function3<String, MapEntity, Boolean, Unit>, handleBusinessCards: Function4<Triple<String, String, String>, String, String, String, Unit>, markerAnimateState: MarkerAnimateState, action2: Function1<Boolean, Unit>, loadMoreBusinessesIfNeeded: Function0<Unit>, triggerListData: Function0<Unit>, selectedMapGroupValue: String, zIdList: List<GeolocationUiState>, handleGeoLocationData: Function1<String, Unit>, geofenceUiState: Function3<String, String, Float, Unit>) {
    MapEntityCardItem(facilityData, buttonClick, triggerGeolocation, goToFacilityCardDetails, filterList, latestGroupingPeriod, getMapDetails, handleBusinessCards, markerAnimateState, action2, loadMoreBusinessesIfNeeded, triggerListData, selectedMapGroupValue, zIdList, handleGeoLocationData, geofenceUiState)
}

@Composable
private fun mapEntityCardItemShimmerEffectComposableLambda1(value: Int) {
    MapEntityCardItemShimmerEffectComposable(value)
}

@Composable
private fun mapEntityComposableLambda10(mapEntityShow: List<MapEntity>, pageListState: LazyListState, buttonClick: Function1<MapItemHandling, Unit>, mapScreenUIState: MapContract.MapScreenUIState, assetRequestState: Int, reason: Int, markerIdObserve: Boolean, goToFacilityCardDetails: Function3<Boolean, Long, Long, Unit>, markerAnimateState: MarkerAnimateState, action3: Function1<Boolean, Unit>, getDeviceDetails: Function0<Unit>, triggerListData: Function0<Unit>, enableIndoorMap: Boolean, zIdRequestState: GeolocationUiState, zidDefaultData: List<GeolocationUiState>?, subEntityMeta: MapCustomViewMeta.MapSubEntityMeta?, action1: Function1<Pair<String, String>, Unit>, action2: Function3<String, String, Float, Unit>, loadMoreBusinessesIfNeeded: Function0<Unit>, zIdDeviceData: Boolean) {
    MapEntityComposable(mapEntityShow, pageListState, buttonClick, mapScreenUIState, assetRequestState, reason, markerIdObserve, goToFacilityCardDetails, markerAnimateState, action3, getDeviceDetails, triggerListData, enableIndoorMap, zIdRequestState, zidDefaultData, subEntityMeta, action1, action2, loadMoreBusinessesIfNeeded, zIdDeviceData)
}

@Composable
private fun mapNoRecordsItemLambda1(assetCount: Int) {
    MapNoRecordsItem(assetCount)
}

/**
 * Arguments are forwarded positionally, so reordering parameters of the same type here, or in
 * MapsScreenComposable, would swap callbacks silently without a compile error.
 */
@Composable
private fun mapsScreenComposableLambda85(screenState: FrameLayout, screenUIState: MapContract.MapScreenUIState, emitSnackBarMessage: Flow<String>, buttonClick: Function1<MapItemHandling, Unit>, activity: LoginActivity, retryIfClickFacility: Function0<Unit>, subMapEntityClicked: Function1<String, Unit>, emitRetryLogic: Function0<Unit>, getMapDetails: Function2<New_MapEntityType, Boolean, Unit>, restartLiveWhenResume: Boolean, retryButtonClick: Function0<Unit>, goToFacilityCardDetails: Function0<Unit>) {
    MapsScreenComposable(screenState, screenUIState, emitSnackBarMessage, buttonClick, activity, retryIfClickFacility, subMapEntityClicked, emitRetryLogic, getMapDetails, restartLiveWhenResume, retryButtonClick, goToFacilityCardDetails)
}

/**
 * Several adjacent parameters share types (Boolean, and Function1), so positional forwarding
 * relies on both signatures keeping the same order.
 */
@Composable
private fun myGoogleMapLambda24(markerMeta: IMarkerMeta, highlightAsset: Boolean, polygonState: PolygonUiState, getFacilityData: Function2<String, (New_MapEntityType?) -> Unit, Unit>, cameraPositionState: CameraPositionState, contentPadding: Function1<MapItemHandling, Unit>, mapEntity2: Boolean, pageListState: Boolean, markerAnimateState: MarkerAnimateState, action2: Function1<Pair<Float, Float>, Unit>, geofenceUiState: GeofenceUiState, isMapLayerEnable: Boolean, isCurrentUserIsOwner: Boolean, isLive: Boolean, action3: Function1<MapType, Unit>, action1: Function1<Unit, Unit>, areaHighLighting: Boolean, actualCallerNameString: String, action4: Function0<Unit>, isAreaHighLighting: Boolean) {
    MyGoogleMap(markerMeta, highlightAsset, polygonState, getFacilityData, cameraPositionState, contentPadding, mapEntity2, pageListState, markerAnimateState, action2, geofenceUiState, isMapLayerEnable, isCurrentUserIsOwner, isLive, action3, action1, areaHighLighting, actualCallerNameString, action4, isAreaHighLighting)
}
