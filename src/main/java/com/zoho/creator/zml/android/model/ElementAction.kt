/*
 * Identifies an element action by a mutable element id string.
 */
package com.zoho.creator.zml.android.model

class ElementAction(var elementId: String) {
}
