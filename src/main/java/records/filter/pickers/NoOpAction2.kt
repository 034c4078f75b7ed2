/*
 * A shared, stateless, zero-argument action whose invoke does nothing.
 */
package records.filter.pickers

private object NoOpAction2 : () -> Unit {
	override fun invoke() {}
}
