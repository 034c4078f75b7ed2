/*
 * Holds a mutable background colour, corner radius and inset value.
 */
package com.zoho.creator.ui.base

class DrawablesInfo (
    var bgColour: Int,
    var cornerRadius: Int,
    var insets: Int
)
