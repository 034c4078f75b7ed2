/*
 * Sets or clears the isUserBlocked flag on cached mention-list entries whose zuid matches. It
 * reads the list from prefs, rebuilds it in the same order and writes the whole array back.
 */
package com.zoho.zohopulse.commonUtils

import org.json.JSONArray

class BlockUserInsertInMentionUsers {

    suspend fun insertBlockUser(zuid:String){
        var mentionUsersList = CommonUtils.getMentionUsersListFromPrefs()
        var jarrInsertObj = JSONArray()
        for (i in 0 until mentionUsersList.length()){
            var mentionObj = mentionUsersList.getJSONObject(i)
            // Every entry with a matching zuid is flagged, so duplicates are all updated; other
            // entries are copied unchanged.
            if(mentionObj.optString("zuid") == zuid){
                mentionObj.put("isUserBlocked", true)
            }
            jarrInsertObj.put(mentionObj)
        }
        // The rebuilt array replaces the stored list; an empty stored list is written back empty.
        CommonUtils.putMentionUsersListInPrefs(jarrInsertObj)
    }

    /**
     * Same pass as insertBlockUser, but it sets the flag to false.
     */
    suspend fun insertUnBlockUser(zuid:String){
        var mentionUsersList = CommonUtils.getMentionUsersListFromPrefs()
        var jarrInsertObj = JSONArray()
        for (i in 0 until mentionUsersList.length()){
            var mentionObj = mentionUsersList.getJSONObject(i)
            if(mentionObj.optString("zuid") == zuid){
                mentionObj.put("isUserBlocked", false)
            }
            jarrInsertObj.put(mentionObj)
        }

        CommonUtils.putMentionUsersListInPrefs(jarrInsertObj)
    }

}
