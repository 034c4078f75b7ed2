package records

/**
 * Stages of a filter selection; Persist marks that the selection must be written to storage.
 */
enum class FilterSelectionState
{
    /**
     * Filter selection is currently in progress.
     */
    SelectionInProgress,

    /**
     * Filter selection is done.
     */
    DoneSelection,

    /**
     * Filter selection can be seen as idle.
     */
    Idle,

    /**
     *  Filter selection needs to be persisted to storage.
     */
    Persist
}
