/*
 * Supplies OAuth scope strings, either generally or per environment.
 */
package com.zoho.creator.a.interfaces

import com.zoho.creator.a.CreatorOAuthUtil

interface CodeSignServiceHelper {
    fun getOAuthScopes(@CreatorOAuthUtil.ApplicationEnvironment environment: Int): String?
    fun getOAuthScopes(): String?
}
