/*
 * Reports a handshake ID failure by mapping the headers' header_error entry to an error code.
 */
package com.zoho.accounts.zohoaccounts

internal class GenerateHandShakeIdFailureAction  (private val callBack: HandShakeHandler?, private val header: HashMap<String, String>):() -> Unit{
    override fun invoke(){
        callBack?.onFailure(Util.getErrorCode(header["header_error"]))
    }
}
