/*
 * Contract for any type that exposes one read-only string value.
 */
package records

interface ConditionValue {
    val value :String
}
