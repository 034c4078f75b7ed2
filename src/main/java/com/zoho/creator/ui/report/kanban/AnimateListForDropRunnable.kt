/*
 * Finishes a kanban drag-and-drop and picks one of three outcomes. A cancelled drag is handed back
 * to the report fragment. An offline move between columns is refused behind an alert. Any other
 * drop is first applied to the column fragments, then the dragged view is shown again and the drag
 * bitmap is cleared. Only drops across columns are then sent through the report fragment, which
 * marks the record as updating.
 */
package com.zoho.creator.ui.report.kanban

import android.content.DialogInterface
import android.view.View

import com.zoho.creator.ui.base.ZCBaseUtil

class AnimateListForDropRunnable(
    private val isCancelledDrag: Boolean,
    private val reportFragment: KanbanReportFragment,
    private val selectedViewForDrag: View,
    private val dragBitmapParent: KanbanView,
    private val isFromToColumnsSame: Boolean,
    private val toFragment: KanbanColumnFragment,
    private val fromFragment: KanbanColumnFragment,
    private val finalRecordPositionToInsert: Int
) : Runnable {
    override fun run() {
        if (isCancelledDrag) {
            reportFragment.onFinishOfDragEventCancelled(selectedViewForDrag, dragBitmapParent)
            return
        }
        // The network check only blocks moves between columns; an offline drop within one column
        // falls through and is reordered locally.
        if (!ZCBaseUtil.isNetworkAvailable(reportFragment.fragmentContext)) {
            if (!isFromToColumnsSame) {
                val alertDialog = ZCBaseUtil.showAlertDialog(
                    reportFragment.fragmentContext,
                    reportFragment.fragmentContext.resources.getString(
                        R.string.commonerror_nonetwork
                    ),
                    ""
                )
                val posButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                // No record is updated on this path, so pressing the positive button undoes the
                // drop: it resets and refreshes the target column, clears all drag state and only
                // then sets DRAG_ENDED.
                posButton.setOnClickListener({
                    toFragment.resetTranslation()
                    toFragment.refreshListview()
                    selectedViewForDrag.setVisibility(View.VISIBLE)
                    dragBitmapParent!!.hideDragBitmap()
                    dragBitmapParent.clearObjects()
                    reportFragment.clearStoredDragAndDropState()
                    alertDialog.dismiss()
                    reportFragment.kanbanView.setDragState(KanbanView.DragState.DRAG_ENDED)
                })
                return
            }
        }

        // A drop across columns updates both fragments with the record taken from the source
        // column; a drop within one column updates only the source, with both flags true.
        if (!isFromToColumnsSame) {
            toFragment.updateRecordOnDrop(
                false,
                false,
                fromFragment.getSelectedRecordForDrag(),
                finalRecordPositionToInsert
            )
            fromFragment.updateRecordOnDrop(
                true,
                false,
                fromFragment.getSelectedRecordForDrag(),
                finalRecordPositionToInsert
            )
        } else {
            fromFragment.updateRecordOnDrop(
                true,
                true,
                fromFragment.getSelectedRecordForDrag(),
                finalRecordPositionToInsert
            )
        }
        selectedViewForDrag.setVisibility(View.VISIBLE)
        dragBitmapParent!!.hideDragBitmap()
        dragBitmapParent.clearObjects()

        if (!isFromToColumnsSame) {
            reportFragment.kanbanView.setDragState(KanbanView.DragState.DRAG_ENDED)
            reportFragment.kanbanView.setDragRecordUpdating(true)
            val draggedRecord = fromFragment.draggedRecord
            if (draggedRecord == null) {
                return
            }
            // It is cleared before the update is sent, so a repeated run finds null at the check
            // above and returns without sending the record again.
            fromFragment.draggedRecord = null
            reportFragment.updateRecordOnDrop(
                fromFragment.zcKanbanColumn,
                toFragment.zcKanbanColumn,
                draggedRecord!!,
                reportFragment.defaultAsyncProperties.apply {
                    loaderType = 999
                    setLoaderText(
                        reportFragment.fragmentContext.resources.getString(
                            R.string.form_label_updating
                        )
                    )
                    showAlertDialogForErrorOccurredCase = true
                }
            )
        } else {
            reportFragment.kanbanView.setDragState(KanbanView.DragState.DRAG_ENDED)
        }
    }
}
