/*
 * Checks that RichEditorParser.getRichEditorHtmlContent turns a JSON array of pieces into one HTML
 * string. A start/end marker pair wraps the pieces between them in a tag. Text is escaped, with
 * newlines turned into br. A linkUrl piece becomes an anchor whose href has & escaped. A zuid
 * piece becomes an @-mention of its text.
 */
package com.zoho.zohopulse.viewutils

import android.app.Application
import com.zoho.zohopulse.viewutils.richtexteditor.RichEditorParser
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Rich content (text pieces with start/end markers) as the HTML that the editor and task titles
 * show.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PulseRichContentHtmlTest {

    @Test
    fun markersLinksAndTextBecomeHtml() {
        // There are five pieces: bold start, text with an angle-bracketed word and a newline, bold
        // end, a link, and a mention.
        val content = JSONArray(
            "[{\"b\":\"start\"},{\"text\":\"Fix <pump>\\nnow\"},{\"b\":\"end\"}," +
                "{\"linkUrl\":\"https://example.com/a?b=1&c=2\",\"text\":\"spec\"},{\"zuid\":\"7\",\"text\":\"Ann\"}]"
        )

        assertEquals(
            "<b>Fix &lt;pump&gt;<br>now</b><a href=\"https://example.com/a?b=1&amp;c=2\">spec</a>@Ann",
            RichEditorParser.getRichEditorHtmlContent(content, false, false)
        )
        // A null array gives the empty string instead of throwing.
        assertEquals("", RichEditorParser.getRichEditorHtmlContent(null, true, false))
    }
}
