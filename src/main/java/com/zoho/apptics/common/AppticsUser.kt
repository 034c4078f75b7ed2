/*
 * Public user-identity API. The setters and removers launch suspend tasks on a fresh IO coroutine
 * scope and return at once, while the getters run their task with runBlocking and block the
 * calling thread until it finishes. Writes are fire-and-forget and separate launches may run
 * concurrently. So a getter called right after setUser or removeUser is not guaranteed to see the
 * change, and two quick writes are not guaranteed to apply in call order. Custom attributes are
 * collected through AppticsUserPropertyBuilder into an AppticsUserProperty, which setUser passes
 * along with the id.
 */
package com.zoho.apptics.common

import com.zoho.apptics.core.di.AppticsCoreGraph
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object AppticsUser {


    /**
     * Marks the events coming after this call with the provided user id.
     * @param [userId] id of the user
     * @param [userProperty] custom user properties built with [AppticsUserPropertyBuilder], no custom properties are set if the value is null.
     *
     * @see AppticsUserPropertyBuilder
     * @see AppticsUserProperty
     */
    fun setUser(userId: String, userProperty: AppticsUserProperty? = null) {
        CoroutineScope(Dispatchers.IO).launch(block = setUserTask(userId, userProperty))
    }

    fun setUserWithOrgId(userId: String, orgId: String) {
        CoroutineScope(Dispatchers.IO).launch(block = setUserWithOrgIdTask(userId, orgId))
    }

    fun removeUser(userId: String, orgId: String?) {
        CoroutineScope(Dispatchers.IO).launch(block = removeUserTask(userId, orgId))
    }

    fun removeCurrentUser() {
        CoroutineScope(Dispatchers.IO).launch(block = removeCurrentUserTask())
    }

    fun getCurrentUser(): String? {
        // Blocks the calling thread, including the main thread if called from there, until the
        // task returns.
        return runBlocking(block = getCurrentUserTask())
    }

    fun getCurrentUserWithOrgId(): Pair<String?, String?>? {
        // A null from the user manager makes the whole result null; otherwise either half of the
        // pair may still be null.
        return runBlocking {
            AppticsCoreGraph.appticsUserManager.getCurrentUser()
        }?.let { Pair(it.userId, it.orgId) }
    }

    fun getCurrentUserOrgTrackingStatus(): Boolean {
        return runBlocking(block = getCurrentUserOrgTrackingStatusTask())
    }

    fun isUserPresent(userId: String, orgId: String?): Boolean {
        return runBlocking(block = isUserPresentTask(userId, orgId))
    }

    class AppticsUserPropertyBuilder {

        /**
         * Keys are unique, so setting the same key twice keeps the last value; a custom key such
         * as first_name passed to addStringProperty overwrites the value from setFirstName, and
         * the reverse also holds.
         */
        private val properties: MutableMap<String, Any> = mutableMapOf()

        fun setFirstName(firstName: String): AppticsUserPropertyBuilder {
            properties["first_name"] = firstName
            return this
        }

        fun setLastName(lastName: String): AppticsUserPropertyBuilder {
            properties["last_name"] = lastName
            return this
        }

        fun setCompanyName(companyName: String): AppticsUserPropertyBuilder {
            properties["company_name"] = companyName
            return this
        }

        fun setContactNumber(contactNumber: String): AppticsUserPropertyBuilder {
            properties["contact_number"] = contactNumber
            return this
        }

        fun setEmailAddress(emailAddress: String): AppticsUserPropertyBuilder {
            properties["email_address"] = emailAddress
            return this
        }

        fun setCountry(country: String): AppticsUserPropertyBuilder {
            properties["country"] = country
            return this
        }

        fun setRegion(region: String): AppticsUserPropertyBuilder {
            properties["region"] = region
            return this
        }

        fun setCity(city: String): AppticsUserPropertyBuilder {
            properties["city"] = city
            return this
        }

        fun setGeoLocation(geoLocation: String): AppticsUserPropertyBuilder {
            properties["geo_location"] = geoLocation
            return this
        }

        fun setGender(gender: String): AppticsUserPropertyBuilder {
            properties["gender"] = gender
            return this
        }

        fun setPlanType(planType: String): AppticsUserPropertyBuilder {
            properties["plan_type"] = planType
            return this
        }

        fun setTimezone(timezone: String): AppticsUserPropertyBuilder {
            properties["timezone"] = timezone
            return this
        }

        fun setLanguage(language: String): AppticsUserPropertyBuilder {
            properties["language"] = language
            return this
        }

        fun setEngagementScore(engagementScore: Long): AppticsUserPropertyBuilder {
            properties["engagement_score"] = engagementScore
            return this
        }

        /**
         * Stored as a raw Long; the builder does not check its range or unit.
         */
        fun setDateOfBirth(dateOfBirth: Long): AppticsUserPropertyBuilder {
            properties["date_of_birth"] = dateOfBirth
            return this
        }

        fun addStringProperty(key: String, value: String): AppticsUserPropertyBuilder {
            properties[key] = value
            return this
        }

        fun addNumberProperty(key: String, value: Number): AppticsUserPropertyBuilder {
            properties[key] = value
            return this
        }

        fun addBooleanProperty(key: String, value: Boolean): AppticsUserPropertyBuilder {
            properties[key] = value
            return this
        }

        fun build(): AppticsUserProperty {
            // The builder's own map is passed without a copy, so setters called after build also
            // change the properties of the returned object, and one builder reused for two users
            // shares a single map.
            return AppticsUserProperty(properties)
        }
    }

    /**
     * Defaults to an empty map, which carries no custom properties.
     */
    data class AppticsUserProperty(val properties: Map<String, Any> = emptyMap())

}
