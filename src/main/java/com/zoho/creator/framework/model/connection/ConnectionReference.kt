/*
 * Holds a connection reference's display name and type, and turns a type label string into a
 * ConnectionReferenceType.
 */
package com.zoho.creator.framework.model.connection

class ConnectionReference(referenceLinkName: String, referenceDisplayName: String, referenceType: ConnectionReferenceType) {

    val referenceDisplayName: String
    val referenceType: ConnectionReferenceType

    init {
        this.referenceDisplayName = referenceDisplayName
        this.referenceType = referenceType
    }

    companion object {

        /**
         * Matches the label exactly, so case counts, and "Custom Schedule" is accepted with or
         * without one trailing space; any label not listed keeps the TYPE_DEFAULT start value.
         * Example: "Form" gives TYPE_FORM, but "form" gives TYPE_DEFAULT.
         */
        fun getReferenceType(value: String): ConnectionReferenceType {
            var returnType = ConnectionReferenceType.TYPE_DEFAULT
            when (value) {
                "Report" -> {
                    returnType = ConnectionReferenceType.TYPE_REPORT
                }
                "Form" -> {
                    returnType = ConnectionReferenceType.TYPE_FORM
                }
                "Page" -> {
                    returnType = ConnectionReferenceType.TYPE_PAGE
                }
                "Function" -> {
                    returnType = ConnectionReferenceType.TYPE_FUNCTION
                }
                "Custom Schedule", "Custom Schedule " -> {
                    returnType = ConnectionReferenceType.TYPE_CUSTOM_SCHEDULE
                }
            }
            return returnType
        }
    }

    /**
     * TYPE_DEFAULT is the fallback that getReferenceType returns for unrecognised labels.
     */
    enum class ConnectionReferenceType {
        TYPE_FUNCTION, TYPE_FORM, TYPE_REPORT, TYPE_PAGE, TYPE_CUSTOM_SCHEDULE, TYPE_DEFAULT
    }
}
