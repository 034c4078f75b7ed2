/*
 * Drives TownhallCreateEditActivity through Robolectric in create and edit modes, against a
 * MockWebServer that answers every request with 404. In create mode it taps the attendees hint and
 * expects an InviteesTypeFragment in R.id.content, titled with the same hint string. It then taps
 * the network option and expects the fragment gone, the choice text shown, the hint hidden and the
 * model not private. In edit mode, with partitionId th-3, the failed load must hide the spinner,
 * mark the model's result as failure and show the generic error toast.
 */
package com.zoho.zohopulse.main.townhall

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.FingerTap
import com.zoho.zohopulse.PulseStandIn
import com.zoho.zohopulse.R
import com.zoho.zohopulse.fragment.InviteesTypeFragment
import com.zoho.zohopulse.volley.AppController
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The create-townhall screen as the townhall list's create button opens it: a finger on its
 * attendees row opens the "Choose who can attend" page over the screen, and the choice made
 * there (everyone in the network) closes the page and shows on the row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-xxhdpi")
class TownhallCreateAttendeesTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        // Every path answers 404, which makes the edit test's load of th-3 fail.
        PulseStandIn.start(server) { MockResponse().setResponseCode(404) }
        AppController.getInstance().timeZone = "UTC" // the signed-in user's zone, which the screen's dates take
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun attendeesRowOpensItsPageAndKeepsThePick() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), TownhallCreateEditActivity::class.java)
            .putExtra("createMode", true)
        val create = Robolectric.buildActivity(TownhallCreateEditActivity::class.java, intent).setup().visible().get()
        val hint = create.findViewById<TextView>(R.id.invitees_hint_text)
        assertEquals(create.getString(R.string.townhall_attendees_hint), hint.text.toString())

        FingerTap.tap(create, hint)
        // Idling runs the posted fragment transaction, so the page is attached before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()
        // The cast throws if the container is empty or holds another fragment.
        val page = create.supportFragmentManager.findFragmentById(R.id.content) as InviteesTypeFragment
        assertEquals(create.getString(R.string.townhall_attendees_hint),
            page.requireView().findViewById<TextView>(R.id.toolbar_title).text.toString())

        FingerTap.tap(create, page.requireView().findViewById(R.id.network_bg_view))
        shadowOf(Looper.getMainLooper()).idle()
        // Null means the pick removed the page from the container.
        assertNull(create.supportFragmentManager.findFragmentById(R.id.content))
        val chosen = create.findViewById<TextView>(R.id.invitees_view_text)
        assertTrue(chosen.isShown)
        assertEquals(create.getString(R.string.everyone_in_nw), chosen.text.toString())
        assertEquals(View.GONE, hint.visibility)
        // Choosing everyone in the network leaves the townhall not private.
        assertFalse(create.townhallViewModel.townhallDetailModel!!.isPrivate)
    }

    @Test
    fun sessionThatTheServerFailsToLoadForEditingStopsLoading() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), TownhallCreateEditActivity::class.java)
            .putExtra("createMode", false).putExtra("partitionId", "th-3")
        val edit = Robolectric.buildActivity(TownhallCreateEditActivity::class.java, intent).setup().visible().get()
        val loading = edit.findViewById<View>(R.id.add_event_loading)
        // the server answers the session's load with an error
        PulseStandIn.idleUntil(50) { !loading.isShown }
        // The spinner is asserted on its own, so the test fails if it is still shown once the wait
        // ends.
        assertFalse(loading.isShown)
        // The model records "failure" as its result for the error answer.
        assertEquals("failure", edit.townhallViewModel.townhallDetailModel!!.result)
        assertEquals(edit.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast())
    }
}
