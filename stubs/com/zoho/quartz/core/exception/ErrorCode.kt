// Stand-in for com.zoho.quartz (not served): why a recording operation failed.
package com.zoho.quartz.core.exception

enum class ErrorCode {
    UPLOAD_NOT_AVAILABLE,
    FILE_NOT_FOUND
}
