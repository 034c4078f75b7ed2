package com.zoho.creator.ui.base.interfaces

import com.zoho.creator.ui.base.FragmentStateListener

/**
 * Listener of a component embedded in another screen (a page's form or report): told of the
 * embedded fragment's lifecycle states and of its component events.
 */
interface EmbeddableComponentStateListener : FragmentStateListener, ZCComponentEventListener
