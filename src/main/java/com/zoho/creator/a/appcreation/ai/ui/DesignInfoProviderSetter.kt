/*
 * Holds a Measurer2 and, each time it is invoked on a semantics receiver, registers that measurer
 * as the receiver's design info provider.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.setDesignInfoProvider

/**
 * As a Function1, an instance can be passed wherever a SemanticsPropertyReceiver block is
 * expected.
 */
class DesignInfoProviderSetter(private val measurer: Measurer2) : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(semanticsPropertyReceiver: SemanticsPropertyReceiver) {
        semanticsPropertyReceiver.setDesignInfoProvider(measurer)
    }
}
