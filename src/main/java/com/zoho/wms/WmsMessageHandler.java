/*
 * Stores the ListenerWMS given to its constructor in a package-private field and does nothing else
 * with it.
 */
package com.zoho.wms;

import com.zoho.zohopulse.callback.ListenerWMS;

public class WmsMessageHandler
{
	ListenerWMS listenerWMS;
	public WmsMessageHandler(ListenerWMS listenerWMS)
	{
		this.listenerWMS= listenerWMS;	
	}
}
