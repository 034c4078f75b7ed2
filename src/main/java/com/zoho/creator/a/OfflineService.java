/*
 * Foreground service that uploads actions recorded offline. Each start shows a syncing
 * notification. If no worker is running, it launches a background thread that loads the pending
 * offline actions. When there are actions and a network, the thread binds KillNotificationsService
 * and runs MobileUtilNew's sync. The thread then unregisters the service from MobileUtil, cancels
 * notification 666 and stops itself. An uncaught exception in the thread triggers the same cleanup
 * after reporting the error. isServiceStopped is the state shared by onStartCommand, the thread,
 * the connection callback and the exception handler.
 */
package com.zoho.creator.a;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.ui.base.ZCBaseDelegate;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.interfaces.ApplicationUIHelper;

import java.util.HashMap;

public class OfflineService extends Service {
    public static final String LOG_TAG = "Offline Service";
    public static final int NOTIFICATION_ID=666;
    /**
     * Holds the builder from the latest getNotification call.
     */
    NotificationCompat.Builder builder = null;

    /**
     * True while no worker thread is running; set false when one starts and back to true by every
     * exit path of the thread.
     */
    private boolean isServiceStopped=true;

    @Override
    public void onCreate() {
        // Registers this instance with MobileUtil; every stop path registers null again.
        MobileUtil.setOfflineService(this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Notification myNotification=getNotification();
        // startForeground runs on every start, before the guard, so repeated starts while a sync
        // runs still keep the notification up.
        startForeground(NOTIFICATION_ID,myNotification);

        Log.e(LOG_TAG, "Starting");

        // A worker is already running, so this start does nothing more.
        if(!isServiceStopped){
            return super.onStartCommand(intent, flags, startId);
        }
        isServiceStopped=false;

        Thread bgThread=new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(LOG_TAG, "Running");
                final NotificationManager manager= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Removes the start notification while the worker begins; it reappears only
                // through the connection callback below.
                manager.cancel(NOTIFICATION_ID);
                ServiceConnection mConnection = new ServiceConnection() {

                    @Override
                    public void onServiceConnected(ComponentName className,
                                                   IBinder binder) {
                        // Binding creates KillNotificationsService, whose onCreate cancels id 666.
                        // The callback then starts that service and re-posts the syncing
                        // notification if the worker has not finished yet.
                        Service service = ((KillNotificationsService.KillBinder) binder).service;
                        service.startService(new Intent(getApplicationContext(),KillNotificationsService.class));
                        if(!isServiceStopped) {
                            manager.notify(NOTIFICATION_ID, myNotification);
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName className) {

                    }
                };
                ZCRecordsDBHelper recordsDBHelper=MobileUtil.initializeAndGetZCRecordsDBHelper(getApplicationContext());
                // Without a records database there is nothing to send: the service is released and
                // stopped, so a later start begins a new sync.
                if(recordsDBHelper==null){
                    MobileUtil.setOfflineService(null);
                    isServiceStopped=true;
                    stopSelf();
                    return;
                }
                // Actions are synced only when at least one is pending and a network is available
                // at that moment; otherwise the thread goes straight to cleanup.
                HashMap<Integer,HashMap<String,String>> offlineComps=recordsDBHelper.getActionCompLinkNameFromOfflineTable(false);
                if(offlineComps.size()>0 && ZCBaseUtil.isNetworkAvailable(getApplicationContext())){
                    bindService(new Intent(getApplicationContext(),KillNotificationsService.class), mConnection, Context.BIND_AUTO_CREATE);
                    MobileUtilNew.INSTANCE.updateOfflinePerformedActionsSync(true,ZCBaseUtil.isNetworkAvailable(getApplicationContext()),offlineComps,getApplicationContext());
                }
                // Normal exit: unregister, cancel the notification, mark stopped, then stopSelf,
                // so the next start launches a fresh worker.
                MobileUtil.setOfflineService(null);
                final NotificationManager notificationManager= (NotificationManager)getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancel(NOTIFICATION_ID);
                isServiceStopped=true;
                stopSelf();
            }
        });
        // On a crash the handler repeats the normal cleanup after printing and reporting the
        // error, so a later start is not blocked by the guard.
        bgThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                final NotificationManager manager= (NotificationManager)getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                manager.cancel(NOTIFICATION_ID);
                e.printStackTrace();
                CreatorJAnalyticsUtil.INSTANCE.setNonFatalException(e);
                MobileUtil.setOfflineService(null);
                isServiceStopped=true;
                stopSelf();
            }
        });
        bgThread.start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    /**
     * Builds the ongoing syncing notification on channel "1008", creating the channel first.
     * Tapping it opens the app dashboard when the CUSTOMERPORTAL preference flag is set, and the
     * Creator dashboard otherwise.
     */
    private Notification getNotification(){
        NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent;
        PackageManager pm = getPackageManager();
        SharedPreferences sharedPreferences=getSharedPreferences("CUSTOMERPORTAL", Context.MODE_PRIVATE);
        boolean isCustomerPortal =sharedPreferences.getBoolean("ISCUSTOMERPORTAL",false);
        if(isCustomerPortal){
            intent=new Intent(getApplicationContext(), ZCBaseDelegate.getHelper(ApplicationUIHelper.class).getAppDashboardClass());
        }else{
            intent=new Intent(getApplicationContext(), ZCBaseDelegate.getHelper(ApplicationUIHelper.class).getCreatorDashboardClass());
        }
        String channelId="1008";
        NotificationChannel notificationChannel=new NotificationChannel(channelId,getApplicationContext().getResources().getString(R.string.generalinfo_notification_channel_formofflinerecordsync), NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(notificationChannel);
        builder=new NotificationCompat.Builder(getApplicationContext(),channelId);
        // FLAG_IMMUTABLE with request code 1; the intent cannot be changed by the receiver.
        PendingIntent pendingIntent=PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_IMMUTABLE);
        builder.setAutoCancel(false);
        builder.setTicker(getApplicationContext().getResources().getString(R.string.offline_message_syncingstarted));
        builder.setContentTitle(getApplicationContext().getResources().getString(R.string.ui_label_appname));
        builder.setContentText(getApplicationContext().getResources().getString(R.string.offline_message_submitingofflinerecords));
        builder.setSmallIcon(R.drawable.ic_creator_notification);
        builder.setContentIntent(pendingIntent);
        builder.setOngoing(true);
        builder.build();
        return builder.getNotification();

    }

}
