/*
 * Wraps a ZCApplication as a stored object session under its session id, passing null as the
 * parent session.
 */
package com.zoho.creator.ui.base.zcmodelsession.model

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.ui.base.session.model.ObjectSessionInfo

class ZCAppSessionInfo(objectSessionId : String, storedObj : ZCApplication) : ObjectSessionInfo<ZCApplication>(objectSessionId, storedObj, null)
