/*
 * Holds a mutable text value paired with its icon's text.
 */
package com.zoho.creator.ui.form

class ValueAndIconPair(var value: String, var iconValue: String)
