/*
 * Returns the MICS provider when the current OAuth provider implements
 * MicsIntegrationProviderHelper, otherwise null.
 */
package com.zoho.creator.a.mics

import com.zoho.creator.a.CreatorOAuthUtil

object MicsIntegrationHelper {

    fun getProvider(): MicsIntegrationProvider? {
        return (CreatorOAuthUtil.getOAuthProvider() as? MicsIntegrationProviderHelper)?.micsProviderImpl
    }
}
