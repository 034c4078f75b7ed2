/*
 * Stateless object that can be passed wherever a () -> Unit callback is expected; calling it does
 * nothing.
 */
package com.zoho.zohopulse.viewmodel

internal object DeleteStreamConfirmationAction : () -> Unit {

    override operator fun invoke() {
        // no implementation needed
    }
}
