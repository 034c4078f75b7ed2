/*
 * Reads the gallery application list bundled as a raw resource, parses it and keeps it in
 * galleryAppList. fetchRequiredInfo runs that read through executeAsync in viewModelScope, stores
 * the list, and then posts success(true) on requiredInfoUpdatedLiveData. Observers should read
 * galleryAppList only after that success.
 */
package com.zoho.creator.a.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.a.R
import com.zoho.creator.framework.model.ZCGalleryApplication
import com.zoho.creator.framework.utils.JSONParserKt
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.common.Resource
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.launch

class GalleryAppListViewModel(application: Application) :
    DashboardOptionBaseViewModel(application) {

    val requiredInfoUpdatedLiveData = MutableLiveData<Resource<Boolean>>()

    /**
     * Stays null until fetchRequiredInfo has completed a read.
     */
    var galleryAppList: List<ZCGalleryApplication>? = null

    /**
     * Each resource line is appended with a trailing newline, so the parser receives the full text
     * line by line.
     */
    fun fetchGalleryAppList(): List<ZCGalleryApplication> {
        val result = StringBuilder()
        try {
            val inputStream =
                getApplication<Application>().resources.openRawResource(R.raw.gallery_app_list)
            BufferedReader(InputStreamReader(inputStream)).use { bufferedReader ->
                var thisLine: String? = bufferedReader.readLine()
                while (thisLine != null) {
                    result.append(thisLine)
                    result.append("\n")
                    thisLine = bufferedReader.readLine()
                }
            }
        } catch (e: IOException) {
            // A read failure is only logged, and parsing still runs on whatever text was read,
            // which may be empty.
            e.printStackTrace()
        }
        val gallaryAppListData = result.toString()
        // The !! throws if the parser returns null.
        return JSONParserKt.parseGalleryApplicationListNew(gallaryAppListData)!!
    }

    fun fetchRequiredInfo(asyncProperties: AsyncProperties) {
        viewModelScope.launch {
            val requiredInfoUpdated =
                executeAsync(getApplication(), asyncProperties, requiredInfoUpdatedLiveData) {
                    galleryAppList = fetchGalleryAppList()
                    true
                }
            // The result is nullable, so only an explicit true posts the success.
            if (requiredInfoUpdated == true) {
                requiredInfoUpdatedLiveData.postValue(Resource.success(true, asyncProperties))
            }
        }
    }
}
