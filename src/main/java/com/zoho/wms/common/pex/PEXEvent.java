package com.zoho.wms.common.pex;

import java.util.Hashtable;

/**
 * Something sent to the server: an operation name and its data. The type tells plain (1) from
 * secure-capable (2) events.
 */
public abstract class PEXEvent {
	private int type;
	private Hashtable data;

	public PEXEvent(int type, Hashtable data) {
		this.type = type;
		this.data = data;
	}

	public int getType() { return type; }

	public Hashtable getData() { return data; }

	protected abstract String getOperation();

	protected abstract String getName();
}
