package com.zoho.creator.ui.form

import androidx.lifecycle.lifecycleScope
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.FormActionResult
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.click
import com.zoho.creator.ui.base.ZCBaseUtil
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The form screen's background work: a button's action goes to the server off the main thread and
 * its result comes back to the fragment on the main thread.
 */
object FormFragmentTasks {

    @JvmStatic
    fun runButtonClick(fragment: FormFragment, zcButton: ZCButton) {
        val context = fragment.requireContext().applicationContext
        fragment.lifecycleScope.launch {
            val result: FormActionResult? = withContext(Dispatchers.IO) {
                try {
                    zcButton.click(ZCBaseUtil.isNetworkAvailable(context))
                } catch (ex: ZCException) {
                    FormActionResult().apply {
                        isError = true
                        mainErrorMessage = ex.message ?: ""
                    }
                }
            }
            fragment.onButtonClickCompleted(result)
        }
    }

    /**
     * The subform's on-delete-row action runs on the server off the main thread; the row at the
     * field's entry position is removed once it has run, and a failure is shown as a toast.
     */
    @JvmStatic
    fun runSubformOnDeleteRow(fragment: FormFragment, baseSubFormField: ZCField) {
        fragment.lifecycleScope.launch {
            val errorMessage: String? = withContext(Dispatchers.IO) {
                try {
                    baseSubFormField.baseForm!!.onDeleteRowForSubFormNew(baseSubFormField)
                    baseSubFormField.removeSubFormEntry(baseSubFormField.subFormEntryPosition)
                    if (baseSubFormField.isHasOnUserInputForFormula) {
                        baseSubFormField.checkAndExecuteFieldActions()
                    }
                    null
                } catch (ex: ZCException) {
                    ex.message ?: ""
                }
            }
            val context = fragment.context
            if (errorMessage != null && errorMessage.isNotEmpty() && context != null) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
