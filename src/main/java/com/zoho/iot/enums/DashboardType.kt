/*
 * Lists the four dashboard kinds: group, individual, overview and category.
 */
package com.zoho.iot.enums

enum class DashboardType { group, individual, overview, category}
