/*
 * Holds a postal address as six non-null text parts plus optional latitude and longitude strings,
 * and joins the non-empty parts into one comma-separated line. The two constructors differ only in
 * whether coordinates are given; the six-part one sets both coordinates to empty strings. The
 * companion function repeats the same joining rules for callers that hold loose strings instead of
 * an instance.
 */
package com.zoho.creator.framework.model.general

class Address {

    val line1: String
    val line2: String
    val districtOrCity: String
    val stateOrProvince: String
    val postalCode: String
    val country: String
    /**
     * The eight-argument constructor can store null here, while the six-argument one stores an
     * empty string; neither getDisplayValue reads the coordinates.
     */
    var latitude: String? = ""
    var longitude: String? = ""

    constructor(line1: String, line2: String, districtOrCity: String, stateOrProvince: String, postalCode: String, country: String) {
        this.line1 = line1
        this.line2 = line2
        this.districtOrCity = districtOrCity
        this.stateOrProvince = stateOrProvince
        this.postalCode = postalCode
        this.country = country
        this.latitude = ""
        this.longitude = ""
    }

    constructor(line1: String, line2: String, districtOrCity: String, stateOrProvince: String, postalCode: String, country: String, latitude: String?, longitude: String?) {
        this.line1 = line1
        this.line2 = line2
        this.districtOrCity = districtOrCity
        this.stateOrProvince = stateOrProvince
        this.postalCode = postalCode
        this.country = country
        this.latitude = latitude
        this.longitude = longitude
    }

    /**
     * Appends parts in the fixed order line1, line2, city, state, postal code, country, and skips
     * any with length zero. The ", " separator goes in only when the buffer already holds text, so
     * there is never a leading or doubled comma. Example: line1 "", line2 "Apt 4", city "Chennai",
     * state and postal code "", country "India" gives "Apt 4, Chennai, India". If all six parts
     * are empty, the result is "". Whitespace-only parts have a length above zero, so they are
     * kept.
     */
    fun getDisplayValue(): String {

        var buffer = StringBuffer()

        if (this.line1.length > 0) {
            buffer.append(this.line1)
        }

        if (this.line2.length > 0) {
            if (buffer.length > 0) {
                buffer.append(", ")
            }
            buffer.append(this.line2)
        }

        if (this.districtOrCity.length > 0) {
            if (buffer.length > 0) {
                buffer.append(", ")
            }
            buffer.append(this.districtOrCity)
        }

        if (this.stateOrProvince.length > 0) {
            if (buffer.length > 0) {
                buffer.append(", ")
            }
            buffer.append(this.stateOrProvince)
        }

        if (this.postalCode.length > 0) {
            if (buffer.length > 0) {
                buffer.append(", ")
            }
            buffer.append(this.postalCode)
        }

        if (this.country.length > 0) {
            if (buffer.length > 0) {
                buffer.append(", ")
            }
            buffer.append(this.country)
        }

        return buffer.toString()
    }

    companion object {
        /**
         * Follows the same order and separator rules as the instance method, so a change to one
         * must be copied to the other to keep their output identical.
         */
        @Deprecated(message = "Duplicate function of getDisplayValue")
        fun getDisplayValue(line1: String, line2: String, districtOrCity: String, stateOrProvince: String, postalCode: String, country: String): String {

            var buffer = StringBuffer()

            if (line1.length > 0) {
                buffer.append(line1)
            }

            if (line2.length > 0) {
                if (buffer.length > 0) {
                    buffer.append(", ")
                }
                buffer.append(line2)
            }

            if (districtOrCity.length > 0) {
                if (buffer.length > 0) {
                    buffer.append(", ")
                }
                buffer.append(districtOrCity)
            }

            if (stateOrProvince.length > 0) {
                if (buffer.length > 0) {
                    buffer.append(", ")
                }
                buffer.append(stateOrProvince)
            }

            if (postalCode.length > 0) {
                if (buffer.length > 0) {
                    buffer.append(", ")
                }
                buffer.append(postalCode)
            }

            if (country.length > 0) {
                if (buffer.length > 0) {
                    buffer.append(", ")
                }
                buffer.append(country)
            }

            return buffer.toString()
        }
    }
}
