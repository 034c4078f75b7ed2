/*
 * Wraps one api_name string; filter conditions use it to name their field.
 */
package records

data class FieldRequestMeta (val api_name: String)
