/*
 * Open data state holding a base record id and a mutable request query that is null unless given.
 */
package com.zoho.creator.framework.utils.parser.components.report.model

open class ReferencedViewDataState(val baseRecordId: String):DataState {
    var requestQuery : RequestQueryState? = null
    constructor(baseRecordId: String,requestQuery : RequestQueryState?):this(baseRecordId){
        this.requestQuery = requestQuery
    }
}
