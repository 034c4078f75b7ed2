/*
 * Wraps the list of action modes found under the action_modes key.
 */
package records.sorting

data class ActionModesResponse(val action_modes: List<ActionMode>)
