/*
 * Turns an (id, text) pair into an UpdateTextValue event and gives the event fixed values for its
 * last two arguments.
 */
package records

import com.zoho.iot.filter.FilterEvent

class DispatchUpdateTextValue(private val dispatchFilterEvent: (FilterEvent) -> Unit) :
    (String, String) -> Unit {
    override fun invoke(id: String, selectedVal: String) {
        dispatchFilterEvent(FilterEvent.UpdateTextValue(id, selectedVal, false, ""))
    }
}
