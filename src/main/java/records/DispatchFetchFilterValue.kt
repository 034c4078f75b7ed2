/*
 * Wraps the dispatcher as an (id, url) callback that sends FetchFilterValue, taking the UI type
 * and module API name from the bound field metadata.
 */
package records

import com.zoho.iot.filter.FilterEvent
import com.zoho.iot.models.records.FieldMeta

class DispatchFetchFilterValue(
    private val dispatchFilterEvent: (FilterEvent) -> Unit,
    private val fieldMeta: FieldMeta
) : (String, String) -> Unit {
    override fun invoke(id: String, url: String) {
        dispatchFilterEvent(
            FilterEvent.FetchFilterValue(
                id,
                url,
                fieldMeta.uiType,
                fieldMeta.moduleApiName
            )
        )
    }
}
