package com.zoho.creator.ui.base.appenvironment

/**
 * A view model that knows the component its screen shows and gives a switch helper for it.
 */
interface ZCAppEnvironmentSwitchHelperForComponentProvider {

    fun getZCAppEnvironmentSwitchHelperForComponent(): ZCAppEnvironmentSwitchHelperForComponent?
}
