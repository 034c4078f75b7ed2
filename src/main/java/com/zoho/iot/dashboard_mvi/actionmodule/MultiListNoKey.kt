package com.zoho.iot.dashboard_mvi.actionmodule

/**
 * Content-type function that gives every item the same null content type.
 */
object MultiListNoKey : (Any?) -> Nothing? {

    /**
     * Default content type: every item gets the same (null) content type.
     *
     * @param item The item to be converted.
     * @return Always returns null.
     */
    override fun invoke(item: Any?): Nothing? = null

}
