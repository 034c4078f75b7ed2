/*
 * Handles a tap on an action menu row. It hides the bottom sheet and passes the chosen action on
 * only after the sheet reports that it is hidden. A one-time callback is registered first and the
 * state change is requested after it. The annotation and adapter are fixed at construction, and
 * the action is looked up from the position captured at tap time.
 */
package com.zoho.creator.ui.ar

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.creator.customviews.customrecyclerview.RecyclerItemViewClickListener
import com.zoho.creator.framework.model.ar.ARModelAnnotation
import com.zoho.creator.ui.ar.interfaces.AnnotationActionSelectListener
import com.zoho.creator.ui.base.CustomBottomSheetBehavior

class AnnotationActionsMenuClickListener(behavior: CustomBottomSheetBehavior<View>, listener: AnnotationActionSelectListener, annotation: ARModelAnnotation, adapter: AnnotationActionsMenuAdapter) : RecyclerItemViewClickListener {

    private val behavior = behavior

    private val listener = listener

    private val annotation = annotation

    private val adapter = adapter

    override fun onItemClick(
        view: View?,
        adapterPosition: Int,
        layoutPosition: Int,
        viewHolder: RecyclerView.ViewHolder
    ) {
        // Registered before the hide request so that the change to the hidden state reaches this
        // callback.
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback(){

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                //The selected action is delivered once the menu sheet is fully hidden
                if(newState == BottomSheetBehavior.STATE_HIDDEN){
                    // Removed before the action is delivered, so later hides of the same sheet do
                    // not deliver it again.
                    behavior.removeBottomSheetCallback(this)
                    listener.onAnnotationActionSelected(annotation, adapter.getItem(adapterPosition))
                }
            }

        })
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN)
    }

}
