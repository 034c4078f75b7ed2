/*
 * Marks list report fragment helpers as base report fragment helpers, adding no members.
 */
package com.zoho.creator.ui.report.listreport.interfaces

import com.zoho.creator.ui.report.base.interfaces.ReportFragmentHelper

interface ListReportFragmentHelper : ReportFragmentHelper
