/*
 * Turns a code snippet into a colored AnnotatedString whose plain text is the input, character for
 * character. highlight reads the theme colors, calls tokenise, and appends each token in order
 * under a SpanStyle chosen by its type. tokenise scans left to right in one pass. A local buffer
 * gathers word characters until some other token starts, and is then classified as a keyword or
 * plain word. No state outlives a call.
 */
package com.zoho.iot.feature.ai_chat.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

/**
 * Simple hand-written tokeniser that produces a colored [AnnotatedString]
 * for the most common programming languages.
 *
 * It recognises comments, string literals, numbers and keywords; everything
 * else is left unstyled.
 */
internal object SyntaxHighlighter {

    // ── Token categories ─────────────────────────────────────────────

    private enum class TokenType {
        /**
         * PLAIN covers non-keyword words and every single operator, punctuation or whitespace
         * character; highlight gives it an empty SpanStyle.
         */
        KEYWORD, STRING, COMMENT, NUMBER, PLAIN,
    }

    private data class Token(val type: TokenType, val text: String)

    // ── Common keywords across languages ─────────────────────────────

    private val keywords = setOf(
        // Kotlin / Java
        "fun", "val", "var", "class", "object", "interface", "data", "sealed",
        "open", "abstract", "override", "companion", "import", "package",
        "return", "if", "else", "when", "for", "while", "do", "try", "catch",
        "finally", "throw", "is", "as", "in", "null", "true", "false",
        "this", "super", "suspend", "coroutine", "flow", "emit",
        "collect", "launch", "async", "await",
        // Java
        "private", "public", "protected", "internal", "static", "final",
        "void", "new", "extends", "implements",
        // Python
        "def", "lambda", "with", "yield", "pass", "break", "continue",
        "from", "not", "and", "or", "elif", "except", "raise", "del",
        "global", "nonlocal", "assert",
        // JavaScript / TypeScript
        "const", "let", "function", "typeof", "instanceof", "prototype",
        "async", "await", "export", "default", "require", "module",
        "type", "enum", "namespace",
    )

    // ── Highlight colors ─────────────────────────────────────────────

    @Composable
    fun highlight(code: String): AnnotatedString {
        val keywordColor = MaterialTheme.colorScheme.primary
        val stringColor = Color(0xFF4CAF50)      // green
        val commentColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f)
        val numberColor = Color(0xFFFF9800)      // orange

        return buildAnnotatedString {
            // Every input character lands in exactly one token, so appending all tokens in order
            // rebuilds the original code.
            val tokens = tokenise(code)
            for (token in tokens) {
                val style = when (token.type) {
                    TokenType.KEYWORD -> SpanStyle(
                        color = keywordColor,
                        fontWeight = FontWeight.Bold,
                    )
                    TokenType.STRING -> SpanStyle(color = stringColor)
                    TokenType.COMMENT -> SpanStyle(
                        color = commentColor,
                        fontStyle = FontStyle.Italic,
                    )
                    TokenType.NUMBER -> SpanStyle(color = numberColor)
                    TokenType.PLAIN -> SpanStyle()
                }
                withStyle(style) { append(token.text) }
            }
        }
    }

    // ── Tokeniser ────────────────────────────────────────────────────

    private fun tokenise(code: String): List<Token> {
        val tokens = mutableListOf<Token>()
        var i = 0
        val buf = StringBuilder()

        // Must run before any non-word token is added, or a pending word would end up after that
        // token.
        fun flushBuf() {
            if (buf.isNotEmpty()) {
                val word = buf.toString()
                // Matching is exact and case-sensitive: "if" is a keyword, "If" is plain.
                tokens += if (word in keywords) {
                    Token(TokenType.KEYWORD, word)
                } else {
                    Token(TokenType.PLAIN, word)
                }
                buf.clear()
            }
        }

        while (i < code.length) {
            val ch = code[i]

            // ── Single-line comment: // or # ──
            if (code.startsWith("//", i) || ch == '#') {
                flushBuf()
                val end = code.indexOf('\n', i).let { if (it == -1) code.length else it }
                tokens += Token(TokenType.COMMENT, code.substring(i, end))
                i = end
                continue
            }

            // ── Block comment: /* ... */ ──
            if (code.startsWith("/*", i)) {
                flushBuf()
                val end = code.indexOf("*/", i + 2).let { if (it == -1) code.length else it + 2 }
                tokens += Token(TokenType.COMMENT, code.substring(i, end))
                i = end
                continue
            }

            // ── String literal: "..." or '...' ──
            if (ch == '"') {
                flushBuf()
                // The literal runs to the next double quote after the opening one, quotes
                // included, whatever comes before that quote. With no closing quote, it runs to
                // the end of the code.
                val end = code.indexOf('"', i + 1).let { if (it == -1) code.length else it + 1 }
                tokens += Token(TokenType.STRING, code.substring(i, end))
                i = end
                continue
            }
            if (ch == '\'') {
                flushBuf()
                val end = code.indexOf('\'', i + 1).let { if (it == -1) code.length else it + 1 }
                tokens += Token(TokenType.STRING, code.substring(i, end))
                i = end
                continue
            }

            // ── Number ──
            if (ch.isDigit() && buf.isEmpty()) {
                flushBuf()
                var end = i
                // Only digits, '.' and '_' extend a number. "1.2.3" is one NUMBER, while "0x1F"
                // gives NUMBER "0" and then the word "x1F".
                while (end < code.length && (code[end].isDigit() || code[end] == '.' || code[end] == '_')) {
                    end++
                }
                tokens += Token(TokenType.NUMBER, code.substring(i, end))
                i = end
                continue
            }

            // ── Identifier / keyword ──
            if (ch.isLetterOrDigit() || ch == '_') {
                buf.append(ch)
                i++
                continue
            }

            // ── Everything else (operators, whitespace, punctuation) ──
            flushBuf()
            tokens += Token(TokenType.PLAIN, ch.toString())
            i++
        }
        // Emits a word that runs to the end of the input, such as a trailing "return".
        flushBuf()
        return tokens
    }
}
