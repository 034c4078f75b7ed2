/*
 * Checks that DBHelper.getUserWithToken selects the token by portal as well as by ZUID: the same
 * ZUID z1 is stored under two portals, each with its own access token, and each lookup must return
 * the token named after its portal.
 */
package com.zoho.accounts.externalportal

import android.app.Application

import androidx.test.core.app.ApplicationProvider

import com.zoho.accounts.externalportal.database.TokenTable
import com.zoho.accounts.externalportal.database.User

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The portal sign-in store (DBHelper over its Room database).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DBHelperTest {

    @Test
    fun getUserWithTokenGivesTheTokenOfTheAskedPortal() {
        val db = DBHelper.getInstance(ApplicationProvider.getApplicationContext<Application>())
        // Both iterations use the same user and ZUID; only portalId and the token values differ,
        // so a lookup keyed on ZUID alone could not tell the two apart.
        for (portal in listOf("portal-a", "portal-b")) {
            db.addUser(User().apply {
                ZUID = "z1"; portalId = portal; email = "u@x.com"; displayName = "U"; firstName = "U"; lastName = "X"
                clientId = "cid"; clientSecret = "secret"
            })
            db.addToken(TokenTable().apply {
                ZUID = "z1"; portalId = portal; token = "at-$portal"; refreshToken = "rt-$portal"; scopes = "s"; expiry = 1L
            })
        }
        assertEquals("at-portal-a", db.getUserWithToken("portal-a", "z1").tokenTable.token)
        assertEquals("at-portal-b", db.getUserWithToken("portal-b", "z1").tokenTable.token)
    }
}
