/*
 * Empty class whose only member is a no-argument constructor that stores nothing.
 */
package com.zoho.wms;

public class WmsConnectionHandler
{
	public WmsConnectionHandler()
	{
	}
}
