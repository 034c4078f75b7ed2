/*
 * Room access to zc_app_sessions_intents. Each intent row belongs to an app session, has a stack
 * order number and an Android task id, and holds a saved state string. The generic insert and
 * update hooks act only on SessionIntentWithoutState objects, while saved state is read and
 * written by its own queries. Queries for the highest stack order number and its intent id give
 * the top of a session's stack, or null when the session has no intents.
 */
package com.zoho.creator.a.localstorage.app.db.dao.staterestoration

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.zoho.creator.a.localstorage.app.db.entities.staterestoration.AppSessionIntentsTable
import com.zoho.creator.a.localstorage.app.db.model.staterestoration.SessionIntentWithoutState
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao
import com.zoho.creator.a.localstorage.impl.db.utils.GenericDaoOperation

@Dao
abstract class AppSessionsIntentsDao:BaseDao<AppSessionIntentsTable>() , GenericDaoOperation {

    override fun <TG> insertOrUpdateGeneric(o: TG){
        super.insertOrUpdateGeneric(o)
    }

    override fun <TG> insertOrUpdateGeneric(list: List<TG>){
        super.insertOrUpdateGeneric(list)
    }

    /**
     * Returns the new row id from the ABORT insert. For any other object type it returns -1 and
     * inserts nothing.
     */
    override fun <TG> insertGeneric(obj: TG):Long  {
        return if (obj is SessionIntentWithoutState) {
            insertSessionIntent(obj)
        }else{
            -1
        }
    }

    /**
     * Objects of any other type are ignored without error.
     */
    override fun <TG> updateGeneric(obj: TG)  {
        if (obj is SessionIntentWithoutState)
            updateSessionIntent(obj)
    }

    /**
     * The list is not used and nothing is written.
     */
    override fun <TG> updateAllGeneric(objList: List<TG>) {}

    @Query("Select EXISTS(Select 1 from zc_app_sessions_intents where id=:intentId)")
    abstract fun isIntentIdExists(intentId:String):Boolean

    /**
     * Lowest stack_order_number first. A session with no intents gives an empty list.
     */
    @Query("Select * from zc_app_sessions_intents where app_session_id=:sessionId order by stack_order_number asc")
    abstract fun getIntents(sessionId:String):List<AppSessionIntentsTable>


    @Query("Select saved_state from zc_app_sessions_intents where id=:intentId")
    abstract fun getSavedState(intentId:String):String?

    @Query("Select stack_order_number from zc_app_sessions_intents where app_session_id=:sessionId order by stack_order_number desc limit 1")
    abstract fun getLastStackOrderNumber(sessionId:String):Int?

    @Query("Select android_task_id from zc_app_sessions_intents where id=:intentId")
    abstract fun getAndroidTaskId(intentId:String):String?

    @Query("Select id from zc_app_sessions_intents where app_session_id=:sessionId order by stack_order_number desc limit 1")
    abstract fun getLastIntentId(sessionId:String):String?

    @Query("Select app_session_id from zc_app_sessions_intents where id=:intentId")
    abstract fun getAppSessionId(intentId:String):String?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    abstract fun insertSessionIntent(intent: SessionIntentWithoutState):Long

    /**
     * Matches rows by primary key, so an object whose id has no row changes nothing.
     */
    @Update
    abstract fun updateSessionIntent(intent: SessionIntentWithoutState)

    @Query("Update zc_app_sessions_intents set saved_state=:savedState where id=:intentId")
    abstract fun saveState(intentId: String,savedState:String?)

    /**
     * Deletes only the intent row. Fragments that point to this intent are not removed by this
     * statement.
     */
    @Query("Delete from zc_app_sessions_intents where id=:intentId")
    abstract fun removeIntent(intentId: String)
}
