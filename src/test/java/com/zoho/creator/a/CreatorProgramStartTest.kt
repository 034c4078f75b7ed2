/*
 * Drives the program from process start to the dashboard against a local mock server and checks
 * each hand-off. The launch intent must resolve to the splash screen, which starts the dashboard
 * with the fetched user. The dashboard then lists the served apps, and its search reports when
 * nothing matches. Order matters: the framework's domain, OAuth helper and placeholder user are
 * set, and login is marked complete, before CreatorProgram.install() and before any activity is
 * built.
 */
package com.zoho.creator.a

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import okhttp3.mockwebserver.MockWebServer

/**
 * The creator program as its own manifest starts it: ZCreatorApplication, then the launcher,
 * SplashScreen, which fetches the signed-in user from a stand-in Creator server and opens the
 * dashboard with that user.
 */
// a sandbox of its own: the application registers its modules once per process
@RunWith(RobolectricTestRunner::class)
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.a.program"])
class CreatorProgramStartTest {

    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        // A fresh server per test, shut down in tearDown so it does not outlive the test.
        server = CreatorProgram.standInServer()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun theLauncherOpensTheDashboardForTheSignedInUser() {
        ZOHOCreator.prefix = "http"
        ZOHOCreator.setDefaultCreatorDomain("127.0.0.1:" + server.port)
        ZOHOCreator.setOAuthHelper(CreatorProgram.SignedInAccount())
        // A placeholder user with empty fields; the user handed to the dashboard must instead come
        // from the server, whose answer carries zuid "1".
        ZOHOUser.setZOHOUser(ZOHOUser("", "", ArrayList(1), "", ""))
        val app = RuntimeEnvironment.getApplication()
        CreatorOAuthUtil.setLoginComplete(app)
        // Runs after the application exists and before the launch intent is resolved, since that
        // lookup depends on the filters install() registers.
        CreatorProgram.install()

        assertTrue(app is ZCreatorApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashScreen::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashScreen::class.java, launch).setup().get()
        var next: Intent? = null
        // Polls for up to 10 s. Idling the main looper runs posted work, and the sleep gives the
        // server's answer time to arrive between passes; the loop ends as soon as the splash has
        // started an activity.
        val end = System.currentTimeMillis() + 10_000
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            next = shadowOf(splash).nextStartedActivity
            Thread.sleep(20)
        }
        assertEquals(ZohoCreatorDashBoardActivity::class.java.name, next!!.component!!.className)
        assertEquals("1", next.getParcelableExtra<ZOHOUser>("ZOHOUSER")!!.zuId)
        // takeRequest returns the first request the server recorded, so fetching the user must be
        // the program's first call.
        assertTrue(server.takeRequest().path!!.startsWith("/api/v2/user"))

        // the dashboard lists the apps that the stand-in serves
        val dashboard = Robolectric.buildActivity(ZohoCreatorDashBoardActivity::class.java, next).setup().get()
        val texts = ArrayList<String>()
        val shown = System.currentTimeMillis() + 10_000
        // The texts are collected afresh on each pass, so the list holds only what is visible at
        // that moment.
        while ("CRM" !in texts && System.currentTimeMillis() < shown) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            texts.clear()
            collectTexts(dashboard.window.decorView, texts)
        }
        assertTrue(texts.toString(), texts.containsAll(listOf("CRM", "HR")))

        // the app list's search reads as words: its hint, and "No apps found" for a name no app has
        shadowOf(dashboard).clickMenuItem(R.id.action_search_app_menu_item)
        shadowOf(Looper.getMainLooper()).idle()
        val search = dashboard.findViewById<android.widget.EditText>(R.id.custom_Search_Layout_Search_EditText)
        assertEquals("Search by name", search.hint.toString())
        // "zzz" is in neither served name, CRM or HR, so the filtered list must be empty.
        search.setText("zzz")
        val none = System.currentTimeMillis() + 10_000
        while ("No apps found" !in texts && System.currentTimeMillis() < none) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            texts.clear()
            collectTexts(dashboard.window.decorView, texts)
        }
        assertTrue(texts.toString(), "No apps found" in texts)
    }

    /**
     * A depth-first walk that stops at any view that is not VISIBLE, so invisible and gone views
     * add no text, and neither do their children.
     */
    private fun collectTexts(view: View, texts: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
    }
}
