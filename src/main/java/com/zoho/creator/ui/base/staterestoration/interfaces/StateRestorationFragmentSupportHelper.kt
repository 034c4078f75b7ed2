package com.zoho.creator.ui.base.staterestoration.interfaces

/**
 * Marks fragments whose state takes part in state restoration.
 */
interface StateRestorationFragmentSupportHelper : StateRestorationSupportHelper {
    /**
     * should set only for the fragment which has view which is reusable.
     * For example Viewgroups or fragments where compose UI which has internal state enabled.
     */
    val shouldSaveStateForRestoration : Boolean

}
