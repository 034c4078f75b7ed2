package com.zoho.iot.feature.ai_chat.ui

/** One inline run of a Markdown block (see [MarkdownParser.parseInline]). */
internal sealed class MdSpan {
    data class Plain(val text: String) : MdSpan()

    data class Bold(val text: String) : MdSpan()

    data class Italic(val text: String) : MdSpan()

    data class BoldItalic(val text: String) : MdSpan()

    data class InlineCode(val text: String) : MdSpan()

    data class Link(val label: String, val url: String) : MdSpan()
}
