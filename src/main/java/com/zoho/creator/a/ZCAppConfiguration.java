/*
 * Static configuration helpers for the app. They capitalize strings, store the individual-app flag
 * in shared preferences, and persist the portal URL requirements as a small text file in the app's
 * private files directory. saveURLRequirementsForPortal writes three lines in a fixed order: the
 * accounts URL from the app, the accounts URL from the server, and the portal domain URL.
 * loadURLRequirementsForPortal returns those lines in the same order, or null when the file is
 * missing or cannot be read. The class also defines the app-type and service-name constants.
 */
package com.zoho.creator.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ZCAppConfiguration {

    /**
     * These public static fields hold domain URLs shared across the app; nothing in this class
     * assigns them.
     */
    public static String initialPortalDomainURL;
    public static String previousCreatorServerDomainURL;
    private static final String TAG = "ZCAppConfig";
    /**
     * Only the first character changes: "abc" becomes "Abc", "Abc" is returned as is, null or ""
     * gives "", and "1ab" stays "1ab" because toUpperCase leaves digits alone.
     */
    public static String capitalize(String str) {
        final int strLength;
        if (str == null || (strLength = str.length()) == 0) {
            return "";
        }
        final char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    public static void storeIndividualAppSelection(Context context, boolean isIndividualMobileCreatorApp){
        SharedPreferences appPref = context.getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor appPrefEditor = appPref.edit();
        appPrefEditor.putBoolean("IS_INDIVIDUAL_APP_CREATOR_APP", isIndividualMobileCreatorApp);
        // commit writes synchronously and blocks until the preference is saved.
        appPrefEditor.commit();
    }

    public static boolean isPortalURLRequirementsFileExists(Context context) {
        File file = new File(context.getFilesDir(), "urlRequirementsForPortal.txt");
        return file.exists();
    }

    public static void saveURLRequirementsForPortal(Context context, String accountsURLFromApp, String accountsURLZerver, String portalDomainURL) {
        File file = new File(context.getFilesDir(), "urlRequirementsForPortal.txt");
        // Any existing file is deleted first, so the file only ever holds the three values from
        // the latest save.
        if(file.exists()) {
            file.delete();
            file = new File(context.getFilesDir(), "urlRequirementsForPortal.txt");
        }

        // Each value must be non-null, since Writer.write throws NullPointerException for null and
        // only IOException is caught. A value that contains a line break would split into extra
        // lines when the file is read back.
        try (BufferedWriter output = new BufferedWriter(new FileWriter(file))) {
            output.write(accountsURLFromApp);
            output.newLine();
            output.write(accountsURLZerver);
            output.newLine();
            output.write(portalDomainURL);
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static List<String> loadURLRequirementsForPortal(Context context) {
        // Points to the same file as the writer, with the path built by joining strings instead of
        // the parent-and-child constructor.
        File file = new File(context.getFilesDir() + File.separator + "urlRequirementsForPortal.txt");
        if(file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                List<String> fileInformationList = new ArrayList<>();

                // Every line is kept, so a normal save reads back as a three-element list whose
                // indices follow the write order.
                while((line = reader.readLine()) != null)
                {
                    fileInformationList.add(line);
                }
                reader.close();
                return fileInformationList;

            } catch (FileNotFoundException e) {
                Log.e("ZC App Configuration", "Load Url Requirement Failed - Portal: " + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Null means either no file or a failed read, so callers must check for null before
        // indexing the list.
        return null;
    }

    /**
     * App-type codes; -1 is the default when no special type applies.
     */
    public static final int APP_TYPE_DEFAULT = -1;
    public static final int APP_TYPE__CREATOR__CUSTOMER_PORTAL = 2;
    public static final int APP_TYPE__CREATOR__RE_BRANDED_APP_TYPE_USERS = 4;
    public static final int APP_TYPE__CREATOR__RE_BRANDED_APP_TYPE_CUSTOMERS = 5;

    public static final String SERVICE_CREATOR = "Creator";
    public static final String SERVICE_CREATOR_ON_PREMISE = "CreatorOnPremise";
    public static final String SERVICE_BOOKINGS = "Bookings";

}
