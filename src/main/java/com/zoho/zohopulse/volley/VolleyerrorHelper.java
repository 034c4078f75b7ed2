package com.zoho.zohopulse.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.zoho.zohopulse.R;

public class VolleyerrorHelper {

    /**
     * Returns appropriate message which is to be displayed to the user
     * against the specified error object.
     */
    public static String getMessage(Object error) {
        // TimeoutError is tested first, so a timeout gets its own message whatever the later
        // checks would say about it.
        if (error instanceof TimeoutError) {
            return AppController.getInstance().applicationContext.getResources().getString(R.string.e_timeout);
        } else if (isServerProblem(error)) {
            // Server problems are checked before network problems, so an error that matches both
            // gets the server message.
            return handleServerError(error);
        } else if (isNetworkProblem(error)) {
            return AppController.getInstance().applicationContext.getResources().getString(R.string.e_network);
        } else {
            // Any other object, null included, falls through to the generic unknown-error text.
            return AppController.getInstance().applicationContext.getResources().getString(R.string.unknown_error);
        }
    }


    /**
     * Determines whether the error is related to network
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * Handles the server error by mapping the response status code to a stock message.
     */
    private static String handleServerError(Object err) {
        // Only reached when isServerProblem matched, so the cast to VolleyError holds for both
        // ServerError and AuthFailureError.
        VolleyError error = (VolleyError) err;

        NetworkResponse response = error.networkResponse;

        // With no response attached there is no status code to map, and the caller gets the
        // unknown-error text.
        if (response != null) {
            byte[] data = response.data;
            String errr = new String(data);
            // Only 400, 401, 403 and 500 have their own messages; any other code, for example 404,
            // gets the unknown-error text.
            switch (response.statusCode) {
                case 400:
                    return AppController.getInstance().applicationContext.getResources().getString(R.string.e_request_error);
                case 401:
                    return AppController.getInstance().applicationContext.getResources().getString(R.string.e_invalid_token);
                case 403:
                    return AppController.getInstance().applicationContext.getResources().getString(R.string.e_authorize_token_missing);
                case 500:
                    return AppController.getInstance().applicationContext.getResources().getString(R.string.e_unexpected_server_side_error);
                default:
                    return AppController.getInstance().applicationContext.getResources().getString(R.string.unknown_error);
            }
        }
        return AppController.getInstance().applicationContext.getResources().getString(R.string.unknown_error);
    }

}
