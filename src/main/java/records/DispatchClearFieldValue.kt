/*
 * Turns an id into a ClearFieldValue event and passes it to the dispatcher.
 */
package records

import com.zoho.iot.filter.FilterEvent

class DispatchClearFieldValue(private val dispatchFilterEvent: (FilterEvent) -> Unit) :
    (String) -> Unit {
    override fun invoke(id: String) {
        dispatchFilterEvent(FilterEvent.ClearFieldValue(id))
    }
}
