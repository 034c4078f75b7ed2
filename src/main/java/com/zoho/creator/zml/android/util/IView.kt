/*
 * Marker interface with no members, implemented by EndAlignLayout.
 */
package com.zoho.creator.zml.android.util

interface IView
