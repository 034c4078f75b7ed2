/*
 * Contract for creating, finding, updating and removing persisted sessions for Creator
 * applications and their components. A component session is created under an existing app session
 * id, and that app session id can be recovered later from the component session id. Saved state is
 * updated from the live model object rather than passed in directly.
 */
package com.zoho.creator.ui.base.zcmodelsession.persistance

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.zcmodelsession.model.ZCAppSessionInfo
import com.zoho.creator.ui.base.zcmodelsession.model.ZCComponentSessionInfo

interface ZCModelObjectSessionHelper {
    fun validateObjectSessionId(objectSessionId : String) : Boolean

    fun createZCAppSession(zcApp: ZCApplication) : ZCAppSessionInfo
    fun createZCComponentSession(appSessionId : String, zcComponent: ZCComponent) : ZCComponentSessionInfo

    fun getZCAppSession(appSessionId: String) : ZCAppSessionInfo?
    fun getZCComponentSession(compSessionId: String) : ZCComponentSessionInfo?

    fun getZCAppSessionIdForComponentSession(compSessionId : String) : String?

    fun updateZCAppSavedState(appSessionId : String, zcApp: ZCApplication)
    fun updateZCCompSavedState(compSessionId : String, zcComp: ZCComponent)

    fun removeZCComponentSession(compSessionId: String)
    fun removeZCComponentSessionFromCache(compSessionId: String)
}
