/*
 * Lists the font families a FontInfo can name, with DEFAULT among them.
 */
package com.zoho.creator.zml.android.model

enum class FontFamily {
    DEFAULT, ROBOTO, ROBOTO_SLAB, LATO
}
