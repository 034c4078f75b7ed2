package com.zoho.iot.notification.notificationui

/**
 * Enum for showing state of notification list view.
 *
 * @property IDLE         Initial state of list.
 * @property LOADING      Loading state.
 * @property PAGINATING   Next page load specific state.
 * @property ERROR        Error state.
 * @property PAGINATION_EXHAUST  Last page reached; no further pagination.
 */
enum class LoadMoreListState {
    IDLE,
    LOADING,
    /**
     * Distinct from LOADING so a next-page load can keep showing the items already loaded.
     */
    PAGINATING,
    ERROR,
    /**
     * Once set, no further page requests should be made.
     */
    PAGINATION_EXHAUST
}
