package com.zoho.creator.zml.android.util

/**
 * Holds a measured width and height, filled in while a child is measured.
 */
class SizeSpec(var width: Int, var height: Int)
