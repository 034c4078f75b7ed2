/*
 * Carries optional loaded report info from saved JSON to the report lookup.
 */
package com.zoho.creator.ui.report.base.zcmodelsession.model

import com.zoho.creator.framework.businessusecase.LoadedReportInfo
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.InputData

class ReportInputData(val loadedReportInfo: LoadedReportInfo?) : InputData
