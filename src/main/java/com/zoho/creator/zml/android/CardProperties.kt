package com.zoho.creator.zml.android

/**
 * How the elements of a card page are drawn: corner radius, elevation and the margin around each
 * card, in dp.
 */
class CardProperties(val cornerRadius: Int, val elevation: Float, val margin: Float)
