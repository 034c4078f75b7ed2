/*
 * Serves as the entry point for object-session persistence. init wires in the database helpers,
 * and the remaining methods forward to those helpers, to the in-memory cache or to
 * ObjectSessionCallbackHandler. init must run before any method that touches objectSessionDbHelper
 * or objectSessionReferrerDbHelper, because both are lateinit and throw
 * UninitializedPropertyAccessException until set. The cache is created with the object and shared
 * by all callers.
 */
package com.zoho.creator.ui.base.session

import com.zoho.creator.ui.base.session.cache.ObjectSessionCacheImpl
import com.zoho.creator.ui.base.session.helper.ObjectCreationHelper
import com.zoho.creator.ui.base.session.helper.ObjectSessionCacheHelper
import com.zoho.creator.ui.base.session.helper.ObjectSessionDbHelper
import com.zoho.creator.ui.base.session.helper.ObjectSessionReferrerDbHelper
import com.zoho.creator.ui.base.session.impl.ReferredObjectSessionManagementImpl
import com.zoho.creator.ui.base.session.interfaces.ObjectSessionPersistenceCallback
import com.zoho.creator.ui.base.session.model.ObjectReferrerInfo
import com.zoho.creator.ui.base.session.model.ObjectSessionInfo

object ObjectSessionManagement {

    internal val defaultCacheImpl: ObjectSessionCacheHelper = ObjectSessionCacheImpl()

    internal lateinit var objectSessionDbHelper: ObjectSessionDbHelper

    internal lateinit var objectSessionReferrerDbHelper: ObjectSessionReferrerDbHelper

    fun init(impl: ObjectSessionDbHelper, referrerDbHelper: ObjectSessionReferrerDbHelper) {
        objectSessionDbHelper = impl
        objectSessionReferrerDbHelper = referrerDbHelper
        // Runs only after both helpers are assigned, since the cleanup goes through the referrer
        // helper.
        removeUnReferencedObjects()
    }

    fun performActionsAfterStateReInit() {
        // Clears only the in-memory cache and leaves the database helpers untouched.
        defaultCacheImpl.clearAll()
    }

    fun validateObjectId(objectSessionId: String) = objectSessionDbHelper.isObjectSessionAvailable(objectSessionId)

    fun addObjectSessionIdToReferrer(referrerInfo: ObjectReferrerInfo, objectSessionId: String) {
        objectSessionReferrerDbHelper.addObjectToReferrer(referrerInfo, objectSessionId)
    }

    fun <T : Any, T1 : ObjectSessionInfo<T>> getReferredObjectSessionMgmtHelper(referrerInfo: ObjectReferrerInfo?, objectCreationHelper: ObjectCreationHelper<T,T1>): IReferredObjectSessionManagement<T, T1> {
        // Builds a new implementation on every call. The referrer info may be null.
        return ReferredObjectSessionManagementImpl(referrerInfo, objectCreationHelper)
    }

    internal fun removeReferrer(referrerInfo: ObjectReferrerInfo) {
        objectSessionReferrerDbHelper.removeReferrer(referrerInfo)
    }

    /**
     * Removes referrers by type and a list of reference ids in one call, beside the internal
     * overload that takes an ObjectReferrerInfo.
     */
    fun removeReferrer(referrerType : Int, refIdList: List<String>) {
        objectSessionReferrerDbHelper.removeReferrer(referrerType, refIdList)
    }

    internal fun removeUnReferencedObjects() {
        objectSessionReferrerDbHelper.removeUnReferencedObjects()
    }

    fun registerCallback(callback: ObjectSessionPersistenceCallback) {
        ObjectSessionCallbackHandler.registerCallback(callback)
    }
}
