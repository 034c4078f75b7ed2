/*
 * Checks that portal URL settings survive a round trip through ZCAppConfiguration's file in app
 * storage. Before any save, nothing loads and no file exists. After one save, the file exists and
 * loading returns the three saved strings as a list, in the order they were passed.
 */
package com.zoho.creator.a

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A portal's server settings are kept in a file in the app's storage and read back at start
 * (PortalAppStateInitialization reads them by position).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZCAppConfigurationTest {

    @Test
    fun portalUrlRequirementsAreReadBackInOrder() {
        val context = RuntimeEnvironment.getApplication()
        // A fresh Robolectric application has no saved file, so the load gives null rather than an
        // empty list.
        assertNull(ZCAppConfiguration.loadURLRequirementsForPortal(context))
        assertFalse(ZCAppConfiguration.isPortalURLRequirementsFileExists(context))

        // The three strings differ from each other, so any swap in stored order would fail the
        // list comparison below.
        ZCAppConfiguration.saveURLRequirementsForPortal(context, "https", "accounts.example.com", "portal.example.com")

        assertTrue(ZCAppConfiguration.isPortalURLRequirementsFileExists(context))
        assertEquals(listOf("https", "accounts.example.com", "portal.example.com"),
            ZCAppConfiguration.loadURLRequirementsForPortal(context))
    }
}
