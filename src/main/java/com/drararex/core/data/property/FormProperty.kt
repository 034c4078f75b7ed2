/*
 * Describes a marker shape, defaulting to a 15 by 15 circle with a margin of 5.
 */
package com.drararex.core.data.property

class FormProperty {
    var form: Form = Form.CIRCLE
    var formWidth: Float = 15f
    var formHeight: Float = 15f
    var margin: Float = 5f

    enum class Form {
        SQUARE,
        CIRCLE,
        CUSTOM
    }
}
