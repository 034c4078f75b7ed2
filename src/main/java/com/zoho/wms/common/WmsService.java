package com.zoho.wms.common;

/**
 * The product (service) code a connection or message belongs to, such as "IO".
 */
public class WmsService {
	private String prd = null;

	public WmsService(String prd) {
		this.prd = prd;
	}

	public String getPrd() {
		return prd;
	}

	@Override
	public String toString() {
		return prd;
	}
}
