/*
 * Tests executeAsync with the async properties of a BaseViewModel. A task that returns gives its
 * value and marks screenResource SUCCESS. A task that throws ZCException gives null, marks the
 * state ERROR with that same exception object, and still calls the completion listener. Any other
 * throwable is not caught and reaches the caller.
 */
package com.zoho.creator.ui.base

import android.app.Application
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExecuteAsyncTest {

    /**
     * Minimal subclass, so a BaseViewModel can be built from just the application.
     */
    private class ScreenViewModel(application: Application) : BaseViewModel(application)

    @Test
    fun screenResourceFollowsTheTaskAndOnlyZCExceptionIsCaught() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val viewModel = ScreenViewModel(app)
        val completed = mutableListOf<ZCException?>()
        /**
         * The listener appends each completion argument in call order, so the list records both
         * outcomes of the two calls below.
         */
        val properties = viewModel.asyncProperties {
            taskCompleteListener = object : TaskCompleteListener {
                override fun onTaskComplete(exception: ZCException?) { completed.add(exception) }
            }
        }

        assertEquals(42, executeAsync(app, properties) { 42 })
        assertEquals(ResourceStatus.SUCCESS, viewModel.screenResource.value!!.status)

        val error = ZCException("no network", 5)
        assertNull(executeAsync<Int>(app, properties) { throw error })
        assertEquals(ResourceStatus.ERROR, viewModel.screenResource.value!!.status)
        assertSame(error, viewModel.screenResource.value!!.zcException)
        /**
         * One entry per finished call: null for the task that returned 42, then the same error
         * object for the task that threw.
         */
        assertEquals(listOf(null, error), completed)

        // Any other failure is not turned into a screen state: it reaches the caller.
        try {
            // The IllegalStateException must escape executeAsync; if it returned normally, fail()
            // ends the test.
            executeAsync(app, properties) { throw IllegalStateException("bug") }
            fail()
        } catch (expected: IllegalStateException) {
        }
    }
}
