/*
 * Turns loosely typed maps, such as parsed JSON, into formatter objects for chart labels: one
 * builder each for ordinal, numeric and date-time formatters, plus getValueFormatter, which reads
 * a datatype key and builds whichever of the three it names inside a LabelTickFormatter. Each
 * builder looks up fixed section keys (axis, data labels, threshold, tooltip, general format and,
 * for numbers, min-max and stack labels). For every section whose value is a map, it creates a
 * fresh format object and fills it through one of the three private parse functions. Values of the
 * wrong type are skipped without error, so the formatter keeps whatever defaults its constructor
 * gave. The chart config flows from the public builders into the parse functions and is used only
 * when a custom format function is built. isNullFormattingEnabled reads the same map shape as
 * getValueFormatter but only reports whether a null-value text is present.
 */
package com.drararex.core.jsonparser.formatter

import com.drararex.core.axis.DateTimeTickType
import com.drararex.core.configs.ZChartConfig
import com.drararex.core.formatter.DateTimeFormatter
import com.drararex.core.formatter.NumericFormats
import com.drararex.core.formatter.NumericFormatter
import com.drararex.core.formatter.OrdinalFormats
import com.drararex.core.formatter.OrdinalFormatter
import com.drararex.core.formatter.TimeFormats
import com.drararex.core.jsonparser.helper.DataType
import com.drararex.core.viz.NamedFunctionModel

/**
 * All members sit in the companion object and keep no state between calls, so callers use
 * FormatterUtils.getNumericFormatter and the rest without an instance, and no call depends on an
 * earlier one.
 */
internal class FormatterUtils {
    companion object{
        /**
         * Builds an OrdinalFormatter from the map's nullformatting string and five optional
         * section maps: axisformat, datalabelsformat, thresholdformat, tooltipformat and format.
         * Sections are independent, and a missing key or a non-map value leaves that property at
         * its default. Key lookups are exact and case sensitive, so for example "AxisFormat" is
         * ignored.
         */
        fun getOrdinalFormatter(ordinalFormatData: Map<String,Any?>,
                                chartConfig: ZChartConfig
                                ):OrdinalFormatter{
            var formatter = OrdinalFormatter()
            (ordinalFormatData["nullformatting"] as? String)?.run {
                formatter.nullformatting = this
            }
            ordinalFormatData["axisformat"]?.let {
                // as? only checks that the value is some Map, since type arguments are erased at
                // run time, so key types are not verified; a non-map value becomes null and the
                // whole section is skipped.
                val axisFormat = it as? Map<String,Any?>

                axisFormat?.let {ordinalMap ->
                    val ordinalFormat = OrdinalFormats()
                    // A new OrdinalFormats is made for each section, so filling one section never
                    // changes another, and the parse only sets fields whose keys are present with
                    // the right type.
                    parseOrdinalFormat(ordinalMap, ordinalFormat,chartConfig)
                    formatter.axisFormat = ordinalFormat
                }
            }
            ordinalFormatData["datalabelsformat"]?.let {
                val datalabelsFormat = it as? Map<String,Any?>
                datalabelsFormat?.let {ordinalMap ->
                    val ordinalFormat = OrdinalFormats()
                    parseOrdinalFormat(ordinalMap, ordinalFormat, chartConfig)
                    formatter.dataLabelsFormat = ordinalFormat
                }
            }

            ordinalFormatData["thresholdformat"]?.let {
                val datalabelsFormat = it as? Map<String,Any?>
                datalabelsFormat?.let {ordinalMap ->
                    val ordinalFormat = OrdinalFormats()
                    parseOrdinalFormat(ordinalMap, ordinalFormat, chartConfig)
                    formatter.thresholdformat = ordinalFormat
                }
            }
            ordinalFormatData["tooltipformat"]?.let {
                val tooltipFormat = it as? Map<String,Any?>
                tooltipFormat?.let {ordinalMap ->
                    val ordinalFormat = OrdinalFormats()
                    // This call passes chartConfig, so a custom format function here is built
                    // with the chart's config.
                    parseOrdinalFormat(ordinalMap, ordinalFormat, chartConfig)
                    formatter.tooltipFormat = ordinalFormat
                }
            }
            // The format section is read last, but each section writes its own property, so the
            // order of these blocks does not change the result.
            ordinalFormatData["format"]?.let {
                val datalabelsFormat = it as? Map<String,Any?>
                datalabelsFormat?.let {ordinalMap ->
                    val ordinalFormat = OrdinalFormats()
                    parseOrdinalFormat(ordinalMap, ordinalFormat, chartConfig)
                    formatter.format = ordinalFormat
                }
            }
            return formatter
        }

        /**
         * Same shape as getOrdinalFormatter, with seven sections: the shared five plus
         * minmaxlabelsformat and stackLabelsformat. The stack key is read with a capital L and
         * lookups are case sensitive, so a map that sends stacklabelsformat leaves
         * stackLabelsFormat at its default.
         */
        fun getNumericFormatter(numericFormatData: Map<String, Any?>,
                                chartConfig: ZChartConfig
        ):NumericFormatter{
            val formatter = NumericFormatter()
            (numericFormatData["nullformatting"] as? String)?.run {
                formatter.nullformatting = this
            }
            numericFormatData["axisformat"]?.let {
                val axisFormat = it as? Map<String, Any?>
                axisFormat?.let {
                    val numericFormat = NumericFormats()
                    parseNumericFormat(axisFormat, numericFormat, chartConfig)
                    formatter.axisFormat = numericFormat
                }
            }
            numericFormatData["datalabelsformat"]?.let {
                val axisFormat = it as? Map<String, Any?>
                axisFormat?.let {
                    val numericFormat = NumericFormats()
                    parseNumericFormat(axisFormat, numericFormat, chartConfig)
                    formatter.dataLabelsFormat = numericFormat
                }
            }

            numericFormatData["thresholdformat"]?.let {
                val axisFormat = it as? Map<String, Any?>
                axisFormat?.let {
                    val numericFormat = NumericFormats()
                    parseNumericFormat(axisFormat, numericFormat, chartConfig)
                    formatter.thresholdformat = numericFormat
                }
            }

            numericFormatData["tooltipformat"]?.let {
                val axisFormat = it as? Map<String, Any?>
                axisFormat?.let {
                    val numericFormat = NumericFormats()
                    parseNumericFormat(axisFormat, numericFormat, chartConfig)
                    formatter.tooltipFormat = numericFormat
                }
            }

            numericFormatData["minmaxlabelsformat"]?.let {
                val axisFormat = it as? Map<String, Any?>
                axisFormat?.let {
                    val numericFormat = NumericFormats()
                    parseNumericFormat(axisFormat, numericFormat, chartConfig)
                    formatter.minMaxLabelsFormat = numericFormat
                }
            }

            numericFormatData["stackLabelsformat"]?.let {
                val axisFormat = it as? Map<String, Any?>
                axisFormat?.let {
                    val numericFormat = NumericFormats()
                    parseNumericFormat(axisFormat, numericFormat, chartConfig)
                    formatter.stackLabelsFormat = numericFormat
                }
            }


            numericFormatData["format"]?.let {
                val axisFormat = it as? Map<String, Any?>
                axisFormat?.let {
                    val numericFormat = NumericFormats()
                    parseNumericFormat(axisFormat, numericFormat, chartConfig)
                    formatter.format = numericFormat
                }
            }
            return formatter
        }

        /**
         * Builds a DateTimeFormatter in three stages: the plain strings nullformatting and
         * inputformat, then the five section maps, then the tick choice from subfunction. Finally,
         * it hands the whole map and the filled formatter to
         * FormatterHelperFunction.constructTimeFormatObject. The data-labels key here is
         * dataLabelsFormat in camel case, unlike the datalabelsformat key the ordinal and numeric
         * builders read.
         */
        fun getTimeFormatter(timeFormatData: Map<String,Any?>,
                             chartConfig: ZChartConfig):DateTimeFormatter{
            val formatter = DateTimeFormatter()
            (timeFormatData["nullformatting"] as? String)?.run {
                formatter.nullformatting = this
            }
            (timeFormatData["inputformat"] as? String)?.run {
                formatter.inputFormat = this
            }
            timeFormatData["axisformat"]?.let {
                val axisFormat = it as? Map<String,Any?>
                axisFormat?.let {timeMap ->
                    val timeFormat = TimeFormats()
                    parseDateTimeFormat(timeMap, timeFormat, chartConfig)
                    formatter.axisFormat = timeFormat
                }
            }
            timeFormatData["dataLabelsFormat"]?.let {
                val datalabelsFormat = it as? Map<String,Any?>
                datalabelsFormat?.let {timeMap ->
                    val timeFormat = TimeFormats()
                    parseDateTimeFormat(timeMap, timeFormat, chartConfig)
                    formatter.dataLabelsFormat = timeFormat
                }
            }

            timeFormatData["thresholdformat"]?.let {
                val datalabelsFormat = it as? Map<String,Any?>
                datalabelsFormat?.let {timeMap ->
                    val timeFormat = TimeFormats()
                    parseDateTimeFormat(timeMap, timeFormat, chartConfig)
                    formatter.thresholdformat = timeFormat
                }
            }
            timeFormatData["tooltipformat"]?.let {
                val tooltipFormat = it as? Map<String,Any?>
                tooltipFormat?.let {timeMap ->
                    val timeFormat = TimeFormats()
                    parseDateTimeFormat(timeMap, timeFormat, chartConfig)
                    formatter.tooltipFormat = timeFormat
                }
            }
            timeFormatData["format"]?.let {
                val datalabelsFormat = it as? Map<String,Any?>
                datalabelsFormat?.let {timeMap ->
                    val timeFormat = TimeFormats()
                    parseDateTimeFormat(timeMap, timeFormat, chartConfig)
                    formatter.format = timeFormat
                }
            }
            // as? String turns a non-String subfunction, such as a number, into null, so it takes
            // the same path as a missing key.
            val subFunction = timeFormatData["subfunction"] as? String

            // Unknown or missing subfunctions fall back to automatic ticks
            subFunction?.let {
                // Each listed name sets tickType to its DateTimeTickType, with TIMESTAMP and
                // DATETIME both giving DATETIME. ABSYEAR is the only listed name that sets no
                // tickType and turns on useAutoTick instead. Matching is exact, so "absmonth"
                // reaches else.
                when (subFunction) {
                    "ABSYEAR" -> formatter.useAutoTick = true
                    "ABSQUARTER" -> {
                        formatter.tickType = DateTimeTickType.QUARTER
                    }
                    "ABSMONTH" -> {
                        formatter.tickType = DateTimeTickType.MONTH
                    }
                    "ABSWEEK" -> {
                        formatter.tickType = DateTimeTickType.WEEK
                    }
                    "ABSDAY" -> {
                        formatter.tickType = DateTimeTickType.DAY
                    }
                    "ABSHOUR" -> {
                        formatter.tickType = DateTimeTickType.HOUR
                    }
                    "ABSMINUTE" -> {
                        formatter.tickType = DateTimeTickType.MINUTE
                    }
                    "ABSSECOND" -> {
                        formatter.tickType = DateTimeTickType.SECOND
                    }
                    "DATE" -> {
                        formatter.tickType = DateTimeTickType.DATE
                    }
                    "YEAR" -> {
                        formatter.tickType = DateTimeTickType.YEAR
                    }
                    "DATETIME" -> {
                        formatter.tickType = DateTimeTickType.DATETIME
                    }
                    "TIMESTAMP" -> {
                        formatter.tickType = DateTimeTickType.DATETIME
                    }
                    else -> formatter.useAutoTick = true
                }
            } ?: kotlin.run {
                // The let block ends in a when used as a statement, so it returns Unit and never
                // null; this elvis branch therefore runs only when subFunction itself is null.
                formatter.useAutoTick = true
            }
            // Runs last, so it receives the formatter with every field above already set, together
            // with the full input map rather than one section of it.
            FormatterHelperFunction.constructTimeFormatObject(timeFormatData,formatter)
            return formatter
        }

        /**
         * Builds a LabelTickFormatter that records which data column it serves and carries one
         * type-specific formatter chosen by the datatype key. numeric, ordinal and time get a
         * parsed inner formatter, geo only sets the data type, and any other value sets
         * DataType.None. Without a datatype key the data type keeps its default and no inner
         * formatter is created. The inner parse calls pass no chart config, so custom format
         * functions built here use a new default ZChartConfig.
         */
        fun getValueFormatter(formatData: Map<String,Any?>):LabelTickFormatter{
            val formatter = LabelTickFormatter()
            if (formatData.containsKey("dataindex")) {
                // The value is stringified and parsed as a Double before truncating to Int, so 3,
                // "3" and 3.0 all give 3 and 2.9 gives 2. A null or non-numeric value stores null,
                // since the key exists.
                formatter.dataIndex = formatData["dataindex"].toString().toDoubleOrNull()?.toInt()
            }
            if (formatData.containsKey("columnname")) {
                // toString on a present but null value yields the text "null", which is then
                // stored as the column name.
                formatter.columnname = formatData["columnname"].toString()
            }

            if (formatData.containsKey("datatype")) {
                // toString accepts any value, so a non-String datatype is compared by its text and
                // only the exact strings in the when below match.
                val dataType = formatData["datatype"].toString()
                if (formatData.containsKey("useDiscrete")) {
                    (formatData["useDiscrete"] as? Boolean)?.let {
                        // isDiscrete is set only for a Boolean true together with datatype time;
                        // false, the string "true" or any other data type leaves isDiscrete at its
                        // default.
                        if (it && dataType == "time") {
                            formatter.isDiscrete = it
                        }
                    }
                }
                // dataType is assigned inside each branch, so it changes only when the datatype
                // key exists.
                when (dataType) {
                    "numeric" -> {
                        formatter.dataType = DataType.Numeric
                        val numeric = NumericFormatter()
                        // The inner formatter is attached before its map is read, so a numeric
                        // column always carries a NumericFormatter, left at its defaults when the
                        // numeric entry is missing or not a map.
                        formatter.numericFormatter = numeric
                        (formatData["numeric"] as? Map<String, Any?>)?.run {
                            // let without a safe call runs even for a missing key; the inner as?
                            // String then drops null and non-String values.
                            this["nullformatting"].let { (it as? String)?.let { value -> numeric.nullformatting = value } }
                            this["axisformat"]?.let {
                                val axisFormat = it as? Map<String, Any?>
                                axisFormat?.let {
                                    val numericFormat = NumericFormats()
                                    // Called without a chart config, so parseNumericFormat uses
                                    // its default ZChartConfig() for any custom format built from
                                    // this section.
                                    parseNumericFormat(axisFormat, numericFormat)
                                    numeric.axisFormat = numericFormat
                                }
                            }
                            this["datalabelsformat"]?.let {
                                val axisFormat = it as? Map<String, Any?>
                                axisFormat?.let {
                                    val numericFormat = NumericFormats()
                                    parseNumericFormat(axisFormat, numericFormat)
                                    numeric.dataLabelsFormat = numericFormat
                                }
                            }

                            this["thresholdformat"]?.let {
                                val axisFormat = it as? Map<String, Any?>
                                axisFormat?.let {
                                    val numericFormat = NumericFormats()
                                    parseNumericFormat(axisFormat, numericFormat)
                                    numeric.thresholdformat = numericFormat
                                }
                            }
                            this["tooltipformat"]?.let {
                                val axisFormat = it as? Map<String, Any?>
                                axisFormat?.let {
                                    val numericFormat = NumericFormats()
                                    parseNumericFormat(axisFormat, numericFormat)
                                    numeric.tooltipFormat = numericFormat
                                }
                            }

                            this["minmaxlabelsformat"]?.let {
                                val axisFormat = it as? Map<String, Any?>
                                axisFormat?.let {
                                    val numericFormat = NumericFormats()
                                    parseNumericFormat(axisFormat, numericFormat)
                                    numeric.minMaxLabelsFormat = numericFormat
                                }
                            }

                            this["stackLabelsformat"]?.let {
                                val axisFormat = it as? Map<String, Any?>
                                axisFormat?.let {
                                    val numericFormat = NumericFormats()
                                    parseNumericFormat(axisFormat, numericFormat)
                                    numeric.stackLabelsFormat = numericFormat
                                }
                            }


                            this["format"]?.let {
                                val axisFormat = it as? Map<String, Any?>
                                axisFormat?.let {
                                    val numericFormat = NumericFormats()
                                    parseNumericFormat(axisFormat, numericFormat)
                                    numeric.format = numericFormat
                                }
                            }
                        }
                    }
                    "ordinal" -> {
                        val ordinalFormatter = OrdinalFormatter()
                        formatter.ordinalFormatter = ordinalFormatter
                        // Reads the same five section keys as getOrdinalFormatter, but with the
                        // parse functions' default chart config.
                        formatter.dataType = DataType.Ordinal
                        (formatData["ordinal"] as? Map<String, Any?>)?.run {
                            this["nullformatting"].let { (it as? String)?.let { value -> ordinalFormatter.nullformatting = value } }
                            this["axisformat"]?.let {
                                val axisFormat = it as? Map<String, Any?>
                                axisFormat?.let {
                                    val ordinalFormat = OrdinalFormats()
                                    parseOrdinalFormat(axisFormat, ordinalFormat)
                                    ordinalFormatter.axisFormat = ordinalFormat
                                }
                            }
                            this["datalabelsformat"]?.let {
                                val axisFormat = it as? Map<String, Any?>
                                axisFormat?.let {
                                    val ordinalFormat = OrdinalFormats()
                                    parseOrdinalFormat(axisFormat, ordinalFormat)
                                    ordinalFormatter.dataLabelsFormat = ordinalFormat
                                }
                            }


                            this["thresholdformat"]?.let {
                                val datalabelsFormat = it as? Map<String,Any?>
                                datalabelsFormat?.let {ordinalMap ->
                                    val ordinalFormat = OrdinalFormats()
                                    parseOrdinalFormat(ordinalMap, ordinalFormat)
                                    ordinalFormatter.thresholdformat = ordinalFormat
                                }
                            }
                            this["tooltipformat"]?.let {
                                val tooltipFormat = it as? Map<String,Any?>
                                tooltipFormat?.let {ordinalMap ->
                                    val ordinalFormat = OrdinalFormats()
                                    parseOrdinalFormat(ordinalMap, ordinalFormat)
                                    ordinalFormatter.tooltipFormat = ordinalFormat
                                }
                            }

                            this["format"]?.let {
                                val axisFormat = it as? Map<String, Any?>
                                axisFormat?.let {
                                    val ordinalFormat = OrdinalFormats()
                                    parseOrdinalFormat(axisFormat, ordinalFormat)
                                    ordinalFormatter.format = ordinalFormat
                                }
                            }
                        }
                    }
                    "time" -> {
                        formatter.dataType = DataType.Time
                        val timeFormatter = DateTimeFormatter()
                        // The data type and an empty DateTimeFormatter are attached first, so a
                        // time column keeps a formatter even when the time entry is missing or not
                        // a map; in that case constructTimeFormatObject is not called.
                        formatter.dateTimeFormatter = timeFormatter
                        (formatData["time"] as? Map<String, Any?>)?.run {
                            this["nullformatting"].let { (it as? String)?.let { value ->
                                    timeFormatter.nullformatting = value
                                }
                            }
                            // Unlike getTimeFormatter, this mapping has no ABSYEAR case and an
                            // empty else, and useAutoTick is never set. As a result, ABSYEAR, an
                            // unknown name or a missing subfunction leaves tickType and
                            // useAutoTick at the DateTimeFormatter defaults.
                            val subFunction = this["subfunction"] as? String

                            subFunction?.let {
                                when (subFunction) {
                                    "ABSQUARTER" -> {
                                        timeFormatter.tickType = DateTimeTickType.QUARTER
                                    }
                                    "ABSMONTH" -> {
                                        timeFormatter.tickType = DateTimeTickType.MONTH
                                    }
                                    "ABSWEEK" -> {
                                        timeFormatter.tickType = DateTimeTickType.WEEK
                                    }
                                    "ABSDAY" -> {
                                        timeFormatter.tickType = DateTimeTickType.DAY
                                    }
                                    "ABSHOUR" -> {
                                        timeFormatter.tickType = DateTimeTickType.HOUR
                                    }
                                    "ABSMINUTE" -> {
                                        timeFormatter.tickType = DateTimeTickType.MINUTE
                                    }
                                    "ABSSECOND" -> {
                                        timeFormatter.tickType = DateTimeTickType.SECOND
                                    }
                                    "DATE" -> {
                                        timeFormatter.tickType = DateTimeTickType.DATE
                                    }
                                    "YEAR" -> {
                                        timeFormatter.tickType = DateTimeTickType.YEAR
                                    }
                                    "DATETIME" -> {
                                        timeFormatter.tickType = DateTimeTickType.DATETIME
                                    }
                                    "TIMESTAMP" -> {
                                        timeFormatter.tickType = DateTimeTickType.DATETIME
                                    }
                                    else -> {}
                                }
                            }

                            this["axisformat"]?.let {
                                val axisFormat = it as? Map<String, Any?>
                                axisFormat?.let {
                                    val timeFormat = TimeFormats()
                                    parseDateTimeFormat(axisFormat, timeFormat)
                                    timeFormatter.axisFormat = timeFormat
                                }
                            }
                            // The data-labels key is read in camel case, dataLabelsFormat, the
                            // same spelling getTimeFormatter uses.
                            this["dataLabelsFormat"]?.let {
                                val axisFormat = it as? Map<String, Any?>
                                axisFormat?.let {
                                    val ordinalFormat = TimeFormats()
                                    parseDateTimeFormat(axisFormat, ordinalFormat)
                                    timeFormatter.dataLabelsFormat = ordinalFormat
                                }
                            }

                            this["thresholdformat"]?.let {
                                val datalabelsFormat = it as? Map<String,Any?>
                                datalabelsFormat?.let {timeMap ->
                                    val timeFormat = TimeFormats()
                                    parseDateTimeFormat(timeMap, timeFormat)
                                    timeFormatter.thresholdformat = timeFormat
                                }
                            }
                            this["tooltipformat"]?.let {
                                val tooltipFormat = it as? Map<String,Any?>
                                tooltipFormat?.let {timeMap ->
                                    val timeFormat = TimeFormats()
                                    parseDateTimeFormat(timeMap, timeFormat)
                                    timeFormatter.tooltipFormat = timeFormat
                                }
                            }

                            this["format"]?.let {
                                val axisFormat = it as? Map<String, Any?>
                                axisFormat?.let {
                                    val timeFormat = TimeFormats()
                                    parseDateTimeFormat(axisFormat, timeFormat)
                                    timeFormatter.format = timeFormat
                                }
                            }

                            val subFunction2 = this["subfunction"] as? String
                            subFunction2?.let {
                                when (subFunction2) {
                                    "ABSQUARTER" -> {
                                        timeFormatter.tickType = DateTimeTickType.QUARTER
                                    }
                                    "ABSMONTH" -> {
                                        timeFormatter.tickType = DateTimeTickType.MONTH
                                    }
                                    "ABSWEEK" -> {
                                        timeFormatter.tickType = DateTimeTickType.WEEK
                                    }
                                    "ABSDAY" -> {
                                        timeFormatter.tickType = DateTimeTickType.DAY
                                    }
                                    "ABSHOUR" -> {
                                        timeFormatter.tickType = DateTimeTickType.HOUR
                                    }
                                    "ABSMINUTE" -> {
                                        timeFormatter.tickType = DateTimeTickType.MINUTE
                                    }
                                    "ABSSECOND" -> {
                                        timeFormatter.tickType = DateTimeTickType.SECOND
                                    }
                                    "DATE" -> {
                                        timeFormatter.tickType = DateTimeTickType.DATE
                                    }
                                    "YEAR" -> {
                                        timeFormatter.tickType = DateTimeTickType.YEAR
                                    }
                                    "DATETIME" -> {
                                        timeFormatter.tickType = DateTimeTickType.DATETIME
                                    }
                                    "TIMESTAMP" -> {
                                        timeFormatter.tickType = DateTimeTickType.DATETIME
                                    }
                                    else -> {}
                                }
                            }

                            // Receives the inner time map, not formatData, and runs only when that
                            // entry is a map, after the sections and tick type are set.
                            FormatterHelperFunction.constructTimeFormatObject(this,timeFormatter)

                        }
                    }
                    "geo" -> formatter.dataType = DataType.Geo
                    else -> formatter.dataType = DataType.None
                }
            }
            // Returned even when datatype is absent, in which case only dataIndex and columnname,
            // if present, are filled in.
            return formatter
        }

        /**
         * Reports whether the inner map for the named data type holds a String under
         * nullformatting, the same condition getValueFormatter needs before it sets
         * nullformatting. The returns inside the let lambdas leave the whole function because let
         * is inline. For example, {"datatype":"numeric","numeric":{"nullformatting":"-"}} gives
         * true, while the number 0 under nullformatting gives false. geo, unknown types, a missing
         * datatype and a missing or non-map inner entry also give false.
         */
        fun isNullFormattingEnabled(formatData: Map<String, Any?>): Boolean {
            if(formatData.containsKey("datatype")) {
                val dataType = formatData["datatype"].toString()
                when (dataType) {
                    "numeric" -> {
                        (formatData["numeric"] as? Map<String,Any?>)?.let {
                            (it["nullformatting"] as? String)?.let {
                                return true
                            }
                        }
                    }
                    "ordinal" -> {
                        if(formatData.containsKey("ordinal")) {
                            (formatData["ordinal"] as? Map<String,Any?>)?.let {
                                if (it.keys.contains("nullformatting")) {
                                    (it["nullformatting"] as? String)?.let {
                                        return true
                                    }
                                }
                            }
                        }
                    }
                    "time" -> {
                        (formatData["time"] as? Map<String,Any?>)?.let {
                            (it["nullformatting"] as? String)?.let {
                                return true
                            }
                        }
                    }
                    "geo" -> {}
                    else -> {}
                }
            }
            return false
        }

        /**
         * Copies each recognised key into the given NumericFormats, mutating it in place; missing
         * or wrongly typed keys leave the existing value. The separator keys are read as
         * decimalSeperator and thousandSeperator, exactly as written. decimalPlaces is stringified
         * and parsed as Int, so 2 and "2" work but 2.0 is ignored. Any String under type sets
         * useSIFormat, true only for exactly "SIprefix".
         */
        private fun parseNumericFormat(numeric: Map<String, Any?>,
                                       format: NumericFormats,
                                       chartConfig: ZChartConfig = ZChartConfig()
        ){
            (numeric["decimalSeperator"] as? String)?.let { decimalSeparator ->
                format.decimalSeparator = decimalSeparator
            }
            (numeric["currency"] as? String)?.let { currency ->
                format.currency = currency
            }
            (numeric["unitsFormat"] as? String)?.let { unitsFormat ->
                format.unitsFormat = try{
                    // valueOf needs the exact constant name, case included; any other string
                    // throws IllegalArgumentException, which is caught below.
                    NumericFormats.SIUnitFormat.valueOf(unitsFormat)
                }catch (ex:IllegalArgumentException){
                    // An unrecognised unit name is stored as NONE rather than leaving the earlier
                    // unitsFormat in place.
                    NumericFormats.SIUnitFormat.NONE
                }
            }
            (numeric["decimalPlaces"]).toString().toIntOrNull()?.let { decimalPlaces ->
                format.decimalPlaces = decimalPlaces
            }
            (numeric["thousandSeperator"] as? String)?.let { thousandSeparator ->
                format.thousandSeparator = thousandSeparator
            }

            (numeric["trailingZeros"] as? Boolean)?.let { trailingZeros ->
                format.trimTrailingZeros = trailingZeros
            }
            (numeric["suffix"] as? String)?.let { suffix ->
                format.suffix = suffix
            }

            (numeric["prefix"] as? String)?.let { prefix ->
                format.prefix = prefix
            }
            (numeric["type"] as? String)?.let { type ->
                format.useSIFormat = type == "SIprefix"
            }
            (numeric["customFormat"] as? String)?.let { customFormat ->
                if(customFormat != ""){
                    // Built only for a string with at least one character; otherwise
                    // customNamedFunction keeps its previous value. The chart config is the
                    // caller's, or the default ZChartConfig() when getValueFormatter is the
                    // caller.
                    format.customNamedFunction = NamedFunctionModel(customFormat,chartConfig)
                }
            }


        }

        /**
         * Fills an OrdinalFormats from letterCase, suffix, prefix and customFormat, each taken
         * only when it is a String. letterCase recognises only the exact strings uppercase and
         * lowercase, so "Uppercase" or "title" leaves letterCase unchanged.
         */
        private fun parseOrdinalFormat(ordinal: Map<String, Any?>,
                                       format: OrdinalFormats,
                                       chartConfig: ZChartConfig = ZChartConfig()
        ){
            (ordinal["letterCase"] as? String)?.let { sLetterCase ->
                if (sLetterCase == "uppercase") {
                    format.letterCase = OrdinalFormats.LetterCase.UPPER
                } else if (sLetterCase == "lowercase") {
                    format.letterCase = OrdinalFormats.LetterCase.LOWER
                }
            }
            (ordinal["suffix"] as? String)?.let { suffix ->
                format.suffix = suffix
            }
            (ordinal["prefix"] as? String)?.let { prefix ->
                format.prefix = prefix
            }
            (ordinal["customFormat"] as? String)?.let { customFormat ->
                if(customFormat != ""){
                    format.customNamedFunction = NamedFunctionModel(customFormat,chartConfig)
                }
            }
        }
        /**
         * Fills a TimeFormats from specifier, suffix, prefix and customFormat, each taken only
         * when it is a String. The specifier text is stored as given and is not checked here, and
         * customFormat follows the same non-empty rule as the other two parse functions.
         */
        private fun parseDateTimeFormat(dateTime: Map<String, Any?>,
                                        format: TimeFormats,
                                        chartConfig: ZChartConfig = ZChartConfig()
        ){
            (dateTime["specifier"] as? String)?.let { specifier ->
                format.specifier = specifier
            }

            (dateTime["suffix"] as? String)?.let { suffix ->
                format.suffix = suffix
            }
            (dateTime["prefix"] as? String)?.let { prefix ->
                format.prefix = prefix
            }
            (dateTime["customFormat"] as? String)?.let { customFormat ->
                if(customFormat != ""){
                    format.customNamedFunction = NamedFunctionModel(customFormat,chartConfig)
                }
            }
        }
    }
}
