package com.zoho.creator.a.viewmodel

import android.app.Application
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.ui.base.viewmodel.BaseViewModel

/**
 * State of the splash screen of an app that signs in to a server the user names (on-premise
 * server or portal): the signed-in user and how fetching the app's sections went.
 */
class SplashForAppWithServerUrlViewModel(application: Application) : BaseViewModel(application) {

    var zohoUser: ZOHOUser? = null

    /** The message of a network error while fetching the app's sections (individual apps). */
    var errorMessageForIndividualApp: String? = null
        private set

    private var isNetworkErrorOccurredInSectionListFetch = false

    fun isNetworkErrorOccurredInSectionListFetch(): Boolean = isNetworkErrorOccurredInSectionListFetch

    fun setNetworkErrorOccurredInSectionListFetch(errorMessage: String?) {
        isNetworkErrorOccurredInSectionListFetch = true
        errorMessageForIndividualApp = errorMessage
    }
}
