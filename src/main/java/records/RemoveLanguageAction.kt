/*
 * Callback that removes its fixed language from the shared list, ignoring the string passed in.
 */
package records

import androidx.compose.runtime.snapshots.SnapshotStateList

class RemoveLanguageAction(private val programmingLanguages: SnapshotStateList<String>, private val language: String) :
    (String) -> Unit {
    override fun invoke(it: String) {
        programmingLanguages.remove(language)
    }
}
