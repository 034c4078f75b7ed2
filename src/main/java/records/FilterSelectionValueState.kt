/*
 * Declares three value states, whose ordinals run 0 to 2 in order.
 */
package records

enum class FilterSelectionValueState
{
    EMPTY,
    DATA,
    IDLE
}
