/*
 * Static helpers that turn null or the text "null" into an empty string or a false flag, each with
 * slightly different matching rules.
 */
package com.zoho.zohopulse.commonUtils;

public class NullValueUtil {

    /**
     * A shared static holder; isNullString keeps its result in a local variable instead.
     */
    private static String text;


    /**
     * Null or "null" in any letter case gives ""; anything else, including "", is returned
     * unchanged.
     */
    public static String isNullString(String check) {
        String text = "";
        try {
            if (check == null || check.equalsIgnoreCase("null")) {
                text = "";
            } else {
                text = check;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

        return text;
    }


    /**
     * Unlike isNullString, "null" must match exactly in lower case, and "0" is also turned into
     * "".
     */
    public static String cutnull(String text) {
        String textdata = "";
        try {
            if (text == null) {
                return textdata;
            } else if (text.equals("null")) {
                return textdata;
            } else if (text.equals("0")) {
                return textdata;
            } else {
                textdata = text;
                return textdata;
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return textdata;
    }

    /**
     * True unless text is "null" in any letter case; a null argument throws inside the try, so
     * after the stack trace is printed it also returns false.
     */
    public static boolean isNullCheck(String text) {
        boolean status = false;
        try {
            if (text.equalsIgnoreCase("null") || text.equalsIgnoreCase(null)) {

            } else {
                status = true;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return status;
    }
}
