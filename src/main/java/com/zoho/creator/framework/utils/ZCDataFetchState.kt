/*
 * Marks a data load as not started, running or finished.
 */
package com.zoho.creator.framework.utils

enum class ZCDataFetchState {
    NOT_FETCHED, IN_PROGRESS, DATA_FETCHED
}
