/*
 * When invoked, clears isExpanded, stores the item's comparator pair in selectedOpt, then passes
 * that pair's second string to getFieldComparator.
 */
package records

import androidx.compose.runtime.MutableState

import com.zoho.iot.models.records.ComparatorMeta

internal class FilterFiledItemSelectAction(
    val item: ComparatorMeta,
    val getFieldComparator: (comparator: String) -> Unit,
    val isExpanded: MutableState<Boolean>,
    val selectedOpt: MutableState<Pair<String, String>>
) : () -> Unit {
    override operator fun invoke() {
        isExpanded.value = false
        selectedOpt.value = item.comparator
        // Only the second element of the pair is passed on.
        getFieldComparator(item.comparator.second)
    }
}
