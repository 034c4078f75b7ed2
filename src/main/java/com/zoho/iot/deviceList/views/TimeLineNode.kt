/*
 * Renders one timeline entry as a row with three parts: an icon badge with its time, a vertical
 * divider with a dot, and a card of formatted messages. Each message string is split into plain
 * text, ##bold## runs and ${n} placeholders that resolve against the message's references. The
 * pieces go into one AnnotatedString. Up to two category names get rounded colored highlights,
 * built in two steps: the builder records where each name starts, and onTextLayout turns those
 * offsets into paths using getBoundingBoxesForRange and Rect.inflate. drawBehind then paints the
 * paths under the text, and the action map supplies the badge and dot colors.
 */
package com.zoho.iot.deviceList.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pixplicity.easyprefs.library.Prefs
import com.zoho.iot.R
import com.zoho.iot.common.AppFont
import com.zoho.iot.deviceList.resposne.TimeLineResponse
import com.zoho.iot.deviceList.views.ui.theme.gray1
import com.zoho.iot.utils.Log
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Draws one timeline entry. timeLineActionMap is keyed by action type, and each value pairs a
 * foreground color string (first) with a background color string (second); both are read by
 * getActionColor and getActionBgColor.
 */
@Composable
fun TimeLineNode(
    timeLineActionMap: HashMap<String, Pair<String, String>>,
    timeline: TimeLineResponse.Timeline,
    showTimeLine: Boolean,
    isFirstTime: Boolean
) {
    // The stored font preference picks the bold and medium font resources below; any value other
    // than ROBOTO or PUVI, including a missing one, falls back to the Roboto files.
    val appFont = Prefs.getString("app_font", "")
    // The resource id is kept across recomposition and saved-state restore, so a preference change
    // made later is not seen while this saved state lives.
    val fontFamilyBold = rememberSaveable {
        mutableIntStateOf(
            if (appFont == AppFont.ROBOTO.toString()) {
                R.font.roboto_bold
            } else if (appFont == AppFont.PUVI.toString()) {
                R.font.zoho_puvi_bold
            } else {
                R.font.roboto_bold
            }
        )
    }

    val fontFamilyMedium = rememberSaveable {
        mutableIntStateOf(
            if (appFont == AppFont.ROBOTO.toString()) {
                R.font.roboto_medium
            } else if (appFont == AppFont.PUVI.toString()) {
                R.font.zoho_puvi_medium
            } else {
                R.font.roboto_medium
            }
        )
    }
    val context = LocalContext.current

    // Drawable names cannot contain hyphens, so an icon name like "user-add" is looked up as
    // "user_add"; getIdentifier returns 0 when no drawable matches.
    val id = context.resources.getIdentifier(
        timeline.icon.name.replace("-", "_"),
        "drawable",
        context.packageName
    )

    // Min intrinsic height makes the row as tall as its tallest child (normally the card), so the
    // fillMaxHeight divider column below stretches to the card's full height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
    ) {

        Row(
            modifier = Modifier
                .fillMaxHeight()
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.width(50.dp)
            ) {
                // The badge background comes from the second color of the action's map entry,
                // while the icon tint comes from the first.
                Box(
                    modifier = Modifier
                        .padding(top = 0.dp)
                        .size(32.dp)
                        .background(
                            getActionBgColor(timeline, timeLineActionMap),
                            CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {

                    // With no matching drawable the colored circle is still drawn, just empty.
                    if (id != 0) {
                        Icon(
                            painterResource(id = id), "", modifier = Modifier
                                .size(16.dp),
                            tint = getActionColor(timeline, timeLineActionMap)
                        )
                    }
                }
                // Only the first formatted time string is shown; an empty formatted list would
                // throw here.
                Text(
                    text = timeline.time.formatted[0],
                    modifier = Modifier.padding(),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,

                    )
            }
        }

        Spacer(modifier = Modifier.width(18.dp))

        // An 8dp wide column holds the divider line and a dot drawn over it near the top, both
        // aligned to the top center.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(8.dp),
            contentAlignment = Alignment.TopCenter
        ) {

            VerticalDivider(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.outline),
            )

            val circleSize = 32.dp
            val circlePadding =
                16.dp// Set padding from top
            // With no radius given, drawCircle uses half the smaller side of the area left after
            // the 16dp top padding, centered in that area, so the dot sits a little below the top
            // of the line.
            Canvas(
                modifier = Modifier
                    .size(circleSize)
                    .padding(top = circlePadding)
                    .align(Alignment.TopCenter),
            ) {
                // Circle marking this entry on the timeline
                drawCircle(
                    color = getActionColor(timeline, timeLineActionMap)
                )
            }
        }

        Spacer(modifier = Modifier.width(8.dp))

        // fillMaxWidth takes the width left over after the fixed 50dp, 18dp, 8dp and 8dp items to
        // its left.
        OutlinedCard(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth(),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            ),
            shape = RoundedCornerShape(16.dp),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
        ) {

            Column(
                modifier = Modifier
                    .padding(start = 12.dp, end = 8.dp, top = 8.dp, bottom = 10.dp)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // Each message becomes its own Text in the card, stacked in order, with its own
                // highlight state.
                timeline.messages.forEach {

                    val buff = it.message
                    buff.apply {

                        // A match is either a ##...## run (non-greedy, so "##a## x ##b##" gives
                        // two runs) or ${d} with exactly one digit, so placeholders can only reach
                        // references 0 to 9.
                        val pattern = Pattern.compile("##.+?##|\\$\\{\\d\\}")
                        val matcher: Matcher = pattern.matcher(buff)

                        val partsList = mutableListOf<String>()
                        var lastIndex = 0

                        // Text before, between and after the matches is kept in order. For
                        // "##Status## set to ${0}" the parts are "", "##Status##", " set to ",
                        // "${0}"; the leading empty part exists because the match starts at index
                        // 0.
                        while (matcher.find()) {
                            // Append the text before the match
                            val textBeforeMatch = buff.substring(lastIndex, matcher.start())
                            partsList.add(textBeforeMatch)

                            // Append the matched part
                            val matchedText = matcher.group()
                            partsList.add(matchedText)

                            // Update the last index
                            lastIndex = matcher.end()
                        }

                        // Append the remaining text after the last match, if any
                        if (lastIndex < buff.length) {
                            // Without this step, text after the last placeholder or bold run would
                            // be dropped.
                            val remainingText = buff.substring(lastIndex)
                            partsList.add(remainingText)
                        }

                        Log.e("aSplit", "---aSplit $it")

                        // These hold the name, color string and offset in the built text of the
                        // first two category references (ui type 157), which the highlight drawing
                        // needs after layout.
                        var field = ""
                        var fieldColor = ""

                        var field2 = ""
                        var field2Color = ""
                        var fieldStart = 0
                        var field2Start = 0
                        // Each part is appended with its own span style and then followed by a
                        // space. Inside this block, length is the builder's current length, which
                        // is why it can record where a name begins.
                        val text = buildAnnotatedString {

                            for (hashIndex in partsList) {

                                // The ## markers are stripped and the inner text is shown bold, so
                                // "##Status##" shows as "Status".
                                if (hashIndex.startsWith("##")) {

                                    withStyle(
                                        style = SpanStyle(
                                            color = MaterialTheme.colorScheme.onSurface,
                                            fontSize = 13.sp,
                                            fontFamily = FontFamily(
                                                Font(
                                                    fontFamilyBold.intValue
                                                )
                                            )
                                        )
                                    ) {
                                        append(hashIndex.replace("##", ""))
                                        append("")
                                    }

                                } else if (hashIndex.startsWith("$")) {

                                    // All braces and dollar signs are stripped before parsing, so
                                    // "${3}" gives 3. That index goes into this message's
                                    // references list and must be within its size.
                                    val digitIdx =
                                        Integer.parseInt(
                                            hashIndex.replace("{", "").replace("$", "").replace("}", "").replace("to","").trim()
                                        )
                                    // A user list shows every user joined by commas, with no space
                                    // after each comma.
                                    if (it.references[digitIdx].type == "user_list") {
                                        withStyle(
                                            style = SpanStyle(
                                                color = MaterialTheme.colorScheme.onSurface,
                                                fontSize = 13.sp,
                                                fontFamily = FontFamily(
                                                    Font(
                                                        fontFamilyMedium.intValue
                                                    )
                                                )
                                            )
                                        ) {
                                            append(it.references[digitIdx].users.joinToString(","))
                                        }

                                    } else if (it.references[digitIdx].field != null) {

                                        // A uiType of 0 is treated as unset, and the ui_type value
                                        // is used instead.
                                        val type = if (it.references[digitIdx].field?.uiType == 0) {
                                            it.references[digitIdx].field?.ui_type
                                        } else {
                                            it.references[digitIdx].field?.uiType
                                        }


                                        when (type) {
                                            // Type 1 shows the reference's label in bold, with no
                                            // color of its own, so it takes the Text's onSurface
                                            // color.
                                            1 -> {

                                                withStyle(
                                                    style = SpanStyle(
                                                        fontSize = 13.sp,
                                                        fontFamily = FontFamily(
                                                            Font(
                                                                fontFamilyBold.intValue
                                                            )
                                                        ),
                                                    )
                                                ) {
                                                    append(it.references[digitIdx].label)
                                                }

                                            }

                                            // Only the first two type 157 references are recorded
                                            // for highlighting; a third or later one is still
                                            // shown, but without a background.
                                            157 -> {

                                                if (field == "") {
                                                    field = it.references[digitIdx].name
                                                    fieldColor = it.references[digitIdx].color_code
                                                    // length is read before the name is appended, so for
                                                    // " set to " already in the builder (8 characters)
                                                    // the name starts at offset 8.
                                                    fieldStart = length
                                                } else if (field2 == "") {
                                                    field2 = it.references[digitIdx].name
                                                    field2Color = it.references[digitIdx].color_code
                                                    field2Start = length
                                                }


                                                withStyle(
                                                    style = SpanStyle(
                                                        color = MaterialTheme.colorScheme.onSurface,
                                                        fontSize = 13.sp,
                                                        fontFamily = FontFamily(
                                                            Font(
                                                                fontFamilyMedium.intValue
                                                            )
                                                        )
                                                    )
                                                ) {
                                                    append(it.references[digitIdx].name)
                                                }

                                            }

                                            // A large period, shifted up and colored with the
                                            // reference's color code, acts as a colored dot before
                                            // the name. color_code must be a string parseColor
                                            // accepts, such as "#RRGGBB".
                                            159, 160 -> {

                                                withStyle(
                                                    style = SpanStyle(
                                                        baselineShift = BaselineShift(0.2f),
                                                        fontSize = 32.sp,
                                                        fontFamily = FontFamily(
                                                            Font(
                                                                fontFamilyMedium.intValue
                                                            )
                                                        ),
                                                        color = Color(
                                                            android.graphics.Color.parseColor(
                                                                it.references[digitIdx].color_code
                                                            )
                                                        )
                                                    )
                                                ) {
                                                    append(".")
                                                }
                                                withStyle(
                                                    style = SpanStyle(
                                                        fontSize = 13.sp,
                                                        fontFamily = FontFamily(
                                                            Font(
                                                                fontFamilyMedium.intValue
                                                            )
                                                        ),
                                                    )
                                                ) {
                                                    append(it.references[digitIdx].name)
                                                }

                                            }

                                            else -> {

                                            }

                                        }

                                    } else {
                                        // References with no field and a type other than user_list
                                        // show their label in the primary color.
                                        withStyle(
                                            style = SpanStyle(
                                                color = MaterialTheme.colorScheme.primary,
                                                fontSize = 13.sp,
                                                fontFamily = FontFamily(
                                                    Font(
                                                        fontFamilyMedium.intValue
                                                    )
                                                )
                                            )
                                        ) {
                                            append(it.references[digitIdx].label)
                                        }
                                    }

                                } else {
                                    // Plain text between matches, including the empty leading
                                    // part, is shown in the medium font.
                                    withStyle(
                                        style = SpanStyle(
                                            fontSize = 13.sp,
                                            fontFamily = FontFamily(
                                                Font(
                                                    fontFamilyMedium.intValue
                                                )
                                            )
                                        )
                                    ) {
                                        append(hashIndex)
                                    }
                                }

                                // This separator sits outside any span, so it takes the Text's
                                // 18sp style; it is also the character right after a highlighted
                                // name, which getBoundingBoxesForRange reads as its end marker.
                                append(" ")
                            }
                        }


                        // These are the names to highlight, in the same order as their start
                        // offsets and colors; an unset second entry stays "".
                        val colors = listOf(field, field2)

                        // Create a state to store the rects
                        var rects by remember { mutableStateOf(listOf<Path>()) }

                        // Text with background drawing logic
                        val modifier = Modifier
                            .heightIn(min = 30.dp)
                            .drawBehind {
                                // Nothing is highlighted unless at least one category name was
                                // recorded. rects is state, so drawing runs again when
                                // onTextLayout replaces it.
                                if (field.isNotEmpty()) {
                                    rects.forEachIndexed { index, rect ->
                                        val colorCode = if (index == 0) fieldColor else field2Color
                                        // An empty second name still gets a path from onTextLayout
                                        // covering the first character, but its color is empty, so
                                        // it is skipped here.
                                        if (colorCode.isEmpty()) return@forEachIndexed
                                        drawPath(
                                            path = rect,
                                            color = Color(
                                                android.graphics.Color.parseColor(colorCode)
                                            ),
                                            style = Fill
                                        )
                                        // A 2px outline in the same color is drawn over the fill,
                                        // which widens the highlight slightly past the path edge.
                                        drawPath(
                                            path = rect,
                                            color = Color(
                                                android.graphics.Color.parseColor(colorCode)
                                            ),
                                            style = Stroke(width = 2.0f)
                                        )
                                    }
                                }
                            }


                        // Each span sets 13sp, so the 18sp here only affects the separator spaces.
                        Text(
                            text = text,
                            modifier = modifier,
                            style = TextStyle(
                                fontSize = 18.sp,
                                color = MaterialTheme.colorScheme.onSurface
                            ),
                            // Build rounded highlight paths around the category names once the text is laid out
                            onTextLayout = { layoutResult ->
                                rects = colors.mapIndexed { i, name ->
                                    val cornerRadius = CornerRadius(20.0f, 20.0f)
                                    val path = Path()
                                    // The start is the position where the name was appended while
                                    // building the text. An empty name gives index 0 with length 0.
                                    val startIndex = if (i == 0) fieldStart else field2Start
                                    // For a name of length 6 starting at 8 this asks for offsets
                                    // 8..14. The end offset is inclusive, but only its line
                                    // position is read, so the boxes cover characters 8 to 13.
                                    val boundingBoxes = layoutResult.getBoundingBoxesForRange(
                                        startIndex,
                                        name.length + startIndex
                                    )
                                    // A name wrapped over several lines gives one box per line.
                                    // Only the first box has rounded left corners and only the
                                    // last has rounded right corners, so the pieces read as one
                                    // pill split across lines.
                                    for (index in boundingBoxes.indices) {
                                        val boundingBox = boundingBoxes[index]
                                        val leftCorner = if (index == 0) cornerRadius else CornerRadius.Zero
                                        val rightCorner =
                                            if (index == boundingBoxes.indices.last) cornerRadius else CornerRadius.Zero
                                        // Each box is widened by 12px on both sides, its top is
                                        // lowered by 2px and its bottom is extended by 4px.
                                        path.addRoundRect(
                                            RoundRect(
                                                boundingBox.inflate(
                                                    verticalDelta = -2.0f,
                                                    horizontalDelta = 12.0f
                                                ),
                                                topLeft = leftCorner,
                                                topRight = rightCorner,
                                                bottomRight = rightCorner,
                                                bottomLeft = leftCorner
                                            )
                                        )
                                    }
                                    path
                                }
                            },

                            )

                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End
                ) {
                    // With no user, a plain "---" is shown instead of the "- By name" credit.
                    Text(
                        text = if (timeline.user == null) "---" else "- By ${timeline.user.name}",
                        style = MaterialTheme.typography.displaySmall,
                        color = MaterialTheme.colorScheme.onSurface,

                        )
                }
            }
        }


    }


}

// Background color for the timeline icon of each action type
private fun getActionBgColor(
    timeline: TimeLineResponse.Timeline,
    timeLineActionMap: HashMap<String, Pair<String, String>>
): Color {
    // The background color is the second element of the action's pair; getActionColor reads the
    // first element of the same entry.
    var value: Int

    // The listed action types use their own map entry. Any other type falls back to the second
    // color of the "remove" entry. A missing entry passes null to parseColor.
    when (timeline.icon.type) {

        "assign", "remove", "update", "add", "mail" -> {
            value = android.graphics.Color.parseColor(timeLineActionMap[timeline.icon.type]?.second)
        }

        else -> {
            value = android.graphics.Color.parseColor(timeLineActionMap["remove"]?.second)
        }

    }
    return Color(value)
}

// Color of the timeline icon for each action type
private fun getActionColor(
    timeline: TimeLineResponse.Timeline,
    timeLineActionMap: HashMap<String, Pair<String, String>>
): Color {
    var value: Int

    // This uses the same type list and "remove" fallback as getActionBgColor, but reads the first
    // color of the pair.
    when (timeline.icon.type) {

        "assign", "remove", "update", "add", "mail" -> {
            value = android.graphics.Color.parseColor(timeLineActionMap[timeline.icon.type]?.first)
        }

        else -> {
            value = android.graphics.Color.parseColor(timeLineActionMap["remove"]?.first)
        }

    }
    return Color(value)
}

/**
 * This preview delegates to PreviewTimeLines, so it shows the same content.
 */
@Preview(showBackground = true)
@Composable
fun PreviewTimeLineNode() {
    PreviewTimeLines()
}

@Preview
@Composable
fun PreviewDottedLine() {
    // This is a plain divider on a white background with 4dp horizontal and 8dp vertical padding;
    // it is not dashed.
    VerticalDivider(
        modifier = Modifier
            .padding(4.dp, 8.dp)
            .background(Color.White),
    )
}

@Preview
@Composable
fun DottedLine() {

    val pathEffect = PathEffect.dashPathEffect(
        intervals = floatArrayOf(10f, 10f),
        phase = 10f
    )
    val modifier = Modifier
        .width(100.dp)
        .height(200.dp)
    // The line is drawn at 100dp, the vertical middle of the 200dp canvas, using a dash pattern of
    // zero-length dashes and 8dp gaps.
    Canvas(modifier = modifier) {
        val start = Offset(10.dp.toPx(), 100.dp.toPx())
        val end = Offset(190.dp.toPx(), 100.dp.toPx())
        drawLine(
            color = gray1,
            start = start,
            end = end,
            pathEffect = PathEffect.dashPathEffect(
                floatArrayOf(0f, 8.dp.toPx())
            )
        )
    }
}

/**
 * Draws a dashed outline of shape over the content. The defaults are a 1dp stroke and 4dp dashes
 * with 4dp gaps; round caps add half the stroke to each dash end, so each dash looks about 5dp
 * long with about 3dp gaps.
 */
fun Modifier.dashedBorder(
    color: Color,
    shape: Shape,
    strokeWidth: Dp = 1.dp,
    dashWidth: Dp = 4.dp,
    gapWidth: Dp = 4.dp,
    cap: StrokeCap = StrokeCap.Round,
) = this.drawWithContent {
    // The outline is rebuilt from the current size and layout direction on every draw, so it
    // follows resizes and right-to-left layouts.
    val outline = shape.createOutline(size, layoutDirection, this)
    val path = Path()
        .apply { addOutline(outline) }
    // Phase 0 starts the pattern with a full dash at the point where the outline path begins.
    val pathEffect = PathEffect.dashPathEffect(floatArrayOf(dashWidth.toPx(), gapWidth.toPx()), 0f)
    val stroke = Stroke(width = strokeWidth.toPx(), cap = cap, pathEffect = pathEffect)

    // The content is drawn first so the dashed stroke stays on top of it; the stroke is centered
    // on the outline, so half its width falls outside the bounds.
    drawContent()
    drawPath(path, color, style = stroke)
}

@Preview(showBackground = true)
@Composable
fun PreviewTimeLines() {

    // All five items have empty content, so this preview lays out no visible entries.
    LazyColumn {
       items(5) {
        }
    }
}



/**
 * Grows a rect by horizontalDelta on the left and on the right, and moves its top by
 * verticalDelta. The bottom ignores verticalDelta and always moves down 4px. For example, (100,
 * 50, 180, 70) with vertical -2 and horizontal 12 becomes (88, 52, 192, 74).
 */
fun Rect.inflate(
    verticalDelta: Float,
    horizontalDelta: Float
): Rect =
    Rect(
        left = left - horizontalDelta,
        top = top - verticalDelta,
        right = right + horizontalDelta,
        bottom = bottom + 4,
    )

/**
 * Returns one rect per visual line covered by the characters from start to end - 1. Offset end is
 * only read to close the last run, so it must be a valid offset in the text, or getBoundingBox
 * fails.
 */
fun TextLayoutResult.getBoundingBoxesForRange(
    start: Int,
    end: Int,
): List<Rect> {
    val result = mutableListOf<Rect>()
    var currPiece: Rect? = null
    var lastKnownNonZeroPiece: Rect? = null
    // currPiece is the first box of the line being collected; lastKnownNonZeroPiece is the box of
    // the latest character that was not skipped.
    for (i in start..end) {
        val nextPiece = getBoundingBox(i)
        val isEnd = i == end
        // If every earlier character was skipped, the end character's box becomes the only piece.
        // This is also how start == end, an empty range, still returns one rect the size of that
        // character.
        if (isEnd && currPiece == null) {
            lastKnownNonZeroPiece = nextPiece
            currPiece = lastKnownNonZeroPiece
        }
        // Boxes with a right edge of 0 are skipped before the end, so they neither start nor
        // extend a line.
        if (!isEnd && nextPiece.right == 0f) continue
        val p = currPiece
        if (p != null) {
            // A change in bottom edge means the text wrapped to a new line. The finished line
            // keeps the left, top and bottom of its first box and takes the right edge of its last
            // box, then the new box starts the next line.
            if (lastKnownNonZeroPiece != null && (lastKnownNonZeroPiece!!.bottom != nextPiece.bottom || isEnd)) {
                result += p.copy(right = lastKnownNonZeroPiece!!.right)
                currPiece = nextPiece
            }
        } else {
            currPiece = nextPiece
        }
        // This update runs after the line-change check, so the check compares against the previous
        // character, not the current one.
        lastKnownNonZeroPiece = nextPiece
    }
    return result
}
