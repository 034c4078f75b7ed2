/*
 * Drives ClientListViewModel through its events with a CustomModuleRepo whose getClientPortals
 * returns a fixed Resource. The view model reads its form context as a JSON string from a
 * SavedStateHandle. The main looper is idled after construction and after each setEvent, so the
 * load and the event handling finish before the state is read. The tests cover parsing portals
 * into ClientPortalItem, the Success, Empty and Error states, the effects sent when a client or an
 * association type is picked, and search filtering.
 */
package com.zoho.iot.clientlist

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.zoho.iot.networkutils.ktor.Resource
import com.zoho.iot.networkutils.repos.CustomModuleRepo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClientListViewModelTest {

    /** Answers the client portal call the way the server's JSON would come back. */
    private class PortalServer(private val answer: Resource<*>) : CustomModuleRepo {
        var calls = 0
        override suspend fun getClientPortals(lookupType: String, viewMode: String): Resource<*> {
            calls++
            return answer
        }
        /**
         * These members throw through error, so a test fails at once if the view model makes any
         * call besides getClientPortals.
         */
        override suspend fun getCustomModuleFormLayout(moduleId: String, moduleName: String, viewMode: String, uiProperties: Boolean, validationRule: Boolean) = error("unused")
        override suspend fun postSubmitForm(moduleName: String, moduleId: String, formData: String) = error("unused")
        override suspend fun patchUpdateForm(moduleName: String, recordId: String, formData: String) = error("unused")
        override suspend fun postImageUpload(byteData: ByteArray, fileName: String, mimeType: String) = error("unused")
        override suspend fun postTranscribeAudio(byteData: ByteArray, fileName: String, mimeType: String) = error("unused")
        override suspend fun getCustomModuleEditLayout(moduleName: String, recordId: String, viewMode: String, layout: Boolean, uiProperties: Boolean, validationRules: Boolean) = error("unused")
        override suspend fun getLookupApiData(lookupType: String, fieldId: String, forModelId: String, subFormLayoutId: String, apiName: String, clientPortalId: String) = error("unused")
    }

    /**
     * Holds the module the chosen client is for, plus clientData, a JSON array nested as a string.
     * Its entries are the association types that OnAssociationTypeSelected indexes: 0 is client
     * and 1 is organization.
     */
    private val clientData = JSONObject()
        .put("moduleName", "work_orders").put("moduleId", "77").put("moduleTitle", "Work order")
        .put("viewMode", "create").put("recordId", "")
        .put("clientData", """[{"apiName":"client","description":"","disabled":false,"label":"Client","id":"1"},
            {"apiName":"organization","description":"","disabled":false,"label":"Org","id":"2"}]""")
        .toString()

    private fun viewModel(server: PortalServer): ClientListViewModel {
        // The portal load that starts on construction is queued on the main looper, so idle() runs
        // it before the view model is returned.
        val vm = ClientListViewModel(server, SavedStateHandle(mapOf("ClientListData" to clientData)))
        shadowOf(Looper.getMainLooper()).idle()
        return vm
    }

    @Test
    fun portalsLoadAndAPickedClientGoesBackWithTheForm() = runBlocking {
        // The second portal carries an image URL and the $is_imported flag. The ${'$'} template
        // puts a literal dollar sign in the key.
        val server = PortalServer(Resource.Success(JSONObject(
            """{"clientportals":[{"id":"c1","name":"Acme","record_image":null},{"id":"c2","name":"Globex","record_image":"https://img.test/g.png","${'$'}is_imported":true}]}"""
        )))
        val vm = viewModel(server)
        val state = vm.uiState.value
        assertEquals(ClientListContract.ClientListState.Success, state.state)
        // A missing $is_imported reads as false, and a JSON null record_image reads as Kotlin
        // null, as the first item shows.
        assertEquals(
            listOf(ClientPortalItem("c1", "Acme", null, false), ClientPortalItem("c2", "Globex", "https://img.test/g.png", true)),
            state.allClients
        )

        vm.setEvent(ClientListContract.Event.OnClientSelected(state.allClients[1]))
        shadowOf(Looper.getMainLooper()).idle()
        val effect = vm.uiEffect.first() as ClientListContract.Effect.ClientSelected
        assertEquals("c2", vm.uiState.value.selectedClientId)
        // The effect carries moduleId, moduleName, moduleTitle and viewMode from the saved input,
        // not data of the picked client.
        assertEquals(listOf("77", "work_orders", "Work order", "create"), listOf(effect.actionId, effect.apiName, effect.formTitle, effect.viewMode))
    }

    @Test
    fun failuresEmptyListsAndOrganisationChoice() = runBlocking {
        // A Failure with status 500 yields the fixed message below, not the failure's own text.
        val failed = viewModel(PortalServer(Resource.Failure("io", "500", "", 500)))
        assertEquals(ClientListContract.ClientListState.Error("Failed to load client portals"), failed.uiState.value.state)

        // A Success with no clientportals key counts as Empty, not as an error.
        val empty = viewModel(PortalServer(Resource.Success(JSONObject("{}"))))
        assertEquals(ClientListContract.ClientListState.Empty, empty.uiState.value.state)

        // Choosing the client type only moves the selection; any other type answers at once.
        empty.setEvent(ClientListContract.Event.OnAssociationTypeSelected(0))
        // Index 1 is organization in clientData, so this event sends OrganizationSelected, and
        // first() below reads it as the only effect sent.
        empty.setEvent(ClientListContract.Event.OnAssociationTypeSelected(1))
        shadowOf(Looper.getMainLooper()).idle()
        val effect = empty.uiEffect.first() as ClientListContract.Effect.OrganizationSelected
        assertEquals("organization", effect.associationType)
        assertEquals(1, empty.uiState.value.selectedIndex)
    }

    @Test
    fun clearingTheSearchBringsBackEveryClient() {
        val vm = viewModel(PortalServer(Resource.Success(JSONObject(
            """{"clientportals":[{"id":"c1","name":"Acme","record_image":null},{"id":"c2","name":"Globex","record_image":null}]}"""
        ))))
        // "glo" keeps Globex, so matching ignores case.
        vm.setEvent(ClientListContract.Event.OnSearchTextChanged("glo"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Globex"), vm.uiState.value.filteredClients.map { it.name })

        // An empty query puts the full list back in filteredClients, and allClients is not
        // narrowed by search at all.
        vm.setEvent(ClientListContract.Event.OnSearchTextChanged(""))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Acme", "Globex"), vm.uiState.value.filteredClients.map { it.name })
        assertEquals(listOf("Acme", "Globex"), vm.uiState.value.allClients.map { it.name })
    }
}
