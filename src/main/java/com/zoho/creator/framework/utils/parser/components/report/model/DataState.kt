/*
 * Marker type implemented by the kanban, referenced-view and request-query state classes.
 */
package com.zoho.creator.framework.utils.parser.components.report.model

interface DataState {
}
