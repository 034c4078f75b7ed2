/*
 * Four issue severity levels, ordered from NONE to EMERGENCY by declaration. Each constant
 * overrides toString to give a readable label instead of its name.
 */
package com.zoho.creator.a.feedback

enum class IssueCriticality {
    NONE {
        override fun toString(): String {
            return "None"
        }
    },
    JUST_FYI {
        override fun toString(): String {
            return "Just FYI"
        }
    },
    NOTHING_URGENT {
        override fun toString(): String {
            return "Nothing Urgent"
        }
    },
    EMERGENCY {
        override fun toString(): String {
            return "Emergency"
        }
    }
}
