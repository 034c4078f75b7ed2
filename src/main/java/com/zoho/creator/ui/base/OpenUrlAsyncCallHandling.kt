/*
 * Resolves an open-URL to an application and, unless only app info is wanted, to a component. It
 * fetches the details in a coroutine on a view model's scope, then hands the result to
 * DefaultOpenUrlHandler, which opens a screen or reports that the URL can't be opened. When a
 * Callback is given, the view model, async properties and live data come from it. Otherwise a
 * default view model is built. Component results, including null ones, are also posted to the
 * callback's live data.
 */
package com.zoho.creator.ui.base

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zoho.creator.framework.api.SectionsAPI
import com.zoho.creator.framework.helpermodels.appmenu.AppMenuComponentInfoModel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.util.CommonModelUtil
import com.zoho.creator.ui.base.viewmodel.BaseViewModel
import com.zoho.creator.ui.base.viewmodel.OpenUrlDefaultViewModel
import kotlinx.coroutines.launch

class OpenUrlAsyncCallHandling(
    private val activity: AppCompatActivity,
    private val fragment: Fragment?,
    private val callback: Callback?,
    internal val openUrlInfo: OpenUrlUtil.OpenUrlInfo,
    private val openUrlHandler: DefaultOpenUrlHandler,
    private val currentApplication: ZCApplication?
) {
    /**
     * When isAppInfoOnly is true, only app info is fetched and the app-level screen is opened.
     * When it is false, component details are fetched and the component screen is opened.
     */
    fun startExecute(isAppInfoOnly: Boolean = false) {

        /*
         *  If callback is null, the view model is created here. Otherwise the view model
         *  comes from the current screen.
         * */
        val viewModel = callback?.viewModel ?: OpenUrlDefaultViewModel(activity.applicationContext as Application)
        // The view model is initialised against the activity, fragment and decor view before any
        // coroutine is launched on its scope.
        ZCBaseUtilKt.initViewModel(activity, fragment, viewModel, activity.window.decorView, null)
        val openUrlAsyncProperties = callback?.getAsyncProperties(viewModel) ?: viewModel.asyncProperties { }
        val liveData = callback?.liveData

        // Only the callback-less path sets the loader type, so a caller's properties keep whatever
        // loader type the caller chose.
        if (callback == null) {
            openUrlAsyncProperties.loaderType = 999
        }
        // The current application is reused only when both owner and link name match the URL. For
        // example, the same owner with a different link name builds a fresh application from the
        // URL info.
        val requiredZCApplication = if (currentApplication != null
            && currentApplication.appOwner == openUrlInfo.appOwnerName
            && currentApplication.appLinkName == openUrlInfo.appLinkName) {
                currentApplication
            } else {
                OpenUrlUtil.getZCApplicationFromOpenUrlInfo(openUrlInfo)
            }

        if (isAppInfoOnly) {
            viewModel.viewModelScope.launch {
                val result = executeAsync(activity, openUrlAsyncProperties) {
                    ZOHOCreator.getAppInfoRepository().getAppInfoAndSetToZCApp(requiredZCApplication, false)
                }
                // A null result from the app-info fetch is treated as failure, and openScreen is
                // skipped.
                if (result != null) {
                    openUrlHandler.openScreen(openUrlInfo, requiredZCApplication)
                } else {
                    openUrlHandler.handleUnableToOpenUrl(openUrlInfo)
                }
            }
            return
        }

        viewModel.viewModelScope.launch {
            // Section URLs are looked up with the fixed category "Section". Other URLs map their
            // component type to a category. A missing component link name returns null without any
            // request.
            val componentInfoModel = executeAsync(activity, openUrlAsyncProperties, liveData as MutableLiveData<Resource<AppMenuComponentInfoModel?>>?) {
                return@executeAsync if (openUrlInfo.isSectionUrl) {
                    ZOHOCreator.getComponentRepository().getComponentDetails(requiredZCApplication, openUrlInfo.componentLinkName!!, "Section")
                } else {
                    if (openUrlInfo.componentLinkName == null) {
                        return@executeAsync null
                    }
                    return@executeAsync ZOHOCreator.getComponentRepository().getComponentDetails(requiredZCApplication, openUrlInfo.componentLinkName!!, SectionsAPI.V2.getCategoryFromComponentType(openUrlInfo.componentType)!!)
                }
            }

            // The success resource is posted before the handler runs, even when the model is null.
            liveData?.postValue(Resource.success(componentInfoModel, openUrlAsyncProperties))
            if (componentInfoModel != null) {
                // The URL's query string is carried into the newly built component.
                val zcComponent = CommonModelUtil.getNewZCComponent(requiredZCApplication, componentInfoModel, openUrlInfo.queryString)
                openUrlHandler.openComponentScreen(openUrlInfo, zcComponent)
            } else {
                openUrlHandler.handleUnableToOpenUrl(openUrlInfo)
            }
        }
    }

    /**
     * Lets a screen supply its own view model, async properties and live data. liveData defaults
     * to null, so implementers may omit it.
     */
    interface Callback {
        val viewModel:BaseViewModel?
        fun getAsyncProperties(baseViewModel: BaseViewModel):AsyncProperties
        val liveData:MutableLiveData<Resource<AppMenuComponentInfoModel>>?
            get() = null
    }
}
