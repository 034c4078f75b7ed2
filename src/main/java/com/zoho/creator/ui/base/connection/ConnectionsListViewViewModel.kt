/*
 * Loads the app's connection references on the view model's coroutine scope and publishes them
 * through LiveData. When error info is given, only the references tied to that component's errors
 * are requested. Otherwise all of the app's references are requested, and only that full load
 * turns refreshing on.
 */
package com.zoho.creator.ui.base.connection

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.utils.ConnectionsErrorInfo
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync
import kotlinx.coroutines.launch

class ConnectionsListViewViewModel(private val applicationInstance: Application) : ConnectionsBaseViewModel(applicationInstance) {

    /**
     * Replaced whole on each non-null result, and unset until the first one arrives.
     */
    val listOfConnections: MutableLiveData<ArrayList<ZCConnection>> = MutableLiveData()
    val isRefreshingEnabled: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Fetches the connections for an app.
     * This function will fetch connections from backend when the connectionsErrorInfo param is absent. Else connections will be fetched based on
     * the errors info.
     */
    fun fetchConnectionReferencesForApp(
            asyncProperties: AsyncProperties, connectionsErrorInfo: ConnectionsErrorInfo? = null
    ) {

        viewModelScope.launch {
            val list = executeAsync(
                    applicationInstance,
                    asyncProperties
            ) {
                if (connectionsErrorInfo != null) {
                    ZOHOCreator.getConnectionReferencesForComponent(
                            zcApplication,
                            connectionsErrorInfo!!
                    )
                } else {
                    ZOHOCreator.getConnectionReferencesForApp(zcApplication)
                }
            }
            // A null result changes neither field, so the previous list and flag stay as they
            // were.
            list?.let {
                if (connectionsErrorInfo == null) {
                    // Set directly rather than posted, because the body of viewModelScope.launch
                    // runs on the main thread.
                    isRefreshingEnabled.value = true
                }
                listOfConnections.postValue(it)
            }
        }
    }

}
