/*
 * Subclass adding no members; both constructors pass straight through to ReferencedViewDataState.
 */
package com.zoho.creator.framework.utils.parser.components.report.model

class RelatedDatablockViewDataState: ReferencedViewDataState {
    constructor(baseRecordId: String):super(baseRecordId)
    constructor(baseRecordId: String,requestQuery : RequestQueryState?):super(baseRecordId,requestQuery)
}
