/*
 * Marks a change as client-made or not, and as default, undo or redo; the type defaults to
 * ACTION_DEFAULT, which is 1, and the lint-only IntDef rejects nothing at runtime.
 */
package com.zoho.creator.ar.model

import androidx.annotation.IntDef

class ModelClientActionData(
    val isClientAction: Boolean,
    @ActionType val clientActionType: Int = ACTION_DEFAULT
) {
    @IntDef(
        ACTION_DEFAULT,
        ACTION_UNDO,
        ACTION_REDO
    )
    @Retention(AnnotationRetention.SOURCE)
    annotation class ActionType

    companion object {
        const val ACTION_DEFAULT = 1
        const val ACTION_UNDO = 2
        const val ACTION_REDO = 3
    }
}
