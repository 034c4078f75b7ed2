package com.zoho.creator.framework.model.appmenu

/**
 * The app menu of an application: how it shows icons and its spaces.
 */
class AppMenuInfo(val appMenuConfig: AppMenuConfig, val spaceList: List<AppSpace>) {

    /** Whether the menu was read from the local cache rather than the server. */
    var fetchedFromCache: Boolean = false

    val isFetchedFromCache: Boolean
        get() = fetchedFromCache
}
