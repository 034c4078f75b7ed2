/*
 * Static text helpers: escape five markup characters, test a String or an Editable for blankness,
 * find a cut position for long HTML content that avoids ending inside a link or image tag, and
 * read a stream into a String. Each helper logs exceptions through PrintStackTrack and then
 * returns a fallback value instead of throwing.
 */
package com.zoho.zohopulse.commonUtils;

import android.text.Editable;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StringUtils {

    /**
     * The two arrays are parallel, so SYMBOLS[i] is replaced by SYMBOLS_ENCODED_VALUE[i]; "&"
     * comes first so that the ampersands of entities added later are not encoded again, and "<"
     * becomes "&lt;" and not "&amp;lt;".
     */
    private final static String[] SYMBOLS = new String[]{"&", "\"", "'", "<", ">"};
    private final static String[] SYMBOLS_ENCODED_VALUE = new String[]{"&amp;", "&quot;", "&apos;", "&lt;", "&gt;"};

    /**
     * A null text makes replace throw; the exception is caught and logged, and null is returned.
     */
    public static String encodeString(String text) {
        try {
            int count = 0;
            for(String symbol: SYMBOLS)
            {
                text =text.replace(symbol, SYMBOLS_ENCODED_VALUE[count]);
                count++;
            }
        } catch (Exception ignore) {PrintStackTrack.printStackTrack(ignore);}
        return text;
    }
    public static boolean isEmpty(String text) {
        try{

            // Blank means null or whitespace only; if an exception is thrown, the fallback result
            // is false.
            return text == null || text.trim().isEmpty();
        }catch(Exception ignore) { PrintStackTrack.printStackTrack(ignore); }
        return false;

    }
    public static boolean isEmpty(Editable text) {
        try{

            return text == null || text.toString().trim().isEmpty();
        }catch(Exception ignore) { PrintStackTrack.printStackTrack(ignore); }
        return false;
    }



    /**
     * Content of 250 characters or fewer returns its full length. Longer content is cut at the
     * first space at or after index 250; for example, 300 plain characters with a space at 260
     * give 260. The cut is moved past a closing "</a>" or "</img><br>" when it would land inside
     * an open tag. No space after 250 gives the full length, and blank or null content gives 0.
     */
    public static int getContentSplitLength(String content){
        try{
            if(!StringUtils.isEmpty(content)){
                int lastIndex = content.length();
                if(lastIndex> 250){
                    int definedLength = 250;


                    int index = content.indexOf(" ",definedLength);
                    if(index >-1){

                        String contentStr = content.substring(0,index).toLowerCase();

                        /**
                         * to avoid incomplete a tag closing
                         */
                        if(contentStr.lastIndexOf("<a")!= -1 && contentStr.lastIndexOf("</a>",contentStr.lastIndexOf("<a")) != -1){
                            int ahref=contentStr.lastIndexOf("<a");
                            int closeahref = contentStr.lastIndexOf("</a>");
                            if(closeahref<ahref){
                                int aHrefIndex = content.substring(index).toLowerCase().indexOf("</a>");
                                aHrefIndex  = aHrefIndex + 4; //this due to to adding </a> length which is 4
                                index = index + aHrefIndex;
                            }
                        }else if(contentStr.lastIndexOf("<a")!= -1 && contentStr.indexOf("</a>",contentStr.lastIndexOf("<a")) == -1 && content.indexOf("</a>",contentStr.lastIndexOf("<a")) != -1){
                            int aHrefIndex = contentStr.lastIndexOf("<a");
                            aHrefIndex = content.indexOf("</a>");
                            contentStr = content.substring(0,aHrefIndex);
                            aHrefIndex =  aHrefIndex + 4; //this due to to adding </a> length which is 4
                            index = aHrefIndex;
                        }

                        /**
                         * to avoid incomplete img tag closing
                         */
                        if(contentStr.lastIndexOf("<img")!= -1 && contentStr.lastIndexOf("</img><br>",contentStr.lastIndexOf("<img")) != -1){
                            int ahref=contentStr.lastIndexOf("<img");
                            int closeahref = contentStr.lastIndexOf("</img><br>");
                            if(closeahref<ahref){
                                    contentStr = content.substring(index);
                                    int aHrefIndex = contentStr.toLowerCase().indexOf("</img><br>");
                                    aHrefIndex  = aHrefIndex + 10; //this due to to adding </img><br> length which is 10
                                    index = index + aHrefIndex;
                            }
                        }else if(contentStr.lastIndexOf("<img")!= -1 && contentStr.indexOf("</img><br>",contentStr.lastIndexOf("<img")) == -1 && content.indexOf("</img><br>",contentStr.lastIndexOf("<img")) != -1){
                            int aHrefIndex = contentStr.lastIndexOf("<img");
                            aHrefIndex = content.indexOf("</img><br>");
                            contentStr = content.substring(0,aHrefIndex);
                            aHrefIndex =  aHrefIndex + 10;//this due to to adding </img><br> length which is 10
                            index = aHrefIndex;
                        }


                        // lastIndex can only shrink, so the result is never greater than the
                        // content length.
                        if(lastIndex >index) {
                            lastIndex =index;

                        }
                    }
                }
                return lastIndex;
            }
        }catch (Exception ignored){
            PrintStackTrack.printStackTrack(ignored);
        }
        return 0;
    }

    /**
     * Lines are joined without separators, so "a\nb" reads as "ab"; a null stream gives an empty
     * string, and a read error keeps whatever was read before it.
     */
    public static String getStringFromInputStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        if(is!= null) {
            try {
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                String line;
                try {
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                } catch (Exception ignore) {
                    PrintStackTrack.printStackTrack(ignore);
                }
            } catch (Exception ignore) {
                PrintStackTrack.printStackTrack(ignore);
            }
        }

        return sb.toString();
    }

}
