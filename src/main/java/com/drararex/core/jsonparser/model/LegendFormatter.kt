/*
 * An empty class that implements the member-less LegendLabelFormatter interface.
 */
package com.drararex.core.jsonparser.model

class LegendFormatter: LegendLabelFormatter {

}
