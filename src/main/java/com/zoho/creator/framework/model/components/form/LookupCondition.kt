/*
 * Holds one lookup condition: two string operands, an integer operator code, and a field value for
 * the second operand that starts empty.
 */
package com.zoho.creator.framework.model.components.form

class LookupCondition(operator1: String, operator2: String, operator: Int) {
    var operand1: String
    var operand2: String
    var operand2FieldValue: String = ""
    var operator: Int

    /**
     * The constructor arguments operator1 and operator2 are stored as operand1 and operand2.
     */
    init {
        this.operand1 = operator1
        this.operand2 = operator2
        this.operator = operator
    }
}
