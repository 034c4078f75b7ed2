/*
 * Keeps one PEX connection for the chat client and turns its raw events into typed callbacks.
 * connect() checks the domain on the ConnectionHandler, builds a ws or wss endpoint and hands
 * credentials and session ids to PEX. The inner WMSPEXConnectionHandler receives PEX lifecycle
 * events and messages. It updates the shared status, session ids and backoff state, and routes
 * each message by its numeric mtype to the connection, contacts, message or per-chat-type
 * handlers. After an unforced drop, a Timer retries with growing delays until the status is
 * CONNECTED again; hold(), disconnect() and a -5 message stop those retries.
 */
package com.zoho.messenger.comm;

import android.util.Log;

import com.zoho.messenger.api.BaseChatAPI;
import com.zoho.messenger.api.config.WmsConfig;
import com.zoho.messenger.api.constants.MType;
import com.zoho.messenger.api.constants.UserStatus;
import com.zoho.messenger.api.handler.BotHandler;
import com.zoho.messenger.api.handler.ChannelHandler;
import com.zoho.messenger.api.handler.ChatHandler;
import com.zoho.messenger.api.handler.ChatInterface;
import com.zoho.messenger.api.handler.CollaborationHandler;
import com.zoho.messenger.api.handler.ConnectionHandler;
import com.zoho.messenger.api.handler.ContactsHandler;
import com.zoho.messenger.api.handler.CustomChatHandler;
import com.zoho.messenger.api.handler.EntityChatHandler;
import com.zoho.messenger.api.handler.MessageHandler;
import com.zoho.messenger.api.handler.PresenceGroupHandler;
import com.zoho.messenger.api.handler.ServiceChatHandler;
import com.zoho.messenger.api.handler.ThreadHandler;
import com.zoho.wms.common.WmsService;
import com.zoho.wms.common.exception.WMSCommunicationException;
import com.zoho.wms.common.pex.PEX;
import com.zoho.wms.common.pex.PEXConnectionHandler;
import com.zoho.wms.common.pex.PEXEvent;
import com.zoho.wms.common.pex.PEXException;
import com.zoho.wms.common.pex.RTTHandler;
import com.zoho.wms.common.pex.credentials.OauthToken;
import com.zoho.wms.common.pex.credentials.PEXCredentials;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Connection state lives in plain fields that are read and written by caller methods, by PEX
 * callbacks and by the retry Timer thread.
 */
public class WMSPEXAdapter {

	private static final String TAG = "WMSLibrary";

	/**
	 * Lifecycle state. connect() moves DISCONNECTED to CONNECTING, and onConnect or a -3/-4 reply
	 * sets CONNECTED. onDisconnect sets DISCONNECTED, then RECONNECTED when the drop is reported
	 * to the ConnectionHandler as unforced. process() and fetchRoundTripTime() refuse to run
	 * unless CONNECTED.
	 */
	private Status status = Status.DISCONNECTED;
	/**
	 * Set by setNoReconnect() and by a -5 message. While true, onDisconnect reports a forced drop
	 * and schedules no retry. connect() and resume() clear it.
	 */
	private boolean isforcedisconnect = false;
	/**
	 * Index into rectime for the next retry delay. The retry task raises it by one up to 3, and
	 * every confirmed connect, reconnect or cancel resets it to 0.
	 */
	public int recvar = 0;
	/**
	 * True while a retry chain is running, so a second onDisconnect does not start a parallel
	 * chain. It is cleared on connect and on each reconnect or network-up reply.
	 */
	public  boolean isreconnect = false;
	private PEX pex;
	/**
	 * Session ids taken from the mtype 0 reply and passed back to PEX on the next init or
	 * reconnect; clearSid() drops them.
	 */
	private String sid = null, xa=null;
    /**
     * Guards lazy creation of pex and timer, and the joint update of status, isreconnect, timer
     * and recvar when a connection is confirmed. The retry task's status check in schedule()
     * therefore does not interleave with those updates.
     */
    private Object conLock = new Object();
	/**
	 * Created in connect() and replaced by schedule() on each retry. Cancelling it is how every
	 * path stops pending reconnects.
	 */
	private Timer timer;
    /**
     * Retry delays in milliseconds, indexed by recvar: the first retry waits 3000, then 5000, then
     * 15000, and every later one 30000. Because recvar stops at 3, this list must keep at least
     * four entries.
     */
    public List<Long> rectime = Arrays.asList(3000L, 5000L, 15000L, 30000L);
    /**
     * Start time of the current connect or reconnect attempt in epoch milliseconds. A 0, -3 or -4
     * reply logs the elapsed time and resets it to 0, so 0 means no attempt is being timed.
     * Example: an attempt started at 1000 with a reply at 1850 logs 850.
     */
    private Long contime = 0L;
    /**
     * Supplies domain, subdomain, the SSL choice and background state to connect() and
     * onMessage(), and receives open, connect, disconnect and log callbacks.
     */
    private ConnectionHandler chandler;
	/**
	 * Set by mtype -11 and -25 so the next onDisconnect skips the ConnectionHandler callback.
	 * onDisconnect resets it after that check.
	 */
	private boolean serverdisconnect = false;
    private ContactsHandler conthandler;
    private MessageHandler mhandler;
    /**
     * Chat-type handlers keyed by handlerType numeric type. Incoming messages pick the list with
     * Integer.valueOf(ctype), so a message with ctype "11" reaches the handlers registered under
     * numeric type 11. A key is only added together with a handler and is removed when its list
     * empties.
     */
    private HashMap<Integer, ArrayList<ChatInterface>> wmshandler = new HashMap<Integer, ArrayList<ChatInterface>>();
    /**
     * Host set by a -25 message. When non-null it replaces subdomain.domain in connect() and is
     * passed to pex.reconnect() by startReconnect().
     */
    private String updomain = null;
	/**
	 * Applied to PEX before every init and every timed reconnect, so a change takes effect on the
	 * next attempt.
	 */
	private boolean compressionenabled = false;
    /**
     * Passed to PEX only when connect() first creates it; later setLogLevel calls change this
     * field but not an existing PEX.
     */
    private int logLevel = 1;


    /**
     * Adds the handler to the list for its type, creating the list on first use. A null
     * handlerType or handler does nothing, and a handler already in the list (by equals) is not
     * added twice. The cast needs the object to implement ChatInterface, otherwise a
     * ClassCastException is thrown.
     */
    public void registerHandler(BaseChatAPI.handlerType handlerType, ChatHandler handler) {
        if (handlerType != null) {
            ArrayList<ChatInterface> listOfhandlers;
            if (wmshandler.containsKey(handlerType.getNumericType()))
                listOfhandlers = wmshandler.get(handlerType.getNumericType());
            else
                listOfhandlers = new ArrayList<ChatInterface>();
            // The put is needed only for a new list; for an existing list it stores the same
            // object again.
            if (handler != null && !listOfhandlers.contains((ChatInterface)handler)) {
                listOfhandlers.add((ChatInterface)handler);
                wmshandler.put(handlerType.getNumericType(), listOfhandlers);
            }
        }
    }

    /**
     * Removes one handler by equals. When that empties the list the key is dropped, so lookups for
     * the type return null and dispatch skips it. An unknown type or handler changes nothing.
     */
    public void unregisterHandler(BaseChatAPI.handlerType handlerType, Object handler) {
        if (handlerType != null) {
            ArrayList<ChatInterface> listOfhandlers = null;
            if (wmshandler.containsKey(handlerType.getNumericType()))
                listOfhandlers = wmshandler.get(handlerType.getNumericType());
            if (listOfhandlers != null) {
                listOfhandlers.remove(handler);
                if (listOfhandlers.isEmpty())
                    wmshandler.remove(handlerType.getNumericType());
            }

        }
    }

    /**
     * Drops every handler for the type. The list is cleared before removal, so any other reference
     * to that list also sees it empty.
     */
    public void unregisterHandler(BaseChatAPI.handlerType handlerType) {
        if (handlerType != null) {
            if (wmshandler.containsKey(handlerType.getNumericType())) {
                ArrayList<ChatInterface> listOfhandlers = wmshandler.get(handlerType.getNumericType());
                if (listOfhandlers != null)
                    listOfhandlers.clear();
                wmshandler.remove(handlerType.getNumericType());
            }
        }
    }

    /**
     * Same rule as the ChatHandler overload: null and duplicates are skipped, and the handler is
     * stored as a ChatInterface under the type's numeric key.
     */
    public void registerHandler(BaseChatAPI.handlerType handlerType, EntityChatHandler handler) {
        if (handlerType != null) {
            ArrayList<ChatInterface> listOfhandlers;
            if (wmshandler.containsKey(handlerType.getNumericType()))
                listOfhandlers = wmshandler.get(handlerType.getNumericType());
            else
                listOfhandlers = new ArrayList<ChatInterface>();
            if (handler != null && !listOfhandlers.contains((ChatInterface)handler)) {
                listOfhandlers.add((ChatInterface)handler);
                wmshandler.put(handlerType.getNumericType(), listOfhandlers);
            }
        }
    }

    /**
     * BotHandler variant. Bots and other handlers given the same type share one list and all
     * receive its callbacks.
     */
    public void registerHandler(BaseChatAPI.handlerType handlerType, BotHandler handler) {
        if (handlerType != null) {
            ArrayList<ChatInterface> listOfhandlers;
            if (wmshandler.containsKey(handlerType.getNumericType()))
                listOfhandlers = wmshandler.get(handlerType.getNumericType());
            else
                listOfhandlers = new ArrayList<ChatInterface>();
            if (handler != null && !listOfhandlers.contains((ChatInterface)handler)) {
                listOfhandlers.add((ChatInterface)handler);
                wmshandler.put(handlerType.getNumericType(), listOfhandlers);
            }
        }
    }

    /**
     * CollaborationHandler variant. The handler then receives every chat-type callback whose
     * message ctype matches the given type.
     */
    public void registerHandler(BaseChatAPI.handlerType handlerType, CollaborationHandler handler) {
        if (handlerType != null) {
            ArrayList<ChatInterface> listOfhandlers;
            if (wmshandler.containsKey(handlerType.getNumericType()))
                listOfhandlers = wmshandler.get(handlerType.getNumericType());
            else
                listOfhandlers = new ArrayList<ChatInterface>();
            if (handler != null && !listOfhandlers.contains((ChatInterface)handler)) {
                listOfhandlers.add((ChatInterface)handler);
                wmshandler.put(handlerType.getNumericType(), listOfhandlers);
            }
        }
    }

    /**
     * CustomChatHandler variant of the shared registration rule, with the same ChatInterface cast
     * requirement.
     */
    public void registerHandler(BaseChatAPI.handlerType handlerType, CustomChatHandler handler) {
        if (handlerType != null) {
            ArrayList<ChatInterface> listOfhandlers;
            if (wmshandler.containsKey(handlerType.getNumericType()))
                listOfhandlers = wmshandler.get(handlerType.getNumericType());
            else
                listOfhandlers = new ArrayList<ChatInterface>();
            if (handler != null && !listOfhandlers.contains((ChatInterface)handler)) {
                listOfhandlers.add((ChatInterface)handler);
                wmshandler.put(handlerType.getNumericType(), listOfhandlers);
            }
        }
    }

    /**
     * PresenceGroupHandler variant; the handler gets join, member, typing and message callbacks
     * for matching ctype values like any other chat handler.
     */
    public void registerHandler(BaseChatAPI.handlerType handlerType, PresenceGroupHandler handler) {
        if (handlerType != null) {
            ArrayList<ChatInterface> listOfhandlers;
            if (wmshandler.containsKey(handlerType.getNumericType()))
                listOfhandlers = wmshandler.get(handlerType.getNumericType());
            else
                listOfhandlers = new ArrayList<ChatInterface>();
            if (handler != null && !listOfhandlers.contains((ChatInterface)handler)) {
                listOfhandlers.add((ChatInterface)handler);
                wmshandler.put(handlerType.getNumericType(), listOfhandlers);
            }
        }
    }

    /**
     * ServiceChatHandler variant of the same null and duplicate checks.
     */
    public void registerHandler(BaseChatAPI.handlerType handlerType, ServiceChatHandler handler) {
        if (handlerType != null) {
            ArrayList<ChatInterface> listOfhandlers;
            if (wmshandler.containsKey(handlerType.getNumericType()))
                listOfhandlers = wmshandler.get(handlerType.getNumericType());
            else
                listOfhandlers = new ArrayList<ChatInterface>();
            if (handler != null && !listOfhandlers.contains((ChatInterface)handler)) {
                listOfhandlers.add((ChatInterface)handler);
                wmshandler.put(handlerType.getNumericType(), listOfhandlers);
            }
        }
    }

    /**
     * ChannelHandler variant, stored under the type's numeric key alongside any other handlers of
     * that type.
     */
    public void registerHandler(BaseChatAPI.handlerType handlerType, ChannelHandler handler) {
        if (handlerType != null) {
            ArrayList<ChatInterface> listOfhandlers;
            if (wmshandler.containsKey(handlerType.getNumericType()))
                listOfhandlers = wmshandler.get(handlerType.getNumericType());
            else
                listOfhandlers = new ArrayList<ChatInterface>();
            if (handler != null && !listOfhandlers.contains((ChatInterface)handler)) {
                listOfhandlers.add((ChatInterface)handler);
                wmshandler.put(handlerType.getNumericType(), listOfhandlers);
            }
        }
    }

    /**
     * ThreadHandler variant. Messages with ctype "11" have their chid replaced by threadchatid
     * before reaching handlers stored under 11.
     */
    public void registerHandler(BaseChatAPI.handlerType handlerType, ThreadHandler handler) {
        if (handlerType != null) {
            ArrayList<ChatInterface> listOfhandlers;
            if (wmshandler.containsKey(handlerType.getNumericType()))
                listOfhandlers = wmshandler.get(handlerType.getNumericType());
            else
                listOfhandlers = new ArrayList<ChatInterface>();
            if (handler != null && !listOfhandlers.contains((ChatInterface)handler)) {
                listOfhandlers.add((ChatInterface)handler);
                wmshandler.put(handlerType.getNumericType(), listOfhandlers);
            }
        }
    }

	/**
	 * Replaces any earlier connection handler; only one is kept, and connect() throws without it.
	 */
	public void registerHandler(ConnectionHandler handler)
	{
		chandler = handler;
	}

    /**
     * Single message handler for custom, cross-service, presence and otherwise unrouted messages;
     * null silences those callbacks.
     */
    public void registerMessageHandler(MessageHandler handler)
    {
        mhandler = handler;
    }

    /**
     * Single contacts handler. While it is null, contact events are dropped, including unknown
     * contact statuses that would otherwise fall through to the message handler.
     */
    public void registerContactsHandler(ContactsHandler handler)
    {
        conthandler = handler;
    }

	/**
	 * Sends an event through PEX only while CONNECTED, otherwise throws PEXException with code
	 * 101. Exceptions raised by pex.process are logged and not rethrown, so they do not reach the
	 * caller.
	 */
	public void process(PEXEvent event) throws PEXException, WMSCommunicationException {
		if(status != Status.CONNECTED)
			throw new PEXException(101, "No connection available");

		try
		{
			pex.process(event);
		}	
		catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
			
			
	}

	/**
	 * Same CONNECTED check as process(), but exceptions from PEX propagate to the caller.
	 */
	public void fetchRoundTripTime(RTTHandler handler) throws PEXException, WMSCommunicationException {
		if(status != Status.CONNECTED)
			throw new PEXException(101, "No connection available");

		pex.fetchRoundTripTime(handler);
	}

    /**
     * Takes effect only if called before the first connect() creates PEX.
     */
    public void setLogLevel(int debug) {
        this.logLevel = debug;
    }

    /**
     * Only CONNECTED counts; CONNECTING and RECONNECTED both report false.
     */
    public boolean isConnected()
    {
        return (status == Status.CONNECTED);
    }

    /**
     * Turns off automatic reconnection first, so a drop caused by holding does not start a retry
     * chain. It then asks PEX to hold only when currently CONNECTED.
     */
    public void hold() {
		setNoReconnect();
		try {
			if(status == Status.CONNECTED) {
					pex.hold();
			}
		} catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

    }

	/**
	 * Reports false when PEX has not been created yet or when the query throws.
	 */
	public boolean isHold() {
		try {
			if(pex!=null)   return pex.isHold();
		} catch (Exception e) {}
		return false;
	}

    /**
     * Clears the forced flag so a drop after resuming is reconnected again automatically. This is
     * skipped when the adapter was never connected or was disconnected, unless PEX is on hold.
     */
    public void resume() {
		try {
			if(status != Status.DISCONNECTED || isHold()) {
				isforcedisconnect = false;
				pex.resume();
			}
		} catch (Exception e) {}
    }

	/**
	 * Forgets the session ids so the next connect() starts without them. It also clears the
	 * matching sid and xa system properties.
	 */
	public void clearSid()
	{
		sid = null;
        xa=null;
		System.clearProperty("sid");
        System.clearProperty("xa");
	}

    /**
     * Stops retries before shutting down, so an onDisconnect reported by PEX afterwards sees a
     * forced drop. status is set first, so process() is refused at once.
     */
    public void disconnect() {
        this.setNoReconnect();
        try {
            status = Status.DISCONNECTED;
            pex.shutDown();
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Marks the next drop as forced, cancels any pending retry timer and resets recvar, so a later
     * chain starts at the 3000 ms delay. The cancelled Timer is not replaced here; schedule()
     * creates a new one when a chain starts.
     */
    public void setNoReconnect()
	{
		isforcedisconnect = true;
		if(timer!=null)
		{
			timer.cancel();
			timer.purge();
		}
		recvar = 0;
	}





	/**
	 * Only stored here; it is read on the next init or timed reconnect.
	 */
	public void setCompressionEnabled(boolean enabled)
    {
        compressionenabled = enabled;
    }

	/**
	 * Starts a new connection when the adapter is DISCONNECTED, or RECONNECTED, which is reset to
	 * DISCONNECTED first. While PEX is on hold nothing happens, not even the domain check.
	 * Otherwise a missing or blank domain or subdomain throws WMSCommunicationException. Errors
	 * during pex.init are logged and swallowed, and the outcome arrives later through the
	 * WMSPEXConnectionHandler callbacks.
	 */
	public void connect(PEXCredentials pexcred, String subdomainsid, WmsService wmsservice, WmsConfig config, Hashtable hashtable, Hashtable reconnecthashtable) throws WMSCommunicationException {

		// PEX and the timer are created lazily under conLock, so concurrent calls attach the PEX
		// handler only once.
		synchronized (conLock)
        {
            if(pex == null)
            {
                pex = PEX.getInstance();
				pex.setHandler(new WMSPEXConnectionHandler());
                pex.setLogLevel(logLevel);
            }
            if(timer == null)
            {
                timer = new Timer();
            }
        }
		if(!isHold()) {
            // A repeated connect() while an attempt is running only re-enables automatic
            // reconnection. It does not start a second init, because status is not DISCONNECTED.
            if(status == Status.CONNECTING)
            {
                isforcedisconnect = false;
            }
			// A pending automatic retry is abandoned. The chain is cancelled and status is dropped
			// to DISCONNECTED, so the branch below performs a full init instead.
			if(status == Status.RECONNECTED) {
				isreconnect = false;
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
				recvar = 0;
				status = Status.DISCONNECTED;
			}
			if (chandler == null || chandler.getDomain() == null || chandler.getDomain().trim().length() == 0
					|| chandler.getSubDomain() == null || chandler.getSubDomain().trim().length() == 0) {
				throw new WMSCommunicationException("Domain and SubDomain should be given");
			} else {
				// A CONNECTED adapter skips this block, so calling connect() again while connected
				// sends nothing.
				if (status == Status.DISCONNECTED) {
                    status = Status.CONNECTING;
                    isreconnect = false;
                    isforcedisconnect = false;
                    String wms = chandler.isSSL() ? "wss" : "ws";
                    String endpoint = wms + "://" + chandler.getSubDomain() + "." + chandler.getDomain();
                    if (updomain != null) {
                        endpoint = wms + "://" + updomain;
                    }
                    // Sign-in headers carry the language from the default locale (such as "en")
                    // and a User-Agent from the useragent system property, defaulting to "AND".
                    // Entries from hashtable are added afterwards and replace these two on equal
                    // keys.
                    HashMap signin = new HashMap();
                    signin.put("Accept-Language", Locale.getDefault().getLanguage());
                    signin.put("User-Agent", System.getProperty("useragent", "AND"));
                    if (hashtable != null && hashtable.size() > 0) {
                        signin.putAll(hashtable);
                    }
                    pex.setEventTimeout(60);
                    try {
                        // Starts the timer that the first 0, -3 or -4 reply in onMessage reads and
                        // resets.
                        contime = System.currentTimeMillis();
						// The ConnectionHandler hears onBeforeconnect here, and again if PEX calls
						// the inner onBeforeConnect.
						chandler.onBeforeconnect();
						if(chandler !=null){
							chandler.onLog("connect started --->");
						}
						pex.setCompressionEnabled(compressionenabled);
                        // sid and xa are null on the first connect and after clearSid(); otherwise
                        // they carry the previous session ids into the new init.
                        pex.init(endpoint + "/pconnect", subdomainsid, wmsservice, config, pexcred, signin, reconnecthashtable, sid, xa);
                    } catch (Exception e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                }
            }
		}
	}

    /**
     * Runs on the retry Timer thread. It restarts timing and applies compression before asking PEX
     * to reconnect with the current updomain and session ids. Failures are logged, and the retry
     * task still schedules the next attempt if not connected.
     */
    private void startReconnect() {
        try {
            contime = System.currentTimeMillis();
            pex.setCompressionEnabled(compressionenabled);
            pex.reconnect(updomain,sid,xa);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Needs connect() to have created PEX; before that, pex is null and the call throws
     * NullPointerException.
     */
    public void updateOauthToken(String token, long expiresin) {
        this.pex.updateOauthToken(token, expiresin);
    }

    /**
     * RECONNECTED marks a drop that is waiting for an automatic retry, not a restored link.
     */
    enum Status {
		CONNECTING,
		DISCONNECTED,
		RECONNECTED,
		CONNECTED;
	};

	/**
	 * Receives PEX callbacks. Every status change other than those made by connect() and
	 * disconnect() happens in this class.
	 */
	private class WMSPEXConnectionHandler implements PEXConnectionHandler
	{

		public void onBeforeConnect()
		{
			if(chandler !=null){
				chandler.onLog("connect started onBeforeConnect--->");
			}
			chandler.onBeforeconnect();
		}

		public void onConnectStart()
		{
			if(chandler !=null){
				chandler.onLog("connect started onConnectStart--->");
			}
		}


        /**
         * Marks the link up and ends any retry chain under conLock, so a pending retry task that
         * checks status afterwards does not schedule again. It then calls onOpen and logs the time
         * since contime. contime is not reset here, so a later 0, -3 or -4 reply still logs its
         * own elapsed time.
         */
        public void onConnect()
        {
            synchronized (conLock) {
                status = Status.CONNECTED;
                isreconnect = false;
                if(timer!=null){
                    timer.cancel();
                    timer.purge();
                }
                recvar = 0;
            }

			chandler.onOpen();
			if(chandler !=null){
				chandler.onLog("onOpen time --->"+(System.currentTimeMillis() - contime));
			}
        }

		@Override
		public void onLog(String log) {
			if(chandler !=null){
				chandler.onLog(log);
			}
		}

        /**
         * Handles a dropped link. Any scheduled OAuth token task is cancelled. Unless the drop
         * follows a -11 or -25 message, the ConnectionHandler is told whether it was forced, and
         * an unforced drop leaves status RECONNECTED. Finally a retry chain starts when none is
         * running, the drop was not forced and PEX is not on hold.
         */
        public void onDisconnect()
        {
            status = Status.DISCONNECTED;
			// Credentials are read before any flag check, so the token task is stopped on every
			// drop, forced or not.
			PEXCredentials cred = pex.getCredentials();
			if(cred != null && (cred instanceof OauthToken))
			{
				((OauthToken)cred).unscheduleTask();
			}
			if(chandler != null && !serverdisconnect) {
				// Only forced drops discard the OAuth credential instance; unforced ones leave it
				// in place.
				if (isforcedisconnect) {
					if(cred != null && (cred instanceof OauthToken))
					{
						((OauthToken)cred).clearInstance();
					}
					chandler.onDisconnect(true);
				} else {
					chandler.onDisconnect(false);
					status = Status.RECONNECTED;
				}
			}
			// Reset whether or not the callback was skipped, so only the drop that directly
			// follows a -11 or -25 message is silenced.
			serverdisconnect = false;
			try {
				// isreconnect is set before scheduling, so another drop during the chain does not
				// start a second timer.
				if(!isreconnect && !isforcedisconnect &&!pex.isHold()){
					isreconnect = true;
					schedule();
				}
			} catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        /**
         * Cancels the current timer and schedules one retry on a fresh Timer after
         * rectime[recvar]. The task reconnects, raises recvar up to 3 and, if still not CONNECTED,
         * schedules the next retry. Trace from recvar 0: wait 3000, retry, recvar 1; wait 5000,
         * recvar 2; wait 15000, recvar 3; then 30000 for each later retry.
         */
        public void schedule() {
            if(timer !=null) {
                timer.cancel();
                timer.purge();
            }
            // A cancelled Timer cannot take new tasks, so a new one is created on each step.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    startReconnect();
                    if (recvar < 3) {
                        recvar = recvar + 1;
                    }
                    // schedule() runs from inside this task; cancelling the Timer that runs it
                    // lets the current run finish and only drops later tasks.
                    synchronized (conLock) {
                        if (status !=Status.CONNECTED) {
                            schedule();
                        }
                    }
                }
            }, rectime.get(recvar));
        }

        /**
         * Routes one PEX message by its integer mtype. Negative codes drive connection state: 0 is
         * the connect reply, -3 and -4 restore the link, -11 and -25 silence the next drop
         * callback, -1 calls pex.reconnect and -5 stops retries. MType codes go to the chat,
         * contacts or message handlers, and 250 to 253 go to presence. An exception in any branch
         * is logged and that message is dropped.
         */
        public void onMessage(Hashtable message)
		{
            int mtype;
            // A missing or non-numeric mtype drops the message before any other work.
            try {
                mtype=Integer.valueOf(message.get("mtype").toString());
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
                return;
            }

            // While the app is in the background, every incoming message puts the link on hold and
            // turns off automatic reconnection.
            try {
				if(chandler != null && (chandler.isAppinBackground())) {
					setNoReconnect();
					hold();
				}
			}catch (Exception e){
                Log.e(TAG, Log.getStackTraceString(e));
            }

			// Message types are logged until a 0, -3 or -4 reply resets contime to 0.
			try {
				if(contime != 0 && chandler !=null){
					chandler.onLog("onConnect first mtype --->" + mtype );
				}
				// Connect reply. It logs the elapsed time and stores sid and xa on the adapter for
				// later init and reconnect calls. It then passes uname, orgid, rsid and the ids to
				// onConnect, with only the non-null optional fields in optmsg. With no
				// ConnectionHandler nothing is stored.
				if (mtype == 0)
				{
                    if(contime != 0) {
                        if(chandler !=null){
                            chandler.onLog("onConnect time --->" + (System.currentTimeMillis() - contime));
                        }
						contime = 0l;
                    }
                    String uname = null, orgid = null, rsid = null;
                    Hashtable optmsg = new Hashtable();
                    if(chandler != null) {
                        String deprecated = null, nname = null, emailid = null, t = null, ttl = null;
                        Hashtable msg = (Hashtable) message.get("msg");
                        uname = (String)msg.get("uname");
                        orgid = (String)msg.get("orgid");
                        rsid = (String)msg.get("rsid");
                        deprecated = (String)msg.get("deprecated");
                        if(deprecated!= null){
                            optmsg.put("deprecated",deprecated);
                        }
                        nname = (String)msg.get("nname");
                        if(nname!= null){
                            optmsg.put("nname",nname);
                        }
                        // Stored even when absent, so a reply without xa or sid clears the
                        // previous value used by the next init or reconnect.
                        WMSPEXAdapter.this.xa =(String)msg.get("xa");
						emailid = (String)msg.get("emailid");
                        if(emailid!= null){
                            optmsg.put("emailid",emailid);
                        }
						WMSPEXAdapter.this.sid =(String)msg.get("sid");
                        t = (String)msg.get("t");
                        if(t!= null){
                            optmsg.put("t",t);
                        }
                        ttl = (String)msg.get("ttl");
                        if(ttl!= null){
                            optmsg.put("ttl",ttl);
                        }
                        chandler.onConnect(uname, orgid, rsid, WMSPEXAdapter.this.sid, WMSPEXAdapter.this.xa, optmsg);
                    }

                } else if(mtype == -3) {
                    // Reconnect reply. A missing or malformed msg only loses the optional t field.
                    // The link is still marked CONNECTED, the retry chain is cancelled with recvar
                    // back to 0, and onReconnect is called.
                    Hashtable reconnectMsg = new Hashtable();
					try {
                        Hashtable msg = (Hashtable) message.get("msg");
                        if(msg.containsKey("t")) {
                            String t = (String)msg.get("t");
                            if(t != null) {
                                reconnectMsg.put("t", t);
                            }
                        }
					}catch (Exception e)
					{
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                    try {
                        if(contime != 0) {
                            if(chandler !=null){
                                chandler.onLog("onReconnect time --->" + (System.currentTimeMillis() - contime));
                            }

                            contime = 0l;
                        }
                        synchronized (conLock) {
                            status = Status.CONNECTED;
                            isreconnect = false;
                            if(timer!=null){
                                timer.cancel();
                                timer.purge();
                            }
                            recvar = 0;
                        }
                        chandler.onReconnect(reconnectMsg);
                    } catch (Exception e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
				} else if(mtype == -4) {
                    // Handled like the reconnect reply, with the same state reset, but reported
                    // through onNetworkUp.
                    Hashtable networkupMsg = new Hashtable();
					try {
                        Hashtable msg = (Hashtable) message.get("msg");
                        if(msg.containsKey("t")) {
                            String t = (String)msg.get("t");
                            if(t != null) {
                                networkupMsg.put("t", t);
                            }
                        }
					}catch (Exception e)
					{
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                    try {
                        if(contime != 0) {
                            if(chandler !=null){
                                chandler.onLog("onNetworkUp time --->" + (System.currentTimeMillis() - contime));
                            }

                            contime = 0l;
                        }
                        synchronized (conLock) {
                            status = Status.CONNECTED;
                            isreconnect = false;
                            if(timer!=null){
                                timer.cancel();
                                timer.purge();
                            }
                            recvar = 0;
                        }
                        chandler.onNetworkUp(networkupMsg);
                    } catch (Exception e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
				} else if(mtype == -11) {
                    // Only flags the next onDisconnect to skip the ConnectionHandler callback; the
                    // retry chain still starts there as usual.
                    serverdisconnect = true;
                } else if(mtype == MType.WM_JOIN.getNumericType()){
					// Join notice. Fields are read as strings, optional extras go into
					// additionalinfo only when present, and every handler registered for ctype
					// gets onJoin. A non-numeric persistannonusers, a non-Boolean isfollower or a
					// missing ctype throws, and the whole join is dropped.
					try {
                        Hashtable msg = (Hashtable) message.get("msg");
                        String chid = (String) msg.get("chid");
                        String ctype = (String) msg.get("ctype");
                        String cgroup = (String)msg.get("customgroup");
                        String subject = (String) msg.get("title");
                        String history = (String) msg.get("history");
                        String pcount = (String) msg.get("pcount");
                        String blockpnsinterval = (String) msg.get("blockpnsinterval");
                        ArrayList users = (ArrayList) msg.get("users");
                        String persistance = (String) msg.get("persistannonusers");
                        String createdby = (String) msg.get("creator");
                        String addinfo = (String) msg.get("addinfo");
                        Hashtable additionalinfo = new Hashtable();
                        if (msg.containsKey("isfollower")) {
                            additionalinfo.put("isfollower", ((Boolean) msg.get("isfollower")).booleanValue());
                        }
                        if (msg.containsKey("parentchatid")) {
                            additionalinfo.put("parentchatid", (String) msg.get("parentchatid"));
                        }
                        if (msg.containsKey("threadmsguid")) {
                            additionalinfo.put("threadmsguid", (String) msg.get("threadmsguid"));
                        }
                        Object context = msg.get("context");
                        if(context != null){
                            additionalinfo.put("context",context);
                        }
                        if(cgroup!= null){
                            additionalinfo.put("customgroup",cgroup);
                        }
                        if(persistance!= null){
                            additionalinfo.put("persistannonusers",Integer.parseInt(persistance));
                        }
                        // A blank creator is left out of additionalinfo.
                        if(createdby!= null && createdby.trim().length()>0){
                            additionalinfo.put("creator",createdby);
                        }
                        // With no handler for this ctype the join is ignored without any log.
                        ArrayList<ChatInterface> listOfhandlers = wmshandler.get(Integer.valueOf(ctype));

                        if (listOfhandlers != null) {
                            for (ChatInterface ci : listOfhandlers) {
                                ci.onJoin(chid, subject, history, users, blockpnsinterval, addinfo, pcount,additionalinfo);
                            }
                        }
					}
					catch (Exception e)
					{
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
				}else if(mtype == MType.WM_TXT_MSG.getNumericType()) {
        			// Text message branch. Top-level msg fields seed the values. Each entry of
        			// msglist, or msg itself when there is none, then overrides the fields it
        			// carries and is dispatched separately. The per-entry mtype picks the
        			// callback: WM_TXT_MSG calls onMessage, WM_NFY_ATTACH calls onAttachment, and
        			// any other value dispatches nothing.
        			Hashtable msg;
					Object metaprop = null;
					String chid = null, sender = null, dname = null,ctype, cgroup = null, body = null, history = null, addinfo = null, h = null, ht = null;
					String time = null, mod = null;
					Hashtable meta = new Hashtable();
					boolean nc = false;
					try {
						msg = (Hashtable) message.get("msg");
						ctype =(String)msg.get("ctype");
                        // nc is true only for a string equal to true, ignoring case; an absent key
                        // means false.
                        nc = msg.containsKey("nc")?Boolean.parseBoolean((String)msg.get("nc")):false;
						if(msg.containsKey("chid")){chid = (String)msg.get("chid");} else chid = null;
						if(msg.containsKey("sender")) {sender = (String)msg.get("sender");} else sender = null;
						if(msg.containsKey("dname")){dname = (String)msg.get("dname");} else dname = null;
						if(msg.containsKey("customgroup")) {cgroup = (String)msg.get("customgroup");} else cgroup = null;
						if(msg.containsKey("m")) body = (String)msg.get("m"); else  body = null;
						if(msg.containsKey("h")) h = (String)msg.get("h"); else h = null;
						if(msg.containsKey("ht")) ht = (String)msg.get("ht"); else ht = null;
						if(msg.containsKey("history")) history = (String)msg.get("history"); else  history = null;
						// time accepts any value type and is turned into text; for example a Long
						// 1700 becomes "1700".
						if(msg.containsKey("time")) time = String.valueOf(msg.get("time")); else time = null;
                        if(msg.containsKey("mod")) mod = (String) msg.get("mod"); else mod = null;
						// The inner mtype overrides the outer one. It decides the callback below,
						// not which branch runs.
						if(msg.containsKey("mtype")) mtype = Integer.valueOf((String)msg.get("mtype"));
                        if(msg.containsKey("reply_to"))meta.put("reply_to", msg.get("reply_to"));
                        if(msg.containsKey("lmsgaddinfo"))	meta.put("lmsgaddinfo", msg.get("lmsgaddinfo"));
                        if(msg.containsKey("lmsgtime"))		meta.put("lmsgtime", msg.get("lmsgtime"));
                        if(msg.containsKey("lmsguid"))		meta.put("lmsguid", msg.get("lmsguid"));
                        if(h != null)         	    meta.put("h", h);
                        if (ht != null)				meta.put("ht", ht);
                        try {
                            // Only a true Boolean adds unread. A value of another type throws
                            // inside this try and is logged without dropping the message.
                            if(msg.containsKey("includesenderinunread") && (boolean)msg.get("includesenderinunread"))	meta.put("unread", true);
                        } catch (Exception e) {
                            Log.e(TAG, Log.getStackTraceString(e));
                        }
                        if(msg.containsKey("title"))		meta.put("title", ((String)msg.get("title")));
                        addinfo = msg.containsKey("addinfo")?(String)msg.get("addinfo"):null;
                        // ctype "11" messages carry thread fields. A threadchatid that is present
                        // replaces chid, so handlers see that id. A bad cast here loses only the
                        // thread fields after it.
                        if (ctype.equals("11")){
                            try {
                                if(msg.containsKey("threadchatid"))    chid = (String)msg.get("threadchatid");
                                if(msg.containsKey("channelData"))	meta.put("channelData", msg.get("channelData"));
                                if(msg.containsKey("isfirstthreadmessage"))	meta.put("isfirstthreadmessage", ((Boolean)msg.get("isfirstthreadmessage")).booleanValue());
                                if(msg.containsKey("post_in_parent"))	meta.put("post_in_parent", ((Boolean)msg.get("post_in_parent")).booleanValue());
                                if(msg.containsKey("parentchatid"))		meta.put("parentchatid",(String)msg.get("parentchatid"));
                                if(msg.containsKey("parentmsguid"))		meta.put("parentmsguid",(String)msg.get("parentmsguid"));
                                if(msg.containsKey("parentmessagesenderid"))		meta.put("parentmessagesenderid",(String)msg.get("parentmessagesenderid"));
                                if(msg.containsKey("title"))			meta.put("threadtitle", ((String)msg.get("title")));
                                if(msg.containsKey("pcount"))			meta.put("pcount", Integer.valueOf((String)msg.get("pcount")));
                            } catch (Exception e) {
                                Log.e(TAG, Log.getStackTraceString(e));
                            }
                        }
						if(msg.containsKey("temp_info"))				meta.put("temp_info", msg.get("temp_info"));
						if(msg.containsKey("schMsgInfo"))				meta.put("schMsgInfo", msg.get("schMsgInfo"));

						try {
							// Create a new Hashtable() to store the three keys and values related to translations
							Hashtable translationsHash = new Hashtable();
							// (i)Check whether the received JSON object has keys as language_detection_version, detected_language, translation
							// (ii)Store them in 'translations' map as keys and values respectively!
							if(msg.containsKey("language_detection_version"))
                            translationsHash.put("language_detection_version", msg.get("language_detection_version"));
							if(msg.containsKey("detected_language"))  translationsHash.put("detected_language",msg.get("detected_language"));
							if(msg.containsKey("translation"))translationsHash.put("translation", msg.get("translation"));
							// Only attach when at least one key was found
							if(!translationsHash.isEmpty())
								meta.put("translations",translationsHash);
						} catch (Exception e) {
                            Log.e(TAG, Log.getStackTraceString(e));
                        }


                        // Each entry in msglist is handled as its own message. Without msglist the
                        // message itself is the single entry, so its fields are read twice with
                        // the same result.
                        ArrayList msglist = new ArrayList();
                        if(msg.containsKey("msglist")){
                            msglist = (ArrayList)msg.get("msglist");
                        } else {
                            msglist.add(msg);
                        }
                        // meta, chid, sender and the other locals are shared across entries. A key
                        // set by an earlier entry stays for later ones unless that entry sets it
                        // again, and every handler call receives the same meta object.
                        for(Object msgobj : msglist) {
                            Hashtable curmsg = (Hashtable) msgobj;
                            if(curmsg.containsKey("chid")){chid = (String)curmsg.get("chid");}
                            if(curmsg.containsKey("sender")){sender = (String)curmsg.get("sender");}
                            if(curmsg.containsKey("dname")){dname = (String)curmsg.get("dname");}
                            if(curmsg.containsKey("customgroup")){cgroup = (String)curmsg.get("customgroup");}
                            if(curmsg.containsKey("title")) {meta.put("title", ((String)curmsg.get("title")));}
                            Object msgprop = curmsg.get("msg");
                            // msgprop and metaprop are replaced on every entry, and are null when
                            // the entry lacks them.
                            metaprop = curmsg.get("meta");
                            try {
                                if(curmsg.containsKey("includesenderinunread") && (boolean)curmsg.get("includesenderinunread"))	meta.put("unread", true);
                            } catch (Exception e) {
                                Log.e(TAG, Log.getStackTraceString(e));
                            }
                            // timestamp comes from the msgid key and msgid from msguid; handlers
                            // receive them in that order.
                            String timestamp = (String)curmsg.get("msgid"), msgid = (String)curmsg.get("msguid");
                            int revision = -1;
                            try {
                                // version takes precedence over revision. Only an Integer value is
                                // accepted; any other type throws, is logged and leaves revision
                                // at -1, in which case meta keeps any revision set by an earlier
                                // entry.
                                if(curmsg.containsKey("version")) {
                                    revision = Integer.valueOf((Integer)curmsg.get("version"));
                                } else if(curmsg.containsKey("revision")) {
                                    revision = Integer.valueOf((Integer)curmsg.get("revision"));
                                }
                            } catch (Exception e) {
                                Log.e(TAG, Log.getStackTraceString(e));
                            }
                            if(ctype.equals("11")){
                                try {
                                    if(curmsg.containsKey("threadchatid"))	chid = (String)curmsg.get("threadchatid");
                                    if(curmsg.containsKey("channelData"))	meta.put("channelData", curmsg.get("channelData"));
                                    if(curmsg.containsKey("isfirstthreadmessage"))	meta.put("isfirstthreadmessage", ((Boolean)curmsg.get("isfirstthreadmessage")).booleanValue());
                                    if(curmsg.containsKey("post_in_parent"))	meta.put("post_in_parent", ((Boolean)curmsg.get("post_in_parent")).booleanValue());
                                    if(curmsg.containsKey("parentchatid"))	meta.put("parentchatid",(String)curmsg.get("parentchatid"));
                                    if(curmsg.containsKey("parentmsguid"))	meta.put("parentmsguid",(String)curmsg.get("parentmsguid"));
                                    if(curmsg.containsKey("parentmessagesenderid"))	meta.put("parentmessagesenderid",(String)curmsg.get("parentmessagesenderid"));
                                    if(curmsg.containsKey("title"))	meta.put("threadtitle", ((String)curmsg.get("title")));
                                    if(curmsg.containsKey("pcount"))			meta.put("pcount", Integer.valueOf((String)curmsg.get("pcount")));
                                } catch (Exception e) {
                                    Log.e(TAG, Log.getStackTraceString(e));
                                }
                            }
                            if(curmsg.containsKey("m")) {body = (String)curmsg.get("m");}
                            if(curmsg.containsKey("h")) {h = (String)curmsg.get("h");}
                            if(curmsg.containsKey("ht")) {ht = (String)curmsg.get("ht");}
                            if(curmsg.containsKey("history")) {history = (String)curmsg.get("history");}
                            if(curmsg.containsKey("time")) {time = String.valueOf(curmsg.get("time"));}
                            if(curmsg.containsKey("mod")) {mod = (String) curmsg.get("mod");}
                            // The per-entry mtype overrides again, so one msglist can mix text and
                            // attachment callbacks, and the value carries over to later entries
                            // that lack the key.
                            if(curmsg.containsKey("mtype")) {mtype = Integer.valueOf((String)curmsg.get("mtype"));}
                            if(revision != -1) {
                                meta.put("revision", revision);
                            }
                            if (cgroup !=null) {
                                meta.put("customgroup", cgroup);
                            }
                            if(curmsg.containsKey("reply_to"))meta.put("reply_to", curmsg.get("reply_to"));
                            if(curmsg.containsKey("lmsgaddinfo"))	meta.put("lmsgaddinfo", curmsg.get("lmsgaddinfo"));
                            if(curmsg.containsKey("lmsgtime"))		meta.put("lmsgtime", curmsg.get("lmsgtime"));
                            if(curmsg.containsKey("lmsguid"))		meta.put("lmsguid", curmsg.get("lmsguid"));
                            if(curmsg.containsKey("temp_info"))		meta.put("temp_info", curmsg.get("temp_info"));
                            if(curmsg.containsKey("schMsgInfo"))	meta.put("schMsgInfo", curmsg.get("schMsgInfo"));
                            try {
                                // Create a new Hashtable() to store the three keys and values related to translations
                                Hashtable translationsHash = new Hashtable();
                                if(curmsg.containsKey("language_detection_version"))
                                    translationsHash.put("language_detection_version", curmsg.get("language_detection_version"));
                                if(curmsg.containsKey("detected_language"))  translationsHash.put("detected_language",curmsg.get("detected_language"));
                                if(curmsg.containsKey("translation"))translationsHash.put("translation", curmsg.get("translation"));
                                if(!translationsHash.isEmpty())
                                    meta.put("translations",translationsHash);
                            } catch (Exception e) {
                                Log.e(TAG, Log.getStackTraceString(e));
                            }
                            if(curmsg.containsKey("addinfo")) {addinfo = (String)curmsg.get("addinfo");}
                            if(h != null)         		meta.put("h", h);
                            if (ht != null)				meta.put("ht", ht);
                            // Looked up per entry. With no handlers for ctype nothing is
                            // delivered, but the loop continues.
                            ArrayList<ChatInterface> listOfhandlers = wmshandler.get(Integer.valueOf(ctype));
                            if (listOfhandlers != null) {
                                if (mtype == MType.WM_TXT_MSG.getNumericType()) {
                                    for (ChatInterface ci : listOfhandlers) {
                                        ci.onMessage(chid, sender, dname, history, msgprop, timestamp, msgid, time, nc, addinfo, metaprop, body, meta);
                                    }
                                } else if (mtype == MType.WM_NFY_ATTACH.getNumericType()) {
                                    for (ChatInterface ci : listOfhandlers) {
                                        ci.onAttachment(chid, sender, dname, msgprop, timestamp, msgid, history, mod, nc, time, addinfo, metaprop, body, meta);
                                    }
                                }
                            }
                        }
					} catch (Exception e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
				}else if(mtype == MType.WM_NFY_ATTACH.getNumericType()){
        			// Attachment branch, with the same seeding, msglist expansion and per-entry
        			// dispatch as the text branch, so an entry whose mtype is WM_TXT_MSG still
        			// goes to onMessage. Per entry it reads title and thread fields in a different
        			// order, and it does not re-read isfirstthreadmessage or post_in_parent, which
        			// come only from the top-level msg.
        			Hashtable msg;
					Object metaprop = null;
					String chid = null, sender = null, dname = null,ctype, cgroup = null, body = null, history = null, addinfo = null, h = null, ht = null;
					String time = null, mod = null;
					Hashtable meta = new Hashtable();
					boolean nc = false;
					try {
						msg = (Hashtable) message.get("msg");
						ctype =(String)msg.get("ctype");
                        nc = msg.containsKey("nc")?Boolean.parseBoolean((String)msg.get("nc")):false;
						if(msg.containsKey("chid")){chid = (String)msg.get("chid");} else chid = null;
						if(msg.containsKey("sender")) {sender = (String)msg.get("sender");} else sender = null;
						if(msg.containsKey("dname")){dname = (String)msg.get("dname");} else dname = null;
						if(msg.containsKey("customgroup")) {cgroup = (String)msg.get("customgroup");} else cgroup = null;
						if(msg.containsKey("m")) body = (String)msg.get("m"); else  body = null;
						if(msg.containsKey("h")) h = (String)msg.get("h"); else h = null;
						if(msg.containsKey("ht")) ht = (String)msg.get("ht"); else ht = null;
						if(msg.containsKey("history")) history = (String)msg.get("history"); else  history = null;
						if(msg.containsKey("time")) time = String.valueOf(msg.get("time")); else time = null;
						if(msg.containsKey("mtype")) mtype = Integer.valueOf((String)msg.get("mtype"));
                        if(msg.containsKey("mod")) mod = (String) msg.get("mod"); else mod = null;
                        if(msg.containsKey("reply_to"))meta.put("reply_to", msg.get("reply_to"));
                        if(msg.containsKey("lmsgaddinfo"))	meta.put("lmsgaddinfo", msg.get("lmsgaddinfo"));
                        if(msg.containsKey("lmsgtime"))		meta.put("lmsgtime", msg.get("lmsgtime"));
                        if(msg.containsKey("lmsguid"))		meta.put("lmsguid", msg.get("lmsguid"));
                        if(h != null)         	    meta.put("h", h);
                        if (ht != null)				meta.put("ht", ht);
                        try {
                            if(msg.containsKey("includesenderinunread") && (boolean)msg.get("includesenderinunread"))	meta.put("unread", true);
                        } catch (Exception e) {
                            Log.e(TAG, Log.getStackTraceString(e));
                        }
                        if(msg.containsKey("title"))		meta.put("title", ((String)msg.get("title")));
                        addinfo = msg.containsKey("addinfo")?(String)msg.get("addinfo"):null;
                        if (ctype.equals("11")){
                            try {
                                if(msg.containsKey("threadchatid"))    chid = (String)msg.get("threadchatid");
                                if(msg.containsKey("channelData"))	meta.put("channelData", msg.get("channelData"));
                                if(msg.containsKey("isfirstthreadmessage"))	meta.put("isfirstthreadmessage", ((Boolean)msg.get("isfirstthreadmessage")).booleanValue());
                                if(msg.containsKey("post_in_parent"))	meta.put("post_in_parent", ((Boolean)msg.get("post_in_parent")).booleanValue());
                                if(msg.containsKey("parentchatid"))		meta.put("parentchatid",(String)msg.get("parentchatid"));
                                if(msg.containsKey("parentmsguid"))		meta.put("parentmsguid",(String)msg.get("parentmsguid"));
                                if(msg.containsKey("parentmessagesenderid"))		meta.put("parentmessagesenderid",(String)msg.get("parentmessagesenderid"));
                                if(msg.containsKey("title"))			meta.put("threadtitle", ((String)msg.get("title")));
                                if(msg.containsKey("pcount"))			meta.put("pcount", Integer.valueOf((String)msg.get("pcount")));
                            } catch (Exception e) {
                                Log.e(TAG, Log.getStackTraceString(e));
                            }
                        }
						if(msg.containsKey("temp_info"))				meta.put("temp_info", msg.get("temp_info"));
						if(msg.containsKey("schMsgInfo"))				meta.put("schMsgInfo", msg.get("schMsgInfo"));

						try {
							// Create a new Hashtable() to store the three keys and values related to translations
							Hashtable translationsHash = new Hashtable();
							if(msg.containsKey("language_detection_version"))
                            translationsHash.put("language_detection_version", msg.get("language_detection_version"));
							if(msg.containsKey("detected_language"))  translationsHash.put("detected_language",msg.get("detected_language"));
							if(msg.containsKey("translation"))translationsHash.put("translation", msg.get("translation"));
							if(!translationsHash.isEmpty())
								meta.put("translations",translationsHash);
						} catch (Exception e) {
                            Log.e(TAG, Log.getStackTraceString(e));
                        }


                        ArrayList msglist = new ArrayList();
                        if(msg.containsKey("msglist")){
                            msglist = (ArrayList)msg.get("msglist");
                        } else {
                            msglist.add(msg);
                        }
                        for(Object msgobj : msglist) {
                            Hashtable curmsg = (Hashtable) msgobj;
                            if(curmsg.containsKey("chid")){chid = (String)curmsg.get("chid");}
                            if(curmsg.containsKey("sender")){sender = (String)curmsg.get("sender");}
                            if(curmsg.containsKey("dname")){dname = (String)curmsg.get("dname");}
                            if(curmsg.containsKey("customgroup")){cgroup = (String)curmsg.get("customgroup");}
                            metaprop = curmsg.get("meta");
                            try {
                                if(curmsg.containsKey("includesenderinunread") && (boolean)curmsg.get("includesenderinunread"))	meta.put("unread", true);
                            } catch (Exception e) {
                                Log.e(TAG, Log.getStackTraceString(e));
                            }
                            if(curmsg.containsKey("m")) {body = (String)curmsg.get("m");}
                            if(curmsg.containsKey("h")) {h = (String)curmsg.get("h");}
                            if(curmsg.containsKey("ht")) {ht = (String)curmsg.get("ht");}
                            if(curmsg.containsKey("history")) {history = (String)curmsg.get("history");}
                            if(curmsg.containsKey("time")) {time = String.valueOf(curmsg.get("time"));}
                            if(curmsg.containsKey("mod")) {mod = (String) curmsg.get("mod");}
                            if(curmsg.containsKey("title")) {meta.put("title", ((String)curmsg.get("title")));}
                            String timestamp = (String)curmsg.get("msgid"), msgid = (String)curmsg.get("msguid");
                            if(curmsg.containsKey("reply_to"))meta.put("reply_to", curmsg.get("reply_to"));
                            if(curmsg.containsKey("lmsgaddinfo"))	meta.put("lmsgaddinfo", curmsg.get("lmsgaddinfo"));
                            if(curmsg.containsKey("lmsgtime"))		meta.put("lmsgtime", curmsg.get("lmsgtime"));
                            if(curmsg.containsKey("lmsguid"))		meta.put("lmsguid", curmsg.get("lmsguid"));
                            if(curmsg.containsKey("temp_info"))		meta.put("temp_info", curmsg.get("temp_info"));
                            if(curmsg.containsKey("schMsgInfo"))	meta.put("schMsgInfo", curmsg.get("schMsgInfo"));
                            try {
                                // Create a new Hashtable() to store the three keys and values related to translations
                                Hashtable translationsHash = new Hashtable();
                                // (i)Check whether the received JSON object has keys as language_detection_version, detected_language, translation
                                // (ii)Store them in 'translations' map as keys and values respectively!
                                if(curmsg.containsKey("language_detection_version"))
                                    translationsHash.put("language_detection_version", curmsg.get("language_detection_version"));
                                if(curmsg.containsKey("detected_language"))  translationsHash.put("detected_language",curmsg.get("detected_language"));
                                if(curmsg.containsKey("translation"))translationsHash.put("translation", curmsg.get("translation"));
                                // Only attach when at least one key was found
                                if(!translationsHash.isEmpty())
                                    meta.put("translations",translationsHash);
                            } catch (Exception e) {
                                Log.e(TAG, Log.getStackTraceString(e));
                            }


                            if(curmsg.containsKey("addinfo")) {addinfo = (String)curmsg.get("addinfo");}
                            // Thread fields are applied after addinfo here; a threadchatid in the
                            // entry replaces chid before dispatch.
                            if(ctype.equals("11")){
                                try {
                                    if(curmsg.containsKey("threadchatid"))	chid = (String)curmsg.get("threadchatid");
                                    if(curmsg.containsKey("channelData"))	meta.put("channelData", curmsg.get("channelData"));
                                    if(curmsg.containsKey("parentchatid"))	meta.put("parentchatid",(String)curmsg.get("parentchatid"));
                                    if(curmsg.containsKey("parentmsguid"))	meta.put("parentmsguid",(String)curmsg.get("parentmsguid"));
                                    if(curmsg.containsKey("parentmessagesenderid"))	meta.put("parentmessagesenderid",(String)curmsg.get("parentmessagesenderid"));
                                    if(curmsg.containsKey("title"))	meta.put("threadtitle", ((String)curmsg.get("title")));
                                    if(curmsg.containsKey("pcount"))			meta.put("pcount", Integer.valueOf((String)curmsg.get("pcount")));
                                } catch (Exception e) {
                                    Log.e(TAG, Log.getStackTraceString(e));
                                }
                            }
                            if(h != null)         		meta.put("h", h);
                            if (ht != null)				meta.put("ht", ht);
                            try {
                                if(curmsg.containsKey("includesenderinunread") && (boolean)curmsg.get("includesenderinunread"))	meta.put("unread", true);
                            } catch (Exception e) {
                                Log.e(TAG, Log.getStackTraceString(e));
                            }

                            // Revision is read last in this branch, under the same Integer-only
                            // rule and version precedence as the text branch.
                            int revision = -1;
                            try {
                                if(curmsg.containsKey("version")) {
                                    revision = Integer.valueOf((Integer)curmsg.get("version"));
                                } else if(curmsg.containsKey("revision")) {
                                    revision = Integer.valueOf((Integer)curmsg.get("revision"));
                                }
                            } catch (Exception e) {
                                Log.e(TAG, Log.getStackTraceString(e));
                            }
                            if(revision != -1) {
                                meta.put("revision", revision);
                            }if (cgroup !=null) {
                                meta.put("customgroup", cgroup);
                            }
                            // The entry's nested msg value is the payload passed to the callback.
                            Object msgprop = curmsg.get("msg");
                            ArrayList<ChatInterface> listOfhandlers = wmshandler.get(Integer.valueOf(ctype));
                            if (listOfhandlers != null) {
                                if (mtype == MType.WM_TXT_MSG.getNumericType()) {
                                    for (ChatInterface ci : listOfhandlers) {
                                        ci.onMessage(chid, sender, dname, history, msgprop, timestamp, msgid, time, nc, addinfo, metaprop, body, meta);
                                    }
                                } else if (mtype == MType.WM_NFY_ATTACH.getNumericType()) {
                                    for (ChatInterface ci : listOfhandlers) {
                                        ci.onAttachment(chid, sender, dname, msgprop, timestamp, msgid, history, mod, nc, time, addinfo, metaprop, body, meta);
                                    }
                                }
                            }
                        }
					} catch (Exception e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                }else if(mtype == MType.WM_NFY_USERSTATUS.getNumericType()){

                    // Member presence change. The local status string shadows the adapter's Status
                    // field. "1" calls onMemberIn, "0" calls onMemberOut, and any other value
                    // notifies nobody.
                    String chid = null, uname = null, dname = null, scode = null, smsg = null, status = null, ctype = null;
                    Hashtable msg = (Hashtable) message.get("msg");
                    chid = (String) msg.get("chid");
                    uname = (String) msg.get("uname");
                    dname = (String) msg.get("dname");
                    scode = (String) msg.get("scode");
                    smsg = (String) msg.get("smsg");
                    status = (String) msg.get("status");
                    ctype = (String) msg.get("ctype");

                    ArrayList<ChatInterface> listOfhandlers = wmshandler.get(Integer.valueOf(ctype));
                    if (listOfhandlers != null) {
                        for(ChatInterface ci:listOfhandlers) {
                            if(status.equals("1")){
                                ci.onMemberIn(chid, uname, dname, new UserStatus(scode, smsg));
                            }else if(status.equals("0")){
                                ci.onMemberOut(chid, uname, dname, new UserStatus(scode, smsg));
                            }
                        }
                    }
				}
				else if(mtype == MType.WM_NFY_MEMBERADD.getNumericType()){
                    // Members added. The operator id is taken from zuid when present, otherwise
                    // from uname. For ctype "11", a threadchatid replaces chid. A missing opruser
                    // throws and the message is dropped.
                    Hashtable msg = (Hashtable) message.get("msg");
                    String chid = (String)msg.get("chid");
                    String timestamp = (String) msg.get("time");
                    Hashtable opruser = (Hashtable)msg.get("opruser");
                    String pcount = (String) msg.get("pcount");
                    String opruid = (String)opruser.get("uname");
                    if(opruser.containsKey("zuid")) {opruid = (String) opruser.get("zuid");}
                    String opruname = (String) opruser.get("nname");
                    ArrayList users = (ArrayList)msg.get("users");
                    String ctype = (String) msg.get("ctype");
                    if(ctype.equals("11") && msg.containsKey("threadchatid")) chid = (String)msg.get("threadchatid");

                    ArrayList<ChatInterface> listOfhandlers = wmshandler.get(Integer.valueOf(ctype));
                    if (listOfhandlers != null) {
                        for (ChatInterface ci : listOfhandlers) {
                            ci.onMembersAdded(chid, opruid, opruname, users, pcount, timestamp);
                        }
                    }
				}else if(mtype == MType.WM_NFY_MEMBERDELETE.getNumericType()) {
                    // Mirror of the member-add notice, with the same zuid and threadchatid rules,
                    // reported through onMembersDeleted.
                    Hashtable msg = (Hashtable) message.get("msg");
                    String chid = (String) msg.get("chid");
                    String timestamp = (String) msg.get("time");
                    Hashtable opruser = (Hashtable) msg.get("opruser");
                    String pcount = (String) msg.get("pcount");
                    String opruid = (String) opruser.get("uname");
                    if(opruser.containsKey("zuid")) {opruid = (String) opruser.get("zuid");}
                    String opruname = (String) opruser.get("nname");
                    ArrayList users = (ArrayList) msg.get("users");
                    String ctype = (String) msg.get("ctype");
                    if(ctype.equals("11") && msg.containsKey("threadchatid")) chid = (String)msg.get("threadchatid");

                    ArrayList<ChatInterface> listOfhandlers = wmshandler.get(Integer.valueOf(ctype));
                    if (listOfhandlers != null) {
                        for (ChatInterface ci : listOfhandlers) {
                            ci.onMembersDeleted(chid, opruid, opruname, users, pcount, timestamp);
                        }
                    }
				}else if(mtype == MType.WM_NFY_INVITE.getNumericType()) {
                    // Invite notice, forwarded as chid, zuid and nname to every handler for the
                    // ctype.
                    Hashtable msg = (Hashtable) message.get("msg");
                    String chid = (String) msg.get("chid");
                    String zuid = (String) msg.get("zuid");
                    String nname = (String) msg.get("nname");
                    String ctype = (String) msg.get("ctype");

                    ArrayList<ChatInterface> listOfhandlers = wmshandler.get(Integer.valueOf(ctype));
                    if (listOfhandlers != null) {
                        for (ChatInterface ci : listOfhandlers) {
                            ci.onInvite(chid, zuid, nname);
                        }
                    }
				}else if(mtype == MType.WM_NFY_REMOVE.getNumericType()) {
                    // Same shape as the invite notice, reported through onRemove.
                    Hashtable msg = (Hashtable) message.get("msg");
                    String chid = (String) msg.get("chid");
                    String zuid = (String) msg.get("zuid");
                    String nname = (String) msg.get("nname");
                    String ctype = (String) msg.get("ctype");

                    ArrayList<ChatInterface> listOfhandlers = wmshandler.get(Integer.valueOf(ctype));
                    if (listOfhandlers != null) {
                        for (ChatInterface ci : listOfhandlers) {
                            ci.onRemove(chid, zuid, nname);
                        }
                    }
				}else if(mtype == MType.WM_NFY_INFOMSG.getNumericType()){
                    // Info message. The nested msg.msg table holds mode, title, access, opruser
                    // and userslist, while lmsgtime, lmsguid, pcount and the ids come from the
                    // outer msg. Optional values go into meta only when present, and pcount must
                    // also be non-blank.
                    String chid = null, moderator = null, title = null, verb = null, opruid = null, opruname = null, ctype = null;
                    String timestamp = null, pcount= null;
                    Hashtable meta = new Hashtable();
                    Hashtable msg = (Hashtable)message.get("msg");
                    chid = (String)msg.get("chid");

                    // grpinfo and opruser must be present; a missing one throws and drops the
                    // message.
                    Hashtable grpinfo = (Hashtable)msg.get("msg");
                    moderator = (String) grpinfo.get("mode");
                    title = (String)grpinfo.get("title");
                    verb = (String)grpinfo.get("access");

                    Hashtable opruser = (Hashtable)grpinfo.get("opruser");
                    Hashtable oprcontext = (Hashtable) grpinfo.get("oprcontext");
                    Object lmsgtime = msg.get("lmsgtime");
                    if(oprcontext!=null){
                        meta.put("oprcontext",oprcontext);
                    }
                    if(lmsgtime!=null){
                        meta.put("lmsgtime",lmsgtime);
                    }
                    Object lmsguid = msg.get("lmsguid");
                    if(lmsguid!=null){
                        meta.put("lmsguid",lmsguid);
                    }
                    pcount = (String)msg.get("pcount");
                    if(pcount!= null && pcount.trim().length()>0){
                        meta.put("pcount",pcount);
                    }
                    opruid = (String)opruser.get("zuid");
                    opruname = (String) opruser.get("nname");
                    ctype = (String)msg.get("ctype");
                    if(ctype.equals("11") && msg.containsKey("threadchatid")) chid = (String)msg.get("threadchatid");

                    String msgid = (String)msg.get("msguid");
                    String addinfo = (String) msg.get("addinfo");
                    timestamp = (String) msg.get("time");
                    Object grpmsg = null;
                    Object userslist = grpinfo.get("userslist");

                    String customgroup = (String) msg.get("customgroup");
                    // Payload choice: a non-empty userslist table is sent as is. An empty table,
                    // or a userslist that is absent or not a table, falls back to grpinfo's own
                    // msg, or null when that key is missing.
                    if (userslist instanceof Hashtable) {
                        if(((Hashtable) userslist).isEmpty()) {
                            if (grpinfo.containsKey("msg")) {
                                grpmsg = grpinfo.get("msg");
                            }
                        } else {
                            grpmsg = userslist;
                        }
                    } else {
                        if (grpinfo.containsKey("msg")) {
                            grpmsg = grpinfo.get("msg");
                        }
                    }
                    ArrayList<ChatInterface> listOfhandlers = wmshandler.get(Integer.valueOf(ctype));
                    if (listOfhandlers != null) {
                        for (ChatInterface ci : listOfhandlers) {
                            ci.onInfoMessage(chid, moderator, verb, title, opruid, opruname, grpmsg, timestamp, msgid, addinfo, ctype,customgroup,meta);
                        }
                    }

				}
				else if(mtype == MType.WM_NFY_TYPING.getNumericType()){
                    // Typing notice. oc is split on ':' into at most four parts: user, ctype and
                    // chid. Example: "u1:11:c42:x" gives user "u1", ctype "11" and chid "c42", and
                    // the fourth part is ignored. Fewer than three parts throws and the notice is
                    // dropped; the whole msg is also passed on.
                    Hashtable msg = (Hashtable)message.get("msg");
                    String senderid = (String)msg.get("oc");
                    String output[] = senderid.split(":",4);
                    String user = output[0];
                    String ctype = output[1];
                    String chid = output[2];
                    ArrayList<ChatInterface> listOfhandlers = wmshandler.get(Integer.valueOf(ctype));
                    if (listOfhandlers != null) {
                        for (ChatInterface ci : listOfhandlers) {
                            ci.onTyping(user, chid, msg);
                        }
                    }
				}else if(mtype == MType.WM_NFY_IDLE.getNumericType()){
                    // Idle notice, parsed from oc the same way; only user and chid are forwarded.
                    Hashtable msg = (Hashtable)message.get("msg");
                    String senderid = (String)msg.get("oc");
                    String output[] = senderid.split(":",4);
                    String user = output[0];
                    String ctype = output[1];
                    String chid = output[2];
                    ArrayList<ChatInterface> listOfhandlers = wmshandler.get(Integer.valueOf(ctype));
                    if (listOfhandlers != null) {
                        for (ChatInterface ci : listOfhandlers) {
                            ci.onIdle(user, chid);
                        }
                    }
				}
				else if(mtype == MType.WM_NFY_TXTENTRD.getNumericType()){
                    // Text-entered notice, with the same oc parsing as the typing notice.
                    Hashtable msg = (Hashtable)message.get("msg");
                    String senderid = (String)msg.get("oc");
                    String output[] = senderid.split(":",4);
                    String user = output[0];
                    String ctype = output[1];
                    String chid = output[2];
                    ArrayList<ChatInterface> listOfhandlers = wmshandler.get(Integer.valueOf(ctype));
                    if (listOfhandlers != null) {
                        for (ChatInterface ci : listOfhandlers) {
                            ci.onTextEntered(user, chid);
                        }
                    }
				}
				else if(mtype == MType.WM_NFY_TITLECHANGE.getNumericType()){
                    // Title change. oc is parsed as for typing, the new title comes from the
                    // nested msg and the time from the outer msg.
                    Hashtable msg = (Hashtable) message.get("msg");
                    String senderid = (String) msg.get("oc");
                    String output[] = senderid.split(":", 4);
                    String user = output[0];
                    String ctype = output[1];
                    String chid = output[2];
                    Hashtable msginfo = (Hashtable) msg.get("msg");
                    String newtitle = (String) msginfo.get("title");
                    String time = (String) msg.get("time");
                    ArrayList<ChatInterface> listOfhandlers = wmshandler.get(Integer.valueOf(ctype));
                    if (listOfhandlers != null) {
                        for (ChatInterface ci : listOfhandlers) {
                            ci.onTitleChange(user, chid, newtitle, time);
                        }
                    }
				}
				else if(mtype == MType.WM_CONTACTS_MSG.getNumericType()){

                    // Contact event routed by status code: -1 invite, 10 accept, -4 delete, -3
                    // add, -5 remove. Any other code goes to the message handler, but only when a
                    // contacts handler is registered; with none, the event is dropped.
                    Hashtable msg = (Hashtable) message.get("msg");
                    String status = (String) msg.get("status");
                    String uid = (String) msg.get("zuid");
                    String uname = (String) msg.get("uname");
                    String email = (String) msg.get("email");
                    String dname = (String) msg.get("dname");
                    String flag = (String) msg.get("st");
                    String scode = (String) msg.get("scode");
                    String smsg = (String) msg.get("smsg");
                    if(conthandler!=null) {
                        if (status.equals("-1")) {
                            conthandler.onInvite(uid, uname, dname, email, flag, scode, smsg);
                        } else if (status.equals("10")) {
                            conthandler.onAccept(uid, uname, dname, email, flag, scode, smsg);
                        } else if (status.equals("-4")) {
                            conthandler.onDelete(uid, uname, dname, email, flag, scode, smsg);
                        } else if (status.equals("-3")) {
                            conthandler.onAdd(uid, uname, dname, email, flag, scode, smsg);
                        } else if (status.equals("-5")) {
                            conthandler.onRemove(uid, uname, dname, email, flag, scode, smsg);
                        } else {
                            if (mhandler != null)
                                mhandler.onMessage(mtype, msg);
                        }
                    }
				}
				else if(mtype == MType.WM_STATUS_CHANGE.getNumericType()){
                    // The status-change table is passed whole to the contacts handler, if any.
                    Hashtable msg = (Hashtable) message.get("msg");
                    if(conthandler!=null)
                    conthandler.onStatusChange(msg);
				}else if(mtype == MType.WM_CUSTOM_MSG.getNumericType()){
                    // The custom payload is passed as is, whatever its type.
                    Object msg = message.get("msg");
                    if(mhandler != null)
					mhandler.onCustomMessage(msg);
				}else if(mtype == MType.WM_CROSSPRD_MSG.getNumericType()){
                    // prd names the originating service and is wrapped in WmsService for the
                    // callback.
                    String prd = (String)message.get("prd");
                    Object msg = message.get("msg");
                    if(mhandler != null)
                    mhandler.onCrossProductMessage(new WmsService(prd), msg);
				}else if(mtype == MType.ZOHO_MSG.getNumericType()){
                    // The upper-case keys of the nested table are unpacked and forwarded with the
                    // service built from prd; absent keys arrive as null.
                    Hashtable msg = (Hashtable) message.get("msg");
                    String prd = (String) message.get("prd");
                    Object txtmsg = msg.get("MSG");
                    String url = (String) msg.get("URL");
                    String urlstring = (String) msg.get("URLSTRING");
                    String category = (String) msg.get("CATEGORY");
                    String sender = (String) msg.get("SENDER");
                    Object attachments = msg.get("ATTACHMENTS");
                    String params = (String) msg.get("PARAMS");
                    String id = (String) msg.get("ID");
                    String dname = (String) msg.get("DNAME");
                    String orgs = (String) msg.get("ORGS");
                    String groups = (String) msg.get("GROUPS");
                    if(mhandler != null)
                    mhandler.onZohoMessage(new WmsService(prd), txtmsg, url, urlstring, category, sender, attachments, params, id, dname, orgs, groups);
				}else if(mtype == MType.WM_ACS_MSG.getNumericType()){
                    // Forwards type and data from the nested table; both are null when absent.
                    Hashtable msg = (Hashtable) message.get("msg");
                    String type = (String) msg.get("type");
                    Object data = msg.get("data");
                    if(mhandler != null)
                    mhandler.onACSMessage(type, data);
				}else if(mtype == MType.WM_CONTACTS_UPDATE.getNumericType() || mtype == MType.WM_CONTACTS_DETAILS.getNumericType()){
                    // Both contact-list types read an optional count from the top-level meta,
                    // turned into a string. An update calls onReinit with that count; details call
                    // onUpdate without it.
                    Hashtable msg = (Hashtable) message.get("msg");
                    String count = null;
                    if (message.containsKey("meta")) {
                        Hashtable metainfo = (Hashtable) message.get("meta");
                        if (metainfo.containsKey("count")) count = String.valueOf(metainfo.get("count"));
                    }
                    if(conthandler!=null){
                        if(mtype == MType.WM_CONTACTS_UPDATE.getNumericType())
                        conthandler.onReinit(msg, count);
                        else
                        conthandler.onUpdate(msg);
                    }
				}else if(mtype == -1){
					// Reconnects with both arguments null, unlike startReconnect, which passes
					// updomain, sid and xa. It does nothing while on hold.
					if (pex.isHold()) return;
					try {
						pex.reconnect(null,null);
					} catch (WMSCommunicationException e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
				}else if(mtype == -25) {
                    // Moves the session to another host. The domain is kept for later endpoints
                    // and reconnects, the next onDisconnect skips the ConnectionHandler callback,
                    // and sid and xa are cleared so the new host receives no earlier session ids.
                    // Without a domain key the message is ignored.
                    if(message.containsKey("domain")) {
                    String domain = (String) message.get("domain");
                    updomain = domain;
                    serverdisconnect = true;
                    clearSid();
                    }
                }else if(mtype >= 250 && mtype <= 253) {
                    // Codes 250 through 253 inclusive pass the whole message, not just msg.
                    if(mhandler != null)
                    mhandler.onPresenceChange(message);
                }
				else {
                    // -5 stops automatic reconnection the way setNoReconnect does. It is still
                    // forwarded to the message handler below, along with every other unmatched
                    // code.
                    if (mtype == -5) {
                        isforcedisconnect = true;
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                        }
                        recvar = 0;
                    }
                    Object msg = message.get("msg");
                    if(mhandler != null)
					mhandler.onMessage(mtype, msg);
				}

			} catch (Exception e) {
                // A failure inside any branch ends here, so a bad message is logged and later
                // messages are still handled.
                Log.e(TAG, Log.getStackTraceString(e));
            }
		}
	}
}
