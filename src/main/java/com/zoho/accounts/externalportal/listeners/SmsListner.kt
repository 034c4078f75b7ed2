package com.zoho.accounts.externalportal.listeners

/**
 * Listener to be notified when OTP sms is received or has timed out.
 */

internal interface SmsListner {
    /**
     * onOtpReceived is called with the OTP once it has been received over SMS.
     */
    fun onOtpReceived(otp: String?)

    /**
     * onOtpTimeout is called when the OTP has timed out.
     */
    fun onOtpTimeout()
}
