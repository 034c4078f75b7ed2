package com.zoho.creator.ui.base

/*
 * This class precisely tells which type of container the component should be embedded on
 */
class ZCComponentViewContainer(val type: Type) {

    /**
     * Tells the embedding code which kind of host the component is placed in.
     */
    enum class Type {
        DEFAULT_ACTIVITY_CONTAINER,
        DEFAULT_EMBED_CONTAINER,
        CUSTOM_CONTAINER
    }
}
