/*
 * Each TaskFactory builder is called first with empty input, expecting null, and then with real
 * content. The non-null result is cast to its concrete task type, and the messages, field alerts
 * or header are read back through its getters.
 */
package com.zoho.creator.framework

import com.zoho.creator.framework.model.workflow.AlertTask
import com.zoho.creator.framework.model.workflow.FieldAlertTask
import com.zoho.creator.framework.model.workflow.InfoTask
import com.zoho.creator.framework.model.workflow.TaskFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The tasks a submit response turns into: nothing for empty messages, one task holding them
 * otherwise.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WorkflowTaskRulesTest {

    @Test
    fun emptyMessagesGiveNoTaskAndOthersAreKept() {
        // Empty input yields null rather than an empty task, so callers must null-check every
        // factory result before dispatching it.
        assertNull(TaskFactory.createAlertTask(emptyList()))
        assertNull(TaskFactory.createInfoTask(emptyList(), "Header"))
        assertNull(TaskFactory.createFieldAlertTask(HashMap()))

        val alert = TaskFactory.createAlertTask(listOf("Saved", "Mail sent")) as AlertTask
        assertEquals(listOf("Saved", "Mail sent"), alert.getMessageList())

        val fieldAlerts = hashMapOf("Email" to "Enter a valid email")
        val fieldAlertTask = TaskFactory.createFieldAlertTask(fieldAlerts) as FieldAlertTask
        // assertSame proves the task holds the caller's map itself and not a copy, so later edits
        // to that map are visible through the task.
        assertSame(fieldAlerts, fieldAlertTask.getFieldAlertList())

        val info = TaskFactory.createInfoTask(listOf("a"), "Header") as InfoTask
        // Only the header is asserted here; the message list of the info task is not checked.
        assertEquals("Header", info.getHeaderMessage())
    }
}
