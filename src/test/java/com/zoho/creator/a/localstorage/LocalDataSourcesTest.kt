/*
 * Tests the local data sources against one ZCDatabase per test. setUp points ZCFileUtil at a
 * temporary folder, sets user "zu1" as the current ZOHOUser and builds the database with
 * RecordsDataBaseStorage. tearDown clears the user, closes the database and nulls its static
 * singleton. Each data source is built around that shared database. Tests that store workspaces or
 * app favourites first save the user, then the app where needed. Data arrives wrapped in
 * NetworkResponse.success with a time value, which later shows up as the row's update time.
 */
package com.zoho.creator.a.localstorage

import androidx.test.core.app.ApplicationProvider
import com.zoho.creator.a.RecordsDataBaseStorage
import com.zoho.creator.a.localstorage.impl.FontInfoLocalDataSourceImpl
import com.zoho.creator.a.localstorage.impl.UserLocalDataSourceImpl
import com.zoho.creator.a.localstorage.impl.WorkSpaceLocalDataSourceImpl
import com.zoho.creator.a.localstorage.impl.ZCAppListLocalDataSourceImpl
import com.zoho.creator.a.localstorage.impl.db.ZCDatabase
import com.zoho.creator.a.localstorage.impl.sections.FavouritesLocalDataSourceImpl
import com.zoho.creator.framework.model.WorkSpaceInfo
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCFontConfig
import com.zoho.creator.framework.model.ZCWorkSpace
import com.zoho.creator.framework.model.appmenu.components.AppMenuComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.NetworkResponse
import com.zoho.creator.framework.utils.ZCFileUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The local data sources that the framework's repositories are given: each caches what a network
 * response carried and reads it back from the Room database.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LocalDataSourcesTest {

    /**
     * JUnit gives each test a new temporary directory and deletes it afterwards; setUp uses it as
     * the user private directory.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var database: ZCDatabase
    /**
     * The user id "zu1" is the key used later to read the user row straight from userDao.
     */
    private val user = ZOHOUser("Ann", "Ann Lee", listOf("ann@example.com"), "", "zu1")

    @Before
    fun setUp() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The private directory and the current user are set before the database is built.
        ZCFileUtil.setUserPrivateDirectory(folder.root)
        ZOHOUser.setZOHOUser(user)
        database = ZCDatabase.getRoomDatabase(context, RecordsDataBaseStorage(context))
    }

    @After
    fun tearDown() {
        // Same singleton reset as in the app-database tests, so the next test builds a new
        // database instead of getting the closed one.
        ZOHOUser.setUserCredentialNull()
        database.close()
        val field = ZCDatabase::class.java.getDeclaredField("singleton")
        field.isAccessible = true
        field.set(null, null)
    }

    @Test
    fun userIsCachedAndReadBack() {
        val users = UserLocalDataSourceImpl(database)
        // On an empty database no user is reported as cached.
        assertFalse(users.isAvailableInCache())
        // The third argument, 1000L, is the response time stored with the user row.
        users.saveUser(NetworkResponse.success(user, null, 1000L))
        assertTrue(users.isAvailableInCache())
        assertEquals("Ann Lee", users.getUser()!!.fullName)
        users.setDefaultWorkSpaceId("w1")
        assertEquals("w1", users.getDefaultWorkSpaceId())
    }

    @Test
    fun workspacesAreCachedForTheUserAndStaleOnesDropped() {
        UserLocalDataSourceImpl(database).saveUser(NetworkResponse.success(user, null, 1000L))
        val workspaces = WorkSpaceLocalDataSourceImpl(database)
        assertFalse(workspaces.isWorkSpaceListAvailableInCache())

        val mine = ZCWorkSpace("w1", "ann", true, true, false)
        val info = WorkSpaceInfo().apply {
            myWorkSpace = mine
            defaultWorkSpace = mine
            workSpaceList.add(mine)
            workSpaceList.add(ZCWorkSpace("w2", "acme", false, false, true))
        }
        // saveWorkSpaceInfo reports success with true, and the list is read back in insertion
        // order: w1, then w2.
        assertTrue(workspaces.saveWorkSpaceInfo(NetworkResponse.success(info, null, 2000L)))
        assertTrue(workspaces.isWorkSpaceListAvailableInCache())
        assertEquals(listOf("w1", "w2"), workspaces.getWorkSpaceInfo().workSpaceList.map { it.workSpaceId })
        assertEquals("w1", workspaces.getMyWorkSpace().workSpaceId)
        assertEquals("acme", workspaces.getWorkSpaceName("w2"))

        // A later fetch without w2 removes it.
        val later = WorkSpaceInfo().apply { workSpaceList.add(mine) }
        // The later list holds only w1, so saving it replaces the cached list rather than merging;
        // w2's name lookup then gives null.
        workspaces.saveWorkSpaceInfo(NetworkResponse.success(later, null, 3000L))
        assertNull(workspaces.getWorkSpaceName("w2"))
    }

    @Test
    fun savingTheUserAgainKeepsEpochMillisecondTimes() {
        val users = UserLocalDataSourceImpl(database)
        // Times are epoch milliseconds beyond Int range (1_700_000_000_000 is above
        // 2_147_483_647), so the stored values must keep their full Long width.
        users.saveUser(NetworkResponse.success(user, null, 1_700_000_000_000L))
        val workspaces = WorkSpaceLocalDataSourceImpl(database)
        val info = WorkSpaceInfo().apply { workSpaceList.add(ZCWorkSpace("w1", "ann", true, true, false)) }
        workspaces.saveWorkSpaceInfo(NetworkResponse.success(info, null, 1_700_000_000_100L))
        // A later refresh of the user carries the stored workspace list time over whole.
        users.saveUser(NetworkResponse.success(user, null, 1_700_000_000_200L))
        // Traced: user saved at ...000, workspaces at ...100, user again at ...200; the workspace
        // cache still counts as available, and the user row's time is the latest, ...200.
        assertTrue(workspaces.isWorkSpaceListAvailableInCache())
        assertEquals(1_700_000_000_200L, database.userDao().getZohoUser("zu1")!!.rowDataUpdatedTime)
    }

    @Test
    fun fontStylesAreCachedPerVersion() {
        val fonts = FontInfoLocalDataSourceImpl(database)
        val config = ZCFontConfig("Lato", "2", true)
        assertFalse(fonts.isFontStylesAvailableInCache(config))
        // Only the supported style keys are stored.
        fonts.saveFontDownloadUrls(config, hashMapOf("Regular" to "https://fonts/r", "Bold" to "https://fonts/b", "Italic" to "https://fonts/i"))
        assertTrue(fonts.isFontStylesAvailableInCache(config))
        // Availability is checked per version: the same font at version "3" is not cached.
        assertFalse(fonts.isFontStylesAvailableInCache(ZCFontConfig("Lato", "3", true)))
        assertEquals("https://fonts/b", fonts.getFontDownloadUrl("Lato", "Bold"))
        // Of the three keys saved, Italic is dropped, leaving only Regular and Bold.
        assertEquals(setOf("Regular", "Bold"), fonts.getFontDownloadUrls("Lato")!!.keys)
        assertEquals("2", fonts.getFontConfigFromCache("Lato")!!.fontVersion)
    }

    @Test
    fun appFavouritesAreStoredAndReadBackPerSyncType() {
        UserLocalDataSourceImpl(database).saveUser(NetworkResponse.success(user, null, 1000L))
        // The app (id a1, workspace w1) is saved to the app list before its favourites are stored.
        val app = ZCApplication("ann", "Leads", "leads").apply {
            applicationID = "a1"
            workspaceId = "w1"
        }
        ZCAppListLocalDataSourceImpl(database).saveApplication(app, 1000L)
        val favourites = FavouritesLocalDataSourceImpl(database)
        val form = ZCComponent(app, "c1", ZCComponentType.FORM, null, "Add_Lead", "Add Lead", null)
        // storeAppFavourites returns true once the one form component is stored.
        assertTrue(favourites.storeAppFavourites(app, NetworkResponse.success(listOf<AppMenuComponent>(form), null, 2000L)))

        // The boolean picks which favourites list is read: false gives the list just stored,
        // holding c1.
        assertTrue(favourites.isAppFavouritesCacheAvailable(app, false))
        assertEquals(listOf("c1"), favourites.getAppFavourites(app, false).map { it.id })
        // App menu favourites are not the client (legacy) list.
        assertTrue(favourites.getAppFavourites(app, true).isEmpty())
        // The per-component check uses the same flag, false, and finds c1 there.
        assertTrue(favourites.isComponentAvailableInFavourite(app, "c1", false))
    }
}
