/*
 * Renders one lazy-list row from its index: it looks up the item string, keeps a dismiss action
 * for that string, and shows it as a padded language card inside a swipe container.
 */
package records

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class ItemContent(
    private val items: List<String>,
    private val programmingLanguages: SnapshotStateList<String>
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws, so the row count given to the list must match items.size.
        val currentItem = items[index]
        // Keyed on the item string, so the action is rebuilt only when this row shows a different
        // string, not on every recomposition.
        val swipeToDismissAction = remember(currentItem) {
            SwipeToDismissLanguageAction(
                programmingLanguages = programmingLanguages,
                item = currentItem
            )
        }

        SwipeActionsContainer(
            currentItem = currentItem,
            swipeToDismissAction = swipeToDismissAction,
            content = { programmingLanguage ->
                ProgrammingLanguageCard(
                    programmingLanguage = programmingLanguage,
                    modifier = Modifier
                        .padding(horizontal = 12.dp, vertical = 4.dp)
                )
            }
        )
    }
}
