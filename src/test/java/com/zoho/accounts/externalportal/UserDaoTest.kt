package com.zoho.accounts.externalportal

import android.app.Application

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider

import com.zoho.accounts.externalportal.database.AppDatabase
import com.zoho.accounts.externalportal.database.TokenTable
import com.zoho.accounts.externalportal.database.User

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The portal sign-in store's user DAO on an in-memory database.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserDaoTest {

    @Test
    fun getUserWithTokenGivesTheTokenOfTheAskedPortal() {
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Application>(), AppDatabase::class.java)
            .allowMainThreadQueries().build()
        for (portal in listOf("portal-a", "portal-b")) {
            db.userDao().insert(User().apply {
                ZUID = "z1"; portalId = portal; email = "u@x.com"; displayName = "U"; firstName = "U"; lastName = "X"
                clientId = "cid"; clientSecret = "secret"
            })
            db.tokenDao().insert(TokenTable().apply {
                ZUID = "z1"; portalId = portal; token = "at-$portal"; refreshToken = "rt-$portal"; scopes = "s"; expiry = 1L
            })
        }
        assertEquals("at-portal-a", db.userDao().getUserWithToken("z1", "portal-a").tokenTable.token)
        assertEquals("at-portal-b", db.userDao().getUserWithToken("z1", "portal-b").tokenTable.token)
        db.close()
    }
}
