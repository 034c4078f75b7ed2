package com.zoho.wms.common.pex;

import java.util.Hashtable;

/**
 * A request event sent to the server under the given operation name.
 */
public class PEXRequest extends PEXEvent {
	private String operation = null;

	public PEXRequest(String operation, Hashtable data) {
		super(1, data);
		this.operation = operation;
	}

	@Override
	protected String getOperation() { return operation; }

	@Override
	protected String getName() { return operation; }
}
