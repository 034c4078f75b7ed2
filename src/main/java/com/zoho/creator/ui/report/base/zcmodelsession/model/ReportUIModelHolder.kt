/*
 * Holds a component's report, which can be replaced in place, plus an optional form. The form is
 * set only through the two-argument constructor or by assignment.
 */
package com.zoho.creator.ui.report.base.zcmodelsession.model

import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ZCComponentUIModelHolder

open class ReportUIModelHolder(
    var report: ZCReport
) : ZCComponentUIModelHolder {

    var form: ZCForm? = null

    constructor(report: ZCReport, form: ZCForm) : this(report) {
        this.form = form
    }

}
