/*
 * An empty singleton object with no members, state or behavior.
 */
package com.zoho.creator.ui.base.fileutil

object DataPositionInfoUtil
