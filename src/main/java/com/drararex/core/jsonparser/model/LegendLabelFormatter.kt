/*
 * A marker interface with no members, used as the type of ZCLegendView's labelFormatter.
 */
package com.drararex.core.jsonparser.model

interface LegendLabelFormatter
