package records

/**
 * 空操作的 suspend 实现。
 */
suspend fun noOpSuspendAction() {
    // no-op
}
