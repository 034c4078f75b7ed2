package com.zoho.creator.ui.richtexteditor.richtext

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import com.zoho.creator.ui.form.CustomRichTextStyleButton
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.RichTextStyleForBackgroundColor

/**
 * The editor a rich-text field opens (TextFieldLayout, by this class's name, through
 * RichTextActivityResultHandler): initialContent (HTML) is shown as styled text, each tool that
 * toolsList names is a button that styles the selected text or takes its style off again, and Done
 * returns the text as HTML in "content". Back returns RESULT_CANCELED and the field keeps its value.
 */
class RichTextEditorActivity : AppCompatActivity() {

    private lateinit var editor: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rich_text_editor)
        findViewById<TextView>(R.id.richTextEditorTitle).text = intent.getStringExtra("fieldName")
        editor = findViewById(R.id.richTextEditorText)
        intent.getStringExtra("initialContent")?.takeIf { it.isNotEmpty() }?.let {
            // fromHtml ends a paragraph with line breaks, which would come back as an empty line
            editor.setText(Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT).trimEnd())
        }
        // the form's fields carry no tools list yet (the parser sets none): then every tool is offered
        val tools = intent.getStringArrayListExtra("toolsList").orEmpty().map { it.lowercase() }
            .ifEmpty { TOOLS }.filter { it in TOOLS }
        findViewById<ComposeView>(R.id.richTextEditorTools).setContent {
            MaterialTheme {
                Row(Modifier.horizontalScroll(rememberScrollState())) {
                    for (tool in tools) {
                        if (tool == BACKGROUND_COLOR) {
                            RichTextStyleForBackgroundColor(onClick = { toggle(tool) }, color = Color(HIGHLIGHT))
                        } else {
                            CustomRichTextStyleButton(onClick = { toggle(tool) }) { ToolLetter(tool) }
                        }
                    }
                }
            }
        }
        findViewById<View>(R.id.richTextEditorDone).setOnClickListener {
            // the keyboard's word in progress is underlined by a span that is not the user's
            editor.clearComposingText()
            val html = Html.toHtml(editor.text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE).trim()
            setResult(RESULT_OK, Intent().putExtra("content", html))
            finish()
        }
    }

    @Composable
    private fun ToolLetter(tool: String) {
        val (label, style) = when (tool) {
            BOLD -> R.string.richtext_editor_bold to TextStyle(fontWeight = FontWeight.Bold)
            ITALIC -> R.string.richtext_editor_italic to TextStyle(fontStyle = FontStyle.Italic)
            UNDERLINE -> R.string.richtext_editor_underline to TextStyle(textDecoration = TextDecoration.Underline)
            else -> R.string.richtext_editor_strikethrough to TextStyle(textDecoration = TextDecoration.LineThrough)
        }
        Text(stringResource(label), style = style)
    }

    /**
     * Styles the selected text with the tool's span, or, when all of it has that style already,
     * takes the style off the selection (the parts of a span outside it keep theirs).
     */
    private fun toggle(tool: String) {
        val text = editor.text
        val start = editor.selectionStart
        val end = editor.selectionEnd
        if (start < 0 || start >= end) return
        val spans = text.getSpans(start, end, Any::class.java).filter { isOf(it, tool) }
        val covered = (start until end).all { i -> spans.any { text.getSpanStart(it) <= i && text.getSpanEnd(it) > i } }
        if (!covered) {
            text.setSpan(spanOf(tool), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return
        }
        for (span in spans) {
            val spanStart = text.getSpanStart(span)
            val spanEnd = text.getSpanEnd(span)
            text.removeSpan(span)
            if (spanStart < start) text.setSpan(copyOf(span, tool), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (spanEnd > end) text.setSpan(copyOf(span, tool), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun spanOf(tool: String): Any = when (tool) {
        BOLD -> StyleSpan(Typeface.BOLD)
        ITALIC -> StyleSpan(Typeface.ITALIC)
        UNDERLINE -> UnderlineSpan()
        STRIKETHROUGH -> StrikethroughSpan()
        else -> BackgroundColorSpan(HIGHLIGHT.toInt())
    }

    private fun copyOf(span: Any, tool: String): Any =
        if (span is BackgroundColorSpan) BackgroundColorSpan(span.backgroundColor) else spanOf(tool)

    private fun isOf(span: Any, tool: String): Boolean = when (tool) {
        BOLD -> span is StyleSpan && span.style == Typeface.BOLD
        ITALIC -> span is StyleSpan && span.style == Typeface.ITALIC
        UNDERLINE -> span is UnderlineSpan
        STRIKETHROUGH -> span is StrikethroughSpan
        else -> span is BackgroundColorSpan
    }

    companion object {
        private const val BOLD = "bold"
        private const val ITALIC = "italic"
        private const val UNDERLINE = "underline"
        private const val STRIKETHROUGH = "strikethrough"
        private const val BACKGROUND_COLOR = "backgroundcolor"
        private val TOOLS = listOf(BOLD, ITALIC, UNDERLINE, STRIKETHROUGH, BACKGROUND_COLOR)
        private const val HIGHLIGHT = 0xFFFFEB3B
    }
}
