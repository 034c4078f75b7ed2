package com.zoho.zohopulse.viewutils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The SDK's text input field, in the SDK's text face (Lato) like CustomTextView.
 */
open class CustomEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    init {
        useSdkTypeface()
    }
}
