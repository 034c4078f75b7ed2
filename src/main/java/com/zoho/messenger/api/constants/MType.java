package com.zoho.messenger.api.constants;

/**
 * Message types of server frames ("mtype"). The values below are this client's numbering; they
 * stay clear of the connection types that WMSPEXAdapter reads as plain numbers (0, -1, -3, -4, -5,
 * -11, -25 and 250 to 253).
 */
public enum MType {
	WM_JOIN(1),
	WM_TXT_MSG(2),
	WM_NFY_ATTACH(3),
	WM_NFY_USERSTATUS(4),
	WM_NFY_MEMBERADD(5),
	WM_NFY_MEMBERDELETE(6),
	WM_NFY_INVITE(7),
	WM_NFY_REMOVE(8),
	WM_NFY_INFOMSG(9),
	WM_NFY_TYPING(10),
	WM_NFY_IDLE(11),
	WM_NFY_TXTENTRD(12),
	WM_NFY_TITLECHANGE(13),
	WM_CONTACTS_MSG(20),
	WM_STATUS_CHANGE(21),
	WM_CONTACTS_UPDATE(22),
	WM_CONTACTS_DETAILS(23),
	WM_CUSTOM_MSG(30),
	WM_CROSSPRD_MSG(31),
	ZOHO_MSG(32),
	WM_ACS_MSG(33);

	private final int numericType;

	MType(int numericType) { this.numericType = numericType; }

	public int getNumericType() { return numericType; }
}
