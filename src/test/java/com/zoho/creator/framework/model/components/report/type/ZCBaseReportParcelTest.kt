/*
 * A list report and then a string are written into one Parcel, the position is rewound to 0, and
 * both are read back in the same order. The check covers the report's own fields and also confirms
 * that reading the report consumes exactly the bytes its write produced.
 */
package com.zoho.creator.framework.model.components.report.type

import android.os.Parcel
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A report written to a parcel among other values and read back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ZCBaseReportParcelTest {

    @Test
    fun aReportReadBackFromAParcelKeepsItsViewTypeAndTheValuesAfterIt() {
        val report = ZCListReport(ZCApplication("jack", "CRM", "crm", false, null), ZCComponentType.REPORT, "All Leads", "All_Leads")
        val parcel = Parcel.obtain()
        parcel.writeParcelable(report, 0)
        parcel.writeString("after the report")
        // Without rewinding, the reads would start after the written data.
        parcel.setDataPosition(0)

        val back = parcel.readParcelable<ZCComponent>(javaClass.classLoader)!!

        assertEquals("All_Leads", back.componentLinkName)
        assertEquals(ZCComponentType.REPORT, (back as ZCBaseReport).viewType)
        // This trailing string only comes back intact if the report's read stopped exactly where
        // its write ended.
        assertEquals("after the report", parcel.readString())
        parcel.recycle()
    }
}
