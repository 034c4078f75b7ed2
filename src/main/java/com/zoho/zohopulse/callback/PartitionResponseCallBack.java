/*
 * Callback delivering a PartitionMembersModel once a response is received.
 */
package com.zoho.zohopulse.callback;

import com.zoho.zohopulse.volley.PartitionMembersModel;

public interface PartitionResponseCallBack {
    void onResponseReceived(PartitionMembersModel partitionMembersModel);
}
