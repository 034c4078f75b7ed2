/*
 * List items and table cells carry inline spans, while code blocks and blockquotes keep their raw
 * text.
 */
package com.zoho.iot.feature.ai_chat.ui

/**
 * One block of a parsed Markdown message (see [MarkdownParser.parse]); MarkdownMessage draws each
 * kind.
 */
internal sealed class MdBlock {
    data class Heading(val level: Int, val text: String) : MdBlock()

    data class Paragraph(val spans: List<MdSpan>) : MdBlock()

    data class CodeBlock(val language: String, val code: String) : MdBlock()

    data class BulletList(val items: List<List<MdSpan>>) : MdBlock()

    data class OrderedList(val items: List<List<MdSpan>>) : MdBlock()

    data class CheckboxList(val items: List<CheckboxItem>) : MdBlock()

    data class Blockquote(val lines: String) : MdBlock()

    /**
     * rows holds one list of cells per row, and each cell is a list of spans.
     */
    data class Table(val headers: List<List<MdSpan>>, val rows: List<List<List<MdSpan>>>) : MdBlock()

    data object HorizontalRule : MdBlock()
}
