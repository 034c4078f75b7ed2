/*
 * Suspends while collecting the view model's UI effects, handing each one to
 * ClientListEffectCollector to turn into navigation.
 */
package com.zoho.iot.main

import androidx.navigation.NavHostController
import com.zoho.iot.clientlist.ClientListViewModel

suspend fun collectClientListEffects(
    model: ClientListViewModel,
    navController: NavHostController
) {
    model.uiEffect.collect(ClientListEffectCollector(navController))
}
