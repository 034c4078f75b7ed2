/*
 * Seeds the SDK's preferences with JSON strings and checks what CommonUtils reads back from them,
 * with no network involved. setUp initialises AppController before each test, ahead of any
 * preference call. Three tests cover the groups object with favourites and boards, and the scope
 * metadata. The last one registers a launcher activity with the shadow package manager and checks
 * where redirectToHome sends a screen.
 */
package com.zoho.zohopulse

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.volley.AppController
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * What the SDK reads back from the groups and the user/scope metadata it stored: the groups a
 * screen offers, the company and own-wall partitions, the badge message rule, and going home from
 * a screen opened on its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PulseStoredPartitionsTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
    }

    /**
     * Lists each entry's id, in array order.
     */
    private fun ids(array: JSONArray) = (0 until array.length()).map { array.getJSONObject(it).optString("id") }

    @Test
    fun userGroupsKeepOrOpenTheirCategories() {
        // With nothing stored yet, the groups list is empty rather than null.
        assertEquals(0, CommonUtils.getUserGroupsFromPrefs(false).length())
        PreferenceUtils.saveToPreference(
            PulseConstants.SHARED_PREFS_GROUPS_OBJECT,
            "{\"userGroups\":[{\"id\":\"g1\",\"name\":\"Ops\"}," +
                "{\"id\":\"c1\",\"type\":\"CATEGORY\",\"subPartition\":[{\"id\":\"g2\"},{\"id\":\"g3\"}]}]," +
                "\"publicGroups\":[{\"id\":\"p1\"}]}"
        )

        // With false, the CATEGORY c1 is replaced by its subPartition, giving g1, g2, g3; with
        // true, c1 stays as one entry. publicGroups is read separately and is not mixed into
        // userGroups.
        assertEquals(listOf("g1", "g2", "g3"), ids(CommonUtils.getUserGroupsFromPrefs(false)))
        assertEquals(listOf("g1", "c1"), ids(CommonUtils.getUserGroupsFromPrefs(true)))
        assertEquals(listOf("p1"), ids(CommonUtils.getPublicGroupsFromPrefs()))
    }

    @Test
    fun groupAndBoardChangesReachTheStoredLists() {
        PreferenceUtils.saveToPreference(
            PulseConstants.SHARED_PREFS_GROUPS_OBJECT,
            "{\"userGroups\":[{\"id\":\"c1\",\"type\":\"CATEGORY\",\"subPartition\":[{\"id\":\"g2\",\"isJoined\":\"false\"}]}]}"
        )
        // insertNewGroup puts g9 in front of the existing c1, as the expected order g9, c1 shows.
        CommonUtils.insertNewGroup(org.json.JSONObject("{\"id\":\"g9\"}"))
        // The lookup finds g2 inside the category's subPartition, not only at top level; the
        // changed copy is then written back by updateAllGroupsListFromPrefs.
        val entry = CommonUtils.getEntryFromAllGroupsListPrefs("g2")!!.put("isJoined", "true")
        CommonUtils.updateAllGroupsListFromPrefs(entry)

        assertEquals(listOf("g9", "c1"), ids(CommonUtils.getUserGroupsFromPrefs(true)))
        assertEquals("true", CommonUtils.getEntryFromAllGroupsListPrefs("g2")!!.optString("isJoined"))
        // An unknown id gives null, so callers must check before use.
        assertNull(CommonUtils.getEntryFromAllGroupsListPrefs("missing"))

        // a favourite is added, then dropped once it is no longer a favourite
        CommonUtils.updateAppFavourites(org.json.JSONObject("{\"id\":\"g2\",\"isFavourite\":true}"), false, false)
        assertEquals(listOf("g2"), ids(CommonUtils.getAppFavourites()))
        // The same id with isFavourite false removes it, leaving the favourites empty.
        CommonUtils.updateAppFavourites(org.json.JSONObject("{\"id\":\"g2\",\"isFavourite\":false}"), false, false)
        assertEquals(0, CommonUtils.getAppFavourites().length())

        CommonUtils.putBoardsListInPrefs(
            JSONArray("[{\"id\":\"b1\"},{\"id\":\"c2\",\"type\":\"CATEGORY\",\"subPartition\":[{\"id\":\"b2\"}]}]")
        )
        // The call with true takes b2 out of category c2, so the flattened list, which replaces
        // categories by their children, holds only b1.
        CommonUtils.updateBoardItemInPrefs("b2", true, null)
        assertEquals(listOf("b1"), ids(CommonUtils.getFlattenedBoardsList(CommonUtils.getBoardsListFromPrefs())))
    }

    @Test
    fun companyAndOwnPartitionsComeFromTheScopeMetadata() {
        // Before any metadata is saved, there is no company partition and the badge rule is off.
        assertNull(CommonUtils.getCompanyPartition())
        assertEquals("", CommonUtils.getCompanyPartitionId())
        assertFalse(CommonUtils.isBadgeMessageMandatory())

        PreferenceUtils.saveToPreference(
            PulseConstants.SHARED_PREFS_USER_PARTITION_OBJECT,
            "{\"userScopeMetaDetails\":{\"result\":\"success\"," +
                "\"companyPartition\":{\"id\":\"cp-1\",\"name\":\"Acme\",\"canPost\":false}," +
                "\"currentUserPartition\":{\"id\":\"up-9\"}}}"
        )
        // The badge rule is a plain boolean preference, kept apart from the metadata object.
        PreferenceUtils.saveToPreference("isBadgeMessageMandatory", true)

        assertEquals("cp-1", CommonUtils.getCompanyPartitionId())
        // canPost is false in the stored JSON, so optBoolean's default of true would only show up
        // if the key were lost.
        assertFalse(CommonUtils.getCompanyPartition()!!.optBoolean("canPost", true))
        assertEquals("up-9", CommonUtils.getCurrentUserPartitionId())
        assertTrue(CommonUtils.isBadgeMessageMandatory())
    }

    @Test
    fun goingHomeOpensTheAppsStartScreen() {
        // Registering a MAIN/LAUNCHER activity gives the package a start screen for redirectToHome
        // to find.
        val home = ComponentName(app, Activity::class.java)
        shadowOf(app.packageManager).addActivityIfNotPresent(home)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            home,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
        )
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()

        CommonUtils.redirectToHome(screen)

        val started = shadowOf(screen).nextStartedActivity
        assertEquals(home, started.component)
        // FLAG_ACTIVITY_CLEAR_TOP must be among the flags; other flags may be set as well.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }
}
