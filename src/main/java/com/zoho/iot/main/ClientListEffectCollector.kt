/*
 * Turns client-list effects into navigation. For either selection effect, the current back-stack
 * entry is popped and a custom-module form request is navigated to. The request carries the
 * effect's action id, API name, form title, view mode and record id, with the records start
 * destination set to Main. Organization selection passes the literal "{[]}". Client selection
 * passes the "clientportals" API name and the chosen client's id and name instead.
 */
package com.zoho.iot.main

import androidx.navigation.NavHostController
import com.zoho.iot.clientlist.ClientListContract
import com.zoho.iot.deviceList.views.RecordsStartDestination
import com.zoho.iot.main.nav_requestors.CusTomModuleFormNavigationRequestMeta
import kotlinx.coroutines.flow.FlowCollector

internal class ClientListEffectCollector(
    private val navController: NavHostController
) : FlowCollector<ClientListContract.Effect> {

    override suspend fun emit(value: ClientListContract.Effect) {
        when (value) {
            is ClientListContract.Effect.OrganizationSelected -> {
                // Pops first so that the form takes the place of the current entry instead of
                // stacking above it.
                navController.popBackStack()
                val resultModel = CusTomModuleFormNavigationRequestMeta(
                    value.actionId,
                    value.apiName,
                    value.formTitle,
                    RecordsStartDestination.Main.toString(),
                    value.viewMode,
                    value.recordId,
                    "{[]}"
                )
                navController.navigate(resultModel)
            }
            is ClientListContract.Effect.ClientSelected -> {
                // Same pop-then-navigate order as the organization branch, so back navigation
                // behaves the same.
                navController.popBackStack()
                val resultModel = CusTomModuleFormNavigationRequestMeta(
                    value.actionId,
                    value.apiName,
                    value.formTitle,
                    RecordsStartDestination.Main.toString(),
                    value.viewMode,
                    value.recordId,
                    clientApiName = "clientportals",
                    clientId = value.client.id,
                    clientName = value.client.name
                )
                navController.navigate(resultModel)
            }
        }
    }
}
