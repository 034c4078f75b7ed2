/*
 * Bound service that cancels notification 666 when it is created, the same id OfflineService posts
 * in the foreground. Its binder exposes the service instance, so the code that binds to it can
 * also start it.
 */
package com.zoho.creator.a;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class KillNotificationsService extends Service{
private NotificationManager mNM;
public static final int NOTIFICATION_ID=666;
private final IBinder mBinder = new KillBinder(this);

public class KillBinder extends Binder
{
    public final Service service;
    public KillBinder(Service service)
    {
        this.service = service;
    }
}
@Override
public IBinder onBind(Intent intent)
{
    return mBinder;
}

@Override
public void onCreate() {
    mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    mNM.cancel(NOTIFICATION_ID);
}

@Override
public int onStartCommand(Intent intent, int flags, int startId) {
    // START_STICKY asks the system to recreate the service after it is killed.
    return START_STICKY;
}

}
