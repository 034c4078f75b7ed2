/*
 * Caches objects by session id, holding each ObjectSessionInfo weakly as the second key of a
 * MyWeakHashMap and its storedObj as the value. Lookups return the info itself. Storing under an
 * id that is already present reports a non-fatal exception and then replaces the old entry.
 */
package com.zoho.creator.ui.base.session.cache

import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.session.helper.ObjectSessionCacheHelper
import com.zoho.creator.ui.base.session.model.ObjectSessionInfo

class ObjectSessionCacheImpl : ObjectSessionCacheHelper {

    // Entries are reachable only while their ObjectSessionInfo is still referenced elsewhere.
    private val objectSessionMap = MyWeakHashMap<String, ObjectSessionInfo<*>, Any?>()

    override fun storeObjectInCache(objectSessionInfo: ObjectSessionInfo<*>) {
        if(objectSessionMap[objectSessionInfo.objSessionId] != null) {
            ZOHOCreator.addJAnalyticsNonFatalException("Object with session id ${objectSessionInfo.objSessionId} is already present in cache. Duplicate entries are not allowed. Remove existing entry before adding a new one.", null)
            // Needed because put on an existing key only swaps the value and keeps the old second
            // key.
            removeObjectFromCache(objectSessionInfo.objSessionId)
        }
        objectSessionMap.put(objectSessionInfo.objSessionId, objectSessionInfo, objectSessionInfo.storedObj)
    }

    override fun getObjectFromCache(objectSessionId: String): ObjectSessionInfo<*>? {
        // Null when the id is absent or its info has already been garbage collected.
        return objectSessionMap.getSecondKey(objectSessionId)
    }

    override fun removeObjectFromCache(objectSessionId: String) {
        objectSessionMap.removeAndGetKey2(objectSessionId)
    }

    override fun clearAll() {
        objectSessionMap.clear()
    }

}
