package com.zoho.creator.custommodel.expandsupportedmodel.helpers

/**
 *
 * This callback is used to communicate expandable and expand state of the data objects
 *
 * [T] type of the Object that this callback should listen
 */
interface ClientHelper<T> {
    /**
     * To check whether a particular object is expandable or not
     *
     * @param  data object reference
     * @return true if data is expandable otherwise false
     */
    fun isExpandable(data : T) : Boolean

    /**
     * To check whether a data is expanded
     *
     * @param  data object reference
     * @return true if data is expanded otherwise false
     */
    fun isExpanded(data : T) : Boolean

    /**
     * Toggling calls this to store the new state; isExpanded must reflect it afterwards.
     */
    fun setExpanded(data : T, isExpanded : Boolean)

    /**
     * Returns the child objects of the object passed
     *
     * @param  data data reference
     * @return list of child objects
     */
    fun getChildObjects(data : T) : List<Any>
}
