/*
 * Supplies one shared no-op callback for a possibly null stream model, usable wherever a handler
 * is required.
 */
package com.zoho.zohopulse.main.townhall

import com.zoho.zohopulse.main.model.ConnectSingleStreamModel

object EmptyConnectSingleStreamHandler : Function1<ConnectSingleStreamModel?, Unit> {

    // Intentionally ignores the stream model.
    override fun invoke(connectSingleStreamModel: ConnectSingleStreamModel?) {
    }
}
