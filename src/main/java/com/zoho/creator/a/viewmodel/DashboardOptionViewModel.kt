/*
 * Loads the signed-in user's workspace list and changes their default workspace, reporting each
 * result through its own LiveData as a Resource. fetchWorkSpaceList caches the list's default
 * workspace in currentDefaultWorkSpace. setDefaultWorkSpace sends whatever is cached at that
 * moment, so a new choice must be stored with setCurrentDefaultWorkSpace first. Both run in
 * viewModelScope, pass their LiveData to executeAsync, and post a success only after the work
 * returns.
 */
package com.zoho.creator.a.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class DashboardOptionViewModel(application: Application) : BaseViewModel(application) {

    private var currentDefaultWorkSpace: ZCWorkSpace? = null
    val workSpaceList = MutableLiveData<Resource<WorkSpaceInfo>>()
    val defaultWorkSpaceChangeLiveDataEvent = MutableLiveData<Resource<ZCWorkSpace>>()

    fun fetchWorkSpaceList() {
        val asyncProperties = asyncProperties {
        }
        viewModelScope.launch {
            val workSpaceInfo = executeAsync(
                getApplication<Application>(),
                asyncProperties,
                workSpaceList
            ) {
                // The !! throws a NullPointerException if no current user is set.
                ZOHOCreator.getWorkSpaceList(ZOHOCreator.currentUser!!, false)
            }
            // A null result from executeAsync skips both the cache update and the success post.
            workSpaceInfo?.let {
                // The default is cached before posting, so observers reacting to the list already
                // get it from getCurrentDefaultWorkSpace.
                setCurrentDefaultWorkSpace(it.defaultWorkSpace)
                workSpaceList.postValue(Resource.success(it, asyncProperties))
            }
        }
    }

    fun setCurrentDefaultWorkSpace(defaultWorkSpace: ZCWorkSpace?) {
        this.currentDefaultWorkSpace = defaultWorkSpace
    }

    fun getCurrentDefaultWorkSpace(): ZCWorkSpace? {
        return currentDefaultWorkSpace
    }

    fun setDefaultWorkSpace(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            var defaultWorkSpace = getCurrentDefaultWorkSpace()
            var isSuccess = false
            // With nothing cached, no request is made, isSuccess stays false and nothing is
            // posted.
            defaultWorkSpace?.let {
                defaultWorkSpace = executeAsync(
                    getApplication(),
                    asyncProperties,
                    defaultWorkSpaceChangeLiveDataEvent
                ) {
                    // The flag is set inside the block, and the block returns the same workspace,
                    // so a success carries the workspace that was sent.
                    isSuccess = ZOHOCreator.setDefaultWorkSpaceForUser(it)
                    it
                }
            }
            // A false result from setDefaultWorkSpaceForUser leaves the LiveData without a success
            // post.
            if (isSuccess) {
                defaultWorkSpaceChangeLiveDataEvent.postValue(
                    Resource.success(
                        defaultWorkSpace,
                        asyncProperties
                    )
                )
            }
        }
    }
}
