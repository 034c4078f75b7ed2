package com.zoho.creator.framework.businessusecase

import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.report.ZCColumn
import com.zoho.creator.framework.model.components.report.type.ZCListReport
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The subform field of a record reached through a report's links: the linking JSON says how the
 * record's report is reached from the base report.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ZCReportBusinessUtilTest {

    @Test
    fun subformFieldOfARelatedBlockRecordIsLookedUpOnTheRelatedReport() {
        val baseReport = ZCListReport(ZCApplication("jack", "CRM", "crm", false, null), ZCComponentType.REPORT, "All Leads", "All_Leads")
        baseReport.addColumns(listOf(ZCColumn("Items", ZCFieldType.SUB_FORM, "Items")))
        // a record of a related block on a record of the base report: related block info, no
        // linked view info
        val json = """{"recordId":"11","relatedViewId":"300","blockidentifier":"b1",
            "relatedblockinfo":{"relatedrecordid":"22","blockidentifier":"b1"}}"""

        // the related report for view 300 of record 11 is not loaded, so there is no field to give
        assertNull(ZCReportBusinessUtil.getSubFieldFromBaseReport(baseReport, json, "Items"))
    }

    @Test
    fun subformFieldOfARelatedBlockRecordOnALinkedReportIsLookedUpOnTheRelatedReport() {
        val app = ZCApplication("jack", "CRM", "crm", false, null)
        val baseReport = ZCListReport(app, ZCComponentType.REPORT, "All Leads", "All_Leads")
        val customer = ZCColumn("Customer", ZCFieldType.DROPDOWN, "Customer")
        baseReport.addColumns(listOf(customer))
        // the linked report holds the related block but not the subform field of its records
        customer.setLookupView(ZCListReport(app, ZCComponentType.REPORT, "All Customers", "All_Customers"))
        val json = """{"recordId":"11","relatedViewId":"300","blockidentifier":"b1",
            "linkedviewinfo":{"basefieldlinkname":"Customer","linklevelcount":1,
                "destapplinkname":"crm","destviewlinkname":"All_Customers","destrecordid":"33"},
            "relatedblockinfo":{"relatedrecordid":"22","blockidentifier":"b1"}}"""

        // the related report is not loaded, so there is no field to give
        assertNull(ZCReportBusinessUtil.getSubFieldFromBaseReport(baseReport, json, "Items"))
    }
}
