/*
 * Posts a request for one named moderation feed and turns the reply into a JSONArray of feed items
 * for a subclass. executeApiCall stores the status callback and the api name, then posts. The
 * reply is routed by api name to the draft reader, which reads "streams", or to the moderation
 * reader, which reads "items". Each entry is normalised with FeedResponseParser.loadData, and the
 * collected array and the reply's modifiedTime go to onJsonParsedSuccess. A reply without the api
 * name key, or a request error, goes to onJsonParseFailed; subclasses implement both callbacks.
 */
package com.zoho.zohopulse.moderation;

import android.content.Context;

import com.zoho.zohopulse.apiUtils.FeedResponseParser;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.files.callback.ApiCallStatusCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ModerationController implements ControllerModerationParserCallBack {

    /**
     * Replaced on every executeApiCall; subclasses report through it, so it always refers to the
     * caller of the latest request.
     */
    protected ApiCallStatusCallBack apiCallStatusCallBack;
    /**
     * The two array builders read this when reporting, instead of taking it as a parameter; each
     * call overwrites it.
     */
    String apiName;

    JsonRequest jsonRequest;

    public void executeApiCall(Context context,
                               String apiURL,
                               final String apiName,
                               ApiCallStatusCallBack apiCallStatusCallBack,
                               int commentId) {
        jsonRequest = new JsonRequest();

        this.apiCallStatusCallBack = apiCallStatusCallBack;

        this.apiName = apiName;

        // The reply must be a JSON object holding a key equal to the api name, such as
        // {"userModerationItems": {...}}. A null reply, or one without that key, is reported as a
        // failure with a fixed message.
        RestRequestCallback requestCallback = new RestRequestCallback() {

            @Override
            public void onSuccess(JSONObject response) {

                try {
                    if (response != null && response.has(apiName)) {
                        separateUsingApiName(apiName, response);

                    } else {
                        String error = "error acquired";
                        onJsonParseFailed(error, apiName);
                    }
                } catch (Exception e) {
                    // Exceptions thrown while routing or parsing are only logged here.
                    PrintStackTrack.printStackTrack(e);
                }


            }

            @Override
            public void onError(String response) {
                // The error text from the request is passed on unchanged as the failure message.
                onJsonParseFailed(response, apiName);
            }
        };
        // The body is an empty JSON object; the parameters travel in the URL that the caller
        // built.
        jsonRequest.requestPost(context, apiName, new JSONObject(), 0, apiURL, requestCallback);
    }

    private void separateUsingApiName(String apiName, JSONObject response) {
        // The user and global moderation lists share one reader because their replies have the
        // same shape. Any other name produces neither callback.
        switch (apiName) {
            case "draftPosts":
                parseDraftPostItem(response, apiName);
                break;
            case "userModerationItems":
                parseModerationItem(response, apiName);
                break;
            case "moderationItems":
                parseModerationItem(response, apiName);
                break;
            default:
                break;
        }
    }

    /**
     * Reads {apiName: {modifiedTime, streams: [...]}}. A missing modifiedTime stays null, and a
     * missing or empty streams array reports success with a null value. For example,
     * {"draftPosts":{"modifiedTime":"t1","streams":[]}} gives onJsonParsedSuccess(null,
     * "draftPosts", "t1", false).
     */
    private void parseDraftPostItem(JSONObject obj, String apiName) {
        if (obj.has(apiName)) {
            try {
                String modifiedTime = null;
                JSONObject draftJSONobj = obj.getJSONObject(apiName);
                if (draftJSONobj.has("modifiedTime")) {
                    modifiedTime = draftJSONobj.getString("modifiedTime");
                }
                if (!draftJSONobj.has("streams")) {
                    onJsonParsedSuccess(null, apiName, modifiedTime, false);
                } else {
                    JSONArray draftJsonArray = draftJSONobj.getJSONArray("streams");
                    if (draftJsonArray.length() > 0) {
                        parseAndSetDraftItemsInModel(draftJsonArray, modifiedTime);

                    } else {
                        onJsonParsedSuccess(null, apiName, modifiedTime, false);
                    }
                }
            } catch (JSONException e) {
                PrintStackTrack.printStackTrack(e);
            }

        } else {
            // Without the api name key there is neither a list nor a cursor, so both are reported
            // as null.
            onJsonParsedSuccess(null, apiName, null, false);
        }
    }

    /**
     * Same shape as the draft reader, but it takes its entries from "items" instead of "streams".
     */
    private void parseModerationItem(JSONObject obj, String apiName) {
        if (obj.has(apiName)) {
            try {
                String modifiedTime = null;
                JSONObject moderationItemJSONObject = obj.getJSONObject(apiName);
                if (moderationItemJSONObject.has("modifiedTime")) {
                    modifiedTime = moderationItemJSONObject.getString("modifiedTime");
                }
                if (!moderationItemJSONObject.has("items")) {
                    onJsonParsedSuccess(null, apiName, modifiedTime, false);
                } else {
                    JSONArray moderationJsonArray = moderationItemJSONObject.getJSONArray("items");
                    if (moderationJsonArray.length() > 0) {
                        parseAndSetInModel(moderationJsonArray, modifiedTime);

                    } else {
                        onJsonParsedSuccess(null, apiName, modifiedTime, false);
                    }
                }

            } catch (JSONException e) {
                PrintStackTrack.printStackTrack(e);
            }

        } else {
            onJsonParsedSuccess(null, apiName, null, false);
        }
    }

    /**
     * Each stream is normalised by loadData in "stream" mode. An entry that fails to read or
     * convert is logged and skipped, so the result can be shorter than the input.
     */
    private void parseAndSetDraftItemsInModel(JSONArray draftJsonArray, String modifiedTime) {
        JSONArray draftArr = new JSONArray();
        for (int i = 0; i < draftJsonArray.length(); i++) {
            JSONObject obj = null;
            try {
                obj = draftJsonArray.getJSONObject(i);
                try {
                    FeedResponseParser parser = new FeedResponseParser();
                    JSONObject object = parser.loadData(true, "stream", obj, null, 1);
                    draftArr.put(object);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } catch (JSONException e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
        onJsonParsedSuccess(draftArr, apiName, modifiedTime, false);
    }

    /**
     * Dispatches on each entry's type, compared ignoring case. MODERATION_COMMENT converts its
     * "comment" object and MODERATION_STREAM converts its "stream" object. Entries with no type or
     * any other type are skipped, so [{type:"moderation_comment",...},{type:"OTHER"}] yields one
     * item.
     */
    private void parseAndSetInModel(JSONArray moderationJsonArray, String modifiedTime) {
        JSONArray moderationItems = new JSONArray();
        for (int i = 0; i < moderationJsonArray.length(); i++) {
            JSONObject obj = null;
            try {
                obj = moderationJsonArray.getJSONObject(i);
                if (obj.has("type")) {
                    String type = obj.getString("type");
                    if (type.equalsIgnoreCase("MODERATION_COMMENT")) {
                        JSONObject tempjsonObject = obj.optJSONObject("comment");
                        try {
                            FeedResponseParser parser = new FeedResponseParser();
                            JSONObject object = parser.loadData(true, "comment", tempjsonObject, null, 16);
                            moderationItems.put(object);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    } else if (type.equalsIgnoreCase("MODERATION_STREAM")) {
                        JSONObject tempjsonObject = obj.optJSONObject("stream");
                        try {
                            FeedResponseParser parser = new FeedResponseParser();
                            JSONObject object = parser.loadData(true, "stream", tempjsonObject, null, 1);
                            moderationItems.put(object);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                }
            } catch (JSONException e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
        // An array in which nothing converted is still reported, non-null and empty, together with
        // the cursor.
        onJsonParsedSuccess(moderationItems, apiName, modifiedTime, false);
    }
}
