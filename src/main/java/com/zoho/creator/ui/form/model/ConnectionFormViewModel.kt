/*
 * Holds a connection form in LiveData and submits its authentication parameters from coroutines in
 * the view model scope. initWithData must run first, because until then the form value is null and
 * both submit methods post a null result. Each submit method builds a JSON string from the form
 * plus the optional OAuth result string and calls ZOHOCreator inside executeAsync. It then posts
 * the outcome to its own event LiveData. The remaining flags and ids are plain mutable state with
 * no logic here.
 */
package com.zoho.creator.ui.form.model

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.ZCActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionForm
import com.zoho.creator.framework.model.connection.getJsonStringForSubmit
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.connection.OAuthAuthorizationResult
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class ConnectionFormViewModel(val applicationInstance: Application) : BaseViewModel(applicationInstance) {

    val connectionForm = MutableLiveData<ZCConnectionForm>()
    var authParamSubmitEvent = MutableLiveData<ZCActionResult>()
    val updateAuthNameEvent = MutableLiveData<ZCActionResult>()

    var zcButton: ZCButton? = null

    var isRulesRunning = false
    /**
     * Only initWithData sets this to true, so callers can check whether a form has been supplied.
     */
    var isInitialized = false
        private set
    var exitFromForm = false
    var retainActionLoader = false
    var isShowCrouton = false
    var isButtonClickDone = false

    var progressBarId: Int = 0
    var reloadPageId: Int = 0

    fun initWithData(connectionForm: ZCConnectionForm) {
        this.connectionForm.value = connectionForm
        this.isInitialized = true
    }

    fun submitAuthParamFields(
        zcApplication: ZCApplication,
        zcConnection: ZCConnection,
        asyncProperties: AsyncProperties,
        oAuthAuthorizationResult: OAuthAuthorizationResult?
    ) {
        this.viewModelScope.launch {
            // The value of the executeAsync block is not used here, so the result leaves the block
            // through this captured variable and stays null if the form is unset.
            var zcActionResult: ZCActionResult? = null
            executeAsync(applicationInstance, asyncProperties) {
                connectionForm.value?.let { form ->
                    val authenticationParamJsonString = form.getJsonStringForSubmit(oAuthAuthorizationResult?.resultJsonString)
                    zcActionResult = ZOHOCreator.createAuthorizationForConnection(zcApplication, zcConnection, authenticationParamJsonString)
                }
            }
            // Posted once executeAsync returns, so observers receive null when no form was set.
            authParamSubmitEvent.postValue(zcActionResult)
        }
    }

    fun updateAuthNameForConnection(
        zcConnection: ZCConnection,
        zcApplication: ZCApplication,
        asyncProperties: AsyncProperties,
        oAuthAuthorizationResult: OAuthAuthorizationResult?
    ) {
        viewModelScope.launch {
            val zcActionResult = executeAsync(applicationInstance, asyncProperties) {
                // Here the block's return value is the result itself, and a missing form returns
                // null early, which is then posted.
                val form = connectionForm.value ?: return@executeAsync null
                val authenticationParamJsonString = form.getJsonStringForSubmit(oAuthAuthorizationResult?.resultJsonString, true)
                return@executeAsync ZOHOCreator.updateAuthNameForConnection(zcApplication, zcConnection, authenticationParamJsonString)
            }
            updateAuthNameEvent.postValue(zcActionResult)
        }
    }
}
