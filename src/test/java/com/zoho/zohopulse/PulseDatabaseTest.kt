/*
 * Exercises the local database under Robolectric. setUp initialises AppController, sets the scope
 * to 105, and creates ZPulseProvider under DBContract.AUTHORITY so the app's content resolver
 * reaches it. One test writes groups through CursorUtility and reads them back filtered on that
 * scope. The other inserts straight through the resolver to check row replacement, the
 * offline-feed round trip and the refusal of an unknown path.
 */
package com.zoho.zohopulse

import android.app.Application
import android.content.ContentValues
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.commonUtils.CursorUtility
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.database.DBContract
import com.zoho.zohopulse.database.ZPulseProvider
import com.zoho.zohopulse.volley.AppController
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The SDK's local database: the content provider over DBHelper's tables, filled and read through
 * CursorUtility.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PulseDatabaseTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        AppController.getInstance().currentScopeId = "105"
        // The provider must be created here, before any resolver call in the tests, since
        // Robolectric routes the authority only to a provider built this way.
        Robolectric.buildContentProvider(ZPulseProvider::class.java).create(DBContract.AUTHORITY)
    }

    @Test
    fun groupsAreStoredAndReadBack() {
        // Two groups: g1 with a colour and two admins, and g2 with only an id, which must still be
        // stored, as the expected count of 2 shows.
        val groups = JSONArray()
            .put(JSONObject().put("id", "g1").put("name", "Design").put("bgColor", "ff0000")
                .put("adminUsersDetails", JSONArray().put(JSONObject().put("zuid", "1").put("name", "Ann"))
                    .put(JSONObject().put("zuid", "2").put("name", "Bo"))))
            .put(JSONObject().put("id", "g2"))
        CursorUtility.INSTANCE.insertAllGroups(groups, app)

        // Rows are sorted by group_id, so g1 comes first; getString is read without moveToFirst,
        // so the cursor from getCursor is expected to sit on its first row already.
        val cursor = CursorUtility.INSTANCE.getCursor(DBContract.ALL_GROUPS_URI, null, "scopeid=?", arrayOf("105"), "group_id")!!
        assertEquals(2, cursor.count)
        assertEquals("Design", cursor.getString(cursor.getColumnIndexOrThrow(DBContract.Table.GROUP_DISPLAYNAME)))
        // The stored colour gains a leading '#', so ff0000 becomes #ff0000, and the admins' zuids
        // 1 and 2 are joined as "1,2".
        assertEquals("#ff0000", cursor.getString(cursor.getColumnIndexOrThrow(DBContract.Table.GROUP_BG_COLOR)))
        assertEquals("1,2", cursor.getString(cursor.getColumnIndexOrThrow(DBContract.Table.GROUP_ADMIN)))
        cursor.close()
        // Storing the groups also sets the "all groups updated" flag, in its own prefs file.
        assertTrue(app.getSharedPreferences(PulseConstants.PREFS_ALL_GROUPS_FILE_NAME, 0)
            .getBoolean(PulseConstants.SHARED_PREFS_IS_ALL_GROUPS_INFO_UPDATED, false))
    }

    @Test
    fun tableRulesOfTheProvider() {
        val resolver = app.contentResolver
        // a group stored again replaces its row (UNIQUE ... ON CONFLICT REPLACE)
        resolver.insert(DBContract.ALL_GROUPS_URI, ContentValues().apply { put("group_id", "g1"); put("group_display_name", "Old"); put("scopeid", "105") })
        // The same group_id is inserted a second time; the expected count of 1 with the name New
        // shows the old row is replaced, not kept beside it.
        resolver.insert(DBContract.ALL_GROUPS_URI, ContentValues().apply { put("group_id", "g1"); put("group_display_name", "New"); put("scopeid", "105") })
        resolver.query(DBContract.ALL_GROUPS_URI, null, null, null, null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("New", it.getString(it.getColumnIndexOrThrow("group_display_name")))
        }
        // offline feeds go to the draft table and come back through the raw query
        CursorUtility.INSTANCE.insertRecentFeeds("{\"feeds\":[]}")
        // Read back with getString without moving the cursor, as in the groups query.
        CursorUtility.INSTANCE.getOfflineFeeds(app)!!.use {
            assertEquals("{\"feeds\":[]}", it.getString(it.getColumnIndexOrThrow(DBContract.Table.OFFLINE_DATA)))
        }
        // an unknown table is refused
        assertNull(resolver.insert(android.net.Uri.parse("content://" + DBContract.AUTHORITY + "/unknown"), ContentValues()))
    }
}
