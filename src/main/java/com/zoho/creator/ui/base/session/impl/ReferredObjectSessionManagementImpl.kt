/*
 * Binds one optional referrer to the shared session stores, so sessions can be created, fetched
 * and removed while that referrer's links are tracked. Creating a session writes the persistent
 * record to obtain an id, links the referrer, builds typed info through the creation helper and
 * caches it. Fetching reads the cache first and otherwise rebuilds from the stored model.
 */
package com.zoho.creator.ui.base.session.impl

import com.zoho.creator.ui.base.session.IReferredObjectSessionManagement
import com.zoho.creator.ui.base.session.ObjectSessionManagement
import com.zoho.creator.ui.base.session.helper.ObjectCreationHelper
import com.zoho.creator.ui.base.session.helper.ObjectSessionCacheHelper
import com.zoho.creator.ui.base.session.helper.ObjectSessionDbHelper
import com.zoho.creator.ui.base.session.helper.ObjectSessionReferrerDbHelper
import com.zoho.creator.ui.base.session.model.NewObjectSessionInfo
import com.zoho.creator.ui.base.session.model.ObjectReferrerInfo
import com.zoho.creator.ui.base.session.model.ObjectSessionInfo

/**
 * Each instance keeps one referrer for its whole life, and the creation helper decides the
 * concrete info type T1.
 */
internal class ReferredObjectSessionManagementImpl<T: Any, T1 : ObjectSessionInfo<T>>(
    private val referrerInfo: ObjectReferrerInfo?,
    private val objectCreationHelper: ObjectCreationHelper<T, T1>
) : IReferredObjectSessionManagement<T, T1> {

    /**
     * Read from the shared singletons on each use, so every instance (also the static NO_REFERRER one)
     * sees the stores the last ObjectSessionManagement.init set.
     */
    private val objectSessionDbHelper: ObjectSessionDbHelper get() = ObjectSessionManagement.objectSessionDbHelper
    private val referrerDb: ObjectSessionReferrerDbHelper get() = ObjectSessionManagement.objectSessionReferrerDbHelper
    private val cache: ObjectSessionCacheHelper get() = ObjectSessionManagement.defaultCacheImpl


    override fun isObjectSessionAvailable(objectSessionId: String): Boolean {
        return objectSessionDbHelper.isObjectSessionAvailable(objectSessionId)
    }

    override fun createObjectSession(model: NewObjectSessionInfo, obj: T): T1 {
        // The id comes from the persistent store, so the record exists before the referrer link
        // and cache entry that use it.
        val newObjectSessionId = objectSessionDbHelper.storeObjectSession(model)
        referrerInfo?.let {
            referrerDb.addObjectToReferrer(it, newObjectSessionId)
        }
        val sessionInfo = objectCreationHelper.createSessionInfo(model.parentObjectSessionId, newObjectSessionId, obj)
        cache.storeObjectInCache(sessionInfo)
        return sessionInfo
    }

    @Suppress("UNCHECKED_CAST")
    override fun getObjectSession(objectSessionId: String): T1 {
        var sessionInfo = cache.getObjectFromCache(objectSessionId)
        // Not cached: rebuild from the stored model and cache it
        if (sessionInfo == null) {
            // A missing record gives null, and createObjectFromModel may also return null; in both
            // cases nothing is cached.
            sessionInfo = objectSessionDbHelper.getObjectSession(objectSessionId)?.let {
                objectCreationHelper.createObjectFromModel(it)
            }
            sessionInfo?.let { cache.storeObjectInCache(it) }
        }

        // The link is added whether the session came from the cache or the store, so every fetch
        // adds it again.
        referrerInfo?.let {
            referrerDb.addObjectToReferrer(it, objectSessionId)
        }
        return sessionInfo as T1
    }

    override fun getParentObjectIdForObjectSession(objectSessionId: String): String? {
        return objectSessionDbHelper.getParentObjectIdForObjectSession(objectSessionId)
    }

    override fun updateSavedState(objectSessionId: String, savedState: String?) {
        objectSessionDbHelper.updateSavedState(objectSessionId, savedState)
    }

    /**
     * Drops the persistent record and this referrer's link; the in-memory cache entry is not
     * touched here.
     */
    override fun removeSession(objectSessionId: String) {
        objectSessionDbHelper.removeObjectSession(objectSessionId)
        referrerInfo?.let {
            referrerDb.removeObjectFromReferrer(it, objectSessionId)
        }
    }

    /**
     * Evicts the in-memory entry and asks the db helper to drop its cached copy; no referrer link
     * changes.
     */
    override fun removeSessionFromCache(objectSessionId: String) {
        cache.removeObjectFromCache(objectSessionId)
        objectSessionDbHelper.removeObjectSessionFromCache(objectSessionId)
    }
}
