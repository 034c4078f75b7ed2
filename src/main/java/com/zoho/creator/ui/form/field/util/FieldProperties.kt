package com.zoho.creator.ui.form.field.util

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.ui.form.field.layout.ZCFormFragmentHelper

/**
 * Holds the field with its form fragment helper, plus a layout type that defaults to 1.
 */
class FieldProperties(val zcField: ZCField, val zcFormFragmentHelper: ZCFormFragmentHelper) {
    var layoutType: Int = 1
    // this layout type is useful for checking single colum or two colum for the reponsiveness calculations.
}
