/*
 * Turns a measure value taken from a JSON response into Compose text, picks a card colour from
 * colour transition rules, and builds the JSONObject and TextCardData forms of a value.
 * GetTextValueComposeUiType reads the measure under measureId in the shape that a numeric uiType
 * code selects and draws it with a font size based on length. It sends text longer than 200
 * characters to ExpandableTextWithAnimation and unlisted codes to SafeDefaultText. The expandable
 * composables keep their expanded flag in remembered state and use a TextMeasurer binary search to
 * find the longest prefix that fits the collapsed line count beside a link label.
 * getTextCardColorCondition and getColorCondition walk the same static or condition-based
 * configuration and wrap a palette as a header, icon or container colour, while
 * getTextJsonObjectBasedOnUiType wraps a raw string under its measure id.
 */
package com.zoho.iot.dashboard_mvi.textCardUtils

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.json.JSONObject
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.core.graphics.toColorInt
import com.zoho.iot.dashboard_mvi.getValueFormatDataString
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Constraints
import kotlin.text.trimEnd
import com.zoho.iot.chartutils.getGradientTheme
import com.zoho.iot.dashboard_mvi.TextCardAdvancedOptions
import com.zoho.iot.dashboard_mvi.ZIotCardColor
import com.zoho.iot.dashboard_mvi.ZIotColorTheme
import com.zoho.iot.dashboard_mvi.ZIotCustomCardColor
import com.zoho.iot.utils.Log
import com.google.gson.Gson

// Looks up a measure in a JSON response and draws its display text as a single text line.
@Composable
private fun SafeDefaultText(
    responseObject: JSONObject,
    measureId: String,
    isTextBlack: Boolean,
    textColor: Color
) {
    // opt returns whatever JSON value is stored under measureId, or null when the key is absent.
    // The runtime type of that value picks the branch below, so a missing key, a bare number or a
    // boolean all show "--" rather than their text.
    val rawValue = responseObject.opt(measureId)
    val messageText = when (rawValue) {
        is JSONObject -> {
            // Lookup order is display_value, then name, then the first formatted entry, then
            // value, then "--". For {"formatted":["21 °C"],"value":"21"} the result is "21 °C".
            // Adding "name":"Boiler" makes it "Boiler", and adding a display_value makes that win
            // over both.
            val formats = rawValue.optJSONArray("formatted")
            // On an existing array, optString(0) returns a non-null string, which is empty when
            // the array is empty. So value and "--" are used only when formatted is missing or is
            // not an array.
            val defaultVal = formats?.optString(0) ?: rawValue.optString("value", "--")
            // optString with a fallback returns the fallback only when the key is missing or holds
            // JSON null, so a present but empty display_value still wins over name.
            rawValue.optString("display_value", rawValue.optString("name", defaultVal))
        }

        is String -> rawValue
        else -> "--"
    }

    // Uses the same look as the GetTextValueComposeUiType branches: 12dp start padding, white text
    // when isTextBlack is false, and 16sp for up to 20 characters or 12sp for longer text.
    Text(
        text = messageText,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp),
        style = MaterialTheme.typography.displayMedium.copy(
            color = if (isTextBlack) textColor else Color.White,
            fontSize = if (messageText.length <= 20) 16.sp else 12.sp
        )
    )
}

/**
 * Draws the value stored under measureId, reading it in the shape that uiType selects: a plain
 * string, a display_value, a name, a first formatted entry, a lat/long pair, or a name with a
 * colour code. Text colour is textColor when isTextBlack is true and white otherwise. Most
 * branches size the font by length: 20 characters or fewer get 16sp and longer text gets 12sp. So
 * "Running" (7 characters) shows at 16sp and a 35-character address at 12sp. Codes not listed here
 * go to SafeDefaultText.
 */
@Composable
fun GetTextValueComposeUiType(responseObject: JSONObject, uiType: Int, measureId: String, isTextBlack: Boolean = true, textColor: Color = MaterialTheme.colorScheme.onSurface) {
        // stringValue starts as "--" and most branches overwrite it. The numeric branch does not
        // overwrite it and uses it as the text to show when formatting returns nothing.
        var stringValue = "--"
        // valueFormatType keeps the value "Numeric" for the whole call. It is passed to
        // getValueFormatDataString in the numeric branch.
        var valueFormatType = "Numeric"
        // Codes are grouped by the JSON shape they read. Moving a code to another group changes
        // which key or nesting is looked up, and when runs only the first group that lists a code.
        when (uiType) {
                1, 3, 20, 33 -> {
                        // optString gives the value as text, or an empty string when the key is
                        // missing. Values in this group may span several lines and are joined just
                        // below.
                        stringValue = responseObject.optString(measureId) ?: "--"
                        // Non-blank lines are trimmed and joined with commas
                        val joinedValue = stringValue.split("\n")
                                .map { it.trim() }
                                .filter { it.isNotBlank() }
                                .joinToString(", ")
                        // The 200-character limit and the font size are measured on the raw
                        // string, before blank lines are dropped and line breaks become ", ". A
                        // value padded with many empty lines can therefore take the expandable
                        // path even when its joined text is short.
                        if (stringValue.length <= 200) {
                                Text(
                                        text = joinedValue,
                                        modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(start = 12.dp),
                                        style = MaterialTheme.typography.displayMedium.copy(
                                                color = if (isTextBlack) textColor else Color.White,
                                                fontSize = if (stringValue.length <= 20) 16.sp else 12.sp,
                                        )
                                )
                        } else {
                                // Long values go to the expandable view, which collapses to three
                                // lines by default. Its "View More"/"View Less" link uses the body
                                // colour at 60% alpha, either textColor or white depending on
                                // isTextBlack.
                                ExpandableTextWithAnimation(
                                        text = joinedValue,
                                        bodyColor = if (isTextBlack) textColor else Color.White,
                                        linkColor = if (isTextBlack) textColor.copy(alpha = 0.6f) else Color.White.copy(alpha = 0.6f)
                                )
                        }
                }

                // This code stores an object under measureId and shows its display_value field.
                2 -> {
                        val responseJsonObject = responseObject.optJSONObject(measureId)
                        // When the measure is not an object, the safe call yields null and the
                        // text is "--". When the object has no display_value, optString returns an
                        // empty string and the row is blank.
                        stringValue = responseJsonObject?.optString("display_value") ?: "--"
                        Text(
                                text = stringValue,
                                modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 12.dp),
                                style = MaterialTheme.typography.displayMedium.copy(
                                        color = if (isTextBlack) textColor else Color.White,
                                        fontSize = if (stringValue.length <= 20) 16.sp else 12.sp,
                                )
                        )
                }

                // These codes hold a plain value, which is shown exactly as optString renders it.
                // For a nested object or array, that text is the JSON text of the value.
                4, 6, 8, 24, 100, 113, 163, 164, 165, 175, 179, 191, 208, 251, 261, 300, 301, 749 -> {
                        stringValue = responseObject.optString(measureId) ?: "--"
                        Text(
                                text = stringValue,
                                modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 12.dp),
                                style = MaterialTheme.typography.displayMedium.copy(
                                        color = if (isTextBlack) textColor else Color.White,
                                        fontSize = if (stringValue.length <= 20) 16.sp else 12.sp,
                                )
                        )
                }

                25, 32, 36, 46, 52, 77, 111 -> {
                        // A missing key gives an empty numericValue. Its length of 0 still selects
                        // the 16sp size below.
                        val numericValue = responseObject.optString(measureId) ?: ""
                        val formattedValue = getValueFormatDataString(numericValue, valueFormatType)
                        // When getValueFormatDataString returns an empty string, the card shows
                        // "--", because this branch never reassigns stringValue.
                        Text(
                                text = formattedValue.ifEmpty { stringValue },
                                modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 12.dp),
                                style = MaterialTheme.typography.displayMedium.copy(
                                        color = if (isTextBlack) textColor else Color.White,
                                        fontSize = if (numericValue.length <= 20) 16.sp else 12.sp,
                                )
                        )
                }

                // These codes store an object and the card shows its name field.
                9, 133, 752 -> {
                        val responseJsonObject = responseObject.optJSONObject(measureId)
                        // A value that is not an object gives "--". An object without name gives
                        // an empty string.
                        stringValue = responseJsonObject?.optString("name") ?: "--"
                        Text(
                                text = stringValue,
                                modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 12.dp),
                                style = MaterialTheme.typography.displayMedium.copy(
                                        color = if (isTextBlack) textColor else Color.White,
                                        fontSize = if (stringValue.length <= 20) 16.sp else 12.sp,
                                )
                        )

                }


                // For these codes the value is an object whose formatted array holds display text,
                // and only the first entry of that array is shown.
                21, 172, 200, 333, 786 -> {
                        val jsonObject = responseObject.optJSONObject(measureId)
                        val formatted = jsonObject?.optJSONArray("formatted")
                        val unNestedValue = jsonObject?.optString("value")
                        // A missing formatted array gives "--". An empty array gives an empty
                        // string, because optString(0) returns "" for an index that does not
                        // exist.
                        stringValue = formatted?.optString(0) ?: "--"
                        Text(
                                text = stringValue,
                                modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 12.dp),
                                style = MaterialTheme.typography.displayMedium.copy(
                                        color = if (isTextBlack) textColor else Color.White,
                                        fontSize = if (stringValue.length <= 20) 16.sp else 12.sp,
                                )
                        )
                }

                // For this code, formatted is an array of arrays. For example, {"formatted":[["Mon
                // 10:00","x"]]} shows "Mon 10:00".
                195 -> {
                        val jsonObject = responseObject.optJSONObject(measureId)
                        val formatted = jsonObject?.optJSONArray("formatted")
                        val unNestedValue = jsonObject?.optString("value")
                        // The chain gives "--" when the object, the outer array or its first inner
                        // array is missing.
                        stringValue = formatted?.optJSONArray(0)?.optString(0) ?: "--"
                        Text(
                                text = stringValue,
                                modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 12.dp),
                                style = MaterialTheme.typography.displayMedium.copy(
                                        color = if (isTextBlack) textColor else Color.White,
                                        fontSize = if (stringValue.length <= 20) 16.sp else 12.sp,
                                )
                        )
                }

                // This code stores a location object and shows it as "lat,long" text.
                183 -> {
                        val responseJsonObject = responseObject.optJSONObject(measureId)
                        // {"lat":"12.9","long":"80.2"} becomes "12.9,80.2". When the measure is
                        // not an object, both safe calls give null and the string template writes
                        // "null,null". A field missing inside the object leaves that side empty.
                        stringValue =
                                "${responseJsonObject?.optString("lat")},${responseJsonObject?.optString("long")}"
                        Text(
                                text = stringValue,
                                modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 12.dp),
                                style = MaterialTheme.typography.displayMedium.copy(
                                        color = if (isTextBlack) textColor else Color.White,
                                        fontSize = if (stringValue.length <= 20) 16.sp else 12.sp,
                                )
                        )
                }

                // Draws a status pill: the name is shown in white on a rounded background coloured
                // from color_code. The pill ignores isTextBlack and textColor.
                157 -> {
                        val responseJsonObject = responseObject.optJSONObject(measureId)
                        stringValue = responseJsonObject?.optString("name") ?: ""
                        // A missing object or missing field gives an empty code. That code then
                        // fails to parse and takes the fallback below.
                        val colorCode = responseJsonObject?.optString("color_code") ?: ""

                        // toColorInt throws on an empty or malformed colour string. runCatching
                        // turns that failure into the platform gray, so a missing color_code still
                        // draws a gray pill.
                        val color = runCatching { colorCode.toColorInt() }.getOrDefault(android.graphics.Color.GRAY)
                        Row(
                                modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 12.dp),
                                verticalAlignment = Alignment.CenterVertically
                        ) {
                                // wrapContentWidth makes the pill only as wide as the name plus
                                // 8dp on each side, instead of stretching across the row.
                                Box(
                                        modifier = Modifier
                                                .wrapContentWidth()
                                                .wrapContentHeight()
                                                .background(
                                                        color = Color(color),
                                                        shape = RoundedCornerShape(16.dp)
                                                ),
                                        contentAlignment = Alignment.Center
                                ) {
                                        // The pill text uses the same rule of 16sp up to 20
                                        // characters and 12sp above, so a long status name shrinks
                                        // inside the pill.
                                        Text(
                                                text = stringValue,
                                                modifier = Modifier
                                                        .wrapContentWidth()
                                                        .padding(horizontal = 8.dp, vertical = 4.dp),
                                                style = MaterialTheme.typography.displayMedium.copy(
                                                        color = Color.White, fontSize = if (stringValue.length <= 20) 16.sp else 12.sp
                                                )
                                        )
                                }
                        }
                }

                // This code shows its plain value without the length-based font size, so text of
                // any length keeps the displayMedium size.
                158 -> {
                        stringValue = responseObject.optString(measureId) ?: "--"
                        Text(
                                text = stringValue,
                                modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 12.dp),
                                style = MaterialTheme.typography.displayMedium.copy(
                                        color = if (isTextBlack) textColor else Color.White
                                )
                        )
                }

                // Connection-status codes draw a 14dp coloured dot before the name when color_code
                // is present. Otherwise they draw only the name.
                155, 159, 160 -> {
                        val responseJsonObject = responseObject.optJSONObject(measureId)
                        stringValue = responseJsonObject?.optString("name") ?: ""
                        val colorCode = responseJsonObject?.optString("color_code") ?: ""

                        if (colorCode.isNotEmpty()) {
                                // Unlike the pill branch, this parse is not wrapped. A non-empty
                                // color_code must therefore be a colour string that toColorInt
                                // accepts, or composition throws.
                                val color = colorCode.toColorInt()
                                Row(
                                        modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically
                                ) {
                                        // The dot is a fixed 14dp circle filled with the parsed
                                        // colour. Row's CenterVertically alignment lines it up
                                        // with the middle of the text.
                                        Box(
                                                modifier = Modifier
                                                        .size(14.dp)
                                                        .clip(CircleShape)
                                                        .background(Color(color))
                                        )
                                        // The 4dp start padding separates the name from the dot,
                                        // while the row itself carries the usual 12dp.
                                        Text(
                                                text = stringValue,
                                                modifier = Modifier
                                                        .fillMaxWidth()
                                                        .padding(start = 4.dp),
                                                style = MaterialTheme.typography.displayMedium.copy(
                                                        color = if (isTextBlack) textColor else Color.White,
                                                        fontSize = if (stringValue.length <= 20) 16.sp else 12.sp,
                                                )
                                        )
                                }
                        } else {
                                // With no colour, the text keeps the 4dp padding used beside the
                                // dot, not the 12dp of the other branches, so it sits closer to
                                // the edge.
                                Text(
                                        text = stringValue,
                                        modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(start = 4.dp),
                                        style = MaterialTheme.typography.displayMedium.copy(
                                                color = if (isTextBlack) textColor else Color.White,
                                                fontSize = if (stringValue.length <= 20) 16.sp else 12.sp,
                                        )
                                )
                        }
                }

                else -> {
                        //DEFAULT CASE
                        SafeDefaultText(responseObject, measureId, isTextBlack, textColor)
                }
        }
}

// Shows a text that can be expanded or collapsed, with an animated body and a
// View More / View Less toggle that appears only when the text overflows.
@Composable
fun ExpandableTextWithAnimationOne(
    text: String,
    minimizedMaxLines: Int = 3,
    isTextBlack: Boolean = true,
    textColor: Color = MaterialTheme.colorScheme.onSurface
) {
    // isExpanded is flipped by the toggle link and chooses which of the two animated blocks is
    // visible. remember keeps it across recompositions for as long as this composable stays in the
    // tree.
    var isExpanded by remember { mutableStateOf(false) }
    // isOverflowing and showToggle start false and are written only from the hidden Text's layout
    // callback. The toggle therefore cannot appear before a first layout has reported overflow.
    var isOverflowing by remember { mutableStateOf(false) }
    var showToggle by remember { mutableStateOf(false) }

    // A single 16dp padding surrounds the hidden measuring text, both animated blocks and the
    // toggle.
    Column(modifier = Modifier.padding(16.dp)) {
        // This pass exists to detect overflow. Laid out with minimizedMaxLines and an ellipsis,
        // its hasVisualOverflow tells whether the collapsed view would cut the text.
        Text(
            text = text,
            style = MaterialTheme.typography.bodyMedium,
            maxLines = minimizedMaxLines,
            overflow = TextOverflow.Ellipsis,
            onTextLayout = { res: TextLayoutResult ->
                isOverflowing = res.hasVisualOverflow
                showToggle = isOverflowing
            },
            modifier = Modifier
                .alpha(0f)  // Invisible, but still measurable
                .height(0.dp) // Collapse the height
        )

        // The expanded view is delegated to AnimatedTextContent, which receives the colour flags
        // and the current AnimatedVisibility scope.
        AnimatedVisibility(visible = isExpanded) {
            AnimatedTextContent(text, isTextBlack, textColor, this@AnimatedVisibility)
        }

        // Square-off effect (ending with "...")
        AnimatedVisibility(visible = !isExpanded) {
            // The collapsed view shows the same text cut at minimizedMaxLines with a trailing
            // ellipsis. Font size is 12sp above 20 characters and 16sp otherwise.
            Text(
                text = text,
                style = MaterialTheme.typography.displayMedium.copy(
                    fontSize = if (text.length > 20) 12.sp else 16.sp,
                    color = if (isTextBlack) textColor else Color.White
                ),
                maxLines = minimizedMaxLines,
                overflow = TextOverflow.Ellipsis
            )
        }

        // The toggle is shown only while the measuring pass reports overflow. A text that fits in
        // minimizedMaxLines gets no link and so cannot be expanded.
        if (showToggle) {
            Spacer(modifier = Modifier.height(4.dp))
            // Clicking flips isExpanded, which swaps the two animated blocks, and the label reads
            // "View Less" while expanded. In Compose, the explicit color argument takes precedence
            // over the colour set in style.
            Text(
                text = if (isExpanded) "View Less" else "View More",
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier.clickable { isExpanded = !isExpanded },
                style = MaterialTheme.typography.displayMedium.copy(
                    fontSize = if (text.length > 20) 12.sp else 16.sp,
                    color = if (isTextBlack) textColor else Color.White
                )
            )
        }
    }
}

/**
 * In collapsed form, shows the longest prefix that fits collapsedMaxLines at the available width,
 * followed by " …" and a clickable moreText link; clicking the link switches to the full text.
 * This overload of the composable above is told apart by its parameters, such as
 * collapsedMaxLines, moreText and style.
 */
@Composable
fun ExpandableTextWithAnimationOne(
    text: String,
    collapsedMaxLines: Int = 3,
    moreText: String = " more",
    lessText: String = " less",
    style: TextStyle = MaterialTheme.typography.labelMedium,
    color: androidx.compose.ui.graphics.Color = androidx.compose.ui.graphics.Color.Gray,
    linkColor: androidx.compose.ui.graphics.Color = androidx.compose.ui.graphics.Color.Gray
) {
    // expanded is remembered local state. The more and less links flip it from their click
    // listeners, and both the string choice and the two AnimatedVisibility blocks read it.
    var expanded by remember { mutableStateOf(false) }

    // BoxWithConstraints supplies the incoming maximum width, and the fit test measures every
    // candidate against that width.
    BoxWithConstraints {
        val width = constraints.maxWidth
        val density = LocalDensity.current
        // constraints.maxWidth is already in pixels. Converting it to dp and back keeps about the
        // same pixel count, which fits then truncates to an Int.
        val maxWidthPx = with(density) { width.toDp().toPx() }

        // Measures candidate strings with the given style
        val measurer = rememberTextMeasurer()

        // fits lays out a candidate with the caller's style, soft wrapping, clipping and
        // collapsedMaxLines. It returns true when the layout reports no overflow, meaning neither
        // the width nor the line limit cut anything off.
        fun fits(testText: String): Boolean {
            val result = measurer.measure(
                text = AnnotatedString(testText),
                style = style,
                overflow = TextOverflow.Clip,
                softWrap = true,
                constraints = Constraints(maxWidth = maxWidthPx.toInt()),
                maxLines = collapsedMaxLines
            )
            return !result.hasVisualOverflow
        }

        // When expanded, the string is the full text plus a clickable lessText link that sets
        // expanded back to false. When collapsed, the string is the fitted prefix, " …" and a
        // moreText link.
        val annotatedString = if (expanded) {
            buildAnnotatedString {
                append(text)
                pushLink(
                    LinkAnnotation.Clickable(tag = "less",
                        linkInteractionListener = {
                            expanded = false
                        },
                        styles = TextLinkStyles(
                            style = SpanStyle(
                                color = linkColor,
                                fontSize = 14.sp
                            )
                        )
                    )
                )
                // Only lessText lies between pushLink and pop, so only the label is clickable, not
                // the body text.
                append(lessText)
                pop()
            }
        } else {
            // Reserve space for "… more" / "… less" so the end doesn't disappear.
            val suffixForMeasure = " …$lessText"

            // Binary search over prefix length, from 0 to the whole text. For a 10-character text:
            // mid 5 fits (best 5, low 6), mid 8 fails (high 7), mid 6 fits (best 6, low 7), mid 7
            // fails (high 6), and the loop ends with bestLen 6. It takes about log2(length)+1
            // measurements and assumes that no longer prefix fits when a shorter one does not.
            var low = 0
            var high = text.length
            var bestLen = 0

            while (low <= high) {
                val mid = (low + high) / 2
                // trimEnd removes spaces left at a word break, so the measured candidate has the
                // same shape as the string appended below.
                val candidate = text.substring(0, mid).trimEnd() + suffixForMeasure
                if (fits(candidate)) {
                    bestLen = mid
                    low = mid + 1
                } else {
                    high = mid - 1
                }
            }

            // If no non-empty prefix fits beside the suffix, bestLen stays 0 and the collapsed
            // string is just " …" followed by the link.
            val collapsedString = text.substring(0, bestLen).trimEnd()
            buildAnnotatedString {
                append(collapsedString)
                // The ellipsis is appended before pushLink, so it stays plain text and only
                // moreText becomes the clickable span.
                append(" …")

                pushLink(
                    LinkAnnotation.Clickable(tag = "more",
                        linkInteractionListener = {
                            expanded = true
                        },
                        styles = TextLinkStyles(style = SpanStyle(color = linkColor, fontSize = 14.sp))
                    )
                )
                        // With the default labels, " more" and " less" are both five characters
                        // long, which keeps the measured suffix close to the one actually
                        // appended.
                        append(moreText)
                pop()
            }
        }

        // The collapsed block shows the annotated prefix in the caller's style and colour, and
        // animates out when expanded becomes true.
        AnimatedVisibility(visible = !expanded) {
            Text(
                text = annotatedString,
                style = style.copy(color = color),
            )
        }

        // The expanded block draws the whole text in displayMedium, at 16sp for up to 20
        // characters and 12sp otherwise.
        AnimatedVisibility(visible = expanded) {
            Text(
                text = text,
                style = MaterialTheme.typography.displayMedium.copy(
                    color = if(expanded) color else Color.White,
                    fontSize = if(text.length <= 20) 16.sp else 12.sp
                ),
            )
        }
    }
}

/**
 * Shows text either cut to collapsedMaxLines with "…" and a clickable moreLabel, or in full
 * followed by a clickable lessLabel. Both states are drawn by a single Text whose annotated string
 * is rebuilt when the state toggles. The box pads 12dp horizontally and animates its size, so
 * expanding and collapsing animate the height change. GetTextValueComposeUiType uses this for
 * values longer than 200 characters.
 */
@Composable
fun ExpandableTextWithAnimation(
    text: String,
    collapsedMaxLines: Int = 3,
    moreLabel: String = " View More",
    lessLabel: String = " View Less",
    bodyStyle: TextStyle = MaterialTheme.typography.labelSmall.copy(
        lineHeight = 16.sp
    ),
    bodyColor: Color = MaterialTheme.colorScheme.onSurface,
    linkColor: Color = MaterialTheme.colorScheme.primary
) {
    // The expanded flag is held as a MutableState object so the link listeners can write it and
    // the derived string can read it.
    val isExpanded = remember { mutableStateOf(false) }
    // One remembered TextMeasurer is reused for every fit test in the search, rather than a new
    // one per candidate.
    val measurer = rememberTextMeasurer()

    // Style of the "more" / "less" link labels
    val linkStyles = TextLinkStyles(
        style = SpanStyle(color = linkColor, fontSize = 14.sp)
    )

    BoxWithConstraints(
        modifier = Modifier
            .padding(horizontal = 12.dp)
            .animateContentSize()
    ) {
        val density = LocalDensity.current
        // maxWidth is the Dp maximum from the constraints. roundToPx converts it to the
        // whole-pixel width that the fit test uses.
        val maxWidthPx = density.run { maxWidth.roundToPx() }
        // Reading the flag into expanded lets it serve as a remember key below, so toggling
        // rebuilds the string.
        val expanded = isExpanded.value

        // Returns true when the candidate, laid out in bodyStyle within maxWidthPx and
        // collapsedMaxLines, shows no overflow.
        fun fits(testText: String): Boolean {
            val layoutResult = measurer.measure(
                text = AnnotatedString(testText),
                style = bodyStyle,
                overflow = TextOverflow.Clip,
                softWrap = true,
                constraints = Constraints(maxWidth = maxWidthPx),
                maxLines = collapsedMaxLines
            )
            return !layoutResult.hasVisualOverflow
        }

        // The annotated string is cached by text, expanded and maxWidthPx, and a change in any of
        // them rebuilds it. bodyStyle, the labels, linkStyles and collapsedMaxLines are taken from
        // the composition that built the cached copy, so changing only those does not rebuild it.
        val contentText by remember(text, expanded, maxWidthPx) {
            derivedStateOf {
                if (isExpanded.value) {
                    buildAnnotatedString {
                        append(text)
                        // The less link wraps only lessLabel. Its listener writes isExpanded,
                        // which changes the expanded key, so the next composition builds the
                        // collapsed string.
                        pushLink(
                                LinkAnnotation.Clickable(
                                tag = "less",
                                styles = linkStyles,
                                linkInteractionListener = {
                                    isExpanded.value = false
                                }
                            )
                        )
                        // lessLabel is appended straight after the text, so its default leading
                        // space separates it from the last word.
                        append(lessLabel)
                        pop()
                    }
                } else {
                    // The measured suffix is exactly what gets appended after the prefix: "…"
                    // followed by moreLabel, which is " View More" by default. That keeps the
                    // measurement and the drawn text the same length.
                    val suffix = "…$moreLabel"
                    var lo = 0
                    var hi = text.length
                    var bestLen = 0

                    // Binary search over prefix length
                    while (lo <= hi) {
                        val mid = (lo + hi) / 2
                        // For a 300-character text the search starts at 150, then moves to 225 if
                        // that fits or to 74 if it does not. It halves the range each time and
                        // finishes after about nine measurements instead of trying every length.
                        val candidate = text.substring(0, mid).trimEnd() + suffix
                        if (fits(candidate)) {
                            bestLen = mid
                            lo = mid + 1
                        } else {
                            hi = mid - 1
                        }
                    }

                    // bestLen is the largest length whose candidate fitted. If no non-empty prefix
                    // fits, bestLen is 0 and only "…" and the label remain.
                    val prefix = text.substring(0, bestLen).trimEnd()
                    buildAnnotatedString {
                        append(prefix)
                        // The ellipsis is plain text outside the link, so tapping it does not
                        // expand the text.
                        append("…")
                        pushLink(
                            LinkAnnotation.Clickable(
                                tag = "more",
                                styles = linkStyles,
                                linkInteractionListener = {
                                    isExpanded.value = true
                                }
                            )
                        )
                        // The more link's listener sets isExpanded to true, which changes the
                        // remember key and switches to the full text with the less link.
                        append(moreLabel)
                        pop()
                    }
                }
            }
        }

        // Both states are drawn by this one Text in bodyStyle and bodyColor. The link spans keep
        // their own 14sp size and linkColor.
        Text(
            text = contentText,
            style = bodyStyle.copy(
                color = bodyColor,
            )
        )
    }
}

// Picks the card colour for a widget from the colour transition options: either a static palette
// or the colour of the first configured condition whose comparison holds for the widget data.
fun getTextCardColorCondition(advancedOptions: TextCardAdvancedOptions,widgetData: String): ZIotCardColor {
    // Logs the options at error level on every call, before the enabled check runs.
    Log.e("advanced Option1", advancedOptions.toString())
    // Colour transitions are applied only when color_transition_enabled is exactly true. False or
    // null goes straight to the default card colour.
    if (advancedOptions.color_transition_enabled==true) {
        Log.e("advanced Option", advancedOptions.toString())
        // With transition_type "static", only static_color is used. Any other type goes to the
        // conditions list, which must then be present because its size is read with !!.
        if (advancedOptions.color_transition_config?.transition_type == "static") {
            // apply_mode chooses where the colour goes: "header" and "icon" wrap a light palette
            // as the header or icon colour, and "full" colours the container with a palette chosen
            // by palette_mode. An unmatched mode skips every return here and reaches the default
            // return at the end.
            when (advancedOptions.color_transition_config?.apply_mode) {
                "header" -> {
                    // static_color is converted with toString, so a null colour reaches the
                    // palette as the text "null".
                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(advancedOptions.color_transition_config?.static_color.toString())
                    val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                    return ZIotCardColor.zIotCustomCardColor(color)
                }
                "icon" -> {
                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(advancedOptions.color_transition_config?.static_color.toString())
                    val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                    return ZIotCardColor.zIotCustomCardColor(color)
                }
                "full" -> {
                    when (advancedOptions.color_transition_config?.palette_mode) {
                        "light" -> {
                            // In "full" mode, palette_mode "light" builds a light palette and
                            // "dark" a dark one. Both are wrapped as the container colour.
                            val theme = ZIotColorTheme.ZIotLightCardColorPalette(advancedOptions.color_transition_config?.static_color.toString())
                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                            return ZIotCardColor.zIotCustomCardColor(color)
                        }

                        "dark" -> {
                            val theme = ZIotColorTheme.ZIotDarkCardColorPalette(advancedOptions.color_transition_config?.static_color.toString())
                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                            return ZIotCardColor.zIotCustomCardColor(color)
                        }

                        "gradient" -> {
                            // The gradient palette receives the colour twice, as text and through
                            // getGradientTheme. Here static_color must be non-null because of !!.
                            val theme = ZIotColorTheme.ZIotGradientCardColorPalette(advancedOptions.color_transition_config?.static_color.toString(),getGradientTheme(advancedOptions.color_transition_config?.static_color!!))
                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                            return ZIotCardColor.zIotCustomCardColor(color)
                        }
                    }
                }
            }
        }
        else{
            // colorTheme stays null unless a matching condition with apply_color true sets it. A
            // null colorTheme leads to the light container palette named "default".
            var colorTheme: ZIotCardColor.zIotCustomCardColor? = null

            // The first condition whose comparison holds ends the search, even when it applies no colour.
            for (i in 0 until (advancedOptions.color_transition_config?.conditions?.size!!)) {
                // conditionValue is the text compared with widgetData. contains, starts_with and
                // ends_with assert it non-null with !!, while equal and not_equal compare it as it
                // is. So a null value matches no equal condition and matches every not_equal
                // condition.
                val conditionValue = advancedOptions.color_transition_config?.conditions?.get(i)?.value
                // comparator selects the test. A comparator not listed here matches nothing, and
                // the loop moves on to the next condition.
                when (advancedOptions.color_transition_config?.conditions?.get(i)?.comparator) {
                    "contains" -> {
                        // contains is a case-sensitive substring test: widgetData "Temp High"
                        // matches value "High" but not "high".
                        if (widgetData.contains(conditionValue!!)) {
                            // The colour comes from the condition's own color field, asserted
                            // non-null, and goes through the same apply_mode and palette_mode
                            // choice as the static path.
                            if (advancedOptions.color_transition_config?.conditions?.get(i)
                                    ?.apply_color == true) {
                                when (advancedOptions.color_transition_config?.apply_mode) {
                                    "header" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        // The header wrapper places the condition's light palette
                                        // on the card header; the "icon" branch wraps the same
                                        // palette for the icon instead.
                                        val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "icon" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "full" -> {
                                        // For "full", palette_mode picks light, dark or gradient.
                                        // Any other palette_mode leaves colorTheme null, and after
                                        // the break the "default" container colour is returned.
                                        when (advancedOptions.color_transition_config?.palette_mode) {
                                            "light" -> {
                                                val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "dark" -> {
                                                val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "gradient" -> {
                                                // For a condition, the gradient pairs the
                                                // condition's colour with a gradient theme built
                                                // from static_color, which must also be non-null
                                                // here.
                                                val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!,getGradientTheme(advancedOptions.color_transition_config?.static_color!!)
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }
                                        }
                                    }
                                }
                            }
                            else{
                                ZIotCardColor.ZIotDefaultCardColor()
                            }
                            break
                        }
                    }
                    "not_contains" -> {
                        // not_contains matches when widgetData lacks the value. For example,
                        // "Idle" matches value "Run", but "Running" does not.
                        if (!widgetData.contains(conditionValue!!)) {
                            if (advancedOptions.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                                when (advancedOptions.color_transition_config?.apply_mode) {
                                    "header" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "icon" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "full" -> {
                                        when (advancedOptions.color_transition_config?.palette_mode) {
                                            "light" -> {
                                                val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "dark" -> {
                                                val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "gradient" -> {
                                                val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!,getGradientTheme(advancedOptions.color_transition_config?.static_color!!)
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }
                                        }
                                    }
                                }
                            }
                            else{
                                ZIotCardColor.ZIotDefaultCardColor()
                            }
                            break
                        }
                    }
                    "equal" -> {
                        // equal is an exact, case-sensitive comparison: "ON" matches "ON" but not
                        // "on", and not "ON " with a trailing space.
                        if (widgetData == conditionValue) {
                            if (advancedOptions.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                                when (advancedOptions.color_transition_config?.apply_mode) {
                                    "header" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "icon" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "full" -> {
                                        when (advancedOptions.color_transition_config?.palette_mode) {
                                            "light" -> {
                                                val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "dark" -> {
                                                val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "gradient" -> {
                                                val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!,getGradientTheme(advancedOptions.color_transition_config?.static_color!!)
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }
                                        }
                                    }
                                }
                            }
                            else{
                                ZIotCardColor.ZIotDefaultCardColor()
                            }
                            break
                        }
                    }
                    "not_equal" -> {
                        // not_equal matches whenever the text differs. Placed early in the list,
                        // it ends the search for every widgetData except its own value.
                        if (widgetData != conditionValue) {
                            if (advancedOptions.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                                when (advancedOptions.color_transition_config?.apply_mode) {
                                    "header" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "icon" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "full" -> {
                                        when (advancedOptions.color_transition_config?.palette_mode) {
                                            "light" -> {
                                                val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "dark" -> {
                                                val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "gradient" -> {
                                                val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!,getGradientTheme(advancedOptions.color_transition_config?.static_color!!)
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }
                                        }
                                    }
                                }
                            }
                            else{
                                ZIotCardColor.ZIotDefaultCardColor()
                            }
                            break
                        }
                    }
                    "starts_with" -> {
                        // starts_with compares the leading characters: widgetData "ERR-42" matches
                        // value "ERR" but not "42".
                        if (widgetData.startsWith(conditionValue!!)) {
                            if (advancedOptions.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                                when (advancedOptions.color_transition_config?.apply_mode) {
                                    "header" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "icon" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "full" -> {
                                        when (advancedOptions.color_transition_config?.palette_mode) {
                                            "light" -> {
                                                val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "dark" -> {
                                                val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "gradient" -> {
                                                val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!,getGradientTheme(advancedOptions.color_transition_config?.static_color!!)
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }
                                        }
                                    }
                                }
                            }
                            else{
                                ZIotCardColor.ZIotDefaultCardColor()
                            }
                            break
                        }
                    }
                    "ends_with" -> {
                        // ends_with compares the trailing characters: widgetData "25 %" matches
                        // value "%" but not "25".
                        if (widgetData.endsWith(conditionValue!!)) {
                            if (advancedOptions.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                                when (advancedOptions.color_transition_config?.apply_mode) {
                                    "header" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "icon" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "full" -> {
                                        when (advancedOptions.color_transition_config?.palette_mode) {
                                            "light" -> {
                                                val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "dark" -> {
                                                val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "gradient" -> {
                                                val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!,getGradientTheme(advancedOptions.color_transition_config?.static_color!!)
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }
                                        }
                                    }
                                }
                            }
                            else{
                                ZIotCardColor.ZIotDefaultCardColor()
                            }
                            break
                        }
                    }

                    "\${EMPTY}" -> {
                        // The comparator is the literal text ${EMPTY}, escaped so Kotlin does not
                        // treat it as a template. It matches an empty widgetData and ignores
                        // value.
                        if (widgetData.isEmpty()) {
                            if (advancedOptions.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                                when (advancedOptions.color_transition_config?.apply_mode) {
                                    "header" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "icon" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "full" -> {
                                        when (advancedOptions.color_transition_config?.palette_mode) {
                                            "light" -> {
                                                val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "dark" -> {
                                                val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "gradient" -> {
                                                val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!,getGradientTheme(advancedOptions.color_transition_config?.static_color!!)
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }
                                        }
                                    }
                                }
                            }
                            else{
                                ZIotCardColor.ZIotDefaultCardColor()
                            }
                            break
                        }
                    }
                    "\${NOTEMPTY}" -> {
                        // The literal ${NOTEMPTY} comparator matches a widgetData of one or more
                        // characters and ignores value.
                        if (widgetData.isNotEmpty()) {
                            if (advancedOptions.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                                when (advancedOptions.color_transition_config?.apply_mode) {
                                    "header" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "icon" -> {
                                        val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                            advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                        )
                                        val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                        colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                    }
                                    "full" -> {
                                        when (advancedOptions.color_transition_config?.palette_mode) {
                                            "light" -> {
                                                val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "dark" -> {
                                                val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }

                                            "gradient" -> {
                                                val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                    advancedOptions.color_transition_config?.conditions?.get(i)?.color!!,getGradientTheme(advancedOptions.color_transition_config?.static_color!!)
                                                )
                                                val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                                colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                            }
                                        }
                                    }
                                }
                            }
                            else{
                                ZIotCardColor.ZIotDefaultCardColor()
                            }
                            break
                        }
                    }
                }
            }
            // After the loop, a colour set by a condition is returned. Otherwise the light
            // container palette named "default" is returned, which also covers an empty conditions
            // list.
            return if(colorTheme!=null){
                colorTheme
            }else{
                // The palette is named "default" by a literal string, as a container colour, not
                // ZIotDefaultCardColor.
                val theme = ZIotColorTheme.ZIotLightCardColorPalette("default")
                val color = ZIotCustomCardColor.ZIotCardContainerColor(color=theme)
                ZIotCardColor.zIotCustomCardColor(color)
            }
        }
    }
    else{
        // When transitions are disabled, the default card colour is returned without reading the
        // config.
        return ZIotCardColor.ZIotDefaultCardColor()
    }
    // Reached for a static transition whose apply_mode, or in "full" mode whose palette_mode,
    // matched no branch.
    return ZIotCardColor.ZIotDefaultCardColor()
}

/**
 *
 * Picks the card colour for this widget from its colour transition options.
 *
 * */
fun TextcardJsonFormat.Widget.getColorCondition(widgetData: String): ZIotCardColor {
    // Logs the widget's options on every call. The flow follows getTextCardColorCondition and
    // differs in null handling and in how the condition loop stops.
    Log.e("advanced Option1", advanced_options.toString())
    // advanced_options may be null, and the == true test treats that case like disabled. The
    // unguarded advanced_options accesses after it rely on the smart cast this check provides.
    if (advanced_options?.color_transition_enabled==true) {
        Log.e("advanced Option", advanced_options.toString())
        if (advanced_options.color_transition_config?.transition_type == "static") {
            when (advanced_options.color_transition_config?.apply_mode) {
                "header" -> {
                    // As in the other function, a null static_color reaches the palette as the
                    // text "null".
                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(advanced_options.color_transition_config?.static_color.toString())
                    val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                    return ZIotCardColor.zIotCustomCardColor(color)
                }
                "icon" -> {
                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(advanced_options.color_transition_config?.static_color.toString())
                    val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                    return ZIotCardColor.zIotCustomCardColor(color)
                }
                "full" -> {
                    when (advanced_options.color_transition_config?.palette_mode) {
                        "light" -> {
                            val theme = ZIotColorTheme.ZIotLightCardColorPalette(advanced_options.color_transition_config?.static_color.toString())
                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                            return ZIotCardColor.zIotCustomCardColor(color)
                        }

                        "dark" -> {
                            val theme = ZIotColorTheme.ZIotDarkCardColorPalette(advanced_options.color_transition_config?.static_color.toString())
                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                            return ZIotCardColor.zIotCustomCardColor(color)
                        }

                        "gradient" -> {
                            // static_color is optional here: let and orEmpty turn a missing colour
                            // into an empty result for the gradient theme instead of throwing,
                            // while the first argument still becomes the text "null".
                            val theme = ZIotColorTheme.ZIotGradientCardColorPalette(advanced_options.color_transition_config?.static_color.toString(),advanced_options.color_transition_config?.static_color?.let { getGradientTheme(it) }.orEmpty())
                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                            return ZIotCardColor.zIotCustomCardColor(color)
                        }
                    }
                }
            }
        }
        else{
            // colorTheme holds the first applied colour. The loop stops as soon as it is set, and
            // null leads to the "default" container palette.
            var colorTheme: ZIotCardColor.zIotCustomCardColor? = null

            // Conditions must be present for a non-static transition. Their size is read with !!,
            // so a null config or list throws.
            for (i in 0 until (advanced_options.color_transition_config?.conditions?.size!!)) {
                val conditionValue = advanced_options.color_transition_config?.conditions?.get(i)?.value
                when (advanced_options.color_transition_config?.conditions?.get(i)?.comparator) {
                    "contains" -> {
                        // Here the match and apply_color are tested together. A condition that
                        // matches without apply_color does not stop the search, so a later
                        // condition can still colour the card. For example, with [contains "A"
                        // without colour, equal "AB" with a colour] and data "AB", this returns
                        // the second condition's colour, while getTextCardColorCondition stops at
                        // the first and returns the "default" palette.
                        if (widgetData.contains(conditionValue!!) && advanced_options.color_transition_config?.conditions?.get(i)
                                ?.apply_color == true) {
                            // An apply_mode other than header, icon or full leaves colorTheme
                            // null, so the loop goes on to the next condition instead of stopping.
                            when (advanced_options.color_transition_config?.apply_mode) {
                                "header" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "icon" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "full" -> {
                                    // An unmatched palette_mode also leaves colorTheme null and
                                    // lets later conditions be tried.
                                    when (advanced_options.color_transition_config?.palette_mode) {
                                        "light" -> {


                                            val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "dark" -> {

                                            val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "gradient" -> {

                                            // The gradient combines the condition's colour with a
                                            // theme built from static_color, which may be absent
                                            // here because of let and orEmpty.
                                            val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!,advanced_options.color_transition_config?.static_color?.let { getGradientTheme(it) }.orEmpty()
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            ZIotCardColor.ZIotDefaultCardColor()
                        }
                    }
                    "not_contains" -> {
                        // not_contains with apply_color set colours the card when widgetData lacks
                        // the value. For example, "Idle" against value "Run" matches.
                        if (!widgetData.contains(conditionValue!!) && advanced_options.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                            when (advanced_options.color_transition_config?.apply_mode) {
                                "header" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "icon" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "full" -> {
                                    when (advanced_options.color_transition_config?.palette_mode) {
                                        "light" -> {


                                            val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "dark" -> {

                                            val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "gradient" -> {

                                            val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!,advanced_options.color_transition_config?.static_color?.let { getGradientTheme(it) }.orEmpty()
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            ZIotCardColor.ZIotDefaultCardColor()
                        }
                    }
                    "equal" -> {
                        // A null value never equals widgetData, so an equal condition without a
                        // value is passed over.
                        if (widgetData == conditionValue && advanced_options.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                            when (advanced_options.color_transition_config?.apply_mode) {
                                "header" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "icon" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "full" -> {
                                    when (advanced_options.color_transition_config?.palette_mode) {
                                        "light" -> {


                                            val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "dark" -> {

                                            val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "gradient" -> {

                                            val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!,advanced_options.color_transition_config?.static_color?.let { getGradientTheme(it) }.orEmpty()
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            ZIotCardColor.ZIotDefaultCardColor()
                        }
                    }
                    "not_equal" -> {
                        // A null value always differs from widgetData, so such a not_equal
                        // condition colours the card once apply_color is true.
                        if (widgetData != conditionValue && advanced_options.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                            when (advanced_options.color_transition_config?.apply_mode) {
                                "header" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "icon" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "full" -> {
                                    when (advanced_options.color_transition_config?.palette_mode) {
                                        "light" -> {


                                            val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "dark" -> {

                                            val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "gradient" -> {

                                            val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!,advanced_options.color_transition_config?.static_color?.let { getGradientTheme(it) }.orEmpty()
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            ZIotCardColor.ZIotDefaultCardColor()
                        }
                    }
                    "starts_with" -> {
                        // A case-sensitive prefix test: "ERR-42" matches "ERR".
                        if (widgetData.startsWith(conditionValue!!) && advanced_options.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                            when (advanced_options.color_transition_config?.apply_mode) {
                                "header" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "icon" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "full" -> {
                                    when (advanced_options.color_transition_config?.palette_mode) {
                                        "light" -> {


                                            val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "dark" -> {

                                            val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "gradient" -> {

                                            val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!,advanced_options.color_transition_config?.static_color?.let { getGradientTheme(it) }.orEmpty()
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            ZIotCardColor.ZIotDefaultCardColor()
                        }
                    }
                    "ends_with" -> {
                        // A case-sensitive suffix test: "25 %" matches "%".
                        if (widgetData.endsWith(conditionValue!!) && advanced_options.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                            when (advanced_options.color_transition_config?.apply_mode) {
                                "header" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "icon" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "full" -> {
                                    when (advanced_options.color_transition_config?.palette_mode) {
                                        "light" -> {


                                            val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "dark" -> {

                                            val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "gradient" -> {

                                            val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!,advanced_options.color_transition_config?.static_color?.let { getGradientTheme(it) }.orEmpty()
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            ZIotCardColor.ZIotDefaultCardColor()
                        }
                    }

                    "\${EMPTY}" -> {
                        // The literal ${EMPTY} applies its colour only to an empty widgetData with
                        // apply_color true.
                        if (widgetData.isEmpty() && advanced_options.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                            when (advanced_options.color_transition_config?.apply_mode) {
                                "header" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "icon" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "full" -> {
                                    when (advanced_options.color_transition_config?.palette_mode) {
                                        "light" -> {


                                            val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "dark" -> {

                                            val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "gradient" -> {

                                            val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!,advanced_options.color_transition_config?.static_color?.let { getGradientTheme(it) }.orEmpty()
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            ZIotCardColor.ZIotDefaultCardColor()
                        }
                    }
                    "\${NOTEMPTY}" -> {
                        // The literal ${NOTEMPTY} applies its colour to a widgetData of one or
                        // more characters, as long as apply_color is true.
                        if (widgetData.isNotEmpty() && advanced_options.color_transition_config?.conditions?.get(i)?.apply_color == true) {
                            when (advanced_options.color_transition_config?.apply_mode) {
                                "header" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardHeaderColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "icon" -> {
                                    val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                        advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                    )
                                    val color = ZIotCustomCardColor.ZIotCardIconColor(theme)
                                    colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                }
                                "full" -> {
                                    when (advanced_options.color_transition_config?.palette_mode) {
                                        "light" -> {


                                            val theme = ZIotColorTheme.ZIotLightCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "dark" -> {

                                            val theme = ZIotColorTheme.ZIotDarkCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }

                                        "gradient" -> {

                                            val theme = ZIotColorTheme.ZIotGradientCardColorPalette(
                                                advanced_options.color_transition_config?.conditions?.get(i)?.color!!,advanced_options.color_transition_config?.static_color?.let { getGradientTheme(it) }.orEmpty()
                                            )
                                            val color = ZIotCustomCardColor.ZIotCardContainerColor(theme)
                                            colorTheme = ZIotCardColor.zIotCustomCardColor(color)
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            ZIotCardColor.ZIotDefaultCardColor()
                        }
                    }
                    else->{
                        // An unknown comparator sets no colour, and the loop continues with the
                        // next condition.
                        ZIotCardColor.ZIotDefaultCardColor()
                    }
                }
                // The search ends at the first condition that produced a colour, so conditions
                // later in the list are not evaluated.
                if (colorTheme != null) {
                    break
                }
            }
            // If no condition produced a colour, including when the list is empty, the light
            // container palette named "default" is returned.
            return if(colorTheme!=null){
                colorTheme
            }else{
                val theme = ZIotColorTheme.ZIotLightCardColorPalette("default")
                val color = ZIotCustomCardColor.ZIotCardContainerColor(color=theme)
                ZIotCardColor.zIotCustomCardColor(color)
            }
        }
    }
    else{
        // A missing or disabled options object gives the default card colour.
        return ZIotCardColor.ZIotDefaultCardColor()
    }
    // Reached for a static transition whose apply_mode or palette_mode matched no branch.
    return ZIotCardColor.ZIotDefaultCardColor()
}

/**
 * Wraps the raw response under measureId as a one-entry JSON object. For example, measureId "m1"
 * and response "42" give {"m1":"42"}. Gson writes responseData as a JSON string, so even
 * JSON-shaped text stays a string value. optString reads it back unchanged, and optJSONObject on
 * that key returns null.
 */
fun getTextJsonObjectBasedOnUiType(
    responseData: String,
    uiType: Int,
    measureId: String
): JSONObject{

    // Gson serialises the one-entry map to JSON text, and JSONObject parses that text back into an
    // object with one string field.
    return JSONObject(Gson().toJson(mapOf(measureId to responseData)))
}

/**
 * Maps the measure under measureId to a TextCardData for the given uiType. Most codes give
 * NameData with the value's text from optString, status codes give ConnectionGateWayData with a
 * name and color_code, date codes give DateFormatData, and the location code gives a "lat,long"
 * NameData. optString returns "" for a missing key and the JSON text of a nested object or array.
 */
fun getTextValueBasedOnUiType(responseObject: JSONObject, uiType: Int, measureId: String): TextCardData {
    return when (uiType) {
        // These codes are read as plain text. Codes such as 9 and 21 land here too, so an object
        // stored under them is passed on as its JSON text.
        1, 8, 9, 20, 21, 25,33,300,301,163,164,165 -> NameData(
            responseObject.optString(
                measureId
            )
        )
        // Reads display_value from the nested object. A missing object or key gives an empty
        // string.
        2 -> NameData(
            responseObject.optJSONObject(measureId)?.optString("display_value") ?: ""
        )
        6, 113, 179, 191 -> NameData(responseObject.optString(measureId))
        // Reads the name and colour code of a nested status object; each is empty when absent, and
        // the colour text is passed on without parsing.
        155, 159, 160 -> {
            // optJSONObject returns null for a missing key or for a value that is not an object,
            // and both fields then fall back to empty strings.
            val deviceObj= responseObject.optJSONObject(measureId)
            val statusName =
                deviceObj?.optString("name") ?: ""
            val statusColor =
                deviceObj?.optString("color_code") ?: ""
            ConnectionGateWayData(statusName,statusColor)
        }

        3 -> {
            NameData(responseObject.optString(measureId))
        }

        // Reads the same fields as the connection codes, after logging the raw value at error
        // level.
        157 -> {
            Log.e("status","--- ${responseObject.optString(measureId)}")
            val deviceObj= responseObject.optJSONObject(measureId)
            val statusName =
                deviceObj?.optString("name") ?: ""
            val statusColor =
                deviceObj?.optString("color_code") ?: ""
            ConnectionGateWayData(statusName,statusColor)
        }

        4 -> NameData(responseObject.optString(measureId))
        100 -> {
            NameData(responseObject.optString(measureId))
        }

        // For date codes, DateFormatData gets the raw value and a one-element list holding the
        // first formatted entry, each empty when missing. {"value":"v","formatted":["f1","f2"]}
        // gives "v" and ["f1"].
        32, 172, 200, 786 -> {
            // A non-object value makes every later safe call null, so the result is an empty value
            // and a list holding one empty string.
            val dateObj = responseObject.optJSONObject(measureId)
            val formatArray = dateObj?.optJSONArray("formatted")
            val timeValue = dateObj?.optString("value")
            DateFormatData(timeValue ?: "", arrayListOf(formatArray?.optString(0) ?: ""))
        }

        175 -> {
            NameData(responseObject.optString(measureId))
        }

        207, 208 -> {
            NameData(responseObject.optString(measureId))
        }
        261 -> {
            NameData(responseObject.optString(measureId))
        }
        158,332,333 -> {
            NameData(responseObject.optString(measureId))
        }

        251 -> {
            NameData(responseObject.optString(measureId))
        }

        183 -> {
            // The location is flattened to "lat,long". A non-object value gives "null,null"
            // through the string template.
            val locationObj = responseObject.optJSONObject(measureId)
            NameData("${locationObj?.optString("lat")},${locationObj?.optString("long")}")
        }

        else -> {
            // Unlisted codes fall back to the plain text of the value, which is empty when the key
            // is missing.
            NameData(responseObject.optString(measureId))
        }
    }
}

/**
 * Regex for a run of one or more decimal digits, such as "12" within "v12a".
 */
val numb = """\d+""".toRegex()

/**
 * Regex for digits, a dot, then digits, as in "3.75". Both sides need at least one digit, so "3."
 * and ".5" do not match as a whole.
 */
val floatNumber = """\d+\.\d+""".toRegex()

/**
 * Fixed label strings shared at top level. Changing one changes it for every caller that reads
 * these vals.
 */
val noResult = "None"

val scheduleNeverEnd = "Never end"

val unknown = "Unknown"

/**
 * Returns a new NameData holding an empty string on each call.
 */
fun getDataResponseValue(): TextCardData {

    return NameData("")
}
