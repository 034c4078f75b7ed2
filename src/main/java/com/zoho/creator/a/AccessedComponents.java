/*
 * Holds one record of a component the user opened (its app and component identifiers, names,
 * owner, type, access timestamp, optional type-specific info, environment and demo user id) and
 * turns the timestamp into several text forms. The static date helpers work on any Timestamp,
 * while the instance helpers use the stored one. The offline flag is the only field that changes
 * after construction. The stored component info can be pushed into a ZCComponent.
 */
package com.zoho.creator.a;

import com.zoho.creator.framework.model.ZCEnvironment;
import com.zoho.creator.framework.model.components.ComponentTypeSpecificInfo;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AccessedComponents {
	private String applicationId, appName, appLinkName,componentId, componentName, componentLinkName, appOwner;


	private ZCComponentType componentType;
	private Timestamp timeStamp;
	private ComponentTypeSpecificInfo componentInfo;
	
	/**
	 * Shared yyyy-MM-dd formatter, used by both getDateValue overloads so they give the same text
	 * for the same instant.
	 */
	private static final SimpleDateFormat DATE_FORMAT_FOR_DATE_VALUE_PARSING = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Not set by the constructor; it starts false until setStoredOffline is called.
	 */
	private boolean isStoredOffline = false;
	private ZCEnvironment currentEnvironment;
	private String demoUserId;
	
	public AccessedComponents(String applicationId, String appName, String appLinkName, String componentId, String componentName, String componentLinkName, String appOwner, ZCComponentType componentType, Timestamp timeStamp, ComponentTypeSpecificInfo componentInfo, ZCEnvironment currentEnvironment, String demoUserId){
		this.applicationId = applicationId;
		this.appName = appName;
		this.appLinkName = appLinkName;
		this.componentId = componentId;
		this.componentName = componentName;
		this.componentLinkName = componentLinkName;
		this.appOwner = appOwner;
		this.componentType = componentType;
		this.timeStamp = timeStamp;
		this.componentInfo = componentInfo;
		this.currentEnvironment = currentEnvironment;
		this.demoUserId = demoUserId;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppLinkName() {
		return appLinkName;
	}

	public String getComponentId() {
		return componentId;
	}

	public String getComponentName() {
		return componentName;
	}

	public String getComponentLinkName() {
		return componentLinkName;
	}

	public String getAppOwner() {
		return appOwner;
	}

	public ZCComponentType getComponentType() {
		return componentType;
	}

	public Timestamp getTimeStamp() {
		return timeStamp;
	}
	
	// Formats the time of day as "hh:mm AM/PM", read from the Date's string form
	public String getTime(){
		Calendar cal = Calendar.getInstance();
		cal.setTime(timeStamp);
		
		
		// Date.toString() has the form "EEE MMM dd HH:mm:ss zzz yyyy", so characters 11 to 13 are
		// the 24-hour hour and 13 to 16 are ":mm" in the default time zone.
		int hrs = Integer.parseInt(cal.getTime().toString().substring(11, 13));
		String timeIndicator = "AM";
		
		
		// Midnight hour 0 becomes 12 AM, so 00:07 turns into "12:07 AM".
		if(hrs < 12){
			timeIndicator = "AM";
			if (hrs == 0) {
				hrs = 12;
			}
		}
		else if(hrs >= 12){
			// Hours 12 to 23 drop by 12, and 12 itself stays 12, so 14:30 gives "02:30 PM" and
			// 12:05 gives "12:05 PM".
			timeIndicator = "PM";
			hrs = hrs - 12;
			if(hrs == 0){
				hrs = 12;
			}
		}
		
		// Pads one-digit hours so the result always starts with two digits.
		if(hrs<10){
			return "0"+hrs + cal.getTime().toString().substring(13, 16) + " " + timeIndicator;
		}
		return hrs + cal.getTime().toString().substring(13, 16) + " " + timeIndicator;
	}
	
	public static String getDateValue(Timestamp tStamp){
		Date date = new Date(tStamp.getTime());
		return DATE_FORMAT_FOR_DATE_VALUE_PARSING.format(date);
	}
	
	public static String getDateValueInNormalDateFormat(Timestamp tStamp){
		// Day-first form: the same instant as getDateValue, with day, month and year in reverse
		// order and dashes between them.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		Date date = new Date(tStamp.getTime());
		return dateFormat.format(date);
	}
	
	public String getDateValue(){
		Date date = new Date(timeStamp.getTime());
		return DATE_FORMAT_FOR_DATE_VALUE_PARSING.format(date);
	}
	
	public String getDisplayDate(){
		// Full display form with the weekday and month spelled out in the default locale.
		SimpleDateFormat format=new SimpleDateFormat("EEEE, MMMM dd, yyyy");
		Date date = new Date(timeStamp.getTime());
		return format.format(date);
	}
	
	public String getDisplayDateWithoutDayOfWeek(){
		SimpleDateFormat format=new SimpleDateFormat("MMMM dd, yyyy");
		Date date = new Date(timeStamp.getTime());
		return format.format(date);
	}
	
	public String getDateValueInNormalDateFormat() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		Date date = new Date(timeStamp.getTime());
		return dateFormat.format(date);
	}

	public boolean isStoredOffline() {
		return isStoredOffline;
	}

	public void setStoredOffline(boolean isStoredOffline) {
		this.isStoredOffline = isStoredOffline;
	}
	
	public void setComponentSpecificPropertiesInZCComponent(ZCComponent component) {
		// Copies only a non-null info, so a component's existing info is never replaced by null.
		if(componentInfo != null) {
			component.setComponentInfo(componentInfo);
		}
	}

	public ZCEnvironment getCurrentEnvironment() {
		return this.currentEnvironment;
	}

	public String getDemoUserId() {
		return demoUserId;
	}

}
