/*
 * Runs the connection-detail calls for one connection and publishes each outcome through its own
 * MutableLiveData. Every public method follows the same path. It launches a coroutine in
 * viewModelScope and hands executeAsync the application, the caller's AsyncProperties and the
 * target LiveData. Inside executeAsync it runs one ZOHOCreator call against the inherited
 * zcApplication, then posts Resource.success with the result and the same AsyncProperties. The
 * methods share no state beyond these fields, so they can be called in any order, and a repeated
 * call simply posts to its field again.
 */
package com.zoho.creator.ui.base.connection

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.connection.ConnectionReference
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import kotlinx.coroutines.launch

class ConnectionDetailViewViewModel(private val applicationInstance: Application) : ConnectionsBaseViewModel(applicationInstance) {
    /**
     * In this class each of these fields is written by a single method, which also passes it to
     * executeAsync as the target for that call.
     */
    val revokeAuthorizationEvent = MutableLiveData<Resource<ZCActionResult>>()
    val listOfReferences = MutableLiveData<Resource<ArrayList<ConnectionReference>>>()
    val connectionState = MutableLiveData<Resource<Boolean>>()
    val upgradeConnectionEvent = MutableLiveData<Resource<ZCActionResult>>()
    val connectionDeprecatedState = MutableLiveData<Resource<Boolean>>()

    fun checkAuthorizationConnectedToOtherConnection(
        zcConnection: ZCConnection,
        asyncProperties: AsyncProperties
    ) {
        viewModelScope.launch {
            val isConnectedToOtherConnections = executeAsync(
                applicationInstance,
                asyncProperties,
                connectionState
            ) {
                ZOHOCreator.checkAuthorizationConnectedToAnyOtherConnection(zcApplication, zcConnection)
            }
            connectionState.postValue(Resource.success(isConnectedToOtherConnections, asyncProperties))
        }
    }

    fun revokeAuthorization(zcConnection: ZCConnection, asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            val result = executeAsync(
                applicationInstance,
                asyncProperties,
                revokeAuthorizationEvent
            ) {
                ZOHOCreator.revokeAuthorization(zcApplication, zcConnection)
            }
            revokeAuthorizationEvent.postValue(Resource.success(result, asyncProperties))
        }
    }

    fun fetchReferencesForConnection(
        connection: ZCConnection,
        asyncProperties: AsyncProperties
    ) {
        viewModelScope.launch {
            val result = executeAsync(
                applicationInstance,
                asyncProperties,
                listOfReferences
            ) {
                ZOHOCreator.getReferencesForConnection(zcApplication, connection)
            }
            // A null result posts nothing, so listOfReferences keeps whatever value it last held,
            // including anything executeAsync placed there.
            if (result != null) {
                listOfReferences.postValue(Resource.success(result, asyncProperties))
            }
        }
    }

    fun upgradeConnection(
        connection: ZCConnection,
        asyncProperties: AsyncProperties
    ) {
        viewModelScope.launch {
            val result = executeAsync(
                applicationInstance,
                asyncProperties,
                upgradeConnectionEvent
            ) {
                ZOHOCreator.upgradeConnection(zcApplication, connection)
            }
            upgradeConnectionEvent.postValue(Resource.success(result, asyncProperties))
        }
    }

    fun checkDeprecationStatus(
        asyncProperties: AsyncProperties
    ) {
        // This check takes no connection argument and asks only about zcApplication, so its result
        // applies to the whole application.
        viewModelScope.launch {
            val result = executeAsync(
                applicationInstance,
                asyncProperties,
                connectionDeprecatedState
            ) {
                ZOHOCreator.deprecationStatus(zcApplication)
            }
            connectionDeprecatedState.postValue(Resource.success(result, asyncProperties))
        }
    }

    /**
     * The lazy delegate creates this LiveData on first access, whether that is from an observer or
     * from fetchAConnection passing it to executeAsync.
     */
    val updatedConnection by lazy {
        MutableLiveData<Resource<ZCConnection>>()
    }

    fun fetchAConnection(
        zcConnection: ZCConnection,
        asyncProperties: AsyncProperties
    ) {
        viewModelScope.launch {
            val result = executeAsync(
                applicationInstance,
                asyncProperties,
                updatedConnection
            ) {
                // The !! makes a null lookup throw inside the block instead of returning null, so
                // that case never reaches the let below as null.
                ZOHOCreator.getAConnection(zcApplication, zcConnection.connectionLinkName)!!
            }
            // As with the references, success is posted only for a non-null result, and the
            // freshly fetched connection replaces the one passed in.
            result?.let {
                updatedConnection.postValue(Resource.success(it, asyncProperties))
            }
        }
    }

}
