/*
 * Validates the password pair and starts the export, signalling the dialog through three Boolean
 * LiveData events.
 */
package com.zoho.zohopulse.main.exportaspdf

import android.content.Context
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zoho.zohopulse.R

class ExportWithPassViewModel(): ViewModel() {
    /**
     * These events only ever hold true, so only the fact that they were set matters. setValue
     * notifies observers again even when the value is unchanged, and it must run on the main
     * thread.
     */
    var onBackButtonClicked = MutableLiveData<Boolean>()
    var onExportClicked = MutableLiveData<Boolean>()
    var onDismissProgress = MutableLiveData<Boolean>()

    fun onBackPressed() {
        onBackButtonClicked.value = true
    }
    fun onExportClicked() {
        onExportClicked.value = true
    }
    fun onDismissProgress() {
        onDismissProgress.value = true
    }

    fun exportPdf(context: Context?, articleID: String, passWord: String, confirmPassWord: String) {
        // Both fields need at least 4 characters. For example, "abc" gets the length warning
        // before the two fields are compared.
        if (passWord.length >= 4 && confirmPassWord.length >= 4) {
             if (passWord == confirmPassWord) {
                 // Success and failure are handled alike: hide the progress dialog and close the
                 // sheet. ExportPDFCall has already shown the outcome toast.
                 ExportPDFCall().exportFile(context,articleID,passWord,object : PdfExportCallBack {
                     override fun onSuccess() {
                         onDismissProgress()
                         onBackPressed()
                     }
                     override fun onFailure() {
                         onDismissProgress()
                         onBackPressed()
                     }
                 })
             } else
             {
                 // On a mismatch the sheet stays open so the user can retype the passwords.
                 onDismissProgress()
                 Toast.makeText(
                     context,
                     context?.getText(R.string.pass_does_not_match_warning),
                     Toast.LENGTH_SHORT
                 ).show()
             }
        } else {
            onDismissProgress()
            Toast.makeText(
                context,
                context?.getText(R.string.pass_lim_warning),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
