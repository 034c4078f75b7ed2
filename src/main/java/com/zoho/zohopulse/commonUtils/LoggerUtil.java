/*
 * Splits long text into 1000-character chunks and hands each chunk to Logger in order.
 */
package com.zoho.zohopulse.commonUtils;

public class LoggerUtil {


    public static void largeLogger(String tag, String content) {
        try{
            // Length 2500 gives chunks 0-1000, 1000-2000 and 2000-2500; an exact multiple such as
            // 2000 adds a final empty chunk.
            for(int i=0; i<=(content.length()/1000); i++){
                Logger(tag,content.substring(i*1000, (i+1)*1000 > content.length() ? content.length() : (i+1) * 1000));
            }
        }catch(Exception e){
            PrintStackTrack.printStackTrack(e);
        }

    }

    public static void Logger(String tag, Object content){
    }

    public static void printLog(String message, Object content){
    }
}
