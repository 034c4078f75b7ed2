/*
 * Binds one allowed value to a two-argument callback, giving a handler that takes only the new
 * checked state.
 */
package records.filter.pickers

import com.zoho.iot.models.records.SelectableAllowedValue

private class CheckedChangeAction1(
	private val getDynamicValues: (Boolean, SelectableAllowedValue) -> Unit,
	private val item: SelectableAllowedValue
) : (Boolean) -> Unit {
	override fun invoke(it: Boolean) { getDynamicValues(it, item) }
}
