/*
 * Draws custom radio buttons and checkboxes on a Canvas and lays choice options out in rows of at
 * most two. RadioBoxFlowRow and CheckboxFlowRow build one bordered, clickable row per ZCChoice and
 * pass it as item content to DynamicEqualFlowRow. That layout measures each item, groups the items
 * into rows and decides their widths. No selection state is kept here: both flow rows report the
 * tapped choice through onSelectionChanged, and the caller passes the new selection back in.
 * Colours and text styles come from the theme from ZCComposeTheme.requireZCTheme(), while the
 * Canvas controls take their colours as arguments.
 */
package com.zoho.creator.ui.form.choice

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.recordValue.choice.ChoiceRecordValue
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.compose.util.toComposeM3FontStyle

/**
 * Draws a radio control at a fixed size where the whole box is the tap target. It holds no state,
 * so checked changes only when the caller recomposes it with a new value.
 */
@Composable
fun CustomRadioButton(
    checked: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = 18.dp, // border_width = 18
    strokeWidth: Dp = 1.4.dp,
    dotSize: Dp = 12.dp, // dot_width = 12

    checkedColor: Color,
    uncheckedColor: Color
) {
    // When checked, the ring uses the same checkedColor as the dot. Unchecked shows only a ring in
    // uncheckedColor.
    val ringColor = if (checked) checkedColor else uncheckedColor

    Box(
        modifier = modifier
            .size(size)
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {

        // drawCircle without a radius uses half the smaller canvas side, so the ring follows size,
        // and the stroke is centred on that circle. With the defaults the dot has a 6 dp radius
        // inside a 9 dp ring, which leaves about 2.3 dp to the inner edge of the 1.4 dp stroke.
        Canvas(modifier = Modifier.fillMaxSize()) {
            // outer ring
            drawCircle(
                color = ringColor,
                style = Stroke(width = strokeWidth.toPx())
            )

            // inner dot (checked)
            if (checked) {
                drawCircle(
                    color = checkedColor,
                    radius = dotSize.toPx() / 2f
                )
            }
        }
    }
}

@Composable
fun CustomRadioButtonPreview() {
    // Keeps its own toggle in remember, so each tap flips the radio between checked and unchecked.
    var state by remember { mutableStateOf(false) }

    CustomRadioButton(
        checked = state,
        onClick = { state = !state },

        checkedColor = Color.Blue,
        uncheckedColor = Color.Gray
    )
}

/**
 * Draws a rounded-square checkbox. Unchecked, it is a transparent square with a border. Checked,
 * it is filled with checkedColor and the border width drops to 0 dp, so only the fill and the
 * white-on-fill mark show.
 */
@Composable
fun CustomCheckBox(
    checked: Boolean,
    onCheckedChange: () -> Unit,
    modifier: Modifier = Modifier,

    size: Dp = 18.dp, // Control_stroke=18
    cornerRadius: Dp = 4.dp,
    borderWidth: Dp = 1.4.dp,
    strokeWidth: Dp = 1.4.dp, //control-element_thickness

    checkedColor: Color,
    borderColor: Color,
    checkMarkColor: Color
) {
    // clip comes before clickable and background, so the ripple and the fill are cut to the
    // rounded corners. The border is drawn after the fill, on top of it.
    Box(
        modifier = modifier
            .size(size)
            .clip(RoundedCornerShape(cornerRadius))
            .clickable { onCheckedChange() }
            .background(
                if (checked) checkedColor else Color.Transparent
            )
            .border(
                width = if (checked) 0.dp else borderWidth,
                color = if (checked) Color.Transparent else borderColor,
                shape = RoundedCornerShape(cornerRadius)
            ),
        contentAlignment = Alignment.Center
    ) {

        // Unchecked composes no Canvas at all, so an unchecked box is only its border.
        if (checked) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                // w is the side length in pixels, and the check points are fractions of it, so the
                // mark scales with size. For example, at 36 px the mark runs from (10.1, 18.7)
                // down to (15.5, 24.5) and up to (25.9, 12.2).
                val w = size.toPx()

                // Check path
                val check = Path().apply {
                    moveTo(w * 0.28f, w * 0.52f)
                    lineTo(w * 0.43f, w * 0.68f)
                    lineTo(w * 0.72f, w * 0.34f)
                }

                // Round caps and joins soften both stroke ends and the corner of the mark.
                drawPath(
                    path = check,
                    color = checkMarkColor,
                    style = Stroke(
                        width = strokeWidth.toPx(),
                        cap = StrokeCap.Round,
                        join = StrokeJoin.Round
                    )
                )
            }
        }
    }
}

@Composable
fun previewCustomCheckBox() {
    // Keeps its own toggle in remember, so each tap ticks or clears the box.
    var state by remember { mutableStateOf(false) }


    CustomCheckBox(
        checked = state,
        onCheckedChange = { state = !state },

        checkedColor = Color.Blue,
        borderColor = Color.Gray,
        checkMarkColor = Color.White
    )
}

@Composable
fun GetCustomCheckBox(checked: Boolean, onCheckedChange: () -> Unit) {

    // Binds CustomCheckBox to theme colours with the same sizes that CheckboxFlowRow uses, so a
    // standalone box matches the ones in the flow.
    val theme = ZCComposeTheme.requireZCTheme()

    CustomCheckBox(
        checked = checked,
        onCheckedChange = onCheckedChange,

        size = 18.dp, // Control_stroke=18
        cornerRadius = 4.dp,
        borderWidth = 1.4.dp,
        strokeWidth = 1.4.dp, //control-element_thickness

        checkedColor = theme.primaryColor.border.default.toComposeColor(),
        borderColor = theme.neutralColor.border.minimal.toComposeColor(),
        checkMarkColor = theme.neutralColor.border.light.toComposeColor()
    )
}

// TODO:- Add for RB
// TODO:- Add for MSB
// TODO:- Add for Phone
// TODO:- Add for MobileNO

@Composable
fun RadioBoxFlowRow(
    options: List<ZCChoice>,
    choice: ZCChoice?,
    onSelectionChanged: (ZCChoice) -> Unit,
    value: TextFieldValue = TextFieldValue(""),
    onValueChange: (TextFieldValue) -> Unit = { },
    modifier: Modifier = Modifier
) {

    // Single-choice layout. An option shows as selected when it equals choice, and a tap on its
    // row calls onSelectionChanged with that option. value and onValueChange carry the free text
    // of the allow-other choice, and the caller owns both.
    val theme = ZCComposeTheme.requireZCTheme()

    // A single FocusRequester is remembered across recompositions. Only the allow-other item
    // attaches it, and only while that item is selected.
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    DynamicEqualFlowRow(
        modifier = modifier.fillMaxWidth(),
        choices = options
    ) { option ->

        val isSelected = (choice == option)
        // IntrinsicSize.Min makes the row as tall as its tallest child needs, which gives the
        // fillMaxHeight divider below a bounded height to fill.
        Row(
            modifier = Modifier
                .height(IntrinsicSize.Min)
                .clip(RoundedCornerShape(12.dp))
                .border(1.dp, theme.neutralColor.border.subtle.toComposeColor(), RoundedCornerShape(12.dp))
                .background(theme.neutralColor.surface.light.toComposeColor())
                .clickable { onSelectionChanged(option) }
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The control's own click calls the same callback, so tapping the circle or the rest
            // of the row selects alike.
            CustomRadioButton(
                checked = isSelected,
                onClick = { onSelectionChanged(option) },

                size = 18.dp, // border_width = 18
                strokeWidth = 1.4.dp,
                dotSize = 12.dp, // dot_width = 12

                checkedColor = theme.primaryColor.border.default.toComposeColor(),
                uncheckedColor = theme.neutralColor.border.minimal.toComposeColor()
            )

            Spacer(Modifier.width(12.dp))

            Text(
                text = option.value,
                color = theme.neutralColor.text.extraBold.toComposeColor(),
                style = theme.typography.bodyMedium.regular.toComposeM3FontStyle()
            )

            // The divider and text field appear only for the allow-other choice and only while it
            // is selected. Deselecting removes them from composition, but the typed value stays
            // with the caller.
            if (option.key == ChoiceRecordValue.allowOtherChoiceKey) {
                if (isSelected) {
                    Spacer(modifier = Modifier.width(12.dp))
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(1.dp)
                            .background(theme.neutralColor.border.default.toComposeColor())
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    // weight(1f) lets the field take whatever width is left after the radio, label
                    // and divider, because DynamicEqualFlowRow measures each row at a fixed width.
                    BasicTextField(
                        value = value,
                        onValueChange = { newText ->
                            onValueChange(newText)
                        },
                        modifier = Modifier
                            .weight(1f) // fills remaining space
                            .focusRequester(focusRequester),
                        textStyle = theme.typography.bodyMedium.regular.toComposeM3FontStyle().copy(color = theme.neutralColor.text.extraBold.toComposeColor()),
                        cursorBrush = SolidColor(theme.primaryColor.border.default.toComposeColor()),
                        decorationBox = { innerTextField ->
                            Box(contentAlignment = Alignment.TopStart) {
                                // The placeholder shows only while the text is empty. It sits in
                                // the same top-start Box as the inner field, so the cursor starts
                                // where the placeholder text starts.
                                if (value.text.isEmpty()) {
                                    Text(
                                        text = "Enter value",
                                        color = theme.neutralColor.text.defaultHover.toComposeColor(),
                                        style = theme.typography.bodyMedium.regular.toComposeM3FontStyle()
                                    )
                                }

                                innerTextField()
                            }
                        }
                    )

                    // Request focus when this option becomes selected
                    LaunchedEffect(isSelected) {
                        // The effect is keyed on isSelected and composed only while selected, so
                        // it runs when the field first appears and moves focus into it.
                        if (isSelected) {
                            focusRequester.requestFocus()
                        } else {
                            focusManager.clearFocus()
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun CheckboxFlowRow(
    options: List<ZCChoice>,
    selectedOptions: List<ZCChoice>,
    onSelectionChanged: (ZCChoice) -> Unit,
    modifier: Modifier = Modifier
) {

    // Multi-choice layout. An option is ticked when selectedOptions contains it, and every tap
    // reports only the tapped option, so adding it to or removing it from the selection is left to
    // the caller.
    val theme = ZCComposeTheme.requireZCTheme()
    DynamicEqualFlowRow(
        modifier = modifier.fillMaxWidth(),
        choices = options
    ) { option ->
        val isSelected = selectedOptions.contains(option)

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .border(1.dp, theme.neutralColor.border.subtle.toComposeColor(), RoundedCornerShape(12.dp))
                .background(theme.neutralColor.surface.light.toComposeColor())
                .clickable { onSelectionChanged(option) }
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            CustomCheckBox(
                checked = isSelected,
                onCheckedChange = { onSelectionChanged(option) },

                size = 18.dp, // Control_stroke=18
                cornerRadius = 4.dp,
                borderWidth = 1.4.dp,
                strokeWidth = 1.4.dp, //control-element_thickness

                checkedColor = theme.primaryColor.border.default.toComposeColor(),
                borderColor = theme.neutralColor.border.minimal.toComposeColor(),
                checkMarkColor = theme.neutralColor.border.light.toComposeColor()
            )
            Spacer(Modifier.width(12.dp))
            Text(
                text = option.value,
                color = theme.neutralColor.text.extraBold.toComposeColor(),
                style = theme.typography.bodyMedium.regular.toComposeM3FontStyle()
            )
        }
    }
}
// Dynamic Flow Row
// places at most two items in a row
// an item (or a row) wider than half of the available width starts a new row
// items of a row get equal width when all of them fit into that equal share
// the allow-other choice is always placed alone in the last row
// also apply spacing between 2 items and 2 rows
@Composable
fun DynamicEqualFlowRow(
    modifier: Modifier = Modifier,
    horizontalGap: Dp = 8.dp,
    verticalGap: Dp = 8.dp,
    choices: List<ZCChoice>,
    itemContent: @Composable (ZCChoice) -> Unit
) {

    // Density turns the Dp gaps into whole pixels inside the measure block.
    val density = LocalDensity.current

    // Extract the last choice if it matches ALLOW OTHER
    val allowOtherKey = ChoiceRecordValue.allowOtherChoiceKey

    // Only an allow-other choice in last position is split off. A choice with that key anywhere
    // else stays in the regular flow.
    val hasAllowOther = choices.isNotEmpty() && choices.last().key == allowOtherKey

    val flowChoices = if (hasAllowOther) choices.dropLast(1) else choices
    val allowOtherChoice: ZCChoice? = if (hasAllowOther) choices.last() else null

    // Each item is subcomposed twice. A probe_ key reads its natural width under unbounded
    // constraints, and a layout_ key measures it at the width chosen for its row. Both keys are
    // built from the choice's string form. first() expects each item to emit at least one layout
    // node.
    SubcomposeLayout(modifier = modifier) { constraints ->
        val hGap = with(density) { horizontalGap.roundToPx() }
        val vGap = with(density) { verticalGap.roundToPx() }
        // All row widths derive from this incoming maximum, and the layout always reports exactly
        // this width.
        val maxWidth = constraints.maxWidth

        // 1. Measurement Phase (Greedy Pairing Logic)
        data class RowSpec(val items: MutableList<Pair<ZCChoice, Int>> = mutableListOf())
        val rows = mutableListOf<RowSpec>()
        var currentRow = RowSpec()
        val itemWidths = mutableMapOf<ZCChoice, Int>()

        var currentRowWidth = 0

        // Regular Flow Rows
        for (choice in flowChoices) {
            val w = subcompose("probe_$choice") {
                itemContent(choice)
            }.first().measure(Constraints()).width

            // Example at 400 px with an 8 px gap: the cap is 200. A 150 px item opens a row, and a
            // 120 px item joins it because 128 and 158 both stay within 200. A third item then
            // always starts a new row, and a 195 px item never pairs because 203 exceeds the cap.
            val overflowCap = maxWidth / 2

            // Completion logic: Start a new row if current is full or if internal widths would overflow
            if (currentRow.items.isNotEmpty() &&
                (currentRow.items.size >= 2 || (w + hGap > overflowCap) || (currentRowWidth + hGap > overflowCap))) {
                rows.add(currentRow)
                currentRow = RowSpec()
                currentRowWidth = 0
            }

            // An item at least as wide as the layout gets a row to itself at maxWidth. Any open
            // row was already closed above, since such a w plus the gap exceeds half the width.
            if (w >= maxWidth) {
                rows.add(RowSpec(mutableListOf(choice to maxWidth)))
                currentRow = RowSpec()
                currentRowWidth = 0
            } else {
                currentRow.items.add(choice to w)
                currentRowWidth += w
            }
            // itemWidths keeps the natural width, which the second pass falls back to when an item
            // does not get an equal share.
            itemWidths[choice] = w
        }
        // Flushes the open row. With no flow choices, no row is added here.
        if (currentRow.items.isNotEmpty()) {
            rows.add(currentRow)
        }

        // Handle Allow Other Choice separately at the end
        if (allowOtherChoice != null) {
            // The allow-other choice always ends up alone in the final row, recorded at its
            // natural width.
            val w = subcompose("probe_$allowOtherChoice") {
                itemContent(allowOtherChoice)
            }.first().measure(Constraints()).width

            itemWidths[allowOtherChoice] = w
            rows.add(RowSpec(mutableListOf(allowOtherChoice to w)))
        }

        val rowHeights = mutableListOf<Int>()
        val itemPlaceables = mutableMapOf<ZCChoice, Placeable>()

        // Pre-measure all items to ensure everything is cached/subcomposed before layout
        rows.forEachIndexed { rowIndex, row ->
            val totalGapWidth = (row.items.size - 1).coerceAtLeast(0) * hGap
            // Example: a pair in 400 px with an 8 px gap has 392 px, so each item gets a 196 px
            // share if its natural width is at most 196. The pairing rule limits each paired item
            // to half the width minus the gap, so pairs take this share. A single item recorded at
            // no more than maxWidth gets the whole row.
            val availableRowSpace = maxWidth - totalGapWidth

            val allFit = row.items.all { it.second <= availableRowSpace / row.items.size }
            val equalItemWidth = if (allFit) availableRowSpace / row.items.size else null

            var maxRowHeight = 0
            var currentX = 0

            row.items.forEachIndexed { index, pair ->
                val choice = pair.first

                val measurable = subcompose("layout_$choice") {
                    itemContent(choice)
                }.first()

                var itemWidth = when {
                    equalItemWidth != null -> equalItemWidth
                    // Without an equal share, earlier items keep their natural width and the last
                    // takes what is left. For example, an allow-other item wider than the layout
                    // is cut to maxWidth.
                    index == row.items.lastIndex -> availableRowSpace - currentX
                    else -> itemWidths[choice] ?: 0
                }

                // A single item in the last row after a full pair gets at least half the row
                val isLastRowAlone = (rowIndex == rows.lastIndex && allowOtherChoice == null &&
                        rows.size > 1 && rows[rows.lastIndex - 1].items.size == 2)

                // Example: after a full pair at 400 px, a lone last item of at most 196 px gets
                // (400 − 8) / 2 = 196 px, matching the pair's share above. A wider one keeps the
                // full row.
                if (isLastRowAlone && row.items.size == 1) {
                    val half = (availableRowSpace - hGap) / 2
                    val contentWidth = row.items[0].second
                    if (contentWidth <= half) {
                        itemWidth = half
                    }
                }

                currentX += itemWidth

                // The width is fixed but the height is unbounded, so each item picks its own
                // height, and the row takes the tallest.
                val placeable = measurable.measure(Constraints.fixedWidth(itemWidth))
                // Placeables are keyed by choice, so two equal choices share one entry.
                itemPlaceables[choice] = placeable
                maxRowHeight = maxOf(maxRowHeight, placeable.height)
            }
            rowHeights.add(maxRowHeight)
        }

        // 2. Final Placement Phase
        val totalHeight = rowHeights.sum() + (rows.size - 1).coerceAtLeast(0) * vGap

        // The height is the sum of the row heights plus one vGap between each pair of rows. With
        // no choices, both are zero.
        layout(maxWidth, totalHeight) {
            var yOffset = 0

            rows.forEachIndexed { rowIndex, row ->
                val rowHeight = rowHeights[rowIndex]
                var xOffset = 0

                row.items.forEach { pair ->
                    val choice = pair.first
                    val placeable = itemPlaceables[choice]!!

                    // Items sit at the row's top edge, so a shorter item is top-aligned.
                    // placeRelative mirrors x in right-to-left layouts.
                    placeable.placeRelative(xOffset, yOffset)
                    // Advancing by the measured width plus the gap follows the widths chosen
                    // above, whose row totals already leave room for the gaps.
                    xOffset += placeable.width + hGap
                }
                yOffset += rowHeight + vGap
            }
        }
    }
}
