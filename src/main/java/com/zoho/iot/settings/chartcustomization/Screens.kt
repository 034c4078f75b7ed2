/*
 * A closed set of screen objects, each holding a fixed route string; being sealed, a `when` over
 * Screens can cover every case without an else branch.
 */
package com.zoho.iot.settings.chartcustomization

sealed class Screens(val route: String) {
    data object MainPage :Screens("MainPage")
    data object LineChart : Screens("line")

    data object PieChart : Screens("pie")
    data object DonutChart : Screens("pie_donut")
    data object HorizontalChart : Screens("horizontal_bar")
    data object ColumnChart : Screens("vertical_bar")
    data object AreaChart : Screens("area")
    data object CombinedChart : Screens("combined")
    data object WidgetSpacePage : Screens("widget_page")
}
