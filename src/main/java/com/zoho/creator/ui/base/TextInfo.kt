/*
 * Mutable holder of a text colour int and its font style.
 */
package com.zoho.creator.ui.base

import com.zoho.creator.framework.model.theme.typography.FontStyle

class TextInfo(var textColour: Int,var textStyle : FontStyle)
