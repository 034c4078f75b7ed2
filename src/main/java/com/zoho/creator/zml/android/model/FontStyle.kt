/*
 * Four font styles: regular, italic, bold, and bold with italic.
 */
package com.zoho.creator.zml.android.model

enum class FontStyle {
    REGULAR, ITALIC, BOLD, BOLD_ITALIC
}
