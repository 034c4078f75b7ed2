/*
 * Sends a Throwable to JanalyticsUtil.addZanalyticsException with a null second argument; null or
 * any other object is ignored.
 */
package com.zoho.zohopulse.commonUtils;

import com.zoho.zohopulse.main.JanalyticsUtil;

public class PrintStackTrack {

    public static void printStackTrack(Object object){
        if(object!= null && object instanceof Throwable){
            JanalyticsUtil.addZanalyticsException(((Throwable) object), null);
        }
    }
}
