/*
 * Declares the connection contract: getters for the domain and subdomain, an SSL flag, and void
 * callbacks for connecting, disconnecting, opening, logging, the network coming up, reconnecting
 * and the step before connecting.
 */
package com.zoho.messenger.api.handler;

import java.util.Hashtable;

public interface ConnectionInterface {

	public String getDomain();

	public String getSubDomain();

	public boolean isSSL();

	public void onConnect(String domain,String subDomain,String userName, String orgName,String localPort, Hashtable optParams);

	public void onDisconnect(boolean force);

	public void onOpen();

	public void onLog(String message);

	public void onNetworkUp(Hashtable optParams);

	public void onReconnect(Hashtable optParams);

	public void onBeforeconnect();

}//end
