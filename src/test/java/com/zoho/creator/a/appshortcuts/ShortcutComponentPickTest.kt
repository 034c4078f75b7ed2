package com.zoho.creator.a.appshortcuts

import android.app.Activity
import android.content.pm.ShortcutManager
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.zoho.creator.FingerTap
import com.zoho.creator.a.AppSectionsOpenTest.Companion.next
import com.zoho.creator.a.AppSectionsOpenTest.Companion.signedInWithStandInServer
import com.zoho.creator.a.AppSectionsOpenTest.Companion.tap
import com.zoho.creator.a.AppSectionsOpenTest.Companion.waitFor
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.a.R
import com.zoho.creator.a.SettingsActivity
import com.zoho.creator.a.settings.CreatorSettingsTabTest.Companion.openFromSettingsTab
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A shortcut's action mapped by selecting a component: the picker lists the user's apps from the
 * stand-in Creator server, with the search in its toolbar, and a picked app its components; a
 * tapped component is ticked, and Done adds the shortcut to the launcher.
 */
// a sandbox of its own: the application registers its modules once per process
@RunWith(RobolectricTestRunner::class)
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], instrumentedPackages = ["com.zoho.creator.a.program.shortcuts"])
class ShortcutComponentPickTest {

    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = signedInWithStandInServer()
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun aComponentPickedForAShortcutIsAddedToTheLauncher() {
        val shortcuts = openFromSettingsTab(R.string.shortcutscreen_label_shortcuts)
        shortcuts.findViewById<View>(R.id.shortcuts_screen_first_action_layout).performClick()
        val mapping = Robolectric.buildActivity(SettingsActivity::class.java, next(shortcuts)).setup().get()
        waitFor(mapping, mapping.getString(R.string.shortcutscreen_message_selectacomponent))
        mapping.findViewById<View>(R.id.shortcuts_screen_first_action_layout).performClick()
        val intent = next(mapping)
        assertEquals(AppShortcutsComponentSelectActivity::class.java.name, intent.component!!.className)
        val picker = Robolectric.buildActivity(AppShortcutsComponentSelectActivity::class.java, intent).setup().get()
        waitFor(picker, "CRM")
        waitFor(picker, "HR")
        // a picked app lists its components in the picker's rows
        tap(waitFor(picker, "CRM"))
        // a tapped component is ticked and Done shows; Done adds the shortcut to the launcher
        val done = picker.findViewById<View>(R.id.doneActionLayout)
        assertEquals(View.GONE, done.visibility)
        tap(waitFor(picker, "Add Contact"))
        shadowOf(Looper.getMainLooper()).idle()
        waitFor(picker, picker.getString(R.string.icon_tick))
        assertEquals(View.VISIBLE, done.visibility)
        done.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertTrue(picker.isFinishing)
        val added = picker.getSystemService(ShortcutManager::class.java).dynamicShortcuts
        assertEquals(listOf("Add Contact"), added.map { it.shortLabel.toString() })
    }

    @Test
    // a sandbox of its own: the application registers its modules once per process
    @Config(qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = ["com.zoho.creator.a.program.shortcutdone"])
    fun aComponentConfirmedWithDoneByAFingerShowsOnTheShortcutsScreen() {
        val shortcuts = openFromSettingsTab(R.string.shortcutscreen_label_shortcuts)
        shortcuts.findViewById<View>(R.id.shortcuts_screen_first_action_layout).performClick()
        val mappingIntent = next(shortcuts)
        val mapping = Robolectric.buildActivity(SettingsActivity::class.java, mappingIntent).setup().get()
        mapping.findViewById<View>(R.id.shortcuts_screen_first_action_layout).performClick()
        val pickerIntent = next(mapping)
        val picker = Robolectric.buildActivity(AppShortcutsComponentSelectActivity::class.java, pickerIntent).setup().get()
        tap(waitFor(picker, "CRM"))
        tap(waitFor(picker, "Add Contact"))
        waitFor(picker, picker.getString(R.string.icon_tick))
        // Done shows its word beside the title and takes a finger's tap
        val done = picker.findViewById<TextView>(R.id.doneActionTextView)
        assertTrue(done.text.toString(), done.text.toString().equals(picker.getString(R.string.ui_label_done), ignoreCase = true))
        val bounds = { id: Int -> picker.findViewById<View>(id).let { v -> IntArray(2).also { v.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } } }
        assertFalse(Rect.intersects(bounds(R.id.customToolbarTitleParentLayout), bounds(R.id.doneActionLayout)))
        FingerTap.tap(picker, picker.findViewById(R.id.doneActionLayout))
        assertTrue(picker.isFinishing)
        // the picker's result reaches the mapping screen, and its result the shortcuts screen
        shadowOf(mapping).receiveResult(pickerIntent, shadowOf(picker).resultCode, null)
        shadowOf(shortcuts).receiveResult(mappingIntent, shadowOf(mapping).resultCode, null)
        waitFor(shortcuts, "Add Contact")
    }
}
