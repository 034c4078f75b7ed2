/*
 * Supplies one code-sign service helper, chosen by an integer type: 1 gives the creator-app
 * helper, 2 the portal helper, and any other value throws. The helper is created lazily and cached
 * in a shared field using double-checked locking. Because the cache ignores the type afterwards,
 * the type passed on the first successful call decides the helper returned to every later caller.
 */
package com.zoho.creator.a.utils

import com.zoho.creator.a.codesign.creatorservice.CreatorServiceCreatorAppCodeSignHelperImpl
import com.zoho.creator.a.codesign.creatorservice.CreatorServicePortalAppCodeSignHelperImpl
import com.zoho.creator.a.codesign.onpremiseservice.OnPremiseServiceCodeSignHelperImpl
import com.zoho.creator.a.interfaces.CodeSignServiceHelper

object CodeSignUtil {

    const val TYPE_CREATOR_CODESIGN = 1
    const val TYPE_PORTAL_CODESIGN = 2

    /**
     * Set once under the lock and never reset, so later calls with a different codeSignType still
     * get the first helper.
     */
    private var serviceHelper: CodeSignServiceHelper? = null

    fun getCodeSignAppServiceHelper(codeSignType : Int): CodeSignServiceHelper {

        // The outer check avoids locking once the helper exists; the inner check stops two threads
        // that both saw null from each creating a helper.
        if (serviceHelper == null) {
            synchronized(this) {
                if (serviceHelper == null) {
                    serviceHelper = getCodeSignServiceHelper(codeSignType)
                }
            }
        }
        return serviceHelper!!
    }

    private fun getCodeSignServiceHelper(codeSignType : Int): CodeSignServiceHelper {
        return getCodeSignServiceHelperForCreatorService(codeSignType)
    }

    private fun getCodeSignServiceHelperForCreatorService(codeSignType : Int): CodeSignServiceHelper {
        return when (codeSignType) {
            TYPE_CREATOR_CODESIGN -> {
                CreatorServiceCreatorAppCodeSignHelperImpl()
            }
            TYPE_PORTAL_CODESIGN -> {
                CreatorServicePortalAppCodeSignHelperImpl()
            }
            else -> {
                // An unknown type throws before the field is assigned, leaving it null so a later
                // call with a valid type can still create the helper.
                throw IllegalArgumentException("CodeSign Type not known")
            }
        }
    }

    private fun getCodeSignServiceHelperForOnPremiseService(codeSignType : Int): CodeSignServiceHelper {
        return OnPremiseServiceCodeSignHelperImpl()
    }
}
