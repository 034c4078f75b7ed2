/*
 * Shows the comments screen inside a non-draggable bottom sheet titled with the comments label,
 * loading a CommentsFragment as its content. getInstance stores a request code alongside the
 * caller's extras in one arguments Bundle. getRequestCode reads that code back, and onDismiss
 * sends it to the parent with a null result. The root view saved in onViewCreated is used in
 * onShowCallback to follow keyboard insets, so onShowCallback relies on onViewCreated having run
 * first.
 */
package com.zoho.creator.ui.report.base.comments

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.creator.ui.base.viewutil.BasicActionBottomSheetFragment
import com.zoho.creator.ui.base.windowinsets.WindowInsetsUtil
import com.zoho.creator.ui.report.base.R

class CommentsBottomSheetFragment : BasicActionBottomSheetFragment() {

    private lateinit var rootContentView:View

    companion object {

        private const val ARGUMENT_KEY__REQUEST_CODE = "request_code"

        const val TAG = "CommentsBottomSheetFragment"

        fun getInstance(requestCode: Int, extra: Bundle): CommentsBottomSheetFragment {
            val fragment = CommentsBottomSheetFragment()
            val arguments = Bundle()
            arguments.putInt(ARGUMENT_KEY__REQUEST_CODE, requestCode)
            // Extras are merged after the request code, so an extra using the same key overwrites
            // it.
            arguments.putAll(extra)
            fragment.arguments = arguments
            return fragment
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kept for the IME inset animation set up in onShowCallback.
        rootContentView = view
    }

    override fun configureContainer() {
        fragmentContainerHelper.setTitle(resources.getString(R.string.recordsummary_comment_commentslabel))
        fragmentContainerHelper.setActionButtonVisibility(2, View.GONE)
    }

    override fun getRequestCode(): Int {
        // Falls back to -1 when the argument is absent, for example when the fragment was created
        // without getInstance.
        return requireArguments().getInt(ARGUMENT_KEY__REQUEST_CODE,-1)
    }

    override fun getFragmentToLoad(parentFragArguments: Bundle?): Fragment {
        val commentsFragment = CommentsFragment()
        // The given arguments are handed to the child fragment unchanged.
        commentsFragment.arguments = parentFragArguments
        return commentsFragment
    }

    override fun isLoadingFragmentImplementedActionFragmentListener(loadingFragment: Fragment): Boolean {
        return false
    }

    override fun onShowCallback(bottomSheet: View) {
        super.onShowCallback(bottomSheet)
        dialog?.apply {
            window?.apply {
                val contentView = findViewById<View>(android.R.id.content)
                // Links the window's content view with this sheet's root so the layout follows the
                // keyboard's inset animation.
                WindowInsetsUtil.configureBasicImeInsetAnimation(this, contentView, rootContentView)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Every dismissal reports back under the stored request code with a null result, so the
        // parent learns the sheet closed.
        fragmentContainerHelper.sendResultToParent(this,getRequestCode(),null)
    }

    override fun configureBottomSheetBehavior(behaviour: BottomSheetBehavior<*>) {
        super.configureBottomSheetBehavior(behaviour)
        // Set after the base configuration so it overrides whatever drag setting the base class
        // applied.
        behaviour.isDraggable = false
    }

}
