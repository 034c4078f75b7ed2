package com.zoho.iot.dashboard_mvi.actionmodule

    /**
     * Content-type function that puts every filter row in one null content type, so any row can be
     * reused for any other.
     */
    object FilterFieldNoKey : (Any?) -> Nothing? {

        /**
         * Default content type: every item gets the same (null) content type.
         *
         * @param item The item to be converted.
         * @return Always returns null.
         */
        override fun invoke(item: Any?): Nothing? = null

    }
