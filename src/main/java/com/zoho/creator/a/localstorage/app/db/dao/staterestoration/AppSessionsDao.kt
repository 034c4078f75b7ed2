/*
 * Room access to zc_app_sessions. Each session row has an id, an Android session id and a freeze
 * status made of a flag, a freeze type and the last intent id. Callers look sessions up by either
 * id, write the freeze fields together and check whether any session exists at all.
 */
package com.zoho.creator.a.localstorage.app.db.dao.staterestoration

import androidx.room.Dao
import androidx.room.Query
import com.zoho.creator.a.localstorage.app.db.entities.staterestoration.AppSessionTable
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao

@Dao
abstract class AppSessionsDao:BaseDao<AppSessionTable>() {

    @Query("Select last_intent_id from zc_app_sessions where id=:id")
    abstract fun getLastIntentIdDuringFreeze(id:String): String?

    @Query("Delete  from zc_app_sessions where id=:id")
    abstract fun removeSession(id: String)

    @Query("Delete  from zc_app_sessions")
    abstract fun removeAllSession()

    /**
     * All three freeze fields are overwritten in one statement, so passing null for lastIntentId
     * clears the stored value.
     */
    @Query("Update zc_app_sessions set is_freezed=:isFreezed, last_intent_id=:lastIntentId, freeze_type=:freezeType where id=:id")
    abstract fun updateFreezedStatus(id: String,isFreezed:Boolean,lastIntentId: String?,freezeType:Int)

    /**
     * Returns null both when no row has this id and when the row exists but is not frozen.
     */
    @Query("Select freeze_type from zc_app_sessions where id=:id and is_freezed=true")
    abstract fun getFreezeTypeIfFreezed(id: String): Int?

    @Query("Select * from zc_app_sessions")
    abstract fun getSession():List<AppSessionTable>

    @Query("Select * from zc_app_sessions where id=:id")
    abstract fun getSession(id:String): AppSessionTable?

    @Query("Select * from zc_app_sessions where android_session_id=:androidId")
    abstract fun getSessionUsingAndroidId(androidId:String): AppSessionTable?

    @Query("Select id from zc_app_sessions where android_session_id=:androidId")
    abstract fun getSessionIdForAndroidId(androidId: String): String?

    @Query("Select EXISTS(Select 1 from zc_app_sessions)")
    abstract fun isAppSessionExists(): Boolean

    @Query("Update zc_app_sessions set android_session_id=:androidId where id=:id")
    abstract fun updateAndroidId(id: String,androidId:String)

}
