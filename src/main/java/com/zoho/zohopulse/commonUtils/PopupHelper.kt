/*
 * Shows a list of strings in a styled AlertDialog and passes the tapped string to a
 * caller-supplied listener. The helper keeps only the Context, so each call builds and shows a new
 * dialog.
 */
package com.zoho.zohopulse.commonUtils

import android.content.Context
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import com.zoho.zohopulse.R

class PopupHelper(private val context: Context) {

    interface OnOptionSelectedListener {
        fun onOptionSelected(selectedOption: String)
    }

    fun showPopupWithOptions(options: List<String>, callback: OnOptionSelectedListener) {
        val adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, options)
        val builder = AlertDialog.Builder(context, R.style.AlertDialogStyle)
        builder.setAdapter(adapter) { _, which ->
            val selectedOption = options[which]
            callback.onOptionSelected(selectedOption)
        }
        val dialog = builder.create()
        dialog.show()
    }
}
