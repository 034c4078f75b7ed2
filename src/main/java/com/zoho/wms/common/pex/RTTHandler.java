package com.zoho.wms.common.pex;

/**
 * Gets the round trip time of one request to the server, in milliseconds.
 */
public interface RTTHandler {
	public void onRTT(long rtt);
}
