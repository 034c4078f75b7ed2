/*
 * Pairs a tree id with its list of menu entries.
 */
package com.zoho.iot.moremenuitems

data class TreeData(val id: String, val menus: List<MenuData>)
