/*
 * Adapts a list of sortable field metadata into a composable row renderer. Each index is mapped to
 * its field. The row's select, sort-value and expand callbacks are then forwarded with that
 * field's id.
 */
package records.sorting

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.zoho.iot.models.records.SortableFieldMeta

import records.filter.ApiSortType

class ItemContent(private val items: List<SortableFieldMeta>, private val onFieldSelection: (String) -> Unit,
                  private val onValueSelection: (String, ApiSortType) -> Unit,
                  private val expandSortingValue: (String) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // The index must lie within items, or List.get throws IndexOutOfBoundsException.
        val item = items[index]
        // Each lambda closes over item.id so the caller knows which field was touched, and the
        // sort lambda also passes the chosen ApiSortType.
        SortableFieldItemComponent(item, {
            onFieldSelection(item.id)
        }, { sort ->
            onValueSelection(item.id, sort)
        }, {
            expandSortingValue(item.id)
        })
    }

}
