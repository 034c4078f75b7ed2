/*
 * A plain holder for a display criterion: id, label, condition text and the link names of the
 * fields that condition uses.
 */
package com.zoho.creator.framework.model.components.report

class ZCActionDisplayCriteria(val id: String, val label: String, val condition: String, val conditionFieldLinkNames: List<String>)
