package com.zoho.creator.ui.base.interfaces

import com.zoho.creator.ui.base.ZCComponentViewContainer

/**
 * A component that can live inside a page or another component.
 */
interface ZCEmbeddableComponent {
    fun reloadComponent()
    fun getContainerInfo(): ZCComponentViewContainer
    /**
     * The host assigns this so touch handling can be handed to the parent.
     */
    var embeddableTouchActionHelper: EmbeddableTouchActionHelper?
    /**
     * This method will be invoked once the embed parent got attached to embeddable component.
     *
     * @param embedParent non-null object of the embed parent.
     */
    fun onAttachedToEmbedParent(embedParent: ZCEmbedParent) {}
}
