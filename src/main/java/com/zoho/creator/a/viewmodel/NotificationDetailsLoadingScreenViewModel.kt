package com.zoho.creator.a.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.model.notification.ZCPushNotification
import com.zoho.creator.framework.model.notification.detail.model.ZCAbstractNotificationDetail
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class NotificationDetailsLoadingScreenViewModel(application: Application) : BaseViewModel(application) {

    val notificationDetailLiveData: MutableLiveData<Resource<ZCAbstractNotificationDetail>> = MutableLiveData()

    /**
     * Marks the notification read or unread and loads its details, posting the details as a
     * success.
     */
    fun fetchNotificationDetails(notification: ZCPushNotification, asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            executeAsync(getApplication(), asyncProperties, notificationDetailLiveData) {
                val markReadOrUnreadDeferred =
                    notification.notification?.let {
                        // Marking runs concurrently with the detail fetch, so the two requests
                        // overlap.
                        async {
                            ZOHOCreator.markReadOrUnReadNotification(notification.notification!!)
                        }
                    }
                val notificationDetail = ZOHOCreator.getNotificationDetails(notification.rfId,notification.category)
                // Waiting here lets a failure in marking surface inside executeAsync before the
                // details are posted.
                markReadOrUnreadDeferred?.await()

                notificationDetail
            }?.let {
                notificationDetailLiveData.postValue(Resource.success(it, asyncProperties))
            }
        }
    }
}
