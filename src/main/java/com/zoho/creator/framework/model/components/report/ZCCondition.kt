/*
 * Pairs a report-search operator id with its operand. The operand is a single value, a list of
 * values, or a between pair stored as "start;end" in value. The companion functions sort operator
 * ids into groups (multi-value, N-value, date-related, no-value), and getOperatorType combines
 * them to decide which operand shape an operator needs. The default-operator functions pick an
 * operator from a column's field type or from a query-string value.
 */
package com.zoho.creator.framework.model.components.report

import com.zoho.creator.framework.model.components.form.ZCFieldType

/**
 * A search condition on a report column: the operator id (18 is, 19 is not, 20 before/less than,
 * 21 after/greater than, 22 <=, 23 >=, 24 starts with, 25 ends with, 26 contains, 27 not contains,
 * 28 like, 29 is empty, 30 is not empty, 31..57 and 59..63 relative dates, 49 true, 50 false,
 * 58 between, 64..71 last/next N days, weeks, months, years) and the value(s) it compares with.
 */
open class ZCCondition {

    /**
     * No initializer; every constructor assigns it.
     */
    var operator: Int

    var value: String? = ""

    /**
     * Filled only by the list constructor; value then stays "".
     */
    var values: MutableList<String> = ArrayList()

    private var startValueForBetween: String? = null
    private var endValueForBetween: String? = null

    constructor(value: String?, operator: Int) {
        this.operator = operator
        this.value = value
    }

    constructor(values: List<String>, operator: Int) {
        this.operator = operator
        this.values = ArrayList(values)
    }

    constructor(startValue: String?, endValue: String?, operator: Int) {
        this.operator = operator
        // Null bounds become "", so a start of "5" with no end gives value "5;".
        setValue(startValue ?: "", endValue ?: "")
    }

    fun setValue(startValue: String, endValue: String) {
        startValueForBetween = startValue
        endValueForBetween = endValue
        // The between form is kept both split and joined, e.g. "10" and "20" give value "10;20".
        value = "$startValue;$endValue"
    }

    fun getStartValueForBetweenOperator(): String? = startValueForBetween

    fun getEndValueForBetween(): String? = endValueForBetween

    /**
     * Clears every operand form so values meant for the old operator are not read with the new
     * one.
     */
    fun resetCondition(newOperator: Int) {
        operator = newOperator
        value = ""
        values = ArrayList()
        startValueForBetween = null
        endValueForBetween = null
    }

    companion object {

        private const val OPERATOR_TYPE_NO_VALUE = 0
        private const val OPERATOR_TYPE_SINGLE_VALUE = 1
        private const val OPERATOR_TYPE_MULTIPLE_VALUES = 2
        private const val OPERATOR_TYPE_BETWEEN = 3
        private const val OPERATOR_TYPE_N_VALUE = 4

        fun isMultipleValueSupportedOperator(operator: Int): Boolean {
            return operator == 18 || operator == 19 || operator == 24 || operator == 25 || operator == 26 || operator == 27
        }

        fun isNvalueBasedCondition(operator: Int): Boolean {
            return operator in 64..71
        }

        fun isDateRelatedCondition(operator: Int): Boolean {
            // 49 and 50 fall inside 31..57 but are booleans, so they are excluded. 58 is between,
            // not a relative date. The result covers 31..48, 51..57 and 59..71.
            return (operator in 31..57 && operator != 49 && operator != 50) || operator in 59..71
        }

        fun isDateFieldWithoutValues(operator: Int): Boolean {
            // E.g. 45 is true (a relative date with no operand), but 65 is false because it needs
            // an N.
            return operator == 29 || operator == 30 || (isDateRelatedCondition(operator) && !isNvalueBasedCondition(operator))
        }

        fun isSearchValueBasedCondition(operator: Int): Boolean {
            // Covers 18..28, 58 and 64..71.
            return operator in 18..28 || operator == 58 || isNvalueBasedCondition(operator)
        }

        fun isDateOperator(operator: Int): Boolean {
            return operator == 18 || operator == 19 || operator == 20 || operator == 21 || operator == 29 ||
                    operator == 30 || operator == 58 || isDateRelatedCondition(operator)
        }

        fun isTimeOperator(operator: Int): Boolean {
            return operator == 18 || operator == 19 || operator == 20 || operator == 21 || operator == 29 ||
                    operator == 30 || operator == 58
        }

        fun getOperatorType(operator: Int): Int {
            // Order matters. 58 is checked first, and 26 resolves to multiple values because that
            // check runs before the single-value one, which would also match 26. 20 gives single
            // value, and 29 gives no value.
            return when {
                operator == 58 -> OPERATOR_TYPE_BETWEEN
                isNvalueBasedCondition(operator) -> OPERATOR_TYPE_N_VALUE
                isMultipleValueSupportedOperator(operator) -> OPERATOR_TYPE_MULTIPLE_VALUES
                isSearchValueBasedCondition(operator) -> OPERATOR_TYPE_SINGLE_VALUE
                else -> OPERATOR_TYPE_NO_VALUE
            }
        }

        fun getDefaultSearchOperator(zcColumn: ZCColumn): Int {
            // Without a search field type the default is 26.
            val fieldType = zcColumn.searchFieldType ?: return 26
            return when {
                // Check boxes default to 49 and media fields to 30; numbers, dates and times
                // default to 18.
                fieldType == ZCFieldType.DECISION_CHECK_BOX -> 49
                ZCFieldType.isMediaField(fieldType) -> 30
                ZCFieldType.isNumberField(fieldType) || fieldType == ZCFieldType.AUTO_NUMBER -> 18
                fieldType == ZCFieldType.DATE || fieldType == ZCFieldType.DATE_TIME || fieldType == ZCFieldType.TIME -> 18
                else -> 26
            }
        }

        /**
         * The operator for a value given in a query string without one: -1 when the value does
         * not fit the field type.
         */
        fun getDefaultSearchOperatorForQueryString(fieldType: ZCFieldType, value: String): Int {
            return when {
                // Case-insensitive, so "TRUE" gives 49; any other text gives -1.
                fieldType == ZCFieldType.DECISION_CHECK_BOX -> when {
                    value.equals("true", ignoreCase = true) -> 49
                    value.equals("false", ignoreCase = true) -> 50
                    else -> -1
                }
                ZCFieldType.isMediaField(fieldType) -> -1
                // "12.5" gives 18 and "abc" gives -1. Every non-media, non-number, non-check-box
                // type gives 18 without checking the value.
                ZCFieldType.isNumberField(fieldType) || fieldType == ZCFieldType.AUTO_NUMBER -> if (value.toDoubleOrNull() != null) 18 else -1
                else -> 18
            }
        }
    }
}
