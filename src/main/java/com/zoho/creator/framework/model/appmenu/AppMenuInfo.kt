package com.zoho.creator.framework.model.appmenu

/**
 * The app menu of an application: how it shows icons and its spaces.
 */
class AppMenuInfo(val appMenuConfig: AppMenuConfig, val spaceList: List<AppSpace>)
