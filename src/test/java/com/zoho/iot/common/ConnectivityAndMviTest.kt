/*
 * Checks two shared pieces. ConnectivityObserver exposes connectionState as a flow backed by a
 * ConnectivityManager network callback, and the test collects four states while calling that
 * callback by hand through Robolectric shadows. BaseViewModel is tested through a small counter
 * subclass. In it, setEvent and setEventImmediate feed handleEvent, which changes state through
 * setState and sends one-off values through setEffect.
 */
package com.zoho.iot.common

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState
import com.zoho.iot.mvi.base.BaseViewModel
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConnectivityAndMviTest {

    @Test
    fun connectionChangesReachTheObserver() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // UNDISPATCHED on Unconfined starts collecting at once on this thread. The callback is
        // therefore registered before single() looks for it.
        val states = async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) {
            ConnectivityObserver(context).connectionState.take(4).toList()
        }
        val callback = shadowOf(manager).networkCallbacks.single()
        // Builds a Network from the given net id, which is only passed through to each callback.
        val network = ShadowNetwork.newInstance(7)
        val validated = ShadowNetworkCapabilities.newInstance()
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)

        // Capabilities with NET_CAPABILITY_VALIDATED give Available. The next call, without it,
        // gives Unavailable, onLost gives Lost and onUnavailable gives Unavailable again.
        callback.onCapabilitiesChanged(network, validated)
        callback.onCapabilitiesChanged(network, ShadowNetworkCapabilities.newInstance())
        callback.onLost(network)
        callback.onUnavailable()

        assertEquals(
            listOf(ConnectionStates.Available, ConnectionStates.Unavailable, ConnectionStates.Lost, ConnectionStates.Unavailable),
            states.await()
        )
        // Collecting stops, so the callback is unregistered.
        assertEquals(0, shadowOf(manager).networkCallbacks.size)
    }

    private data class CountState(val count: Int) : UiState
    private sealed class CountEvent : UiEvents {
        object Add : CountEvent()
        object Reset : CountEvent()
    }
    private data class CountEffect(val message: String) : UiEffect

    /**
     * Reset sets the state before it sends its effect, so the count is already 0 when the effect
     * is read.
     */
    private class CountViewModel : BaseViewModel<CountEvent, CountEffect, CountState>() {
        override fun createInitialState() = CountState(0)
        override suspend fun handleEvent(events: CountEvent) {
            when (events) {
                CountEvent.Add -> setState { copy(count = count + 1) }
                CountEvent.Reset -> {
                    setState { copy(count = 0) }
                    setEffect { CountEffect("reset") }
                }
            }
        }
    }

    @Test
    fun eventsUpdateStateAndSendEffects() = runBlocking {
        val viewModel = CountViewModel()
        viewModel.setEvent(CountEvent.Add)
        viewModel.setEvent(CountEvent.Add)
        // The two Add events are only handled once the main looper is idled, and then count is 2.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, viewModel.uiState.value.count)

        // Reset zeroes the count and sends CountEffect("reset"), which first() takes from uiEffect
        // below.
        viewModel.setEventImmediate(CountEvent.Reset)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, viewModel.uiState.value.count)
        assertEquals(CountEffect("reset"), viewModel.uiEffect.first())
    }
}
