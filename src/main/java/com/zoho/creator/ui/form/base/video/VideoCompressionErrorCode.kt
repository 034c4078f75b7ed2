/*
 * Failure reasons handed to VideoCompressionListener when video compression cannot begin.
 */
package com.zoho.creator.ui.form.base.video

enum class VideoCompressionErrorCode {
    BOX_TEST_FAILED,
    BOX_MISSING,
    SAME_RESOLUTION_NOT_OF_AVC,
    RUN_TIME_EXCEPTION,
    IO_EXCEPTION_NO_SUCH_DEVICE,
    GENERAL_EXCEPTION
}
