/*
 * Three load states of a PEXResponse, each tied to an int code from 0 to 2.
 */
package com.zoho.wms.common.pex;

/**
 * Load state of a PEXResponse.
 */
public enum PEXReadyState {
	NOT_LOADED(0),
	LOADING(1),
	LOADED(2);

	private final int readystate;

	PEXReadyState(int readystate) { this.readystate = readystate; }

	public int getReadyState() { return readystate; }
}
