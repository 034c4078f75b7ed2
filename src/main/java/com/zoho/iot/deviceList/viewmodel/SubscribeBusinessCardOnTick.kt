/*
 * Forwards each business card tick to subscribeBusinessCard, adding nothing else.
 */
package com.zoho.iot.deviceList.viewmodel

fun DeviceDetailsViewModel.subscribeBusinessCardOnTick() {
    subscribeBusinessCard()
}
