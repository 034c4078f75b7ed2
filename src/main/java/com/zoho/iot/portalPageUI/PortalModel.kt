/*
 * Describes a portal tree for kotlinx.serialization: an Info block of action modes, plus
 * workspaces that each hold selectable items with an owner. Every property has a default, so a
 * decoded payload may leave out any key, and no-arg construction yields empty values.
 */
package com.zoho.iot.portalPageUI

import kotlinx.serialization.Serializable

@Serializable
data class PortalModel(
    var info: Info = Info(),
    var workspaces: List<Workspace> = arrayListOf()
) {

    /**
     * isExpanded defaults to true, so a workspace decoded without that key starts expanded.
     */
    @Serializable
    data class Workspace(
        var items: List<Item> = listOf(),
        var label: String = "",
        var type: String = "",
        var isExpanded: Boolean = true
    ) {

        /**
         * backGroundColor and label are Transient. The serializer neither writes nor reads them,
         * so after decoding they hold 0 and null until runtime code sets them.
         */
        @Serializable
        data class Item(
            var end_app_domain: String = "",
            var id: String = "",
            var is_default: Boolean = false,
            var logo: String = "",
            var name: String = "",
            var owner: Owner = Owner(),
            var isSelected: Boolean = false,
            var accessTime : Long = 0,
            var htmlName : String = "",
            @kotlinx.serialization.Transient var backGroundColor: Int = 0,
            @kotlinx.serialization.Transient var label: String? = null
        ) {
            @Serializable
            data class Owner(
                var id: String = "",
                var name: String = ""
            )
        }
    }

    @Serializable
    data class Info(
        var action_modes: List<ActionMode> = listOf()
    ) {
        @Serializable
        data class ActionMode(
            var actions: List<Action> = listOf(),
            var mode: String = ""
        ) {
            @Serializable
            data class Action(
                var action_info: ActionInfo = ActionInfo(),
                var icon: String = "",
                var icon_hover: String = "",
                var label: String = "",
                var target: Int = 0,
                var view_type: String = ""
            ) {
                @Serializable
                data class ActionInfo(
                    var type: String = ""
                )
            }
        }
    }
}
