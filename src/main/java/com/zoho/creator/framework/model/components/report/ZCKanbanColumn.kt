/*
 * Accumulates the records fetched so far for one kanban column and tracks paging. addRecords
 * appends each page and sets isLastReached once a page is short. Callers maintain columnFetchState
 * and the total count. resetObjects clears the records, the total and the end flag, but it leaves
 * columnFetchState unchanged.
 */
package com.zoho.creator.framework.model.components.report

/*
* This is the model class for kanban column,
* each column view in a kanban board (Ex-Todo,Doing,Done) have single kanbancolumn object in application
* */
class ZCKanbanColumn(val kanbanColumntitle:String,val kanbanColumnKey:String,valType: Int) {

    var isLastReached = false
    var columnFetchState = COLUMN_FETCH_NOT_INITIATED
    /**
     * This is derived from records on each read, so it always equals the list size.
     */
    val fetchedColumnRecordsCount get() = records.size
    var valueType=valType
    /**
     * Zero or any positive value allows a drop, and any negative value forbids it.
     */
    val isDropAllowed get() = valueType >=0
    val records = ArrayList<ZCRecord>()
    /**
     * A value of -1 means the total is not known yet.
     */
    var kanbanColumnTotalRecordsCount = -1


    companion object{
        const val COLUMN_FETCH_NOT_INITIATED = 7010
        const val COLUMN_FETCH_INITIATED = 7011
        const val COLUMN_FETCH_FINISHED = 7012
        const val KANBANCOLUMN_MAX_RECORDS_FETCH_COUNT = 20
    }

    fun addRecords(zcRecords:List<ZCRecord>?){
        if(zcRecords != null){
            records.addAll(zcRecords)
            // A page of 12 records sets this to true, while a page of 20 leaves it false and
            // allows another fetch. A null list changes nothing.
            isLastReached = zcRecords.size < KANBANCOLUMN_MAX_RECORDS_FETCH_COUNT
        }
    }

    fun getRecordAt(postion:Int): ZCRecord? {
        // An out-of-range position returns null instead of throwing.
        return records.getOrNull(postion)
    }

    internal fun resetObjects(){
        kanbanColumnTotalRecordsCount = -1
        records.clear()
        isLastReached = false
    }

}
