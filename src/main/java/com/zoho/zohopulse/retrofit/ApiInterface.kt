/*
 * Declares the Retrofit service contract the app uses to talk to its server: each abstract method
 * binds one relative endpoint path and HTTP verb to a request, and Retrofit builds the
 * implementation at runtime from these annotations. Most methods take scopeID first and carry
 * every argument in the URL query string, even for POST and PUT. Only three methods send a
 * form-encoded body and four take a whole map of query parameters. The return type picks the
 * calling style: Call waits for execute or enqueue, Observable and Single are cold RxJava streams
 * that send on subscription, and suspend methods run inside a coroutine.
 */
package com.zoho.zohopulse.retrofit

import com.zoho.zohopulse.audioRecord.renameAduioFile.RenameModel
import com.zoho.zohopulse.draft.repository.model.DraftPostsResponse
import com.zoho.zohopulse.gamification.MemberBadgesModel
import com.zoho.zohopulse.gamification.badgeHistory.MemberBadgeHistoryModel
import com.zoho.zohopulse.gamification.badgeHistory.RevokeBadgeModel
import com.zoho.zohopulse.gamification.rewardBadges.RewardBadgeModel
import com.zoho.zohopulse.langualgesettings.AccountPrefModel
import com.zoho.zohopulse.main.exportaspdf.ExportModel
import com.zoho.zohopulse.main.model.CheckVideoUploadedInTempResponse
import com.zoho.zohopulse.main.reportAction.model.ReportedEntityDetailModel
import com.zoho.zohopulse.main.schedule.ScheduledEntitiesMainModel
import com.zoho.zohopulse.main.translate.TranslateContentArticleModel
import com.zoho.zohopulse.main.translate.TranslateContentModel
import com.zoho.zohopulse.main.translate.TranslateModel
import com.zoho.zohopulse.peopledirectory.DirectoryUserDetailsModel
import com.zoho.zohopulse.reportPostAndUser.block.BlockModel
import com.zoho.zohopulse.reportPostAndUser.block.UnBlockModel
import com.zoho.zohopulse.reportPostAndUser.model.AllowReportSpamModel
import com.zoho.zohopulse.reportPostAndUser.model.ApproveReportEntityResponseModel
import com.zoho.zohopulse.reportPostAndUser.model.DeleteReportEntityResponseModel
import com.zoho.zohopulse.reportPostAndUser.model.DisableUserEntityResponseModel
import com.zoho.zohopulse.reportPostAndUser.model.ReportEntityResponseModel
import com.zoho.zohopulse.volley.AcceptAllGroupJoinRequestParser
import com.zoho.zohopulse.volley.AcceptGroupJoinRequestParser
import com.zoho.zohopulse.volley.AddChildDependencyModel
import com.zoho.zohopulse.volley.AddGroupParser
import com.zoho.zohopulse.volley.AddParentDependencyModel
import com.zoho.zohopulse.volley.AddTaskFollowersParser
import com.zoho.zohopulse.volley.AddTaskLinkModel
import com.zoho.zohopulse.volley.AddTaskRepetitionParser
import com.zoho.zohopulse.volley.AddTaskTimerParser
import com.zoho.zohopulse.volley.AddTimeLogParser
import com.zoho.zohopulse.volley.AddVotingParser
import com.zoho.zohopulse.volley.AllCommentsParser
import com.zoho.zohopulse.volley.AppEnabledGroupsParser
import com.zoho.zohopulse.volley.AppLeftMenuParser
import com.zoho.zohopulse.volley.BestCommentParser
import com.zoho.zohopulse.volley.BoardSectionsOuterModel
import com.zoho.zohopulse.volley.BookmarkStreamParser
import com.zoho.zohopulse.volley.BroadcastUserDetailsParser
import com.zoho.zohopulse.volley.CancelGroupJoinRequest
import com.zoho.zohopulse.volley.ChecklistsAssignedToMeParser
import com.zoho.zohopulse.volley.CreateStreamAlarmParser
import com.zoho.zohopulse.volley.CustomAuthConfDetailsParser
import com.zoho.zohopulse.volley.DashboardsParser
import com.zoho.zohopulse.volley.DeleteCommentParser
import com.zoho.zohopulse.volley.DeleteGroupJoinRequestParser
import com.zoho.zohopulse.volley.DeleteStream
import com.zoho.zohopulse.volley.DeleteStreamAlarmParser
import com.zoho.zohopulse.volley.DeleteTaskLinkModel
import com.zoho.zohopulse.volley.DeleteTaskParser
import com.zoho.zohopulse.volley.DeleteTaskReminderParser
import com.zoho.zohopulse.volley.DeleteTaskRepetitionParser
import com.zoho.zohopulse.volley.DeleteTimeLogParser
import com.zoho.zohopulse.volley.DraftPostsCountResponse
import com.zoho.zohopulse.volley.EnableAnonymousCommentsParser
import com.zoho.zohopulse.volley.EnablePollParser
import com.zoho.zohopulse.volley.EnableStreamNotificationParser
import com.zoho.zohopulse.volley.FavoriteManualsParser
import com.zoho.zohopulse.volley.FeaturedManualsParser
import com.zoho.zohopulse.volley.FilePoliciesResponse
import com.zoho.zohopulse.volley.FollowStreamParser
import com.zoho.zohopulse.volley.FollowingManualsParser
import com.zoho.zohopulse.volley.GetGroupJoinRequestsParser
import com.zoho.zohopulse.volley.GetGroupTabsParser
import com.zoho.zohopulse.volley.GetTaskFollowersParser
import com.zoho.zohopulse.volley.GroupManualsParser
import com.zoho.zohopulse.volley.GroupMembersParser
import com.zoho.zohopulse.volley.GroupsListMainModel
import com.zoho.zohopulse.volley.InfoAboutPartitionParser
import com.zoho.zohopulse.volley.JoinGroupParser
import com.zoho.zohopulse.volley.LeaveGroupParser
import com.zoho.zohopulse.volley.LeftMenuSecondaryTabsParser
import com.zoho.zohopulse.volley.LikeCommentParser
import com.zoho.zohopulse.volley.LockStreamParser
import com.zoho.zohopulse.volley.ManualDashboardParser
import com.zoho.zohopulse.volley.MarkAsMustReadParser
import com.zoho.zohopulse.volley.MarkAsReadLaterParser
import com.zoho.zohopulse.volley.MarkNotificationAsReadParser
import com.zoho.zohopulse.volley.ModerationCountParser
import com.zoho.zohopulse.volley.ModerationItemsParser
import com.zoho.zohopulse.volley.MyBoardsParser
import com.zoho.zohopulse.volley.MyFavouritesParser
import com.zoho.zohopulse.volley.MyTasksCountParser
import com.zoho.zohopulse.volley.OtherManualsParser
import com.zoho.zohopulse.volley.PartitionMembersParser
import com.zoho.zohopulse.volley.PartitionPrivilegeOfUserParser
import com.zoho.zohopulse.volley.PartitionStreamsParser
import com.zoho.zohopulse.volley.RejectAllGroupJoinRequestParser
import com.zoho.zohopulse.volley.RemoveTaskFollowersParser
import com.zoho.zohopulse.volley.RemoveTaskTagParser
import com.zoho.zohopulse.volley.ReportedEntitiesMainModel
import com.zoho.zohopulse.volley.RequestToJoinGroupModel
import com.zoho.zohopulse.volley.ScheduleRepetitionEventParser
import com.zoho.zohopulse.volley.ScheduledEntitiesCountParser
import com.zoho.zohopulse.volley.SetTaskReminderParser
import com.zoho.zohopulse.volley.SharedArticlesParser
import com.zoho.zohopulse.volley.SharedBoardsParser
import com.zoho.zohopulse.volley.SingleStreamParser
import com.zoho.zohopulse.volley.StartBroadcastParser
import com.zoho.zohopulse.volley.TaskLinkSuggestionMainModel
import com.zoho.zohopulse.volley.TaskTimeSheetParser
import com.zoho.zohopulse.volley.TasksIFollowParser
import com.zoho.zohopulse.volley.TasksListingParser
import com.zoho.zohopulse.volley.UnMarkAsMustReadParser
import com.zoho.zohopulse.volley.UnPinCommentParser
import com.zoho.zohopulse.volley.UnPinPostParser
import com.zoho.zohopulse.volley.UpcomingEventsParser
import com.zoho.zohopulse.volley.UpdateScheduledPostTimeParser
import com.zoho.zohopulse.volley.UpdateTaskParser
import com.zoho.zohopulse.volley.UpdateTaskRepetitionParser
import com.zoho.zohopulse.volley.UpdateTimeLogParser
import com.zoho.zohopulse.volley.UserPartitionsParser
import com.zoho.zohopulse.volley.UserPartitionsWithCategoryParser
import com.zoho.zohopulse.volley.UserScopeMetaDetailsParser

import io.reactivex.Observable
import io.reactivex.Single

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Tag

/**
 * Retrofit serves this interface through a dynamic proxy, so each method needs exactly one
 * HTTP-method annotation and a return type it has a call adapter for. A method without these is
 * rejected when it is first invoked.
 */
interface ApiInterface {
    /**
     * Paths have no leading slash, so Retrofit resolves them against the base URL's path; with a
     * base ending in api/, this becomes api/appLeftMenu. appType is a String here but an Int in
     * the next method.
     */
    @GET("appLeftMenu")
    fun appLeftMenu(
        @Query("scopeID") scopeId: String?,
        @Query("appType") appType: String?
    ): Call<AppLeftMenuParser>

    /**
     * A null scopeId or appType is left out of the URL rather than sent as the text "null";
     * appType 2 goes out as appType=2.
     */
    @GET("appEnabledGroups")
    fun getAppEnabledGroups(
        @Query("scopeID") scopeId: String?,
        @Query("appType") appType: Int?
    ): Call<AppEnabledGroupsParser>

    /**
     * Returns an unstarted Call: nothing is sent until execute() or enqueue(), and a Call can run
     * only once, so a retry needs clone().
     */
    @GET("customAuthConfDetails")
    fun getCustomAuthConfDetails(
        @Query("scopeID") scopeId: String?,
        @Query("configurationId") configurationId: String?
    ): Call<CustomAuthConfDetailsParser>

    /**
     * leftMenuSecondaryTabsApi returns a cold Observable, so each subscription issues a fresh GET;
     * this return type works only if an RxJava 2 call adapter factory is registered.
     * userPartitions below is a Call with a nullable body type, so callers must null-check body().
     */
    @GET("leftMenuSecondaryTabs")
    fun leftMenuSecondaryTabsApi(@Query("scopeID") scopeID: String?): Observable<LeftMenuSecondaryTabsParser?>?

    @GET("userPartitions")
    fun userPartitions(@Query("scopeID") scopeId: String?): Call<UserPartitionsParser?>

    /**
     * Both ids travel as query parameters on a GET, so they are part of the request URL.
     */
    @GET("infoAboutPartition")
    fun infoAboutPartitionApi(@Query("scopeID") scopeId: String?, @Query("partitionId") partitionId: String?): Call<InfoAboutPartitionParser>

    /**
     * Although this is a POST, every argument is in the query string and the body carries no
     * fields.
     */
    @POST("partitionPrivilegeOfUser")
    fun partitionPrivilegeOfUserApi(@Query("scopeID") scopeID: String?, @Query("partitionId") partitionId: String?): Call<PartitionPrivilegeOfUserParser>

    /**
     * joinGroupApi and leaveGroupApi take the same two keys, so a membership toggle can swap one
     * call for the other with identical arguments.
     */
    @POST("joinGroup")
    fun joinGroupApi(@Query("scopeID") scopeID: String?, @Query("partitionId") partitionId: String?): Call<JoinGroupParser>

    /**
     * Posts to the unversioned myBoards path, while myBoardsApi below posts to v1/myBoards; both
     * decode into MyBoardsParser, so the choice only changes which server route answers.
     */
    @POST("myBoards")
    fun myBoardsApiWithoutCategories(@Query("scopeID") scopeId: String?): Call<MyBoardsParser>

    @POST("v1/myBoards")
    fun myBoardsApi(@Query("scopeID") scopeId: String?): Call<MyBoardsParser>

    /**
     * The body type is nullable; Retrofit returns a null body for a 204 or 205 reply, and callers
     * see it as null.
     */
    @POST("leaveGroup")
    fun leaveGroupApi(@Query("scopeID") scopeID: String?, @Query("partitionId") partitionId: String?): Call<LeaveGroupParser?>

    /**
     * The Ints version and streamLimit are always sent, and each null String is omitted. For
     * example, version 2, streamLimit 20 and type null give version=2&streamLimit=20 with no type
     * key.
     */
    @POST("v2/partitionStreams")
    fun partitionStreamsApi(
        @Query("scopeID") scopeId: String?, @Query("partitionId") partitionId: String?, @Query("url") url: String?,
        @Query("version") version: Int, @Query("streamLimit") streamLimit: Int, @Query("type") type: String?, @Query("modifiedTime") modifiedTime: String?
    ): Call<PartitionStreamsParser>

    /**
     * moderationCountApi and scheduledEntitiesCountApi return Observables, so disposing the
     * subscription cancels the request in flight. deleteTaskReminderApi after them goes back to a
     * Call keyed by taskId.
     */
    @POST("moderationCount")
    fun moderationCountApi(@Query("scopeID") scopeID: String?): Observable<ModerationCountParser?>?

    @POST("scheduledEntitiesCount")
    fun scheduledEntitiesCountApi(@Query("scopeID") scopeID: String?): Observable<ScheduledEntitiesCountParser?>?

    @POST("deleteTaskReminder")
    fun deleteTaskReminderApi(
        @Query("scopeID") scopeId: String?,
        @Query("taskId") taskId: String?
    ): Call<DeleteTaskReminderParser>

    /**
     * isSelfReminder and the five reminder fields are non-null, so every request carries all of
     * them. remHour 9 and remMin 5 go out as remHour=9&remMin=5 with no zero padding, and no
     * calendar conversion happens here.
     */
    @POST("setTaskReminder")
    fun setTaskReminderApi(
        @Query("scopeID") scopeId: String?, @Query("taskId") taskId: String?,
        @Query("isSelfReminder") isSelfReminder: Boolean, @Query("remYear") remYear: Int, @Query("remMonth") remMonth: Int,
        @Query("remDay") remDay: Int, @Query("remHour") remHour: Int, @Query("remMin") remMin: Int
    ): Call<SetTaskReminderParser>

    /**
     * deleteStreamAlarm and createStreamAlarm are suspend functions returning Response, so HTTP
     * error statuses come back as a value that callers check with isSuccessful(); network failures
     * still throw. In createStreamAlarm each date part is nullable, so leaving year through minute
     * null sends only the keys that are set. setPostReminderApi that follows matches
     * updateScheduledPostTimeApi in parameters and response type.
     */
    @POST("deleteStreamAlarm")
    suspend fun deleteStreamAlarm(
        @Query("scopeID") scopeId: String?,
        @Query("streamId") streamId: String?,
        @Query("itemType") itemType: String?
    ): Response<DeleteStreamAlarmParser?>?

    @POST("createStreamAlarm")
    suspend fun createStreamAlarm(
        @Query("scopeID") scopeId: String?,
        @Query("streamId") streamId: String?,
        @Query("itemType") itemType: String?,
        @Query("notifyType") notifyType: String?,
        @Query("year") year: Int?,
        @Query("month") month: Int?,
        @Query("day") day: Int?,
        @Query("hour") hour: Int?,
        @Query("minute") minute: Int?,
        @Query("ruleDiffMinute") ruleDiffMinute: Int?
    ): Response<CreateStreamAlarmParser?>?

    @POST("setPostReminder")
    fun setPostReminderApi(
        @Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?,
        @Query("createdYear") createdYear: Int, @Query("createdMonth") createdMonth: Int, @Query("createdDate") createdDate: Int,
        @Query("createdHour") createdHour: Int, @Query("createdMin") createdMin: Int
    ): Call<UpdateScheduledPostTimeParser>

    /**
     * Same seven parameters as setPostReminderApi, differing only in path; the Int time fields are
     * always present.
     */
    @POST("updateScheduledPostTime")
    fun updateScheduledPostTimeApi(
        @Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?,
        @Query("createdYear") createdYear: Int, @Query("createdMonth") createdMonth: Int, @Query("createdDate") createdDate: Int,
        @Query("createdHour") createdHour: Int, @Query("createdMin") createdMin: Int
    ): Call<UpdateScheduledPostTimeParser>

    /**
     * deleteStreamFile, deleteTask and deleteStream all decode into DeleteTaskParser, so one
     * response handler fits all three.
     */
    @POST("deleteStreamFile")
    fun deleteStreamFile(@Query("scopeID") scopeId: String?, @Query("fileId") fileId: String?): Call<DeleteTaskParser>

    /**
     * A null taskId is simply left out of the URL; nothing rejects it on the client.
     */
    @POST("deleteTask")
    fun deleteTask(@Query("scopeID") scopeId: String?, @Query("taskId") taskId: String?): Call<DeleteTaskParser>

    /**
     * deleteDraftPost further down posts to this same deleteStream path but builds its parameters
     * from a map.
     */
    @POST("deleteStream")
    fun deleteStream(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?): Call<DeleteTaskParser>

    /**
     * Marks one notification per request, so marking N notifications takes N calls.
     */
    @POST("markNotificationAsRead")
    fun markNotificationAsRead(@Query("scopeID") scopeId: String?, @Query("notificationId") notificationId: String?): Call<MarkNotificationAsReadParser>

    /**
     * A null pageIndex leaves the key out, and the server picks the page.
     */
    @POST("checklistsAssignedToMe")
    fun checklistsAssignedToMe(@Query("scopeID") scopeId: String?, @Query("pageIndex") pageIndex: Int?): Call<ChecklistsAssignedToMeParser>

    /**
     * isSelected is a non-null Boolean, so the same endpoint receives both isSelected=true and
     * isSelected=false for an option.
     */
    @POST("addVoting")
    fun addVoting(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?, @Query("optionId") optionId: String?, @Query("isSelected") isSelected: Boolean): Call<AddVotingParser>

    /**
     * Uses the same keys as groupMembersApi near the end of the interface, but a different path
     * and parser.
     */
    @POST("partitionMembers")
    fun partitionMembers(@Query("scopeID") scopeId: String?, @Query("partitionId") partitionId: String?): Call<PartitionMembersParser>

    /**
     * Every field is nullable, so a caller sends only what it sets. For example, a status with all
     * else null produces only scopeID, taskId and status. Start parts use the s prefix and end
     * parts the e prefix, and the clear flags are separate keys.
     */
    @POST("updateTask")
    fun updateTaskApi(@Query("scopeID") scopeId: String?, @Query("taskId") taskId: String?, @Query("status") status: String?, @Query("isCustom") isCustom: Boolean?, @Query("taskPriority") taskPriority: String?,
                      @Query("title") title: String?, @Query("desc") desc: String?, @Query("eyear") eyear: Int?, @Query("emonth") emonth: Int?,
                      @Query("edate") edate: Int?, @Query("ehour") ehour: Int?, @Query("eminute") eminute: Int?, @Query("syear") syear: Int?,
                      @Query("smonth") smonth: Int?, @Query("sdate") sdate: Int?, @Query("shour") shour: Int?, @Query("sminute") sminute: Int?,
                      @Query("isClearDueDate") isClearDueDate: Boolean?, @Query("isClearStartDate") isClearStartDate: Boolean?,@Query("removeAssigneeId") removeAssigneeId: String?, @Query("assigneeId") assigneeId: String?): Call<UpdateTaskParser>

    /**
     * Each of the three Boolean filters appears only when non-null, so null means no key is sent,
     * which is not the same as false.
     */
    @POST("tasks")
    fun myTasks(@Query("scopeID") scopeId: String?, @Query("pageIndex") pageIndex: Int?, @Query("noDueDateTasks") noDueDateTasks: Boolean?, @Query("isCompleted") isCompleted: Boolean?, @Query("isArchived") isArchived: Boolean?): Call<TasksListingParser>

    @POST("myTasksCount")
    fun myTasksCount(@Query("scopeID") scopeId: String?): Call<MyTasksCountParser>

    /**
     * startTime, endTime and modifiedTime are passed as opaque Strings with no formatting here, so
     * callers must supply the format the server parses.
     */
    @GET("upcomingEvents")
    fun upcomingEvents(@Query("scopeID") scopeId: String?, @Query("startTime") startTime: String?, @Query("endTime") endTime: String?,
                       @Query("partitionId") partitionId: String?, @Query("sharedWithMe") sharedWithMe: Boolean?, @Query("modifiedTime") modifiedTime: String?, @Query("pageIndex") pageIndex: Int?): Call<UpcomingEventsParser>

    /**
     * userId is optional, and a null value drops it from the query.
     */
    @GET("taskTimeSheet")
    fun taskTimeSheet(@Query("scopeID") scopeId: String?, @Query("taskId") taskId: String?, @Query("userId") userId: String?): Call<TaskTimeSheetParser>

    /**
     * Adds one memberId per call; removeTaskFollower later uses the same three keys.
     */
    @POST("addTaskFollower")
    fun addTaskFollower(@Query("scopeID") scopeId: String?, @Query("taskId") taskId: String?, @Query("memberId") memberId: String?): Call<AddTaskFollowersParser>

    /**
     * childTaskIds is a single String, so several ids must be joined by the caller before the
     * call; Retrofit sends the result as one query value.
     */
    @POST("addChildDependency")
    fun addChildDependency(@Query("scopeID") scopeId: String?, @Query("taskId") taskId: String?, @Query("childTaskIds") childTaskIds: String?): Call<AddChildDependencyModel>

    /**
     * Mirrors addChildDependency under parentTaskIds, which also takes an already-joined String.
     */
    @POST("addParentDependency")
    fun addParentDependency(@Query("scopeID") scopeId: String?, @Query("taskId") taskId: String?, @Query("parentTaskIds") parentTaskIds: String?): Call<AddParentDependencyModel>

    /**
     * The Kotlin parameter parentTaskIds is sent under the key parentTaskId; the annotation value
     * is what reaches the server.
     */
    @POST("addTaskLink")
    fun addTaskLink(@Query("scopeID") scopeId: String?, @Query("parentTaskId") parentTaskIds: String?, @Query("childTaskId") childTaskId: String?): Call<AddTaskLinkModel>

    /**
     * The lookup is keyed by streamId, while the follower calls that change state use taskId.
     */
    @GET("getTaskFollowers")
    fun getTaskFollowers(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?): Call<GetTaskFollowersParser>

    @POST("deleteTimeLog")
    fun deleteTimeLog(
        @Tag position: String?,
        @Query("scopeID") scopeId: String?,
        @Query("taskId") taskId: String?,
        @Query("timeSheetId") timeSheetId: String?
    ): Call<DeleteTimeLogParser>

    /**
     * All ten time parts are non-null Ints and always sent. A log from 9:30 to 11:00 sends
     * startHour=9&startMin=30&endHour=11&endMin=0. Nothing here checks that the end comes after
     * the start.
     */
    @POST("updateTimeLog")
    fun updateTimeLog(
        @Query("scopeID") scopeId: String?, @Query("taskId") taskId: String?, @Query("timeSheetId") timeSheetId: String?,
        @Query("startYear") startYear: Int, @Query("startMonth") startMonth: Int, @Query("startDate") startDate: Int,
        @Query("startHour") startHour: Int, @Query("startMin") startMin: Int,
        @Query("endYear") endYear: Int, @Query("endMonth") endMonth: Int,
        @Query("endDate") endDate: Int, @Query("endHour") endHour: Int, @Query("endMin") endMin: Int
    ): Call<UpdateTimeLogParser>

    /**
     * Same time layout as updateTimeLog, but the log is identified by taskId and userId instead of
     * timeSheetId.
     */
    @POST("addTimeLog")
    fun addTimeLog(
        @Query("scopeID") scopeId: String?, @Query("taskId") taskId: String?, @Query("userId") userId: String?,
        @Query("startYear") startYear: Int, @Query("startMonth") startMonth: Int, @Query("startDate") startDate: Int,
        @Query("startHour") startHour: Int, @Query("startMin") startMin: Int,
        @Query("endYear") endYear: Int, @Query("endMonth") endMonth: Int,
        @Query("endDate") endDate: Int, @Query("endHour") endHour: Int, @Query("endMin") endMin: Int
    ): Call<AddTimeLogParser>

    /**
     * isStop picks the action on a single endpoint; null omits the key.
     */
    @POST("addTaskTimer")
    fun addTaskTimer(@Query("scopeID") scopeId: String?, @Query("taskId") taskId: String?, @Query("isStop") isStop: Boolean?): Call<AddTaskTimerParser>

    /**
     * The Kotlin parameter is named taskId but is sent as streamId, as in the repetition add and
     * update calls below.
     */
    @POST("deleteTaskRepetition")
    fun deleteTaskRepetitionApi(@Query("scopeID") scopeId: String?, @Query("streamId") taskId: String?): Call<DeleteTaskRepetitionParser>

    /**
     * deleteTaskLinkApi returns a cold Observable and uses addTaskLink's parentTaskId and
     * childTaskId keys. updateTaskRepetitionApi, which follows, renames its arguments on the wire:
     * repetitionType becomes frequency, repetitionDaysOfWeek becomes dayOfWeek, and similar
     * renames apply to dayOfMonth and monthOfYear. All its fields are nullable, so unused rule
     * parts are not sent.
     */
    @POST("deleteTaskLink")
    fun deleteTaskLinkApi(@Query("scopeID") scopeId: String?, @Query("parentTaskId") parentTaskId: String?, @Query("childTaskId") childTaskId: String?): Observable<DeleteTaskLinkModel?>?

    @POST("updateTaskRepetition")
    fun updateTaskRepetitionApi(
        @Query("scopeID") scopeId: String?, @Query("streamId") taskId: String?,
        @Query("frequency") repetitionType: Int?, @Query("howOftenRepetition") howOftenRepetition: Int?, @Query("dayOfWeek") repetitionDaysOfWeek: String?,
        @Query("dayOfMonth") repetitionDayOfMonth: Int?, @Query("monthOfYear") repetitionMonthOfYear: Int?,
        @Query("repeatEndYear") repeatEndYear: Int?, @Query("repeatEndMonth") repeatEndMonth: Int?, @Query("repeatEndDate") repeatEndDate: Int?,
        @Query("repeatWeekType") repeatWeekType: Int?
    ): Call<UpdateTaskRepetitionParser>

    /**
     * Same parameter list as updateTaskRepetitionApi; only the path and response type differ, so a
     * key added to one belongs in the other too.
     */
    @POST("addTaskRepetition")
    fun addTaskRepetitionApi(
        @Query("scopeID") scopeId: String?, @Query("streamId") taskId: String?,
        @Query("frequency") repetitionType: Int?, @Query("howOftenRepetition") howOftenRepetition: Int?, @Query("dayOfWeek") repetitionDaysOfWeek: String?,
        @Query("dayOfMonth") repetitionDayOfMonth: Int?, @Query("monthOfYear") repetitionMonthOfYear: Int?,
        @Query("repeatEndYear") repeatEndYear: Int?, @Query("repeatEndMonth") repeatEndMonth: Int?, @Query("repeatEndDate") repeatEndDate: Int?,
        @Query("repeatWeekType") repeatWeekType: Int?
    ): Call<AddTaskRepetitionParser>

    /**
     * disableStreamNotificationApi and enableStreamNotificationApi share
     * EnableStreamNotificationParser, so callers tell the outcome apart by which method they
     * called, not by the response type.
     */
    @POST("disableStreamNotification")
    fun disableStreamNotificationApi(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?): Call<EnableStreamNotificationParser>

    @POST("enableStreamNotification")
    fun enableStreamNotificationApi(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?): Call<EnableStreamNotificationParser>

    /**
     * lockStreamApi and unlockStreamApi both decode into LockStreamParser.
     */
    @POST("lockStream")
    fun lockStreamApi(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?): Call<LockStreamParser>

    /**
     * A GET that decodes into AllCommentsParser, the same model allComments returns.
     */
    @GET("streamPrivateComments")
    fun streamPrivateComments(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?): Call<AllCommentsParser>

    @POST("unlockStream")
    fun unlockStreamApi(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?): Call<LockStreamParser>

    /**
     * Decodes into UnMarkAsMustReadParser, the type unMarkAsMustReadApi also returns.
     */
    @POST("markStreamAsRead")
    fun markStreamAsRead(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?): Call<UnMarkAsMustReadParser>

    /**
     * enableAnonymousComments and disableAnonymousComments share one response type and the same
     * two keys.
     */
    @POST("enableAnonymousComments")
    fun enableAnonymousComments(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?): Call<EnableAnonymousCommentsParser>

    @POST("disableAnonymousComments")
    fun disableAnonymousComments(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?): Call<EnableAnonymousCommentsParser>

    /**
     * enablePollAPI and disablePollAPI follow the same paired pattern with EnablePollParser.
     */
    @POST("enablePoll")
    fun enablePollAPI(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?): Call<EnablePollParser>

    @POST("disablePoll")
    fun disablePollAPI(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?): Call<EnablePollParser>

    /**
     * markAsReadLaterApi and unMarkAsReadLaterApi both return MarkAsReadLaterParser.
     */
    @POST("markAsReadLater")
    fun markAsReadLaterApi(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?): Call<MarkAsReadLaterParser>

    @POST("unMarkAsReadLater")
    fun unMarkAsReadLaterApi(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?): Call<MarkAsReadLaterParser>

    /**
     * color is a non-null Int sent as its decimal text, with a minus sign when it is negative.
     * buttonText and description are dropped when null.
     */
    @POST("markAsMustRead")
    fun markAsMustReadApi(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?, @Query("buttonText") buttonText: String?, @Query("color") color: Int, @Query("description") description: String?): Call<MarkAsMustReadParser>

    @POST("unMarkAsMustRead")
    fun unMarkAsMustReadApi(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?): Call<UnMarkAsMustReadParser>

    /**
     * bookmarkStreamApi and unbookmarkStreamApi share BookmarkStreamParser and the same keys.
     */
    @POST("bookmarkStream")
    fun bookmarkStreamApi(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?): Call<BookmarkStreamParser>

    @POST("unbookmarkStream")
    fun unbookmarkStreamApi(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?): Call<BookmarkStreamParser>

    /**
     * The body type is nullable, so callers must handle a null body() on a 204 or 205 reply.
     */
    @POST("startBroadcast")
    fun startBroadcast(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?): Call<StartBroadcastParser?>

    /**
     * A GET with the same two keys as startBroadcast; its body type is nullable too.
     */
    @GET("broadcastUserDetails")
    fun broadcastUserDetails(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?): Call<BroadcastUserDetailsParser?>

    /**
     * followStreamApi and unfollowStreamApi share FollowStreamParser and the same keys.
     */
    @POST("followStream")
    fun followStreamApi(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?): Call<FollowStreamParser>

    @POST("unfollowStream")
    fun unfollowStreamApi(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?): Call<FollowStreamParser>

    /**
     * Mirrors addTaskFollower with the same taskId and memberId keys.
     */
    @POST("removeTaskFollower")
    fun removeTaskFollower(@Query("scopeID") scopeId: String?, @Query("taskId") taskId: String?, @Query("memberId") memberId: String?): Call<RemoveTaskFollowersParser>

    /**
     * commentId defaults to null, so calling deleteComment(scopeId) without it sends no commentId
     * key at all.
     */
    @POST("deleteComment")
    fun deleteComment(@Query("scopeID") scopeId: String?, @Query("commentId") commentId: String? = null): Call<DeleteCommentParser>

    /**
     * likeType is a non-null Int and always sent; unlikeStream just below takes no likeType.
     */
    @POST("likeStream")
    fun likeStream(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?, @Query("likeType") likeType: Int): Call<LikeCommentParser>

    @POST("unlikeStream")
    fun unlikeStream(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?): Call<LikeCommentParser>

    /**
     * The comment-level counterpart of likeStream; here the body type is nullable.
     */
    @POST("likeComment")
    fun likeComment(@Query("scopeID") scopeId: String?, @Query("commentId") commentId: String?, @Query("likeType") likeType: Int): Call<LikeCommentParser?>

    @POST("unlikeComment")
    fun unlikeComment(@Query("scopeID") scopeId: String?, @Query("commentId") commentId: String?): Call<LikeCommentParser?>

    /**
     * commentId defaults to null, so a call with only scopeId and streamId sends no commentId key.
     */
    @POST("updateBestComment")
    fun updateBestComment(@Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?, @Query("commentId") commentId: String? = null): Call<BestCommentParser>

    @POST("v1/singleStream")
    @FormUrlEncoded
    fun singleStreamApi(@FieldMap params: HashMap<String?, String?>?): Call<SingleStreamParser?>

    /**
     * Same path and encoding as singleStreamApi; only the non-null body type differs, and the same
     * null rules apply to the map.
     */
    @POST("v1/singleStream")
    @FormUrlEncoded
    fun singleStreamWithUrlApi(@FieldMap params: HashMap<String?, String?>?): Call<SingleStreamParser>

    /**
     * Form-encoded like the singleStream calls, so every entry in params must be non-null or
     * Retrofit throws while building the request.
     */
    @POST("unPinPost")
    @FormUrlEncoded
    fun unPinPostApi(@FieldMap params: HashMap<String?, String?>?): Call<UnPinPostParser>

    /**
     * isThread, isRecent and isActivities are each omitted when null, which differs from sending
     * false.
     */
    @POST("allComments")
    fun allComments(
        @Query("scopeID") scopeId: String?, @Query("streamId") streamId: String?, @Query("isThread") isThread: Boolean?,
        @Query("isRecent") isRecent: Boolean?, @Query("commentType") commentType: String?, @Query("isActivities") isActivities: Boolean?
    ): Call<AllCommentsParser>

    /**
     * Only commentId identifies the comment; no stream key is sent.
     */
    @POST("unPinComment")
    fun unPinComment(@Query("scopeID") scopeId: String?, @Query("commentId") commentId: String?): Call<UnPinCommentParser>

    /**
     * updateStream sends each map entry as a query parameter, and Retrofit rejects a null map, key
     * or value with IllegalArgumentException whatever the Kotlin types say. Because it returns
     * Response, HTTP errors come back as a value. Decoding into JSONObject requires a converter on
     * the Retrofit instance that can produce org.json objects. saveDraftStream below uses the same
     * map form through a Call.
     */
    @POST("updateStream")
    suspend fun updateStream(@QueryMap paramMap: Map<String?, String?>?): Response<JSONObject?>?

    @POST("saveDraftStream")
    fun saveDraftStream(@QueryMap paramMap: Map<String?, String?>?): Call<JSONObject>

    /**
     * Same shape as deleteComment, including the null default for commentId, but on the
     * unapproved-comment path.
     */
    @POST("deleteUnapprovedComment")
    fun deleteUnapprovedComment(@Query("scopeID") scopeId: String?, @Query("commentId") commentId: String? = null): Call<DeleteCommentParser>

    /**
     * Reuses the deleteStream path with a caller-built map; its keys are non-null, but Retrofit
     * still throws on a null value.
     */
    @POST("deleteStream")
    fun deleteDraftPost(@QueryMap params: Map<String, String?>?): Call<DeleteStream?>

    /**
     * Same path as partitionStreamsApi, but keyed by itemId with no partitionId or url. For
     * example, itemId x, version 2, streamLimit 10 and null type and modifiedTime send scopeID,
     * itemId=x, version=2 and streamLimit=10.
     */
    @POST("v2/partitionStreams")
    fun partitionStreamsByItemIdApi(
        @Query("scopeID") scopeId: String?, @Query("itemId") itemID: String?,
        @Query("version") version: Int, @Query("streamLimit") streamLimit: Int, @Query("type") type: String?, @Query("modifiedTime") modifiedTime: String?
    ): Call<PartitionStreamsParser>

    /**
     * The Kotlin parameter itemType is sent as favouriteItemType.
     */
    @GET("myFavourites")
    fun getMyFavorites(@Query("scopeID") scopeId: String?, @Query("favouriteItemType") itemType: String?): Call<MyFavouritesParser>

    /**
     * Decodes into MyFavouritesParser, the same model getMyFavorites uses, so both responses must
     * fit that shape.
     */
    @GET("allTasks")
    fun getAllTasks(@Query("scopeID") scopeId: String?, @Query("pageIndex") pageIndex: Int?): Call<MyFavouritesParser>

    /**
     * All thirteen filters after scopeID are nullable and reach the server only when set. For
     * example, pageIndex 1 and query abc with the rest null send only scopeID, pageIndex=1 and
     * query=abc. percentages is a single Int, while the other list-like filters are Strings.
     */
    @GET("tasksIFollow")
    fun tasksIFollow(
        @Query("scopeID") scopeId: String?, @Query("pageIndex") pageIndex: Int?, @Query("boardIds") boardIds: String?,
        @Query("priorities") priorities: String?, @Query("percentages") percentages: Int?, @Query("assignees") assignees: String?,
        @Query("customFields") customFields: String?, @Query("query") query: String?, @Query("fromDate") fromDate: String?,
        @Query("toDate") toDate: String?, @Query("fromMonth") fromMonth: String?, @Query("toMonth") toMonth: String?,
        @Query("fromYear") fromYear: String?, @Query("toYear") toYear: String?
    ): Call<TasksIFollowParser>

    /**
     * Only scopeID is sent; no user id is passed.
     */
    @GET("userScopeMetaDetails")
    fun userScopeMetaDetails(@Query("scopeID") scopeId: String?): Call<UserScopeMetaDetailsParser>

    @GET("directoryUserDetails")
    fun directoryUserDetails(@Query("scopeID") scopeId: String?, @Query("pageIndex") pageIndex: Int?): Single<DirectoryUserDetailsModel?>?

    @POST("reportedEntities")
    suspend fun getReportedEntities(
        @Query("scopeID") scopeId: String?,
        @Query("type") type: String?,
        @Query("pageIndex") pageIndex: Int?
    ): ReportedEntitiesMainModel?

    @GET("dashboards")
    fun dashboards(@Query("scopeID") scopeId: String?): @JvmSuppressWildcards Call<DashboardsParser>

    /**
     * zipPassword travels as a query parameter, so it is part of the request URL.
     */
    @POST("exportArticleAsPDF")
    fun exportArticleAsPDF(
        @Query("scopeID") scopeId: String?,
        @Query("articleId") articleID: String?,
        @Query("zipPassword") zipPassword: String?
    ): Call<ExportModel>

    /**
     * translateContent and translateArticleContent send identical parameters to the same path but
     * decode into different models, so the method chosen decides the model. streamId, commentId
     * and articleId are each dropped when null.
     */
    @GET("translateContent")
    fun translateContent(
        @Query("scopeID") scopeId: String?,
        @Query("streamId") streamId: String?,
        @Query("commentId") commentID: String?,
        @Query("articleId") articleID: String?,
        @Query("language") language: String?
    ): Call<TranslateContentModel>

    /**
     * Differs from translateContent only in its TranslateContentArticleModel result type.
     */
    @GET("translateContent")
    fun translateArticleContent(
        @Query("scopeID") scopeId: String?,
        @Query("streamId") streamId: String?,
        @Query("commentId") commentID: String?,
        @Query("articleId") articleID: String?,
        @Query("language") language: String?
    ): Call<TranslateContentArticleModel>

    /**
     * Takes the same id parameters as the translate calls, without language.
     */
    @GET("detectContentLanguage")
    fun detectContentLanguage(
        @Query("scopeID") scopeId: String?,
        @Query("streamId") streamId: String?,
        @Query("commentId") commentID: String?,
        @Query("articleId") articleID: String?
    ): Call<TranslateModel>

    /**
     * getAccountPreferences and saveAccountPreferences share AccountPrefModel.
     */
    @POST("getAccountPreferences")
    fun getAccountPreferences(@Query("scopeID") scopeId: String?): Call<AccountPrefModel>

    /**
     * The Kotlin userId goes out under the lowercase key userid, unlike the userId key other
     * methods use.
     */
    @POST("saveAccountPreferences")
    fun saveAccountPreferences(
        @Query("scopeID") scopeId: String?,
        @Query("userid") userId: String?,
        @Query("language") language: String?
    ): Call<AccountPrefModel>

    /**
     * Returns only a count; draftPosts below fetches the list from a map of parameters.
     */
    @GET("draftPostsCount")
    fun draftPostsCount(@Query("scopeID") scopeID: String?): Call<DraftPostsCountResponse>

    /**
     * Returns the body directly, so a non-2xx reply throws HttpException. Keys are non-null, and
     * Retrofit throws if any value is null.
     */
    @GET("draftPosts")
    suspend fun draftPosts(@QueryMap params: Map<String, String?>): DraftPostsResponse

    /**
     * Returns Response, so unlike draftPosts an HTTP error does not throw; callers check
     * isSuccessful().
     */
    @GET("filePolicies")
    suspend fun getFilePolicies(
        @Query("scopeID") scopeId: String?
    ): Response<FilePoliciesResponse>

    /**
     * ismanageapps is a non-null Boolean and always sent.
     */
    @POST("getGroupTabs")
    fun getGroupTabsApi(
        @Query("scopeID") scopeID: String?,
        @Query("partitionId") partitionId: String?,
        @Query("ismanageapps") ismanageapps: Boolean
    ): Call<GetGroupTabsParser>

    /**
     * memberBadges returns a nullable body; memberBadgeHistory narrows the request to one badgeId
     * for the same member.
     */
    @GET("memberBadges")
    fun memberBadges(@Query("scopeID") scopeId: String?, @Query("memberId") memberId: String?): Call<MemberBadgesModel?>
    /**
     * A null badgeId drops the key.
     */
    @GET("memberBadgeHistory")
    fun memberBadgeHistory(@Query("scopeID") scopeId: String?, @Query("memberId") memberId: String?, @Query("badgeId") badgeId: String?): Call<MemberBadgeHistoryModel?>

    /**
     * This RewardBadgeModel is imported from the rewardBadges package. rewardBadge below returns a
     * different class with the same simple name from giveReward, written fully qualified to avoid
     * the clash.
     */
    @GET("getMemberRewardableBadges")
    fun getMemberRewardableBadges(@Query("scopeID") scopeId: String?, @Query("memberId") memberId: String?): Call<RewardBadgeModel>
    /**
     * The Kotlin memberId is sent as memberIds; praiseMessage and partitionId are omitted when
     * null.
     */
    @POST("rewardBadge")
    fun rewardBadge(@Query("scopeID") scopeId: String?, @Query("memberIds") memberId: String?,@Query("badgeId") badgeId: String?,@Query("praiseMessage") praiseMessage: String?,
      @Query("partitionId") partitionId: String?): Call<com.zoho.zohopulse.gamification.giveReward.RewardBadgeModel>

    /**
     * The argument named memberId is sent as badgeMapId.
     */
    @POST("revokeBadge")
    fun revokeBadge(@Query("scopeID") scopeId: String?, @Query("badgeMapId") memberId: String?): Call<RevokeBadgeModel?>


    /**
     * getFollowingManuals and the manual and article lookups after it are suspend functions that
     * return the body directly, so non-2xx statuses throw HttpException. getGroupManuals gives its
     * paging and sort arguments null defaults, so callers who skip them must pass searchByPartName
     * by name. getSharedBoards at the end goes back to a Call.
     */
    @GET("getFollowingManuals")
    suspend fun getFollowingManuals(@Query("scopeID") scopeId: String?, @Query("pageIndex") pageIndex: Int?, @Query("limit") limit: Int?, @Query("sortBy") sortBy: String?,
                                    @Query("isAscSort") isAscSort: Boolean?, @Query("includeChapters") includeChapters: Boolean?,
                                    @Query("searchByPartName") searchByPartName: String?): FollowingManualsParser?

    @GET("favoriteManuals")
    suspend fun getFavoriteManuals(@Query("scopeID") scopeId: String?, @Query("searchByPartName") searchByPartName: String?): FavoriteManualsParser?

    @GET("featuredManuals")
    suspend fun getFeaturedManuals(@Query("scopeID") scopeId: String?, @Query("searchByPartName") searchByPartName: String?): FeaturedManualsParser?

    @GET("otherManuals")
    suspend fun getOtherManuals(@Query("scopeID") scopeId: String?, @Query("searchByPartName") searchByPartName: String?): OtherManualsParser?

    @GET("groupManuals")
    suspend fun getGroupManuals(@Query("scopeID") scopeId: String?, @Query("partitionId") partitionId: String?, @Query("partitionUrl") partitionUrl: String? = null,
                                @Query("pageIndex") pageIndex: Int? = null, @Query("limit") limit: Int? = null, @Query("sortBy") sortBy: String? = null,
                                @Query("isAscSort") isAscSort: Boolean? = null, @Query("searchByPartName") searchByPartName: String?): GroupManualsParser?



    @GET("sharedArticles")
    suspend fun getSharedArticles( @Query("scopeID") scopeId: String?, @Query("pageIndex") pageIndex: Int?, @Query("limit") limit: Int?,
                                   @Query("searchByPartName") searchByPartName: String?): SharedArticlesParser?

    @GET("sharedBoards")
    fun getSharedBoards(@Query("scopeID") scopeId: String?, @Query("pageIndex") pageIndex: Int?): Call<SharedBoardsParser>

    /**
     * getUserGroups and getPublicGroups share GroupsListMainModel and the two nullable sort flags.
     */
    @POST("userGroups")
    fun getUserGroups(@Query("scopeID") scopeId: String?, @Query("isAscSort") isAscSort: Boolean?, @Query("isRecentSort") isRecentSort: Boolean?): Call<GroupsListMainModel?>

    @POST("publicGroups")
    fun getPublicGroups(@Query("scopeID") scopeId: String?, @Query("isAscSort") isAscSort: Boolean?, @Query("isRecentSort") isRecentSort: Boolean?): Call<GroupsListMainModel?>

    /**
     * Takes only the scope and, unlike the two calls above, has a non-null body type.
     */
    @POST("discoverGroups")
    fun getDiscoverGroups(@Query("scopeID") scopeId: String?): Call<GroupsListMainModel>

    /**
     * All parameters are nullable, so unset group options never reach the server. userIds is one
     * String, so several members must be joined by the caller.
     */
    @POST("addGroup")
    fun getAddGroup(
        @Query("scopeID") scopeId: String?, @Query("name") name: String?, @Query("desc") desc: String?,
        @Query("userIds") userIds: String?, @Query("isPrivate") isPrivate: Boolean?, @Query("isOpenMembership") isOpenMembership: Boolean?,
        @Query("fileId") fileId: String?, @Query("createChannel") createChannel: Boolean?, @Query("isRequestPublic") isRequestPublic: Boolean?,
        @Query("isRequestPrivate") isRequestPrivate: Boolean?, @Query("isNetworkGroup") isNetworkGroup: Boolean?
    ): Call<AddGroupParser>


    /**
     * partitionType is an Int, and null leaves it out.
     */
    @GET("userPartitionsWithCategory")
    fun userPartitionWithCategory(@Query("scopeID") scopeId: String?, @Query("partitionType") partitionType: Int?): Call<UserPartitionsWithCategoryParser>

    /**
     * getRequestToJoinGroup and getCancelGroupJoinRequest take identical keys.
     */
    @POST("requestToJoinGroup")
    fun getRequestToJoinGroup(@Query("scopeID") scopeId: String?, @Query("partitionId") partitionId: String?): Call<RequestToJoinGroupModel>

    @POST("cancelGroupJoinRequest")
    fun getCancelGroupJoinRequest(@Query("scopeID") scopeId: String?, @Query("partitionId") partitionId: String?): Call<CancelGroupJoinRequest>

    @PUT("manageUsersInNetwork")
    @JvmSuppressWildcards
    fun manageUsersInNetwork(
        @Query("scopeID") scopeId: String?, @Query("userIds") userIds: String?,
        @Query("actionType") type: String?, @Query("isFromReport") isFromReport: Boolean?
    ): Call<DisableUserEntityResponseModel>

    /**
     * approveReportedEntity, deleteReportedEntity and reportEntity all identify their target by
     * itemId plus a type string.
     */
    @POST("approveReportedEntity")
    fun approveReportedEntity(
        @Query("scopeID") scopeId: String?,
        @Query("itemId") itemId: String?,
        @Query("type") type: String?
    ): Call<ApproveReportEntityResponseModel>

    /**
     * reportedEntity returns the body directly, so a non-2xx reply throws HttpException.
     * deleteReportedEntity after it is a Call with the same itemId and type keys.
     */
    @POST("reportedEntity")
    suspend fun reportedEntity(
        @Query("scopeID") scopeId: String?,
        @Query("itemId") itemId: String?,
        @Query("type") type: String?,
        @Query("pageIndex") pageIndex: Int?
    ): ReportedEntityDetailModel?

    @POST("deleteReportedEntity")
    fun deleteReportedEntity(
        @Query("scopeID") scopeId: String?,
        @Query("itemId") itemId: String?,
        @Query("type") type: String?
    ): Call<DeleteReportEntityResponseModel>

    /**
     * message is optional, and null drops it.
     */
    @POST("reportEntity")
    fun reportEntity(
        @Query("scopeID") scopeId: String?,
        @Query("itemId") itemId: String?,
        @Query("type") type: String?,
        @Query("message") message: String?
    ): Call<ReportEntityResponseModel>

    /**
     * The Kotlin name appType is sent as userId, in unBlockUser as well.
     */
    @POST("blockUser")
    fun blockUser(@Query("scopeID") scopeId: String?, @Query("userId") appType: String?): Call<BlockModel>

    @POST("unblockUser")
    fun unBlockUser(@Query("scopeID") scopeId: String?, @Query("userId") appType: String?): Call<UnBlockModel>

    /**
     * scopeId and boardId are non-null Strings, so the compiler enforces them and both keys are
     * always sent.
     */
    @POST("boardSections")
    fun boardSectionsApi(@Query("scopeID") scopeId: String, @Query("boardId") boardId: String): @JvmSuppressWildcards Call<BoardSectionsOuterModel?>

    /**
     * In scheduleRepetitionEvent only repetitionYear is non-null, so a request can carry the year
     * alone; it returns Response, so HTTP errors do not throw. getGroupJoinRequests after it takes
     * partitionIds as one joined String and an optional pageIndex.
     */
    @POST("scheduleRepetitionEvent")
    suspend fun scheduleRepetitionEvent(@Query("scopeID") scopeId: String, @Query("streamId") streamId: String, @Query("repetitionYear") repetitionYear: Int,
                                        @Query("repetitionMonth") repetitionMonth: Int?, @Query("repetitionDate") repetitionDate: Int?): Response<ScheduleRepetitionEventParser?>?

    @GET("getGroupJoinRequests")
    fun getGroupJoinRequests(@Query("scopeID") scopeId: String?, @Query("partitionIds") partitionIds: String?,@Query("pageIndex") pageIndex: Int?): Call<GetGroupJoinRequestsParser>

    /**
     * Acts on one user in one group; acceptAllGroupJoinRequest below covers several groups through
     * partitionIds.
     */
    @POST("acceptGroupJoinRequest")
    fun acceptGroupJoinRequest(@Query("scopeID") scopeId: String?, @Query("partitionId") partitionId: String?,@Query("userId") userId: String?): Call<AcceptGroupJoinRequestParser>

    @POST("deleteGroupJoinRequest")
    fun deleteGroupJoinRequest(@Query("scopeID") scopeId: String?, @Query("partitionId") partitionId: String?,@Query("userId") userId: String?): Call<DeleteGroupJoinRequestParser>

    /**
     * partitionIds is a single String joined by the caller.
     */
    @POST("acceptAllGroupJoinRequest")
    fun acceptAllGroupJoinRequest(@Query("scopeID") scopeId: String?, @Query("partitionIds") partitionIds: String?): Call<AcceptAllGroupJoinRequestParser>

    /**
     * Named deleteAllGroupJoinRequest but posts to the rejectAllGroupJoinRequest path.
     */
    @POST("rejectAllGroupJoinRequest")
    fun deleteAllGroupJoinRequest(@Query("scopeID") scopeId: String?, @Query("partitionIds") partitionIds: String?): Call<RejectAllGroupJoinRequestParser>

    /**
     * Same keys as partitionMembers but a different path and parser.
     */
    @POST("groupMembers")
    fun groupMembersApi(@Query("scopeID") scopeID: String?, @Query("partitionId") partitionId: String?): Call<GroupMembersParser>

    /**
     * Paged with a nullable pageIndex that is omitted when null.
     */
    @GET("taskLinkSuggestion")
    fun getTaskLinkSuggestion(@Query("scopeID") scopeId: String?, @Query("taskId") taskId: String?, @Query("pageIndex") pageIndex: Int?): Call<TaskLinkSuggestionMainModel>

    /**
     * modifiedTime is an opaque String, and null omits it.
     */
    @POST("moderationItems")
    fun getModerationItems(@Query("scopeID") scopeId: String?, @Query("modifiedTime") modifiedTime: String?): Call<ModerationItemsParser>

    /**
     * groupIndex and manualEnabledGroups are optional; manualEnabledGroups is sent as one String
     * value.
     */
    @POST("getManualDashboard")
    fun getManualDashboard(@Query("scopeID") scopeId: String?,@Query("groupIndex") groupIndex: Int?,@Query("manualEnabledGroups") manualEnabledGroups: String?): Call<ManualDashboardParser>

    /**
     * Same itemId and type keys as reportEntity, without message.
     */
    @POST("canAllowReportSpam")
    fun canAllowReportSpam(@Query("scopeID") scopeId: String?, @Query("itemId") itemId: String?,
                           @Query("type") type: String?): Call<AllowReportSpamModel>

    /**
     * removeTaskTagApi returns a cold Observable, so disposing it cancels the request.
     * updateAttachFileName below requires non-null scopeId, fileId and fileName, while its two
     * attachment flags are optional Booleans.
     */
    @POST("removeTaskTag")
    fun removeTaskTagApi(
            @Query("scopeID") scopeId: String?,
            @Query("streamId") streamId: String?,
            @Query("tagId") tagId: String?,
    ): Observable<RemoveTaskTagParser?>?


    @POST("updateAttachFileName")
    fun updateAttachFileName(
        @Query("scopeID") scopeId: String,
        @Query("fileId") fileId: String,
        @Query("fileName") fileName: String,
        @Query("isTempAttachment") isTempAttachment: Boolean?,
        @Query("isCommentAttachment") isCommentAttachment: Boolean?,
    ): Call<RenameModel>

    /**
     * isStreamAttachment is a non-null Boolean and always sent; a null fileId drops its key.
     */
    @POST("checkVideoUploadedInTemp")
    fun checkVideoUploadedInTemp(
        @Query("scopeID") scopeId: String?,
        @Query("fileId") fileId: String?,
        @Query("isStreamAttachment") isStreamAttachment: Boolean): Call<CheckVideoUploadedInTempResponse> // Checks whether the video upload has completed


    /**
     * Named callMyScheduleApi but posts to scheduledEntities. All six date parts are non-null
     * Ints, with s for the start and e for the end. entities is one String, so several kinds must
     * be joined by the caller.
     */
    @POST("scheduledEntities")
    fun callMyScheduleApi(@Query("scopeID") scopeId: String, @Query("sday") sday: Int,
            @Query("smonth") smonth: Int, @Query("syear") syear: Int, @Query("eday") eday: Int,
            @Query("emonth") emonth: Int, @Query("eyear") eyear: Int,
            @Query("entities") entities: String): Call<ScheduledEntitiesMainModel>
}
