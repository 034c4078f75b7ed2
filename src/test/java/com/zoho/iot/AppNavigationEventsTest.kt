package com.zoho.iot

import android.app.Application
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppNavigationEventsTest {

    @Test
    fun aPushOpenedBeforeTheScreenStartsStillReachesIt() = runBlocking {
        val viewModel = AppViewModel()
        // Sent from onCreate before the composable collector exists, then a newer one from
        // onNewIntent: only the newest is kept for the late collector.
        viewModel.openMainAndNavigation()
        assertEquals(AppNavEvent.MainAndNotification, viewModel.events.first())
        viewModel.openNotification()
        assertEquals(AppNavEvent.OpenNotification, viewModel.events.first())
    }
}
