/*
 * In-memory store of session info keyed by object session id, with lookup, insert, single removal
 * and full clearing.
 */
package com.zoho.creator.ui.base.session.helper

import com.zoho.creator.ui.base.session.model.ObjectSessionInfo

internal interface ObjectSessionCacheHelper {
    fun getObjectFromCache(objectSessionId: String) : ObjectSessionInfo<*>?
    fun storeObjectInCache(objectSessionInfo: ObjectSessionInfo<*>)
    fun removeObjectFromCache(objectSessionId: String)
    fun clearAll()
}
