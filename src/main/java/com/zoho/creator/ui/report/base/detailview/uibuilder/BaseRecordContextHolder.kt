/*
 * Holds one reassignable record, which is null unless a caller sets it.
 */
package com.zoho.creator.ui.report.base.detailview.uibuilder

import com.zoho.creator.framework.model.components.report.ZCRecord

class BaseRecordContextHolder(
        var mappedRecord: ZCRecord? = null
)
