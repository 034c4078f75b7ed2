package com.zoho.iot.deviceList.views

import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument

/**
 * Arguments of the routes opened from the records screens: the widget detail screens, the
 * notifications screen and the module customising screen. Every argument is a string.
 */
object RecordsListDestination {

    val widgetDetailArgument: List<NamedNavArgument> = stringArguments("widgetModel")

    fun getWidgetHeatMapDetailArgument(): List<NamedNavArgument> = stringArguments("widgetHeatMapModel")

    fun getWidgetSankeyDetailArgument(): List<NamedNavArgument> = stringArguments("widgetSankeyModel")

    fun getWidgetTimeLineDetailArgument(): List<NamedNavArgument> = stringArguments("widgetTimeLineModel")

    fun getNotificationsArgument(): List<NamedNavArgument> = stringArguments("startDestination", "notificationInfo")

    fun getCustomizingScreenArgs(): List<NamedNavArgument> = stringArguments("customizing_module_args")

    private fun stringArguments(vararg names: String): List<NamedNavArgument> =
        names.map { name -> navArgument(name) { type = NavType.StringType } }
}
