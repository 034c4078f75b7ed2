/*
 * Receives a ZCFragment together with the lifecycle stage it has reached.
 */
package com.zoho.creator.ui.base

interface FragmentStateListener {

    fun onFragmentStateChanged(
        zcFragment: ZCFragment,
        state: FragmentState
    )

}
