/*
 * Checks highlightSearchText, which returns the result text as an annotated string with the
 * query's match styled. The tests read back the plain text and its span styles: one bold, coloured
 * span for a match, and none when the query is empty or absent.
 */
package com.zoho.iot.location

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Search lists: the typed text is shown highlighted in each result. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HighlightSearchTextTest {

    @Test
    fun firstMatchIgnoringCaseIsBoldAndColoured() {
        // Query "PUMP" against "Pump Room pump": the first case-insensitive match covers 0 until
        // 4, and the later "pump" at index 10 gets no span.
        val text = highlightSearchText("Pump Room pump", "PUMP", Color.Red)
        assertEquals("Pump Room pump", text.text)
        val span = text.spanStyles.single()
        // Only the first match is marked, with the original letters kept.
        assertEquals(0, span.start)
        assertEquals(4, span.end)
        assertEquals(Color.Red, span.item.color)
        assertEquals(FontWeight.Bold, span.item.fontWeight)
    }

    @Test
    fun emptyOrMissingQueryLeavesTextPlain() {
        assertTrue(highlightSearchText("Boiler", "", Color.Red).spanStyles.isEmpty())
        // A query that does not occur in the text adds no span either.
        assertTrue(highlightSearchText("Boiler", "tank", Color.Red).spanStyles.isEmpty())
    }
}
