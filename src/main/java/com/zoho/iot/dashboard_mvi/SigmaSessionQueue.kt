package com.zoho.iot.dashboard_mvi

import android.webkit.WebView
import com.zoho.accounts.zohoaccounts.IAMErrorCodes
import com.zoho.accounts.zohoaccounts.IAMToken
import com.zoho.accounts.zohoaccounts.IAMTokenCallback
import com.zoho.iot.IOTDelegate
import com.zoho.iot.utils.Log
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

object SigmaSessionQueue {

    // Mutex ensures only ONE web session load happens at a time.
    // All widgets line up here instead of firing simultaneously.
    private val mutex = Mutex()

    private const val TAG = "SigmaSessionQueue"
    // Timeout per widget session — if the session callback doesn't arrive
    // within this time, we move on so failures don't block all queued widgets.
    private const val SESSION_TIMEOUT_MS = 15_000L

    /**
     * Loads one widget's Sigma session into the shared WebView.
     * Suspends until the IAM token callback fires OR the timeout elapses.
     *
     * - Timeout via withTimeoutOrNull means a single slow/stuck widget
     *   can't block the whole queue forever.
     *
     * - Mutex.withLock means this is safe to call from any coroutine —
     *   multiple callers of enqueue() at the same time will
     *   wait in line rather than racing.
     *
     * - Each widget's session load happens serially, not in parallel.
     *
     * @param widgetUrl  The fully-constructed Sigma widget URL.
     * @param webView    The shared WebView instance that receives the session.
     */
    suspend fun enqueue(widgetUrl: String, webView: WebView) {
        mutex.withLock {
            // withTimeoutOrNull returns null if the block doesn't finish within
            // SESSION_TIMEOUT_MS — we log it and continue rather than throwing,
            // so one stuck widget can't abort the entire batch.
            val result = withTimeoutOrNull(SESSION_TIMEOUT_MS) {
                suspendCancellableCoroutine<Unit> { continuation ->
                    // AtomicBoolean guards against the continuation being
                    // resumed more than once (several callbacks, the exception
                    // path or cancellation). Without this the continuation
                    // could be resumed twice, throwing IllegalStateException.
                    val resumed = AtomicBoolean(false)

                    val callback = object : IAMTokenCallback() {
                        override fun onTokenFetchInitiated() {}

                        // Token fetch finished — release the queue.
                        override fun onTokenFetchComplete(iamToken: IAMToken) {
                            safeResume(resumed, continuation)
                        }

                        override fun onTokenFetchFailed(errorCode: IAMErrorCodes) {
                            Log.e(TAG, "IAM Token Fetch Failed for: $widgetUrl — $errorCode")
                            // Resume even on failure so the queue keeps moving.
                            safeResume(resumed, continuation)
                        }
                    }

                    // If the coroutine is cancelled (e.g. on timeout)
                    // mark resumed so a late onTokenFetchComplete doesn't
                    // attempt to resume an already-cancelled continuation.
                    continuation.invokeOnCancellation {
                        resumed.set(true)
                        Log.w(TAG, "Session load cancelled/timed out for: $widgetUrl")
                    }

                    // webView.post ensures the SDK call runs on the main thread.
                    webView.post {
                        try {
                            IOTDelegate.iAmOauthSdk.openWebSessionUrl(
                                widgetUrl,
                                IOTDelegate.iAmOauthSdk.currentUser!!,
                                callback,
                                webView          // the shared WebView
                            )
                        } catch (e: Exception) {
                            // Catches cases where openWebSessionUrl throws
                            // synchronously or there is no current user.
                            // We must still resume or the queue waits for the timeout.
                            Log.e(TAG, "openWebSessionUrl threw exception: ${e.message}")
                            safeResume(resumed, continuation)
                        }
                    }
                }
            }

            // result is null if the timeout fired — we unblock the queue
            // rather than waiting indefinitely.
            if (result == null) {
                Log.w(TAG, "Session load timed out after ${SESSION_TIMEOUT_MS}ms for: $widgetUrl. Proceeding to next widget.")
            }
        }
    }

    /**
     * Safely resumes the continuation exactly once.
     * AtomicBoolean.compareAndSet is an atomic (lock-free) check-and-set —
     * only the first caller for each widget wins, any duplicate is ignored.
     */
    private fun safeResume(ab: AtomicBoolean, continuation: CancellableContinuation<Unit>) {
        if (ab.compareAndSet(false, true)) {
            continuation.resume(Unit)
        }
    }
}
