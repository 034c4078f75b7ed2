/*
 * Checks that the snackbar and deleted-record controllers keep their newest event for a screen
 * that subscribes later. All events are sent before anything collects, and only then does first()
 * read each flow.
 */
package com.zoho.iot.gobalNotification

import android.app.Application
import com.zoho.iot.gobalNotification.global_banner_ui.DeleteRecordEvent
import com.zoho.iot.gobalNotification.global_banner_ui.DeleteRecordEventController
import com.zoho.iot.gobalNotification.global_banner_ui.GlobalSnackbarController
import com.zoho.iot.gobalNotification.global_banner_ui.SnackbarEvent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GlobalBannerEventsTest {

    @Test
    fun aScreenOpenedLaterStillGetsTheLatestBanner() = runBlocking {
        // Two events in a row on one controller; a late collector should see only the second.
        GlobalSnackbarController.sendEvent(SnackbarEvent("assets", "first"))
        GlobalSnackbarController.sendEvent(SnackbarEvent("assets", "Saved"))
        DeleteRecordEventController.sendEvent(DeleteRecordEvent("Record deleted"))

        // Both flows replay only their newest event to a collector that starts afterwards.
        assertEquals(SnackbarEvent("assets", "Saved"), GlobalSnackbarController.events.first())
        assertEquals("Record deleted", DeleteRecordEventController.events.first().message)
    }
}
