package com.zoho.wms.common.websocket;

/**
 * Connection callbacks; onConnectStart comes before onOpen, and onClose receives a numeric reason
 * code.
 */
public interface WebSocketHandler {
	/**
	 * Called when network connection started.
	 */
	public void onConnectStart();
	/**
	 * Called when websocket  is opened.
	 */
	public void onOpen();
	/**
	 * Invoked when data received from server
	 */
	public void onMessage(String data);
	/**
	 * Called when websocket is closed.
	 */
	public void onClose(int reason);
}
