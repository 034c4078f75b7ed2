/*
 * Shows a bottom sheet in which the user edits the title and description of an AR tag annotation,
 * then reports the result through TagAnnotationInputFragmentContainerHelper. onCreate picks the
 * new-theme or default style based on whether a new theme config exists. That one flag then
 * selects the layout in onCreateView, the sheet behaviour in onCreateDialog and the extra styling
 * in onViewCreated. onViewCreated wires the length filters, live counters, buttons and keyboard
 * actions, then laodInitialValue fills the fields and raises the keyboard. Saving writes the text
 * into the same annotation object before reporting it, while cancelling reports it unchanged; both
 * dismiss the sheet, and the helper is told the sheet's height on each layout and zero on dismiss.
 */
package com.zoho.creator.ui.ar

import android.app.Dialog
import android.content.Context.INPUT_METHOD_SERVICE
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zoho.creator.framework.model.ar.ARModelAnnotation
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.ar.interfaces.TagAnnotationInputFragmentContainerHelper
import com.zoho.creator.ui.ar.model.AnnotationActionType
import com.zoho.creator.ui.base.CustomBottomSheetDialogFragment
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCToast
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig

/**
 * Created through getInstance, which fills actionType, tagAnnotation and containerHelper. The
 * system re-creates the sheet (on rotation) through the no-argument constructor without them, and
 * such a sheet closes itself in onViewCreated.
 */
internal class TagAnnotationInputBottomSheet : CustomBottomSheetDialogFragment() {
    /**
     * Receives height updates and the save or cancel result. It stays null in a sheet the system
     * re-created, so every call through it is skipped there.
     */
    private var containerHelper: TagAnnotationInputFragmentContainerHelper? = null
    private lateinit var actionType: AnnotationActionType
    private lateinit var tagLabelEditText: EditText
    private lateinit var tagDescriptionEditText: EditText
    /**
     * The same object the caller passed to getInstance. Saving changes its title and description
     * in place, so the caller sees the edits even before the callback runs.
     */
    private lateinit var tagAnnotation: ARModelAnnotation
    private lateinit var labelCountTextView: TextView
    private lateinit var descriptionCountTextView:TextView
    private lateinit var fragmentView: View
    private var newThemeConfig: ZCNewTheme? = null
    /**
     * Set only in onCreate, and true exactly when newThemeConfig is non-null, which is why the
     * later newThemeConfig!! reads inside isNewTheme branches cannot fail.
     */
    private var isNewTheme = false
    private lateinit var mActivity: ZCBaseActivity


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a ZCBaseActivity, otherwise this cast throws. Every later theme, colour
        // and string lookup goes through mActivity.
        mActivity = activity as ZCBaseActivity
        newThemeConfig = mActivity.getZCNewThemeConfig()
        isNewTheme = (newThemeConfig != null)
        // setStyle has to run here, before onCreateDialog builds the dialog, because the style
        // chosen decides the dialog's theme.
        if (isNewTheme == true) {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.NewThemeARViewerBottomSheetDialogStyle)
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.ARViewerBottomSheetDialogStyle)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentView = if (isNewTheme) {
            inflater.inflate(R.layout.new_theme_ar_viewer_tag_annotation_input_layout, container, false)
        } else {
            inflater.inflate(R.layout.ar_viewer_tag_annotation_input_layout, container, false)
        }

        // The dialog already exists at this point, because a DialogFragment builds it before
        // inflating the view, so dialog!! holds. The listener sits on the window's content view,
        // so it sees the keyboard insets for the whole sheet.
        ViewCompat.setOnApplyWindowInsetsListener(dialog!!.findViewById<View>(android.R.id.content)) { _, insets ->
            val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime())

            val keyboardSpace = fragmentView.findViewById<Space>(R.id.keyboard_space)

            // Once the keyboard shows, window resizing is turned off and the keyboard_space spacer
            // grows to the keyboard's bottom inset instead, which pushes the fields above it. For
            // example, a 900 px bottom inset gives a 900 px spacer. When the keyboard hides, the
            // spacer is removed from layout.
            if (imeVisible) {
                dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                keyboardSpace.layoutParams.height = imeHeight.bottom
                keyboardSpace.visibility = View.VISIBLE
            } else {
                keyboardSpace.visibility = View.GONE
            }

            // The insets are returned rather than consumed, so other inset listeners still receive
            // them.
            insets
        }
        return fragmentView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // New theme: on show, the sheet opens fully expanded with skipCollapsed, so dragging it
        // down hides it instead of leaving it half open. Resize mode is set first and is later
        // switched to adjust-nothing by the inset listener.
        val dialog = if (isNewTheme) {
            super.onCreateDialog(savedInstanceState).apply {
                setOnShowListener { dialogInterface ->
                    window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    dialogInterface as com.google.android.material.bottomsheet.BottomSheetDialog
                    val bottomSheet = dialogInterface.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                        if (bottomSheet != null) {
                            val behavior = BottomSheetBehavior.from(bottomSheet)
                            behavior.state = BottomSheetBehavior.STATE_EXPANDED
                            behavior.skipCollapsed = true
                        }
                }
            }
        } else {
            // Default theme: the sheet is expanded and cannot be dragged, so it closes only
            // through the cancel or save buttons.
            super.onCreateDialog(savedInstanceState).also { dialog ->
                (dialog as BottomSheetDialog).behavior.apply {
                    state = BottomSheetBehavior.STATE_EXPANDED
                    isDraggable = false
                }
            }
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The annotation is not kept across re-creation, so a re-created sheet closes itself.
        if (!::tagAnnotation.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        // The layout root must be a SoftKeyboardHandledLinearLayout, otherwise this cast throws.
        val bottomSheetLayout = view as SoftKeyboardHandledLinearLayout
        val bottomSheetTitleView = view.findViewById<ZCCustomTextView>(com.zoho.creator.ui.base.R.id.title_textview)
        val bottomsheetCancelView = view.findViewById<TextView>(com.zoho.creator.ui.base.R.id.cancel_btn)
        val bottomsheetDoneView = view.findViewById<TextView>(com.zoho.creator.ui.base.R.id.done_btn)
        val keyboardSpace = view.findViewById<Space>(R.id.keyboard_space)
        tagLabelEditText = view.findViewById(R.id.tag_label_edittext)
        tagDescriptionEditText = view.findViewById(R.id.tag_description_edittext)
        labelCountTextView = view.findViewById(R.id.tag_label_lettercount_textview)
        descriptionCountTextView = view.findViewById(R.id.tag_description_lettercount_textview)

        TypefaceManager.getInstance().applyTypeface(bottomSheetTitleView, ZCCustomTextStyle.NORMAL)
        bottomSheetTitleView.text = mActivity.getString(com.zoho.creator.ui.base.R.string.ui_label_notes)

        if (isNewTheme) {

            newThemeConfig!!.let { theme ->
                val buttonColor = theme.neutralColor.text.bold

                val container = fragmentView.findViewById<View>(R.id.new_theme_input_layout_container)
                // The new-theme container background must be a LayerDrawable. Only its first layer
                // is recoloured to the card colour, and only when that layer is a
                // GradientDrawable.
                val backgroundDrawable = container.background as LayerDrawable
                val shapeDrawable = backgroundDrawable.getDrawable(0)
                (shapeDrawable as? GradientDrawable)?.setColor(theme.neutralColor.card.light)
                if(Util.isDarkModeApplied(mActivity)){
                    fragmentView.findViewById<View>(R.id.coloredbg_bottomsheet_title_layout_container).setBackgroundColor(theme.neutralColor.surface.light)
                }

                view.findViewById<ZCCustomTextView>(R.id.count_textview).setTextColor(buttonColor)
                view.findViewById<ZCCustomTextView>(R.id.description_textview).setTextColor(buttonColor)
                view.findViewById<View>(R.id.tag_description_parent_layout).background = getDrawableForEditText()
                view.findViewById<View>(R.id.tag_label_parent_layout).background = getDrawableForEditText()
                val background = GradientDrawable().apply {
                    setColor(theme.neutralColor.surface.light)
                    cornerRadius = 12 * requireContext().resources.displayMetrics.density
                }
                fragmentView.findViewById<View>(R.id.horizontal_line).background = background
                val inputMethodManager = mActivity.application.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

                // After 500 ms the description field takes focus, the cursor moves to the end of
                // its text, and the keyboard is requested. This happens in addition to the
                // immediate request in laodInitialValue.
                tagDescriptionEditText.postDelayed(
                    {
                        tagDescriptionEditText.requestFocus()
                        tagDescriptionEditText.setSelection(tagDescriptionEditText.text.length)
                        inputMethodManager.showSoftInput(tagDescriptionEditText, 0)
                    }, 500)

                bottomsheetCancelView.updateLayoutParams<ViewGroup.MarginLayoutParams> { marginStart = ZCBaseUtil.dp2px(8, mActivity) }
                bottomsheetCancelView.text = bottomsheetCancelView.context.getString(R.string.cancel)
                bottomsheetCancelView.textSize = 16f
                TypefaceManager.getInstance().applyTypeface(bottomsheetCancelView, ZCCustomTextStyle.MEDIUM)

                bottomsheetDoneView.updateLayoutParams<ViewGroup.MarginLayoutParams> { marginEnd = ZCBaseUtil.dp2px(8, mActivity) }
                bottomsheetDoneView.text = bottomsheetDoneView.context.getString(R.string.save)
                bottomsheetDoneView.textSize = 16f
                TypefaceManager.getInstance().applyTypeface(bottomsheetDoneView, ZCCustomTextStyle.MEDIUM)

                TypefaceManager.getInstance().applyTypeface(bottomSheetTitleView, ZCCustomTextStyle.SEMI_BOLD)
                    (bottomSheetTitleView.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                        addRule(RelativeLayout.START_OF, 0)
                        addRule(RelativeLayout.END_OF, 0)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        bottomSheetTitleView.layoutParams = this
                    }
                bottomSheetTitleView.setTextColor(buttonColor)
            }
        }

        // The button text colour comes from the new theme's primary text colour, or in the default
        // theme from a dark-mode resource colour, or otherwise from the app's theme text colour.
        val textColor = if (isNewTheme) {
            newThemeConfig!!.primaryColor.text.default
        } else if (Util.isDarkModeApplied(mActivity)) {
            ContextCompat.getColor(mActivity, R.color.ar_viewer_tag_input_bottomsheet_action_iconcolor)
        } else {
            ZCBaseUtilKt.getThemeTextColor(mActivity)
        }
        bottomsheetDoneView.setTextColor(textColor)
        bottomsheetCancelView.setTextColor(textColor)
        // On every relayout, the helper receives the sheet's current pixel height. For example,
        // top 0 and bottom 640 report 640.
        bottomSheetLayout.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
            containerHelper?.onHeightUpdated(bottom - top)
        }
        // laodInitialValue sets the title again once the length filter and watcher are attached.
        // That second setting is cut to LABEL_MAX_COUNT characters and updates the counter.
        tagLabelEditText.setText(tagAnnotation.title)
        // A LengthFilter rejects typed or pasted input beyond LABEL_MAX_COUNT characters. The
        // afterTextChanged watcher then refreshes the counter on each edit.
        tagLabelEditText.filters = arrayOf<InputFilter>(LengthFilter(LABEL_MAX_COUNT))
        tagLabelEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateLabelLetterCount()
            }
        })
        tagDescriptionEditText.filters = arrayOf<InputFilter>(LengthFilter(DESCRIPTION_MAX_COUNT))
        tagDescriptionEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateDescriptionLetterCount()
            }

        })

        val rippleDrawable = ZCBaseUtilKt.getRoundedSelector(
                ContextCompat.getColor(mActivity, R.color.ar_viewer_default_ripple_color),
                mActivity.resources.getDimension(R.dimen.ar_viewer_default_bg_radius).toInt(),
                null
        )

        bottomsheetCancelView.background = rippleDrawable
        bottomsheetCancelView.setOnClickListener {
            onUserCancelledAction()
        }


        val rippleDrawables = ZCBaseUtilKt.getRoundedSelector(
                ContextCompat.getColor(mActivity, R.color.ar_viewer_default_ripple_color),
                mActivity.resources.getDimension(R.dimen.ar_viewer_default_bg_radius).toInt(),
                null
        )

        bottomsheetDoneView.background = rippleDrawables

        bottomsheetDoneView.setOnClickListener {
            onUserCompletesAction()
        }

        // The keyboard's Go, Next and Done actions all save, just as the save button does.
        // Returning true marks the action as handled, while any other action falls through with
        // false.
        tagDescriptionEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when(actionId){
                    EditorInfo.IME_ACTION_GO,
                    EditorInfo.IME_ACTION_NEXT,
                    EditorInfo.IME_ACTION_DONE,
                    ->{
                        onUserCompletesAction()
                        return true
                    }
                }
                return false
            }
        })

        laodInitialValue()

    }

    /**
     * Builds the bordered field background used only in the new theme. It has 12 dp corners and a
     * 1 dp stroke in the subtle border colour, and a surface fill only in dark mode. At density
     * 2.0 the corners are 24 px and the stroke is 2 px. At density 1.5 the stroke truncates to 1
     * px. It requires newThemeConfig to be non-null.
     */
    private fun getDrawableForEditText(): GradientDrawable {
        val background = GradientDrawable().apply {
            cornerRadius = 12 * requireContext().resources.displayMetrics.density
            val strokeWidthPx = (1 * requireContext().resources.displayMetrics.density).toInt()
            setStroke(strokeWidthPx, newThemeConfig!!.neutralColor.border.subtle)
            if (Util.isDarkModeApplied(mActivity)) {
                setColor(newThemeConfig!!.neutralColor.surface.light)
            }
        }
        return background
    }


    /**
     * Created on first use, which is after onCreate has set mActivity.
     */
    private val inputMethodManager: InputMethodManager by lazy {
        (mActivity.getSystemService(INPUT_METHOD_SERVICE)) as InputMethodManager
    }

    /**
     * Loads the annotation into both fields, sets both counters to match, then gives the
     * description focus. The keyboard request is posted, so it runs after the current layout pass.
     */
    private fun laodInitialValue() {
        tagLabelEditText.setText(tagAnnotation.title)
        tagDescriptionEditText.setText(tagAnnotation.description)
        updateLabelLetterCount()
        updateDescriptionLetterCount()
        tagDescriptionEditText.requestFocus()
        tagDescriptionEditText.post {
            inputMethodManager.showSoftInput(tagDescriptionEditText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    private fun updateLabelLetterCount() {
        // Shows the current length against the limit. For example, 1 typed character shows "1/2".
        labelCountTextView.text = "${tagLabelEditText.text.length}/${LABEL_MAX_COUNT}"
    }

    private fun updateDescriptionLetterCount() {
        // For example, a 37-character description shows "37/50".
        descriptionCountTextView.text = "${tagDescriptionEditText.text.length}/${DESCRIPTION_MAX_COUNT}"
    }

    /**
     * An empty title shows a toast and keeps the sheet open, with nothing written. Otherwise, both
     * texts are written into tagAnnotation before the helper is called and the sheet is dismissed.
     * The description may be empty.
     */
    private fun onUserCompletesAction() {
        val tagTitle = tagLabelEditText.text.toString()
        if (tagTitle.isEmpty()) {
            ZCToast.makeText(mActivity, R.string.ar_annotation_titlecannotbeempty, Toast.LENGTH_SHORT).show()
            return
        }
        tagAnnotation.title = tagTitle
        tagAnnotation.description = tagDescriptionEditText.text.toString()
        containerHelper?.onDataInputSuccess(actionType, tagAnnotation)
        dismiss()
    }

    private fun onUserCancelledAction() {
        // Nothing is written into the annotation here, so the helper receives it with whatever
        // values it had when the sheet opened.
        containerHelper?. onDataInputCancelled(actionType, tagAnnotation)
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reports a height of zero, so the container can drop any space it kept for the sheet.
        // This runs on every dismissal, whether through save, cancel, or the self-dismiss of a
        // re-created sheet.
        containerHelper?.onHeightUpdated(0)
    }

    // Close animation
    override fun onStop() {
        super.onStop()
        // From onStop onward, the window uses ExitOnlyWindowAnimationStyle.
        dialog?.window?.setWindowAnimations(com.zoho.creator.ui.base.R.style.ExitOnlyWindowAnimationStyle)
    }

    companion object {
        const val TAG = "TagAnnotationInputBottomSheet"
        private const val LABEL_MAX_COUNT = 2
        private const val DESCRIPTION_MAX_COUNT = 50

        /**
         * The three values are stored directly on the instance and not in an arguments bundle.
         * That is why a re-created sheet lacks them.
         */
        fun getInstance(
                actionType: AnnotationActionType,
                tagAnnotation: ARModelAnnotation,
                containerHelper: TagAnnotationInputFragmentContainerHelper?,
        ): TagAnnotationInputBottomSheet {
            val bottomSheet = TagAnnotationInputBottomSheet()
            bottomSheet.actionType = actionType
            bottomSheet.tagAnnotation = tagAnnotation
            bottomSheet.containerHelper = containerHelper
            return bottomSheet
        }
    }
}
