package com.zoho.zohopulse.main.streamquestion

import com.zoho.zohopulse.main.model.ConnectSingleStreamModel

// Accepts an updated model and does nothing with it.
internal object IgnoreModelHandler : (ConnectSingleStreamModel?) -> Unit {
    /**
     * Stateless object, so one shared instance serves every caller.
     */
    override fun invoke(connectSingleStreamModel: ConnectSingleStreamModel?) {}
}
