/*
 * Immutable holder of four non-null strings: related record id, two identifiers and related view
 * id.
 */
package com.zoho.creator.framework.businessusecase

class RelatedDatablockInfo(
    val relatedRecordId: String,
    val identifier: String,
    val blockIdentifier: String,
    val relatedViewId: String
)
