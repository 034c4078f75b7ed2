package com.zoho.creator.a.settings

import android.content.Context
import android.graphics.Rect
import android.view.View
import com.zoho.creator.a.AppSectionsOpenTest.Companion.next
import com.zoho.creator.a.AppSectionsOpenTest.Companion.signedInWithStandInServer
import com.zoho.creator.a.AppSectionsOpenTest.Companion.waitFor
import com.zoho.creator.a.CreatorProgram
import com.zoho.creator.a.R
import com.zoho.creator.a.SettingsActivity
import com.zoho.creator.a.settings.CreatorSettingsTabTest.Companion.openFromSettingsTab
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Shortcuts (Settings, Shortcuts) on a phone: an action's row lies in the window with a size and
 * holds its texts, and tapped, opens the action's mapping, whose rows are laid out the same way.
 */
// a sandbox of its own: the application registers its modules once per process
@RunWith(RobolectricTestRunner::class)
@Config(manifest = CreatorProgram.MANIFEST, sdk = [35], qualifiers = "w360dp-h640dp-xxhdpi",
    instrumentedPackages = ["com.zoho.creator.a.program.shortcutrows"])
class ShortcutActionRowsTest {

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
    fun anActionRowLiesInTheWindowAndATapOpensItsMapping() {
        val shortcuts = openFromSettingsTab(R.string.shortcutscreen_label_shortcuts)
        val row = shortcuts.findViewById<View>(R.id.shortcuts_screen_second_action_layout)
        assertRowHolds(row, waitFor(shortcuts, shortcuts.getString(R.string.shortcutscreen_message_secondaction)))

        row.performClick()
        val intent = next(shortcuts)
        assertEquals("settings_shortcuts_actionmapping", intent.getStringExtra("LOAD_SCREEN"))
        val mapping = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        assertRowHolds(mapping.findViewById(R.id.shortcuts_screen_first_action_layout),
            waitFor(mapping, mapping.getString(R.string.shortcutscreen_message_selectacomponent)))
    }

    @Test
    // a sandbox of its own: the application registers its modules once per process
    @Config(instrumentedPackages = ["com.zoho.creator.a.program.shortcutmapping"])
    fun anActionMappedToARecentlyAccessedComponentShowsItUnderThatOption() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ShortcutsActionUserMappedPreferences", Context.MODE_PRIVATE)
            .edit().putString("SHORTCUT_SECOND_ACTION", "RECENTLY_ACCESSED_COMPONENT_2").commit()
        val shortcuts = openFromSettingsTab(R.string.shortcutscreen_label_shortcuts)
        shortcuts.findViewById<View>(R.id.shortcuts_screen_second_action_layout).performClick()
        val mapping = Robolectric.buildActivity(SettingsActivity::class.java, next(shortcuts)).setup().get()
        val label = waitFor(mapping, mapping.getString(R.string.shortcutscreen_label_recentlyaccessedcomponentnumber, "2"))
        assertSame(mapping.findViewById<View>(R.id.shortcuts_screen_second_action_layout_secondary_TextView), label)
    }

    /** The row is shown inside the window with a size, and the text inside the row. */
    private fun assertRowHolds(row: View, text: View) {
        val window = Rect(0, 0, 1080, 1920)
        assertTrue(bounds(row).toString(), row.isShown && row.width > 0 && row.height > 0 && window.contains(bounds(row)))
        assertTrue("${bounds(text)} in ${bounds(row)}", bounds(row).contains(bounds(text)))
    }

    private fun bounds(view: View): Rect {
        val at = IntArray(2)
        view.getLocationInWindow(at)
        return Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
    }
}
