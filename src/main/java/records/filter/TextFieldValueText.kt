package records.filter

import com.zoho.iot.models.records.NumericValueState
import com.zoho.iot.models.records.TextValueState

/**
 * The text a filter text field starts with: the plain text of a simple or large value, or the
 * number of a numeric value written out.
 */
fun getFieldValue(textValue: TextValueState): String {
    return when (textValue) {
        is TextValueState.SimpleTextValue -> textValue.fieldValue
        is TextValueState.LargeTextValue -> textValue.fieldValue
        is TextValueState.NumericValue -> when (val number = textValue.fieldValue) {
            is NumericValueState.NumberValue -> number.numberValue.toString()
            is NumericValueState.LongIntValue -> number.longIntValue.toString()
            is NumericValueState.DecimalValue -> number.decimalValue.toString()
        }
    }
}
