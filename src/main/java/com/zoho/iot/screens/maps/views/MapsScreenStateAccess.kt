/*
 * Wraps the map screen's remembered Compose holders (MutableState, MutableFloatState and
 * MutableIntState) in small named readers and writers, and builds the collector that turns view
 * model effects into camera moves or the location error dialog. None of these helpers keeps state
 * of its own. The caller owns each holder and must pass the same instance to a reader and its
 * writer. Because each writer assigns to the holder's value, any composable that reads that holder
 * is recomposed after a write.
 */
package com.zoho.iot.screens.maps.views

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.screens.maps.MapContract
import com.zoho.iot.screens.maps.MapCustomViewMeta

/**
 * Reads and writes of the remembered states of the map screen, under the names the screen's
 * composables call them by.
 */
internal fun isMapSelectorShown(state: MutableState<Boolean>) = state.value

internal fun readGeoLocationName(state: MutableState<String>) = state.value

internal fun readOldNetworkState(state: MutableState<ConnectionStates>) = state.value

internal fun isLoadingSelectLocation(state: MutableState<Boolean>) = state.value

/**
 * The loader flag is read through isLoadingSelectLocation and written here, so both calls must get
 * the same holder for the spinner to follow the write.
 */
internal fun setLoadingSelectLocation(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun isBottomSheetShown(state: MutableState<Boolean>) = state.value

internal fun setBottomSheetShown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun isEntitySearchVisible(state: MutableState<Boolean>) = state.value

internal fun setEntitySearchVisible(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * The extension forms act on the receiver holder itself. isSubMenuOpen and setSubMenuOpen, like
 * isErrorDialogShown and setErrorDialogShown, pair up only when they are called on one shared
 * Boolean holder.
 */
internal fun MutableState<Boolean>.isSubMenuOpen() = value

internal fun MutableState<Boolean>.setSubMenuOpen(open: Boolean) {
    value = open
}

internal fun MutableState<Boolean>.setSearchOn(searchOn: Boolean) {
    value = searchOn
}

internal fun MutableState<Boolean>.isErrorDialogShown() = value

internal fun MutableState<Boolean>.setErrorDialogShown(shown: Boolean) {
    value = shown
}

internal fun MutableState<MapCustomViewMeta.MapSubEntityMeta?>.selectedMapSubEntity() = value

/**
 * floatValue reads the zoom as a primitive Float from the float-specialised holder, without boxing
 * it.
 */
internal fun readZoom(state: MutableFloatState) = state.floatValue

internal fun readMapFlag(state: MutableState<Boolean>) = state.value

internal fun writeMapFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun writeName(state: MutableState<String>, name: String) {
    state.value = name
}

internal fun writeLatLng(state: MutableState<LatLng>, latLng: LatLng) {
    state.value = latLng
}

/**
 * The collector of the view model's effects: each effect moves the camera or shows the location
 * error dialog.
 */
internal fun mapEffectHandler(
    cameraPositionState: CameraPositionState,
    showLocationErrorDialog: MutableState<Boolean>
): suspend (MapContract.Effect) -> Unit = { effect ->
    handleMapEffect(effect, cameraPositionState, showLocationErrorDialog)
}

/**
 * intValue reads the drawable resource id stored in the Int-specialised holder.
 */
internal fun mapIconResId(state: androidx.compose.runtime.MutableIntState) = state.intValue

internal fun MutableState<String>.selectedDateText() = value

internal fun MutableState<List<androidx.compose.ui.graphics.Color>>.selectedColors() = value
