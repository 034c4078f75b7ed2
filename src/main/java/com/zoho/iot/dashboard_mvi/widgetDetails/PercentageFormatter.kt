package com.zoho.iot.dashboard_mvi.widgetDetails

import com.drararex.core.data.Entry
import com.drararex.core.formatter.NumericFormats
import com.drararex.core.jsonparser.helper.ReportHelperFunctions
import com.drararex.core.scale.ZDataType
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Percent mode applies only to Entry data with numeric values; a zero totalSum shows 0, as the pie
 * tooltip's calculatePercentage does.
 */
class PercentageFormatter(var totalSum: Double, var totalYSumBoolean: Boolean) :NumericFormats(){
    override fun formatValue(data: Any?, value: Any?, dataType: String, valueType: ZDataType): String {
        var output: Any? = value
        if(value is Number && totalYSumBoolean && data is Entry) {
            // the entry's third value is shown as a percentage of the total
            val toDouble = ReportHelperFunctions.getToDouble(data.getValues()[2]!!)
            // Rounds half up to one decimal, e.g. 25 of total 80 gives 31.3.
            output = BigDecimal(if (totalSum != 0.0) toDouble / totalSum * 100.0 else 0.0).setScale(1, RoundingMode.HALF_UP)
        }
        return super.formatValue(data, output, dataType, valueType)
    }
}
