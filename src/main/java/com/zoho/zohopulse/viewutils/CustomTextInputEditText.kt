package com.zoho.zohopulse.viewutils

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/**
 * The SDK's input field inside a TextInputLayout, in the SDK's text face (Lato) like CustomTextView.
 */
open class CustomTextInputEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextInputEditText(context, attrs) {

    init {
        useSdkTypeface()
    }
}
