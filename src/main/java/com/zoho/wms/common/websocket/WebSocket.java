package com.zoho.wms.common.websocket;

import com.zoho.wms.common.exception.WMSCommunicationException;
import com.zoho.wms.common.exception.WSRetryFailureException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Base class for websocket connections.
*/
public abstract class WebSocket {	
  /**
   * Set by subclasses while a write is in progress; read by isRequestInProgress.
   */
  protected boolean inprogress    		  = false;
  /**
   * A Hashtable rejects null names and values, and a repeated name replaces the earlier value.
   */
  protected Hashtable<String, String> headers 	; 
  protected boolean iscompressionenabled  = false;  
  /**
   * Headers must exist before subclasses call addHeader.
   */
  public WebSocket() {
	  headers=new Hashtable<>();
  }
    /**
     * To add custom headers. It is not allowed to add multiple headers with same name
     */
  	public void addHeader(String name,String value){
  		headers.put(name, value);
  	}
  	/**
     * To add http cookies.
     */
  	public abstract void addCookie(String name,String value);
	/**
	 * Connect to server using http or websocket. 
	 * @throws WMSCommunicationException
	 */
    public abstract void connect() throws WMSCommunicationException;
	/**
	 * To close http and websocket connection
	 */
    public abstract void close();
    /**
     * Put the websocket to hold so data will not be read from socket till resume is invoked.
     */
    public abstract void hold();
	/**
	 * Resume the hold websocket. Data will be read from socket when this method called.
	 */
    public abstract void resume();
	/**
	 * Return true if websocket is on hold by calling hold method.
	 */
    public abstract boolean isHold();
	/**
	 * Sends object to server using websocket or http.
	 * @return true if success.Please check underline technology for exceptions thrown when false.
	 */
    public abstract boolean write(String msg) throws WMSCommunicationException;
	/**
	 * To configure the response compression.
	 */
    public abstract void setCompressionEnabled(boolean iscompressionenabled);
	/**
	 * Set listener to for intimating events occurring in websocket session
	 */
    public abstract void setHandler(WebSocketHandler handler);    
    /**
     * Processes a command. Not supported by default.
     * 
     * @throws WMSCommunicationException
     */
    
    public ArrayList processCommand(String command) throws WMSCommunicationException,WSRetryFailureException {
		// Subclasses that support commands override this; the default always throws.
		throw  new WMSCommunicationException("Unsupported Operation");
	}
    /**
     * 
     * check if the websocket is currently sending a message
     * 
     * @return true if message is in middle of being sent
     */
    public boolean isRequestInProgress(){
        return inprogress;
     }
    
    /**
     * Copies each entry through addHeader, so subclass overrides still apply and a null key or
     * value throws.
     */
    public void addHeaders(HashMap<String,String> map){
    	for(String key:map.keySet()){
    		addHeader(key, map.get(key));
    	}
    	
    }
    /**
     * Each cookie goes through the subclass addCookie; the map itself is not kept.
     */
    public void addCookies(HashMap<String,String> cookies){
    	for(String key:cookies.keySet()){
    		addCookie(key, cookies.get(key));
    	}
    	
    }
}
