/*
 * Lists the report kinds, which are the dashboard kinds without overview.
 */
package com.zoho.iot.enums

enum class ReportTypes {group, individual, category}
