/*
 * Four report category values, including None; ordinals follow declaration order.
 */
package com.zoho.iot.models

enum class ReportCategoriesType {
    Tabulated,
    Aggregated,
    DataExplorer,
    None,
}
