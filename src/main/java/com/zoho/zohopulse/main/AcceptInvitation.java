/*
 * Accepts a network invitation from an invitation link, then moves the app into the joined
 * network. acceptInvitationAndProceed reads query parameters from the link, shows a progress
 * dialog, and sends a POST to the URL that ConnectAPIHandler returns for those parameters. The
 * response callback dismisses the dialog and then does one of two things. It either shows an error
 * dialog, or it fetches the scope list on a background thread and switches scope before starting
 * LoginActivity. The context passed in must be an Activity, because the success and error-dialog
 * paths cast it in order to finish that screen.
 */
package com.zoho.zohopulse.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.main.login.LoginActivity;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class AcceptInvitation {




    //Accept invitation to network api call
    public void acceptInvitationAndProceed(final Context context, final String url) {


        // Links that CommonUtils.isAcceptInvitation rejects are ignored, with no dialog, request
        // or feedback.
        if (CommonUtils.isAcceptInvitation(url)) {

            // Declared outside the try so the catch block can dismiss a dialog that was already
            // shown when a later step throws.
            ProgressDialog cDialog = null;
            try {
                cDialog = CommonUtilUI.showProgressDialog(context, true,
                        null, context.getString(R.string.accept_invite_progress_msg));
                // A final copy is needed because cDialog is assigned again after its declaration,
                // so the anonymous callback cannot capture it directly.
                final ProgressDialog finalCDialog = cDialog;

                Uri pageUri = Uri.parse(url);
                // getQueryParameter returns null for an absent parameter, and em and scopeId are
                // put into the bundle even then.
                String email = pageUri.getQueryParameter("em");
                String scopeId = pageUri.getQueryParameter("scopeId");
                String isOffice365 = pageUri.getQueryParameter("isOffice365");
                String memberType = pageUri.getQueryParameter("memberType");



                Bundle bundle = new Bundle();
                bundle.putString("em", email);
                bundle.putString("scopeId", scopeId);
                // The two optional flags are forwarded only when present and non-empty, so a link
                // without them sends neither key.
                if (!TextUtils.isEmpty(isOffice365))
                    bundle.putString("isOffice365", isOffice365);
                if (!TextUtils.isEmpty(memberType))
                    bundle.putString("memberType", memberType);


                String apiUrl = ConnectAPIHandler.INSTANCE.acceptInvitationToNetwork(bundle);


                JsonRequest headerReq = new JsonRequest();
                RestRequestCallback responseLis = new RestRequestCallback() {
                    @Override
                    public void onSuccess(final JSONObject response) {

                        // The dialog is dismissed before the response is inspected, so it never
                        // stays up on any branch below.
                        if (finalCDialog != null && finalCDialog.isShowing())
                            finalCDialog.dismiss();
                        if (response.has("acceptInvitationToNetwork")) {

                            try {

                                JSONObject jsonObject = response.getJSONObject("acceptInvitationToNetwork");


                                // Only an explicit "failure" result counts as an error; any other
                                // result, or none at all, falls through to the scopeId check.
                                if (jsonObject.has("result") && jsonObject.getString("result").equals("failure")) {

                                    if (jsonObject.has("reason")) {
                                        // The server's own reason text is shown when one is given;
                                        // the dialog's OK button finishes the activity.
                                        showErrorDialogAcceptInvitation(jsonObject.getString("reason"), context);
                                    } else {
                                        showErrorDialogAcceptInvitation(context.getString(R.string.error_accepting_invite_msg), context);
                                    }

                                } else {

                                    // A response that is not a failure but has no scopeId is still
                                    // treated as an error.
                                    if (jsonObject.has("scopeId")) {
                                        Toast.makeText(context, context.getString(R.string.invitation_accepted), Toast.LENGTH_LONG).show();

                                        //call scopelist api to fetch latest scopeId and change network
                                        Runnable getScopeId = () -> new ApiUtils().getAllScopes(context, new RestRequestCallback() {
                                            @Override
                                            public void onSuccess(JSONObject response) {
                                                ((Activity) context).runOnUiThread(() -> {
                                                    // Runs inside runOnUiThread because it starts and
                                                    // finishes activities.
                                                    try {
                                                        // If the new scope is in the refreshed list, the app
                                                        // switches to it and restarts at LoginActivity;
                                                        // otherwise it shows the not-part-of-network message
                                                        // for this link. In both cases the invite screen
                                                        // finishes.
                                                        if (CommonUtils.isScopeIdPresentInScopeList(jsonObject.optString("scopeId"))) {

                                                            // The previous network's notifications and
                                                            // preferences are cleared before the scope id is
                                                            // replaced, and currentScopeId and scopeID both get
                                                            // the same value.
                                                            CommonUtils.clearPortalNotifications(AppController.getInstance().applicationContext);
                                                            CommonUtils.clearPrefForNetworkChange(AppController.getInstance().applicationContext);
                                                            AppController.getInstance().currentScopeId = jsonObject.optString("scopeId");
                                                            AppController.getInstance().scopeID = jsonObject.optString("scopeId");
                                                            context.startActivity(new Intent(context, LoginActivity.class));
                                                        } else {

                                                            CommonUtilUI.openOtherMsgDisplayActivity(context, url, context.getString(R.string.user_not_part_of_netowrk));
                                                        }
                                                        ((Activity) context).finish();
                                                    } catch (Exception e) {
                                                        // Any failure here still finishes the screen.
                                                        PrintStackTrack.printStackTrack(e);
                                                        ((Activity) context).finish();

                                                    }

                                                });


                                            }

                                            // If the scope list cannot be fetched, the screen
                                            // finishes without switching network.
                                            @Override
                                            public void onError(String error) {

                                                ((Activity) context).finish();

                                            }
                                        });

                                        // getAllScopes is started from a new thread rather than
                                        // from the response callback's thread.
                                        Thread thread = new Thread(getScopeId);
                                        thread.start();
                                    } else {
                                        showErrorDialogAcceptInvitation(context.getString(R.string.error_accepting_invite_msg), context);
                                    }
                                }

                            } catch (JSONException e) {
                                // Malformed response JSON gets the same generic error dialog as a
                                // response without the expected key.
                                showErrorDialogAcceptInvitation(context.getString(R.string.error_accepting_invite_msg), context);
                                PrintStackTrack.printStackTrack(e);
                            }



                        } else {
                            showErrorDialogAcceptInvitation(context.getString(R.string.error_accepting_invite_msg), context);
                        }

                    }

                    // A request error only shows a toast and leaves the activity open, unlike the
                    // error dialogs, which finish it.
                    @Override
                    public void onError(String error) {

                        if (finalCDialog != null && finalCDialog.isShowing())
                            finalCDialog.dismiss();
                        CommonUtilUI.showToast(context.getResources().getString(R.string.something_went_wrong));

                    }
                };


                // The body is an empty JSON object; the link's values are used only to build
                // apiUrl.
                headerReq.requestPost(context, "acceptInvitationToNetwork", new JSONObject(), 0, apiUrl, responseLis);
            } catch (Exception e) {
                // Covers failures between showing the dialog and sending the request, for example
                // while parsing the link.
                if (cDialog != null && cDialog.isShowing())
                    cDialog.dismiss();
                PrintStackTrack.printStackTrack(e);
            }


        }
    }


    /**
     * Shows a one-button alert with no title, and its OK action finishes the calling activity, so
     * context must be an Activity.
     */
    private void showErrorDialogAcceptInvitation(final String msg, final Context context) {

        CommonUtils.showAlertSingleDialog(context, "", msg, context.getString(R.string.dialog_button_ok), true, ((Activity) context)::finish);
    }


}
