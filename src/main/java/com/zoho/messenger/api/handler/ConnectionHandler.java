/*
 * Provides default connection callbacks: isSSL always returns true, isAppinBackground always
 * returns false, and the connect, disconnect, open, log, network-up and reconnect handlers are
 * empty. Concrete subclasses must supply getDomain and getSubDomain.
 */
package com.zoho.messenger.api.handler;

import java.util.Hashtable;

public abstract class ConnectionHandler implements ConnectionInterface  {

	public boolean isSSL() {
		return true;
	}

	public void onConnect(String domain,String subDomain,String userName, String orgName,String localPort, Hashtable optParams) {

	}

	public void onBeforeconnect() {

	}

	public boolean isAppinBackground() {
		return false;
	}

	public void onDisconnect(boolean force) {

	}

	public void onOpen() {
		//do nothing
	}

	public void onLog(String message) {

	}

	public void onNetworkUp(Hashtable  optParams) {

	}

	public void onReconnect(Hashtable  optParams) {

	}

	public abstract String getDomain();
	public abstract String getSubDomain();
}//end
