package records

/**
 * Holds the parsed action modes as a list.
 */
data class ActionModesResponse(val action_modes: List<ActionMode>)
