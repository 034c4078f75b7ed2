/*
 * Finds comments in a two-level list, where each top-level comment may hold one level of replies,
 * and formats large numbers with a K, M or B suffix. Neither lookup changes the list.
 */
package com.zoho.zohopulse.main.comment

import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.volley.AppController

import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow

// Returns (parent index, index); -1 marks a missing parent or comment.
fun ArrayList<CommentsModel>.getCommentPosition(
    commentId: String,
    parentCommentId: String? = null
): Pair<Int, Int> {
    var pair = -1 to -1
    // Without a parent id, every top-level comment is checked before any reply. For top-level [A,
    // B] where A has replies [C, D], id D gives (0, 1), and an unknown id keeps (-1, -1).
    if (parentCommentId.isNullOrEmpty()) {
        val index = indexOfFirst { it.id == commentId }
        if (index >= 0) {
            return -1 to index
        }
        forEachIndexed { i, mainComment ->
            val replyIndex = mainComment.replies?.indexOfFirst {
                it.id == commentId
            } ?: -1
            if (replyIndex >= 0) {
                return i to replyIndex
            }
        }
    } else {
        // With a parent id, thread view searches only that parent's replies, so a found parent
        // with no matching reply gives (parentIndex, -1). Other views ignore the parent and search
        // top-level comments only.
        if (AppController.isCommentDetailThreadView) {
            val parentIndex = indexOfFirst {
                it.id == parentCommentId
            }
            if (parentIndex >= 0) {
                val replyIndex =
                    this[parentIndex].replies?.indexOfFirst { it.id == commentId } ?: -1
                pair = parentIndex to replyIndex
            }
        } else {
            pair = -1 to indexOfFirst {
                it.id == commentId
            }
        }
    }
    return pair
}

/**
 * The search order is a top-level comment, then its replies, then the next top-level comment, so
 * an early reply beats a later top-level match.
 */
fun ArrayList<CommentsModel>.getCommentIf(predicate: (CommentsModel) -> Boolean): CommentsModel? {
    forEach { mainComment ->
        if (predicate(mainComment)) {
            return mainComment
        }
        mainComment.replies?.forEach { reply ->
            if (predicate(reply)) {
                return reply
            }
        }
    }
    return null
}

/**
 * Example: 999600 first gives log 1 and rounded 1000, so log steps to 2 and the result is "1M".
 * Below 1000 in magnitude the suffix index falls out of range, and the catch returns the plain
 * integer.
 */
fun Double.sortLargeNumber(): String {
    try {
        var log = floor(ln(Math.abs(this)) / ln(1000.0))
        var rounded = Math.round(this / 1000.0.pow(log))
        if (Math.abs(rounded) >= 1000 && log < "KMB".length) {
            log++
            rounded = Math.round(this / 1000.0.pow(log))
        }
        val suffix = ("KMB")[(log.toInt() - 1)]

        return rounded.toInt().toString() + suffix.toString()

    } catch (e: Exception) {
        PrintStackTrack.printStackTrack(e)
    }
    return this.toInt().toString()
}
