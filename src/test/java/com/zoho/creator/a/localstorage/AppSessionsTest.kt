/*
 * Tests the Room-backed session stores of ZCAppDatabase through their Db implementations, using
 * one database per test. setUp initializes the app database and takes its handle. tearDown closes
 * it and clears the class's static singleton, so the next test starts from an empty database. The
 * first test walks one state-restoration session through these steps in order: create, attach an
 * intent and a fragment, freeze and unfreeze, change its task id, and remove it. The second test
 * stores three object sessions, references one of them, and prunes those left unreferenced. The
 * generated ids ("SESSION1", "OBJ1" to "OBJ3") are asserted as exact values, so both tests rely on
 * starting from an empty store.
 */
package com.zoho.creator.a.localstorage

import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.a.MobileUtilNew
import com.zoho.creator.a.localstorage.app.db.ZCAppDatabase
import com.zoho.creator.a.objectsession.ObjectSessionDbImpl
import com.zoho.creator.a.objectsession.ObjectSessionReferrerDbImpl
import com.zoho.creator.a.staterestoration.impl.SessionPersistenceDbImpl
import com.zoho.creator.ui.base.session.model.NewObjectSessionInfo
import com.zoho.creator.ui.base.session.model.ObjectReferrerInfo
import com.zoho.creator.ui.base.staterestoration.model.AppSession
import com.zoho.creator.ui.base.staterestoration.model.FragmentModelMinimal
import com.zoho.creator.ui.base.staterestoration.model.IntentModelMinimal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The app database that keeps state-restoration sessions (sessions, their intents and fragments)
 * and object sessions with their referrers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppSessionsTest {

    /**
     * Assigned in setUp; tearDown resets the singleton, so each test gets a newly built instance.
     */
    private lateinit var database: ZCAppDatabase

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The app database is initialized before getRoomDatabase is read on the next line as the
        // test's handle.
        MobileUtilNew.initializeAppDatabase(context)
        database = ZCAppDatabase.getRoomDatabase(context)
    }

    @After
    fun tearDown() {
        database.close()
        // Nulls the private static singleton by reflection; otherwise the next test's
        // getRoomDatabase could return the instance just closed above.
        val field = ZCAppDatabase::class.java.getDeclaredField("singleton")
        field.isAccessible = true
        field.set(null, null)
    }

    @Test
    fun sessionIntentsAndFragmentsAreStoredFrozenAndRemovedTogether() {
        val persistence = SessionPersistenceDbImpl(database)
        // On an empty database the first id is "SESSION1", so ids come from a counter, and this
        // assertion depends on the fresh database from setUp.
        val sessionId = persistence.createSessionId()
        assertEquals("SESSION1", sessionId)
        // The session is stored against Android task id "42", which the lookup on the next line
        // maps back to the same session id.
        persistence.storeSession(AppSession(sessionId, 0, false, null), "42")
        assertEquals(sessionId, persistence.getSessionIdForAndroidTaskId("42"))

        val intentId = persistence.createIntentSessionId()
        persistence.addIntent(sessionId, IntentModelMinimal(intentId, "Dashboard", 1, null))
        // Intent state is an opaque string that comes back unchanged; getAndroidTaskId then
        // resolves the intent's task ("42") through the session that owns it.
        persistence.saveIntentState(intentId, "state")
        assertEquals("state", persistence.getIntentState(intentId))
        assertEquals("42", persistence.getAndroidTaskId(intentId))
        val fragmentId = persistence.createFragmentSessionId()
        persistence.addFragment(intentId, FragmentModelMinimal(fragmentId, "List", "container", null, null))
        // Fragments are listed per intent; the one fragment added gives a list holding just its
        // id.
        assertEquals(listOf(fragmentId), persistence.getFragments(intentId).map { it.id })

        // Freezing records the top intent; only the same freeze type with that intent unfreezes.
        persistence.freezeAndroidTask(sessionId, 1)
        assertTrue(persistence.getSession(sessionId)!!.isFreezed)
        // Traced against freeze type 1 and intentId: type 0 with intentId fails, type 1 with
        // "other" fails, and only type 1 with intentId returns true.
        assertFalse(persistence.unFreezeAndroidTask(sessionId, 0, intentId, false))
        assertFalse(persistence.unFreezeAndroidTask(sessionId, 1, "other", false))
        assertTrue(persistence.unFreezeAndroidTask(sessionId, 1, intentId, false))
        assertFalse(persistence.getSession(sessionId)!!.isFreezed)

        // Moving the session to task "43" replaces the mapping, so "42" no longer finds any
        // session.
        persistence.updateAndroidTaskId(sessionId, "43")
        assertEquals(sessionId, persistence.getSessionUsingAndroidTaskId("43")!!.id)
        assertNull(persistence.getSessionUsingAndroidTaskId("42"))

        // Removing the session removes its intents and their fragments.
        persistence.removeSession(sessionId)
        // After removeSession, neither the session nor the intent and fragment ids created under
        // it can still be found.
        assertNull(persistence.getSession(sessionId))
        assertFalse(persistence.isIntentIdExists(intentId))
        assertFalse(persistence.isFragmentIdExists(fragmentId))
    }

    @Test
    fun objectSessionsWithoutReferrersAreRemoved() {
        val objects = ObjectSessionDbImpl(database)
        val referrers = ObjectSessionReferrerDbImpl(database)
        // The first argument is the parent object id: kept and dropped have none, and child points
        // at kept.
        val kept = objects.storeObjectSession(NewObjectSessionInfo(null, "{\"a\":1}", null, null))
        val child = objects.storeObjectSession(NewObjectSessionInfo(kept, "{\"b\":2}", "init", null))
        val dropped = objects.storeObjectSession(NewObjectSessionInfo(null, "{\"c\":3}", null, null))
        // Object ids are handed out in store order, "OBJ1" to "OBJ3".
        assertEquals(listOf("OBJ1", "OBJ2", "OBJ3"), listOf(kept, child, dropped))
        // updateSavedState writes the string that getObjectSession later exposes as savedData.
        objects.updateSavedState(child, "saved")
        assertEquals("saved", objects.getObjectSession(child)!!.savedData)
        assertEquals(kept, objects.getParentObjectIdForObjectSession(child))

        // A referenced child keeps its parent alive; the unrelated object goes.
        referrers.addObjectToReferrer(ObjectReferrerInfo(ObjectReferrerInfo.TYPE_ACTIVITY, "act1"), child)
        // Only child has a referrer (activity "act1"), yet kept survives as child's parent, while
        // dropped, with no referrer and no referenced child, is deleted.
        referrers.removeUnReferencedObjects()
        assertTrue(objects.isObjectSessionAvailable(kept))
        assertTrue(objects.isObjectSessionAvailable(child))
        assertFalse(objects.isObjectSessionAvailable(dropped))
    }
}
