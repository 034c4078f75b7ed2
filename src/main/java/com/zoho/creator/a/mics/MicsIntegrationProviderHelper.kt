/*
 * Implemented by an OAuth provider to expose its MICS integration provider.
 */
package com.zoho.creator.a.mics

interface MicsIntegrationProviderHelper {
    val micsProviderImpl: MicsIntegrationProvider
}
