/*
 * Carries a subform report's app, view, component and record identifiers and its inline flag,
 * compared by value.
 */
package com.zoho.creator.framework.model.components.report

data class SubFormReportProperties(val subFormAppLinkName: String, val subFormViewLinkName: String, val subFormViewCompId: Long, val subFormRecId: String, val isInlineSubForm: Boolean)
