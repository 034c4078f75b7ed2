package com.zoho.creator.framework.model

/**
 * The applications of a workspace as the application list API returns them, with the workspace
 * the server names as default and the user's rights in it.
 */
class AppListInfo(
    val defaultWorkSpace: ZCWorkSpace?,
    val isSuperAdmin: Boolean,
    val isC6WorkSpace: Boolean,
    val appList: List<ZCApplication>?
)
