/*
 * Returns fullText with only the first case-insensitive match of query drawn bold in
 * highlightColor. An empty query or no match returns the text unstyled.
 */
package com.zoho.iot.location

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

fun highlightSearchText(fullText: String, query: String, highlightColor: Color): AnnotatedString {
    if (query.isEmpty()) return AnnotatedString(fullText)
    val startIndex = fullText.indexOf(query, ignoreCase = true)
    if (startIndex == -1) return AnnotatedString(fullText)

    return buildAnnotatedString {
        append(fullText.substring(0, startIndex))
        withStyle(SpanStyle(color = highlightColor, fontWeight = FontWeight.Bold)) {
            // The bold run is cut from fullText, so the text keeps its own casing: with "Main
            // Street" and the query "main", "Main" is bolded.
            append(fullText.substring(startIndex, startIndex + query.length))
        }
        append(fullText.substring(startIndex + query.length))
    }
}
