package com.zoho.iot.screens.maps.views

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.maps.model.LatLng
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.deviceList.views.compose_views.CustomSnackBar
import com.zoho.iot.gobalNotification.global_banner_ui.GlobalBannerNotificationApi
import com.zoho.iot.navigation.ZohoIotDestinations
import com.zoho.iot.screens.maps.MapContract
import com.zoho.iot.screens.maps.MapCustomViewMeta
import com.zoho.iot.screens.maps.MarkerAnimateState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// State accessors, a lifecycle effect, result and click handlers, and the
// global banner snackbar of the maps screen.
private fun isFilterOpen(s: MutableState<Boolean>) = s.value

private fun setFilterOpen(s: MutableState<Boolean>, v: Boolean) {
    s.value = v
}

private fun isRefreshing(s: MutableState<Boolean>) = s.value

private fun setRefreshing(s: MutableState<Boolean>, v: Boolean) {
    s.value = v
}

private fun queryText(s: MutableState<String>) = s.value

private fun isSheetVisible(s: MutableState<Boolean>) = s.value

private fun setSheetVisible(s: MutableState<Boolean>, v: Boolean) {
    s.value = v
}

private fun isSearchOpen(s: MutableState<Boolean>) = s.value

private fun setSearchOpen(s: MutableState<Boolean>, v: Boolean) {
    s.value = v
}

private fun isListOpen(s: MutableState<Boolean>) = s.value

private fun setListOpen(s: MutableState<Boolean>, v: Boolean) {
    s.value = v
}

private fun isTooltipShown(s: MutableState<Boolean>) = s.value

private fun setTooltipShown(s: MutableState<Boolean>, v: Boolean) {
    s.value = v
}

private fun isInfoOpen(s: MutableState<Boolean>) = s.value

private fun setInfoOpen(s: MutableState<Boolean>, v: Boolean) {
    s.value = v
}

private fun isLegendOpen(s: MutableState<Boolean>) = s.value

private fun setLegendOpen(s: MutableState<Boolean>, v: Boolean) {
    s.value = v
}

private fun isConfirmOpen(s: MutableState<Boolean>) = s.value

private fun setConfirmOpen(s: MutableState<Boolean>, v: Boolean) {
    s.value = v
}

private fun selectedEntityText(s: MutableState<String>) = s.value

private fun selectedSubEntity(s: MutableState<MapCustomViewMeta.MapSubEntityMeta>) = s.value

private fun isBannerVisible(bannerVisible: MutableState<Boolean>) = bannerVisible.value

private fun setBannerVisible(bannerVisible: MutableState<Boolean>, value: Boolean) {
    bannerVisible.value = value
}

private fun isMenuExpanded(menuExpanded: MutableState<Boolean>) = menuExpanded.value

private fun setMenuExpanded(menuExpanded: MutableState<Boolean>, value: Boolean) {
    menuExpanded.value = value
}

private fun openSubEntitySheet(
    eventDispatcher: (MapContract.Event) -> Unit,
    subEntity: MapCustomViewMeta.MapSubEntityMeta,
    confirmOpen: MutableState<Boolean>
) {
    // The confirm dialog is closed before the click event is dispatched.
    setConfirmOpen(confirmOpen, false)
    eventDispatcher(MapContract.Event.MapSubEntitiesClick(subEntity))
}

private fun startDestinationClick(
    state: MapContract.MapScreenUIState,
    openFilter: () -> Unit,
    coroutineScope: CoroutineScope,
    openCategory: () -> Unit,
    bannerVisible: MutableState<Boolean>
) {
    // On the Dashboard start destination a click opens the filter and starts the banner timer. Any
    // other start destination opens the category without touching the flag.
    if (state.startDestinations == ZohoIotDestinations.Dashboard){
        // Ignores repeated clicks until the launched reset clears the flag
        if (!isBannerVisible(bannerVisible)){
            setBannerVisible(bannerVisible, true)
            openFilter()
            // Runs in the caller's scope, so the flag is cleared only once this coroutine finishes
            // its delay.
            coroutineScope.launch { bannerSync(bannerVisible) }
        }
    }else{
        openCategory()
    }
}

/**
 * Holds the flag for 2000 ms and then clears it, so a second Dashboard click within two seconds of
 * the first is ignored.
 */
private suspend fun bannerSync(bannerVisible: MutableState<Boolean>){
    delay(2000)
    setBannerVisible(bannerVisible,false)
}

@Composable
private fun showGlobalBanner(state: MapContract.MapScreenUIState,
                snackbarHostState: SnackbarHostState,
                              isDark: Boolean,
                              openTreeCreation: () -> Unit,
                              openCustomDomain: () -> Unit,
                              eventDispatcher: (MapContract.Event) -> Unit) {
    val islivePaused = state.isLivePaused;
    // Keyed on the state and all three callbacks, so the snackbar always receives a handler built
    // from the current values.
    val onClick = remember(state, openTreeCreation, openCustomDomain, eventDispatcher) {
        {
            // Matches the API name against the enum constant names. Any other name falls through
            // to a global refresh.
            when (state.globalNotificationApiName) {
                GlobalBannerNotificationApi.trees.toString() -> {
                    openTreeCreation()
                }

                GlobalBannerNotificationApi.custom_domains.toString() -> {
                    openCustomDomain()
                }

                else -> {
                    eventDispatcher(MapContract.Event.GlobalRefresh)
                }
            }
            // Runs after every branch, so the banner is hidden whichever action was taken.
            eventDispatcher(MapContract.Event.HideGlobalBanner)
        }
    }

    CustomSnackBar(
        snackbarHostState = snackbarHostState,
        isDark = isDark,
        onClick = onClick,
        islivePaused = islivePaused
    )

}

private fun lifecycleEffect(
    lifecycleOwner: LifecycleOwner,
    eventDispatcher: (MapContract.Event) -> Unit,
    disposableEffectScope: DisposableEffectScope
): DisposableEffectResult {
    // Only pause and stop are forwarded. Every other lifecycle event is ignored.
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_STOP) {
            eventDispatcher(MapContract.Event.UpdateLifecycleState(event))
        }
    }
    val lifecycle = lifecycleOwner.lifecycle
    lifecycle.addObserver(observer)
    // The returned result removes this same observer when the effect leaves composition or
    // restarts, so an observer is never left attached to an old owner.
    return lifecycleDisposable(lifecycleOwner, observer)
}

private fun lifecycleDisposable(
    lifecycleOwner: LifecycleOwner,
    observer: LifecycleEventObserver
): DisposableEffectResult = object : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}

private fun gradientColors(s: MutableState<List<Color>>) = s.value

private fun markerAnimateState(s: MutableState<MarkerAnimateState>) = s.value

private fun connectionState(s: MutableState<ConnectionStates>) = s.value

/**
 * Reads the unboxed int value of the tab index.
 */
private fun selectedTab(s: MutableIntState) = s.intValue

private fun latitudeText(s: MutableState<String>) = s.value

private fun longitudeText(s: MutableState<String>) = s.value

private fun addressText(s: MutableState<String>) = s.value

private fun locationResult(
    eventDispatcher: (MapContract.Event) -> Unit,
    latitudeText: MutableState<String>,
    longitudeText: MutableState<String>,
    showLocationDialog: MutableState<Boolean>
) = { result: ActivityResult ->
    if (result.resultCode == Activity.RESULT_OK) {
        val value = result.data
        // A missing "lat" or "lon" extra reads as 0.0.
        val lat  = value?.getDoubleExtra("lat", 0.0)
        val long = value?.getDoubleExtra("lon", 0.0)
        // Sends the current latitude and longitude text together with the picked coordinates.
        eventDispatcher(
            MapContract.Event.SetGeoLocation(
                latitudeText.value,
                longitudeText.value,
                LatLng(lat!!, long!!)
            )
        )
        setLocationPermission(showLocationDialog, false)
    } else {
        // The dialog flag is cleared on both branches, so a cancelled pick also closes it.
        setLocationPermission(showLocationDialog, false)
    }
}

private fun locationPermission(s: MutableState<Boolean>) = s.value

private fun setLocationPermission(s: MutableState<Boolean>, value: Boolean) {
        s.value = value
    }
