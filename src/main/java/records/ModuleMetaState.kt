/*
 * Represents module metadata loading as idle, loading, loaded data with type, name and managed
 * flag, or an error with code, message and title.
 */
package records

import com.zoho.iot.enums.ModuleGeneratedType

sealed class ModuleMetaState {
    data object Idle : ModuleMetaState()
    data object Loading : ModuleMetaState()
    data class Data(val generatedType: ModuleGeneratedType, val displayName: String, val isManaged: Boolean) : ModuleMetaState()
    data class Error(val code: Int, val error: String, val title: String) : ModuleMetaState()
}
