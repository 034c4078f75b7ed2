/*
 * Holds integer group-type codes and an enum of left-menu entries, each carrying the name string
 * it is looked up by.
 */
package com.zoho.zohopulse.commonUtils.constants;

public interface APIParamConstants {
	int MANUALS_APP_GROUP_TYPE = 5;
	int FILES_APP_GROUP_TYPE = 4;
	int CUSTOM_APP_GROUP_TYPE = 3;
	int EVENT_APP_GROUP_TYPE = 2;

	enum AppLeftMenuTypes {
		MANUALS("MANUALS"),
		GROUPS("GROUPS"),
		EVENTS("EVENTS"),
		TOWNHALL("TOWNHALL"),
		TASK("TASK"),
		FEEDS("FEEDS"),
		CHANNELS("CHANNELS"),
		CUSTOM_APP("CUSTOM_APP"),
		FILES("FILES"),
		SURVEY("SURVEY"),
		BLOG("BLOG"),
		IDEAS("IDEAS");

		public final String entityName;

		AppLeftMenuTypes(String entityName) {
			this.entityName = entityName;
		}

		/**
		 * Scans the entries in declaration order and matches entityName exactly and
		 * case-sensitively; a null or unknown name returns FEEDS instead of throwing as
		 * Enum.valueOf would, so "feeds" in lower case also yields FEEDS.
		 */
		static public AppLeftMenuTypes valueOfType(String name) {
			for (AppLeftMenuTypes e : values()) {
				if (e.entityName.equals(name)) {
					return e;
				}
			}

			return FEEDS;
		}
	}
}
