/*
 * Shows a password field and a confirm field for export settings and copies what the user types
 * into a shared ExportSettingsViewModel, taken from the store owner passed to the constructor.
 * onCreateView binds the views, and onActivityCreated must run after it because it styles and
 * wires those views. Validation runs through events: focus loss and keyboard actions post an
 * action id to the model's updateErrors, the observer here reads it once and passes it to
 * updateErrors, which recolours the fields and shows at most one error message. The clear button
 * resets the model's password state and posts clearPassword for other observers.
 */
package com.zoho.creator.ui.report.base.actions.ui.export

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.google.android.material.textfield.TextInputEditText
import com.zoho.creator.ui.base.ViewModelEvent
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.report.base.R

/**
 * The default gives the no-argument constructor the system uses to re-create the screen (on
 * rotation); such a screen has no view model owner and takes itself off, as its sheet closes.
 */
class ExportPasswordSettingsFragment(val viewModelStoreOwner: ViewModelStoreOwner? = null) : Fragment() {

    private lateinit var confirmTopBorder: View
    private lateinit var confirmBottomBorder: View
    private lateinit var errorMismatchTextView: TextView
    private lateinit var errorMinLengthTextView: TextView
    private lateinit var passTitleTextView: TextView
    private lateinit var passConfirmTextView: TextView
    private lateinit var clearPasswordTextView: TextView
    private lateinit var passEditText: TextInputEditText
    private lateinit var confirmEditText: TextInputEditText
    /**
     * Set in onActivityCreated only when an owner was given. Its state lives in that owner's
     * scope, so it outlasts this fragment.
     */
    private lateinit var viewModel: ExportSettingsViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.printexport_passwordsettings_layout,
            container,
            false
        )
        // These bindings feed onActivityCreated and updateErrors, which use the fields without
        // checks.
        if (view != null) {
            passEditText = view.findViewById(R.id.password_edittext)
            confirmEditText = view.findViewById(R.id.confirmpassword_edittext)
            confirmTopBorder = view.findViewById(R.id.confirm_border_top)
            confirmBottomBorder = view.findViewById(R.id.confirm_border_bottom)
            errorMismatchTextView = view.findViewById(R.id.errortext_mismatch)
            errorMinLengthTextView = view.findViewById(R.id.errortext_minlength)
            passTitleTextView = view.findViewById(R.id.password_title)
            passConfirmTextView = view.findViewById(R.id.password_confirm_title)
            clearPasswordTextView = view.findViewById(R.id.clearpassword_textview)
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The owner is not kept across re-creation, so a re-created screen takes itself off.
        if (viewModelStoreOwner == null) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        // Uses the passed owner rather than this fragment, so every caller using that owner gets
        // the same model instance and the same exportConfig.
        viewModel = ViewModelProvider(viewModelStoreOwner).get(ExportSettingsViewModel::class.java)
        val zcAndroidTheme = requireActivity().getZCAndroidTheme()!!
        clearPasswordTextView.setTextColor(zcAndroidTheme.colorPrimaryForText)
        clearPasswordTextView.background = ZCBaseUtil.getRippleDrawableWithThemeColor(context, null)

        // setTextCursorDrawable exists only from API 29, so older devices keep the default cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            passEditText.setTextCursorDrawable(ZCCustomEditText.getCursorDrawable(context))
            confirmEditText.setTextCursorDrawable(ZCCustomEditText.getCursorDrawable(context))
        }

        // Both fields start from the saved password so they match. The watchers are attached
        // afterwards, so these setText calls do not reach the model, and the next two lines copy
        // the value by hand.
        passEditText.setText(viewModel.exportConfig.password)
        confirmEditText.setText(viewModel.exportConfig.password)
        viewModel.password = viewModel.exportConfig.password
        viewModel.confirmPassword = viewModel.exportConfig.password

        passEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Stores the whole current text after each edit, so the model follows the field on
                // every keystroke.
                viewModel.password = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        confirmEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.confirmPassword = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Tied to the view lifecycle. Only a non-null action id from the event reaches
        // updateErrors.
        viewModel.updateErrors.observe(viewLifecycleOwner, Observer {
            val actionId = it.getContentIfNotHandled()
            if (actionId != null) {
                updateErrors(actionId)
            }
        })

        // Re-validate whenever a password field loses focus
        val focusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus)
                // -1 never equals -2, so losing focus can show the minimum-length error but never
                // the mismatch error.
                viewModel.updateErrors.value = ViewModelEvent(-1)
        }

        // The IME_ACTION_NEXT and IME_ACTION_DONE constants are not -2 either. Returning false
        // still lets the keyboard run its default action, such as moving focus.
        val editorActionListener = TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                viewModel.updateErrors.value = ViewModelEvent(actionId)
            }
            false
        }

        passEditText.onFocusChangeListener = focusChangeListener
        confirmEditText.onFocusChangeListener = focusChangeListener

        // Only the password field gets this listener. The confirm field validates on focus loss
        // alone.
        passEditText.setOnEditorActionListener(editorActionListener)

        // Clears the model's password, confirm value, saved password and protection flag. The
        // on-screen fields are not cleared here, which is left to whoever observes clearPassword.
        clearPasswordTextView.setOnClickListener {
            viewModel.exportConfig.isPasswordProtected = false
            viewModel.password = ""
            viewModel.confirmPassword = ""
            viewModel.exportConfig.password = ""
            viewModel.isPasswordProtected.value = false
            viewModel.clearPassword.value = ViewModelEvent<Unit>(Unit)
        }
    }

    /**
     * Hides both messages first, then applies exactly one colour state. Example: "abc" and "abcd"
     * with id 6 fail the -2 test, and length 3 < 6 shows the minimum-length error. The same input
     * with id -2 shows the mismatch error. "abcdef" in both fields gives the neutral state.
     */
    private fun updateErrors(actionId: Int) {
        errorMismatchTextView.visibility = View.GONE
        errorMinLengthTextView.visibility = View.GONE
        // Both fields empty means no password, so the neutral colours are restored and no error is
        // shown.
        if (passEditText.text.toString().length == 0 && confirmEditText.text.toString().length == 0) {
            confirmTopBorder.setBackgroundColor(resources.getColor(R.color.report_divider))
            confirmBottomBorder.setBackgroundColor(resources.getColor(R.color.report_divider))
            passTitleTextView.setTextColor(resources.getColor(R.color.black))
            passConfirmTextView.setTextColor(resources.getColor(R.color.black))
            return
        }
        // A mismatch is reported only for action id -2, and it takes priority over the length
        // check.
        if (passEditText.text.toString() != confirmEditText.text.toString() && actionId == -2) {
            confirmTopBorder.setBackgroundColor(resources.getColor(R.color.report_export_error))
            confirmBottomBorder.setBackgroundColor(resources.getColor(R.color.report_export_error))
            passTitleTextView.setTextColor(resources.getColor(R.color.report_export_error))
            passConfirmTextView.setTextColor(resources.getColor(R.color.report_export_error))
            errorMismatchTextView.visibility = View.VISIBLE

        } else if (passEditText.text.toString().length < 6) {
            confirmTopBorder.setBackgroundColor(resources.getColor(R.color.report_export_error))
            // Unlike the mismatch case, only the top border and the password title turn red. The
            // confirm side stays black.
            confirmBottomBorder.setBackgroundColor(resources.getColor(R.color.black))
            passTitleTextView.setTextColor(resources.getColor(R.color.report_export_error))
            passConfirmTextView.setTextColor(resources.getColor(R.color.black))
            errorMinLengthTextView.visibility = View.VISIBLE
        } else {
            confirmTopBorder.setBackgroundColor(resources.getColor(R.color.report_divider))
            confirmBottomBorder.setBackgroundColor(resources.getColor(R.color.report_divider))
            passTitleTextView.setTextColor(resources.getColor(R.color.black))
            passConfirmTextView.setTextColor(resources.getColor(R.color.black))
        }
    }
}
