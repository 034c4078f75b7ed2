/*
 * Holds one comment as parsed from the server. Gson annotations map its JSON keys onto the
 * constructor properties, and replyReason also accepts the key "reason". setCommentObject then
 * fills in the reply count and pin flags from the raw JSON, and works out whether an options menu
 * shows and which labels it holds from fields already set. The Parcel constructor and
 * writeToParcel form one fixed, ordered layout: each nullable Boolean, Int, object or list is
 * preceded by a presence int. canReply sits outside the primary constructor, so it is written last
 * and read last.
 */
package com.zoho.zohopulse.main.model

import kotlinx.parcelize.parcelableCreator
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.volley.AppController
import org.json.JSONObject

/**
 * As a data class, equals, hashCode, toString, copy and componentN cover only these
 * primary-constructor properties, so canReply and the transient view fields below take no part in
 * them and copy() leaves them at their defaults.
 */
data class CommentsModel(
   @Expose
   @SerializedName("id")
   var id: String? = null,
   @Expose
   @SerializedName("streamId")
   var streamId: String? = null,
   @Expose
   @SerializedName("formatedTime")
   var formatedTime: String? = null,
   @Expose
   @SerializedName("isApproved")
   var isApproved: Boolean? = null,
   @Expose
   @SerializedName("commentType")
   var commentType: String? = null,
   @Expose
   @SerializedName("isReply")
   var isReply: Boolean? = null,
   @Expose
   @SerializedName("replyReason", alternate = ["reason"])
   var replyReason: ReplyReasonModel? = null,
   @Expose
   @SerializedName("content")
   var content: ArrayList<HashMap<String, Any>>? = null,
   @Expose
   @SerializedName("userDetails")
   var userDetails: UserDetailsMainModel? = null,
   @Expose
   @SerializedName("url")
   var url: String? = null,
   @Expose
   @SerializedName("canEdit")
   var canEdit: Boolean? = null,
   @Expose
   @SerializedName("canDelete")
   var canDelete: Boolean? = null,
   @Expose
   @SerializedName("canReportSpam")
   var canReportSpam: Boolean? = null,
   @Expose
   @SerializedName("canComment")
   var canComment: Boolean? = true,
   @Expose
   @SerializedName("canLike")
   var canLike: Boolean? = true,
   @Expose
   @SerializedName("streamType")
   var streamType: String? = null,
   @Expose
   @SerializedName("streamContent")
   var streamContent: String? = null,
   @Expose
   @SerializedName("selectedCommentId")
   var selectedCommentId: String? = null,
   @Expose
   @SerializedName("selectedCommentType")
   var selectedCommentType: String? = null,
   @Expose
   @SerializedName("selectedCommentPosition")
   var selectedCommentPosition: String? = null,
   @Expose
   @SerializedName("parentCommentId")
   var parentCommentId: String? = null,
   @Expose
   @SerializedName("likeType")
   var likeType: String? = null,
   @Expose
   @SerializedName("likeCount")
   var likeCount: Int? = null,
   @Expose
   @SerializedName("reactionType")
   var reactionType: String? = null,
   @Expose
   @SerializedName("reactions")
   var reactions: ArrayList<ReactionsItemModel>? = null,

   @Expose
   @SerializedName("likes")
   var likes: ArrayList<UserDetailsMainModel>? = null,

   @Expose
   @SerializedName("isAuthorLiked")
   var isAuthorLiked: Boolean? = null,
   @Expose
   @SerializedName("isCurrentUserLiked")
   var isCurrentUserLiked: Boolean? = null,
   @Expose
   @SerializedName("isSelected")
   var isSelected: Boolean? = null,
   @Expose
   @SerializedName("images")
   var images: ArrayList<AttachmentsModel>? = null,
   @Expose
   @SerializedName("attachments")
   var attachments: ArrayList<AttachmentsModel>? = null,
   @Expose
   @SerializedName("isBotComment")
   var isBotComment: Boolean? = null,
   @Expose
   @SerializedName("bot")
   var bot: BotModel? = null,
   @Expose
   @SerializedName("replies")
   var replies: ArrayList<CommentsModel>? = null,
   @Expose
   @SerializedName("replyCount")
   var replyCount: Int? = null,
   @Expose
   @SerializedName("canShowOption")
   var canShowOption: Boolean? = null,
   @Expose
   @SerializedName("commentOptionsList")
   var commentOptionsList:ArrayList<String>? = null,
   @Expose
   @SerializedName("canAnonymousComment")
   var canAnonymousComment:Boolean? = null,
   @Expose
   @SerializedName("canModerate")
   var canModerate:Boolean? = null,
   @Expose
   @SerializedName("canMakeAsBestComment")
   var canMakeAsBestComment:Boolean? = null,
   @Expose
   @SerializedName("canTranslate")
   var canTranslate:Boolean? = null,
   @Expose
   @SerializedName("isTranslateDetected")
   var isTranslateDetected:Boolean? = null,
   @Expose
   @SerializedName("isTranslated")
   var isTranslated:Boolean? = null,
   @Expose
   @SerializedName("translatedContent")
   var translatedContent: String? = null,
   @Expose
   @SerializedName("translateLangCode")
   var translateLangCode: String? = null,
   @Expose
   @SerializedName("isLastReply")
   var isLastReply: Boolean? = null,
   @Expose
   @SerializedName("itemType")
   var itemType: String? = null,
   @Expose
   @SerializedName("isPinnedComment")
   var isPinnedComment:Boolean? = null,
   @Expose
   @SerializedName("canPinComment")
   var canPinComment:Boolean? = null,
   @Expose()
   @SerializedName("isTranslationCalled")
   var isTranslationCalled:Boolean? = false,
   @Expose()
   @SerializedName("canAddCommentMembers")
   var canAddCommentMembers:Boolean? = false,
   @Expose()
   @SerializedName("canChangeCommentHeader")
   var canChangeCommentHeader:Boolean? = false,
   @Expose()
   @SerializedName("isPrivate")
   var isPrivate:Boolean? = false,
   @Expose()
   @SerializedName("sharedMembers")
   var sharedMembers:ArrayList<UserDetailsMainModel>? = null,
   @Expose()
   @SerializedName("memberListCount")
   var memberListCount:Int? = 0,
   @Expose()
   @SerializedName("pvtMemberList")
   var pvtMemberList:String? = null,
   @Expose()
   @SerializedName("onlyGuest")
   var onlyGuest:Boolean? = null,
   @Expose()
   @SerializedName("isAnonymousEnabled")
   var isAnonymousEnabled:Boolean? = null,

   @Expose()
   @SerializedName("upvoteCount")
   var upvoteCount:Int? = 0,
   @Expose()
   @SerializedName("downvoteCount")
   var downvoteCount:Int? = 0,
   @Expose()
   @SerializedName("isBestComment")
   var isBestComment:Boolean? = null

) : Parcelable {

   // Declared in the body rather than the constructor, so Gson still fills it but copy() and
   // equality ignore it; the parcel format appends it after every constructor field.
   @Expose()
   @SerializedName("canReply")
   var canReply: Boolean? = null

   // How the comment row is shown (translation hidden or not, read-more state); kept on the model
   // so a rebound row looks the same. Not sent to the server and not parcelled.
   @Transient var hidden_original: Boolean = false
   @Transient var hidden_translation: Boolean = false
   @Transient var isHiddenTranslationView: Boolean = false
   @Transient var shouldShowExpandableTextView: Boolean = false
   @Transient var shouldCollapse: Boolean = false

   // The comment's text as shown and as first written; both are the stream content until a
   // translation sets them apart.
   @Transient var text: CharSequence? = null
      get() = field ?: streamContent
   // A getter that falls back to streamContent only while the backing field is null. Assigning
   // null restores the fallback, and until a value is assigned any later change to streamContent
   // shows through both text and original_text.
   @Transient var original_text: CharSequence? = null
      get() = field ?: streamContent

   // Only replies, repliesCount, canPinComment and isPinnedComment are read from streamObject;
   // every other decision uses fields already on this model, so Gson or the caller must have set
   // them first. It returns null only for a null object. Otherwise it returns this even when an
   // exception stopped it part-way, which leaves fields set before the failure changed and those
   // after it untouched.
   fun setCommentObject(context: Context, streamObject: JSONObject?): CommentsModel? {
      if (streamObject != null) {
         try {
            // An empty replies array leaves replyCount as it was rather than setting it to 0.
            if (streamObject.has("replies")) {
               if (streamObject.getJSONArray("replies").length() > 0) {
                  this.replyCount = streamObject.getJSONArray("replies").length()
               }
            }
            // Runs after the array check, so a present repliesCount wins: 3 replies with
            // repliesCount 10 gives 10. A non-numeric value makes getInt throw, and the catch then
            // skips the pin flags and the options below.
            if (streamObject.has("repliesCount")) {
               this.replyCount = streamObject.getInt("repliesCount")
            }
            // optBoolean falls back to false, so a missing key overwrites any earlier value with
            // false, never null.
            this.canPinComment = streamObject.optBoolean("canPinComment", false)
            this.isPinnedComment = streamObject.optBoolean("isPinnedComment", false)
            // True in three cases: an approved comment the user may edit or delete, content that
            // renders with "text=", or a non-empty url. For example, isApproved true with
            // canDelete true gives true. An unapproved comment with null content and a null url
            // gives false.
            canShowOption = if (this.isApproved == true && (this.canEdit == true || this.canDelete == true)) {
               true
            } else if (this.content != null && this.content!!.size > 0 && this.content.toString().contains("text=")) {
               true
            } else {
               this.url != null && this.url!!.isNotEmpty()
            }
            // Labels are added in a fixed order: edit, copy URL, copy text, report, delete. An
            // approved comment with canEdit, canDelete and a url yields edit, copy_url and delete.
            val optionLabels = ArrayList<String>()
            if (this.canEdit == true && this.isApproved == true) {
               optionLabels.add(context.resources.getString(R.string.edit))
            }
            if (!StringUtils.isEmpty(this.url)) {
               optionLabels.add(context.resources.getString(R.string.copy_url))
            }
            if (this.content != null && this.content!!.size > 0 && this.content.toString().contains("text=")) {
               // The global AppController.enableCopy switch gates only this label; canShowOption
               // above does not check it.
               if (AppController.enableCopy) optionLabels.add(context.resources.getString(R.string.copy_text))
            }
            if (this.canReportSpam == true) {
               // Only the exact value "ANSWER" picks the answer wording. Null or any other type
               // gets the comment wording.
               if (this.commentType == "ANSWER") {
                  optionLabels.add(context.resources.getString(R.string.report_answer))
               } else {
                  optionLabels.add(context.resources.getString(R.string.report_comment))
               }
            }
            // Like edit, delete needs the comment to be approved as well as the permission.
            if (this.canDelete == true && this.isApproved == true) {
               optionLabels.add(context.resources.getString(R.string.delete))
            }
            // The list is replaced, not appended to, so calling this again rebuilds it without
            // duplicate labels.
            this.commentOptionsList = optionLabels
         } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
         }
      } else {
         return null
      }
      return this
   }

   // Arguments are positional in primary-constructor order and evaluated left to right, so each
   // read must match the write at the same place in writeToParcel. A nullable Boolean is a
   // presence int, then a value int when present: isApproved false is written as 1, 0 and read
   // back as false, while null is a single 0. Strings carry no presence int because writeString
   // and readString encode null themselves.
   constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      parcel.readString(),
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else parcelableCreator<ReplyReasonModel>().createFromParcel(parcel),
      if (parcel.readInt() == 0) null else ArrayList<HashMap<String, Any>>().apply {
         // content layout: presence int, list size, then for each map its entry count followed by
         // key/value pairs.
         val size = parcel.readInt()
         for (i in 0 until size) {
            // keys and values are stored as read, nulls included
            val contentMap = HashMap<String?, Any?>().apply {
               val mapSize = parcel.readInt()
               for (j in 0 until mapSize) {
                  // Values come back via readValue with this class's loader, so only types that
                  // writeValue could store survive the round trip.
                  put(parcel.readString(), parcel.readValue(CommentsModel::class.java.classLoader))
               }
            }
            // The unchecked cast lets null keys or values read from the parcel sit in a map typed
            // as non-null.
            @Suppress("UNCHECKED_CAST")
            add(contentMap as HashMap<String, Any>)
         }
      },
      if (parcel.readInt() == 0) null else UserDetailsMainModel.CREATOR.createFromParcel(parcel),
      parcel.readString(),
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      if (parcel.readInt() == 0) null else parcel.readInt(),
      parcel.readString(),
      if (parcel.readInt() == 0) null else ArrayList<ReactionsItemModel>().apply {
         // Lists of parcelables are a presence int, a size, then each element written by its own
         // writeToParcel with no per-element marker, so the counts must match exactly.
         val size = parcel.readInt()
         for (i in 0 until size) {
            add(ReactionsItemModel.CREATOR.createFromParcel(parcel))
         }
      },
      if (parcel.readInt() == 0) null else ArrayList<UserDetailsMainModel>().apply {
         val size = parcel.readInt()
         for (i in 0 until size) {
            add(UserDetailsMainModel.CREATOR.createFromParcel(parcel))
         }
      },
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else ArrayList<AttachmentsModel>().apply {
         val size = parcel.readInt()
         for (i in 0 until size) {
            add(AttachmentsModel.CREATOR.createFromParcel(parcel))
         }
      },

      if (parcel.readInt() == 0) null else ArrayList<AttachmentsModel>().apply {
         val size = parcel.readInt()
         for (i in 0 until size) {
            add(AttachmentsModel.CREATOR.createFromParcel(parcel))
         }
      },
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else parcelableCreator<BotModel>().createFromParcel(parcel),
      if (parcel.readInt() == 0) null else ArrayList<CommentsModel>().apply {
         // Replies are read by recursion through this class's CREATOR, so nested reply trees
         // round-trip to any depth the writer produced.
         val size = parcel.readInt()
         for (i in 0 until size) {
            add(CommentsModel.CREATOR.createFromParcel(parcel))
         }
      },
      if (parcel.readInt() == 0) null else parcel.readInt(),
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      parcel.createStringArrayList(),
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      parcel.readString(),
      parcel.readString(),
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      parcel.readString(),
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else ArrayList<UserDetailsMainModel>().apply {
         val size = parcel.readInt()
         for (i in 0 until size) {
            add(UserDetailsMainModel.CREATOR.createFromParcel(parcel))
         }
      },
      if (parcel.readInt() == 0) null else parcel.readInt(),
      parcel.readString(),
      if (parcel.readInt() == 0) null else parcel.readInt() != 0,
      if (parcel.readInt() == 0) null else (parcel.readInt() != 0),
      if (parcel.readInt() == 0) null else parcel.readInt(),
      if (parcel.readInt() == 0) null else parcel.readInt(),
      if (parcel.readInt() == 0) null else parcel.readInt() != 0
   ) {
      // Read only after every constructor argument has been consumed, matching canReply being the
      // last value writeToParcel writes.
      canReply = if (parcel.readInt() == 0) null else parcel.readInt() != 0
   }

   // Writes fields in primary-constructor order, then canReply. Adding, removing or moving a field
   // here needs the same change at the same spot in the Parcel constructor, or every later read
   // shifts.
   override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(id)
      parcel.writeString(streamId)
      parcel.writeString(formatedTime)
      if (isApproved == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (isApproved!!) 1 else 0)
      }
      parcel.writeString(commentType)
      if (isReply == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (isReply!!) 1 else 0)
      }
      if (replyReason == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         replyReason!!.writeToParcel(parcel, flags)
      }
      if (content == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         // HashMap iteration order decides entry order, which is harmless because the reader puts
         // entries back into a new HashMap.
         parcel.writeInt(content!!.size)
         for (i in content!!) {
            parcel.writeInt(i.size)
            for (j in i.entries) {
               parcel.writeString(j.key)
               // writeValue throws for any value type Parcel cannot marshal, so content maps may
               // only hold such values.
               parcel.writeValue(j.value)
            }
         }
      }
      if (userDetails == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         userDetails!!.writeToParcel(parcel, flags)
      }
      parcel.writeString(url)
      if (canEdit == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (canEdit!!) 1 else 0)
      }
      if (canDelete == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (canDelete!!) 1 else 0)
      }
      if (canReportSpam == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (canReportSpam!!) 1 else 0)
      }
      if (canComment == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (canComment!!) 1 else 0)
      }
      if (canLike == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (canLike!!) 1 else 0)
      }
      parcel.writeString(streamType)
      parcel.writeString(streamContent)
      parcel.writeString(selectedCommentId)
      parcel.writeString(selectedCommentType)
      parcel.writeString(selectedCommentPosition)
      parcel.writeString(parentCommentId)
      parcel.writeString(likeType)
      if (likeCount == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(likeCount!!)
      }
      parcel.writeString(reactionType)
      if (reactions == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(reactions!!.size)
         for (i in reactions!!) {
            i.writeToParcel(parcel, flags)
         }
      }

      if (likes == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(likes!!.size)
         for (i in likes!!) {
            i.writeToParcel(parcel, flags)
         }
      }

      if (isAuthorLiked == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (isAuthorLiked!!) 1 else 0)
      }
      if (isCurrentUserLiked == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (isCurrentUserLiked!!) 1 else 0)
      }
      if (isSelected == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (isSelected!!) 1 else 0)
      }
      if (images == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(images!!.size)
         for (i in images!!) {
            i.writeToParcel(parcel, flags)
         }
      }
      if (attachments == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(attachments!!.size)
         for (i in attachments!!) {
            i.writeToParcel(parcel, flags)
         }
      }
      if (isBotComment == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (isBotComment!!) 1 else 0)
      }
      if (bot == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         bot!!.writeToParcel(parcel, flags)
      }
      if (replies == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(replies!!.size)
         for (i in replies!!) {
            // Each reply writes its full layout, including its own replies, before the next
            // sibling starts.
            i.writeToParcel(parcel, flags)
         }
      }
      if (replyCount == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(replyCount!!)
      }
      if (canShowOption == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (canShowOption!!) 1 else 0)
      }
      // Handles null itself, so unlike the fields around it, no presence int comes first.
      parcel.writeStringList(commentOptionsList)
      if (canAnonymousComment == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (canAnonymousComment!!) 1 else 0)
      }
      if (canModerate == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (canModerate!!) 1 else 0)
      }
      if (canMakeAsBestComment == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (canMakeAsBestComment!!) 1 else 0)
      }

      if (canTranslate == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (canTranslate!!) 1 else 0)
      }

      if (isTranslateDetected == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (isTranslateDetected!!) 1 else 0)
      }

      if (isTranslated == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (isTranslated!!) 1 else 0)
      }

      parcel.writeString(translatedContent)
      parcel.writeString(translateLangCode)
      if (isLastReply == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (isLastReply!!) 1 else 0)
      }
      parcel.writeString(itemType)
      if (isPinnedComment == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (isPinnedComment!!) 1 else 0)
      }
      if (canPinComment == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (canPinComment!!) 1 else 0)
      }
      if (isTranslationCalled == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (isTranslationCalled!!) 1 else 0)
      }

      if (canAddCommentMembers == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (canAddCommentMembers!!) 1 else 0)
      }

      if (canChangeCommentHeader == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (canChangeCommentHeader!!) 1 else 0)
      }

      if (isPrivate == null) {
         parcel.writeInt(0)
      } else {
         parcel.writeInt(1)
         parcel.writeInt(if (isPrivate!!) 1 else 0)
      }

      // The branches are in the opposite order to the fields above, but the layout is the same: 1,
      // size, elements when present, otherwise 0.
      if (sharedMembers != null) {
         parcel.writeInt(1)
         parcel.writeInt(sharedMembers!!.size)
         for (data in sharedMembers!!) {
            data.writeToParcel(parcel, flags)
         }
      } else {
         parcel.writeInt(0)
      }

      if (memberListCount != null) {
         parcel.writeInt(1)
         parcel.writeInt(memberListCount!!)
      } else {
         parcel.writeInt(0)
      }
      parcel.writeString(pvtMemberList)

      if (onlyGuest != null) {
         parcel.writeInt(1)
         parcel.writeInt(if (onlyGuest!!) 1 else 0)
      } else {
         parcel.writeInt(0)
      }

      if (isAnonymousEnabled != null) {
         parcel.writeInt(1)
         parcel.writeInt(if (isAnonymousEnabled!!) 1 else 0)
      } else {
         parcel.writeInt(0)
      }

   // Still inside writeToParcel; upvoteCount, downvoteCount and isBestComment match the last three
   // constructor arguments in this order.
   if (upvoteCount != null) {
      parcel.writeInt(1)
      parcel.writeInt(upvoteCount!!)
   } else {
      parcel.writeInt(0)
   }
   if (downvoteCount != null) {
      parcel.writeInt(1)
      parcel.writeInt(downvoteCount!!)
   } else {
      parcel.writeInt(0)
   }
   if (isBestComment != null) {
      parcel.writeInt(1)
      parcel.writeInt(if (isBestComment!!) 1 else 0)
   } else {
      parcel.writeInt(0)
   }
   // Written last so the Parcel constructor's body can read it after the delegated constructor
   // call has consumed everything else.
   if (canReply != null) {
      parcel.writeInt(1)
      parcel.writeInt(if (canReply!!) 1 else 0)
   } else {
      parcel.writeInt(0)
   }

   }

   // 0 marks that no file descriptors are written into the parcel.
   override fun describeContents(): Int {
      return 0
   }

   // Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up to
   // rebuild parcelled instances. createFromParcel here is also what the replies list uses when it
   // reads itself back.
   companion object CREATOR : Parcelable.Creator<CommentsModel> {
      override fun createFromParcel(parcel: Parcel): CommentsModel {
         return CommentsModel(parcel)
      }

      override fun newArray(size: Int): Array<CommentsModel?> {
         return arrayOfNulls(size)
      }
   }
}
