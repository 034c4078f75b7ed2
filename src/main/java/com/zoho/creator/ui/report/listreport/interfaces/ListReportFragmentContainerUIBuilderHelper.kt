/*
 * Declares a list report container UI builder helper that adds no members to the base helper and
 * passes its custom properties type through.
 */
package com.zoho.creator.ui.report.listreport.interfaces

import com.zoho.creator.ui.report.base.ReportCustomProperties
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentContainerUIBuilderHelper

interface ListReportFragmentContainerUIBuilderHelper<customProperties : ReportCustomProperties> : ReportFragmentContainerUIBuilderHelper<customProperties>
