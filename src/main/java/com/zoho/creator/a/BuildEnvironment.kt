/*
 * Compile-time flags that pick which service this build targets. The nested objects combine them:
 * code signing needs both the Creator service and the per-app Creator flag, and the on-premise
 * variants are true if either on-premise or mobile code signing is set. With the values here,
 * every code-signed and on-premise flag is false.
 */
package com.zoho.creator.a

object BuildEnvironment {
    const val IS_BOOKINGS_SERVICE = false
    const val IS_CREATOR_SERVICE = true
    const val IS_ON_PREMISE_SERVICE = false

    object CREATOR {
        const val IS_CODE_SIGNED_CUSTOMERS_TYPE_APP = false
        const val IS_CODE_SIGNED_USERS_TYPE_APP = false
        const val IS_CREATOR_APP = IS_CREATOR_SERVICE
        const val IS_CUSTOMER_PORTAL_APP = false
    }

    object MobileApp {
        private const val IS_CODESIGN_SUPPORTED = IS_CREATOR_SERVICE
        const val IS_CODE_SIGNED_CUSTOMERS_TYPE_APP = IS_CODESIGN_SUPPORTED && CREATOR.IS_CODE_SIGNED_CUSTOMERS_TYPE_APP
        const val IS_CODE_SIGNED_USERS_TYPE_APP = IS_CODESIGN_SUPPORTED && CREATOR.IS_CODE_SIGNED_USERS_TYPE_APP
    }

    object OnPremise {
        const val IS_CODE_SIGNED_CUSTOMERS_TYPE_APP = IS_ON_PREMISE_SERVICE || MobileApp.IS_CODE_SIGNED_CUSTOMERS_TYPE_APP
        const val IS_CODE_SIGNED_USERS_TYPE_APP = IS_ON_PREMISE_SERVICE || MobileApp.IS_CODE_SIGNED_USERS_TYPE_APP
        const val IS_ON_PREMISE_APP = IS_ON_PREMISE_SERVICE
    }
}
