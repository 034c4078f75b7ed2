/*
 * Two kinds of submission: user feedback or an issue report.
 */
package com.zoho.creator.a.feedback

enum class FeedbackType {
    USER_FEEDBACK,
    ISSUE_REPORT
}
