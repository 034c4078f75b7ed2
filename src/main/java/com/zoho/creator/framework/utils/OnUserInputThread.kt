/*
 * Runs one field's on-user-input work on its own thread, entering suspend code through
 * runBlocking. Every field first gets calculateZiaFieldValues; subform fields with formula
 * on-user-input are then handed to their base form, and other fields run executeDelugeActions on
 * zcForm. A ZCException sets the pool's shared exception flag and clears the pool; otherwise the
 * thread removes itself by name and asks the pool to check for completion.
 */
package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import kotlinx.coroutines.runBlocking

class OnUserInputThread @Throws(ZCException::class)
constructor(val onUserInputThreadPool: OnUserInputThreadPool, var field: ZCField, var zcForm: ZCForm?) : Thread() {

    /**
     * Passed on to the base form's subform formula call, so it must be set before start().
     */
    var isGetFormulaValuesToStoreInDefaultRecord: Boolean = false
    var requestData: String? = null
    /**
     * Key given to removeFromThreadPool; set through setThreName before the thread starts.
     */
    var threadName: String = ""

    fun setFormulaValuesToStoreInDefaultRecord(res: Boolean) {
        isGetFormulaValuesToStoreInDefaultRecord = res
    }

    fun setThreName(threadName: String) {
        this.threadName = threadName
    }

    override fun run() {
        runBlocking {
            runSync()
        }
    }

    private suspend fun runSync() {

        try {
            field.calculateZiaFieldValues()
            if (field.isSubformField()) {
                val baseForm = field.getBaseForm()
                if (field.isHasOnUserInputForFormula()) {
                    baseForm!!.onUserInputForSubFormFieldForFormula(field, true, isGetFormulaValuesToStoreInDefaultRecord, false)
                }

            } else {
                field.executeDelugeActions(zcForm, true)
            }
        } catch (e: ZCException) {
            e.printStackTrace()
            onUserInputThreadPool.isExceptionOccurredMultiThreading = true
            onUserInputThreadPool.clearThreadPoolAndthrowException(e)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // The flag is shared by all threads of the pool, so threads that finish after any failure
        // skip removal and the completion check.
        if (!onUserInputThreadPool.isExceptionOccurredMultiThreading) {
            onUserInputThreadPool.removeFromThreadPool(threadName)
            onUserInputThreadPool.checkComplete()
        }
    }

}
