/*
 * Serializable list of profiles, each holding only an id and a name.
 */
package com.zoho.iot.models

import kotlinx.serialization.Serializable

@Serializable
data class ProfileModel(var profiles: List<Profile>) {
    @Serializable
    data class Profile(
        var id: String,
        var name: String
    )
}
