/*
 * Maps integer codes to record action types; getReocordActionType turns a code into its constant,
 * and toString gives a readable label.
 */
package com.zoho.creator.framework.model.components.report

enum class ZCRecordActionType constructor(private val recordActionType: Int) {

    DO_NOTHING(1),
    SHOW_HEADER_OR_PERFORM_ACTION(2),
    SHOW_LIST_OF_ACTIONS_IN_POPUP(3),
    UNKNOWN(-1);

    companion object {
        /**
         * Filled once from values(), keyed by each constant's code.
         */
        private val recordActionTypeMap: MutableMap<Int, ZCRecordActionType> = HashMap()

        init {
            for (recordActionType in values()) {
                recordActionTypeMap[recordActionType.recordActionType] = recordActionType
            }
        }

        /**
         * Any code without a constant, for example 5, falls back to UNKNOWN instead of null.
         */
        fun getReocordActionType(recordActionType: Int): ZCRecordActionType {
            return recordActionTypeMap[recordActionType]?:UNKNOWN
        }

    }

    override fun toString(): String {
        var `val` = ""
        when(recordActionType){
            1-> {
                `val` = "DO NOTHING"
            }
            2-> {
                // SHOW_HEADER_OR_PERFORM_ACTION prints only as PERFORM ACTION.
                `val` = "PERFORM ACTION"
            }
            3-> {
                `val` = "SHOW LIST OF ACTIONS IN POPUP"
            }
            -1-> {
                `val` = "UNKNOWN"
            }
        }
        return `val`
    }

}
