/*
 * Defines the properties every bottom-bar menu entry exposes, so callers can handle each kind
 * through one sealed type.
 */
package com.zoho.iot.models.bottomBarModels

import kotlinx.serialization.Serializable

@Serializable
sealed interface BottomMenuItem {
    abstract val route : String
    abstract val icon : String
    abstract val name : String
    /**
     * Nullable here; implementations may narrow it to non-null.
     */
    abstract val apiName : String?
    abstract val seq : Int
    abstract val menuId : String
    abstract val isSupported  : Boolean
    abstract val isSelected  : Boolean
    abstract val htmlName : String?
    abstract val isBdAasModule: Boolean
    abstract val treeId: String
    abstract val isPinnedApiEnable: Boolean
}
