/*
 * Sends favourite requests for the custom views of the module named by api_name, and renders
 * nothing itself. It reads the device list view model's flows and keeps request flags in saveable
 * state. When a flag is raised, a later composition makes one view model call and then lowers the
 * flag.
 */
package com.zoho.iot.deviceList.views.compose_views.commonScreens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zoho.iot.IOTDelegate
import com.zoho.iot.deviceList.viewmodel.DeviceListViewModel

@Composable
fun CustomViewModalListScreen(api_name:String) {

    // hiltViewModel takes the instance from the nearest ViewModelStoreOwner, so it outlives
    // recomposition and configuration change.
    val deviceListViewModel: DeviceListViewModel = hiltViewModel()


    // collectAsStateWithLifecycle stops collecting below STARTED, and each new emission recomposes
    // this function.
    val defaultCustomViewName = deviceListViewModel.defaultCustomViewName.collectAsStateWithLifecycle().value

    val dropDownModelList = deviceListViewModel.dropDownModelList.collectAsStateWithLifecycle().value

    val defaultCustomViewId = deviceListViewModel.defaultCustomViewId.collectAsStateWithLifecycle().value

    val shouldShowDefaultMenu = deviceListViewModel.shouldShowDefaultMenu.collectAsStateWithLifecycle().value

    // rememberSaveable keeps these across configuration change; the code treats an empty string as
    // no item chosen.
    var defaultMenuItem = rememberSaveable() { mutableStateOf("") }

    var selectedMenuItem = rememberSaveable() { mutableStateOf("") }

    var isSheetShowActiveMenu= rememberSaveable() { mutableStateOf(false) }

    var isFavBtnClicked = rememberSaveable() { mutableStateOf(false) }

    var favBottomSheetMenuItem = rememberSaveable() { mutableStateOf("") }

    if (!shouldShowDefaultMenu) {
        if (defaultMenuItem.value.isNullOrEmpty().not()) {


        } else{


        }
    }

    // This runs during composition, not in an effect, so the flag is lowered in the same pass. If
    // selectedMenuItem is empty, defaultCustomViewId is sent instead.
    if (isFavBtnClicked.value) {
        if(selectedMenuItem.value.isNotEmpty()){
            // Each !! throws NullPointerException if appRoute or that URL is null.
            deviceListViewModel.favoriteActions(IOTDelegate.appRoute?.CUSTOM_VIEW_URL!!, IOTDelegate.appRoute?.FAVOURITE_ACTION_URL!!, api_name,selectedMenuItem.value)
        }else {

            deviceListViewModel.favoriteActions(
                IOTDelegate.appRoute?.CUSTOM_VIEW_URL!!,
                IOTDelegate.appRoute?.FAVOURITE_ACTION_URL!!,
                api_name,
                defaultCustomViewId
            )

        }
            isFavBtnClicked.value = false
    }

    if(isSheetShowActiveMenu.value) {
        if (favBottomSheetMenuItem.value.isNotEmpty()) {
            // The last argument is true only when the sheet item matches the selected item; for
            // example, "A" and "A" gives true.
            deviceListViewModel.doFavouriteActionsForDropDownItem(
                IOTDelegate.appRoute?.CUSTOM_VIEW_URL!!,
                IOTDelegate.appRoute?.FAVOURITE_ACTION_URL!!,
                api_name,
                favBottomSheetMenuItem.value,
                selectedMenuItem.value == favBottomSheetMenuItem.value
            )

        }

        //Reset the flag so the action runs only once per request

        isSheetShowActiveMenu.value = false
    }




}
