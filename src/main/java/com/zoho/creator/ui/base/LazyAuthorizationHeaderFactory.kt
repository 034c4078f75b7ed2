/*
 * Supplies a Glide request header of the form "Zoho-oauthtoken <token>", fetched when the header
 * is built.
 */
package com.zoho.creator.ui.base

import android.util.Log
import com.bumptech.glide.load.model.LazyHeaderFactory
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.ZOHOCreator
import kotlinx.coroutines.runBlocking

object LazyAuthorizationHeaderFactory : LazyHeaderFactory {
    override fun buildHeader(): String? {
        ZOHOCreator.setCustomSocketFactoryIfRequired()
        return try {
            // runBlocking holds the calling thread until the suspending token fetch ends; a
            // missing helper or token gives a null header.
            runBlocking {
                ZOHOCreator.getZCOAuthHelper()?.getAccessToken()?.let { "Zoho-oauthtoken $it" }
            }
        } catch (e: ZCException) {
            Log.e("", e.toString())
            null
        }
    }
}
