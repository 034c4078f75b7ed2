/*
 * Defines a pluggable hook that turns one legend entry, or null, into its label text, which may
 * also be null.
 */
package com.drararex.core.formatter

import com.drararex.core.components.LegendEntry

interface LegendLabelFormatter {
    public fun format(legendEntry: LegendEntry?): String?
}
