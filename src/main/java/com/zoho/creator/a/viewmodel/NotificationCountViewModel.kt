package com.zoho.creator.a.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.model.notification.ZCNotification
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the unread notification count and relays incoming notifications to registered listeners.
 */
class NotificationCountViewModel(application: Application) : BaseViewModel(application) {
    private val ioCoroutineScope = CoroutineScope(Dispatchers.IO)

    var notificationCountLiveData: MutableLiveData<Resource<Int>> = MutableLiveData()

    private val notificationReceivedListeners: MutableList<OnNotificationReceivedListener> = mutableListOf()

    
    fun fetchNotificationCount(
        asyncProperties: AsyncProperties,
        fetchFromCache: Boolean = false
    ) {
        // While a fetch is still loading, a second call is dropped rather than started in
        // parallel, so one request is in flight at a time.
        if (notificationCountLiveData.value?.status == ResourceStatus.LOADING) {
            return
        }

        viewModelScope.launch {
            val count = executeAsync(
                getApplication(),
                asyncProperties,
                notificationCountLiveData
            ) {
                ZOHOCreator.getNotificationCount(fetchFromCache)
            }

            // A null result posts nothing here; the live data keeps whatever executeAsync left in
            // it.
            count?.let {
                notificationCountLiveData.postValue(
                    Resource.success(it, asyncProperties)
                )
            }
        }
    }

    fun postOnNotificationReceived(notification: ZCNotification) {
        ioCoroutineScope.launch {
            // A notification that arrives during a fetch is not counted, because the fetched value
            // will replace the count anyway.
            if (notificationCountLiveData.value?.status == ResourceStatus.LOADING) {
                return@launch
            }

            // With no count loaded yet, counting starts from 0, so the first notification gives 1.
            val countValue =
                notificationCountLiveData.value?.data
                        ?: 0

            notificationCountLiveData.postValue(
                Resource.success(countValue + 1, getAsyncProperties())
            )

            // Listeners run on the IO dispatcher, not the main thread.
            notifyOnNewNotificationReceivedCallback(notification)

        }
    }

    private fun getAsyncProperties(): AsyncProperties {
        // Incremented counts show no loader and do not fall back to the screen resource.
        return asyncProperties(this) {
            showLoading = false
            fallbackToScreenResource = false
        }
    }

    fun registerNotificationReceivedListener(listener: OnNotificationReceivedListener) {
        notificationReceivedListeners.add(listener)
    }

    fun unRegisterNotificationReceivedListener(listener: OnNotificationReceivedListener) {
        notificationReceivedListeners.remove(listener)
    }

    private fun notifyOnNewNotificationReceivedCallback(notification: ZCNotification) {
        for (listener in notificationReceivedListeners) {
            listener.onNotificationReceived(notification)
        }
    }

    interface OnNotificationReceivedListener {
        fun onNotificationReceived(notification: ZCNotification)
    }
}
