package com.zoho.wms.common.pex.credentials;

import java.util.Hashtable;

/**
 * A credential sent when connecting: a key, its numeric type (4 anonymous user, 9 OAuth token) and
 * extra named values such as scopes.
 */
public class PEXCredentials {
	private String key;
	private int type;
	private Hashtable<String, String> info = new Hashtable<String, String>();

	public PEXCredentials(String key, int type) {
		this.key = key;
		this.type = type;
	}

	public String getKey() { return key; }

	public void setKey(String key) { this.key = key; }

	public int getType() { return type; }

	public void addInfo(String name, String value) {
		if(name != null && value != null) {
			info.put(name, value);
		}
	}

	public Hashtable<String, String> getInfo() { return info; }

	public String getOprscope() { return info.get("oprscope"); }

	public String getUserscope() { return info.get("userscope"); }

	public String getOrgscope() { return info.get("orgscope"); }
}
