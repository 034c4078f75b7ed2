/*
 * Dataset option type for sunburst charts; it adds no members to IDataSetOption.
 */
package com.zoho.charts.model.datasetoption;

public class SunBurstDataSetOption extends IDataSetOption {
}
