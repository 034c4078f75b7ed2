/*
 * An action that passes a handshake ID response to the SDK implementation. If no response arrived,
 * it reports a network response error to the optional callback.
 */
package com.zoho.accounts.zohoaccounts

import com.zoho.accounts.zohoaccounts.networking.IAMNetworkResponse

internal class GenerateHandShakeIdResponseAction  (private val iamNetworkResponse: IAMNetworkResponse?,
                                                   private val impl: IAMOAuth2SDKImpl, private val callBack: HandShakeHandler?): () -> Unit{
    override fun invoke(){
        if(iamNetworkResponse != null) {
            impl.sendHandshakeId(iamNetworkResponse, callBack)
        } else{
            callBack?.onFailure(IAMErrorCodes.iam_network_response_error)
        }
    }
}
