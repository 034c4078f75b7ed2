/*
 * Turns upload broadcasts into three callbacks. A subclass implements onProgress, onCompleted and
 * onError, calls register with a context before any broadcasts arrive, and calls unregister when
 * done. onReceive accepts only intents whose action matches the upload service's broadcast action.
 * It dispatches on the integer status extra and passes the upload id and request type through to
 * each callback.
 */
package com.zoho.zohopulse.fileupload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;

public abstract class FileUploadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null && FileUploadService.getActionBroadcast().equals(intent.getAction())) {
                // Status 1 means progress, 2 means completed and 3 means error. A missing extra
                // reads as 0, and any other value is dropped with no callback.
                final int status = intent.getIntExtra("status", 0);
                final String uploadId = intent.getStringExtra("UploadId");
                // Defaults to -1 when the sender did not set ReqType.
                final int reqType = intent.getIntExtra("ReqType", -1);
                if (status == 1) {
                    final int progress = intent.getIntExtra("progress", 0);
                    onProgress(uploadId, progress, reqType);
                } else if (status == 2) {
                    final int serverResponseCode = intent.getIntExtra("serverResponseCode", 0);
                    final String serverResponseMessage = intent.getStringExtra("serverResponseMessage");
                     onCompleted(uploadId, serverResponseCode, serverResponseMessage, reqType);
                } else if (status == 3) {
                    // The exception arrives serialized in the extra and is cast back; a missing
                    // extra passes null to onError.
                    final Exception exception = (Exception) intent.getSerializableExtra("errorException");
                    onError(uploadId, exception, reqType);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public abstract void onProgress(String uploadId, int progress, int reqType);

    public abstract void onError(String uploadId, Exception exception, int reqType);

    public abstract void onCompleted(String uploadId, int serverResponseCode, String serverResponseMessage, int reqType);

    public void register(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(FileUploadService.getActionBroadcast());
            // From Android 13, a non-exported registration keeps broadcasts from other apps out;
            // older versions use the plain call.
            if(PulseConstants.isTiramisuPlus()) {
                context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            }else {
                context.registerReceiver(this, intentFilter);
            }
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }
    }

    public void unregister(Context context) {
        // Exceptions propagate from here, so calling this without a prior successful register
        // makes unregisterReceiver throw IllegalArgumentException.
        context.unregisterReceiver(this);
    }
}
