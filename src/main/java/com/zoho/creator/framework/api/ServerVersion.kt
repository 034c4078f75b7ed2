/*
 * Lists the known server versions, each holding its dotted version string, while
 * DEPRECATED_VERSION, POST_ON_PREMISE_RELEASE and DEFAULT hold none. The numbered entries are
 * declared in ascending order, so their ordinal grows with the version. Reading version throws
 * IllegalStateException for DEFAULT, and for any entry whose string is still null.
 */
package com.zoho.creator.framework.api

/**
 * This class represents the versions deployed.
 * */
enum class ServerVersion(versionValue: String?) {

    /** Deprecated Version */
    DEPRECATED_VERSION(null),

    V1_0_3(versionValue = "1.0.3"),
    V1_0_4(versionValue = "1.0.4"),
    V1_0_5(versionValue = "1.0.5"),
    V1_1_0(versionValue = "1.1.0"),
    V2_0_0(versionValue = "2.0.0"),
    V2_1_0(versionValue = "2.1.0"),
    V2_2_0(versionValue = "2.2.0"),
    V2_3_0(versionValue = "2.3.0"),
    V2_3_1(versionValue = "2.3.1"),
    V2_3_2(versionValue = "2.3.2"),
    V2_3_3(versionValue = "2.3.3"),
    V2_3_4(versionValue = "2.3.4"),
    V2_4_0(versionValue = "2.4.0"),

    POST_ON_PREMISE_RELEASE(versionValue = null),

    DEFAULT(versionValue = null),

    ;

    /**
     * Because version is a var, it can be assigned later. An assigned POST_ON_PREMISE_RELEASE then
     * reads normally, but DEFAULT still throws whatever is stored.
     */
    var version: String? = versionValue
        get() {
            if (this == DEFAULT) {
                // We don't have a version behind this, Developer must not access this version.
                throw IllegalStateException("There is no version string for this version")
            } else {
                // For example, reading DEPRECATED_VERSION.version throws with a message ending in
                // "DEPRECATED_VERSION".
                return field ?: throw IllegalStateException(
                    "Version not set. Developer error ::: " + this.name
                )
            }
        }
}
