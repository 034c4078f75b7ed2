/*
 * Room access to zc_app_sessions_fragments. Each fragment row belongs to an intent, has a stack
 * order number and an optional parent fragment, and carries a saved state string. The generic
 * insert and update hooks act only on FragmentSessionWithoutState objects, while saved state has
 * its own read and write queries. Lookups list an intent's fragments in stack order, return a
 * fragment together with its children, or gather every fragment id under an app session by way of
 * its intents.
 */
package com.zoho.creator.a.localstorage.app.db.dao.staterestoration

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.zoho.creator.a.localstorage.app.db.entities.staterestoration.AppSessionFragmentsTable
import com.zoho.creator.a.localstorage.app.db.model.staterestoration.FragmentSessionWithoutState
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao
import com.zoho.creator.a.localstorage.impl.db.utils.GenericDaoOperation

@Dao
abstract class AppSessionsFragmentsDao:BaseDao<AppSessionFragmentsTable>()
    , GenericDaoOperation {

    override fun <TG> insertOrUpdateGeneric(o: TG){
        super.insertOrUpdateGeneric(o)
    }

    override fun <TG> insertOrUpdateGeneric(list: List<TG>){
        super.insertOrUpdateGeneric(list)
    }

    /**
     * Returns the new row id from the ABORT insert. For any other object type it returns -1
     * without touching the table.
     */
    override fun <TG> insertGeneric(obj: TG):Long  {
        return if (obj is FragmentSessionWithoutState) {
            insertFragmentSession(obj)
        }else{
            -1
        }
    }

    /**
     * Objects of any other type are ignored without error.
     */
    override fun <TG> updateGeneric(obj: TG)  {
        if (obj is FragmentSessionWithoutState)
            updateFragmentSession(obj)
    }

    /**
     * The list is not used and nothing is written.
     */
    override fun <TG> updateAllGeneric(objList: List<TG>) {}

    @Query("Select EXISTS(Select 1 from zc_app_sessions_fragments where id=:fragmentId)")
    abstract fun isFragmentIdExists(fragmentId:String):Boolean

    @Query("Select * from zc_app_sessions_fragments where intent_id=:intentId order by stack_order_number asc")
    abstract fun getFragments(intentId:String): List<AppSessionFragmentsTable>

    /**
     * Matches the fragment itself and its direct children only, not deeper descendants. Only id,
     * is_parent_by_pass_required and intent_id are selected, so read just those fields from the
     * results.
     */
    @Query("Select id,is_parent_by_pass_required,intent_id from zc_app_sessions_fragments where parent_id=:fragmentId or id=:fragmentId order by stack_order_number asc")
    abstract fun getFragmentsUsingParentFragmentId(fragmentId:String): List<AppSessionFragmentsTable>

    @Query("Select saved_state from zc_app_sessions_fragments where id=:fragmentId")
    abstract fun getSavedState(fragmentId:String): String?

    @Query("Select * from zc_app_sessions_fragments where id=:fragmentId")
    abstract fun getFragmentInfo(fragmentId:String): AppSessionFragmentsTable?


    @Query("Select id from zc_app_sessions_fragments where intent_id=:intentId")
    abstract fun getFragmentIDsUsingIntentID(intentId:String): List<String>


    /**
     * The subquery finds the session's intents, and the outer query returns every fragment
     * belonging to them.
     */
    @Query("Select id from zc_app_sessions_fragments where intent_id in ( Select id from zc_app_sessions_intents where app_session_id=:sessionId )")
    abstract fun getFragmentIDsUsingSessionID(sessionId:String): List<String>

    @Query("Update zc_app_sessions_fragments set saved_state=:savedState where id=:fragmentId")
    abstract fun updateSavedState(fragmentId:String?,savedState:String?)

    /**
     * With ABORT, inserting an id that already exists fails with a constraint exception instead of
     * replacing the row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    abstract fun insertFragmentSession(table : FragmentSessionWithoutState) : Long

    @Update
    abstract fun updateFragmentSession(table : FragmentSessionWithoutState)

    @Query("Delete from zc_app_sessions_fragments where id=:fragmentId")
    abstract fun removeFragment(fragmentId:String)
}
