/*
 * Defines the fixed set of task types as shared constants. Each constant holds the wire name that
 * toString returns and that PEXTask puts into its operation string.
 */
package com.zoho.wms.common.pex;

public class PEXTaskTypes {
	//Chat Operations
	public static final PEXTaskTypes CHAT_MSG     			  = new PEXTaskTypes("cmsg");	
	public static final PEXTaskTypes ANNON_CHAT_MSG     		= new PEXTaskTypes("acmsg");
	public static final PEXTaskTypes CREATE_CHAT  				= new PEXTaskTypes("createchat");
	public static final PEXTaskTypes CREATE_GROUP_CHAT          = new PEXTaskTypes("creategchat");
	public static final PEXTaskTypes ADD_MEMBER                 = new PEXTaskTypes("addmember");
	public static final PEXTaskTypes JOIN_CHAT                  = new PEXTaskTypes("joinchat");
	public static final PEXTaskTypes ATTACH_JOIN_CHAT           = new PEXTaskTypes("attachsessionandjoin");
	public static final PEXTaskTypes DELETE_MEMBER              = new PEXTaskTypes("deletemember");
	public static final PEXTaskTypes QUIT_CHAT 					= new PEXTaskTypes("quitchat");
	public static final PEXTaskTypes CHAT_INFO_MSG 				= new PEXTaskTypes("sendchatinfomessage");
	public static final PEXTaskTypes INFO_MSG     				= new PEXTaskTypes("sendinfomessage");                            
	public static final PEXTaskTypes GET_TRANSCRIPT         	= new PEXTaskTypes("gettranscript");
	/**
	 * Constant names and wire names can differ: here SET_IDLE goes out as "setsessionstatus".
	 */
	public static final PEXTaskTypes SET_IDLE       			= new PEXTaskTypes("setsessionstatus");
	public static final PEXTaskTypes SET_USERSTATUS       		= new PEXTaskTypes("setuserstatus");
	public static final PEXTaskTypes SET_HISTORY       			= new PEXTaskTypes("sethistory");
	public static final PEXTaskTypes GET_INSID       			= new PEXTaskTypes("getinsid");	
	public static final PEXTaskTypes REGISTER_UNS       		= new PEXTaskTypes("registeruns");
	public static final PEXTaskTypes UNREGISTER_UNS       		= new PEXTaskTypes("unregisteruns");
	public static final PEXTaskTypes CLEAR_UNREAD       		= new PEXTaskTypes("clearunreadchats");
	public static final PEXTaskTypes GETCONTACTINFO       		= new PEXTaskTypes("getcontactinfo");
	/**
	 * BLOCKPNSFORCHAT likewise goes out as "mutechat".
	 */
	public static final PEXTaskTypes BLOCKPNSFORCHAT       		= new PEXTaskTypes("mutechat");
	public static final PEXTaskTypes SETPNSLEEP       			= new PEXTaskTypes("setpnsleep");		
	public static final PEXTaskTypes SYNCCONTACTS       		= new PEXTaskTypes("synccontacts");
	public static final PEXTaskTypes SETLOCATION       			= new PEXTaskTypes("setlocation");
	public static final PEXTaskTypes GETBADGE       			= new PEXTaskTypes("getbadge");
	public static final PEXTaskTypes LOGERROR       			= new PEXTaskTypes("logerror");
	public static final PEXTaskTypes SENDATTMSG     			= new PEXTaskTypes("sendattmessage");
	public static final PEXTaskTypes CREATE_MPCHAT     			= new PEXTaskTypes("creatempchat");
	public static final PEXTaskTypes ACK_MESSAGE				= new PEXTaskTypes("ackmessage");
	public static final PEXTaskTypes REGISTER_INSID				= new PEXTaskTypes("registerinsid"); 
	/**
	 * Set once in the constructor and never changed afterwards.
	 */
	private String type = null;
	/**
	 * The constructor is package-private, so only code in this package can add types. Each
	 * constant is a single shared instance, and because equals is not overridden, two instances
	 * built from the same name are not equal.
	 */
	PEXTaskTypes(String type) { this.type = type; }
	/**
	 * Callers read the wire name only through this method, because the field is private.
	 */
	@Override
	public String toString()  { return this.type; } 
}
