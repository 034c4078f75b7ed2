package com.zoho.creator.ui.form

/**
 * Holds the listeners that receive form events.
 *
 * Listeners are registered via registerFormEventListener() and
 * unregistered via unRegisterFormEventListener()
 */
object ZCFormDelegate {

    /**
     * This contains all the registered form event listeners
     */
    internal val formEventListeners by lazy {
        ArrayList<ZCFormEventListener>()
    }

    /**
     * To register a form event listener; a listener already registered is not added again
     */
    fun registerFormEventListener(formEventListener:ZCFormEventListener){
        // The contains check uses equals(), so a listener equal to one already registered is
        // skipped and is never notified twice.
        if(!formEventListeners.contains(formEventListener)) formEventListeners.add(formEventListener)
    }

    /**
     * To unregister a form event listener
     */
    fun unRegisterFormEventListener(formEventListener:ZCFormEventListener){
        // Removing a listener that was never registered leaves the list unchanged.
        formEventListeners.remove(formEventListener)
    }

}
