package com.zoho.creator.ui.form

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.form.model.subFormOnDeleteRow
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.ui.form.video.VideoCompressionHandler
import com.zoho.creator.ui.form.video.VideoCompressionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Parts of the form around its fields: the video compression queue (the videos of a form's video
 * fields are compressed one at a time, and the form is told once the queue is done; its submit
 * waits for that) and deleting a subform row.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FormPartsTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun videosAreCompressedOneAtATimeAndTheFormIsToldWhenAllAreDone() {
        val handler = VideoCompressionHandler.getInstance(false)!!
        // a subform entry keeps working with its form's queue
        assertSame(handler, VideoCompressionHandler.getInstance(true))
        val field = ZCField("Clip", ZCFieldType.VIDEO, "Clip")
        for (name in listOf("a", "b")) {
            handler.addToQueue(VideoCompressionManager(folder.newFile("$name.mp4").path, folder.newFile("$name-out.mp4"), FileRecordValue(field, null), false))
        }
        var completed = 0
        handler.registerCallBack(object : VideoCompressionHandler.CallBack {
            override suspend fun onComplete() {
                completed++
            }
        })
        handler.startCompressionFromQueue()
        assertTrue(handler.isCompressionRunning)

        // the first is done: the next one starts, the form still waits
        handler.removeFromQueue(0)
        handler.checkAndCompleteCompression()
        assertEquals(0, completed)
        assertTrue(handler.isCompressionRunning)

        // the last is done: the form is told once and the queue is reset
        handler.removeFromQueue(0)
        handler.checkAndCompleteCompression()
        assertEquals(1, completed)
        assertFalse(handler.isCompressionRunning)
        assertTrue(handler.videoQueue.isEmpty())
    }

    @Test
    fun aSubformRowIsDeletedAndTheScreenIsTold() {
        val form = ZCForm(ZCApplication("jack", "CRM", "crm", false, null), "jack", "crm", "Add_Lead", "Add Lead")
        val items = ZCField("Items", ZCFieldType.SUB_FORM, "Items")
        items.baseForm = form
        val first = ZCRecordForm("1", ArrayList())
        val second = ZCRecordForm("2", ArrayList())
        items.addSubFormEntry(first)
        items.addSubFormEntry(second)
        items.subFormEntryPosition = 0
        val status = MutableLiveData<Resource<Boolean>>()
        runBlocking { subFormOnDeleteRow(status, asyncProperties {}, items) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(second), items.subFormEntries)
        assertEquals(ResourceStatus.SUCCESS, status.value!!.status)
        assertEquals(true, status.value!!.data)
    }
}
