/*
 * A no-argument action that asks the callback to flip this item's checked state.
 */
package records.filter.pickers

import com.zoho.iot.models.records.SelectableAllowedValue

private class ToggleCheckedAction1(
	private val getDynamicValues: (Boolean, SelectableAllowedValue) -> Unit,
	private val item: SelectableAllowedValue
) : () -> Unit {
	/**
	 * isChecked is read at each call, so a true flag sends false.
	 */
	override fun invoke() { getDynamicValues(!item.isChecked, item) }
}
