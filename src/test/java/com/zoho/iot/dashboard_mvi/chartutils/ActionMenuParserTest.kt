/*
 * Runs getActionDataParser and getShareActionDataParser on action-mode JSON. Only the
 * secondary_dropdown actions of the "primary" mode count. The first parser returns their labels;
 * the second reads the Share entry's URL and validity timer, or empty strings when none is given.
 */
package com.zoho.iot.dashboard_mvi.chartutils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ActionMenuParserTest {

    /**
     * Decoys: a dropdown under the auxiliary mode, and a primary-mode action whose view_type is
     * button. Neither should show up in the results.
     */
    private val meta = """
        {"action_modes":[
          {"mode":"auxiliary","actions":[{"view_type":"secondary_dropdown","actions":[{"label":"Hidden"}]}]},
          {"mode":"primary","actions":[
            {"view_type":"button","actions":[{"label":"NotInMenu"}]},
            {"view_type":"secondary_dropdown","actions":[
              {"label":"Export"},
              {"label":"Share","action_info":{"url":"https://share.test/d/1",
                "validity_timer":{"timeline":"days","value":"7"}}}
            ]}
          ]}
        ]}
    """.trimIndent()

    @Test
    fun dropdownLabelsAndShareLinkComeOnlyFromThePrimaryMenu() {
        // Labels come back in the order they appear in the primary dropdown.
        assertEquals(listOf("Export", "Share"), getActionDataParser(meta))

        val share = getShareActionDataParser(meta)
        assertEquals("days", share.timeLine)
        assertEquals("7", share.timeValue)
        assertEquals("https://share.test/d/1", share.url)
    }

    @Test
    fun metaWithoutActionsGivesNoLabelsAndAnEmptyShare() {
        assertEquals(emptyList<String>(), getActionDataParser("{}"))
        // A Share label with no action_info still parses, and all three fields come out as empty
        // strings.
        val share = getShareActionDataParser("""{"action_modes":[{"mode":"primary","actions":[
            {"view_type":"secondary_dropdown","actions":[{"label":"Share"}]}]}]}""")
        assertEquals(Triple("", "", ""), Triple(share.timeLine, share.timeValue, share.url))
    }
}
