/*
 * Contract that produces typed session info, either by rebuilding it from a persisted model or by
 * wrapping a live object under a new id.
 */
package com.zoho.creator.ui.base.session.helper

import com.zoho.creator.ui.base.session.model.ObjectSessionInfo
import com.zoho.creator.ui.base.session.model.ObjectSessionModel

interface ObjectCreationHelper<T : Any, T1 : ObjectSessionInfo<T>> {
    fun createObjectFromModel(objectSessionModel: ObjectSessionModel) : T1?
    fun createSessionInfo(parentObjSessionId: String?, objectSessionId: String, obj: T) : T1
}
