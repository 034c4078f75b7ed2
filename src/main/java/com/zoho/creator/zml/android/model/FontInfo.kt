/*
 * Pairs a font family with a font style and is passed to the typeface lookups.
 */
package com.zoho.creator.zml.android.model

class FontInfo(val fontFamily: FontFamily, val fontStyle: FontStyle)
