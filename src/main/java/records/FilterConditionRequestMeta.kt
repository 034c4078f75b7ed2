/*
 * Groups a field reference, comparator string and ConditionValue into one filter condition.
 */
package records

data class FilterConditionRequestMeta(
    val fieldRequestMeta: FieldRequestMeta,
    val comparator: String,
    val conditionValue: ConditionValue
)
