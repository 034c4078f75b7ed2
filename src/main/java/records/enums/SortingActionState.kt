package records.enums

/**
 * Enum class to represent the various states of sorting action.
 */
enum class SortingActionState {

    /**
     * The sorting action is not applied to the list.
     */
    NOT_SORTED,

    /**
     * The sorting is currently in progress.
     */
    SORTING,

    /**
     * The list has been sorted.
     */
    SORTED,

    /**
     * Sorting has been cleared.
     */
    CLEARED_SORTING
}
