package com.zoho.creator.zml.android.model.board

/**
 * One record of a board: field name to its value as a string.
 */
class BoardRecord : HashMap<String, String>()
