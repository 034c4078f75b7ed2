/*
 * Stores and reads a device ID as X-Device-Id user data on an AccountManager account of type
 * com.zoho.accounts.device_id. setDeviceId creates that account first when it is missing.
 * getDeviceId returns null when the account is absent or access throws SecurityException, and both
 * methods log that exception rather than pass it on.
 */
package com.zoho.accounts.zohoaccounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class DeviceIDHelper extends Service {

    static String getDeviceId(Context mContext) {
        AccountManager aMgr = AccountManager.get(mContext);
        Account account = Util.getAccountFromAccountManager("com.zoho.accounts.device_id",mContext);
        if (account != null) {
            try {
                return aMgr.getUserData(account, "X-Device-Id");
            }
            catch (SecurityException e){
                LogUtil.sendLogs(e,mContext);
            }
        }
        return null;
    }

    static void setDeviceId(Context mContext, String deviceID) {
        try {

            //Setting device id in accountmanager
            AccountManager aMgr = AccountManager.get(mContext);
            Account account = Util.getAccountFromAccountManager("com.zoho.accounts.device_id",mContext);
            if (account == null) {
                // for registering the account
                account = new Account("zohoaccountsdeviceid", "com.zoho.accounts.device_id");
                aMgr.addAccountExplicitly(account, null, null);

            }

            aMgr.setUserData(account, "X-Device-Id", deviceID);
        }
        catch (SecurityException  e){
            LogUtil.sendLogs(e,mContext);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind to this service.
        return null;
    }
}
