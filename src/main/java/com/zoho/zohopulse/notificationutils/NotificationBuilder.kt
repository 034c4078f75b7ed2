/*
 * Turns push payloads into Android notifications and keeps a running record of received messages
 * in shared preferences. setNotificationFieldValues parses the push JSON into a
 * PushNotificationModel, resolving channel, text, sender zuid, scope name, group id and an integer
 * notify id, and as a side effect upserts the message into the NOTIFICATION_LIST array in the
 * static preferences file. setPushNotification then builds the visible notification from that
 * model, loading the sender avatar through Glide, and setSummaryNotification builds the group
 * summary that shares the scopeId group key. Channels from createSetOfNotificationChannels must
 * exist before notifications on those channel ids are posted.
 */
package com.zoho.zohopulse.notificationutils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.IconCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions
import com.zoho.zohopulse.NotificationCancellation
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ApiUtils
import com.zoho.zohopulse.applock.AppLockUtils
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PreferenceUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils
import com.zoho.zohopulse.main.login.LoginActivity
import com.zoho.zohopulse.volley.AppController
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * Holds no instance state; every member lives in the companion object and is called statically.
 */
class NotificationBuilder {

    companion object {

        /**
         * Fallback key for both channel maps when a payload's stream or push type has no entry of
         * its own.
         */
        private const val defaultChannelName = "OTHERS"

        /**
         * Looks the key up in the id map from CommonUtilUI and falls back to the OTHERS entry, so
         * an unknown key such as "X" yields the OTHERS channel id; the map must contain OTHERS or
         * the !! throws.
         */
        private fun getChannelId(context: Context, channelName: String): String {
            val idsList = CommonUtilUI(context).notificationChannelId
            if (idsList != null && idsList.containsKey(channelName)) {
                return idsList[channelName]!!
            }
            return idsList[defaultChannelName]!!
        }

        /**
         * Same lookup as getChannelId but over the channel name map, with the same OTHERS fallback
         * and the same requirement that the entry exists.
         */
        private fun getChannelName(context: Context, channel: String): String {
            val idsList = CommonUtilUI(context).notificationChannelName
            if (idsList != null && idsList.containsKey(channel)) {
                return idsList[channel]!!
            }
            return idsList[defaultChannelName]!!
        }

        /**
         * Registers one channel per entry of the id map, passing the entry value as the channel id
         * and the entry key as the user-visible name.
         */
        fun createSetOfNotificationChannels(context: Context) {
            val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val idsList = CommonUtilUI(context).notificationChannelId!!
            for (entry in idsList.entries) {
                notificationManager.createNotificationChannel(createNotificationChannel(entry.value!!, entry.key!!))
            }
        }

        /**
         * Every channel created here gets default importance, so sound and visual behaviour are
         * left to the user's per-channel settings.
         */
        fun createNotificationChannel(id: String, name: String): NotificationChannel {
            return NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT)
        }

        /**
         * Reads NOTIFICATION_LIST from the PREFS_FILE_NAME file and returns an empty array when
         * the value is missing or empty; a malformed value throws from the JSONArray constructor.
         */
        private fun getStoredNotifications(): JSONArray {
            var jsonArray = JSONArray()
            val sharedPreferences: SharedPreferences = AppController.getInstance().applicationContext
                    .getSharedPreferences(PulseConstants.PREFS_FILE_NAME, Context.MODE_PRIVATE)

            if (!StringUtils.isEmpty(sharedPreferences.getString(PulseConstants.NOTIFICATION_LIST, "")))
                jsonArray = JSONArray(sharedPreferences.getString(PulseConstants.NOTIFICATION_LIST, ""))
            return jsonArray
        }

        /**
         * Builds a single-message MessagingStyle whose sender is a Person named after the model
         * title, with the sender avatar as icon when a zuid is present and the small push icon
         * otherwise; the avatar path blocks on a network load.
         */
        private fun setMessageStyle(context: Context, pushNotificationModel: PushNotificationModel): NotificationCompat.MessagingStyle {
            val user
                    = Person.Builder()
            if (!StringUtils.isEmpty(pushNotificationModel.zuid)) {
                val imageUrl = CommonUtils.getZohoUserImage(pushNotificationModel.zuid)
                user.setIcon(IconCompat.createWithBitmap(getBitmapFromUrl(context, imageUrl)))
            } else {
                user.setIcon(IconCompat.createWithResource(context, R.drawable.ic_push_sm_notification))
            }
            val person = user.setName(pushNotificationModel.title).build()
            val messagingStyle = NotificationCompat.MessagingStyle(person)
            messagingStyle.addMessage(pushNotificationModel.content, System.currentTimeMillis(), person)
            return messagingStyle
        }

        /**
         * Blocks the calling thread twice, first for the OAuth token and then on the Glide future,
         * so it must not run on the main thread. Any exception falls back to loading the bundled
         * no_img drawable, and a failure in that fallback propagates to the caller.
         */
        private fun getBitmapFromUrl(context: Context, imageUrl: String): Bitmap {
            try {
                val token = IAMSDKUtils.getTokenBlocking()
                val builder = LazyHeaders.Builder()
                // The token is used as returned, without checking for an empty value.
                builder.addHeader("Authorization", "Zoho-oauthtoken $token")
                // Client portal builds also send clientZaid and scopeID, each only when the stored
                // value is non-empty.
                if (CommonUtils.isClientPortalApp()) {
                    val clientZaid = PreferenceUtils.getStringValueFromAppPreference(PulseConstants.SHARED_PREFS_CLIENT_PORTALID)
                    if (!StringUtils.isEmpty(clientZaid)) {
                        builder.addHeader("clientZaid", PreferenceUtils.getStringValueFromAppPreference(PulseConstants.SHARED_PREFS_CLIENT_PORTALID) ?: "")
                    }
                    if (!StringUtils.isEmpty(AppController.getInstance().currentScopeId)) {//Should not send scope header when no scope is present..
                        builder.addHeader("scopeID", AppController.getInstance().currentScopeId)
                    }
                }

                // Extra headers from the IAM SDK are appended after the fixed ones, and entries
                // whose value is null are skipped.
                val custom_headers = IAMSDKUtils.getInstance()?.getCustomHeaders()
                if (custom_headers != null && custom_headers.isNotEmpty()) {
                    for (key in custom_headers.keys) {
                        if (custom_headers[key] != null)
                            builder.addHeader(key, custom_headers[key]!!)
                    }
                }
                // GlideUrl keys its cache on the URL string only, so the headers do not split the
                // cache per token.
                val url = GlideUrl(imageUrl, builder.build())

                // Circle crop gives a round avatar for the large icon, and FIT_CENTER downsampling
                // keeps the decoded bitmap near the requested size.
                val options = RequestOptions()
                options.circleCrop()
                options.downsample(DownsampleStrategy.FIT_CENTER)
                return Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .placeholder(R.drawable.no_img)
                        .apply(options)
                        .submit().get()

            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
                return Glide.with(context)
                        .asBitmap()
                        .load(R.drawable.no_img).submit().get()
            }
        }

        /**
         * Returns null when the payload has no addInfo, which arrives as a JSON string nested
         * inside pushJson; if that string does not parse, JSONException escapes this method.
         */
        fun setNotificationFieldValues(context: Context, pushJson: JSONObject): PushNotificationModel? {
            if (pushJson.has("addInfo")) {
                val addInfo = JSONObject(pushJson.optString("addInfo"))

                // Content text priority is comment content cc, then stream content sc, then title,
                // then a generic empty-content string; when both cc and sc are present cc wins,
                // and only cc and sc go through smiley parsing.
                var title = {
                    var value: String
                    if (addInfo.has("cc")) {
                        value = ApiUtils.parseSmileys(addInfo.optString("cc", ""))
                    } else if (addInfo.has("sc")) {
                        value = ApiUtils.parseSmileys(addInfo.optString("sc", ""))
                    } else if (addInfo.has("title")) {
                        value = addInfo.getString("title")
                    } else {
                        value = context.getString(R.string.push_msg_empty_content)
                    }
                    value
                }.invoke()

                // Task reminders with a project name get a second line: for English users it is
                // the lower-cased R.string.in text, a space and pname, otherwise pname alone, so
                // "Finish report" with pname "Alpha" becomes "Finish report" then a newline and
                // the prefixed "Alpha".
                if (!StringUtils.isEmpty(addInfo.optString("at", "")) && addInfo.optString("at", "") == "TASK_REMINDER"
                        && !StringUtils.isEmpty(addInfo.optString("pname", ""))) {
                    val title2 = {
                        val prefixIn = StringBuilder()
                        if (CommonUtils.getUserLanguage() != null && CommonUtils.getUserLanguage().equals(Locale.ENGLISH.language)) {
                            prefixIn.append(context.getString(R.string.`in`).lowercase(Locale.ROOT)).append(" ")
                        }
                        prefixIn.append(addInfo.optString("pname", ""))
                        prefixIn
                    }.invoke()
                    // Despite the name, this combined text becomes the notification content; the
                    // title is taken from msg below.
                    title = title + "\n" + title2
                }

                return PushNotificationModel().apply {
                    // The channel key is st, else pt, else OTHERS, and both lookups fall back to
                    // the OTHERS entry when the key is unknown.
                    channelName = getChannelName(context, addInfo.optString("st", addInfo.optString("pt", "OTHERS")))
                    channelId = getChannelId(context, addInfo.optString("st", addInfo.optString("pt", "OTHERS")))
                    // The visible title is the push msg, falling back to message and then to an
                    // empty string.
                    this.title = pushJson.optString("msg", pushJson.optString("message", ""))
                    content = if (AppLockUtils.isAppLockEnabled()) {//Don't notify the content when app lock enabled
                        context.getString(R.string.push_msg_empty_content)
                    } else {
                        title
                    }
                    // A missing zuid is taken from an rfid starting with "zid" as its second
                    // slash-separated segment, so "zid/123/x" yields "123"; an rfid that is
                    // exactly "zid" with no slash throws on the [1] index.
                    zuid = addInfo.optString("zuid", "")
                    if (StringUtils.isEmpty(zuid)) {
                        val rfid = pushJson.optString("rfid", "")
                        if (rfid.startsWith("zid")) {
                            zuid = pushJson.optString("rfid", "").split("/")[1]
                        }
                    }
                    hasCustomImg = addInfo.optBoolean("hasCustomImg", false)
                    // scopeName stays empty unless nfGroupId matches the current scope, whose name
                    // is used, or is found by id in the cached scope list JSON, where the first
                    // entry with a non-empty name is taken.
                    scopeId = addInfo.optString("nfGroupId", "")
                    scopeName = ""
                    val prefs = AppController.getInstance().applicationContext
                            .getSharedPreferences(PulseConstants.PREFS_STATIC_FILE, Context.MODE_PRIVATE)
                    if (!StringUtils.isEmpty(scopeId)) {
                        if (!StringUtils.isEmpty(AppController.getInstance().currentScopeId) && scopeId == AppController.getInstance().currentScopeId && !StringUtils.isEmpty(AppController.getInstance().scopeName)) {
                            scopeName = AppController.getInstance().scopeName
                        } else if (prefs != null && !StringUtils.isEmpty(prefs.getString(PulseConstants.SHARED_PREFS_SCOPE_LIST, ""))) {
                            val scopeList = JSONArray(prefs.getString(PulseConstants.SHARED_PREFS_SCOPE_LIST, "[]"))
                            if (scopeList.length() > 0 && !StringUtils.isEmpty(scopeId)) {
                                for (i in 0 until scopeList.length()) {
                                    if (scopeList.getJSONObject(i).optString("id", "") == scopeId && !StringUtils.isEmpty(scopeList.getJSONObject(i).optString("name", ""))) {
                                        scopeName = scopeList.getJSONObject(i).optString("name", "")
                                        break
                                    }
                                }
                            }
                        }
                    }
                    // groupById is the second slash-separated rfid segment, so "abc/42/7" gives
                    // "42"; a non-empty rfid without a slash throws here.
                    rfid = pushJson.optString("rfid", "")
                    if (!TextUtils.isEmpty(rfid)) {
                        groupById = rfid!!.split(Regex("/"))[1]
                    }
                    this.addInfo = addInfo.toString()
                    this.addInfo = addInfo.toString()

                    // A missing nfId becomes 0, which generateUniqueIntegers maps to notify id 0.
                    notificationId = addInfo.optLong("nfId", 0)
                    if (notificationId != null) {
                        notifyId = generateUniqueIntegers(notificationId!!)
                    }
                    authorName = addInfo.optString("author", "")
                    streamType = addInfo.optString("st", "")
                    streamContent = addInfo.optString("sc", "")
                    commentContent = addInfo.optString("cc", "")
                    // Called for its side effect of storing this message in the inbox list; the
                    // returned style is discarded. It reads rfid, scopeId and groupById, so it
                    // must stay after they are assigned, and rfid is never null here because
                    // optString does not return null.
                    setInboxStyleNotification(context, this)
                    // For a non-positive notify id, such as the 0 from a missing nfId, the id is
                    // recomputed and written to PREFS_NOTIFICATION_ID in the static preferences
                    // file.
                    if (notifyId!! <= 0 && notificationId != null) {
                        notifyId = generateUniqueIntegers(notificationId!!)
                        val editor = prefs.edit()
                        editor.putInt(PulseConstants.PREFS_NOTIFICATION_ID, notifyId!!)
                        editor.apply()
                    }

                }
            } else {
                return null
            }
        }


        /**
         * Reads the inbox list from the static preferences file and returns an empty array when
         * the value is missing, empty or unparsable, logging the parse error.
         */
        private fun checkAndSetNotListForInbox(): JSONArray {
            try {
                val sharedPreferences: SharedPreferences = AppController.getInstance().applicationContext
                        .getSharedPreferences(PulseConstants.PREFS_STATIC_FILE, Context.MODE_PRIVATE)
                if (!StringUtils.isEmpty(sharedPreferences.getString(PulseConstants.NOTIFICATION_LIST, null))) {
                    return JSONArray(sharedPreferences.getString(PulseConstants.NOTIFICATION_LIST, null))
                } else {
                    return JSONArray()
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
            return JSONArray()
        }


        /**
         * Returns the index of the first stored entry whose rfid matches case-insensitively, or -1
         * for null input, no match, or an error part-way through the scan.
         */
        private fun isSameTypeNotification(rfid: String?, notificationsList: JSONArray?): Int {
            if (notificationsList == null || rfid == null) return -1
            try {
                for (i in 0 until notificationsList.length()) {
                    if (notificationsList.getJSONObject(i).optString("rfid", "").equals(rfid, true)) {
                        return i
                    }
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
            return -1
        }

        /**
         * The keys written here are the ones setInboxStyleNotification reads back; JSONObject.put
         * with a null value leaves that key out, so a null groupById produces an entry without
         * groupById.
         */
        private fun getJSONObjectWithGroupById(notificationModel: PushNotificationModel): JSONObject? {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("message", notificationModel.title)
                jsonObject.put("scopeId", notificationModel.scopeId)
                jsonObject.put("groupById", notificationModel.groupById)
                jsonObject.put("notifyId", notificationModel.notifyId)
                jsonObject.put("rfid", notificationModel.rfid)
                jsonObject.put("addInfo", notificationModel.addInfo)

                return jsonObject
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
            return null
        }

        /**
         * Upserts the model into the stored list by rfid, persists it with apply, then builds
         * inbox lines from the entries that share the model's scopeId and groupById, ignoring
         * case. Stored entries are never removed here, and on any exception the error is logged
         * and whatever style was built so far is returned.
         */
        private fun setInboxStyleNotification(context: Context, notificationModel: PushNotificationModel): NotificationCompat.InboxStyle {
            val inboxStyle = NotificationCompat.InboxStyle()
            try {
                val editor = AppController.getInstance().applicationContext
                        .getSharedPreferences(PulseConstants.PREFS_STATIC_FILE, Context.MODE_PRIVATE).edit()
                val notificationsList = checkAndSetNotListForInbox()
                val rfid = notificationModel.rfid!!
                val isSame = isSameTypeNotification(rfid, notificationsList)
                if (isSame != -1) {
                    // A repeat rfid only replaces the stored message; notifyId, scopeId and the
                    // other stored fields keep their first values.
                    notificationsList.getJSONObject(isSame).put("message", notificationModel.title)
                } else
                    notificationsList.put(getJSONObjectWithGroupById(notificationModel))

                editor.putString(PulseConstants.NOTIFICATION_LIST, notificationsList.toString())
                editor.apply()
                if (notificationsList != null && notificationsList.length() > 0) {
                    inboxStyle.setBigContentTitle(context.getString(R.string.connect_app_name))
                    // Walking from the end puts the most recently appended messages at the top of
                    // the inbox lines.
                    for (i in notificationsList.length() - 1 downTo 0) {
                        // getString throws when an entry lacks scopeId or groupById, which ends
                        // line building through the catch below.
                        if (notificationsList.getJSONObject(i).getString("scopeId").equals(notificationModel.scopeId, true)
                                && notificationsList.getJSONObject(i).getString("groupById").equals(notificationModel.groupById, true)) {
                            inboxStyle.addLine(notificationsList.getJSONObject(i).getString("message"))
                        }
                    }
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
            return inboxStyle
        }


        /**
         * Builds a fixed-text notification on the given channel id with no intents attached.
         */
        fun testNotification(context: Context, channelId: String): Notification {
            val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, channelId)
            builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            builder.setContentTitle("Note title")
            builder.setSmallIcon(R.drawable.ic_push_sm_notification)
            builder.setContentText("Note content")
            return builder.build()
        }

        /**
         * Requires addInfo to be a JSON object string, since JSONObject(addInfo) throws otherwise.
         * Loading the avatar blocks, and the group key scopeId ties this notification to the
         * summary from setSummaryNotification.
         */
        fun setPushNotification(context: Context, notificationModel: PushNotificationModel): Notification {
            val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, notificationModel.channelId)
            val addInfo = notificationModel.addInfo
            val isJSONObject = addInfo?.let { UtilityFunctions.isJSONObject(it) }
            // optString never returns null, so whether the mark-as-read action is added depends
            // only on notifyId.
            val notificationId = JSONObject(notificationModel.addInfo).optString("nfId", "")
            val userImage: Bitmap = if (!StringUtils.isEmpty(notificationModel.zuid)) {
                val imageUrl = CommonUtils.getZohoUserImage(notificationModel.zuid)
                getBitmapFromUrl(context, imageUrl)
            } else {
                BitmapFactory.decodeResource(context.resources, R.drawable.ic_connect)
            }

            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.setBigContentTitle("")
            // The title is bold and the content follows on a new line, so title "Alice" with
            // content "Hi" expands to a bold "Alice" above "Hi".
            val sb = SpannableStringBuilder("${notificationModel.title}")
            // The span is set before the content is appended, and the exclusive-exclusive flags
            // stop it spreading to the appended text.
            sb.setSpan(StyleSpan(Typeface.BOLD), 0, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (!StringUtils.isEmpty(notificationModel.content)) {
                sb.append("\n${notificationModel.content}")
            }
            bigTextStyle.bigText(sb)

            builder.setColor(ContextCompat.getColor(context, R.color.colorAccent))
            builder.setContentTitle(notificationModel.title)
            builder.setContentText(notificationModel.content)
            builder.setLargeIcon(userImage)
            builder.setSmallIcon(R.drawable.ic_push_sm_notification)
            // The sub text is the resolved scope name, which is empty when no scope name was
            // found.
            builder.setSubText(notificationModel.scopeName)
            builder.setWhen(System.currentTimeMillis())
            builder.setContentIntent(getNavigationIntent(context, notificationModel)) // set intent to open the app
            builder.setDeleteIntent(getDeleteIntent(context, notificationModel))
            builder.setAutoCancel(true)
            builder.setShowWhen(true)
            builder.setGroup(notificationModel.scopeId) // set same GROUP_ID in all notifications to indicate that it should group

            if (notificationId != null && notificationModel.notifyId != null) {
                builder.addAction(R.drawable.ic_push_sm_notification, context.getString(R.string.mark_as_read),
                        getMarkAsReadIntent(context, notificationId, notificationModel.notifyId!!, notificationModel.scopeId))
            }

            builder.setStyle(bigTextStyle)
            return builder.build()
        }

        /**
         * Builds the group summary that sits over children sharing the scopeId group key; it sets
         * no title or text of its own and reuses the child's content and delete intents.
         */
        fun setSummaryNotification(context: Context, notificationModel: PushNotificationModel): Notification {
            val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, notificationModel.channelId)
            builder.setSmallIcon(R.drawable.ic_push_sm_notification)
            builder.setSubText(notificationModel.scopeName)
            builder.setWhen(System.currentTimeMillis())
            builder.setContentIntent(getNavigationIntent(context, notificationModel)) // set intent to open the app
            builder.setDeleteIntent(getDeleteIntent(context, notificationModel))
            builder.setAutoCancel(true)
            builder.setShowWhen(true)
            builder.setColor(ContextCompat.getColor(context, R.color.colorAccent))
            builder.setGroup(notificationModel.scopeId)
            builder.setGroupSummary(true)
            return builder.build()
        }

        /**
         * Broadcasts READ_ACTION to NotificationActionReceiver, carrying the ids it needs.
         * notifyId is the request code, so each notification gets its own PendingIntent, and
         * FLAG_UPDATE_CURRENT replaces the extras when an id repeats.
         */
        private fun getMarkAsReadIntent(context: Context, notificationId: String, notifyId: Int, scopeId: String?): PendingIntent {
            val intent = Intent(context, NotificationActionReceiver::class.java)
            intent.action = READ_ACTION
            intent.putExtra("notifyId", notifyId)
            intent.putExtra("notificationId", notificationId)
            intent.putExtra("scopeID", scopeId)
            return PendingIntent.getBroadcast(AppController.getInstance().applicationContext, notifyId, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }

        /**
         * Opens LoginActivity with a deep link built from the app scheme and rfid. It returns null
         * for a null model, an empty rfid or any error, and the notification then has no tap
         * action.
         */
        private fun getNavigationIntent(mContext: Context, notificationModel: PushNotificationModel?): PendingIntent? {
            try {
                if (notificationModel != null) {
                    if (!StringUtils.isEmpty(notificationModel.rfid)) {
                        val res = notificationModel.rfid!!.split(Regex("/")).toTypedArray()
                        val intent = Intent(mContext, LoginActivity::class.java)
                        intent.putExtra("fromDeepLink", true)
                        intent.putExtra("url", mContext.resources.getString(R.string.redir_deeplinking_scheme) + "://" + notificationModel.rfid)
                        intent.putExtra("addInfo", "" + notificationModel.addInfo)
                        // Every PendingIntent here uses request code 0, so a time-based action
                        // makes each Intent compare as distinct and keeps one notification's
                        // extras from being reused for another.
                        intent.action = System.currentTimeMillis().toString()
                        // Tapping a notification from another scope clears the task, so the app
                        // restarts in the notification's scope instead of stacking on the current
                        // one.
                        if (notificationModel.scopeId != AppController.getInstance().currentScopeId) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        }
                        intent.putExtra("from", "Notifications")
                        // The third rfid segment, when present, is passed as the scopeId extra;
                        // for "abc/42/7" that is "7".
                        if (res.size > 2) {
                            intent.putExtra("scopeId", res[2])
                        }
                        intent.putExtra("groupById", notificationModel.groupById)
                        return PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                    }
                }
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
            return null
        }

        /**
         * Sends a notification_cancelled broadcast to NotificationCancellation when the user
         * dismisses the notification. The groupById extra is added only for a non-empty rfid, and
         * the method returns null on any error.
         */
        private fun getDeleteIntent(mContext: Context, notificationModel: PushNotificationModel): PendingIntent? {
            try {
                val intent = Intent(mContext, NotificationCancellation::class.java)
                intent.action = "notification_cancelled"

                if (!StringUtils.isEmpty(notificationModel.rfid!!)) {
                    intent.putExtra("groupById", notificationModel.groupById)
                }

                // notifyId serves as the request code, so each notification keeps its own delete
                // intent. FLAG_UPDATE_CURRENT refreshes the extras when the same id is reused.
                return PendingIntent.getBroadcast(mContext, notificationModel.notifyId ?: 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
            return null
        }

        /**
         * Folds the long id into the range 0 to 999999 through Long.hashCode, abs and modulo. For
         * example, 1234567890123 hashes to 1912276436, which gives 276436.
         */
        fun generateUniqueIntegers(longValue: Long): Int {
            var intValue = Math.abs(longValue.hashCode()) % 1000000
            return intValue
        }

        /**
         * Action string shared by the mark-as-read PendingIntent and the receiver that handles it;
         * both must use the same value.
         */
        const val READ_ACTION = "com.zoho.zohopulse.NOTIFICATION_READ"
    }
}
