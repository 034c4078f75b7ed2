/*
 * Callbacks for deleting or editing a time log, identified by its list position.
 */
package com.zoho.zohopulse.main.tasks.timelog.ui

interface OnTimeLogChangeListener
{
    fun onDeleted(position: Int)
    fun onEditTimeLog(position: Int)
    fun onDeleteTimeLog(position: Int)
}
