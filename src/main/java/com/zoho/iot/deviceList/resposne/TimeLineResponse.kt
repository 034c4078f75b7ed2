/*
 * Holds a paged timeline payload with no logic of its own. An Info block gives the count and
 * paging values. The Timeline entries each nest an icon, a time, an optional user and messages
 * whose references can carry a Field.
 */
package com.zoho.iot.deviceList.resposne

data class TimeLineResponse(
    val info: Info,
    val timeline: List<Timeline>
) {
    data class Info(
        val count: Int,
        val more_records: Boolean,
        val page: Int,
        val per_page: Int
    )

    /**
     * user is nullable, so an entry may come without one, and readers must null-check it before
     * taking id or name.
     */
    data class Timeline(
        val icon: Icon,
        val id: String,
        val messages: List<Message>,
        val time: Time,
        val time_period_group: String,
        val user: User?
    )

    data class User(
        val id: String,
        val name: String
    )

    data class Time(
        val formatted: List<String>,
        val value: String
    )

    data class Message(
        val message: String,
        val references: List<Reference>
    )

    /**
     * field is the only nullable member of a Reference.
     */
    data class Reference(
        val color_code: String,
        val field: Field?,
        val id: String,
        val level: Int,
        val name: String,
        val label: String,
        val type: String,
        val users: List<String>
    )

    data class Icon(
        val name: String,
        val type: String
    )

    data class Field(
        val api_name: String,
        val uiType: Int,
        val ui_type: Int
    )
}
