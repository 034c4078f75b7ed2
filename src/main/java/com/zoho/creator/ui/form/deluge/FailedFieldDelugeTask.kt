/*
 * Wraps a FieldDelugeTask with the epoch-millisecond time this wrapper was created.
 */
package com.zoho.creator.ui.form.deluge

class FailedFieldDelugeTask(val fieldDelugeTask: FieldDelugeTask) {
    val failedAt: Long = System.currentTimeMillis()
}
