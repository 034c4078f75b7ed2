/*
 * Posts two notifications to NotificationCountViewModel and checks that a registered listener
 * receives them in order and that the count LiveData ends at SUCCESS with 2. The test waits for
 * each delivery before posting the next one, then runs the main looper so that anything posted
 * there has been applied.
 */
package com.zoho.creator.a.viewmodel

import android.app.Application
import android.os.Looper
import com.zoho.creator.framework.model.ZCEnvironment
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.model.notification.ZCNotificationCategory
import com.zoho.creator.ui.base.common.ResourceStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app-wide unread notification count: each pushed notification adds one and reaches the
 * screens that listen for it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationCountViewModelTest {

    @Test
    fun eachReceivedNotificationRaisesTheCountAndReachesListeners() {
        val viewModel = NotificationCountViewModel(RuntimeEnvironment.getApplication())
        // A CopyOnWriteArrayList lets the polling loop below read its size while the listener adds
        // to it from whichever thread delivers the notification.
        val received = CopyOnWriteArrayList<String>()
        viewModel.registerNotificationReceivedListener(object : NotificationCountViewModel.OnNotificationReceivedListener {
            override fun onNotificationReceived(notification: ZCNotification) {
                received.add(notification.rfId)
            }
        })

        for (id in listOf("n1", "n2")) {
            val before = received.size
            viewModel.postOnNotificationReceived(ZCNotification("Leave", "Approved", id, ZCNotificationCategory.APPROVAL,
                1700000000000L, ZCNotification.ACTION_TYPE_NONE, false, ZCEnvironment.PRODUCTION))
            // Polls every 10 ms until this notification reaches the listener or 5 s pass; on a
            // timeout the loop just ends and the final list assertion fails.
            val deadline = System.currentTimeMillis() + 5_000
            while (received.size == before && System.currentTimeMillis() < deadline) {
                Thread.sleep(10)
            }
            // Runs the tasks queued on the main looper, so a value posted there is set before the
            // count is read.
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(listOf("n1", "n2"), received.toList())
        val count = viewModel.notificationCountLiveData.value!!
        assertEquals(ResourceStatus.SUCCESS, count.status)
        assertEquals(2, count.data)
    }
}
