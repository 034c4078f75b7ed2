package com.zoho.creator.framework.model

/**
 * The workspaces the user can open, with the default one and the user's own one marked.
 */
class WorkSpaceInfo {

    var defaultWorkSpace: ZCWorkSpace? = null

    var myWorkSpace: ZCWorkSpace? = null

    val workSpaceList: MutableList<ZCWorkSpace> = ArrayList()
}
