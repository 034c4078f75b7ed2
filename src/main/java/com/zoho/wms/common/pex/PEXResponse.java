/*
 * Wraps a server reply and, in progressive mode, accumulates successive chunks: get() holds the
 * latest chunk, getText() the comma-joined text of all chunks, and getList() an object built from
 * that text. Outside progressive mode only get() is set, and later addResponse calls do nothing.
 */
package com.zoho.wms.common.pex;

import com.zoho.wms.common.HttpDataWraper;

public class PEXResponse {
	private boolean progressive  = false;
	private Object response      = null;
	private Object responseObject=null;
	private String responseText  = null;
	private int readystate       = PEXReadyState.NOT_LOADED.getReadyState();
	private long responseTime	 = 0;
	
	/**
	 * Progressive mode keeps the object itself as the starting list and its string form as the
	 * starting text.
	 */
	public PEXResponse(Object response,boolean progressivemode) { this.progressive = progressivemode;
		if(this.progressive) { this.responseText = HttpDataWraper.getString(response);this.responseObject=response; }
		this.response = response;
	}
	public PEXResponse(String text,boolean progressivemode) { this.progressive = progressivemode;
		if(this.progressive) {
			// Empty text returns before any field is set, so response, text and list all stay
			// null.
			if(text.length() <= 0) { return; }
			// A trailing separator is dropped so that joining chunks gives "a,b" and not "a,,b".
			if(text.endsWith(",")) { text = text.substring(0,text.length() - 1); }
			this.responseText   = text;
			this.responseObject = HttpDataWraper.getObject(text);
		}
		this.response = text;
	}
	public PEXResponse(Object response) { this(response,false); }
	public void addResponse(String text) {
		if(this.progressive && text.length() > 0) {
			if(text.endsWith(",")){ text = text.substring(0,text.length() - 1); }
			this.responseText   = this.responseText + "," + text;
			this.responseObject = HttpDataWraper.getObject(this.responseText);
			this.response       = HttpDataWraper.getObject(text);
		}
	}
	public void addResponse(Object response) {
		if(this.progressive && response != null){ 
			this.responseText   = this.responseText + "," + HttpDataWraper.getString(response);
			// Unlike the string overload, the joined text is wrapped in brackets before
			// conversion, so "x,y" becomes "[x,y]".
			this.responseObject        = HttpDataWraper.getObject("[" + this.responseText + "]");  
			this.response       = response;
		}
	}
	public boolean isProgressive() { return this.progressive; }
	public Object getList()  	   { return this.responseObject;   }
	public Object get()            { return this.response;   } 
	public String getText()        { return this.responseText; } 
	public long getResponseTime()  { return responseTime; }
	public void setResponseTime(long rt) { responseTime = rt; }
	@Override
	public String toString()       { return "Now:" + this.response + ", All:" + this.responseObject; }
}
