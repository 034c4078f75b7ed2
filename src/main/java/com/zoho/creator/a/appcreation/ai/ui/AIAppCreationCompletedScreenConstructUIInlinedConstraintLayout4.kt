/*
 * Semantics block that registers the shared Measurer2 as the design info provider on the node's
 * semantics receiver, so the measurer's layout data is exposed through semantics.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.setDesignInfoProvider

class AIAppCreationCompletedScreenConstructUIInlinedConstraintLayout4(
    private val measurer: Measurer2
) : Function1<SemanticsPropertyReceiver, Unit> {

    override fun invoke(receiver: SemanticsPropertyReceiver) {
        setDesignInfoProvider(receiver, measurer)
    }
}
