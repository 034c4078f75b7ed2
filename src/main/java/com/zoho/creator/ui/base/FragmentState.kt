/*
 * Lifecycle stages reported, together with a ZCFragment, to FragmentStateListener.
 */
package com.zoho.creator.ui.base

enum class FragmentState {

    FRAGMENT_INITIALIZED,
    FRAGMENT_CREATED,
    FRAGMENT_STARTED,
    FRAGMENT_RESUMED,
    FRAGMENT_STOPPED,
    FRAGMENT_DESTROYED

}
