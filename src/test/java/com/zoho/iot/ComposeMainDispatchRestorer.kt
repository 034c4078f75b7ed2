package com.zoho.iot

import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric empties the main looper and the Choreographer's callbacks between tests, while Compose's AndroidUiDispatcher.Main
 * stays in the sandbox for the tests after it. A test that ends while the dispatcher's run is posted leaves it marked as posted
 * with nothing in the looper, and no composition after it in that sandbox runs again. Before each test (and before Robolectric
 * empties the looper) this marks the run as not posted, so the next dispatch posts it and it runs what was left waiting.
 * Registered in META-INF/services.
 */
class ComposeMainDispatchRestorer : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val type = AndroidUiDispatcher::class.java
        fun field(name: String) = type.getDeclaredField(name).apply { isAccessible = true }
        val main = field("Main\$delegate").get(null) as Lazy<*>
        if (!main.isInitialized()) return
        val dispatcher = (main.value as CoroutineContext)[ContinuationInterceptor]!!
        synchronized(field("lock").get(dispatcher)!!) {
            field("scheduledTrampolineDispatch").setBoolean(dispatcher, false)
            field("scheduledFrameDispatch").setBoolean(dispatcher, false)
        }
    }
}
