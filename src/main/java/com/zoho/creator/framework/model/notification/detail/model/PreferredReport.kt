/*
 * Pairs a report's link name with its display name.
 */
package com.zoho.creator.framework.model.notification.detail.model

class PreferredReport(val linkName: String, val displayName: String)
