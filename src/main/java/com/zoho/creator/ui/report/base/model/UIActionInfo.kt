/*
 * Marker type for data attached to a UI action.
 */
package com.zoho.creator.ui.report.base.model

interface UIActionInfo
