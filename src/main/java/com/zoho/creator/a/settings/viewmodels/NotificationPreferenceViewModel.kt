/*
 * Loads the notification preference into a LiveData and saves changed notification configs back
 * through the repository, updating the cached preference only after a save reports success. Both
 * methods run on viewModelScope and pass the call to executeAsync along with the LiveData meant to
 * receive its result. Fetch must succeed first: until then a save never starts, and
 * requireNotificationPreference throws.
 */
package com.zoho.creator.a.settings.viewmodels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zoho.creator.a.viewmodel.DashboardOptionBaseViewModel
import com.zoho.creator.framework.model.notification.preference.NotificationConfig
import com.zoho.creator.framework.model.notification.preference.NotificationPreference
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.common.Resource

import kotlinx.coroutines.launch

class NotificationPreferenceViewModel(application: Application) : DashboardOptionBaseViewModel(application) {

    val notificationPreferenceLiveData = MutableLiveData<Resource<NotificationPreference>>()

    fun fetchNotificationConfiguration(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            val notificationPreference = executeAsync(
                getApplication(),
                asyncProperties,
                notificationPreferenceLiveData
            ) {
                ZOHOCreator.notificationPreferenceRepository.getNotificationPreference()
            }
            notificationPreference?.let {
                // viewModelScope runs on the main dispatcher, so setValue is allowed here; a null
                // result leaves the LiveData as executeAsync left it.
                notificationPreferenceLiveData.setValue(Resource.success(it, asyncProperties))
            }
        }
    }
    /**
     * One config shared by the screen's switches, so a save carries every category they changed.
     */
    val notificationConfig = NotificationConfig()

    fun saveNotificationConfig(
        config: NotificationConfig,
        asyncProperties: AsyncProperties
    ): MutableLiveData<Resource<Boolean>> {
        // A new LiveData per call, so each caller observes only its own save.
        val resourceObj = MutableLiveData<Resource<Boolean>>()
        viewModelScope.launch {
            val notificationPreference =
                notificationPreferenceLiveData.value?.data ?: return@launch
            val isSuccess = executeAsync(
                getApplication(),
                asyncProperties,
                resourceObj
            ) {
                ZOHOCreator.notificationPreferenceRepository.saveNotificationPreference(
                    config
                )
            }
            // Null and false both skip updating the cached preference.
            if (isSuccess == true) {
                // Changes the cached object in place; observers of notificationPreferenceLiveData
                // are not notified.
                notificationPreference.setConfig(config)
                resourceObj.postValue(Resource.success(true, asyncProperties))
            }
        }
        return resourceObj
    }

    fun getNotificationPreference(): NotificationPreference? {
        return notificationPreferenceLiveData.value?.data
    }

    fun requireNotificationPreference(): NotificationPreference {
        // Throws NullPointerException if called before a fetch has stored data.
        return notificationPreferenceLiveData.value!!.data!!
    }
}
