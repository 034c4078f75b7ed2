/*
 * Adds setters for the grouped flag; one overload also takes an empty-grouping flag and link
 * names.
 */
package com.zoho.creator.framework.model.components.report

interface InternalGroupingSupportedReport :GroupingSupportedReport{

    fun setIsGrouped(isGrouped:Boolean)

    fun setIsGrouped(isGrouped:Boolean, isEmptyGrouped: Boolean, groupedListLinkNames:List<String>?)
}
