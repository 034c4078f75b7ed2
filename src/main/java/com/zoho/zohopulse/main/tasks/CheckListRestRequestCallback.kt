/*
 * Handles a REST reply whose payload sits under the key urlTag. When that key is present and its
 * result is not "success", the whole nested object goes to the error handler, which shows its
 * message. The Activity the handler needs is taken from the context of the toggled button.
 */
package com.zoho.zohopulse.main.tasks

import android.app.Activity
import android.widget.CompoundButton

import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.callback.RestRequestCallback

import org.json.JSONObject

class CheckListRestRequestCallback(
    private val urlTag: String,
    private val buttonView: CompoundButton
) : RestRequestCallback {
    override fun onSuccess(response: JSONObject?) {
        when{
            // A null response throws here. A response without the urlTag key is ignored.
            response!!.has(urlTag)->{
                // A "success" result does nothing; any other or missing result, which defaults
                // to "", reaches the error handler.
                when(response.getJSONObject(urlTag).optString("result","")){
                    "success"-> {}
                    else-> {
                        // The cast needs buttonView's context to be an Activity; any other context
                        // throws ClassCastException.
                        val errorHandler = APIErrorHandler(buttonView.context as Activity)
                        errorHandler.handleErrorAndShowMessage(response.getJSONObject(urlTag))
                    }
                }
            }
        }
    }

    override fun onError(errorLog: String?) {
    }
}
