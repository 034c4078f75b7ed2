/*
 * Turns a markdown string into Compose UI. MarkdownMessage parses the text into MdBlock values and
 * MdBlockView hands each block to its own composable. Inline content in paragraphs, list items and
 * table cells becomes an AnnotatedString through appendSpan, which wraps each span in balanced
 * style pushes and tags links with a "URL" string annotation. ClickableAnnotatedText looks that
 * annotation up at the tapped offset, and MdParagraph opens the URL with an ACTION_VIEW intent.
 * Tables are laid out by a custom MeasurePolicy that needs exactly maxCols children per row, in
 * row-major order.
 */
package com.zoho.iot.feature.ai_chat.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Renders markdown text as styled Compose UI.
 *
 * Handles block-level elements (headings, paragraphs, code blocks, lists, blockquotes,
 * tables, horizontal rules) and rich inline formatting (bold, italic, inline code, links).
 */
@Composable
fun MarkdownMessage(
    text: String,
    onCopyCode: (String) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    // Keyed on text, so parsing runs again only when the string changes; a recomposition with the
    // same text reuses the parsed blocks.
    val blocks = remember(text) { MarkdownParser.parse(text) }

    // One SelectionContainer around the whole column lets a selection span several blocks instead
    // of stopping at each block's edge.
    SelectionContainer {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            for (block in blocks) {
                MdBlockView(block, onCopyCode)
            }
        }
    }
}

// ── Block-level Composables ──

@Composable
private fun MdBlockView(
    block: MdBlock,
    onCopyCode: (String) -> Unit,
) {
    // Each block kind maps to one composable; a horizontal rule needs no data, so its divider is
    // drawn here directly.
    when (block) {
        is MdBlock.Heading -> MdHeading(block)
        is MdBlock.Paragraph -> MdParagraph(block.spans)
        is MdBlock.CodeBlock -> MdCodeBlock(block, onCopyCode)
        is MdBlock.BulletList -> MdBulletList(block)
        is MdBlock.OrderedList -> MdOrderedList(block)
        is MdBlock.CheckboxList -> MdCheckboxList(block)
        is MdBlock.Blockquote -> MdBlockquote(block)
        is MdBlock.Table -> MdTable(block)
        is MdBlock.HorizontalRule -> {
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 4.dp),
                thickness = 1.dp,
                color = MaterialTheme.colorScheme.outlineVariant,
            )
        }
    }
}

@Composable
private fun MdHeading(heading: MdBlock.Heading) {
    // Only levels 1 to 5 get heading styles; any other level, such as 0 or 6, falls back to
    // bodyLarge. Every level is then made bold by the copy below.
    val style = when (heading.level) {
        1 -> MaterialTheme.typography.headlineMedium
        2 -> MaterialTheme.typography.headlineSmall
        3 -> MaterialTheme.typography.titleLarge
        4 -> MaterialTheme.typography.titleMedium
        5 -> MaterialTheme.typography.titleSmall
        else -> MaterialTheme.typography.bodyLarge
    }
    Text(
        text = heading.text,
        style = style.copy(fontWeight = FontWeight.Bold),
        color = MaterialTheme.colorScheme.onSurface,
        modifier = Modifier.padding(top = 4.dp, bottom = 2.dp),
    )
}

@Composable
private fun MdParagraph(spans: List<MdSpan>) {
    val context = LocalContext.current
    // appendSpan is not composable, so the colour scheme is read here in composition and passed
    // in. The string is rebuilt on every recomposition because nothing remembers it.
    val annotatedString = buildAnnotatedString {
        for (span in spans) {
            appendSpan(span, MaterialTheme.colorScheme)
        }
    }
    // runCatching discards any exception from parsing the URL or starting the activity, for
    // example ActivityNotFoundException when no app handles the link; the tap then does nothing.
    ClickableAnnotatedText(annotatedString) { url ->
        runCatching {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            context.startActivity(intent)
        }
    }
}

@Composable
private fun ClickableAnnotatedText(
    annotatedString: AnnotatedString,
    onLinkClick: (String) -> Unit,
) {
    // Paragraphs, list items and checkbox items all use bodyLarge in onSurface; span styles from
    // appendSpan are layered on top of this base style.
    val style = MaterialTheme.typography.bodyLarge.copy(
        color = MaterialTheme.colorScheme.onSurface,
    )

    // ClickableText is marked deprecated, and the suppression silences that warning. onClick asks
    // for "URL" annotations covering the single tapped offset, so the tag must match the one
    // pushed in appendSpan. Taps outside a link find no annotation and are ignored.
    @Suppress("DEPRECATION")
    ClickableText(
        text = annotatedString,
        style = style,
        onClick = { offset ->
            annotatedString.getStringAnnotations("URL", offset, offset)
                .firstOrNull()?.let { annotation ->
                    onLinkClick(annotation.item)
                }
        },
    )
}

@Composable
private fun MdCodeBlock(
    block: MdBlock.CodeBlock,
    onCopyCode: (String) -> Unit,
) {
    // The highlighted form is only for display; the raw block.code is what the copy button passes
    // to onCopyCode, so copied text carries no styling.
    val highlighted = SyntaxHighlighter.highlight(block.code)
    val code = block.code

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant),
    ) {
        // Code block header with language label and copy button
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.secondaryContainer)
                .padding(horizontal = 12.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // An empty or whitespace-only language shows the label "code".
            Text(
                text = block.language.ifBlank { "code" },
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSecondaryContainer,
            )
            // The button is shrunk to 28dp so the header strip stays short; the icon inside is
            // 16dp.
            IconButton(
                onClick = { onCopyCode(code) },
                modifier = Modifier.size(28.dp),
            ) {
                Icon(
                    Icons.Default.ContentCopy,
                    contentDescription = "Copy code",
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSecondaryContainer,
                )
            }
        }
        // Code content
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(12.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The surrounding Box scrolls horizontally, so this Text is measured without a width
            // limit and long code lines run off to the side instead of wrapping.
            Text(
                text = highlighted,
                fontSize = 16.sp,
                fontFamily = FontFamily.Monospace,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                lineHeight = 20.sp,
            )
        }
    }
}

@Composable
private fun MdBulletList(list: MdBlock.BulletList) {
    // Each item is a span list rendered through MdParagraph, so links inside list items stay
    // clickable.
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        for (item in list.items) {
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The bullet and its two trailing spaces sit in their own Text. The item text
                // therefore wraps in its own column, and continuation lines do not fall back under
                // the bullet.
                Text(
                    text = "\u2022  ",
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                MdParagraph(item)
            }
        }
    }
}

@Composable
private fun MdOrderedList(list: MdBlock.OrderedList) {
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        list.items.forEachIndexed { index, item ->
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Numbers come from the item's position, so the first item always shows "1." and
                // the third shows "3.".
                Text(
                    text = "${index + 1}.  ",
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                MdParagraph(item)
            }
        }
    }
}

@Composable
private fun MdCheckboxList(list: MdBlock.CheckboxList) {
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        for (item in list.items) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // A null onCheckedChange makes the checkbox display-only, so tapping it never
                // changes item.checked.
                Checkbox(
                    checked = item.checked,
                    onCheckedChange = null,
                    modifier = Modifier.size(20.dp),
                )
                Spacer(Modifier.width(6.dp))
                MdParagraph(item.spans)
            }
        }
    }
}

@Composable
private fun MdBlockquote(blockquote: MdBlock.Blockquote) {
    // IntrinsicSize.Min gives the row a definite height equal to its tallest child, here usually
    // the text. The bar's fillMaxHeight can then stretch to the quote's height, and never below
    // 24dp.
    Row(
        modifier = Modifier.height(IntrinsicSize.Min).padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Colored left border
        Box(
            modifier = Modifier
                .width(4.dp)
                .heightIn(min = 24.dp)
                .background(
                    color = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f),
                    shape = RoundedCornerShape(2.dp),
                )
                .fillMaxHeight(),
        )
        Spacer(Modifier.width(8.dp))
        // weight(1f) gives the quote all the width left after the bar and spacer, so long quotes
        // wrap inside the row.
        Text(
            text = blockquote.lines,
            style = MaterialTheme.typography.bodyLarge.copy(
                fontStyle = FontStyle.Italic,
            ),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.weight(1f),
        )
    }
}

@Composable
private fun MdTable(table: MdBlock.Table) {
    val borderColor = MaterialTheme.colorScheme.outlineVariant
    // The column count is the larger of the header count and the first row's cell count. With 2
    // headers and a first row of 3 cells, there are 3 columns and the third header cell is empty.
    // A later row longer than this is cut off, and a shorter one is padded with empty cells.
    val maxCols = maxOf(
        table.headers.size,
        table.rows.firstOrNull()?.size ?: 0,
    )
    // With no columns nothing is drawn, which also keeps the division and modulo by colCount in
    // the measure policy away from zero.
    if (maxCols == 0) return

    // Use a custom Layout to get proper column alignment
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .border(1.dp, borderColor, RoundedCornerShape(4.dp))
            .clip(RoundedCornerShape(4.dp))
            .horizontalScroll(rememberScrollState()),
        contentAlignment = Alignment.TopStart,
    ) {
        // Simple grid layout using Layout composable
        val layoutPolicy = remember(maxCols) {
            // Keyed on maxCols, so the policy is rebuilt whenever the column count it closes over
            // changes.
            object : MeasurePolicy {
                override fun MeasureScope.measure(
                    measurables: List<Measurable>,
                    constraints: Constraints,
                ): MeasureResult {
                    val colCount = maxCols
                    // The content lambda emits one header row plus every data row, each with
                    // exactly colCount cells, so this division is exact. For example, 3 columns
                    // and 2 data rows give 9 children, which makes 3 rows.
                    val rowCount = if (colCount > 0) measurables.size / colCount else 0

                    // Each column is as wide as the widest intrinsic width of its cells
                    val maxColumnWidths = IntArray(colCount) { col ->
                        (0 until rowCount).maxOfOrNull { row ->
                            val cellIndex = row * colCount + col
                            // Column width is the widest cell's max intrinsic width, meaning its
                            // text laid out without wrapping. A column with cells 40px and 90px
                            // wide becomes 90px.
                            measurables[cellIndex].maxIntrinsicWidth(constraints.maxHeight)
                        } ?: 0
                    }

                    // Total width is not clamped to the incoming constraints; the parent Box's
                    // horizontalScroll lets a table wider than the screen scroll sideways.
                    val totalWidth = maxColumnWidths.sum()
                    val rowHeights = IntArray(rowCount) { row ->
                        (0 until colCount).maxOfOrNull { col ->
                            val cellIndex = row * colCount + col
                            // Row height is the tallest cell's intrinsic height at its column's
                            // width, which is what keeps cells in one row level.
                            measurables[cellIndex].maxIntrinsicHeight(maxColumnWidths[col])
                        } ?: 0
                    }
                    val totalHeight = rowHeights.sum()

                    // Measure each cell at its column width and row height
                    val placeables = measurables.mapIndexed { index, measurable ->
                        val col = index % colCount
                        // Cells are row-major. With 3 columns, index 7 is row 2, column 1, and row
                        // 0 is the header row.
                        val row = index / colCount
                        // Fixed constraints make every cell fill its grid slot exactly, so
                        // backgrounds and borders of neighbouring cells meet without gaps.
                        measurable.measure(
                            Constraints.fixed(
                                width = maxColumnWidths[col],
                                height = rowHeights[row],
                            )
                        )
                    }

                    // Cells are placed left to right by adding column widths, and each new row
                    // starts below the summed heights of the rows above it.
                    return layout(totalWidth, totalHeight) {
                        var y = 0
                        for (row in 0 until rowCount) {
                            var x = 0
                            for (col in 0 until colCount) {
                                placeables[row * colCount + col].place(x, y)
                                x += maxColumnWidths[col]
                            }
                            y += rowHeights[row]
                        }
                    }
                }
            }
        }

        Layout(
            modifier = Modifier,
            content = {
                // Headers
                for (col in 0 until maxCols) {
                    // The header row is always emitted, even with no headers; missing header cells
                    // get empty span lists so the cell count stays a multiple of maxCols.
                    TableCell(
                        spans = table.headers.getOrNull(col) ?: emptyList(),
                        isHeader = true,
                        borderColor = borderColor,
                    )
                }
                // Data rows
                for ((rowIdx, row) in table.rows.withIndex()) {
                    for (col in 0 until maxCols) {
                        // Striping counts only data rows, so the first data row (index 0) is
                        // transparent and the second gets the tinted background.
                        TableCell(
                            spans = row.getOrNull(col) ?: emptyList(),
                            isHeader = false,
                            borderColor = borderColor,
                            isEvenRow = rowIdx % 2 == 0,
                        )
                    }
                }
            },
            measurePolicy = layoutPolicy,
        )
    }
}

@Composable
private fun TableCell(
    spans: List<MdSpan>,
    isHeader: Boolean,
    borderColor: Color,
    isEvenRow: Boolean = false,
) {
    // A header cell always takes the header colour, whatever row it is in; data cells alternate
    // between transparent and a 30% surfaceVariant tint.
    val bgColor = when {
        isHeader -> MaterialTheme.colorScheme.secondaryContainer
        isEvenRow -> Color.Transparent
        else -> MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f)
    }
    // The background and border cover the whole cell because padding comes last. The padding
    // therefore only insets the text.
    val cellModifier = Modifier
        .background(bgColor)
        .border(0.5.dp, borderColor)
        .padding(horizontal = 12.dp, vertical = 8.dp)

    Box(modifier = cellModifier, contentAlignment = Alignment.CenterStart) {
        val text = buildAnnotatedString {
            for (span in spans) {
                appendSpan(span, MaterialTheme.colorScheme)
            }
        }
        val textStyle = if (isHeader) {
            MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold)
        } else {
            MaterialTheme.typography.bodyMedium
        }
        val textColor = if (isHeader) {
            MaterialTheme.colorScheme.onSecondaryContainer
        } else {
            MaterialTheme.colorScheme.onSurface
        }
        Text(
            text = text,
            style = textStyle,
            color = textColor,
        )
    }
}

// ── Inline AnnotatedString builder ──

private fun AnnotatedString.Builder.appendSpan(
    span: MdSpan,
    colorScheme: ColorScheme,
) {
    // Every styled case pops exactly what it pushed. A push left open would carry its style, or
    // its link annotation, into every span appended afterward.
    when (span) {
        is MdSpan.Plain -> append(span.text)

        is MdSpan.Bold -> {
            pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
            append(span.text)
            pop()
        }

        is MdSpan.Italic -> {
            pushStyle(SpanStyle(fontStyle = FontStyle.Italic))
            append(span.text)
            pop()
        }

        is MdSpan.BoldItalic -> {
            pushStyle(
                SpanStyle(
                    fontWeight = FontWeight.Bold,
                    fontStyle = FontStyle.Italic,
                )
            )
            append(span.text)
            pop()
        }

        is MdSpan.InlineCode -> {
            pushStyle(
                SpanStyle(
                    fontFamily = FontFamily.Monospace,
                    fontSize = 15.sp,
                    background = colorScheme.surfaceVariant,
                    letterSpacing = 0.sp,
                )
            )
            // The spaces on both sides fall inside the pushed style, so the code background
            // extends a little past the text on each side.
            append(" ${span.text} ")
            pop()
        }

        is MdSpan.Link -> {
            // The annotation is pushed before the style and popped after it, so the "URL" tag
            // covers exactly the label's characters, the range ClickableAnnotatedText checks on a
            // tap.
            pushStringAnnotation("URL", span.url)
            pushStyle(
                SpanStyle(
                    color = colorScheme.primary,
                    textDecoration = TextDecoration.Underline,
                )
            )
            append(span.label)
            pop()
            pop() // annotation
        }
    }
}
