/*
 * Delete request states; Error carries a message and numeric code, Exception only a message.
 */
package records

sealed interface DeleteUiState {
    data object Idle : DeleteUiState
    data object Loading : DeleteUiState
    data object Success : DeleteUiState
    data class Error(val error: String, val code: Int) : DeleteUiState
    data class Exception(val error: String) : DeleteUiState
}
