/*
 * Adds the creator-component part of a screen name. componentType appends the type code and
 * returns a value builder, which collects ID and link name pairs. finalizeValues then writes those
 * pairs into the shared buffer and returns a ScreenNameBuilder that can add a screen name and
 * build.
 */
package com.zoho.creator.ui.base.analytics.customscreentracker

import com.zoho.creator.ui.base.analytics.customscreentracker.helperimpl.ComponentValueBuilder

class CreatorComponentScreenNameBuilder(private val builder: StringBuilder) : CreatorAnalyticsScreenNameUtil.ScreenNameComponentBuilder {

    companion object{
        const val KEY_ID = "ID_0X3A_"
        const val KEY_LN = "LN_0X3A_"
    }

    /**
     * Called from ValueBuilder.finalizeValues. The hash separator closes the value segment and is
     * appended even when valueStr is empty.
     */
    internal fun buildUsingValueBuilder(valueStr: String): ScreenNameBuilder {
        //This function and class are interlinked together
        return builder.append(valueStr).append(CreatorAnalyticsScreenNameUtil.SEPARATOR_HASH).run {
            ScreenNameBuilder(builder)
        }
    }

    /**
     * The cast to T is unchecked, so the caller's T must match the builder chosen here:
     * FormValueBuilder for F1 to F3, ReportValueBuilder for R1 and R2, PageValueBuilder for P1.
     * Otherwise a ClassCastException occurs where the result is used.
     */
    fun <T : ValueBuilder> componentType(type: CreatorAnalyticsScreenNameUtil.CreatorComponentType): T{
        return builder
                .append(type.constValue)
                .append(CreatorAnalyticsScreenNameUtil.SEPARATOR_QUESTION_MARK)
                .let {
                    when (type) {
                        CreatorAnalyticsScreenNameUtil.CreatorComponentType.FORM_L1 -> ComponentValueBuilder.FormValueBuilder(this)
                        CreatorAnalyticsScreenNameUtil.CreatorComponentType.FORM_L2 -> ComponentValueBuilder.FormValueBuilder(this)
                        CreatorAnalyticsScreenNameUtil.CreatorComponentType.FORM_L3 -> ComponentValueBuilder.FormValueBuilder(this)
                        CreatorAnalyticsScreenNameUtil.CreatorComponentType.REPORT_L1 -> ComponentValueBuilder.ReportValueBuilder(this)
                        CreatorAnalyticsScreenNameUtil.CreatorComponentType.REPORT_L2 -> ComponentValueBuilder.ReportValueBuilder(this)
                        CreatorAnalyticsScreenNameUtil.CreatorComponentType.PAGE -> ComponentValueBuilder.PageValueBuilder(this)
                    }
                } as T
    }

    class ScreenNameBuilder(builder: StringBuilder) : CreatorAnalyticsScreenNameUtil.AbstractScreenNameBuilder<ScreenNameBuilder>(builder)

    open class ValueBuilder(private val builder: CreatorComponentScreenNameBuilder) {
        /**
         * Kept apart from the shared buffer until finalizeValues, so any number of pairs can be
         * added in any order.
         */
        private val valueStr = StringBuilder()

        fun usingID(id: String): ValueBuilder {
            // The comma separator goes only between pairs, never before the first one.
            if (valueStr.isNotEmpty()) {
                valueStr.append(CreatorAnalyticsScreenNameUtil.SEPARATOR_COMMA)
            }
            valueStr.append("$KEY_ID$id")

            return this
        }

        fun usingLinkName(linkName: String): ValueBuilder {
            if (valueStr.isNotEmpty()) {
                valueStr.append(CreatorAnalyticsScreenNameUtil.SEPARATOR_COMMA)
            }
            // Example: usingID("12") followed by usingLinkName("a-b") produces
            // ID_0X3A_12_0X2C_LN_0X3A_a_0X2D_b.
            linkName.replace("-", CreatorAnalyticsScreenNameUtil.HYPHEN_REPLACE_STR).let {
                valueStr.append("$KEY_LN$it")
            }
            return this
        }

        fun finalizeValues(): ScreenNameBuilder {
            return builder.buildUsingValueBuilder(valueStr.toString())
        }

    }

}
