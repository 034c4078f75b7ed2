package com.zoho.iot.dashboard_mvi.textCardUtils

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.text.trimEnd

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
    var expanded by remember { mutableStateOf(false) }

    BoxWithConstraints {
        val width = constraints.maxWidth
        val density = LocalDensity.current
        // Converting to dp and back gives the same pixel width, which is then truncated to Int for
        // Constraints.
        val maxWidthPx = with(density) { width.toDp().toPx() }

        // Measures candidate strings with the given style
        val measurer = rememberTextMeasurer()

        fun fits(testText: String): Boolean {
            val result = measurer.measure(
                text = AnnotatedString(testText),
                style = style,
                overflow = TextOverflow.Clip,
                softWrap = true,
                constraints = Constraints(maxWidth = maxWidthPx.toInt()),
                maxLines = collapsedMaxLines
            )
            // Only the first collapsedMaxLines lines count. Any overflow past them means the
            // candidate is too long.
            return !result.hasVisualOverflow
        }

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
                append(lessText)
                pop()
            }
        } else {
            // Reserve space for "… more" / "… less" so the end doesn't disappear.
            val suffixForMeasure = " …$lessText"

            var low = 0
            // The high bound is inclusive, so the full text length is tried. Empty text gives a
            // single probe at 0.
            var high = text.length
            var bestLen = 0

            while (low <= high) {
                val mid = (low + high) / 2
                // The collapsed text is measured against the " less" label, so the space reserved
                // for the link is sized by lessText.
                val candidate = text.substring(0, mid).trimEnd() + suffixForMeasure
                if (fits(candidate)) {
                    bestLen = mid
                    low = mid + 1
                } else {
                    high = mid - 1
                }
            }

            val collapsedString = text.substring(0, bestLen).trimEnd()
            buildAnnotatedString {
                append(collapsedString)
                append(" …")

                pushLink(
                    LinkAnnotation.Clickable(tag = "more",
                        linkInteractionListener = {
                            expanded = true
                        },
                        styles = TextLinkStyles(style = SpanStyle(color = linkColor, fontSize = 14.sp))
                    )
                )
                        append(lessText)
                pop()
            }
        }

        // The full text is drawn only while expanded, and it fades in and out as the flag toggles.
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
    val isExpanded = remember { mutableStateOf(false) }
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
        // The width is rounded to whole pixels because Constraints takes Int values.
        val maxWidthPx = density.run { maxWidth.roundToPx() }
        val expanded = isExpanded.value

        fun fits(s: String): Boolean {
            val r = measurer.measure(
                text = AnnotatedString(s),
                style = bodyStyle,
                overflow = TextOverflow.Clip,
                softWrap = true,
                constraints = Constraints(maxWidth = maxWidthPx),
                maxLines = collapsedMaxLines
            )
            // hasVisualOverflow is true when the text needs more than maxLines lines at this
            // width. Clip overflow keeps the measurement from adding its own ellipsis.
            return !r.hasVisualOverflow
        }

        // The cache is keyed on the text, the expanded flag and the pixel width, so a rotation or
        // resize reruns the search. A change to the style, the labels or the line limit alone does
        // not rerun it.
        val contentText by remember(text, expanded, maxWidthPx) {
            derivedStateOf {
                // This reads the state object rather than the captured flag, so derivedStateOf
                // tracks the toggle.
                if (isExpanded.value) {
                    buildAnnotatedString {
                        append(text)
                        pushLink(
                                LinkAnnotation.Clickable(
                                tag = "less",
                                styles = linkStyles,
                                linkInteractionListener = {
                                    isExpanded.value = false
                                }
                            )
                        )
                        append(lessLabel)
                        pop()
                    }
                } else {
                    // The label is measured in the body style here, although it is later drawn at
                    // 14.sp.
                    val suffix = "…$moreLabel"
                    var lo = 0
                    var hi = text.length
                    // This stays 0 when even the bare suffix overflows, so the prefix is then
                    // empty and only the ellipsis and label show.
                    var bestLen = 0

                    // Binary search over prefix length
                    while (lo <= hi) {
                        val mid = (lo + hi) / 2
                        // trimEnd keeps the ellipsis from following a trailing space and from
                        // wrapping onto a line of its own. The prefix is measured the same way it
                        // is later shown.
                        val candidate = text.substring(0, mid).trimEnd() + suffix
                        if (fits(candidate)) {
                            bestLen = mid
                            lo = mid + 1
                        } else {
                            hi = mid - 1
                        }
                    }

                    val prefix = text.substring(0, bestLen).trimEnd()
                    buildAnnotatedString {
                        append(prefix)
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
                        append(moreLabel)
                        pop()
                    }
                }
            }
        }

        // animateContentSize on the parent animates the height change between the collapsed and
        // expanded text.
        Text(
            text = contentText,
            style = bodyStyle.copy(
                color = bodyColor,
            )
        )
    }
}
