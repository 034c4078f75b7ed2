/*
 * Gives each context-specific screen a short code string. The enums are grouped by area (NC, Form,
 * Report, Page) and by level (L1, L2). Codes repeat across enums, for example "S1", so a code is
 * unique only within its own enum.
 */
package com.zoho.creator.ui.base.analytics.customscreentracker.constants

interface ContextSpecificScreenConstants {
    /**
     * Each enum entry supplies this through its constructor argument.
     */
    val uniqueConstant:String
    enum class NC(override val uniqueConstant:String):ContextSpecificScreenConstants {
        NOTIFICATION_LISTING("S1")
    }
    object Form {
        enum class L1(override val uniqueConstant: String): ContextSpecificScreenConstants {
            Form("S1"),
            SUB_FORM("S2")
        }
        enum class L2(override val uniqueConstant: String): ContextSpecificScreenConstants {
            SUB_FORM_RECORD_LISTING("S1")
        }
    }
    object Report {
        enum class L1(override val uniqueConstant: String): ContextSpecificScreenConstants {
            REPORT("S1"),
            CALENDER_MORE_EVENTS_LIST("S8"),
            PIVOT_CHART("S9")
        }
    }
    object Page {
        enum class L1(override val uniqueConstant: String): ContextSpecificScreenConstants {
            PAGE("S1")
        }
    }
}
