/*
 * Holds one radio option's label and whether that option is currently selected.
 */
package com.zoho.creator.ui.base.connection

data class RadioButtonItem(val text : String, var isSelected : Boolean = false)
