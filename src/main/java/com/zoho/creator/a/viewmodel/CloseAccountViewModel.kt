/*
 * Runs the portal account closure request in the view model's coroutine scope and reports the
 * outcome through live data that a screen can observe. closeAccount passes the same live data to
 * executeAsync, then turns the returned flag into a success or failure resource. The companion
 * constants hold a screen-type key, two screen ids and a selected-reason key.
 */
package com.zoho.creator.a.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class CloseAccountViewModel(application: Application) : BaseViewModel(application) {

    val isAccountDeletedLiveData = MutableLiveData<Resource<Boolean>>()

    val selectedReasonLiveData = MutableLiveData<String>()

    fun closeAccount(zcApp: ZCApplication, asyncProperties: AsyncProperties, reason: String, feedback: String) {
        viewModelScope.launch {
            val isAccountDeleted = executeAsync(getApplication(), asyncProperties, isAccountDeletedLiveData) {
                ZOHOCreator.closePortalAccount(zcApp, reason, feedback)
            }
            // A null result posts nothing here; only a definite true or false leads to a post.
            if (isAccountDeleted != null) {
                if (isAccountDeleted) {
                    isAccountDeletedLiveData.postValue(Resource.success(isAccountDeleted, asyncProperties))
                } else {
                    val errorMessage = ZOHOCreator.getResourceString().getString("an_error_has_occured")
                    isAccountDeletedLiveData.postValue(Resource.failure(ZCException(errorMessage, 5), asyncProperties))
                }
            }
        }
    }

    companion object {
        const val SCREEN_TYPE = "SCREEN_TYPE"
        const val CLOSE_ACCOUNT_SCREEN = 2001
        const val CLOSE_ACCOUNT_OPTIONS_SCREEN = 2002
        const val SELECTED_REASON = "SELECTED_REASON"
    }
}
