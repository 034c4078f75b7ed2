/*
 * Holds an OAuth token credential and refreshes it on a one-shot timer. scheduleTask arms a Timer;
 * when it fires, it asks the update handler for a new token. A returned token goes to
 * ZohoMessenger.updateOauthToken, and a missing one schedules another attempt. A single shared
 * instance comes from getInstance, and a refresh fetches only while that shared instance is set.
 */
package com.zoho.wms.common.pex.credentials;

import com.zoho.messenger.api.ZohoMessenger;
import com.zoho.messenger.api.handler.OauthUpdateHandler;

import java.util.Timer;
import java.util.TimerTask;

public class OauthToken extends PEXCredentials {

    /**
     * Delays are in milliseconds, as Timer.schedule expects. A forced refresh fires after 10 ms,
     * and a zero or negative delay becomes 20000 ms, so a failed fetch retries after 20 seconds.
     */
    private static final long FORCED_TIME = 10;
    private static final long MIN_TIME = 20000;
    private OauthUpdateHandler handler;
    private Timer timer;
    private long expiryTime;
    private OauthScheduler oauthScheduler;

    private static OauthToken oauthToken;

    /**
     * The first call creates the shared instance with its handler; later calls only replace the
     * key and keep the first handler.
     */
    public synchronized static OauthToken getInstance(String oauthToken, OauthUpdateHandler fetchToken) {
        if (OauthToken.oauthToken == null) {
            OauthToken.oauthToken = new OauthToken(oauthToken, fetchToken);
        } else {
            OauthToken.oauthToken.setKey(oauthToken);
        }
        return OauthToken.oauthToken;
    }

    /**
     * Stops any pending refresh before dropping the shared instance, so a timer that still fires
     * skips the fetch.
     */
    public void clearInstance() {
        unscheduleTask();
        oauthToken = null;
    }

    private OauthToken(String oauthToken, OauthUpdateHandler fetchToken) {
        super(oauthToken, 9);
        this.handler = fetchToken;
    }

    protected OauthToken(String token, int type, OauthUpdateHandler fetchToken) {
        super(token, type);
        this.handler = fetchToken;
    }

    /**
     * Tokens built through this constructor carry an expiry time but no update handler.
     */
    public OauthToken(String token, long expiryTime) {
        super(token, 9);
        this.expiryTime = expiryTime;
    }


    protected OauthToken(String token, int type, long expiryTime) {
        super(token, type);
        this.expiryTime = expiryTime;
    }

    /**
     * set operational scopes
     *
     * @param info operational scope info
     */
    public void setOprscope(String info) {
        addInfo("oprscope", info);
    }

    /**
     * set user based scopes
     *
     * @param userinfo user scope info
     */
    public void setUserscope(String userinfo) {
        addInfo("userscope", userinfo);
    }

    public void setOrgscope(String orginfo) {
        addInfo("orgscope", orginfo);
    }

    public OauthUpdateHandler getOauthExpiryHandler() {
        return handler;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public synchronized void scheduleTask(long delay) {
        scheduleTask(delay, false);
    }

    public synchronized void scheduleTask(long delay, boolean forced) {
        if (forced) {
            delay = FORCED_TIME;
        } else if (delay <= 0) {
            delay = MIN_TIME;
        }
        // Cancelling first keeps at most one pending refresh per token. A new Timer is built each
        // time because a cancelled Timer cannot take new tasks.
        unscheduleTask();
        timer = new Timer();
        oauthScheduler = new OauthScheduler();
        // Runs once after the delay.
        timer.schedule(oauthScheduler, delay);
    }

    public synchronized void unscheduleTask() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        if (oauthScheduler != null) {
            oauthScheduler.cancel();
        }
    }

    private class OauthScheduler extends TimerTask {

        @Override
        public void run() {
            // Checks the shared instance, not this one, so once clearInstance has run, a firing
            // timer does nothing.
            if (oauthToken != null) {
                handler.fetchToken(new OauthUpdateHandler.OauthTokenListener() {
                    @Override
                    public void onTokenGot(String token, OauthToken oauthToken) {
                        if ((oauthToken == null) || oauthToken.getKey() == null) {
                            // A missing token or key retries with delay 0, which scheduleTask
                            // turns into the 20-second minimum.
                            OauthToken.this.scheduleTask(0);
                        } else {
                            ZohoMessenger.updateOauthToken(token, oauthToken.getKey(), oauthToken.getExpiryTime());
                        }
                    }
                });
            }
        }
    }

}
