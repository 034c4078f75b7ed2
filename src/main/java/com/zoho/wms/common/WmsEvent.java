/*
 * Keeps an event as two Hashtables. The header table holds control fields, mostly as strings:
 * receiver, operation, route keys, route path, reroute count, retry time, trace flag and bounce
 * details. The data table holds the payload. wrap() and the Hashtable constructor convert to and
 * from a map with "header" and "data" keys. duplicate() copies an event by turning that map into a
 * string with HttpDataWraper and parsing it back.
 */
package com.zoho.wms.common;

import com.zoho.wms.common.exception.WMSEventException;

import java.io.Serializable;
import java.util.Hashtable;

public class WmsEvent implements Serializable
{
  private Hashtable header=new Hashtable();
  private Hashtable data=new Hashtable();
  
  public WmsEvent()
  {
    
  }
  public WmsEvent(Hashtable wms)
  {
    // If wms lacks either key, that field becomes null and later header or data calls on it throw
    // NullPointerException.
    header=(Hashtable)wms.get("header");
    data=(Hashtable)wms.get("data");
  }
  
  public Hashtable wrap()
  {
    Hashtable wms=new Hashtable();
    wms.put("header", header);
    wms.put("data", data);
    return wms;
  }
  public void putHeader(String key,String value)
  {
    this.header.put(key, value);
  }
  
  public String getHeader(String key)
  {
    return (String)header.get(key);
  }
  
  public Object removeHeader(String key)
  {
    return header.remove(key);
  }
  
  public void enableTrace()
  {
    header.put("tracelogging","true");
  }
  
  public boolean isTraceEnabled()
  {
    // A missing flag means tracing is off, and any value other than "true" also counts as off.
    if(getHeader("tracelogging") == null)
    {
      return false;
    }

    return (getHeader("tracelogging")).equals("true");
  }
  
  public void setBounceDetails(Hashtable bounceDetails)
  {
    header.put("bounce",bounceDetails);
  }
  
  public Hashtable getBounceDetails()
  {
    // Removes the details while returning them, so a second call gives null and isBounced() turns
    // false.
    return (Hashtable)header.remove("bounce");
  }
  
  public void putData(String key,Object value)
  {
    this.data.put(key, value);
  }
  
  public boolean isBounced()
  {
    return header.containsKey("bounce");
  }
  public void reroute() throws WMSEventException
  {
    
    // The count is stored as a string, and a missing value counts as 0. The first and second calls
    // store "1" and "2"; the third computes 3 and throws without storing, so the count stays at 2.
    String rerouteCountStr=(String)header.get("reroute");
    rerouteCountStr=(rerouteCountStr==null)?"0":rerouteCountStr;
    int rerouteCount= new Integer(rerouteCountStr).intValue() + 1;
    if(rerouteCount>=3)
    {
      throw new WMSEventException("Max Reroute exceeded");
    }
    header.put("reroute",rerouteCount+"");
  }
  
  public void updateRetryTime()
  {
    header.put("retrytime",System.currentTimeMillis()+"");
  }
  
  public long getRetryTime()
  {
    String retrytime=(String)header.get("retrytime");
    if(retrytime==null)
    {
      return 0;
    }
    return Long.parseLong(retrytime) ;
  }
  
  public long getRetryDuration()
  {
    String retrytime=(String)header.get("retrytime");
    if(retrytime==null)
    {
      return 0;
    }
    // Gives milliseconds since the last updateRetryTime(), or 0 if it was never called.
    return System.currentTimeMillis()-Long.parseLong(retrytime);
  }
  
  public boolean isDataExists(String key)
  {
    return data.containsKey(key);
  }
  
  public Object getData(String key)
  {
    return data.get(key);
  }
  
  public String getDataAsString(String key)
  {
    return (String)getData(key);
  }
  
  public long getDataAsLong(String key)
  {
    // The stored value must be a String holding a decimal long, or the cast or the parse throws.
    return (new Long(getDataAsString(key))).longValue();
  }
  
  public Object removeData(String key)
  {
    return data.remove(key);
  }
  
  public void setRCV(String rcv)
  {
    header.put("rcv",rcv);
  }
  
  public String getRCV() 
  {
    return (String)header.get("rcv");
  }
  
  public void setOpr(String opr)
  {
    header.put("opr",opr);
  }
  
  public String getOpr() 
  {
    return (String)header.get("opr");
    
  }
  
  public void clearRKey()
  {
   removeHeader("rkey");
  }
  
  public void setRKey(String rkey) 
  {
    header.put("rkey",rkey);
  }
  
  public void addRKey(String rkey) 
  {
    String existingRKey =(String) header.get("rkey");
    if(existingRKey==null)
    {
    	header.put("rkey",rkey);
    	return;
    }
    // Merges into the existing comma list through a Hashtable, so repeating a key adds nothing and
    // the order may change.
    Hashtable hashRkey=CommonUtil.getHash(existingRKey);
    
    hashRkey.put(rkey,"");
    header.put("rkey",CommonUtil.getString(hashRkey));
  }
  
  public String getRKey() 
  {
    return (String)header.get("rkey");
  }
  
  public void updateRoute(String ip)
  {
    String ipport=ip;
    String rPath=(String)header.get("rpath");
    // A missing rpath makes length() throw, which is caught to start the path with ip; a non-empty
    // path gets ",ip" appended.
    try
    {
      if(rPath.length()>0)
      {
        rPath=rPath+","+ip;
      }
      else
      {
        rPath=rPath;
      }
    }
    catch(NullPointerException npe)
    {
      rPath=ipport;
    }
    header.put("rpath",rPath);
  }
  
  public String getRPath() 
  {
    return (String)header.get("rpath");
  }
  
  public String getMessage()
  {
    Hashtable message=new Hashtable();    
    
    // Hashtable rejects null values, so a missing prd, mtype or msg in data makes put throw
    // NullPointerException; mdsessions is copied only when present.
    message.put("prd",  this.getData("prd"));
    message.put("mtype",  this.getData("mtype"));
    
    Object msgData =this.getData("msg");
    message.put("msg",  msgData);
    if(this.getData("mdsessions")!=null)
    {
      message.put("mdsessions",this.getData("mdsessions"));
    }
    return HttpDataWraper.getString(message);
  }
  public Hashtable getMessageObj()
  {
    return (Hashtable)HttpDataWraper.getObject(getMessage());//message object
  }
  public boolean isValidMessage()
  {
    return (data.containsKey("opr") && data.containsKey("prd") && data.containsKey("msg"));
  }
  
  public WmsEvent duplicate()
  {
    return new WmsEvent((Hashtable)HttpDataWraper.getObject(HttpDataWraper.getString(wrap())));
  }
  @Override
  public String toString()
  {
    return "header="+header+" data="+data;
  }
}
