/*
 * Renders text that collapses to a set number of lines and adds a styled suffix once a collapsed
 * layout overflows. The first pass shows the whole text capped at collapsedMaxLine. Its layout
 * callback records where the last visible line ends and sets isClickable. That change recomposes
 * the text as a truncated version plus showMoreText, marked with a SHOW_MORE string annotation.
 * When isExpand is true, the full text is shown with showLessText after it and no line cap. The
 * caller owns isExpand and learns of overflow through updateOverFlowState.
 */
package com.zoho.iot.notification.notificationui

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.zoho.iot.R

@Composable
fun ExpandableText(
    isExpand: Boolean,
    modifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    fontStyle: FontStyle? = null,
    text: String,
    collapsedMaxLine: Int,
    showMoreText: String = "... Show More",
    showMoreStyle: SpanStyle = SpanStyle(
        color = MaterialTheme.colorScheme.primary,
        fontSize = 14.sp,
        fontFamily = FontFamily(Font(R.font.roboto_regular))
    ),
    showLessText: String = "",
    showLessStyle: SpanStyle = showMoreStyle,
    textAlign: TextAlign? = null,
    fontSize: TextUnit,
    updateOverFlowState: (Boolean) -> Unit,
    expand: () -> Unit,
) {
    // Stays false until a collapsed layout reports overflow, so short text never gets the link.
    // Keyed on text, so a new text is measured afresh.
    var isClickable by remember(text) {
        mutableStateOf(false)
    }
    // Offset just past the last character of the collapsed final line, as reported by layout; it
    // stays zero until overflow is seen.
    var lastCharIndex by remember(text) {
        mutableIntStateOf(0)
    }

    val annotatedText = buildAnnotatedString {
        if (isClickable) {
            if (isExpand) {
                append(text)
                withStyle(showLessStyle) {
                    append(showLessText)
                }
            } else {
                // Makes room for the suffix: with lastCharIndex 40 and the 13-character default
                // suffix, 40 characters become 27. Trailing spaces and dots are then dropped so
                // the suffix's own dots are not doubled.
                val adjustedText = text
                    .take(lastCharIndex)
                    .dropLast(showMoreText.length)
                    .dropLastWhile { it.isWhitespace() || it == '.' }
                append(adjustedText)
                pushStyle(showMoreStyle)
                append(showMoreText)
                // The annotation covers exactly the suffix, starting where the trimmed text ends.
                addStringAnnotation("SHOW_MORE", showMoreText, adjustedText.length, adjustedText.length + showMoreText.length)
                pop()
            }
        } else {
            append(text)
        }
    }

    Text(
        text = annotatedText,
        modifier = textModifier
            .fillMaxWidth()
            .animateContentSize(),
        fontSize = fontSize,
        fontStyle = fontStyle,
        textAlign = textAlign,
        maxLines = if (isExpand) Int.MAX_VALUE else collapsedMaxLine,
        onTextLayout = remember(isExpand, updateOverFlowState, collapsedMaxLine, text) {
            { textLayoutResult: TextLayoutResult ->
                // When collapsed text overflows, report it, enable the show-more link
                // and remember where the last visible line ends
                if (!isExpand && textLayoutResult.hasVisualOverflow) {
                    // Only true is ever reported from here; nothing is reported when the text
                    // fits.
                    updateOverFlowState(true)
                    isClickable = true
                    // Line indices start at zero, so a collapsedMaxLine of 3 reads the end offset
                    // of the third line.
                    lastCharIndex = textLayoutResult.getLineEnd(collapsedMaxLine - 1)
                }
            }
        },
        style = style
    )
}
