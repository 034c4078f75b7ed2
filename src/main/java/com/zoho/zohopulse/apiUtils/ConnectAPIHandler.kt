/*
 * Builds request URLs for the server's endpoints as plain strings, with one function per endpoint,
 * all in a single object that declares no fields. Most builders start from
 * PulseConstants.pULSE_API_URL, add an endpoint name and a "?", and then append parameters in one
 * of two ways: iterateParams copies every Bundle entry as it stands, while hand-written builders
 * pick known keys and drop those that are absent or empty. The poll builders take an ordered list
 * of pairs instead and go through constructPairUrl, the only place in this object that
 * URL-encodes. A few builders start from pULSE_URL or cONTACTS_URL instead. getUserConnectImageUrl
 * also reads the current scope from AppController when it is called.
 */
package com.zoho.zohopulse.apiUtils

import android.os.Bundle
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.volley.AppController
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * The result of each builder depends only on its arguments, the PulseConstants base URLs and, for
 * getUserConnectImageUrl, AppController's current scope. Nothing is cached between calls, so the
 * builders can be called in any order and from any caller.
 */
object ConnectAPIHandler {
    
    // Joins every bundle entry as key=value, separated by "&" (values are not encoded)
    fun iterateParams(params: Bundle):String{
        // The string grows by repeated concatenation. Each pass creates a new String, which is
        // linear in the number of keys per append.
        var iterateUrl = ""
        // start counts the pairs already written. Its only job is to put "&" before the second and
        // later pairs, never before the first.
        var start = 0
        for (key in params!!.keySet()){
            // Bundle.get returns the stored object of any type, and string concatenation renders
            // it with toString(). An Int 20 becomes "20", a Boolean becomes "true" or "false", and
            // a key stored with a null value becomes "key=null".
            iterateUrl += (if (start>0) "&" else "") + (key) + "=" + (params.get(key))
            start++
        }
      return iterateUrl
    }

    /**
     * The parameters come as a list, not a Bundle, so their order is kept and the same key can
     * appear more than once. For example, ("option","A") and ("option","B") yield
     * "option=A&option=B", which a Bundle could not hold because it keeps one value per key.
     */
    private fun constructPairUrl(baseUrl: String, params: ArrayList<Pair<String,String>>): String {
        // The builder starts with the full base URL, so the endpoint path and any "?" the caller
        // already added are kept as given.
        val queryString = StringBuilder(baseUrl)
        // Only append "?" if baseUrl doesn't already end with it
        if (!baseUrl.endsWith("?")) {
            queryString.append("?")
        }
        try {
            // The loop walks by index rather than by element, so each pass can tell whether it is
            // on the last pair.
            for (i in params.indices) {
                val param = params[i]
                // Keys and values both go through URLEncoder's form encoding. A space becomes "+",
                // and reserved characters become percent escapes. For example, ("title","Q&A day")
                // is written as "title=Q%26A+day", so an "&" inside a value cannot split the pair.
                val encodedKey = URLEncoder.encode(param.first, "UTF-8")
                val encodedValue = URLEncoder.encode(param.second, "UTF-8")
                queryString.append(encodedKey).append("=").append(encodedValue)
                // Don't add "&" after the last parameter
                if (i < params.size - 1) {
                    queryString.append("&")
                }
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        // With an empty list, the result is the base URL followed by at most one "?".
        return queryString.toString()
    }
    /**
     * listType is used directly as the endpoint path segment, so the caller picks the endpoint.
     * For example, listType "x" gives pULSE_API_URL + "x?" followed by every bundle pair.
     */
    fun getForumListUrl( listType: String, params: Bundle):String{
        return (PulseConstants.pULSE_API_URL + listType + "?")+iterateParams(params)
    }

    /**
     * The two fixed pairs are always appended last, after whatever the bundle holds. If the bundle
     * also carries a version key, the query contains that key as well as "version=2".
     */
    fun getForumDetailUrl(params: Bundle):String{
        val encryptedIdStr = PulseConstants.pULSE_API_URL + "singleBlog?"
        var baseUrl = encryptedIdStr + iterateParams(params)
        // Even with an empty bundle, the fixed suffix still begins with "&", straight after the
        // "?".
        return  "$baseUrl&version=2&needAllComments=true"
    }


    /**
     * This builder forwards every bundle entry to the allComments endpoint with no filtering or
     * defaults.
     */
    fun getAllCommentsUrl(params: Bundle):String{
        val streamUrl = PulseConstants.pULSE_API_URL + "allComments?"
        return streamUrl + iterateParams(params)
    }

    /**
     * The event builders from here through getEventTypes all have the same shape: a fixed endpoint
     * name and "?", then every bundle entry. Only the endpoint segment differs, so the bundle must
     * carry whatever keys that endpoint expects.
     */
    fun getUpcomingEventsListUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "upcomingEvents?"
        return apiUrl + iterateParams(params)
    }

    fun getAddEventUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "addEvent?"
        return apiUrl + iterateParams(params)
    }

    fun getUpdateEventUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "updateEvent?"
        return apiUrl + iterateParams(params)
    }

    /**
     * Unlike the iterateParams builders, only scopeID and streamId are read. Any other keys in the
     * bundle are ignored. Each value is read with getString, so it must be stored as a String to
     * be picked up.
     */
    fun getDeleteEventUrl(deleteEventParams: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "deleteEvent?"
        // scopeID has no leading "&" because it is meant to come right after "?". streamId carries
        // its own "&". For example, scopeID "7" and streamId "9" give
        // "deleteEvent?scopeID=7&streamId=9".
        val scopeID = (if (deleteEventParams.containsKey("scopeID") && !StringUtils.isEmpty(
                deleteEventParams.getString("scopeID")) ) ("scopeID=" + deleteEventParams.getString("scopeID"))
        else "")
        val streamID = (if (deleteEventParams.containsKey("streamId") && !StringUtils.isEmpty(
                deleteEventParams.getString("streamId")) ) ("&streamId=" + deleteEventParams.getString("streamId"))
        else "")

        return apiUrl + scopeID+streamID
    }

    /**
     * Adding, updating and deleting a repetition use three separate endpoints. Each forwards the
     * whole bundle unchanged.
     */
    fun getAddEventRepetitionUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "addEventRepetition?"
        return apiUrl + iterateParams(params)
    }

    fun getUpdateEventRepetitionUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "updateEventRepetition?"
        return apiUrl + iterateParams(params)
    }

    fun getDeleteEventRepetitionUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "deleteEventRepetition?"
        return apiUrl + iterateParams(params)
    }

    /**
     * The response value for the RSVP is whatever the caller put in the bundle. No key is checked
     * or defaulted here.
     */
    fun getRsvpEventUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "rsvpEvent?"
        return apiUrl + iterateParams(params)
    }

    /**
     * Adding and deleting a reminder are separate endpoints with the same pass-through shape.
     */
    fun getAddEventReminderUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "addEventReminder?"
        return apiUrl + iterateParams(params)
    }

    fun getDeleteEventReminderUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "deleteEventReminder?"
        return apiUrl + iterateParams(params)
    }

    fun getChangeEventTypeUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "changeEventType?"
        return apiUrl + iterateParams(params)
    }

    /**
     * The name has no "Url" suffix, but like its neighbours this only builds a URL string. It does
     * not fetch anything.
     */
    fun getEventTypes(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "eventTypes?"
        return apiUrl + iterateParams(params)
    }

    /**
     * Liking and unliking a stream forward every bundle entry. The comment-level counterparts
     * further down pick specific keys instead.
     */
    fun getLikeStreamUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "likeStream?"
        return apiUrl + iterateParams(params)
    }

    fun getUnLikeStreamUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "unlikeStream?"
        return apiUrl + iterateParams(params)
    }

    /**
     * The notification list endpoint takes every bundle entry as a query parameter, including any
     * paging keys the caller adds.
     */
    fun getUserNotificationsUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "userNotifications?"
        return apiUrl + iterateParams(params)
    }

    /**
     * The endpoint segment comes from apiMethod, so one builder serves more than one marking
     * endpoint. The caller passes the endpoint name, and the bundle supplies the parameters.
     */
    fun getMarkAsReadUnReadUrl(apiMethod : String?, params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + apiMethod+"?"
        return apiUrl + iterateParams(params)
    }

    /**
     * Marking everything as read uses its own fixed endpoint, and the bundle is forwarded in full.
     */
    fun getMarkAllAsReadUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "markAllNotificationsAsRead?"
        return apiUrl + iterateParams(params)
    }

    /**
     * The group and partition lookups from here to getAppGroupUrl all pass the bundle through
     * unchanged. Only the endpoint name varies.
     */
    fun getGroupMembersUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "groupMembers?"
        return apiUrl + iterateParams(params)
    }
    fun getPartitionInfoUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "infoAboutPartition?"
        return apiUrl + iterateParams(params)
    }

    fun getPartitionPrivilegeUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "partitionPrivilegeOfUser?"
        return apiUrl + iterateParams(params)
    }

    /**
     * This endpoint lives under the "v2/" path prefix, unlike the unversioned partition endpoints
     * around it.
     */
    fun getPartitionStreamsUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "v2/partitionStreams?"
        return apiUrl + iterateParams(params)
    }

    /**
     * Leaving, joining, cancelling a join request and requesting to join are four separate
     * endpoints with identical pass-through shape.
     */
    fun getLeaveGroupUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "leaveGroup?"
        return apiUrl + iterateParams(params)
    }

    fun getJoinGroupUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "joinGroup?"
        return apiUrl + iterateParams(params)
    }

    fun getCancelGroupJoinRequestUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "cancelGroupJoinRequest?"
        return apiUrl + iterateParams(params)
    }

    fun getRequestToJoinGroupUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "requestToJoinGroup?"
        return apiUrl + iterateParams(params)
    }

    fun getGroupTabsUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "getGroupTabs?"
        return apiUrl + iterateParams(params)
    }

    /**
     * appEnabledGroups and appGroups are separate endpoints. The hand-picked appGroups builder
     * further down reaches the same appGroups endpoint as getAppGroupUrl but forwards only two
     * keys.
     */
    fun getAppEnabledGroupUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "appEnabledGroups?"
        return apiUrl + iterateParams(params)
    }

    fun getAppGroupUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "appGroups?"
        return apiUrl + iterateParams(params)
    }

    /**
     * As with getForumListUrl, the caller names the endpoint through groupListType, and every
     * bundle entry follows the "?".
     */
    fun  getGroupsListUrl(groupListType: String, params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + groupListType + "?"
        return apiUrl + iterateParams(params)
    }
    /**
     * The endpoint always gets showUserDetails=true, commentLimit=1 and streamLimit=20. Then the
     * optional keys follow in a fixed order. Because showUserDetails is already right after "?",
     * every optional piece starts with "&".
     */
    fun getRecentStreams( streamBundle: Bundle):String{
        val streamUrl = PulseConstants.pULSE_API_URL
        // Both limits are fixed here, and nothing in the bundle can override them. A streamLimit
        // key in the bundle is never read.
        val commentLimit = "&commentLimit=1"
        val streamLimit = "&streamLimit=20"
        // Each optional String key is added only when the bundle contains it and
        // StringUtils.isEmpty reports its getString value as non-empty. The same rule applies to
        // streamType, sortingType, partitionId and modifiedTime below.
        var scopeID = if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(streamBundle.getString("scopeID")) ) ("&scopeID="
        + streamBundle.getString("scopeID")) else ""
        var streamType = if (streamBundle.containsKey("streamType") && !StringUtils.isEmpty(streamBundle.getString("streamType")) ) ("&streamType="
        + streamBundle.getString("streamType")) else ""
        var sortingType = if (streamBundle.containsKey("sortingType") && !StringUtils.isEmpty(streamBundle.getString("sortingType")) ) ("&sortingType="
        + streamBundle.getString("sortingType")) else ""
        // version is checked only for presence, not emptiness. A version key holding "" still adds
        // "&version=".
        var version = if (streamBundle.containsKey("version") ) "&version="+streamBundle.getString("version") else ""
        var partitionId = if (streamBundle.containsKey("partitionId") && !StringUtils.isEmpty(streamBundle.getString("partitionId")) ) ("&partitionId="
        + streamBundle.getString("partitionId")) else ""
        // modifiedTime is read as a String and passed through as stored, so the bundle must hold
        // it as a String.
        var sModifiedTime=  if (streamBundle.containsKey("modifiedTime") && !StringUtils.isEmpty(streamBundle.getString("modifiedTime")) ) ("&modifiedTime="+streamBundle.getString("modifiedTime")) else ""
        // pageIndex takes precedence over startIndex, and 0 and -1 both count as "no page index".
        // For example, pageIndex 3 gives "&pageIndex=3". pageIndex 0 with startIndex 20 gives
        // "&startIndex=20". pageIndex -1 with startIndex 0 gives nothing.
        var startIndex= if (streamBundle.containsKey("pageIndex") && streamBundle.getInt("pageIndex")!=0 && streamBundle.getInt("pageIndex")!=-1 ) ("&pageIndex="+streamBundle.getInt("pageIndex")) else {
            if (streamBundle.containsKey("startIndex") && streamBundle.getInt("startIndex")!=0) ("&startIndex="+streamBundle.getInt("startIndex")) else ""
        }
        // Parameter order is fixed here. With scopeID "5" and pageIndex 2 and nothing else, the
        // result is
        // "v1/recentStreams?showUserDetails=true&commentLimit=1&streamLimit=20&scopeID=5&pageIndex=2".
        return streamUrl + "v1/recentStreams?showUserDetails=true" + commentLimit + streamLimit + scopeID + streamType +sortingType + version +  partitionId +  sModifiedTime+ startIndex
    }
    /**
     * Compared with getRecentStreams, this builder sends no showUserDetails, commentLimit,
     * streamType or sortingType. streamLimit=20 is the first pair after "?", which is why it has
     * no leading "&".
     */
    fun getPrivateStreams( streamBundle: Bundle):String{
        val streamUrl = PulseConstants.pULSE_API_URL
        val streamLimit = "streamLimit=20"
        var scopeID = if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(streamBundle.getString("scopeID")) ) ("&scopeID="
        + streamBundle.getString("scopeID")) else ""
        var version = if (streamBundle.containsKey("version") ) "&version="+streamBundle.getString("version") else ""
        var partitionId = if (streamBundle.containsKey("partitionId") && !StringUtils.isEmpty(streamBundle.getString("partitionId")) ) ("&partitionId="
        + streamBundle.getString("partitionId")) else ""
        var sModifiedTime=  if (streamBundle.containsKey("modifiedTime") && !StringUtils.isEmpty(streamBundle.getString("modifiedTime")) ) ("&modifiedTime="+streamBundle.getString("modifiedTime")) else ""
        // The paging rule matches getRecentStreams: a pageIndex other than 0 or -1 wins, otherwise
        // a non-zero startIndex is used, otherwise neither is sent.
        var startIndex= if (streamBundle.containsKey("pageIndex") && streamBundle.getInt("pageIndex")!=0 && streamBundle.getInt("pageIndex")!=-1 ) ("&pageIndex="+streamBundle.getInt("pageIndex")) else {
            if (streamBundle.containsKey("startIndex") && streamBundle.getInt("startIndex")!=0) ("&startIndex="+streamBundle.getInt("startIndex")) else ""
        }
        return streamUrl + "privateStreams?" + streamLimit + scopeID + version +  partitionId +  sModifiedTime+ startIndex
    }
    /**
     * This builder has the same base shape as getPrivateStreams, plus an optional type filter that
     * goes just before the paging parameter.
     */
    fun getMentionedItems( streamBundle: Bundle):String{
        val streamUrl = PulseConstants.pULSE_API_URL
        val streamLimit = "streamLimit=20"
        var scopeID = if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(streamBundle.getString("scopeID")) ) ("&scopeID="
        + streamBundle.getString("scopeID")) else ""
        var version = if (streamBundle.containsKey("version") ) "&version="+streamBundle.getString("version") else ""
        var partitionId = if (streamBundle.containsKey("partitionId") && !StringUtils.isEmpty(streamBundle.getString("partitionId")) ) ("&partitionId="
        + streamBundle.getString("partitionId")) else ""
        var sModifiedTime=  if (streamBundle.containsKey("modifiedTime") && !StringUtils.isEmpty(streamBundle.getString("modifiedTime")) ) ("&modifiedTime="+streamBundle.getString("modifiedTime")) else ""
        // type is sent only when it equals "GROUP" exactly. The comparison is case-sensitive, so
        // "group", or any other value, is left out.
        var sType=  if (streamBundle.containsKey("type") && streamBundle.getString("type").equals("GROUP") ) ("&type="+streamBundle.getString("type")) else ""
        var startIndex= if (streamBundle.containsKey("pageIndex") && streamBundle.getInt("pageIndex")!=0 && streamBundle.getInt("pageIndex")!=-1 ) ("&pageIndex="+streamBundle.getInt("pageIndex")) else {
            if (streamBundle.containsKey("startIndex") && streamBundle.getInt("startIndex")!=0) ("&startIndex="+streamBundle.getInt("startIndex")) else ""
        }
        return streamUrl + "mentionedItems?" + streamLimit + scopeID + version +  partitionId +  sModifiedTime+ sType + startIndex
    }
    /**
     * tagName is appended as stored, like every value in this object except the constructPairUrl
     * ones. A tag containing spaces or "&" has to be encoded before it goes into the bundle.
     */
    fun getTagStreams( streamBundle: Bundle):String{
        val streamUrl = PulseConstants.pULSE_API_URL
        val streamLimit = "streamLimit=20"
        var scopeID = if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(streamBundle.getString("scopeID")) ) ("&scopeID="
        + streamBundle.getString("scopeID")) else ""
        var version = if (streamBundle.containsKey("version") ) "&version="+streamBundle.getString("version") else ""
        var partitionId = if (streamBundle.containsKey("partitionId") && !StringUtils.isEmpty(streamBundle.getString("partitionId")) ) ("&partitionId="
        + streamBundle.getString("partitionId")) else ""
        var sModifiedTime=  if (streamBundle.containsKey("modifiedTime") && !StringUtils.isEmpty(streamBundle.getString("modifiedTime")) ) ("&modifiedTime="+streamBundle.getString("modifiedTime")) else ""
        var sTagName=  if (streamBundle.containsKey("tagName") && !StringUtils.isEmpty(streamBundle.getString("tagName")) ) ("&tagName="+streamBundle.getString("tagName")) else ""
        var startIndex= if (streamBundle.containsKey("pageIndex") && streamBundle.getInt("pageIndex")!=0 && streamBundle.getInt("pageIndex")!=-1 ) ("&pageIndex="+streamBundle.getInt("pageIndex")) else {
            if (streamBundle.containsKey("startIndex") && streamBundle.getInt("startIndex")!=0) ("&startIndex="+streamBundle.getInt("startIndex")) else ""
        }
        // The order is streamLimit, scopeID, version, partitionId, modifiedTime, tagName, then the
        // paging parameter.
        return streamUrl + "v1/tagStreams?" + streamLimit + scopeID + version +  partitionId +  sModifiedTime+ sTagName + startIndex
    }
    /**
     * This builder has the same parameters and paging rule as getPrivateStreams, but uses the
     * "v1/" path prefix.
     */
    fun getBookmarkedStreams( streamBundle: Bundle):String{
        val streamUrl = PulseConstants.pULSE_API_URL
        val streamLimit = "streamLimit=20"
        var scopeID = if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(streamBundle.getString("scopeID")) ) ("&scopeID="
        + streamBundle.getString("scopeID")) else ""
        var version = if (streamBundle.containsKey("version") ) "&version="+streamBundle.getString("version") else ""
        var partitionId = if (streamBundle.containsKey("partitionId") && !StringUtils.isEmpty(streamBundle.getString("partitionId")) ) ("&partitionId="
        + streamBundle.getString("partitionId")) else ""
        var sModifiedTime=  if (streamBundle.containsKey("modifiedTime") && !StringUtils.isEmpty(streamBundle.getString("modifiedTime")) ) ("&modifiedTime="+streamBundle.getString("modifiedTime")) else ""
        var startIndex= if (streamBundle.containsKey("pageIndex") && streamBundle.getInt("pageIndex")!=0 && streamBundle.getInt("pageIndex")!=-1 ) ("&pageIndex="+streamBundle.getInt("pageIndex")) else {
            if (streamBundle.containsKey("startIndex") && streamBundle.getInt("startIndex")!=0) ("&startIndex="+streamBundle.getInt("startIndex")) else ""
        }
        return streamUrl + "v1/bookmarkedStreams?" + streamLimit + scopeID + version +  partitionId +  sModifiedTime+ startIndex
    }
    /**
     * No fixed parameters are added, so scopeID, when present, comes straight after "?". Every
     * other piece starts with "&".
     */
    fun getSingleStreams( streamBundle: Bundle):String{
        val streamUrl = PulseConstants.pULSE_API_URL + "v1/singleStream?"
        var scopeID = if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(streamBundle.getString("scopeID")) ) ("scopeID="
        + streamBundle.getString("scopeID")) else ""
        // version is read here with getInt, while the stream-list builders read it with getString.
        // Bundle.getInt returns 0 for a value stored with another type, so this key must be stored
        // as an Int for this builder.
        var version = if (streamBundle.containsKey("version") ) "&version="+streamBundle.getInt("version") else ""
        // streamId, streamType, streamUrl and url each follow the same rule: they are added only
        // when present and non-empty, and appended as stored.
        var streamId = if (streamBundle.containsKey("streamId") && !StringUtils.isEmpty(streamBundle.getString("streamId")) ) ("&streamId="
        + streamBundle.getString("streamId")) else ""
        var streamType = if (streamBundle.containsKey("streamType") && !StringUtils.isEmpty(streamBundle.getString("streamType")) ) ("&streamType="
        + streamBundle.getString("streamType")) else ""
        var streamUrl_bundle = if (streamBundle.containsKey("streamUrl") && !StringUtils.isEmpty(streamBundle.getString("streamUrl")) ) ("&streamUrl="
        + streamBundle.getString("streamUrl")) else ""
        var url = if (streamBundle.containsKey("url") && !StringUtils.isEmpty(streamBundle.getString("url")) ) ("&url="
        + streamBundle.getString("url")) else ""
        // includeUnapproved and needAllComments are sent whenever the key exists, whether true or
        // false. For example, needAllComments=false yields "&needAllComments=false".
        var includeUnapproved_bundle = if (streamBundle.containsKey("includeUnapproved") ) ("&includeUnapproved="
        + streamBundle.getBoolean("includeUnapproved")) else ""
        var needAllComments_bundle = if (streamBundle.containsKey("needAllComments") ) ("&needAllComments="
        + streamBundle.getBoolean("needAllComments")) else ""
        // isThread and isRecent are added only when true. A false value is treated the same as an
        // absent key and sends nothing.
        var isThread_bundle = if (streamBundle.containsKey("isThread") && streamBundle.getBoolean("isThread") ) ("&isThread="
        + streamBundle.getBoolean("isThread")) else ""
        var isRecent_bundle = if (streamBundle.containsKey("isRecent") && streamBundle.getBoolean("isRecent") ) ("&isRecent="
        + streamBundle.getBoolean("isRecent")) else ""
        // Example: scopeID "5", version 2 and isThread true give
        // "v1/singleStream?scopeID=5&version=2&isThread=true".
        return streamUrl + scopeID + version +  streamId +  streamType+ streamUrl_bundle + url +  includeUnapproved_bundle + needAllComments_bundle + isThread_bundle + isRecent_bundle
    }
    /**
     * Only scopeID and fileId are read from the bundle. Other keys are ignored.
     */
    fun deleteCommentFile( deleteComment: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "deleteCommentFile?"
        val scopeID = (if (deleteComment.containsKey("scopeID") && !StringUtils.isEmpty(
                deleteComment.getString("scopeID")) ) ("scopeID=" + deleteComment.getString("scopeID"))
        else "")
        val cFileId_param = (if (deleteComment.containsKey("fileId") && !StringUtils.isEmpty(
                deleteComment.getString("fileId")) ) ("&fileId=" + deleteComment.getString("fileId"))
        else "")
        return apiUrl + scopeID+cFileId_param
    }
    /**
     * This has the same two-key shape as deleteCommentFile, but targets the stream-file endpoint.
     */
    fun deleteStreamFile( deleteStream: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "deleteStreamFile?"
        val scopeID = (if (deleteStream.containsKey("scopeID") && !StringUtils.isEmpty(
                deleteStream.getString("scopeID")) ) ("scopeID=" + deleteStream.getString("scopeID"))
        else "")
        val fileId = (if (deleteStream.containsKey("fileId") && !StringUtils.isEmpty(
                deleteStream.getString("fileId")) ) ("&fileId=" + deleteStream.getString("fileId"))
        else "")
        return apiUrl + scopeID+fileId
    }
    /**
     * This overload takes plain arguments rather than a Bundle. scopeId and version are always
     * appended, and only streamType is optional. For example, streamType "a", scopeId "5" and
     * version "3" give "v1/addStream?streamType=a&scopeID=5&version=3".
     */
    fun addStream(scopeId: String, streamType: String?, isPrivate : Boolean, version: String?):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "v1/addStream?"
        val streamTypeParam = (if (!StringUtils.isEmpty(streamType)) ("streamType=" + streamType) else "")
        return apiUrl + streamTypeParam + "&scopeID=" + scopeId +"&version=" + version
    }
    /**
     * Ids are added only when non-empty, but isSelected is sent whenever the key exists. Both
     * "&isSelected=true" and "&isSelected=false" can appear.
     */
    fun addVoting(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "addVoting?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(
                streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID"))
        else "")
        val streamId = (if (streamBundle.containsKey("streamId") && !StringUtils.isEmpty(
                streamBundle.getString("streamId")) ) ("&streamId=" + streamBundle.getString("streamId"))
        else "")
        val optionId = (if (streamBundle.containsKey("optionId") && !StringUtils.isEmpty(
                streamBundle.getString("optionId")) ) ("&optionId=" + streamBundle.getString("optionId"))
        else "")
        // isSelected is read with getBoolean, so it has to be stored as a Boolean to carry the
        // intended value.
        val isSelected = (if (streamBundle.containsKey("isSelected") ) ("&isSelected=" + streamBundle.getBoolean("isSelected"))
        else "")
        return apiUrl + scopeID + streamId + optionId + isSelected
    }
    /**
     * likeType is an Int, and only -1 is excluded. For example, likeType 0 gives "&likeType=0",
     * and likeType -1 gives nothing. This differs from the stream paging rule, which also drops 0.
     */
    fun likeComment(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "likeComment?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(
                streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID"))
        else "")
        val commentId = (if (streamBundle.containsKey("commentId") && !StringUtils.isEmpty(
                streamBundle.getString("commentId")) ) ("&commentId=" + streamBundle.getString("commentId"))
        else "")
        val likeType = (if (streamBundle.containsKey("likeType") && streamBundle.getInt("likeType")!=-1 ) ("&likeType=" + streamBundle.getInt("likeType"))
        else "")
        return apiUrl + scopeID + commentId + likeType
    }
    /**
     * Unliking sends only scopeID and commentId. Any likeType in the bundle is ignored.
     */
    fun unlikeComment(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "unlikeComment?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(
                streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID"))
        else "")
        val commentId = (if (streamBundle.containsKey("commentId") && !StringUtils.isEmpty(
                streamBundle.getString("commentId")) ) ("&commentId=" + streamBundle.getString("commentId"))
        else "")
        return apiUrl + scopeID + commentId
    }
    /**
     * From here through deleteStream, most builders read only scopeID and streamId, each added
     * when present and non-empty. Only the endpoint name changes between them. deleteNotification,
     * likeComment-style comment builders and deleteComment swap streamId for another id.
     */
    fun unhideStream(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "unhideStream?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(
                streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID"))
        else "")
        val streamId = (if (streamBundle.containsKey("streamId") && !StringUtils.isEmpty(
                streamBundle.getString("streamId")) ) ("&streamId=" + streamBundle.getString("streamId"))
        else "")
        return apiUrl + scopeID + streamId
    }

    /**
     * For example, scopeID "5" and streamId "9" give "hideStream?scopeID=5&streamId=9". Extra
     * bundle keys never reach the URL.
     */
    fun hideStream(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "hideStream?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(
                streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID"))
        else "")
        val streamId = (if (streamBundle.containsKey("streamId") && !StringUtils.isEmpty(
                streamBundle.getString("streamId")) ) ("&streamId=" + streamBundle.getString("streamId"))
        else "")
        return apiUrl + scopeID + streamId
    }

    /**
     * Enabling and disabling notifications for a stream are separate endpoints with the same two
     * keys.
     */
    fun enableStreamNotification(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "enableStreamNotification?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(
                streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID"))
        else "")
        val streamId = (if (streamBundle.containsKey("streamId") && !StringUtils.isEmpty(
                streamBundle.getString("streamId")) ) ("&streamId=" + streamBundle.getString("streamId"))
        else "")
        return apiUrl + scopeID + streamId
    }

    fun disableStreamNotification(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "disableStreamNotification?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(
                streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID"))
        else "")
        val streamId = (if (streamBundle.containsKey("streamId") && !StringUtils.isEmpty(
                streamBundle.getString("streamId")) ) ("&streamId=" + streamBundle.getString("streamId"))
        else "")
        return apiUrl + scopeID + streamId
    }

    /**
     * Anonymous comments are switched on and off through two endpoints that take the same scopeID
     * and streamId pair.
     */
    fun enableAnonymousComments(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "enableAnonymousComments?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(
                streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID"))
        else "")
        val streamId = (if (streamBundle.containsKey("streamId") && !StringUtils.isEmpty(
                streamBundle.getString("streamId")) ) ("&streamId=" + streamBundle.getString("streamId"))
        else "")
        return apiUrl + scopeID + streamId
    }

    fun disableAnonymousComments(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "disableAnonymousComments?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(
                streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID"))
        else "")
        val streamId = (if (streamBundle.containsKey("streamId") && !StringUtils.isEmpty(
                streamBundle.getString("streamId")) ) ("&streamId=" + streamBundle.getString("streamId"))
        else "")
        return apiUrl + scopeID + streamId
    }

    /**
     * The poll enable and disable builders follow the same two-key pattern as the builders above.
     */
    fun enablePoll(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "enablePoll?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(
                streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID"))
        else "")
        val streamId = (if (streamBundle.containsKey("streamId") && !StringUtils.isEmpty(
                streamBundle.getString("streamId")) ) ("&streamId=" + streamBundle.getString("streamId"))
        else "")
        return apiUrl + scopeID + streamId
    }

    fun disablePoll(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "disablePoll?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(
                streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID"))
        else "")
        val streamId = (if (streamBundle.containsKey("streamId") && !StringUtils.isEmpty(
                streamBundle.getString("streamId")) ) ("&streamId=" + streamBundle.getString("streamId"))
        else "")
        return apiUrl + scopeID + streamId
    }

    /**
     * notificationId takes the place of streamId in the usual two-key shape. The blank line before
     * the return has no effect on the result.
     */
    fun deleteNotification(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "deleteNotification?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(
                streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID"))
        else "")
        val notificationId = (if (streamBundle.containsKey("notificationId") && !StringUtils.isEmpty(
                streamBundle.getString("notificationId")) ) ("&notificationId=" + streamBundle.getString("notificationId"))
        else "")

        return apiUrl + scopeID + notificationId

    }

    /**
     * These are written on single lines, but they apply the same present-and-non-empty rule to
     * scopeID and streamId as the multi-line builders.
     */
    fun unfollowStream(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "unfollowStream?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID")) else "")
        val streamId = (if (streamBundle.containsKey("streamId") && !StringUtils.isEmpty(streamBundle.getString("streamId")) ) ("&streamId=" + streamBundle.getString("streamId")) else "")
        return apiUrl + scopeID + streamId

    }

    fun followStream(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "followStream?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID")) else "")
        val streamId = (if (streamBundle.containsKey("streamId") && !StringUtils.isEmpty(streamBundle.getString("streamId")) ) ("&streamId=" + streamBundle.getString("streamId")) else "")
        return apiUrl + scopeID + streamId
    }

    /**
     * Bookmark and unbookmark are separate endpoints, and both send only scopeID and streamId.
     */
    fun bookmarkStream(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "bookmarkStream?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(
                streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID"))
        else "")
        val streamId = (if (streamBundle.containsKey("streamId") && !StringUtils.isEmpty(
                streamBundle.getString("streamId")) ) ("&streamId=" + streamBundle.getString("streamId"))
        else "")
        return apiUrl + scopeID + streamId
    }

    /**
     * Unpinning sends only scopeID and streamId. getPinPostUrl further down instead forwards every
     * bundle entry.
     */
    fun unPinPost(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "unPinPost?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(
                streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID"))
        else "")
        val streamId = (if (streamBundle.containsKey("streamId") && !StringUtils.isEmpty(
                streamBundle.getString("streamId")) ) ("&streamId=" + streamBundle.getString("streamId"))
        else "")
        return apiUrl + scopeID + streamId
    }

    fun unbookmarkStream(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "unbookmarkStream?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(
                streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID"))
        else "")
        val streamId = (if (streamBundle.containsKey("streamId") && !StringUtils.isEmpty(
                streamBundle.getString("streamId")) ) ("&streamId=" + streamBundle.getString("streamId"))
        else "")
        return apiUrl + scopeID + streamId
    }

    /**
     * Locking and unlocking a stream take the same two keys, and only the endpoint differs.
     */
    fun lockStream(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "lockStream?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(
                streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID"))
        else "")
        val streamId = (if (streamBundle.containsKey("streamId") && !StringUtils.isEmpty(
                streamBundle.getString("streamId")) ) ("&streamId=" + streamBundle.getString("streamId"))
        else "")
        return apiUrl + scopeID + streamId
    }

    fun unlockStream(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "unlockStream?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(
                streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID"))
        else "")
        val streamId = (if (streamBundle.containsKey("streamId") && !StringUtils.isEmpty(
                streamBundle.getString("streamId")) ) ("&streamId=" + streamBundle.getString("streamId"))
        else "")

        return apiUrl + scopeID + streamId
    }

    /**
     * commentId replaces streamId here. The other comment builders that pick keys, such as
     * approveComment, use the same pair.
     */
    fun deleteComment(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "deleteComment?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(
                streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID"))
        else "")
        val commentId = (if (streamBundle.containsKey("commentId") && !StringUtils.isEmpty(
                streamBundle.getString("commentId")) ) ("&commentId=" + streamBundle.getString("commentId"))
        else "")
        return apiUrl + scopeID + commentId
    }

    fun deleteStream(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "deleteStream?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(
                streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID"))
        else "")
        val streamId = (if (streamBundle.containsKey("streamId") && !StringUtils.isEmpty(
                streamBundle.getString("streamId")) ) ("&streamId=" + streamBundle.getString("streamId"))
        else "")
        return apiUrl + scopeID + streamId
    }

    /**
     * The three ids are appended in the fixed order scopeID, streamId, commentId. A missing
     * streamId leaves "scopeID=..&commentId=..".
     */
    fun updateBestComment(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "updateBestComment?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(
                streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID"))
        else "")
        val streamId = (if (streamBundle.containsKey("streamId") && !StringUtils.isEmpty(
                streamBundle.getString("streamId")) ) ("&streamId=" + streamBundle.getString("streamId"))
        else "")
        val commentId = (if (streamBundle.containsKey("commentId") && !StringUtils.isEmpty(
                streamBundle.getString("commentId")) ) ("&commentId=" + streamBundle.getString("commentId"))
        else "")
        return apiUrl + scopeID + streamId + commentId
    }

    /**
     * optionId picks which poll option's voters are requested. It is added only when present and
     * non-empty, like the ids.
     */
    fun votedMembers(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "votedMembers?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(
                streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID"))
        else "")
        val streamId = (if (streamBundle.containsKey("streamId") && !StringUtils.isEmpty(
                streamBundle.getString("streamId")) ) ("&streamId=" + streamBundle.getString("streamId"))
        else "")
        val optionId = (if (streamBundle.containsKey("optionId") && !StringUtils.isEmpty(
                streamBundle.getString("optionId")) ) ("&optionId=" + streamBundle.getString("optionId"))
        else "")
        return apiUrl + scopeID + streamId + optionId
    }

    /**
     * scopeId is appended with no emptiness check, so an empty argument gives a trailing
     * "scopeID=".
     */
    fun mobileNotificationSettings(scopeId: String):String{
        return PulseConstants.pULSE_API_URL + "mobileNotificationSettings?scopeID="+scopeId
    }

    /**
     * subject and content go into the query exactly as stored in the bundle. Any encoding of free
     * text has to happen before the values are put there.
     */
    fun sendFeedback(streamBundle: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "sendFeedback?"
        val scopeID = (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(streamBundle.getString("scopeID")) ) ("scopeID=" + streamBundle.getString("scopeID"))
        else "")
        val subject = (if (streamBundle.containsKey("subject") && !StringUtils.isEmpty(streamBundle.getString("subject")) ) ("&subject=" + streamBundle.getString("subject"))
        else "")
        val content = (if (streamBundle.containsKey("content") && !StringUtils.isEmpty(streamBundle.getString("content")) ) ("&content=" + streamBundle.getString("content"))
        else "")
        return apiUrl + scopeID + subject + content
    }

    /**
     * This has the same shape as mobileNotificationSettings: a single scopeID appended with no
     * check.
     */
    fun orgMembers(scopeId: String):String{
        return PulseConstants.pULSE_API_URL + "orgMembers?scopeID="+scopeId
    }
    /**
     * apiUrl already ends with "?", so constructPairUrl adds no second one. Every key and value in
     * the list is URL-encoded on the way in.
     */
    fun addPoll(streamBundle: ArrayList<Pair<String,String>>):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "addPoll?"

        return constructPairUrl(apiUrl,streamBundle)
    }
    /**
     * Appending "" leaves the string unchanged, so this behaves exactly like passing apiUrl on its
     * own.
     */
    fun saveDraftPoll(streamBundle: ArrayList<Pair<String,String>>):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "saveDraftPoll?"
        return constructPairUrl(apiUrl + "",streamBundle)
    }
    /**
     * This targets the same updateStream endpoint as updateStream(Bundle) below. The difference is
     * that this path URL-encodes its pairs, while the Bundle path sends values as stored.
     */
    fun updateStreamPoll(streamBundle: ArrayList<Pair<String,String>>):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "updateStream?"

        return constructPairUrl(apiUrl + "",streamBundle)
    }
    /**
     * This reaches the same appGroups endpoint as getAppGroupUrl, but sends only scopeID and
     * appTypeString. Any other bundle key is dropped.
     */
    fun appGroups( bundleParam: Bundle):String{
        val url = PulseConstants.pULSE_API_URL+"appGroups?"
        val scopeID = (if (bundleParam.containsKey("scopeID") && !StringUtils.isEmpty(
                bundleParam.getString("scopeID")) ) ("scopeID=" + bundleParam.getString("scopeID"))
        else "")
        val appTypeString_pram = (if (bundleParam.containsKey("appTypeString") && !StringUtils.isEmpty(
                bundleParam.getString("appTypeString")) ) ("&appTypeString=" + bundleParam.getString("appTypeString"))
        else "")
        return url + scopeID + appTypeString_pram

    }
    /**
     * Publishing a survey needs scopeID and surveyId. Each is added only when present and
     * non-empty.
     */
    fun publishSurvey( bundleParam: Bundle):String{
        val url = PulseConstants.pULSE_API_URL+"publishSurvey?"
        val scopeID = (if (bundleParam.containsKey("scopeID") && !StringUtils.isEmpty(
                bundleParam.getString("scopeID")) ) ("scopeID=" + bundleParam.getString("scopeID"))
        else "")
        val surveyId_param = (if (bundleParam.containsKey("surveyId") && !StringUtils.isEmpty(
                bundleParam.getString("surveyId")) ) ("&surveyId=" + bundleParam.getString("surveyId"))
        else "")
        return url + scopeID + surveyId_param

    }
    /**
     * Example: partitionId "12" gives "&partitionId=12", while "-1" or "" is left out. filter is
     * appended last, when non-empty.
     */
    fun surveys( bundleParam: Bundle):String{
        val url = PulseConstants.pULSE_API_URL+"surveys?"
        val scopeID = (if (bundleParam.containsKey("scopeID") && !StringUtils.isEmpty(
                bundleParam.getString("scopeID")) ) ("scopeID=" + bundleParam.getString("scopeID"))
        else "")
        // "-1" stands for no partition and is left out
        val partitionId_param = (if (bundleParam.containsKey("partitionId") && !StringUtils.isEmpty(
                bundleParam.getString("partitionId")) && !bundleParam.getString("partitionId").equals("-1") ) ("&partitionId=" + bundleParam.getString("partitionId"))
        else "")
        val filter_param = (if (bundleParam.containsKey("filter") && !StringUtils.isEmpty(
                bundleParam.getString("filter")) ) ("&filter=" + bundleParam.getString("filter"))
        else "")
            return url + scopeID + partitionId_param + filter_param

    }
    /**
     * Deleting a survey uses the same two keys as publishSurvey.
     */
    fun deleteSurvey( bundleParam: Bundle):String{
        val url = PulseConstants.pULSE_API_URL+"deleteSurvey?"
        val scopeID = (if (bundleParam.containsKey("scopeID") && !StringUtils.isEmpty(
                bundleParam.getString("scopeID")) ) ("scopeID=" + bundleParam.getString("scopeID"))
        else "")
        val surveyId_param = (if (bundleParam.containsKey("surveyId") && !StringUtils.isEmpty(
                bundleParam.getString("surveyId")) ) ("&surveyId=" + bundleParam.getString("surveyId"))
        else "")
        return url + scopeID + surveyId_param

    }
    /**
     * scopeID is always written, even when scopeId is empty, because no check is made.
     */
    fun dashboardWidgets(scopeId: String):String{
        val url = PulseConstants.pULSE_API_URL+"dashboardWidgets?"
        return url + "scopeID=" + scopeId

    }
    /**
     * pageIndex is dropped only when it is -1, so 0 is sent as "&pageIndex=0". Being read with
     * getInt, it must be stored as an Int.
     */
    fun featuredPosts( bundleParam: Bundle):String{
        val url = PulseConstants.pULSE_API_URL+"featuredPosts?"
        val scopeID = (if (bundleParam.containsKey("scopeID") && !StringUtils.isEmpty(
                bundleParam.getString("scopeID")) ) ("scopeID=" + bundleParam.getString("scopeID"))
        else "")
        val pageIndex_param = (if (bundleParam.containsKey("pageIndex") && bundleParam.getInt("pageIndex")!=-1 ) ("&pageIndex=" + bundleParam.getInt("pageIndex"))
        else "")

        return url + scopeID + pageIndex_param

    }
    /**
     * The profile lookup uses the "v1/" path and sends scopeID and userId.
     */
    fun userProfile( bundleParam: Bundle):String{
        val url = PulseConstants.pULSE_API_URL+"v1/userProfile?"
        val scopeID = (if (bundleParam.containsKey("scopeID") && !StringUtils.isEmpty(
                bundleParam.getString("scopeID")) ) ("scopeID=" + bundleParam.getString("scopeID"))
        else "")
        val userId_param = (if (bundleParam.containsKey("userId") && !StringUtils.isEmpty(
                bundleParam.getString("userId")) ) ("&userId=" + bundleParam.getString("userId"))
        else "")
        return url + scopeID + userId_param

    }
    /**
     * Following and unfollowing a user take the same scopeID and userId pair through separate
     * endpoints.
     */
    fun unfollowUser( bundleParam: Bundle):String{
        val url = PulseConstants.pULSE_API_URL+"unfollowUser?"
        val scopeID = (if (bundleParam.containsKey("scopeID") && !StringUtils.isEmpty(
                bundleParam.getString("scopeID")) ) ("scopeID=" + bundleParam.getString("scopeID"))
        else "")
        val userId_param = (if (bundleParam.containsKey("userId") && !StringUtils.isEmpty(
                bundleParam.getString("userId")) ) ("&userId=" + bundleParam.getString("userId"))
        else "")
        return url + scopeID + userId_param

    }
    fun followUser( bundleParam: Bundle):String{
        val url = PulseConstants.pULSE_API_URL+"followUser?"
        val scopeID = (if (bundleParam.containsKey("scopeID") && !StringUtils.isEmpty(
                bundleParam.getString("scopeID")) ) ("scopeID=" + bundleParam.getString("scopeID"))
        else "")
        val userId_param = (if (bundleParam.containsKey("userId") && !StringUtils.isEmpty(
                bundleParam.getString("userId")) ) ("&userId=" + bundleParam.getString("userId"))
        else "")
        return url + scopeID + userId_param

    }
    /**
     * The "scopeID=" label is part of the constant prefix, so the argument is appended directly
     * after it.
     */
    fun userChannels(scopeId: String):String{
        val url = PulseConstants.pULSE_API_URL+"userChannels?scopeID="
        return url + scopeId

    }
    /**
     * partitionId is sent whenever it is non-empty. Unlike surveys, "-1" is not filtered out here.
     */
    fun partitionGeneralInfo( bundleParam: Bundle):String{
        val url = PulseConstants.pULSE_API_URL+"partitionGeneralInfo?"
        val scopeID = (if (bundleParam.containsKey("scopeID") && !StringUtils.isEmpty(
                bundleParam.getString("scopeID")) ) ("scopeID=" + bundleParam.getString("scopeID"))
        else "")
        val partitionId_param = (if (bundleParam.containsKey("partitionId") && !StringUtils.isEmpty(
                bundleParam.getString("partitionId")) ) ("&partitionId=" + bundleParam.getString("partitionId"))
        else "")
        return url + scopeID + partitionId_param

    }
    /**
     * name and desc are free text, appended as stored and in the order shown. Empty ones are
     * omitted, so an update with only a name sends no desc key.
     */
    fun savePartitionDetails( bundleParam: Bundle):String{
        val url = PulseConstants.pULSE_API_URL+"savePartitionDetails?"
        val scopeID = (if (bundleParam.containsKey("scopeID") && !StringUtils.isEmpty(
                bundleParam.getString("scopeID")) ) ("scopeID=" + bundleParam.getString("scopeID"))
        else "")
        val partitionId_param = (if (bundleParam.containsKey("partitionId") && !StringUtils.isEmpty(
                bundleParam.getString("partitionId")) ) ("&partitionId=" + bundleParam.getString("partitionId"))
        else "")
        val name_param = (if (bundleParam.containsKey("name") && !StringUtils.isEmpty(
                bundleParam.getString("name")) ) ("&name=" + bundleParam.getString("name"))
        else "")
        val desc_param = (if (bundleParam.containsKey("desc") && !StringUtils.isEmpty(
                bundleParam.getString("desc")) ) ("&desc=" + bundleParam.getString("desc"))
        else "")
        return url + scopeID + partitionId_param + name_param + desc_param

    }
    /**
     * Approving and deleting unapproved streams and comments each take scopeID plus one id, read
     * as Strings.
     */
    fun approveStream(params: Bundle):String{
        val url = PulseConstants.pULSE_API_URL+"approveStream?"
        val scopeID = (if (params.containsKey("scopeID") && !StringUtils.isEmpty(
                params.getString("scopeID")) ) ("scopeID=" + params.getString("scopeID"))
        else "")
        val streamId = (if (params.containsKey("streamId") && !StringUtils.isEmpty(
                params.getString("streamId")) ) ("&streamId=" + params.getString("streamId"))
        else "")
        return url + scopeID + streamId

    }
    fun approveComment(params: Bundle):String{
        val url = PulseConstants.pULSE_API_URL+"approveComment?"
        val scopeID = (if (params.containsKey("scopeID") && !StringUtils.isEmpty(
                params.getString("scopeID")) ) ("scopeID=" + params.getString("scopeID"))
        else "")
        val commentId = (if (params.containsKey("commentId") && !StringUtils.isEmpty(
                params.getString("commentId")) ) ("&commentId=" + params.getString("commentId"))
        else "")
        return url + scopeID + commentId

    }
    /**
     * The endpoint segment here is spelled "deleteUnapprovedComment", with a lower-case "a", as
     * are the other unapproved-item endpoints, so searches should use that spelling.
     */
    fun deleteUnApprovedComment(params: Bundle):String{
        val url = PulseConstants.pULSE_API_URL+"deleteUnapprovedComment?"
        val scopeID = (if (params.containsKey("scopeID") && !StringUtils.isEmpty(
                params.getString("scopeID")) ) ("scopeID=" + params.getString("scopeID"))
        else "")
        val commentId = (if (params.containsKey("commentId") && !StringUtils.isEmpty(
                params.getString("commentId")) ) ("&commentId=" + params.getString("commentId"))
        else "")
        return url + scopeID + commentId

    }
    fun deleteUnApprovedStream(params: Bundle):String{
        val url = PulseConstants.pULSE_API_URL+"deleteUnapprovedStream?"
        val scopeID = (if (params.containsKey("scopeID") && !StringUtils.isEmpty(
                params.getString("scopeID")) ) ("scopeID=" + params.getString("scopeID"))
        else "")
        val streamId = (if (params.containsKey("streamId") && !StringUtils.isEmpty(
                params.getString("streamId")) ) ("&streamId=" + params.getString("streamId"))
        else "")
        return url + scopeID + streamId

    }
    /**
     * pageIndex is sent whenever the key is present, including 0 or -1, which the stream builders
     * drop. For example, pageIndex 0 gives "&pageIndex=0".
     */
    fun recentFiles( bundleParam: Bundle):String{
        val url = PulseConstants.pULSE_API_URL+"recentFiles?"
        val scopeID = (if (bundleParam.containsKey("scopeID") && !StringUtils.isEmpty(
                bundleParam.getString("scopeID")) ) ("scopeID=" + bundleParam.getString("scopeID"))
        else "")
        val partitionId_param = (if (bundleParam.containsKey("partitionId") && !StringUtils.isEmpty(
                bundleParam.getString("partitionId")) ) ("&partitionId=" + bundleParam.getString("partitionId"))
        else "")
        val pageIndex_param = (if (bundleParam.containsKey("pageIndex") ) ("&pageIndex=" + bundleParam.getInt("pageIndex"))
        else "")
        val filterType_param = (if (bundleParam.containsKey("filterType") && !StringUtils.isEmpty(
                bundleParam.getString("filterType")) ) ("&filterType=" + bundleParam.getString("filterType"))
        else "")
        return url + scopeID + partitionId_param +  pageIndex_param+ filterType_param

    }
    /**
     * The favourite-file listing has exactly the same key set and order as recentFiles.
     */
    fun favoriteFiles( bundleParam: Bundle):String{
        val url = PulseConstants.pULSE_API_URL+"favoriteFiles?"
        val scopeID = (if (bundleParam.containsKey("scopeID") && !StringUtils.isEmpty(
                bundleParam.getString("scopeID")) ) ("scopeID=" + bundleParam.getString("scopeID"))
        else "")
        val partitionId_param = (if (bundleParam.containsKey("partitionId") && !StringUtils.isEmpty(
                bundleParam.getString("partitionId")) ) ("&partitionId=" + bundleParam.getString("partitionId"))
        else "")
        val pageIndex_param = (if (bundleParam.containsKey("pageIndex") ) ("&pageIndex=" + bundleParam.getInt("pageIndex"))
        else "")
        val filterType_param = (if (bundleParam.containsKey("filterType") && !StringUtils.isEmpty(
                bundleParam.getString("filterType")) ) ("&filterType=" + bundleParam.getString("filterType"))
        else "")
        return url + scopeID + partitionId_param + pageIndex_param + filterType_param

    }
    /**
     * Folder listing has the same key set and order as recentFiles and favoriteFiles. Only the
     * endpoint differs.
     */
    fun folders( bundleParam: Bundle):String{
        val url = PulseConstants.pULSE_API_URL+"folders?"
        val scopeID = (if (bundleParam.containsKey("scopeID") && !StringUtils.isEmpty(
                bundleParam.getString("scopeID")) ) ("scopeID=" + bundleParam.getString("scopeID"))
        else "")
        val partitionId_param = (if (bundleParam.containsKey("partitionId") && !StringUtils.isEmpty(
                bundleParam.getString("partitionId")) ) ("&partitionId=" + bundleParam.getString("partitionId"))
        else "")
        val pageIndex_param = (if (bundleParam.containsKey("pageIndex") ) ("&pageIndex=" + bundleParam.getInt("pageIndex"))
        else "")
        val filterType_param = (if (bundleParam.containsKey("filterType") && !StringUtils.isEmpty(
                bundleParam.getString("filterType")) ) ("&filterType=" + bundleParam.getString("filterType"))
        else "")
        return url + scopeID + partitionId_param + pageIndex_param+ filterType_param

    }
    /**
     * folderId goes between partitionId and pageIndex. The rest matches the other file-list
     * builders.
     */
    fun folderFiles( bundleParam: Bundle):String{
        val url = PulseConstants.pULSE_API_URL+"folderFiles?"
        val scopeID = (if (bundleParam.containsKey("scopeID") && !StringUtils.isEmpty(
                bundleParam.getString("scopeID")) ) ("scopeID=" + bundleParam.getString("scopeID"))
        else "")
        val partitionId_param = (if (bundleParam.containsKey("partitionId") && !StringUtils.isEmpty(
                bundleParam.getString("partitionId")) ) ("&partitionId=" + bundleParam.getString("partitionId"))
        else "")
        val folderId_param = (if (bundleParam.containsKey("folderId") && !StringUtils.isEmpty(
                bundleParam.getString("folderId")) ) ("&folderId=" + bundleParam.getString("folderId"))
        else "")
        val pageIndex_param = (if (bundleParam.containsKey("pageIndex") ) ("&pageIndex=" + bundleParam.getInt("pageIndex"))
        else "")
        val filterType_param = (if (bundleParam.containsKey("filterType") && !StringUtils.isEmpty(
                bundleParam.getString("filterType")) ) ("&filterType=" + bundleParam.getString("filterType"))
        else "")
        return url + scopeID + partitionId_param + folderId_param+  pageIndex_param+ filterType_param

    }
    /**
     * action is appended last and as stored. The server endpoint interprets it.
     */
    fun fileAction( bundleParam: Bundle):String{
        val url = PulseConstants.pULSE_API_URL+"fileAction?"
        val scopeID = (if (bundleParam.containsKey("scopeID") && !StringUtils.isEmpty(
                bundleParam.getString("scopeID")) ) ("scopeID=" + bundleParam.getString("scopeID"))
        else "")
        val partitionId_param = (if (bundleParam.containsKey("partitionId") && !StringUtils.isEmpty(
                bundleParam.getString("partitionId")) ) ("&partitionId=" + bundleParam.getString("partitionId"))
        else "")
        val folderId_param = (if (bundleParam.containsKey("folderId") && !StringUtils.isEmpty(
                bundleParam.getString("folderId")) ) ("&folderId=" + bundleParam.getString("folderId"))
        else "")
        val fileId_param = (if (bundleParam.containsKey("fileId") && !StringUtils.isEmpty(
                bundleParam.getString("fileId")) ) ("&fileId=" + bundleParam.getString("fileId"))
        else "")
        val action_param = (if (bundleParam.containsKey("action") && !StringUtils.isEmpty(
                bundleParam.getString("action")) ) ("&action=" + bundleParam.getString("action"))
        else "")
        return url + scopeID + partitionId_param + folderId_param+  fileId_param+ action_param

    }
    /**
     * createFolder has the same four-key shape as fileAction, with folderName in place of fileId
     * and action.
     */
    fun createFolder( bundleParam: Bundle):String{
        val url = PulseConstants.pULSE_API_URL+"createFolder?"
        val scopeID = (if (bundleParam.containsKey("scopeID") && !StringUtils.isEmpty(
                bundleParam.getString("scopeID")) ) ("scopeID=" + bundleParam.getString("scopeID"))
        else "")
        val partitionId_param = (if (bundleParam.containsKey("partitionId") && !StringUtils.isEmpty(
                bundleParam.getString("partitionId")) ) ("&partitionId=" + bundleParam.getString("partitionId"))
        else "")
        val folderId_param = (if (bundleParam.containsKey("folderId") && !StringUtils.isEmpty(
                bundleParam.getString("folderId")) ) ("&folderId=" + bundleParam.getString("folderId"))
        else "")
        val folderName_param = (if (bundleParam.containsKey("folderName") && !StringUtils.isEmpty(
                bundleParam.getString("folderName")) ) ("&folderName=" + bundleParam.getString("folderName"))
        else "")
        return url + scopeID + partitionId_param + folderId_param+  folderName_param

    }
    /**
     * uploadFile and uploadFiles further down are separate endpoints. Both forward the whole
     * bundle.
     */
    fun uploadFile(params: Bundle) : String{
        val apiName = PulseConstants.pULSE_API_URL + "uploadFile?"
        return apiName + iterateParams(params)
    }

    /**
     * limit is read with getString, while version and pageIndex are read with getInt only after
     * containsKey. A version or pageIndex stored with another type is therefore sent as 0, and a
     * limit stored as an Int is not picked up as a String.
     */
    fun searchFiles( bundleParam: Bundle):String{

        val url = PulseConstants.pULSE_API_URL+"searchFiles?"
        val scopeID_param = (if (bundleParam.containsKey("scopeID") && !StringUtils.isEmpty(
                bundleParam.getString("scopeID")) ) ("scopeID=" + bundleParam.getString("scopeID"))
        else "")
        val limit = (if (bundleParam.containsKey("limit") && !StringUtils.isEmpty(
                bundleParam.getString("limit")) ) ("&limit=" + bundleParam.getString("limit"))
        else "")
        val query_param = (if (bundleParam.containsKey("query") && !StringUtils.isEmpty(
                bundleParam.getString("query")) ) ("&query=" + bundleParam.getString("query"))
        else "")
        val version_param = (if (bundleParam.containsKey("version") ) ("&version=" + bundleParam.getInt("version"))
        else "")
        val pageIndex_param = (if (bundleParam.containsKey("pageIndex") ) ("&pageIndex=" + bundleParam.getInt("pageIndex"))
        else "")
        val sortBy_param = (if (bundleParam.containsKey("sortBy") && !StringUtils.isEmpty(
                bundleParam.getString("sortBy")) ) ("&sortBy=" + bundleParam.getString("sortBy"))
        else "")
        // The order is scopeID, limit, query, version, pageIndex, sortBy. The query text is
        // appended as stored.
        return url + scopeID_param + limit+  query_param + version_param+pageIndex_param+  sortBy_param

    }
    /**
     * The caller names the endpoint with listType, exactly as getForumListUrl and getGroupsListUrl
     * do.
     */
    fun getTownHallListUrl(listType: String, params: Bundle): String {
        return PulseConstants.pULSE_API_URL + listType + "?" + iterateParams(params)
    }
    /**
     * This returns null, not a URL, when zuid is empty, so callers must handle a null result. The
     * thumbnail path is built on cONTACTS_URL, not the API base.
     */
    fun getUserContactsImageUrl(zuid:String): String?{
        if(!StringUtils.isEmpty(zuid)) return PulseConstants.cONTACTS_URL + "/file/download?fs=thumb&t=user&ID=" + zuid
        return null
    }
    fun getUserConnectImageUrl(zuid:String): String?{

        // The scope is read from AppController on every call. A URL built before a scope change
        // keeps the old scopeID.
        if(!StringUtils.isEmpty(zuid)) return PulseConstants.pULSE_API_URL +"userImage?scopeID=" + AppController.getInstance().getCurrentScopeId()+"&userId=" + zuid
        return null
    }
    /**
     * myBoards exists in two forms: under "v1/" here, and unversioned in
     * myBoardsWithoutCategories.
     */
    fun myBoards(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "v1/myBoards?"
        return apiUrl + iterateParams(params)
    }
    fun myBoardsWithoutCategories(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "myBoards?"
        return apiUrl + iterateParams(params)
    }
    fun blogCategories(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "blogCategories?"
        return apiUrl + iterateParams(params)
    }
     /**
      * This loop repeats iterateParams step for step, so the query it builds is the same string
      * iterateParams(params) would return.
      */
     fun searchBlogs(params: Bundle):String{
         var iterateUrl = ""
         var start = 0
         var apiUrl = PulseConstants.pULSE_API_URL + "searchBlogs?"
         for (key in params!!.keySet()){
             iterateUrl += (if (start>0) "&" else "") + (key) + "=" + (params.get(key))
             start++
         }
        return apiUrl + iterateUrl
    }
    /**
     * This follows the same inline join as searchBlogs, so its output matches iterateParams for
     * the same bundle.
     */
    fun searchTasks(params: Bundle):String{
        var iterateUrl = ""
        var start = 0
        var apiUrl = PulseConstants.pULSE_API_URL + "searchTasks?"
        for (key in params!!.keySet()){
            iterateUrl += (if (start>0) "&" else "") + (key) + "=" + (params.get(key))
            start++
        }
        return apiUrl + iterateUrl
    }
    /**
     * Manual, article and board-section lookups forward the whole bundle. The blank first line has
     * no effect.
     */
    fun searchManuals(params: Bundle):String{

        var apiUrl = PulseConstants.pULSE_API_URL + "searchManuals?"
        return apiUrl + iterateParams(params)
    }
    fun searchArticles(params: Bundle):String{

        var apiUrl = PulseConstants.pULSE_API_URL + "searchArticles?"
        return apiUrl + iterateParams(params)
    }
    fun boardSections(params: Bundle):String{

        var apiUrl = PulseConstants.pULSE_API_URL + "boardSections?"
        return apiUrl + iterateParams(params)
    }
    /**
     * Stream search uses the "v1/" prefix and returns the concatenation directly, without an
     * intermediate variable.
     */
    fun searchStreams(params: Bundle):String{

        return PulseConstants.pULSE_API_URL + "v1/searchStreams?" + iterateParams(params)

    }
    /**
     * apiName is the endpoint segment, so a single builder serves whichever townhall creation
     * endpoint the caller names.
     */
    fun getCreateTownhallUrl(apiName: String, params: Bundle): String {
        return PulseConstants.pULSE_API_URL + apiName + "?" + iterateParams(params)
    }
    /**
     * The townhall and partition builders from here through getUserPartitionWithCategory are
     * pass-through builders. Each pairs a fixed endpoint with every bundle entry.
     */
    fun getInfoAboutTownhallUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "infoAboutTownhall?"
        return apiUrl + iterateParams(params)
    }
    fun getUpdateTownhallPropertiesUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "updateTownhallProperties?"
        return apiUrl + iterateParams(params)
    }
    fun getDeletePartitionUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "deletePartition?"
        return apiUrl + iterateParams(params)
    }
    fun getFollowPartitonUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "followPartition?"
        return apiUrl + iterateParams(params)
    }
    fun getUnfollowPartitonUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "unfollowPartition?"
        return apiUrl + iterateParams(params)
    }
    /**
     * The endpoint segment is "changeGroupModerationStatus", which differs from this method's
     * name.
     */
    fun getGroupModStatus(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "changeGroupModerationStatus?"
        return apiUrl + iterateParams(params)
    }
    fun getUpdatePartitonTypeUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "updatePartitionType?"
        return apiUrl + iterateParams(params)
    }
    fun getPartitionMembersUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "partitionMembers?"
        return apiUrl + iterateParams(params)
    }
    fun getChangeUserRoleInPartitionUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "changeUserRoleInPartition?"
        return apiUrl + iterateParams(params)
    }

    fun getRemoveUserFromPartitionUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "removeuserfromPartition?"
        return apiUrl + iterateParams(params)
    }
    fun getChangePartitionStatusUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "changePartitionStatus?"
        return apiUrl + iterateParams(params)
    }

    fun getPartitionAdvancedInfoUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "partitionAdvancedInfo?"
        return apiUrl + iterateParams(params)
    }
    fun getPartitionPermissionDetailsUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "partitionPermissionDetails?"
        return apiUrl + iterateParams(params)
    }
    /**
     * Despite the name, this targets "addPartitionPermissionPrivilege".
     */
    fun getPartitionPermissionPrivilegeUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "addPartitionPermissionPrivilege?"
        return apiUrl + iterateParams(params)
    }
    fun getUpdateGroupModType(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "updateGroupModerationType?"
        return apiUrl + iterateParams(params)
    }

    fun getPartitionModDetails(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "partitionModerationDetails?"
        return apiUrl + iterateParams(params)
    }
    fun getMyTasksCount(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "myTasksCount?"
        return apiUrl + iterateParams(params)
    }
    fun getUserPartitionWithCategory(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "userPartitionsWithCategory?"
        return apiUrl + iterateParams(params)
    }
    /**
     * The caller chooses the task endpoint through apiType. The bundle supplies its parameters
     * unchanged.
     */
    fun getTasksUrl(apiType: String, params: Bundle): String {
        val apiUrl = PulseConstants.pULSE_API_URL + apiType + "?"
        return apiUrl + iterateParams(params)
    }
    /**
     * The board builders through getBoardTasksCountUrl forward every bundle entry to their fixed
     * endpoints.
     */
    fun getFollowBoardUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "followBoard?"
        return apiUrl + iterateParams(params)
    }
    fun getUnfollowBoardUrl( params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "unfollowBoard?"
        return apiUrl + iterateParams(params)
    }
    fun getDeleteBoardUrl( params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "deleteBoard?"
        return apiUrl + iterateParams(params)
    }
    fun getAddBoardSectionUrl( params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "addBoardSection?"
        return apiUrl + iterateParams(params)
    }
    fun getUpdateBoardSectionUrl( params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "updateBoardSection?"
        return apiUrl + iterateParams(params)
    }
    fun getDeleteBoardSectionUrl( params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "deleteBoardSection?"
        return apiUrl + iterateParams(params)
    }
    /**
     * The endpoint segment is "archiveCompletedSectionTasks".
     */
    fun getArchiveCompSecTasks( params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "archiveCompletedSectionTasks?"
        return apiUrl + iterateParams(params)
    }
    fun getSectionTasksUrl(params: Bundle): String {
        val apiUrl = PulseConstants.pULSE_API_URL + "sectionTasks?"
        return apiUrl + iterateParams(params)
    }
    fun getBoardTasksCountUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "boardTasksCount?"
        return apiUrl + iterateParams(params)
    }
    fun getClientPortalDetail(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "clientPortalDetails?"
        return apiUrl + iterateParams(params)
    }

    /**
     * The version check sends the bundle as given. No app version is added here.
     */
    fun getAndroidAppVersionUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "androidAppVersion?"
        return apiUrl + iterateParams(params)
    }

    fun getTourPage(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "tourPage?"
        return apiUrl + iterateParams(params)
    }
    fun getDeleteTaskAttachment(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "deleteTaskAttachment?"
        return apiUrl + iterateParams(params)
    }

    /**
     * Adding and deleting invitees, and the stream member builders that follow, are pass-through
     * builders with separate add and delete endpoints.
     */
    fun getAddEventInviteesUrl( params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "addEventInvitees?"
        return apiUrl + iterateParams(params)
    }
    fun getDeleteEventInviteesUrl( params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "deleteEventInvitees?"
        return apiUrl + iterateParams(params)
    }
    fun getDeleteStreamMembersUrl( params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "deleteStreamMembers?"
        return apiUrl + iterateParams(params)

    }

    fun getAddStreamMembersUrl( params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "addStreamMembers?"
        return apiUrl + iterateParams(params)

    }

    /**
     * Adding users to a partition, channel or board uses three distinct endpoints. Each forwards
     * the whole bundle.
     */
    fun getAddUsersToPartition(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "addUsersToPartition?"
        return apiUrl + iterateParams(params)
    }

    fun getAddMemToChannelUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "addMembersToChannel?"
        return apiUrl + iterateParams(params)
    }
    fun getAddMemToBoardUrl(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "addMembersToBoard?"
        return apiUrl + iterateParams(params)
    }
    fun getUpdateTaskUrl( params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "updateTask?"
        return apiUrl + iterateParams(params)
    }
    fun getAddTaskFollowerUrl( params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "addTaskFollower?"
        return apiUrl + iterateParams(params)

    }
    /**
     * This lacks the "get…Url" naming of its neighbours but builds its URL the same way.
     */
    fun addCommentMember( params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "addCommentMember?"
        return apiUrl + iterateParams(params)

    }
    fun getRemoveTaskFollowerUrl( params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "removeTaskFollower?"
        return apiUrl + iterateParams(params)

    }
    fun deleteCommentMember( params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "deleteCommentMember?"
        return apiUrl + iterateParams(params)

    }
    /**
     * The endpoint segment is "addModeratorToGroup". Its removal counterpart is
     * getDeleteModFromGroup below.
     */
    fun getAddModToGroupUrl( params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "addModeratorToGroup?"
        return apiUrl + iterateParams(params)

    }
    fun getDeleteMemFromChannel(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "deleteMemberFromChannel?"
        return apiUrl + iterateParams(params)
    }
    fun getDeleteMemFromBoard(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "deleteMemberFromBoard?"
        return apiUrl + iterateParams(params)
    }

    fun getDeleteModFromGroup(params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "deleteModeratorFromGroup?"
        return apiUrl + iterateParams(params)
    }
    /**
     * This Bundle overload sits beside addStream(String, String?, Boolean, String?). Kotlin picks
     * one by argument types. This one targets "v2/addStream", while the other targets
     * "v1/addStream".
     */
    fun addStream( params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "v2/addStream?"
        return apiUrl + iterateParams(params)
    }
    /**
     * This sends bundle values as stored. updateStreamPoll reaches the same endpoint with
     * URL-encoded pairs.
     */
    fun updateStream( params: Bundle):String{
    val apiUrl = PulseConstants.pULSE_API_URL + "updateStream?"
       return apiUrl + iterateParams(params)
    }
    fun saveDraftStream( params: Bundle):String{
    val apiUrl = PulseConstants.pULSE_API_URL + "saveDraftStream?"
        return apiUrl + iterateParams(params)
    }
    /**
     * Ordinary comments go to "v2/addComment". Blog comments use addCommentToBlog, an unversioned
     * endpoint.
     */
    fun addComment(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "v2/addComment?"
        return apiUrl + iterateParams(params)
    }
    fun addCommentToBlog(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "addCommentToBlog?"
        return apiUrl + iterateParams(params)
    }
     fun updateComment(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "updateComment?"
        return apiUrl + iterateParams(params)
    }
     /**
      * Editing and saving a profile are separate endpoints. Both forward all bundle keys.
      */
     fun editUserProfile(  params: Bundle):String{

        val apiUrl = PulseConstants.pULSE_API_URL + "editUserProfile?"
        return apiUrl + iterateParams(params)
    }
     fun saveUserProfile(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "saveUserProfile?"
        return apiUrl + iterateParams(params)
    }
     fun linkInfo(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "linkInfo?"
        return apiUrl + iterateParams(params)
    }
     fun streamEditInfo(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "streamEditInfo?"
        return apiUrl + iterateParams(params)
    }
    fun quickLinkImage(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "quickLinkImage?"
        return apiUrl + iterateParams(params)
    }
     /**
      * Follower, following and liked-member lists all pass the bundle through, so any paging keys
      * come from the caller.
      */
     fun userFollowers(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "userFollowers?"
        return apiUrl + iterateParams(params)
    }
    fun userFollowings(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "userFollowings?"
        return apiUrl + iterateParams(params)
    }
     fun streamLikedMembers(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "streamLikedMembers?"
        return apiUrl + iterateParams(params)
    }
     fun commentLikedMembers(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "commentLikedMembers?"
        return apiUrl + iterateParams(params)
    }
     fun linkImage(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "linkImage?"
        return apiUrl + iterateParams(params)
    }
     fun streamMembers(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "streamMembers?"
        return apiUrl + iterateParams(params)
    }
    fun eventInvitees(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "eventInvitees?"
        return apiUrl + iterateParams(params)
    }
    /**
     * For example, scopeID "5" and fileId "f" give "viewImage?scopeID=5&fileId=f". The loop below
     * skips scopeID by key, so it is never written twice.
     */
    fun viewImage(  params: Bundle):String{
        // scopeID goes first, every other key is appended after it
        var baseUrl = PulseConstants.pULSE_API_URL + "viewImage?"
        // scopeID is read with getString here, while the loop reads the other values with get, so
        // only scopeID needs to be stored as a String.
        if (params.containsKey("scopeID"))baseUrl += "scopeID=" + params.getString("scopeID")

        for (key in params!!.keySet()){
            // The comparison is on the key name, so every other entry is written, each with a
            // leading "&".
            if (key!="scopeID")
            baseUrl += "&" + (key) + "=" + (params.get(key))

        }
        return baseUrl
    }
    /**
     * The base is pULSE_URL plus a ".do" path, not the API base. The scopeID-first ordering
     * matches viewImage.
     */
    fun viewTempFile(  params: Bundle):String{
        var baseUrl = PulseConstants.pULSE_URL + "/pulse/viewTempFile.do?"
        if (params.containsKey("scopeID"))baseUrl += "scopeID=" + params.getString("scopeID")

        for (key in params!!.keySet()){
            if (key!="scopeID")
                baseUrl += "&" + (key) + "=" + (params.get(key))

        }
        return baseUrl
    }
     /**
      * This has the same scopeID-first layout as viewImage, but targets the viewFile endpoint.
      */
     fun viewFile(  params: Bundle):String{
        var baseUrl = PulseConstants.pULSE_API_URL + "viewFile?"
        if (params.containsKey("scopeID"))baseUrl += "scopeID=" + params.getString("scopeID")

        for (key in params!!.keySet()){
            if (key!="scopeID")
            baseUrl += "&" + (key) + "=" + (params.get(key))

        }
        return baseUrl
    }
    /**
     * Downloading, unlike viewing, uses iterateParams, so scopeID has no guaranteed position.
     */
    fun downloadFile(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "downloadFile?"
        return apiUrl + iterateParams(params)
    }
    fun pollImage(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "pollImage?"
        return apiUrl + iterateParams(params)
    }
     fun accessSurvey(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "accessSurvey?"
        return apiUrl + iterateParams(params)
    }
    fun mentionUsers(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "mentionUsers?"
        return apiUrl + iterateParams(params)
    }
    /**
     * Adding, updating and deleting custom field records are three endpoints with the same
     * pass-through shape.
     */
    fun addCustomFieldRecord(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "addCustomFieldRecord?"
        return apiUrl + iterateParams(params)
    }
    fun updateCustomFieldRecord(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "updateCustomFieldRecord?"
        return apiUrl + iterateParams(params)
    }
    fun deleteCustomFieldRecord(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "deleteCustomFieldRecord?"
        return apiUrl + iterateParams(params)
    }
    /**
     * Favouriting, renaming and deleting files each forward the whole bundle to their own
     * endpoint.
     */
    fun favoriteFile(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "favoriteFile?"
        return apiUrl + iterateParams(params)
    }
    fun unfavoriteFile(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "unfavoriteFile?"
        return apiUrl + iterateParams(params)
    }

    fun renameFile(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "renameFile?"
        return apiUrl + iterateParams(params)
    }
    fun deleteFile(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "deleteFile?"
        return apiUrl + iterateParams(params)
    }
    fun manualArticles(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "manualArticles?"
        return apiUrl + iterateParams(params)
    }
    fun followManual(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "followManual?"
        return apiUrl + iterateParams(params)
    }
    fun unfollowManual(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "unfollowManual?"
        return apiUrl + iterateParams(params)
    }

    /**
     * The channel builders forward every bundle key. Member changes go through
     * getAddMemToChannelUrl and getDeleteMemFromChannel.
     */
    fun channel(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "channel?"
        return apiUrl + iterateParams(params)
    }
    fun addChannel(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "addChannel?"
        return apiUrl + iterateParams(params)
    }
    fun updateChannel(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "updateChannel?"
        return apiUrl + iterateParams(params)
    }
    fun uploadUserImage(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "uploadUserImage?"
        return apiUrl + iterateParams(params)
    }
    fun uploadFiles(  params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + "uploadFiles?"
        return apiUrl + iterateParams(params)
    }
    fun addTaskAttachment(  params: Bundle):String{

        val apiUrl = PulseConstants.pULSE_API_URL + "addTaskAttachment?"
        return apiUrl + iterateParams(params)
    }
    /**
     * This is the only builder that accepts a null Bundle. With null, the result is the base
     * ending in "?" and no pairs. It uses pULSE_URL with an internal JSON path, not the API base.
     */
    fun getPushNotificationRegisterUrl(  params: Bundle?):String{
        var apiUrl = PulseConstants.pULSE_URL + "/_api/internal/json/notification?"

        if(params!=null) apiUrl += iterateParams(params)
        return apiUrl
    }
    /**
     * The feed and partition widget builders pass the bundle through unchanged.
     */
    fun getMyFeedWidgetsUrl(  params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "myfeedWidgets?"
        return apiUrl + iterateParams(params)
    }
    fun getPartitionWidgetsUrl(  params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "partitionWidgets?"
        return apiUrl + iterateParams(params)
    }
    fun getEditTownhallUrl(  params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "editTownhall?"
        return apiUrl + iterateParams(params)
    }
    fun getSearchTownhallTagsUrl(  params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "searchTownhallTags?"
        return apiUrl + iterateParams(params)
    }
    fun getResetNotificationCountURL(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "resetNotificationCount?"
        return apiUrl + iterateParams(params)
    }

    fun getUserScopesBadgeCountUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "userScopesBadgeCount?"
        return apiUrl + iterateParams(params)
    }

    /**
     * This takes no parameters and appends no "?", so the result is the bare endpoint URL.
     */
    fun getAllScopesUrl():String{
        return PulseConstants.pULSE_API_URL + "allScopes"
    }
    /**
     * The task state and movement builders from here on each pair one endpoint with every bundle
     * entry.
     */
    fun getCompleteTaskUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "completeTask?"
        return apiUrl + iterateParams(params)
    }

    fun getReopenTaskUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "reopenTask?"
        return apiUrl + iterateParams(params)
    }
    fun getDeleteTaskUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "deleteTask?"
        return apiUrl + iterateParams(params)
    }
    fun getMoveTaskUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "moveTask?"
        return apiUrl + iterateParams(params)
    }
    fun getArticleContentUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "articleContent?"
        return apiUrl + iterateParams(params)
    }
    fun getUpdateMobileNotifSettingUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "updateMobileNotificationSetting?"
        return apiUrl + iterateParams(params)
    }
    /**
     * The endpoint segment is "addTaskCheckListItem", with a capital L.
     */
    fun getAddTaskChecklistItemUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "addTaskCheckListItem?"
        return apiUrl + iterateParams(params)
    }
    fun getDeleteFileCommentUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "deleteFileComment?"
        return apiUrl + iterateParams(params)
    }

    fun getUserScopeMetaUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "userScopeMetaDetails?"
        return apiUrl + iterateParams(params)
    }

    fun getScheduledEntitiesCountUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "scheduledEntitiesCount?"
        return apiUrl + iterateParams(params)
    }

    fun getUserActionablePermGroupsUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "userActionablePermissionGroups?"
        return apiUrl + iterateParams(params)
    }

    fun getAddFileComment(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "addFileComment?"
        return apiUrl + iterateParams(params)
    }
    fun getOrgGroupsUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "orgGroups?"
        return apiUrl + iterateParams(params)
    }
    fun getAddBoardUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "addBoard?"
        return apiUrl + iterateParams(params)
    }
    fun getUpdateBoardsUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "updateBoards?"
        return apiUrl + iterateParams(params)
    }

    /**
     * The endpoint segment is "uploadGroupLogo", although the method name says Update.
     */
    fun getUpdateGroupLogoUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "uploadGroupLogo?"
        return apiUrl + iterateParams(params)
    }

    fun getAddGroupUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "addGroup?"
        return apiUrl + iterateParams(params)
    }
    fun getUpdateGroupDetailsUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "updateGroupDetails?"
        return apiUrl + iterateParams(params)
    }

    /**
     * The task add, reminder and repetition builders below follow the pass-through shape.
     */
    fun getAddTaskUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "addTask?"
        return apiUrl + iterateParams(params)
    }

    fun getSetTaskReminderUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "setTaskReminder?"
        return apiUrl + iterateParams(params)
    }

    fun getDeleteTaskReminderUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "deleteTaskReminder?"
        return apiUrl + iterateParams(params)
    }

    fun getDeleteTaskRepetitionUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "deleteTaskRepetition?"
        return apiUrl + iterateParams(params)
    }

    fun getUpdateTaskRepetitionUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "updateTaskRepetition?"
        return apiUrl + iterateParams(params)
    }

    fun getAddTaskRepetitionUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "addTaskRepetition?"
        return apiUrl + iterateParams(params)
    }

    fun getMoveTaskToBoardUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "moveTaskToBoard?"
        return apiUrl + iterateParams(params)
    }

    fun getFollowTaskUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "followTask?"
        return apiUrl + iterateParams(params)
    }

    fun getUnfollowTaskUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "unfollowTask?"
        return apiUrl + iterateParams(params)
    }

    /**
     * Partition tags and task tags use separate endpoints. Task tags can be added and removed.
     */
    fun getAddPartitionTagUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "addPartitionTag?"
        return apiUrl + iterateParams(params)
    }


    fun getAddTaskTagUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "addTaskTag?"
        return apiUrl + iterateParams(params)
    }
    fun getRemoveTaskTagUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "removeTaskTag?"
        return apiUrl + iterateParams(params)
    }
    /**
     * As with the other list builders, the caller names the endpoint through listType.
     */
    fun  getManualListUrl(listType: String, params: Bundle):String{
        val apiUrl = PulseConstants.pULSE_API_URL + listType + "?"
        return apiUrl + iterateParams(params)
    }
    /**
     * The endpoint segment is "streamViewUniqueUsers", which differs from this method's name.
     */
    fun getViewCountStreamUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "streamViewUniqueUsers?"
        return apiUrl + iterateParams(params)
    }
    fun getViewCountCommentUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "viewCountComment?"
        return apiUrl + iterateParams(params)
    }
    fun getDeleteArticleUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "deleteArticle?"
        return apiUrl + iterateParams(params)
    }
    fun getPublishArticleUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "publishArticle?"
        return apiUrl + iterateParams(params)
    }
    fun getFileCommentsUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "fileComments?"
        return apiUrl + iterateParams(params)
    }

    /**
     * The custom app endpoints spell favourite as "favouriteCustomApp" and "unFavouriteCustomApp".
     */
    fun getCustomAppsUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "customApps?"
        return apiUrl + iterateParams(params)
    }

    fun getUnFavCustomAppUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "unFavouriteCustomApp?"
        return apiUrl + iterateParams(params)
    }

    fun getFavCustomAppUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "favouriteCustomApp?"
        return apiUrl + iterateParams(params)
    }
    fun getModerationItemsUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "moderationItems?"
        return apiUrl + iterateParams(params)
    }
    fun getUserModerationItemsUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "userModerationItems?"
        return apiUrl + iterateParams(params)
    }

    /**
     * The endpoint segment is "draftPosts".
     */
    fun getMyDraftsUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "draftPosts?"
        return apiUrl + iterateParams(params)
    }

    fun getModerationCountUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "moderationCount?"
        return apiUrl + iterateParams(params)
    }

    /**
     * Pinning forwards every bundle key, while unPinPost sends only scopeID and streamId.
     */
    fun getPinPostUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "pinPost?"
        return apiUrl + iterateParams(params)
    }

    fun getPinCommentUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "pinComment?"
        return apiUrl + iterateParams(params)
    }
    /**
     * commentId is built first but appended after scopeID, so the URL reads
     * "unPinComment?scopeID=5&commentId=9" for scopeID "5" and commentId "9".
     */
    fun unPinComment(streamBundle: Bundle): String{
        val streamUrl = PulseConstants.pULSE_API_URL +"unPinComment?"
        val commentId = (if (streamBundle.containsKey("commentId") && !StringUtils.isEmpty(
                streamBundle.getString("commentId")
            )
        ) ("&commentId=" + streamBundle.getString("commentId"))
        else "")
        // scopeID is tested inline with the same present-and-non-empty rule as the other
        // hand-picked builders.
        return streamUrl + (if (streamBundle.containsKey("scopeID") && !StringUtils.isEmpty(streamBundle.getString("scopeID")) ) ("scopeID="
                + streamBundle.getString("scopeID")) else "")+ commentId
    }

    fun getViewTpImageUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "viewTpImage?"
        return apiUrl + iterateParams(params)
    }

    fun getNotificationCountUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "notificationCount?"
        return apiUrl + iterateParams(params)
    }
    fun getGroupLogoUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "groupLogo?"
        return apiUrl + iterateParams(params)
    }
    /**
     * This follows the viewImage layout: scopeID first, then every other key prefixed with "&".
     */
    fun getPreviewFileUrl(params: Bundle):String{
        var baseUrl = PulseConstants.pULSE_API_URL + "previewFile?"
        if (params.containsKey("scopeID"))baseUrl += "scopeID=" + params.getString("scopeID")

        for (key in params!!.keySet()){
            if (key!="scopeID")
            baseUrl += "&" + (key) + "=" + (params.get(key))

        }
        return baseUrl
    }
    /**
     * The calendar file endpoint is named "getEventICS" and takes the bundle as given.
     */
    fun getEventICSUrl(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "getEventICS?"
        return apiUrl + iterateParams(params)
    }
    fun downloadCustomFieldFile(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "downloadCustomFieldFile?"
        return apiUrl + iterateParams(params)
    }

    fun userActivities(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "userActivities?"
        return apiUrl + iterateParams(params)
    }

    fun anonymousPosts(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "anonymousPosts?"
        return apiUrl + iterateParams(params)
    }
    fun markStreamAsRead(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "markStreamAsRead?"
        return apiUrl + iterateParams(params)
    }
    /**
     * Scheduling builders forward every bundle key. The time format is whatever the caller stores.
     */
    fun updateScheduledPostTime(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "updateScheduledPostTime?"
        return apiUrl + iterateParams(params)
    }
    fun scheduledPosts(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "scheduledPosts?"
        return apiUrl + iterateParams(params)
    }

    /**
     * Must-read and read-later marking use paired mark and unmark endpoints, all with the
     * pass-through shape.
     */
    fun mustReadPosts(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "mustReadPosts?"
        return apiUrl + iterateParams(params)
    }

    fun markAsMustRead(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "markAsMustRead?"
        return apiUrl + iterateParams(params)
    }

    fun unMarkAsMustRead(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "unMarkAsMustRead?"
        return apiUrl + iterateParams(params)
    }

    fun MarkAsReadLater(params: Bundle): String{
        var apiUrl = PulseConstants.pULSE_API_URL + "markAsReadLater?"
        return apiUrl + iterateParams(params)
    }

    fun unMarkAsReadLater(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "unMarkAsReadLater?"
        return apiUrl + iterateParams(params)
    }

    fun setPostReminder(params: Bundle): String{
        var apiUrl = PulseConstants.pULSE_API_URL + "setPostReminder?"
        return apiUrl + iterateParams(params)
    }

    fun readLaterPosts(params: Bundle): String{
        var apiUrl = PulseConstants.pULSE_API_URL + "readLaterPosts?"
        return apiUrl + iterateParams(params)
    }

    fun leftMenuSecondaryTabs(params: Bundle): String{
        var apiUrl = PulseConstants.pULSE_API_URL + "leftMenuSecondaryTabs?"
        return apiUrl + iterateParams(params)
    }

    fun streamReadUsers(params: Bundle): String{
        var apiUrl = PulseConstants.pULSE_API_URL + "streamReadUsers?"
        return apiUrl + iterateParams(params)
    }

    fun remindMustReadUsers(params: Bundle): String{
        var apiUrl = PulseConstants.pULSE_API_URL + "remindMustReadUsers?"
        return apiUrl + iterateParams(params)
    }

    /**
     * The idea builders pass the bundle through. Idea status values come from the caller.
     */
    fun updateIdeaStatus(params: Bundle): String{
        var apiUrl = PulseConstants.pULSE_API_URL + "updateIdeaStatus?"
        return apiUrl + iterateParams(params)
    }

    fun ideaCategories(params: Bundle): String{
        var apiUrl = PulseConstants.pULSE_API_URL + "ideaCategories?"
        return apiUrl + iterateParams(params)
    }

    fun myIdeas(params: Bundle): String{
        var apiUrl = PulseConstants.pULSE_API_URL + "myIdeas?"
        return apiUrl + iterateParams(params)
    }

    fun badgeLogo(params: Bundle): String{
        var apiUrl = PulseConstants.pULSE_API_URL + "badgeLogo?"
        return apiUrl + iterateParams(params)
    }

    fun gameLevelLogo(params: Bundle): String{
        var apiUrl = PulseConstants.pULSE_API_URL + "gameLevelLogo?"
        return apiUrl + iterateParams(params)
    }

    fun rewardBadge(params: Bundle): String{
        var apiUrl = PulseConstants.pULSE_API_URL + "rewardBadge?"
        return apiUrl + iterateParams(params)
    }

    /**
     * The endpoint segment is "getMemberRewardableBadges".
     */
    fun memberBadges(params: Bundle): String{
        var apiUrl = PulseConstants.pULSE_API_URL + "getMemberRewardableBadges?"
        return apiUrl + iterateParams(params)
    }

    fun acceptInvitationToNetwork(params: Bundle): String{
        var apiUrl = PulseConstants.pULSE_API_URL + "acceptInvitationToNetwork?"
        return apiUrl + iterateParams(params)
    }
    /**
     * Moving and sharing a stream each forward the whole bundle to their own endpoint.
     */
    fun moveStream(params: Bundle):String{
        var apiUrl = PulseConstants.pULSE_API_URL + "moveStream?"
        return apiUrl + iterateParams(params)
    }
    fun shareStream(params: Bundle): String{
        var apiUrl = PulseConstants.pULSE_API_URL + "shareStream?"
        return apiUrl + iterateParams(params)
    }
    fun userFilterDetails(params: Bundle): String{
        var apiUrl = PulseConstants.pULSE_API_URL + "userFilterDetails?"
        return apiUrl + iterateParams(params)
    }
    fun directoryUserDetails(params: Bundle): String{
        var apiUrl = PulseConstants.pULSE_API_URL + "directoryUserDetails?"
        return apiUrl + iterateParams(params)
    }
    fun canAllowReportSpam(params: Bundle): String{
        var apiUrl = PulseConstants.pULSE_API_URL + "canAllowReportSpam?"
        return apiUrl + iterateParams(params)
    }
    /**
     * The endpoint segment is "getArticleExportFile". The export format comes from whatever the
     * bundle carries.
     */
    fun exportToPdf(params: Bundle): String{
        var apiUrl = PulseConstants.pULSE_API_URL + "getArticleExportFile?"
        return apiUrl + iterateParams(params)
    }

    fun badgeFeed(params: Bundle): String{
            var apiUrl = PulseConstants.pULSE_API_URL + "badgeFeed?"
        return apiUrl + iterateParams(params)
    }
    fun  notificationCounts(params: Bundle): String{
        var apiUrl = PulseConstants.pULSE_API_URL + "notificationCounts?"
        return apiUrl + iterateParams(params)
    }
    /**
     * This is built on pULSE_URL with a ".do" page path, not the API base. Every bundle entry
     * follows the "?".
     */
    fun getDashBoardUrl(params: Bundle):String{
        val baseURL = PulseConstants.pULSE_URL +"/connect/nativeDashboard.do?"
        return baseURL +iterateParams(params)
    }

    /**
     * This endpoint checks whether a video upload is in place. The check itself happens on the
     * server, and this only builds the URL.
     */
    fun checkVideoUploadedInTemp(params: Bundle): String{
        val baseURL = PulseConstants.pULSE_API_URL+"checkVideoUploadedInTemp?"
        return baseURL+iterateParams(params)
    }


}
