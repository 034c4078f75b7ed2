/*
 * Status values of a Resource; observeUntilComplete treats anything but LOADING as final.
 */
package com.zoho.creator.ui.base.common

enum class ResourceStatus {
    SUCCESS,
    ERROR,
    LOADING
}
