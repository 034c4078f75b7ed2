package records.filter.pickers

import com.zoho.iot.models.records.SelectableAllowedValue

// Every picker item uses the same (null) content type.
object DynamicPickerContentType: (SelectableAllowedValue) -> Nothing? {
    /**
     * Returning null for every item gives the lazy list a single content type, so any row can
     * reuse any other row's composition.
     */
    override fun invoke(item: SelectableAllowedValue): Nothing? {
        return null
    }
}
