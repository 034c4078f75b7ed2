/*
 * Maps each lookup search condition to an integer operator code, with UNKNOWN at -1, and tells
 * which conditions need a search value to be applied.
 */
package com.zoho.creator.framework.model.components.form

enum class AdvancedLookUpSearchCondition(val operator: Int) {
    UNKNOWN(-1),
    EQUAL(0),
    NOT_EQUAL(1),
    GREATER_THAN(2),
    LESS_THAN(3),
    GREATER_EQUAL(4),
    LESS_EQUAL(5),
    EMPTY(6),
    NOT_EMPTY(7),
    CONTAINS(8),
    NOT_CONTAINS(9),
    STARTS_WITH(10),
    ENDS_WITH(11);

    companion object {
        /**
         * Returns true for every condition except UNKNOWN, EMPTY and NOT_EMPTY, so these three
         * take no search value.
         */
        fun isSearchValueBasedCondition(operator: AdvancedLookUpSearchCondition): Boolean {
            return operator == EQUAL || operator == NOT_EQUAL || operator == GREATER_THAN
                    || operator == LESS_THAN || operator == GREATER_EQUAL || operator == LESS_EQUAL
                    || operator == CONTAINS || operator == NOT_CONTAINS
                    || operator == STARTS_WITH || operator == ENDS_WITH
        }
    }
}
