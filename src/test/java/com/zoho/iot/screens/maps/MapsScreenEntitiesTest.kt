/*
 * Robolectric tests that drive MapsViewModel against a local MockWebServer and then read its
 * uiState. The server's dispatcher answers each maps endpoint with fixed JSON and records every
 * PUT. setUp points the app's stored orgUrl at that server before each test. mapsViewModel builds
 * the view model from route entries, and loadedMap waits for the entity list to arrive. markers
 * unpacks the simple markers so each test can check which records were placed and where.
 */
package com.zoho.iot.screens.maps

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.google.android.gms.maps.model.LatLng
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.IOTDelegate
import com.zoho.iot.ShadowApiController
import com.zoho.iot.ShadowFirebaseApp
import com.zoho.iot.common.ConnectionStates
import com.zoho.iot.common.IConnectivityObserver
import com.zoho.iot.deviceList.FilterHelpers
import com.zoho.iot.deviceList.utils.RecordDataBuilder
import com.zoho.iot.filter.FilterStateManager
import com.zoho.iot.networkutils.IOTAPIClient
import com.zoho.iot.networkutils.ktor.AppRoute
import com.zoho.iot.networkutils.ktor.userApi
import com.zoho.iot.networkutils.repos.ApiBoardRepository
import com.zoho.maps.ShadowMapLibre
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import java.util.Hashtable
import kotlinx.coroutines.flow.flowOf
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The maps screen (the maps menu's route): the default map, its entity types, its entities with their markers,
 * and a location picked for an entity saved to the server.
 */
@Config(application = IOTDelegate::class, shadows = [ShadowApiController::class, ShadowFirebaseApp::class, ShadowMapLibre::class])
@RunWith(RobolectricTestRunner::class)
class MapsScreenEntitiesTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server and port.
     */
    private val server = MockWebServer()
    /**
     * The dispatcher adds to this from the server's own thread while the test reads it, so a
     * concurrent list is used. Each entry is the request path paired with its body.
     */
    private val puts = java.util.concurrent.CopyOnWriteArrayList<Pair<String, String>>()
    /**
     * The same entity e1 ("Trucks") appears in both the default map and the map fetched by id, so
     * both responses describe the same map.
     */
    private val entity = """{"entity":{"type":"module","info":{"id":"e1","label":"Trucks","module":{"api_name":"devices"}}}}"""

    @Before
    fun setUp() {
        // The branches are tried top to bottom with startsWith. "/iot/v1/customization/maps/mp1"
        // is a prefix of the markers path, so the markers branch must stay above it or marker
        // requests would get the map body.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // A request that reaches the dispatcher carries a path.
                val path = request.path!!
                // The body is read here, before the response is built. Reading consumes the
                // buffer, so it is read only once.
                if (request.method == "PUT") puts.add(path to request.body.readUtf8())
                return when {
                    // Every PUT is answered first and with "{}", whatever its path, so a PUT to a
                    // maps path is never answered as a GET.
                    request.method == "PUT" -> MockResponse().setBody("{}")
                    path.startsWith("/iot/v1/settings/meta/maps") -> MockResponse().setBody("{}")
                    // The default map is mp1, with the single entity and the history feature.
                    path.startsWith("/iot/v1/customization/maps?default=true") -> MockResponse().setBody(
                        """{"maps":{"id":"mp1","name":"Fleet map","entities":[$entity],"features":[{"key":"history"}]}}""")
                    path.startsWith("/iot/v1/customization/map-categories") -> MockResponse().setBody(
                        """{"map_categories":[{"name":"Fleet","items":[{"type":"map","info":{"id":"mp1","name":"Fleet map","is_default":true}}]}]}""")
                    // Two records: r1 has a location and r2 has none. This pair gives the "listed
                    // but not marked" case.
                    path.startsWith("/iot/v1/customization/maps/mp1/markers") -> MockResponse().setBody("""{"markers":[{"entity":{"type":"module","info":{"id":"e1"}},
                        "fields":{"name":{"api_name":"name"},"geolocation":{"api_name":"location"}},
                        "records":[{"id":"r1","name":"Truck 1","status":{"color_code":"#00ff00","name":"Moving"},
                          "location":{"lat":12.9,"long":77.6,"address":"Depot"},"layout":{"id":"l1","name":"Truck"}},
                          {"id":"r2","name":"Truck 2","status":{"color_code":"#ff0000","name":"Idle"},"location":null,"layout":{"id":"l1","name":"Truck"}}]}]}""")
                    path.startsWith("/iot/v1/customization/maps/mp1") -> MockResponse().setBody(
                        """{"maps":{"id":"mp1","entities":[$entity],"features":[{"key":"history"}]}}""")
                    // A map widget whose data holds no record; its map offers geofences.
                    path.startsWith("/iot/v1/report/data?widget_id=w9") -> MockResponse().setBody(
                        """{"data":{"value":[]},"meta":{"view_config":{"map_info":{"features":[{"key":"geofences"}]}}}}""")
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        // Port 0 lets the OS pick a free port on loopback.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        // server.url("/") ends in "/", which is trimmed so that a path starting with "/" joins it
        // with a single slash.
        Prefs.putString("orgUrl", server.url("/").toString().trimEnd('/'))
        IOTDelegate.appRoute = AppRoute()
    }

    /**
     * Frees the port after each test.
     */
    @After
    fun tearDown() = server.shutdown()

    /**
     * The route pairs come after "nonModuleRequestParam" in mapOf, so a route entry with the same
     * key would replace it. The connectivity observer always emits Available. The repository and
     * MapsHelper share the one API client.
     */
    private fun mapsViewModel(vararg route: Pair<String, String>): MapsViewModel {
        val api = IOTAPIClient.AppModule.instance
        val mapsRepository = MapsRepository(api)
        return MapsViewModel(
            mapsRepository, RecordDataBuilder(),
            SavedStateHandle(mapOf("nonModuleRequestParam" to """{"apiName":"maps_root","name":""}""", *route)),
            object : IConnectivityObserver { override val connectionState = flowOf(ConnectionStates.Available) },
            ApiBoardRepository(userApi(HttpClient(Android)), api, FilterHelpers(), RecordDataBuilder()),
            GeofenceDataBuilder(), MapsHelper(api, mapsRepository, RecordDataBuilder()), FilterStateManager()
        )
    }

    /**
     * Loads the map the way the maps menu opens it and returns once the entity list has loaded.
     */
    private fun loadedMap(): MapsViewModel {
        // As the maps route builds it: the menu's request in "nonModuleRequestParam", no widget.
        val viewModel = mapsViewModel("startDestination" to "Main")
        waitFor { viewModel.uiState.value.mapEntityListUiState is MapEntityUIState.MapEntityUiMeta }
        return viewModel
    }

    /**
     * Runs 100 rounds at most, about five seconds. A round whose check fails idles the main looper
     * and sleeps. It never fails by itself: if the state is not reached, the assertions that
     * follow fail instead.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(100) {
            if (!done()) {
                // idle runs the tasks queued on the main looper. The sleep gives the server and IO
                // threads time to answer.
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50)
            }
        }
    }

    /**
     * The casts throw if the markers are not SimpleMarkers inside MarkerStateMeta, which fails the
     * test.
     */
    private fun markers(state: MapContract.MapScreenUIState) =
        ((state.markerListUiState as MapMarkerListUIState.MarkerStateMeta).markerMeta as IMarkerMeta.SimpleMarkers).myMarkers

    @Test
    fun theMapsMenuLoadsTheDefaultMapsEntitiesAndTheirMarkers() {
        val state = loadedMap().uiState.value
        // mp1 comes from the "default=true" response.
        assertEquals("mp1", state.defaultMapId)
        // "All Entities" comes ahead of the one entity's label.
        assertEquals(listOf("All Entities", "Trucks"), state.mapSubEntities.map { it.label })
        val entities = (state.mapEntityListUiState as MapEntityUIState.MapEntityUiMeta).entities
        // r2 is listed even though its location is null.
        assertEquals(listOf("Truck 1", "Truck 2"), entities.map { it.mapEntityCustomData.assetName })
        assertEquals(2, state.customViewTextUiState.selectedMapEntityCount)
        // Only the located entity gets a marker, at its place.
        assertEquals(listOf("r1"), markers(state).map { it.recordId })
        // 12.9 is r1's "lat", compared exactly (delta 0).
        assertEquals(12.9, markers(state)[0].lat, 0.0)
    }

    @Test
    fun anEntityWithoutAStatusIsListedAndMarked() {
        // The base dispatcher is kept so that every path except markers still gets its usual
        // answer. The swap is made before loadedMap builds the view model, so the first markers
        // fetch already sees it.
        val base = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (!request.path!!.startsWith("/iot/v1/customization/maps/mp1/markers")) base.dispatch(request)
                else MockResponse().setBody("""{"markers":[{"entity":{"type":"module","info":{"id":"e1"}},
                    "fields":{"name":{"api_name":"name"},"geolocation":{"api_name":"location"}},
                    "records":[{"id":"r3","name":"Yard 3","location":{"lat":12.9,"long":77.6,"address":"Depot"},"layout":{"id":"l1","name":"Truck"}}]}]}""")
        }
        val state = loadedMap().uiState.value
        val entities = (state.mapEntityListUiState as MapEntityUIState.MapEntityUiMeta).entities
        assertEquals(listOf("Yard 3"), entities.map { it.mapEntityCustomData.assetName })
        assertEquals(listOf("r3"), markers(state).map { it.recordId })
    }

    @Test
    fun aLocationPickedForAnEntityIsSavedAndMarkedOnTheMap() {
        val viewModel = loadedMap()
        // The location selection screen's result, as the maps screen hands it on.
        viewModel.setEvent(MapContract.Event.SetGeoLocation("r2", "devices", LatLng(13.0, 80.2)))
        waitFor { viewModel.uiState.value.currentGeoLocation is GeolocationUiState.MapGeoLocation }

        // single throws unless exactly one PUT was made.
        val saved = puts.single()
        assertEquals("/iot/v1/devices", saved.first)
        // Both sides are parsed and serialised again, so whitespace in the body does not affect
        // the comparison.
        assertEquals(JSONObject("""{"devices":{"geolocation":{"lat":13.0,"long":80.2,"alt":""},"id":"r2"}}""").toString(),
            JSONObject(saved.second).toString())
        val state = viewModel.uiState.value
        // r2 now has a marker, after r1.
        assertEquals(listOf("r1", "r2"), markers(state).map { it.recordId })
        val truck2 = (state.mapEntityListUiState as MapEntityUIState.MapEntityUiMeta).entities.single { it.recordId == "r2" }
        assertEquals(80.2, (truck2.geoLocation as GeolocationUiState.MapGeoLocation).long.value, 0.0)
    }

    @Test
    fun aLiveLocationMovesItsEntitysMarker() {
        val viewModel = loadedMap()
        // The map shown live: Truck 1's marker follows its Location datapoint dp1.
        val truck1 = markers(viewModel.uiState.value).single().copy(dataPointId = "dp1")
        // The view model's state is set directly to a live marker layout holding the copied
        // marker.
        viewModel.setState {
            copy(markerListUiState = MapMarkerListUIState.MarkerStateMeta(IMarkerMeta.LiveMarkerMeta(emptyList(), listOf(truck1), listOf(truck1))))
        }

        // A live message with the datapoint's new latitude and longitude.
        viewModel.updateMarkerDetailsInLive(Hashtable(mapOf("dp1" to "13.0,80.2")))

        val state = viewModel.uiState.value
        val live = (state.markerListUiState as MapMarkerListUIState.MarkerStateMeta).markerMeta as IMarkerMeta.LiveMarkerMeta
        // The "lat,long" string is split into the marker's new latitude 13.0 and longitude 80.2.
        assertEquals(listOf(Triple("r1", 13.0, 80.2)), live.myMarkers.map { Triple(it.recordId, it.lat, it.long) })
        val entities = (state.mapEntityListUiState as MapEntityUIState.MapEntityUiMeta).entities
        // The entity list keeps its order, and its r1 entry gets the new latitude as well.
        assertEquals(listOf("r1", "r2"), entities.map { it.recordId })
        assertEquals(13.0, (entities.first().geoLocation as GeolocationUiState.MapGeoLocation).lat.value, 0.0)
    }

    @Test
    fun aMapWidgetWithNoRecordOpensAsAnEmptyMap() {
        // The maps screen opened on a dashboard's map widget (the widget route: its id, name and no record).
        val viewModel = mapsViewModel("widgetId" to "w9", "widgetName" to "Yard map", "recordId" to "")
        // This waits for Empty instead of MapEntityUiMeta, because no records come back.
        waitFor { viewModel.uiState.value.mapEntityListUiState == MapEntityUIState.Empty }

        val state = viewModel.uiState.value
        // The title is the route's widgetName.
        assertEquals("Yard map", state.title)
        assertEquals(MapEntityUIState.Empty, state.mapEntityListUiState)
        assertEquals(MapMarkerListUIState.Empty, state.markerListUiState)
        // The widget's meta lists the "geofences" feature.
        assertTrue(state.shouldShowGeofence)
    }
}
