/*
 * Keeps file and folder listings fetched over a POST request and turns each JSON reply into a
 * FileModel list or a raw object for subclasses. commonExecutionAPIMethod stores the listener and
 * request name, then sends the request. On success the reply goes through parseResponse to
 * getResult, which unwraps the named section and either builds models in parseFiles or passes the
 * section on. Results and errors leave through onJsonParsedSuccess and onJsonParseFailed, which
 * subclasses implement. The stored fields are replaced on every call, so a newer request also
 * changes the listener and name used for replies to earlier ones.
 */
package com.zoho.zohopulse.files.controller;

import android.content.Context;

import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.constants.ApiConstants;
import com.zoho.zohopulse.commonUtils.constants.StringConstants;
import com.zoho.zohopulse.files.callback.ApiCallStatusCallBack;
import com.zoho.zohopulse.files.callback.ControllerParserCallBack;
import com.zoho.zohopulse.files.model.FileModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseFileController implements StringConstants, ControllerParserCallBack, ApiConstants {

    /**
     * Start time of the latest request in milliseconds, passed to requestPost as a string.
     */
    long timeInMilli;
    /**
     * Set only by commonExecutionAPIMethod, and subclasses call it when a result arrives, so that
     * method must run before any reply is handled.
     */
    ApiCallStatusCallBack apiCallStatusCallBack;
    /**
     * Name from the latest call. parseFiles reports its results under this value, not under the
     * name found in the reply.
     */
    String fragName;

    public void commonExecutionAPIMethod(Context context, String modelObj, String fragName, ApiCallStatusCallBack apiCallStatusCallBack) {
        this.fragName = fragName;
        this.apiCallStatusCallBack = apiCallStatusCallBack;
        timeInMilli = System.currentTimeMillis();
        RestRequestCallback callback = new RestRequestCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The dispatch name is read from the reply's own fragName field, not from the
                    // argument. A missing field gives an empty string, which matches no branch.
                    parseResponse(response, response.optString("fragName"));
                } catch (Exception ex) {
                    PrintStackTrack.printStackTrack(ex);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Uses the name passed to this call, captured by the anonymous class, not the
                // shared field.
                onJsonParseFailed("error", fragName);
            }
        };

        JsonRequest request = new JsonRequest();
        request.requestPost(context, String.valueOf(timeInMilli), fragName, modelObj, callback);

    }

    /**
     * Matches the name, ignoring case, to the JSON section to unwrap. Every name except folders
     * takes its items from a files array, for example folderFiles reads reply.folderFiles.files.
     */
    private void parseResponse(JSONObject responseObject, String fragName) {
        try {
            if (fragName.equalsIgnoreCase("recentFiles")) {
                getResult(responseObject, "recentFiles", "files", fragName);
                return;
            }
            if (fragName.equalsIgnoreCase("favoriteFiles")) {
                getResult(responseObject, "favoriteFiles", "files", fragName);
                return;
            }
            if (fragName.equalsIgnoreCase("folders")) {
                getResult(responseObject, "folders", "folders", fragName);
                return;
            }
            if (fragName.equalsIgnoreCase("folderFiles")) {
                getResult(responseObject, "folderFiles", "files", fragName);
                return;
            }
            if (fragName.equalsIgnoreCase("searchFiles")) {
                getResult(responseObject, "searchFiles", "files", fragName);
                return;
            }
            if (fragName.equalsIgnoreCase("fileComments")) {
                getResult(responseObject, "fileComments", "files", fragName);
                return;
            }

        } catch (Exception e) {
            onJsonParseFailed("error", fragName);
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void getResult(JSONObject responseObject, String firstJsonKey, String secondJsonKey, String fragName) {
        try {
            if (responseObject.has(firstJsonKey)) {
                JSONObject responseJsonObject = responseObject.getJSONObject(firstJsonKey);
                // -1 stands for a section without pageIndex. The same value is sent when the whole
                // section is absent.
                int pageIndex = responseJsonObject.optInt("pageIndex", -1);
                if (responseJsonObject.has(secondJsonKey)) {
                    // Example: a reply with folders:{pageIndex:2, folders:[...], canCreate:true}
                    // reaches parseFiles with that array, page 2 and true.
                    parseFiles(responseJsonObject.getJSONArray(secondJsonKey), pageIndex, responseJsonObject.has("canCreate") ? responseJsonObject.getBoolean("canCreate") : false);
                } else if (responseJsonObject.has("response")) {
                    // Without the item array, a section that has a response key is passed on
                    // whole, so the subclass gets a JSONObject instead of a model list.
                    onJsonParsedSuccess(responseJsonObject, fragName, pageIndex, responseJsonObject.has("canCreate") ? responseJsonObject.getBoolean("canCreate") : false);
                } else {
                    onJsonParsedSuccess(null, fragName, pageIndex, responseJsonObject.has("canCreate") ? responseJsonObject.getBoolean("canCreate") : false);
                }
            } else {
                // No matching section still counts as success, with a null result, page -1 and
                // canCreate false.
                onJsonParsedSuccess(null, fragName, -1, false);
            }
        } catch (Exception ex) {
            // Errors here are only printed, and neither success nor failure reaches the listener.
            PrintStackTrack.printStackTrack(ex);
        }
    }


    public void parseFiles(JSONArray jsonArray, int pageIndex, boolean canCreate) {
        try {
            // A null or empty array reports success with a null result, not an empty list.
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<FileModel> fileModels = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    FileModel fileModel = new FileModel(null);
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each missing text key defaults to an empty string and each missing flag to
                    // false.
                    fileModel.setFileId(jsonObject.optString("id", ""));
                    fileModel.setParentId(jsonObject.optString("parentId", ""));
                    fileModel.setFileName(jsonObject.optString("name", ""));
                    fileModel.setFormatedTime(jsonObject.optString("formatedTime", ""));
                    fileModel.setFileType(jsonObject.optString("type", ""));
                    fileModel.setExtension(jsonObject.optString("extension", ""));
                    fileModel.setDownloadUrl(jsonObject.optString("downloadUrl", ""));
                    fileModel.setPreviewUrl(jsonObject.optString("previewUrl", ""));
                    fileModel.setFav(jsonObject.optBoolean("is_favorite", false));
                    fileModel.setCanFav(jsonObject.optBoolean("canFavorite", false));
                    fileModel.setCanEdit(jsonObject.optBoolean("canEdit", false));
                    fileModel.setCanDelete(jsonObject.optBoolean("canDelete", false));
                    fileModel.setCommentID(jsonObject.optString("commentId", ""));
                    fileModel.setCommentDate(jsonObject.optString("date", ""));
                    fileModel.setCommentMessage(jsonObject.optString("message", ""));
                    fileModel.setFromFiles(true);
                    if (jsonObject.has("userDetails")) {
                        String userDetailData = jsonObject.getString("userDetails");
                        // userDetails is read as text and parsed only when it begins with '{'.
                        // Otherwise the user fields are left unset.
                        if (userDetailData.startsWith("{")) {
                            JSONObject userDetailJsonObj = new JSONObject(userDetailData);
                            fileModel.setUserDetailZuid(userDetailJsonObj.optString("id", ""));
                            fileModel.setUserDetailName(userDetailJsonObj.optString("name", ""));
                            fileModel.setUserDetailCanFollow(userDetailJsonObj.optString("canFollow", ""));
                            fileModel.setHasCustomUserImg(userDetailJsonObj.optBoolean("hasCustomImg", false));
                        }
                    }
                    fileModels.add(fileModel);
                }
                // One callback for the whole list, sent after every item is built.
                onJsonParsedSuccess(fileModels, fragName, pageIndex, canCreate);
            } else {
                onJsonParsedSuccess(null, fragName, pageIndex, canCreate);
            }
        } catch (Exception ex) {
            // An exception on any item drops the whole list and calls neither callback.
            PrintStackTrack.printStackTrack(ex);
        }
    }
}
