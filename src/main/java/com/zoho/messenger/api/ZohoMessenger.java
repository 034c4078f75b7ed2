package com.zoho.messenger.api;

import com.zoho.messenger.api.handler.MessageHandler;
import com.zoho.messenger.comm.WMSPEXAdapter;

/**
 * The app-facing messaging calls. Connections are the ones PEXLibrary keeps by id, so connect,
 * isConnected and updateOauthToken are PEXLibrary's.
 */
public class ZohoMessenger extends PEXLibrary {

	/**
	 * Registers the handler for non-chat messages of the connection with this id, creating its
	 * adapter if needed, so the handler may be set before or after connect.
	 */
	public static void setMessageHandler(String id, MessageHandler handler) {
		if(id != null) {
			WMSPEXAdapter wmspex = PEXLibrary.getInstance(id);
			wmspex.registerMessageHandler(handler);
		}
	}

	/**
	 * Disconnects every connection, with no automatic reconnect.
	 */
	public static void stopMessageService() {
		for(String id : pexlist.keySet()) {
			disconnect(id);
		}
	}
}
