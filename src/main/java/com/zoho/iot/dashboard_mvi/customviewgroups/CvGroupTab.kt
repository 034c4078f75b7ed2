/*
 * Enumerates exactly two tab values, ALL and FAVORITES, carrying no data.
 */
package com.zoho.iot.dashboard_mvi.customviewgroups

enum class CvGroupTab { ALL, FAVORITES }
