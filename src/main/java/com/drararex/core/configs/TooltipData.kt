/*
 * Wraps the ordered list of labels that make up one tooltip's content.
 */
package com.drararex.core.configs

data class TooltipData(var labels: List<TooltipLabelData>)
