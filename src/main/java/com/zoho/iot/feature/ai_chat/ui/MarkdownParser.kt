/*
 * Turns markdown text into a list of MdBlock values by scanning it line by line, with inline text
 * passed to parseInline to become MdSpan lists. Every block branch in parse shares the index i and
 * moves it onto the last line it consumed. The single advance at the end of the loop then steps
 * past that line. The order of the when branches decides precedence when a line fits several block
 * patterns. Table detection looks one line ahead through isTableStart, and table cells are split
 * by parseTableRow.
 */
package com.zoho.iot.feature.ai_chat.ui

internal object MarkdownParser {

    fun parse(text: String): List<MdBlock> {
        // lines() splits on \n, \r\n and \r, so any line ending yields the same list; an empty
        // input gives one empty line, which is skipped as blank, so the result is an empty list.
        val lines = text.lines()
        val blocks = mutableListOf<MdBlock>()
        var i = 0

        while (i < lines.size) {
            val line = lines[i]
            val trimmed = line.trimStart()

            // Branch order matters: checkboxes come before bullets because "- [x] a" also matches
            // the bullet pattern, and "---" reaches the rule branch before the bullet one, which
            // needs a space after the marker.
            when {
                // Fenced code block (```)
                trimmed.startsWith("```") -> {
                    val lang = trimmed.removePrefix("```").trim()
                    val codeLines = StringBuilder()
                    i++
                    while (i < lines.size && !lines[i].trimStart().startsWith("```")) {
                        codeLines.appendLine(lines[i])
                        i++
                    }
                    // appendLine leaves a trailing newline, and trimEnd removes it along with any
                    // blank lines before the closing fence.
                    blocks.add(MdBlock.CodeBlock(lang, codeLines.toString().trimEnd('\n')))
                }

                // Headings
                trimmed.startsWith("#") -> {
                    // Any line starting with '#' is a heading, even without a following space.
                    // Seven hashes clamp to level 6, so "#######x" gives Heading(6, "x").
                    val level = trimmed.takeWhile { it == '#' }.length.coerceIn(1, 6)
                    val content = trimmed.dropWhile { it == '#' }.trimStart()
                    blocks.add(MdBlock.Heading(level, content))
                }

                // Horizontal rule
                trimmed.matches(Regex("^(-{3,}|\\*{3,}|_{3,})\\s*$")) -> {
                    blocks.add(MdBlock.HorizontalRule)
                }

                // Blockquote (possibly multi-line)
                trimmed.startsWith("> ") -> {
                    // Only "> " with a space opens a quote; a bare ">" line falls through to a
                    // paragraph. Consecutive quote lines are joined with newlines rather than
                    // spaces.
                    val quoteLines = mutableListOf<String>()
                    quoteLines.add(trimmed.removePrefix("> "))
                    while (i + 1 < lines.size && lines[i + 1].trimStart().startsWith("> ")) {
                        i++
                        quoteLines.add(lines[i].trimStart().removePrefix("> "))
                    }
                    blocks.add(MdBlock.Blockquote(quoteLines.joinToString("\n")))
                }

                // Table: must detect before paragraph since rows start with |
                isTableStart(line, lines.getOrNull(i + 1)) -> {
                    // Reached only after isTableStart has confirmed that the next line is a
                    // separator row.
                    var currentLine = line
                    // Handle case: text before table on same line (e.g., "hi | Col1")
                    val pipeIndex = currentLine.indexOf('|')
                    // With "hi | a" the text "hi" becomes its own Paragraph, and the table header
                    // is parsed from "| a".
                    if (pipeIndex > 0) {
                        val textPart = currentLine.substring(0, pipeIndex)
                        if (textPart.isNotBlank()) {
                            blocks.add(MdBlock.Paragraph(parseInline(textPart.trim())))
                            currentLine = currentLine.substring(pipeIndex)
                        }
                    }

                    // Advancing i here lands on the separator row, so the row loop below starts
                    // looking at the line after it.
                    val header = parseTableRow(currentLine).map { parseInline(it) }
                    // Skip separator row
                    i++
                    val rows = mutableListOf<List<List<MdSpan>>>()
                    // Rows continue while lines contain a pipe and are not headings
                    while (i + 1 < lines.size && lines[i + 1].contains("|") && !lines[i + 1].trimStart().startsWith("#")) {
                        // Rows take any following line that contains a pipe, so cell counts can
                        // differ from the header; nothing pads or trims them.
                        i++
                        rows.add(parseTableRow(lines[i]).map { parseInline(it) })
                    }
                    blocks.add(MdBlock.Table(header, rows))
                }

                // Checkbox list
                trimmed.matches(Regex("^[-*+] \\[[ xX]\\] .*")) -> {
                    val items = mutableListOf<CheckboxItem>()
                    var current = trimmed
                    while (current.matches(Regex("^[-*+] \\[[ xX]\\] .*"))) {
                        val match = Regex("^[-*+] \\[([ xX])\\] (.*)").find(current)!!
                        // The captured character is a space, x or X; trimming makes a space empty,
                        // so only x or X count as checked.
                        val checked = match.groupValues[1].trim().isNotEmpty()
                        items.add(CheckboxItem(checked, parseInline(match.groupValues[2])))
                        if (i + 1 < lines.size && lines[i + 1].trimStart().matches(Regex("^[-*+] \\[[ xX]\\] .*"))) {
                            i++
                            current = lines[i].trimStart()
                        } else break
                    }
                    blocks.add(MdBlock.CheckboxList(items))
                }

                // Bullet list
                trimmed.matches(Regex("^[-*+] .*")) -> {
                    // Each item keeps only the text after the marker, and a run of lines with
                    // different markers (-, *, +) forms one list.
                    val items = mutableListOf<List<MdSpan>>()
                    var current = trimmed
                    while (current.matches(Regex("^[-*+] .*"))) {
                        items.add(parseInline(current.replaceFirst(Regex("^[-*+] "), "")))
                        if (i + 1 < lines.size && lines[i + 1].trimStart().matches(Regex("^[-*+] .*"))) {
                            i++
                            current = lines[i].trimStart()
                        } else break
                    }
                    blocks.add(MdBlock.BulletList(items))
                }

                // Ordered list
                trimmed.matches(Regex("^\\d+\\. .*")) -> {
                    val items = mutableListOf<List<MdSpan>>()
                    var current = trimmed
                    while (current.matches(Regex("^\\d+\\. .*"))) {
                        // The original numbers are dropped: "3. a" and "7. b" become items "a" and
                        // "b", so numbering is left to the renderer.
                        items.add(parseInline(current.replaceFirst(Regex("^\\d+\\. "), "")))
                        if (i + 1 < lines.size && lines[i + 1].trimStart().matches(Regex("^\\d+\\. .*"))) {
                            i++
                            current = lines[i].trimStart()
                        } else break
                    }
                    blocks.add(MdBlock.OrderedList(items))
                }

                // Empty line — skip
                line.isBlank() -> { /* paragraph break */ }

                // Paragraph — gather consecutive non-empty lines
                else -> {
                    // Collects following lines until a blank line or a line that would open
                    // another block. The checks in the break condition mirror the block branches
                    // above, so that such a line is left for the next pass of the outer loop.
                    val paragraphLines = mutableListOf(line)
                    while (i + 1 < lines.size) {
                        val nextRaw = lines[i + 1]
                        val nextTrimmed = nextRaw.trimStart()
                        if (nextRaw.isBlank() || isTableStart(nextRaw, lines.getOrNull(i + 2))
                            || nextTrimmed.startsWith("#") || nextTrimmed.startsWith("```")
                            || nextTrimmed.startsWith("> ") || nextTrimmed.matches(Regex("^[-*+] .*"))
                            || nextTrimmed.matches(Regex("^\\d+\\. .*"))
                            || nextTrimmed.matches(Regex("^(-{3,}|\\*{3,}|_{3,})\\s*$"))
                        ) break
                        i++
                        paragraphLines.add(nextRaw)
                    }
                    // Soft line breaks become single spaces before inline parsing, so markers can
                    // span the original lines.
                    blocks.add(MdBlock.Paragraph(parseInline(paragraphLines.joinToString(" "))))
                }
            }
            // Shared advance past the current or last consumed line. Every branch relies on it and
            // leaves i on its final line.
            i++
        }

        return blocks
    }

    /**
     * For "a | b" followed by "|---|:--:|", the next line contains only pipes, dashes, colons and
     * spaces and includes a dash, so the result is true. A line of only spaces or pipes is
     * rejected by the dash check.
     */
    private fun isTableStart(line: String, nextLine: String?): Boolean {
        if (nextLine == null) return false
        val next = nextLine.trim()
        return line.contains("|") && next.matches(Regex("^[|\\- :]+$")) && next.contains("-")
    }

    /**
     * Outer pipes are optional: "| a | b |" and "a | b" both give ["a", "b"]. Empty cells stay as
     * empty strings.
     */
    private fun parseTableRow(line: String): List<String> {
        return line.trim()
            .removePrefix("|")
            .removeSuffix("|")
            .split("|")
            .map { it.trim() }
    }

    /**
     * Scans left to right, with the inline-code case first so that markers between backticks stay
     * literal. Span bodies are raw substrings, so nested markup inside bold or italic text is not
     * parsed.
     */
    fun parseInline(text: String): List<MdSpan> {
        val spans = mutableListOf<MdSpan>()
        var i = 0
        val buf = StringBuilder()

        // Plain text accumulates in buf and is emitted only before a styled span or at the end. An
        // unmatched marker can split plain text into several Plain spans: "a**b" gives "a", "*"
        // and "*b".
        fun flushPlain() {
            if (buf.isNotEmpty()) {
                spans.add(MdSpan.Plain(buf.toString()))
                buf.clear()
            }
        }

        while (i < text.length) {
            when {
                // Inline code `...`
                text[i] == '`' -> {
                    flushPlain()
                    val end = text.indexOf('`', i + 1)
                    if (end != -1) {
                        spans.add(MdSpan.InlineCode(text.substring(i + 1, end)))
                        i = end + 1
                    } else { buf.append(text[i]); i++ }
                }
                // Bold italic ***...***
                text.startsWith("***", i) -> {
                    flushPlain()
                    // "***" is tested before "**" and "*" so a triple marker is not read as bold
                    // followed by a stray asterisk.
                    val end = text.indexOf("***", i + 3)
                    if (end != -1) {
                        spans.add(MdSpan.BoldItalic(text.substring(i + 3, end)))
                        i = end + 3
                    } else { buf.append(text[i]); i++ }
                }
                // Bold **...**
                text.startsWith("**", i) -> {
                    flushPlain()
                    val end = text.indexOf("**", i + 2)
                    if (end != -1) {
                        spans.add(MdSpan.Bold(text.substring(i + 2, end)))
                        i = end + 2
                    } else { buf.append(text[i]); i++ }
                }
                // Bold __...__
                text.startsWith("__", i) -> {
                    flushPlain()
                    val end = text.indexOf("__", i + 2)
                    if (end != -1) {
                        spans.add(MdSpan.Bold(text.substring(i + 2, end)))
                        i = end + 2
                    } else { buf.append(text[i]); i++ }
                }
                // Italic *...*
                text[i] == '*' && !text.startsWith("**", i) -> {
                    // The opening '*' is known to be single, but the search for the closing '*'
                    // does not check for doubles, so "*a**" closes at the first '*' of the pair.
                    flushPlain()
                    val end = text.indexOf('*', i + 1)
                    if (end != -1) {
                        spans.add(MdSpan.Italic(text.substring(i + 1, end)))
                        i = end + 1
                    } else { buf.append(text[i]); i++ }
                }
                // Italic _..._
                text[i] == '_' && !text.startsWith("__", i) -> {
                    flushPlain()
                    // Underscores inside words also count, so "a_b_c" yields Plain "a", Italic
                    // "b", Plain "c".
                    val end = text.indexOf('_', i + 1)
                    if (end != -1) {
                        spans.add(MdSpan.Italic(text.substring(i + 1, end)))
                        i = end + 1
                    } else { buf.append(text[i]); i++ }
                }
                // Link [text](url)
                text[i] == '[' -> {
                    val closeBracket = text.indexOf(']', i)
                    val openParen = if (closeBracket != -1) text.indexOf('(', closeBracket) else -1
                    // '(' must come directly after ']'. When no ']' exists, closeBracket is -1 and
                    // openParen is -1, which differs from closeBracket + 1 (0), so the link is
                    // rejected.
                    val closeParen = if (openParen == closeBracket + 1) text.indexOf(')', openParen) else -1
                    if (closeParen != -1) {
                        flushPlain()
                        val linkText = text.substring(i + 1, closeBracket)
                        val url = text.substring(openParen + 1, closeParen)
                        spans.add(MdSpan.Link(linkText, url))
                        i = closeParen + 1
                    } else { buf.append(text[i]); i++ }
                }
                else -> {
                    buf.append(text[i])
                    i++
                }
            }
        }

        // Emits any trailing plain text; an empty input returns an empty list.
        flushPlain()
        return spans
    }
}
