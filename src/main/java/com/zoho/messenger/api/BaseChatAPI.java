package com.zoho.messenger.api;

/**
 * Chat kinds that handlers register for; the numeric type is the "ctype" of incoming chat frames
 * (11 is the thread chat, as WMSPEXAdapter reads it).
 */
public class BaseChatAPI {
	public enum handlerType {
		CHAT(1),
		ENTITYCHAT(2),
		BOT(3),
		COLLABORATION(4),
		CUSTOMCHAT(5),
		PRESENCEGROUP(6),
		SERVICECHAT(7),
		CHANNEL(8),
		THREAD(11);

		private final int numericType;

		handlerType(int numericType) { this.numericType = numericType; }

		public int getNumericType() { return numericType; }
	}
}
