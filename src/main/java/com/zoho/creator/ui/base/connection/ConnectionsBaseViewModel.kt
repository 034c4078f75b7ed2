/*
 * ViewModel behind the connection authorization screens: it loads a connection and its status,
 * lists existing authorizations or the service's auth form, reuses an authorization or creates a
 * new one, and publishes each result through LiveData. Every operation launches in viewModelScope
 * and runs its network call inside executeAsync with the caller's AsyncProperties. One-shot
 * outcomes are wrapped in ViewModelEvent, while connection and authStatus hold Resource state. The
 * reuse and both fetch-authorization methods read the lateinit zcApplication, so setApplication
 * must be called before them; the other fetch and submit methods take the application as a
 * parameter instead.
 */
package com.zoho.creator.ui.base.connection

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionAuthorizationData
import com.zoho.creator.framework.model.connection.ZCConnectionAuthorizations
import com.zoho.creator.framework.model.connection.ZCConnectionForm
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch
import org.json.JSONObject

open class ConnectionsBaseViewModel(private val applicationInstance: Application) : BaseViewModel(applicationInstance) {

    /**
     * Becomes true only in setApplication, so callers can check it before touching the lateinit
     * zcApplication.
     */
    private var _isInitialized = false
    val isInitialized
        get() = _isInitialized

    /**
     * Reading this before setApplication throws UninitializedPropertyAccessException.
     */
    lateinit var zcApplication: ZCApplication
    var zcComponent : ZCComponent? = null

    fun setApplication(zcApplication: ZCApplication){
        this.zcApplication = zcApplication
        _isInitialized = true
    }

    /**
     * Posted by fetchExistingAuthorizationsForConnection whenever its result is not an auth form,
     * including when that result is null.
     */
    val authorizedAccountFetchEvent = MutableLiveData<ViewModelEvent<Pair<ZCConnection, ZCConnectionAuthorizations?>>>()
    /**
     * Posted by both fetch methods when they obtain the service's auth form for the connection.
     */
    val authParamsFetchEvent = MutableLiveData<ViewModelEvent<Pair<ZCConnection, ZCConnectionForm?>>>()
    /**
     * Carries the reuse success flag paired with the authorization name that was used.
     */
    val reuseAuthorizationEvent by lazy { MutableLiveData<ViewModelEvent<Pair<Boolean, String>>>() }
    /**
     * Holds the latest connection, set by fetchAConnection or refreshed after a successful reuse.
     */
    val connection by lazy { MutableLiveData<Resource<ZCConnection>>() }


    fun reuseExistingAuthorizationForConnection(
        zcConnection: ZCConnection,
        authorizationData: ZCConnectionAuthorizationData,
        authNameForConnection: String?,
        asyncProperties: AsyncProperties,
    ) {
        // A CONNECTION-type reuse needs a name, so with a null or blank name the method returns
        // before launching, and no event is posted at all.
        if(authorizationData.type == ZCConnectionAuthorizationData.Type.CONNECTION && authNameForConnection.isNullOrBlank()){
            return
        }
        viewModelScope.launch {
            executeAsync(applicationInstance, asyncProperties) {
                val reuseAuthorizationStatus =
                    ZOHOCreator.reuseAuthorizationForConnection(zcApplication, zcConnection, authorizationData, authNameForConnection)
                // The refetch only happens when the reuse succeeded and isConnectionFetchNeed is
                // still true; otherwise only the event below is posted.
                if(reuseAuthorizationStatus && isConnectionFetchNeed){
                    // Update connection with the latest status
                    val latestConnection = ZOHOCreator.getAConnection(zcApplication, zcConnection.connectionLinkName)
                    connection.postValue(Resource.success(latestConnection, asyncProperties))
                }
                // Reached only when the early return did not fire, so for CONNECTION-type data the
                // name is known to be non-blank; for other types a null name is posted as empty.
                reuseAuthorizationEvent.postValue(ViewModelEvent(Pair(reuseAuthorizationStatus, authNameForConnection.orEmpty())))
            }
        }
    }

    fun fetchServiceAuthParamsForConnectionAuthorization(
        zcConnection: ZCConnection,
        asyncProperties: AsyncProperties
    ) {
        viewModelScope.launch {
            // If executeAsync returns null, the let below is skipped and no event is posted.
            var connectionAuthForm = executeAsync(applicationInstance, asyncProperties) {
                ZOHOCreator.getServiceAuthParamsForConnectionAuthorization(zcApplication, zcConnection)
            }
            connectionAuthForm?.let {
                authParamsFetchEvent.postValue(
                    ViewModelEvent(
                        Pair(zcConnection, it)
                    )
                )
            }
        }
    }

    fun fetchExistingAuthorizationsForConnection(
        zcConnection: ZCConnection,
        asyncProperties: AsyncProperties,
        fetchAuthParamsIfAccountsNotExists: Boolean
    ) {
        viewModelScope.launch {
            var authorizations =
                executeAsync(applicationInstance, asyncProperties) {
                    val authorizations = ZOHOCreator.getExistingAuthorizationsForConnection(
                        zcApplication, zcConnection
                    )
                    // For example, with the flag set and no existing accounts, the block returns
                    // the auth form instead of the empty authorizations, so its result type
                    // depends on this branch.
                    if(fetchAuthParamsIfAccountsNotExists && !authorizations.isExistingAuthorizationsAvailable){
                        ZOHOCreator.getServiceAuthParamsForConnectionAuthorization(zcApplication, zcConnection)
                    }else{
                        authorizations
                    }
                }

            // The result is routed by its runtime type. A null result falls to the else branch,
            // where as? yields null and observers receive a null authorizations value.
            if(authorizations is ZCConnectionForm){
                authParamsFetchEvent.postValue(
                    ViewModelEvent(
                        Pair(zcConnection, authorizations)
                    )
                )
            }
            else{
                authorizedAccountFetchEvent.postValue(
                    ViewModelEvent(
                        Pair(zcConnection, authorizations as? ZCConnectionAuthorizations)
                    )
                )
            }
        }
    }
    /**
     * Uses the zcApplication parameter, which shadows the property. The connection LiveData is
     * also handed to executeAsync, and !! turns a null connection into a NullPointerException
     * inside the block.
     */
    fun fetchAConnection(zcApplication: ZCApplication, connectionLinkName: String, asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            executeAsync(applicationInstance, asyncProperties, connection) {
                ZOHOCreator.getAConnection(zcApplication, connectionLinkName)!!
            }?.let {
                connection.postValue(Resource.success(it, asyncProperties))
            }
        }
    }
    fun fetchConnectionStatus(zcApplication: ZCApplication, zcConnection: ZCConnection, asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            // A non-null result is wrapped as success and posted to authStatus; a null result
            // leaves the state reported by executeAsync.
            executeAsync(applicationInstance, asyncProperties, authStatus) {
                ZOHOCreator.checkConnectionStatus(zcApplication, zcConnection)
            }?.let {
                authStatus.postValue(Resource.success(it, asyncProperties))
            }
        }
    }

    /**
     * Pairs the action result, which may be null, with the connection that was submitted.
     */
    var authParamSubmitEvent = MutableLiveData<ViewModelEvent<Pair<ZCActionResult?, ZCConnection>>>()
    fun submitAuthParamFieldsNew(zcApplication: ZCApplication, zcConnection: ZCConnection, asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            // Assigned inside the block. If the block does not complete, this stays null and the
            // event below is still posted with a null result.
            var connectionActionResult: ZCActionResult? = null
            executeAsync(applicationInstance, asyncProperties) {
                connectionActionResult = ZOHOCreator.createAuthorizationForConnection(zcApplication, zcConnection, getBodyForAuthorization())
            }
            authParamSubmitEvent.postValue(
                ViewModelEvent(Pair(connectionActionResult, zcConnection))
            )
        }
    }
    /**
     * Receives the status from fetchConnectionStatus; it is also passed into executeAsync there.
     */
    var authStatus : MutableLiveData<Resource<ZCConnection>> = MutableLiveData<Resource<ZCConnection>>()
    var showAuthMessage : Boolean = true
    /**
     * When false, a successful reuse skips refetching the connection and leaves the connection
     * LiveData unchanged.
     */
    var isConnectionFetchNeed = true

    /**
     * Always produces {"data":{"auth_params":{}}}, an empty auth_params object nested under data,
     * which is used as the body for createAuthorizationForConnection.
     */
    internal fun getBodyForAuthorization(): String{
        val rootObject = JSONObject()
        val dataObject = JSONObject()
        dataObject.put("auth_params",JSONObject())
        return rootObject.put("data",dataObject).toString()
    }

}
