/*
 * Reacts to connectivity broadcasts and ignores all other actions. When the network info reports
 * CONNECTED it starts syncing offline records. It always sends a local
 * "NETWORK_AVAILABLE_CALLBACK_ACTION" broadcast carrying whether a connection exists. When
 * connectivity is present it also starts the offline syncing service if needed.
 */
package com.zoho.creator.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if(!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
            return;
        }
        // If the extra is missing it defaults to false, so the network is treated as available.
        boolean isNoConnectivity=intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

        if(intent.getExtras()!=null) {
            NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if(ni!=null && ni.getState()== NetworkInfo.State.CONNECTED) {
                MobileUtil.initiateOfflineRecordsSyncing(context);
            }
        }

        Intent networkCallbackIntent=new Intent("NETWORK_AVAILABLE_CALLBACK_ACTION");
        // NETWORK_AVAILABILITY is the inverse of the no-connectivity extra.
        networkCallbackIntent.putExtra("NETWORK_AVAILABILITY",!isNoConnectivity);
        if(isNoConnectivity) {
            Log.d("true","No internet connection");
            LocalBroadcastManager.getInstance(context).sendBroadcast(networkCallbackIntent);
        }
        else {
            LocalBroadcastManager.getInstance(context).sendBroadcast(networkCallbackIntent);

            // Runs on every broadcast without the no-connectivity flag, even if the CONNECTED
            // branch above already started syncing.
            MobileUtil.initializeAndStartOfflineSyncingServiceIfRequired(context);
            Log.d("false","Interet connection is UP");

        }
    }
}
