package com.zoho.zohopulse.adapter

/**
 * The details of the stream whose comments CommentListAdapter lists; the adapter only holds it.
 */
class StreamDetailsModel
