/*
 * Wraps a filter-event dispatcher as a callback that sends an AllowedValueSearch event with the
 * given id and search text.
 */
package records

import com.zoho.iot.filter.FilterEvent

class DispatchAllowedValueSearch(
    private val dispatchFilterEvent: (FilterEvent) -> Unit,
) : (String, String, Boolean) -> Unit {
    override fun invoke(id: String, searchText: String, flag: Boolean) {
        dispatchFilterEvent(FilterEvent.AllowedValueSearch(id, searchText))
    }
}
