package com.zoho.wms.common.pex;

import java.util.Hashtable;

/**
 * Socket callbacks that PEX gives to its user; onMessage gets one parsed server frame.
 */
public interface PEXConnectionHandler {
	public void onBeforeConnect();
	public void onConnectStart();
	public void onConnect();
	public void onLog(String log);
	public void onDisconnect();
	public void onMessage(Hashtable message);
}
