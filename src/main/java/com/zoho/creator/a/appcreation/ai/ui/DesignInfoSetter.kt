/*
 * Registers the given measurer as the design info provider on whatever semantics receiver this is
 * invoked with.
 */
package com.zoho.creator.a.appcreation.ai.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.setDesignInfoProvider

internal class DesignInfoSetter(private val measurer: Measurer2): (SemanticsPropertyReceiver)->Unit {
    override fun invoke(semanticsPropertyReceiver: SemanticsPropertyReceiver){
        semanticsPropertyReceiver.setDesignInfoProvider(measurer)
    }
}
