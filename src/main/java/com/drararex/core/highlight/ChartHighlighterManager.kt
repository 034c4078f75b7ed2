/*
 * Combines several highlighters, as in a combo chart, into one touch lookup. Each registered
 * highlighter is asked for a highlight, and the hit lying horizontally nearest the touch wins. Its
 * highlighter is remembered so that later requests for the last highlight or its entry go to it. A
 * registered bar highlighter wins any tie on x.
 */
package com.drararex.core.highlight

import com.drararex.core.data.Entry
import com.drararex.core.viz.ChartType

import kotlin.math.abs

class ChartHighlighterManager {

  private var isBarPresent = false
  private var barHighlighter: IHighlighter? = null
  private var previousSelectedHighlighter: IHighlighter? = null
  private var highlighters = mutableListOf<IHighlighter>()

  fun add(highlighter: IHighlighter) {
    // Only one bar highlighter is kept; a later one replaces it only while the stored one reports
    // chart type BAR.
    if (highlighter is BarHighlighter) {
      isBarPresent = true
      if (barHighlighter != null) {
        if ((if (barHighlighter is BarHighlighter) barHighlighter as BarHighlighter else null)?.getChartType() == ChartType.BAR) {
          barHighlighter = highlighter
        }
      } else {
        barHighlighter = highlighter
      }
    }
    if (!highlighters.contains(highlighter)) {
      highlighters.add(highlighter)
    }
  }

  fun getHighlight(x: Float, y: Float): Highlight? {
    var minDistance = Float.MAX_VALUE
    var barHighlight: Highlight? = null
    var highlight: Highlight? = null
    highlighters.forEach { highlighter ->
      val highlight1 = highlighter.getHighlight(x, y)
      if (highlight1 == null) {
        // A miss clears the selection only while no earlier highlighter has hit.
        if (highlight == null) {
          previousSelectedHighlighter = null
        }
      } else {
        if (highlighter == barHighlighter) {
          barHighlight = highlight1
        }
        // The strict comparison lets the earlier highlighter keep its hit when distances are
        // equal.
        if (abs(x - highlight1.xPx) < minDistance) {
          previousSelectedHighlighter = highlighter
          highlight = highlight1
          minDistance = abs(x - highlight1.xPx)
        }
      }
    }
    // With no hits at all both sides are null, so a manager holding a bar highlighter returns null
    // and routes later calls to that bar highlighter.
    return if (isBarPresent && barHighlight?.xPx == highlight?.xPx) {
      previousSelectedHighlighter = barHighlighter
      barHighlight
    } else {
      previousSelectedHighlighter?.getLastHighlighted()
    }
  }

  fun isCombo(): Boolean {
    return highlighters.size > 1
  }

  fun getLastHighlighted(): Highlight? {
    return previousSelectedHighlighter?.getLastHighlighted()
  }

  fun getEntryForHighlight(highlight: Highlight): Entry? {
    return previousSelectedHighlighter?.getEntryForHighlight(highlight)
  }
}
