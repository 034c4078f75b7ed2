/*
 * Declares deletion of cached applications and components, each identified by owner and link name
 * and optionally scoped to an environment, plus a yes-or-no check on whether a component's details
 * may be deleted.
 */
package com.zoho.creator.a.localstorage.impl.db.externalhelper

import com.zoho.creator.framework.model.ZCEnvironment

public interface DatabaseTableHelper {

    public fun deleteApplication(appOwnerName: String, appLinkName: String, environment: ZCEnvironment)

    public fun deleteApplication(appOwnerName: String, appLinkName: String)

    public fun deleteComponent(appOwnerName: String, appLinkName: String, environment: ZCEnvironment, compLinkName: String)

    public fun canDeleteComponentDetails(appOwnerName: String, appLinkName: String, environment: ZCEnvironment, compLinkName: String): Boolean
}
