/*
 * A checked-change handler that ignores the new state and does nothing.
 */
package records.filter.pickers

private object NoOpCheckedChangeAction2 : (Boolean) -> Unit {
	override fun invoke(checked: Boolean) {}
}
