package records

/**
 * The custom view an action opens, by its id.
 */
data class ActionCustomView(
    val customview_id: String,
)
