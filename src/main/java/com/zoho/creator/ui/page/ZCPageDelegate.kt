package com.zoho.creator.ui.page

object ZCPageDelegate {
    
    
    /**
     * Listeners notified of page events such as onPageLoaded
     * */
    internal val pageEventListeners by lazy { ArrayList<ZCPageEventListener>() }
    
    /**
     * Add an event listener that will be notified of the page Event
     * */
    fun registerPageEventListener(pageEventListener : ZCPageEventListener){
        // Guards against duplicates so one listener is not notified twice per event.
        if(!pageEventListeners.contains(pageEventListener)){
            pageEventListeners.add(pageEventListener)
        }
    }
    
    /**
     * Removes the event listener from the PageEvents listener list if it is in the list.
     * If it is removed then the listener will not be notified of the page events any more.
     * */
    fun unRegisterPageEventListener(pageEventListener: ZCPageEventListener){
        // Removing a listener that was never registered does nothing.
        pageEventListeners.remove(pageEventListener)
    }
    
}
