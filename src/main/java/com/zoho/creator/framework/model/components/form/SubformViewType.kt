/*
 * Maps the integer codes 1 and 2 to grid and list subform layouts.
 */
package com.zoho.creator.framework.model.components.form

enum class SubformViewType(val type: Int) {
    GRID_VIEW(1),
    LIST_VIEW(2);

    companion object {
        fun getType(type: Int): SubformViewType {
            for (subformViewType in SubformViewType.values()) {
                if(subformViewType.type == type) {
                    return subformViewType
                }
            }
            // Unknown codes, such as 0 or 3, fall back to GRID_VIEW instead of failing.
            return GRID_VIEW
        }
    }
}
