/*
 * Checks that `MarkdownParser` turns reply text into the `MdBlock` list the chat draws, with
 * inline `MdSpan` runs inside paragraphs, list items and table cells. The first test feeds one
 * block of each kind in order. The second test covers the edge cases: a table row with leading
 * text, markers that never close, and a code fence with no end.
 */
package com.zoho.iot.feature.ai_chat

import android.app.Application
import com.zoho.iot.feature.ai_chat.ui.MarkdownParser
import com.zoho.iot.feature.ai_chat.ui.MdBlock
import com.zoho.iot.feature.ai_chat.ui.MdSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MarkdownParserTest {

    @Test
    fun replyTextBecomesTheBlocksThatTheChatDraws() {
        // A blank line ends the paragraph. The list lines switch from "- " to "1. " to "- [x]",
        // and each switch starts a new list block.
        val blocks = MarkdownParser.parse(
            "## Devices\nTwo are **offline** and `pump-1` is [late](https://x.test/p).\n\n" +
                "- first\n- second\n1. one\n2. two\n- [x] done\n> quoted\n---\n```kotlin\nval a = 1\n```"
        )
        assertEquals(MdBlock.Heading(2, "Devices"), blocks[0])
        assertEquals(
            MdBlock.Paragraph(
                listOf(
                    MdSpan.Plain("Two are "), MdSpan.Bold("offline"), MdSpan.Plain(" and "),
                    MdSpan.InlineCode("pump-1"), MdSpan.Plain(" is "),
                    MdSpan.Link("late", "https://x.test/p"), MdSpan.Plain(".")
                )
            ),
            blocks[1]
        )
        // Each list item is its own span list, so an item with bold or code would hold several
        // spans.
        assertEquals(MdBlock.BulletList(listOf(listOf(MdSpan.Plain("first")), listOf(MdSpan.Plain("second")))), blocks[2])
        assertEquals(MdBlock.OrderedList(listOf(listOf(MdSpan.Plain("one")), listOf(MdSpan.Plain("two")))), blocks[3])
        // Only the block's class is compared, so the shape of a checkbox item is left free here.
        assertEquals(MdBlock.CheckboxList::class, blocks[4]::class)
        assertEquals(MdBlock.Blockquote("quoted"), blocks[5])
        assertEquals(MdBlock.HorizontalRule, blocks[6])
        assertEquals(MdBlock.CodeBlock("kotlin", "val a = 1"), blocks[7])
        // A count of exactly 8 shows that the blank line and the fence lines add no empty blocks
        // of their own.
        assertEquals(8, blocks.size)
    }

    @Test
    fun tablesUnclosedMarkersAndOpenFencesKeepTheirText() {
        // On the header row, the text before the first pipe ("hi") is split off as a paragraph.
        // The rest of that row gives the headers, the "---" row adds no data row, and cell text is
        // trimmed.
        val table = MarkdownParser.parse("hi | A | B\n|---|---|\n| 1 | 2 |")
        assertEquals(MdBlock.Paragraph(listOf(MdSpan.Plain("hi"))), table[0])
        assertEquals(
            MdBlock.Table(
                listOf(listOf(MdSpan.Plain("A")), listOf(MdSpan.Plain("B"))),
                listOf(listOf(listOf(MdSpan.Plain("1")), listOf(MdSpan.Plain("2"))))
            ),
            table[1]
        )
        // An unmatched marker stays literal text, and a fence with no end takes the rest as code.
        assertEquals(
            listOf(MdSpan.Plain("a "), MdSpan.Plain("*b and [c](d")),
            MarkdownParser.parseInline("a *b and [c](d")
        )
        // A fence with no language tag gives an empty language, and the code keeps its inner
        // newline.
        assertEquals(listOf(MdBlock.CodeBlock("", "x\ny")), MarkdownParser.parse("```\nx\ny"))
    }
}
