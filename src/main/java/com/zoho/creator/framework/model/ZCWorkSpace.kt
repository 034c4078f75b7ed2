package com.zoho.creator.framework.model

/**
 * A workspace of the user: its id and name, whether the user administers it and may install
 * apps in it, and the features the server enables for it.
 */
class ZCWorkSpace(
    val workSpaceId: String,
    val name: String,
    var isSuperAdmin: Boolean,
    var haveInstallAppPermission: Boolean,
    var isC6WorkSpace: Boolean
) {

    var isAIAppCreationEnabled: Boolean = false

    var isMultiModalSupported: Boolean = false

    constructor(workSpaceId: String, name: String, isSuperAdmin: Boolean) : this(workSpaceId, name, isSuperAdmin, false, false)

    override fun equals(other: Any?): Boolean {
        return other is ZCWorkSpace && other.workSpaceId == workSpaceId && other.name == name
    }

    override fun hashCode(): Int {
        return workSpaceId.hashCode() * 31 + name.hashCode()
    }

    override fun toString(): String {
        return name
    }
}
