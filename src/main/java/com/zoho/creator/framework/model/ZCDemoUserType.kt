/*
 * Tells apart demo users who are regular users from portal users.
 */
package com.zoho.creator.framework.model

enum class ZCDemoUserType {
    USER,
    PORTAL_USER
}
