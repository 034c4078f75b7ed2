/*
 * Routes every messaging call to a WMSPEXAdapter chosen by a caller-given connection id. connect,
 * setNoReconnect, setLogLevel, setConnectionHandler and setCompressionEnabled go through
 * getInstance, so they create the adapter on first use. All other calls only look the id up and do
 * nothing, or return false, when it is absent, so configuration and connect must come first. No
 * method here removes an entry, so an id keeps its adapter and its settings after disconnect. A
 * null id is ignored by every method.
 */
package com.zoho.messenger.api;

import android.util.Log;

import com.zoho.messenger.api.config.WmsConfig;
import com.zoho.messenger.api.handler.ConnectionHandler;
import com.zoho.messenger.comm.WMSPEXAdapter;
import com.zoho.wms.common.WmsService;
import com.zoho.wms.common.exception.WMSCommunicationException;
import com.zoho.wms.common.pex.PEXException;
import com.zoho.wms.common.pex.PEXRequest;
import com.zoho.wms.common.pex.PEXTask;
import com.zoho.wms.common.pex.RTTHandler;
import com.zoho.wms.common.pex.credentials.PEXCredentials;

import java.util.Hashtable;

/**
 * Keeps one adapter per connection id in a static Hashtable. getInstance is synchronized, so the
 * check and the insert of a new id run as one step.
 */
public class PEXLibrary {
	/**
	 * The map is protected, so subclasses and classes in this package can read or change it
	 * directly.
	 */
	protected static Hashtable<String, WMSPEXAdapter> pexlist = new Hashtable<String, WMSPEXAdapter>();
	public static void connect(String id, String activityId, PEXCredentials pexCredentials, WmsService service, WmsConfig wmsconfig, Hashtable headers, Hashtable groupPostChat)
	throws PEXException, WMSCommunicationException {
		// This check matters because getInstance returns null for a null id, and the adapter call
		// would then throw.
		if(id != null) {
			WMSPEXAdapter wmspex = PEXLibrary.getInstance(id);
			wmspex.connect(pexCredentials, activityId, service, wmsconfig, headers, groupPostChat);
		}
	}
	
	public static void setNoReconnect(String id) {
		if(id != null) {
			WMSPEXAdapter wmspex = PEXLibrary.getInstance(id);
			wmspex.setNoReconnect();
		}
	}
	
	/**
	 * Unlike the rest, this is an instance method, so it needs a PEXLibrary object, yet it works
	 * on the same static map.
	 */
	public void setLogLevel(String id, int value) {
		if(id != null) {
			WMSPEXAdapter wmspex = PEXLibrary.getInstance(id);
			wmspex.setLogLevel(value);
		}
	}

	protected static synchronized WMSPEXAdapter getInstance(String id) {
		if(id != null) {
			if(pexlist.containsKey(id)) {
				return pexlist.get(id);
			}
			else {
				WMSPEXAdapter wmspex = new WMSPEXAdapter();
				pexlist.put(id, wmspex);
				return wmspex;
			}
		}
		else {
			return null;
		}
	}

	public static void disconnect(String id) {
		// Looks up without creating, so disconnecting an unknown id does nothing, and a known
		// adapter stays in the map afterwards.
		if(id != null && pexlist.containsKey(id)) {
			WMSPEXAdapter wmspex = pexlist.get(id);
			wmspex.disconnect();
		}
	}

	public static void clearSid(String id) {
		if(id != null && pexlist.containsKey(id)) {
			WMSPEXAdapter wmspex = pexlist.get(id);
			wmspex.clearSid();
		}
	}
	/**
	 * Exceptions from the adapter pass to the caller; for an unknown id the method returns without
	 * handing the handler to any adapter.
	 */
	public static void fetchRoundTripTime(String id, RTTHandler handler) throws PEXException, WMSCommunicationException {
		if(id != null && pexlist.containsKey(id)) {
			WMSPEXAdapter wmspex = pexlist.get(id);
			wmspex.fetchRoundTripTime(handler);
		}
	}
	
	public static void setConnectionHandler(String id, ConnectionHandler connectionhandler) {
		if(id != null) {
			WMSPEXAdapter wmspex = PEXLibrary.getInstance(id);
			wmspex.registerHandler(connectionhandler);
		}
	}
	
	public static void setCompressionEnabled(String id, boolean isEnabled) {
		if(id != null) {
			WMSPEXAdapter wmspex = PEXLibrary.getInstance(id);
			wmspex.setCompressionEnabled(isEnabled);
		}
	}

	/**
	 * A request for an id that was never set up is dropped without raising PEXException.
	 */
	public static void process(String id, PEXRequest req) throws PEXException, WMSCommunicationException {
		if(id != null && pexlist.containsKey(id)) {
			WMSPEXAdapter wmspex = pexlist.get(id);
			wmspex.process(req);
		}
	}

	public static void process(String id, PEXTask task) throws PEXException, WMSCommunicationException {
		if(id != null && pexlist.containsKey(id)) {
			WMSPEXAdapter wmspex = pexlist.get(id);
			wmspex.process(task);
		}
	}

	/**
	 * False covers both an unknown id and an adapter that reports it is not connected.
	 */
	public static boolean isConnected(String id) {
		if(id != null
				&& pexlist.containsKey(id)) {
			WMSPEXAdapter wmspex = pexlist.get(id);
			return wmspex.isConnected();
		}
		return false;
	}

	public static boolean isHold(String id) {
		if(id != null
				&& pexlist.containsKey(id)) {
			WMSPEXAdapter wmspex = pexlist.get(id);
			return wmspex.isHold();
		}
		return false;
	}

	public static void hold(String id) {
		if(id != null
				&& pexlist.containsKey(id)) {
			WMSPEXAdapter wmspex = pexlist.get(id);
			wmspex.hold();
		}
	}

	public static void resume(String id) {
		if(id != null
				&& pexlist.containsKey(id)) {
			WMSPEXAdapter wmspex = pexlist.get(id);
			wmspex.resume();
		}
	}
	/**
	 * Unlike the other calls, this one catches any Exception, including runtime ones, and logs its
	 * stack trace instead of passing it to the caller.
	 */
	public static void updateOauthToken(String id, String token, long expTime) {
		try {
			if(id != null
					&& pexlist.containsKey(id)) {
				WMSPEXAdapter wmspex = pexlist.get(id);
				wmspex.updateOauthToken(token, expTime);
			}
		}
		catch(Exception e) {
			Log.e("PEXLibrary", Log.getStackTraceString(e));
		}
	}

}
