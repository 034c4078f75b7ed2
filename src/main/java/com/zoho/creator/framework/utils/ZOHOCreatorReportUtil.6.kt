package com.zoho.creator.framework.utils

import android.util.Log
import com.zoho.creator.framework.api.APILayerVersion
import com.zoho.creator.framework.api.ReportAPI
import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.report.ZCRecord
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.model.conversation.ZCComment
import com.zoho.creator.framework.model.conversation.ZCCommentContent
import com.zoho.creator.framework.model.conversation.ZCCommentFetchType
import com.zoho.creator.framework.model.conversation.ZCCommentsUrlParams
import com.zoho.creator.framework.model.conversation.ZCConversation
import com.zoho.creator.framework.model.conversation.ZCUser
import com.zoho.creator.framework.network.NetworkUtil
import com.zoho.creator.framework.utils.api.ApiLayerUtil
import org.json.JSONException
import org.json.JSONObject

object ZOHOCreatorReportUtil {


	/**
	 * Fetches comments for record
	 * @param reportComponent reportComponent
	 * @param zcRecord zcRecord
	 * @param zcConversation Conversation object
	 * @param parentComment Parent comment. Pass this parameter only if reply comments are to be fetched
	 */
	@Throws(ZCException::class)
	suspend fun getCommentsForRecord(reportComponent : ZCComponent,zcRecord : ZCRecord,zcConversation: ZCConversation,parentComment: ZCComment?,commentsUrlParams: ZCCommentsUrlParams) : List<ZCComment> {
		val urlPair: URLPair
		// -1 marks a top-level fetch rather than a reply fetch, and it is still passed on to the
		// URL builder.
		val commentId = parentComment?.commentId ?: -1L
		// Older API layers take an offset and a fixed page size of 50, while newer ones take the
		// whole parameter object.
		if (!ApiLayerUtil.sinceVersion(APILayerVersion.V1_0_5)) {
			// Older API layers can only fetch the next page of comments
			if (commentsUrlParams.commentId != null && !(ZCCommentFetchType.DEFAULT != commentsUrlParams.fetchType || commentsUrlParams.commentId == -1L) || ZCCommentFetchType.PREVIOUS == commentsUrlParams.fetchType) {
				throw ZCException(ZOHOCreator.getResourceString().getString("an_error_has_occured"),2,"Comment list fetch using comment id not supported")
			}
			// The offset is 1-based and continues after what is already loaded. Example: 50
			// fetched comments gives offset 51.
			val offset = if (parentComment == null || commentId == -1L) {
				zcConversation.fetchedCommentsCount+1
			} else {
				parentComment.fetchedRepliesCount+1
			}
			urlPair = ReportAPI.V2.getCommentsFetchURLForRecord(
				reportComponent,
				zcRecord.recordId,
				commentId,
				offset,
				50
			)
		} else {
			urlPair = ReportAPI.V2.getCommentsFetchURLForRecord2(
				reportComponent,
				zcRecord.recordId,
				commentId,
				commentsUrlParams
			)
		}
		val responseJSONString = NetworkUtil.postURLUsingGETMethod(urlPair,"Record comments fetch api")
		return JSONParserKt.parseAndGetComments(zcConversation, parentComment, responseJSONString)
	}

	/**
	 * Adds comment to record
	 * @param zcReport reportComponent
	 * @param content Comment content
	 */
	@Throws(ZCException::class)
	suspend fun addCommentToRecord(zcReport: ZCReport, zcRecord : ZCRecord, content : ZCCommentContent?, parentCommentId : Long) : ZCComment? {
		val urlPair: URLPair
		// The id decides whether the comment is posted as a reply under a parent or as a top-level
		// comment.
		if (ZCComment.isReplyComment(parentCommentId)) {
			urlPair = ReportAPI.V2.getAddReplyCommentURLForRecord(zcReport.zcApp, zcReport.componentLinkName, zcRecord.recordId, parentCommentId)
		} else {
			urlPair = ReportAPI.V2.getAddCommentURLForRecord(zcReport.zcApp, zcReport.componentLinkName, zcRecord.recordId)
		}
		val requestString = getRequestStringForComment(content)
		// A null content or a JSON build failure makes the request string null, and this throws
		// instead of sending an empty body.
		val responseJSONString = NetworkUtil.postURLUsingPostMethod(urlPair,"Record - add comment api",requestString!!,false)
		return JSONParserKt.parseAndGetCommentToAdd(responseJSONString)
	}

	/**
	 * Deletes a comment from record
	 * @param zcReport reportComponent
	 */
	@Throws(ZCException::class)
	suspend fun deleteCommentFromRecord(zcReport: ZCReport,zcRecord : ZCRecord,comment : ZCComment) : Boolean {
		val urlPair = ReportAPI.V2.getDeleteCommentURLForRecord(zcReport.zcApp, zcReport.componentLinkName, zcRecord.recordId, comment.commentId)
		val responseJSONString = NetworkUtil.postURLUsingDeleteMethod(urlPair,"Record - delete comment api")
		return JSONParserKt.parseAndGetCommentActionResult(responseJSONString)
	}

	/**
	 * Fetches users allowed to mention in comments
	 * @param zcReport reportComponent
	 */
	@Throws(ZCException::class)
	suspend fun getUsersForCommentMention(zcReport: ZCReport, query : String) : List<ZCUser> {
		val urlPair = ReportAPI.V2.getUsersListURLForCommentMention(zcReport.zcApp, zcReport.componentLinkName, query)
		val responseJSONString = NetworkUtil.postURLUsingGETMethod(urlPair,"Record - comment userlist api")
		return JSONParserKt.parseAndGetUsersForMentions(responseJSONString)
	}

	/**
	 * Constructs request string for adding comment (in JSON format)
	 * @return JSON string as shown below <br></br>
	 * {"data":{"comment":"<br></br>
	 * "string content of the comment"})<br></br>
	 * When mention is enabled, the comment needs to be formatted to use user id for mentioned users<br></br>
	 * e.g <br></br>
	 * Original Comment - "@XXXXX YYYYYYY"<br></br>
	 * After formatting - "@{userid} YYYYY"<br></br>
	 * <br></br>
	 * Value of id is taken from mention.user.userId<br></br>
	 * Offset is used as start index. All content from start index to start index + length is replaced<br></br>
	 * **/
	private fun getRequestStringForComment(zcComment : ZCCommentContent?) : String? {
		// Null content yields no request body at all.
		if(zcComment == null) {
			return null
		}
		try {
			var commentString: String = zcComment.value
			val mentions = zcComment.mentions
			if (!mentions.isNullOrEmpty()) {
				val originalContent = StringBuilder(commentString)
				var deltaLength = 0
				// Replacements are applied in place on one builder, so the order of the mentions
				// matters.
				for (mention in zcComment.mentions!!) {
					val replaceString = "@{" + mention.user.userId + "}"
					originalContent.replace(
						mention.offset + deltaLength,
						mention.offset + deltaLength + mention.length,
						replaceString
					)
					// Each replacement shifts later text by its length change, so later offsets
					// need this running delta. Example: a 6-char mention replaced by "@{42}" (5
					// chars) gives delta -1. This assumes mentions are ordered by ascending
					// offset.
					deltaLength += replaceString.length - mention.length
				}
				commentString = originalContent.toString()
			}
			val data = JSONObject()
			data.put("comment", commentString)
			val jsonObject = JSONObject()
			jsonObject.put("data", data)
			return jsonObject.toString()
		} catch (e: JSONException) {
			// On failure the error is only logged, and the caller receives null.
			Log.e("AddCommentJsonGen",e.message?:"")
		}
		return null
	}

	/**
	 * The report is passed both as the component and as the report, and the third flag is always
	 * false here.
	 */
	suspend fun getRecordsCountForReport(zcReport: ZCReport, isWithCriteria: Boolean) : Int {
		return getRecordCountForReport(zcReport.zcApp, zcReport, zcReport, false, isWithCriteria)
	}

	/**
	 * additionalParams is not passed along, and this overload forwards null in place of a report.
	 */
	suspend fun getRecordsCountForReport(
		zcComp: ZCComponent,
		additionalParams: MutableList<BasicNameValuePair>?
	): Int {
		return getRecordCountForReport(zcComp.zcApp, zcComp, null)
	}

}
