/*
 * Records the progress of an OAuth token fetch and forwards each event to a callback that may be
 * attached later. Each of the three overridden events first updates the stored status (and, on
 * failure, the error code), then forwards to the attached callback if there is one. A callback
 * attached after events have happened gets the recorded status replayed, so a late listener still
 * sees the start and the outcome.
 */
package com.zoho.creator.a.oauth

import android.os.Bundle
import com.zoho.creator.a.CreatorOAuthProvider

class OAuthTokenCallbackWrapper : CreatorOAuthProvider.OAuthTokenCallback{

    private var callback: CreatorOAuthProvider.OAuthTokenCallback?=null
    private var status : Int = INITIALIZED
    private var oAuthErrorCode : CreatorOAuthProvider.OAuthErrorCode?=null

    companion object{
        const val INITIALIZED = 0
        const val STATUS_LOADING = 1
        const val STATUS_COMPLETED = 2
        const val STATUS_ERROR = 3
    }


    override fun onTokenFetchInitiated() {
        status = STATUS_LOADING
        callback?.onTokenFetchInitiated()
    }

    override fun onTokenFetchComplete(bundle: Bundle?) {
        status = STATUS_COMPLETED
        callback?.onTokenFetchComplete(bundle)
    }

    override fun onTokenFetchFailed(errorCode: CreatorOAuthProvider.OAuthErrorCode) {
        status = STATUS_ERROR
        oAuthErrorCode = errorCode
        callback?.onTokenFetchFailed(errorCode)
    }

    /**
     * Only one callback may ever be attached; a second call throws IllegalStateException.
     */
    fun setNewTokenCallbackAndNotifyNewOAuthTokenCallbackUsingCurrentStatus(callback : CreatorOAuthProvider.OAuthTokenCallback){
        if(this.callback != null){
            throw IllegalStateException("Callback already set")
        }
        this.callback = callback

        // Nothing has happened yet, so there is nothing to replay; later events reach the callback
        // directly.
        if(status == INITIALIZED){
            return
        }

        // Replay the current status to the newly set callback
        callback.onTokenFetchInitiated()
        if(status == STATUS_COMPLETED){
            // The bundle from the real completion is not kept, so a replayed completion always
            // passes null.
            callback.onTokenFetchComplete(null)
        }else if(status == STATUS_ERROR){
            // Uses the recorded error code; NOT_HANDLED is sent only if no code was stored.
            oAuthErrorCode?.let {
                callback.onTokenFetchFailed(it)
                return
            }
            callback.onTokenFetchFailed(CreatorOAuthProvider.OAuthErrorCode.NOT_HANDLED)
        }
    }
}
