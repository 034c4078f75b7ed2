package com.zoho.messenger.api.config;

/**
 * Connection options sent to the server as one bit mask (e.g. 64).
 */
public class WmsConfig {
	private int config = 0;

	public WmsConfig(int config) {
		this.config = config;
	}

	public int getConfig() {
		return config;
	}

	@Override
	public String toString() {
		return String.valueOf(config);
	}
}
