/*
 * Ties a component to the session of the application it belongs to, passing that app session to
 * the base class as the parent session, with a UI model holder that starts out as null unless
 * given and can be set later.
 */
package com.zoho.creator.ui.base.zcmodelsession.model

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.session.model.ObjectSessionInfo
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ZCComponentUIModelHolder

class ZCComponentSessionInfo(
    val appSessionInfo : ZCAppSessionInfo,
    objectSessionId: String,
    storedObj: ZCComponent,
    var componentUIModelHolder: ZCComponentUIModelHolder?
) : ObjectSessionInfo<ZCComponent>(objectSessionId, storedObj, appSessionInfo) {

    constructor(appSessionInfo : ZCAppSessionInfo, componentSessionId : String, comp : ZCComponent) : this(appSessionInfo, componentSessionId, comp, null)
}
