/*
 * Records which activity or fragment referrers hold which object sessions, allowing removal per
 * pair, per referrer or in bulk, plus pruning of unreferenced objects.
 */
package com.zoho.creator.ui.base.session.helper

import com.zoho.creator.ui.base.session.model.ObjectReferrerInfo

interface ObjectSessionReferrerDbHelper {
    fun addObjectToReferrer(referenceInfo: ObjectReferrerInfo, objectSessionId: String)
    fun removeObjectFromReferrer(referenceInfo: ObjectReferrerInfo, objectSessionId: String)
    fun removeReferrer(referenceInfo: ObjectReferrerInfo)
    fun removeReferrer(referrerType: Int, referrerIds: List<String>)
    fun removeUnReferencedObjects()
}
