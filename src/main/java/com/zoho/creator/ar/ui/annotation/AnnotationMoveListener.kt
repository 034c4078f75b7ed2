/*
 * Defines the callback for annotation drags: one method receives a source-checked action code
 * (started, moving or ended), the node being moved and its local position.
 */
package com.zoho.creator.ar.ui.annotation

import androidx.annotation.IntDef
import com.google.ar.sceneform.math.Vector3

interface AnnotationMoveListener {
    @IntDef(value = [ACTION_STARTED, ACTION_MOVING, ACTION_ENDED])
    @Retention(
        AnnotationRetention.SOURCE
    )
    annotation class ActionState

    fun onAnnotationMoveAction(@ActionState action: Int, annotationNode: AnnotationNode, position: Vector3)

    companion object {
        const val ACTION_STARTED = -1
        const val ACTION_MOVING = 0
        const val ACTION_ENDED = 1
    }
}
