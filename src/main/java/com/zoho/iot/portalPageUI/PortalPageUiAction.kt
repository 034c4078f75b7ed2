/*
 * Confirms an application choice. With an app selected, it sends a select event and then a
 * switch-account event, closes the bottom sheet and runs the account change; with none selected,
 * it does nothing.
 */
package com.zoho.iot.portalPageUI

import androidx.compose.runtime.MutableState

import com.zoho.iot.utils.Log

fun runPortalPageUiAction(
    changeAccount: () -> Unit,
    hideBottomSheet: () -> Unit,
    onAction: (PortalContract.Events) -> Unit,
    selectedApp: MutableState<PortalModel.Workspace.Item?>,
    selectedApplication: MutableState<String>
){
    if (selectedApp.value!= null){
        onAction(
            PortalContract.Events.SelectApplication(
                selectedApplication.value,
                selectedApp.value!!
            )
        )
        Log.e("portalInfo","--scope.launch  "+selectedApp.value.toString())
        // Null fields are sent as empty strings.
        onAction(
            PortalContract.Events.SwitchAccount(
                selectedApp.value?.end_app_domain?:"",
                selectedApp.value?.id ?:"",
                selectedApp.value?.name ?: "",
                selectedApp.value?.logo ?: ""
            )
        )
        hideBottomSheet()
        changeAccount.invoke()
    }
}
