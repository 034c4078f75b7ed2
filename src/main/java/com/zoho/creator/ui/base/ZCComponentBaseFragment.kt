package com.zoho.creator.ui.base

import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.interfaces.ZCComponentEventListener

/**
 * Base of the fragments that show one component (form, page, report). Holds the component to load,
 * the container it is shown in, the result callback an embedding app hands over and the listeners
 * for the component's load events.
 */
abstract class ZCComponentBaseFragment<customProperties : ComponentCustomProperties> : ZCFragment() {

    var componentToLoad: ZCComponent? = null

    var viewContainer: ZCComponentViewContainer? = null

    var zcResultCallback: ZCResultCallback? = null

    var componentEventListeners: ArrayList<ZCComponentEventListener>? = null
        private set

    fun registerComponentEventListener(listener: ZCComponentEventListener) {
        val listeners = componentEventListeners ?: arrayListOf<ZCComponentEventListener>().also { componentEventListeners = it }
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

}
