/*
 * Holds app-wide settings and helpers: a shared date pattern and 12-hour flag, a build-type code
 * derived from the configured base domain, a pass that rewrites two named emoji codes in text, an
 * Android version check, and flavour checks that compare string resources with "SDK". It inherits
 * its constants from BuildConstants and several constant interfaces. The flavour checks read the
 * application context through AppController.getInstance(), so they need the app instance to exist
 * before they are called.
 */
package com.zoho.zohopulse.commonUtils.constants;

import android.os.Build;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.volley.AppController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PulseConstants extends BuildConstants implements ApiConstants, NetworkConstants, NotificationConstants, PermissionConstants, PreferenceConstants, StringConstants, APIParamConstants {
    /**
     * Public and non-final shared pattern: two-digit day, short month name, four-digit year.
     */
    public static String dateFormat = "dd MMM yyyy";

    /**
     * Public and non-final, so any caller can switch the shared 12-hour setting at run time.
     */
    public static boolean is12Hour = true;

    /**
     * Forwards to the inherited BuildConstants.setBuildUrls, so callers can set the build URLs
     * through this class.
     */
    public static void setBuildUrls(String s){
        BuildConstants.setBuildUrls(s);
    }

    /**
     * Returns 2 or 3 when baseDomain equals the first or second fixed domain value, otherwise 1
     * when AppController.isPreLiveSetup is set, otherwise 0. The domain checks take priority over
     * the pre-live flag. If baseDomain is null, equals throws; the exception is printed and 0 is
     * returned.
     */
    public static int getBuildType() {
        int buildType = 0;
        try {
            if (PulseConstants.baseDomain.equals("localzoho.com")) {
                buildType = 2;
            } else if(PulseConstants.baseDomain.equals("csez.zohocorpin.com")){
                buildType = 3;
            }else if (AppController.isPreLiveSetup) {
                buildType = 1;
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }


        return buildType;
    }

    /**
     * Rewrites only two codes: :bicycle: becomes ;bi; and :aeroplane: becomes ;ar;. No replacement
     * is appended for any other match, so the next appendReplacement or appendTail copies that
     * text unchanged. Example: "go :bicycle: :)" becomes "go ;bi; :)".
     */
    public static String processSmilies(String value){
        StringBuffer sb = new StringBuffer();
        // Compiled on every call. The alternation lists text emoticons, HTML-escaped forms such as
        // &lt;3, and colon-wrapped names.
        Pattern p = Pattern.compile("((3\\:\\))|(\\(6\\.6\\))|(&gt;\\:o)|(X\\()|(x\\()|(\\(6\\))|(\\:\\-\\))|(\\:\\))|(\\:\\()|(:\\-\\()|(\\:D)|(\\:@)|(\\:\\-D)|(\\:d)|(B\\-\\))|(B\\))|(\\:xs)|(\\:o)|(\\:\\/)|(\\*\\-\\:\\))|(\\?D)|(\\|\\-\\))|(\\:\\-s)|(\\+o\\()|(D\\:)|(\\(a\\))|(\\(A\\))|(\\(y\\))|(\\(Y\\))|(\\(n\\))|(\\(N\\))|(;\\))|(;\\-\\))|(\\*\\-\\?)|(&lt;3)|(\\:P)|(\\:O)|(\\:p)|(\\(A\\))|(\\:(search|thug|yummy|byebye|raisinghand|feelingwarm|feelingcold|neutral|clap|grin|target|yoyo|joy|tensed|curious|injured|awe|cool|yuck|bored|namaste|blush|upset|jealous|evil|aeroplane|facepalm|super|headache|\\+1|\\-1|v|biceps|shot\\-put\\-throw|javelin\\-throw|hammer\\-throw|bicycle|sports\\-bike|cruiser\\-bike|motor\\-scooter|car|taxi|bus|train|police\\-car|ambulance|fire\\-engine|areoplane|passenger\\-ship|discus\\-throw|pola\\-valut|long\\-jump|high\\-jump|fencing|man\\-hockey|gold\\-medal|silver\\-medal|bronze\\-medal|olymbic\\-rings|man\\-golf|man\\-billiards|women\\-gymnastics|man\\-throwing|man\\-table\\-tennis|woman\\-table\\-tennis|woman\\-shuttle|man\\-shuttle|man\\-cycling|woman\\-cycling|man\\-running|woman\\-running|man\\-swimming|man\\-batting|rhythmic\\-gymnastics|man\\-bowling|woman\\-swimming|football|basketball|volleyball|badminton|shuttle|table\\-tennis|cricket|billiards|baseball|hockey|golf|chess|man\\-football|woman\\-volleyball|man\\-volleyball|man\\-basketball|man\\-cricket|man\\-chess|hurdles|boxing|wrestling|weight\\-lifting|judo|archery|shooting|equestrian|canoeing|diving|karate|yoga|break\\-girl|break\\-boy|first\\-aid\\-box|fire\\-extinguisher|fire|flag|poop|masjid|bakrid|man\\-dancing|woman\\-dancing|singing|new\\-year|santa\\-hat|xmas\\-tree|fireworks|peanuts|party|champagne|gift\\-box|chicken|food|thinking|coffee\\-cup|birthday)\\:)|(D\\:)|(\\-_\\-)|(\\-\\.\\-)|(\\(=_=\\))|(\\|\\-\\))|(\\:\\-#) )");
        Matcher m = p.matcher(value);
        while (m.find()) {
            String emojiVal = m.group();
            switch (emojiVal){
                case ":bicycle:" :
                    m.appendReplacement(sb,";bi;");
                    break;
                case ":aeroplane:" :
                    m.appendReplacement(sb,";ar;");
                    break;
            }

        }
        // Copies the text after the last replaced match; without this step the rest of the input
        // would be dropped.
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * True on Android 13 (API 33) and later.
     */
    public static boolean isTiramisuPlus() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
    /**
     * Each flavour check compares a string resource, and its debug variant where there is one,
     * with "SDK"; isToyota checks only one resource.
     */
    public static boolean isZohoConnect() {
        return "SDK".equals(AppController.getInstance().applicationContext.getString(R.string.zoho_connect)) || "SDK".equals(AppController.getInstance().applicationContext.getString(R.string.zoho_connect_debug));
    }
    public static boolean isMaxHealthcare() {
        return "SDK".equals(AppController.getInstance().applicationContext.getString(R.string.max_sampark)) || "SDK".equals(AppController.getInstance().applicationContext.getString(R.string.max_sampark_debug));
    }
    public static boolean isToyota() {
        return "SDK".equals(AppController.getInstance().applicationContext.getString(R.string.toyota_mithra));
    }
    public static boolean isLulu() {
        return "SDK".equals(AppController.getInstance().applicationContext.getString(R.string.lulu_bhive)) || "SDK".equals(AppController.getInstance().applicationContext.getString(R.string.lulu_bhive_debug));
    }
    public static boolean isZohoConnectClient() {
        return "SDK".equals(AppController.getInstance().applicationContext.getString(R.string.zoho_connect_client)) || "SDK".equals(AppController.getInstance().applicationContext.getString(R.string.zoho_connect_client_debug));
    }
    public static boolean isJConnect() {
        return "SDK".equals(AppController.getInstance().applicationContext.getString(R.string.j_connect)) || "SDK".equals(AppController.getInstance().applicationContext.getString(R.string.j_connect_debug));
    }
    /**
     * True if any of the three checks is true; isInternalApp below leaves out the client check.
     */
    public static boolean isZohoApp(){
        return isZohoConnect() || isZohoConnectClient() || isJConnect();
    }

    public static boolean isInternalApp()  {
        return isZohoConnect() || isJConnect();
    }

}
