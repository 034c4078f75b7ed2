/*
 * Tests that OAuthTokenCallbackWrapper records token-fetch events and replays them to a callback
 * attached later. After replay, it forwards new events to that callback live. Recorder logs each
 * callback as a string so the order can be asserted. One test sends "initiated" and "failed"
 * before attaching, then "complete" after. The other attaches before any fetch starts, then tries
 * to attach a second callback.
 */
package com.zoho.creator.a.oauth

import android.app.Application
import android.os.Bundle
import com.zoho.creator.a.CreatorOAuthProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A token fetch that started before anyone listened is replayed to the callback attached later.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OAuthTokenCallbackWrapperTest {

    /**
     * Keeps the callbacks in arrival order; a failure is logged with its error code, as in
     * "failed:NETWORK_ERROR".
     */
    private class Recorder : CreatorOAuthProvider.OAuthTokenCallback {
        val events = mutableListOf<String>()
        override fun onTokenFetchInitiated() { events.add("initiated") }
        override fun onTokenFetchComplete(bundle: Bundle?) { events.add("complete") }
        override fun onTokenFetchFailed(errorCode: CreatorOAuthProvider.OAuthErrorCode) { events.add("failed:$errorCode") }
    }

    @Test
    fun lateCallbackHearsWhatAlreadyHappened() {
        val wrapper = OAuthTokenCallbackWrapper()
        wrapper.onTokenFetchInitiated()
        wrapper.onTokenFetchFailed(CreatorOAuthProvider.OAuthErrorCode.NETWORK_ERROR)
        val late = Recorder()

        wrapper.setNewTokenCallbackAndNotifyNewOAuthTokenCallbackUsingCurrentStatus(late)
        wrapper.onTokenFetchComplete(null)

        // The first two events are replayed when the callback is attached; "complete" comes from
        // the live call made after it.
        assertEquals(listOf("initiated", "failed:NETWORK_ERROR", "complete"), late.events)
    }

    @Test
    fun nothingIsReplayedBeforeTheFetchStartsAndOnlyOneCallbackIsTaken() {
        val wrapper = OAuthTokenCallbackWrapper()
        val first = Recorder()

        wrapper.setNewTokenCallbackAndNotifyNewOAuthTokenCallbackUsingCurrentStatus(first)

        assertEquals(emptyList<String>(), first.events)
        // The wrapper takes only one callback; a second attach throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) {
            wrapper.setNewTokenCallbackAndNotifyNewOAuthTokenCallbackUsingCurrentStatus(Recorder())
        }
    }
}
