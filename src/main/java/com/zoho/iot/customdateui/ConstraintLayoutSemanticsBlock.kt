/*
 * Semantics block that sets the measurer as the receiver's designInfoProvider, so anything reading
 * these semantics can reach the measurer's design information.
 */
package com.zoho.iot.customdateui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.designInfoProvider

class ConstraintLayoutSemanticsBlock(
    private val measurer: Measurer2,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        with(receiver) { designInfoProvider = measurer }
    }
}
