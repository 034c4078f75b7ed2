/*
 * Represents a record count as one of five sealed states, so a when over them needs no else
 * branch.
 */
package records

sealed class RecordsCountState {
    data object Idle : RecordsCountState()

    data object Loading : RecordsCountState()

    data object Empty : RecordsCountState()

    data class Data(val count: Int) : RecordsCountState()

    data class Error(val error: String, val code: Int) : RecordsCountState()
}
