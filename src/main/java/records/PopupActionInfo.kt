package records

/**
 * The action_info object of a popup action; only its type is read.
 */
data class PopupActionInfo(
    val type: String
)
