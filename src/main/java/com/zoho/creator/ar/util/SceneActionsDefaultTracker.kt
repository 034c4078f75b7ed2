/*
 * Records annotation changes on a model as undoable actions and reverses them through the model's
 * ModelHelper. After attachTo registers the tracker on a ModelEntity, each listener callback goes
 * through createActionDataAndUpdateStack. That method ignores non-client actions and pushes a
 * ModelActionData tagged with an action code from 11 to 14. undoLastAction and redoLastUndo pop an
 * entry and pass it to revertAction, which calls the helper operation opposite to the recorded one
 * with client action type 2 (undo) or 3 (redo). When such a change reaches the listener again,
 * type 2 lands on the redo stack and type 3 goes back onto the undo stack.
 */
package com.zoho.creator.ar.util

import com.zoho.creator.ar.entity.AnnotationEntity
import com.zoho.creator.ar.entity.ModelEntity
import com.zoho.creator.ar.interfaces.ModelActionsListener
import com.zoho.creator.ar.interfaces.ModelHelper
import com.zoho.creator.ar.model.AnnotationData
import com.zoho.creator.ar.model.ModelActionData
import com.zoho.creator.ar.model.ModelClientActionData
import com.zoho.creator.ar.model.Point3

class SceneActionsDefaultTracker : ModelActionsListener {

    /**
     * Actions that can be undone, newest on top; undoLastAction pops from here.
     */
    private val actionsStack: MutableStack<ModelActionData> by lazy { MutableStack() }
    /**
     * Redo history. It gets entries only from actions reported with client action type 2 and is
     * emptied by any other fresh client action.
     */
    private val undoActionsStack: MutableStack<ModelActionData> by lazy { MutableStack() }

    fun attachTo(modelEntity: ModelEntity) {
        modelEntity.registerModelActionsListener(this)
    }

    override fun onAnnotationAdded(
        annotationEntity: AnnotationEntity,
        modelClientActionData: ModelClientActionData
    ) {
        createActionDataAndUpdateStack(
            modelClientActionData,
            11, // annotation added
            annotationEntity
        )
    }

    override fun onAnnotationDeleted(
        annotationEntity: AnnotationEntity,
        modelClientActionData: ModelClientActionData
    ) {
        createActionDataAndUpdateStack(
            modelClientActionData,
            12, // annotation deleted
            annotationEntity
        )
    }

    /**
     * Only the starting position and camera position are stored, because reverting a move needs
     * just where the annotation came from.
     */
    override fun onAnnotationMoved(
        annotationEntity: AnnotationEntity,
        oldPosition: Point3,
        oldCameraPosition: Point3,
        toPosition: Point3,
        toCameraPosition: Point3,
        modelClientActionData: ModelClientActionData
    ) {
        createActionDataAndUpdateStack(
            modelClientActionData, 13 /* annotation moved */, annotationEntity
        )?.apply {
            fromPosition = oldPosition
            fromCameraPosition = oldCameraPosition
        }
    }

    /**
     * Keeps the previous AnnotationData so that revertAction can restore it; a null oldData is
     * stored and passed back as null.
     */
    override fun onAnnotationDataUpdated(
        annotationEntity: AnnotationEntity,
        oldData: AnnotationData?,
        newData: AnnotationData?,
        modelClientActionData: ModelClientActionData
    ) {
        createActionDataAndUpdateStack(
            modelClientActionData,
            14, // annotation data modified
            annotationEntity
        )?.run {
            oldAnnotationData = oldData
        }
    }

    /**
     * Returns null for non-client actions, so the callers' ?.apply and ?.run blocks set no extra
     * fields in that case.
     */
    private fun createActionDataAndUpdateStack(
        modelClientActionData: ModelClientActionData,
        actionType: Int,
        annotationEntity: AnnotationEntity
    ): ModelActionData? {
        if (modelClientActionData.isClientAction) {
            val modelActionData = ModelActionData(
                actionType,
                annotationEntity.modelEntity,
                annotationEntity
            )
            // 2: the action was triggered by an undo
            if (modelClientActionData.clientActionType == 2)
                // For example, if undoing an add (11) comes back as a delete with type 2, that 12
                // entry waits here, and redoing it re-adds the annotation.
                undoActionsStack.push(modelActionData)
            else {
                // A fresh change (not a redo) discards the redo history.
                if (modelClientActionData.clientActionType != 3)
                    // Any type other than 2 or 3 clears the redo history, so a new edit after an
                    // undo makes the undone actions unreachable.
                    while (!undoActionsStack.isEmpty()) undoActionsStack.pop()
                // Redo results (type 3) are also pushed here, so they can be undone again.
                actionsStack.push(modelActionData)
            }
            return modelActionData
        }
        return null
    }

    fun isActionsAvailableToUndo(): Boolean {
        return actionsStack.size() > 0
    }

    fun isActionsAvailableToRedo(): Boolean {
        return undoActionsStack.size() > 0
    }

    /**
     * Passing false builds a ModelClientActionData that createActionDataAndUpdateStack ignores, so
     * a reported revert is not added to the redo stack.
     */
    fun undoLastAction(isClientAction: Boolean = true) {
        if (actionsStack.isEmpty()) return
        val lastAction = actionsStack.pop()
        revertAction(
            lastAction,
            ModelClientActionData(isClientAction, 2 /* undo */)
        )
    }

    /**
     * Type 3 lets the reported revert return to actionsStack without clearing the rest of the redo
     * history.
     */
    fun redoLastUndo() {
        if (undoActionsStack.isEmpty()) return
        val lastAction = undoActionsStack.pop()
        revertAction(
            lastAction,
            ModelClientActionData(true, 3 /* redo */)
        )
    }

    /**
     * Each action code maps to its opposite helper call: 11 deletes, 12 re-adds, 13 moves back,
     * and 14 restores the old data. Any other code does nothing.
     */
    private fun revertAction(
        action: ModelActionData,
        modelClientActionData: ModelClientActionData
    ) {
        val modelHelper = action.modelEntity.modelHelper
        when (action.actionType) {
            11 ->
                modelHelper.deleteAnnotationFromModel(
                    action.annotationEntity,
                    modelClientActionData
                )
            12 ->
                modelHelper.addAnnotationToModel(
                    action.modelEntity,
                    action.annotationEntity,
                    modelClientActionData
                )
            13 ->
                action.run {
                    //If fromPosition or fromCameraPosition is null the move is not reverted
                    if (fromPosition != null && fromCameraPosition != null) {
                        modelHelper.moveAnnotation(
                            annotationEntity,
                            fromPosition!!,
                            fromCameraPosition!!,
                            modelClientActionData
                        )
                    }
                }
            14 ->
                modelHelper.updateAnnotationData(
                    action.annotationEntity,
                    action.oldAnnotationData,
                    modelClientActionData
                )
        }
    }
}
