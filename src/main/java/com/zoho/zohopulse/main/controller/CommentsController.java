/*
 * Loads a stream's comments from the server into a flat list of CommentsModel objects, and fills
 * in the display fields of a single comment model. callCommentsApi builds request parameters from
 * the current scope and the AppController view flags, then posts the request from a new thread. On
 * a response it replaces commentsModelArrayList and signals the outcome through callBackJSONObject
 * with a small JSON object tagged with type "comment". The caller then reads the list through
 * getCommentsModelArrayList. setCommentObject reads canComment and streamType, so those setters
 * must be called before it.
 */
package com.zoho.zohopulse.main.controller;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.CallBackJSONObject;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.main.model.CommentsModel;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommentsController {
    /**
     * Each top-level comment is directly followed by its replies, in server order. The list is
     * replaced on each successful load and stays null until the first one.
     */
    private ArrayList<CommentsModel> commentsModelArrayList;
    private Context context;
    private CallBackJSONObject callBackJSONObject;
    private String streamId;
    private String streamType;
    /**
     * setCommentObject copies this value into each model it processes, except when streamType is
     * "EVENT", where commenting is always allowed.
     */
    private boolean canComment = false;

    public CommentsController(Context context, String streamId, String streamType, CallBackJSONObject callBackJSONObject) {
        this.context = context;
        this.streamId = streamId;
        this.streamType = streamType;
        this.callBackJSONObject = callBackJSONObject;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    // Fetches all comments (and their replies) of the stream on a background thread
    public void callCommentsApi() {
        // When streamId is empty or the device is offline, the thread ends without sending a
        // request, and callBackJSONObject receives nothing.
        Thread thread = new Thread(() -> {
            if (!StringUtils.isEmpty(streamId)) {
                Bundle requestBundle = new Bundle();
                requestBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                // The thread view takes precedence: if both flags are set, only isThread is sent.
                // If neither flag is set, no view flag is sent.
                if (AppController.isCommentDetailThreadView) {
                    requestBundle.putBoolean("isThread", true);
                } else if (AppController.isCommentDetailRecentView) {
                    requestBundle.putBoolean("isRecent", true);
                }
                requestBundle.putString("streamId", streamId);

                String url = ConnectAPIHandler.INSTANCE.getAllCommentsUrl(requestBundle);
                if (NetworkUtil.isInternetavailable(this.context)) {
                    JsonRequest jsonRequest = new JsonRequest();
                    RestRequestCallback anInterface = new RestRequestCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                if (response != null && response.has("allComments")) {
                                    if (response.getJSONObject("allComments").has("comments")) {
                                        // A new list is built, so a reload replaces the earlier
                                        // comments rather than appending to them.
                                        commentsModelArrayList = new ArrayList<>();

                                        for (int j = 0; j < response.getJSONObject("allComments").getJSONArray("comments").length(); j++) {

                                            // Each array entry is parsed by Gson into a
                                            // CommentsModel. A null result is skipped, so the list
                                            // can be shorter than the array.
                                            CommentsModel commentsModel = new Gson().fromJson(response.getJSONObject("allComments").getJSONArray("comments").getJSONObject(j).toString(), CommentsModel.class);
                                            if (commentsModel != null) {
                                                commentsModelArrayList.add(commentsModel);
                                            }
                                            // Replies are appended right after their parent. For
                                            // example, comments [A with replies r1 and r2, B]
                                            // become [A, r1, r2, B].
                                            if (response.getJSONObject("allComments").getJSONArray("comments").getJSONObject(j).has("replies")) {
                                                if (response.getJSONObject("allComments").getJSONArray("comments").getJSONObject(j).getJSONArray("replies").length() > 0) {
                                                    for (int k = 0; k < response.getJSONObject("allComments").getJSONArray("comments").getJSONObject(j).getJSONArray("replies").length(); k++) {
                                                        CommentsModel replyCommentsModel = new Gson().fromJson(response.getJSONObject("allComments").getJSONArray("comments").getJSONObject(j).getJSONArray("replies").getJSONObject(k).toString(), CommentsModel.class);
                                                        if (replyCommentsModel != null) {
                                                            commentsModelArrayList.add(replyCommentsModel);
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // The success signal carries no comment data; the consumer
                                        // reads the list that was just filled.
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("type", "comment");
                                        jsonObject.put("result", "success");
                                        callBackJSONObject.getStringValue(jsonObject);
                                    } else {
                                        // When allComments has no comments array, the server's own
                                        // allComments object is tagged and forwarded, but only if
                                        // its result is "failure". A missing result counts as
                                        // failure, and the check ignores case. Any other result
                                        // sends no callback.
                                        if (response.getJSONObject("allComments").optString("result", "failure").toLowerCase().equals("failure")) {
                                            response.getJSONObject("allComments").put("type", "comment");
                                            callBackJSONObject.getStringValue(response.getJSONObject("allComments"));
                                        }
                                    }
                                } else {
                                    // A null response, or one without allComments, is reported as
                                    // a generic failure with a localized reason.
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("result", "failure");
                                    jsonObject.put("type", "comment");
                                    jsonObject.put("reason", context.getString(R.string.something_went_wrong));
                                    callBackJSONObject.getStringValue(jsonObject);
                                }
                            } catch (Exception e) {
                                // Parsing exceptions are only logged, and the callback is not
                                // invoked.
                                PrintStackTrack.printStackTrack(e);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("result", "failure");
                                jsonObject.put("type", "comment");
                                jsonObject.put("reason", context.getString(R.string.something_went_wrong));
                                callBackJSONObject.getStringValue(jsonObject);
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }
                    };
                    // A failed request is reported through the callback as a generic failure.
                    jsonRequest.requestPost(context, "allComments", url, anInterface);
                }
            }
        });
        thread.start();
    }


    /**
     * Creates a model when commentsModel is null, and returns null only when resp is null. Apart
     * from commentType and isReply, every decision uses fields already on the model, not resp.
     */
    public CommentsModel setCommentObject(JSONObject resp, CommentsModel commentsModel) {
        if (resp != null) {

            if (commentsModel == null) {
                commentsModel = new CommentsModel();
            }

            try {
                if (!StringUtils.isEmpty(streamType) && streamType.equals("EVENT")) {
                    commentsModel.setCanComment(true);
                } else {
                    commentsModel.setCanComment(canComment);
                }
                // A reply always gets the type "REPLY". Otherwise the server's commentType is
                // used, or "COMMENT" when it is absent. For example,
                // {"commentType":"X","isReply":true} gives "REPLY".
                if (resp.has("commentType")) {
                    if (resp.optBoolean("isReply", false)) {
                        commentsModel.setCommentType("REPLY");
                    } else {
                        commentsModel.setCommentType(resp.getString("commentType"));
                    }
                } else {
                    commentsModel.setCommentType(resp.optBoolean("isReply", false) ? "REPLY" : "COMMENT");
                }

                // In Java, && binds tighter than ||, so the approval check applies only to the
                // edit and delete rights. A URL, or content containing "text=", shows the options
                // on its own. Null Booleans count as false.
                if (commentsModel.isApproved() != null && commentsModel.isApproved() && (commentsModel.getCanEdit() != null && commentsModel.getCanEdit() || commentsModel.getCanDelete() != null && commentsModel.getCanDelete()) || !StringUtils.isEmpty(commentsModel.getUrl()) || commentsModel.getContent() != null && commentsModel.getContent().toString().contains("text=")) {
                    commentsModel.setCanShowOption(true);
                } else {
                    commentsModel.setCanShowOption(false);
                }

                // Labels are localized strings added in a fixed order: edit, copy URL, copy text,
                // report, delete. The copy text entry also needs AppController.enableCopy, so
                // canShowOption can be true while this list is empty.
                ArrayList<String> commentOptionList = new ArrayList<>();

                if (commentsModel.getCanEdit() != null && commentsModel.getCanEdit() && commentsModel.isApproved() != null && commentsModel.isApproved()) {
                    commentOptionList.add(context.getResources().getString(R.string.edit));
                }

                if (!StringUtils.isEmpty(commentsModel.getUrl())) {
                    commentOptionList.add(context.getResources().getString(R.string.copy_url));
                }

                if (commentsModel.getContent() != null && commentsModel.getContent().toString().contains("text=") && AppController.enableCopy) {
                    commentOptionList.add(context.getResources().getString(R.string.copy_text));
                }

                // Reporting has no approval check, unlike edit and delete.
                if (commentsModel.getCanReportSpam() != null && commentsModel.getCanReportSpam()) {
                    commentOptionList.add(context.getResources().getString(R.string.report_comment));
                }

                if (commentsModel.getCanDelete() != null && commentsModel.getCanDelete() && commentsModel.isApproved() != null && commentsModel.isApproved()) {
                    commentOptionList.add(context.getResources().getString(R.string.delete));
                }

                commentsModel.setCommentOptionsList(commentOptionList);
            } catch (Exception e) {
                // On an exception the partly updated model is still returned.
                PrintStackTrack.printStackTrack(e);
            }
            return commentsModel;
        }
        return null;
    }

    public void setCommentsModelArrayList(ArrayList<CommentsModel> commentsModelArrayList) {
        this.commentsModelArrayList = commentsModelArrayList;
    }

    public ArrayList<CommentsModel> getCommentsModelArrayList() {
        return commentsModelArrayList;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public boolean isCanComment() {
        return canComment;
    }

    public void setCanComment(boolean canComment) {
        this.canComment = canComment;
    }
}
