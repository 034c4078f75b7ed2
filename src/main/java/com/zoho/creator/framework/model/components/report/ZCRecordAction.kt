/*
 * Holds what a report does for a record: a ZCRecordActionType plus an ordered, mutable list of
 * ZCAction entries that callers can add to, remove from by id, or replace. clone gives a copy with
 * its own list, while the copy constructor reuses the source's list.
 */
package com.zoho.creator.framework.model.components.report

class ZCRecordAction : Cloneable {

    var isRevealFirstAction = false
    var recordActionType = ZCRecordActionType.DO_NOTHING
    var actions: MutableList<ZCAction> = ArrayList()
        private set

    /**
     * Shares the source's list object, so adding or removing actions through either instance
     * changes both.
     */
    constructor(zcRecordAction: ZCRecordAction) {
        recordActionType = zcRecordAction.recordActionType
        actions = zcRecordAction.actions
    }

    constructor(recordActionType: ZCRecordActionType) {
        this.recordActionType = recordActionType
    }

    constructor(actions: MutableList<ZCAction>) {
        val zcCommonActions: MutableList<ZCAction> = ArrayList()
        this.actions = actions
    }

    fun setactions(actions: MutableList<ZCAction>) {
        this.actions = actions
    }

    /**
     * Removes only the first action whose id matches and returns it, or null when none matches;
     * the early return stops the loop right after removeAt, so iteration never continues over the
     * shortened list.
     */
    fun removeAction(id: String):ZCAction? {
        var zcAction: ZCAction? = null
        run breaking@{
            actions.forEachIndexed { index, action ->
                if (id == action.id) {
                    zcAction = actions.removeAt(index)
                    return@breaking
                }
            }
        }
        return zcAction
    }

    fun addAction(action: ZCAction) {
        actions.add(action)
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): ZCRecordAction {

        // super.clone copies fields shallowly, so the list is rebuilt below; the ZCAction objects
        // themselves stay shared with the original.
        val recordAction = super.clone() as ZCRecordAction

        val actions: MutableList<ZCAction> = ArrayList()
        for (action in recordAction.actions)
            actions.add(action)

        recordAction.setactions(actions)

        return recordAction
    }

    override fun toString(): String {
        return "Action Type: $recordActionType" + " - actions: " + actions.size
    }

}
