/*
 * Holds one column's display name plus its sum, average, minimum and maximum as nullable strings.
 */
package com.zoho.creator.framework.model.components.report

public class ZCColumnAggregateData(public var fieldDisplayName: String) {
    public var sum: String? = null
    public var average: String? = null
    public var minValue: String? = null
    public var maxValue: String? = null
}
