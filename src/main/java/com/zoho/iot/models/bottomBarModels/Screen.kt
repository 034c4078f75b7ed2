/*
 * Describes one serializable bottom-bar destination: its route, icons, API name, title and an
 * optional, nullable list of sub-menus.
 */
package com.zoho.iot.models.bottomBarModels

import com.zoho.iot.models.TreesData
import kotlinx.serialization.Serializable

@Serializable
data class Screen (
    val route : String,
    val icon : Int,
    val api_name : String,
    val icon1: String,
    val subMenuList : List<TreesData.Menu>?,
    val title : String
){
    override fun toString(): String {
        // The generated text leaves out title, so two screens that differ only by title print the
        // same.
        return "Screen(route='$route', icon=$icon, api_name='$api_name', icon1='$icon1', subMenuList=$subMenuList)"
    }
}
