package com.zoho.creator.ui.base

import android.content.Context
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.interfaces.ZCComponentEventListener
import com.zoho.creator.ui.base.interfaces.EmbeddableTouchActionHelper
import com.zoho.creator.ui.base.interfaces.ZCEmbeddableComponent
import com.zoho.creator.ui.base.interfaces.ZCFragmentListenerForContainer
import com.zoho.creator.ui.base.zcmodelsession.android.zccomp.ZCComponentBasedUIContainerFragment

/**
 * Base of the fragments that show one component (form, page, report). Holds the component to load,
 * the container it is shown in, the result callback an embedding app hands over and the listeners
 * for the component's load events.
 */
abstract class ZCComponentBaseFragment<customProperties : ComponentCustomProperties> : ZCComponentBasedUIContainerFragment(), ZCFragmentListenerForContainer, ZCEmbeddableComponent {

    var componentToLoad: ZCComponent? = null

    var viewContainer: ZCComponentViewContainer? = ZCComponentViewContainer(ZCComponentViewContainer.Type.DEFAULT_ACTIVITY_CONTAINER)

    var zcResultCallback: ZCResultCallback? = null

    // How far the component has loaded; an embedding page waits for its children to leave UNKNOWN and LOADING.
    var componentUIState = ZCComponentUIState.UNKNOWN

    var componentEventListeners: ArrayList<ZCComponentEventListener>? = null
        private set

    fun registerComponentEventListener(listener: ZCComponentEventListener) {
        val listeners = componentEventListeners ?: arrayListOf<ZCComponentEventListener>().also { componentEventListeners = it }
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    // The component's properties, set by the subclass from its container helper before loading.
    lateinit var customProperties: customProperties

    fun registerComponentEventListeners(listeners: List<ZCComponentEventListener>) {
        listeners.forEach { registerComponentEventListener(it) }
    }

    // Tells the component event listeners that the component loaded (or failed to load).
    protected open fun dispatchComponentLoadedState(context: Context, zcComponent: ZCComponent?, exception: ZCException?, isInitialFetch: Boolean) {
        if (zcComponent != null) {
            componentUIState = ZCComponentUIState.CREATED
            componentEventListeners?.forEach { it.onComponentLoaded(context, zcComponent, isInitialFetch) }
        } else if (exception != null) {
            componentUIState = ZCComponentUIState.ERROR
            componentEventListeners?.forEach { it.onComponentLoadFailed(context, exception, isInitialFetch) }
        }
    }

    // Set by an embedding page so touch handling can be handed to it.
    override var embeddableTouchActionHelper: EmbeddableTouchActionHelper? = null

    // The container the component is shown in; a fragment given none is in its own activity.
    override fun getContainerInfo(): ZCComponentViewContainer {
        return viewContainer ?: ZCComponentViewContainer(ZCComponentViewContainer.Type.DEFAULT_ACTIVITY_CONTAINER)
    }

}
