/*
 * Contract for receiving the Intent returned by the rich text editor.
 */
package com.zoho.creator.ui.form

import android.content.Intent

interface RichTextEditorCallBack {
    fun onRichTextEditorActivityResult(data: Intent?)
}
