/*
 * Builds and holds, in static fields, the service base URLs the app calls and the URL authorities
 * (host, plus port if any) it accepts. Callers should run setBuildUrls once per domain before
 * reading any URL field, because most fields stay null until updateURLs fills them in. updateURLs
 * fills each field by swapping the placeholder tokens in the private templates below for the
 * pre-live prefix, the base domain, a custom host or a lab host. getAppAuthorities then parses
 * those URLs back into host names and merges them with the scope list saved in preferences and
 * with fixed and branding-dependent hosts. getTransformUrl and the domain setters work on the
 * separate baseDomain and customDomain fields.
 */
package com.zoho.zohopulse.commonUtils.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.LoggerUtil;
import com.zoho.zohopulse.commonUtils.PreferenceUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuildConstants {

    /**
     * Host values that updateURLs compares its domain argument against to pick a branch.
     */
    public static final String BUILD_CSEZ = "csez.zohocorpin.com";
    public static final String BUILD_LOCALZOHO = "localzoho.com";
    public static final String BUILD_DEFAULT_LIVE = "zoho.com";
    /**
     * Build-type codes that getAppAuthorities compares with PulseConstants.getBuildType().
     */
    public static final int BUILD_LIVE_VAL = 0;
    public static final int BUILD_PRE_LIVE_VAL = 1;
    public static final int BUILD_LOCALZOHO_VAL = 2;
    public static final int BUILD_CSEZ_VAL = 3;

    public static String pULSE_API_URL;
    public static String pULSE_URL;
    public static String pULSE_UPLOAD_URL;
    public static String rtcPlatform_URL;
    public static String docs_URL;
    public static String wORK_DRIVE_URL;
    public static String zohoOneUrl;
    public static String workplaceUrl;
    public static String cONTACTS_URL;
    public static String cONTACTS_SERVER_URL;
    public static String dOWNLOAD_SERVER_URL;
    /**
     * iAM_CLIENT_PORTAL_URL is set only in the non-CSEZ branch of updateURLs, so after a CSEZ
     * setup it keeps its earlier value or stays null.
     */
    public static String iAM_URL, iAM_CLIENT_PORTAL_URL;
    /**
     * Set only by the six-argument updateURLs overload; the domain-based overload leaves it
     * untouched.
     */
    public static String iAM_SCOPE_URL;
    public static String creator_URL;
    public static String bot_image_authority;
    public static String bot_image_local_authority;
    public static String bot_image_zohocdn_authority;
    public static String tEAM_DRIVE_URL;
    public static String tEAM_DRIVE_PREVIEW_ENGINE_URL;
    public static String tEAM_DRIVE_PREVIEW_DEV_ENGINE_URL;
    public static String previewEngine_URL;
    public static String previewEngineDev_URL;
    public static String previewEngineAccl_URL;
    public static String survey_URL;
    /**
     * Added to the authority list only when the build type is BUILD_CSEZ_VAL.
     */
    private static String deeplinking_machine_setup_authority = "dev-host.example:8080";
    /**
     * Fixed host and path-segment lists, kept as mutable ArrayLists. getAppAuthorities reads the
     * same-named lists from PulseConstants, not these.
     */
    public static final ArrayList<String> DEEPLINKING_CUSTOM_AUTHORITY = new ArrayList(Arrays.asList("sid", "pid", "bid", "zid", "mid", "aid", "tid", "tpid", "pvid", "bvid", "baid"));
    public static final ArrayList<String> DEEPLINKING_CONNECT_PATH_SEGMENT = new ArrayList(Arrays.asList("previewFile", "viewFile.do", "viewFileApi.do", "blogImageApi.do", "ImageApi.do", "userImage", "viewImage", "download", "downloadFile", "groupLogo", "nativeDashboard.do"));

    public static final ArrayList<String> DEEPLINKING_MAXSAMPARK_LIVE_AUTHORITY = new ArrayList(Arrays.asList("www.customer-a.example", "portal.customer-a.example"));

    public static final ArrayList<String> LOCAL_ZOHO_WORK_DRIVE_AUTHORITY = new ArrayList(Arrays.asList("workdrivedev.localzoho.com", "workdrive.localzoho.com"));
    public static final ArrayList<String> DEEPLINKING_BHIVE_LIVE_AUTHORITY = new ArrayList(Arrays.asList("www.customer-b.example"));

    public static final ArrayList<String> DEEPLINKING_BYJUS_LIVE_AUTHORITY = new ArrayList(Arrays.asList("connect.customer-c.example"));
    /**
     * Rebuilt at the end of every successful updateURLs run from the authorities of zohoOneUrl and
     * workplaceUrl.
     */
    public static ArrayList<String> zohoDeeplinkUrls;
    private static String iAM_LOGIN_URL;
    public static String pULSE_lab_API_URL;
    public static String pULSE_lab_URL;

    private static final String IAM_CLIENT_PORTAL_URLS = "https://accounts._LOCAL_PREFIX_zohoportal._BASE_DOMAIN";
    private static final String PULSE_URLS = "https://_PRE_PREFIX_connect._BASE_DOMAIN";
    private static final String PULSE_API_URLS = "https://_PRE_PREFIX_connect._BASE_DOMAIN/pulse/nativeapi/";

    private static final String DOCS_URLS = "https://_PRE_PREFIX_docs._BASE_DOMAIN/";
    private static final String WORK_DRIVE_URLS = "https://_PRE_PREFIX_workdrive._BASE_DOMAIN/";
    private static final String TEAM_DRIVE_URLS = "https://_PRE_PREFIX_teamdrive._BASE_DOMAIN/";
    private static final String CONTACTS_URLS = "https://_PRE_PREFIX_contacts._BASE_DOMAIN";
    private static final String TEAM_DRIVE_PREVIEW_ENGINE_URLS = "https://_PRE_PREFIX_previewengine._BASE_DOMAIN/";
    private static final String TEAM_DRIVE_PREVIEW_ENGINE_DEV_URLS = "https://_PRE_PREFIX_previewenginedev._BASE_DOMAIN/";
    private static final String PREVIEW_ENGINE_URLS = "https://_PRE_PREFIX_previewengine._BASE_DOMAIN/";
    private static final String PREVIEW_ENGINE_DEV_URLS = "https://_PRE_PREFIX_previewenginedev._BASE_DOMAIN/";
    private static final String PREVIEW_ENGINE_ACCL_URLS = "https://_PRE_PREFIX_previewengine-accl._BASE_DOMAIN/";
    private static final String ZOHO_ONE_URLS = "https://_PRE_PREFIX_one._BASE_DOMAIN/";
    private static final String ZOHO_WORKPLACE_URLS = "https://_PRE_PREFIX_workplace._BASE_DOMAIN/";
    private static final String IAM_URLS = "https://_PRE_PREFIX_accounts._BASE_DOMAIN";
    private static final String IAM_LOGIN_URLS = "https://_PRE_PREFIX_accounts._BASE_DOMAIN/login";
    /**
     * These three static-host templates have no _PRE_PREFIX_ token, so the pre-live setting never
     * changes them; only the domain is substituted.
     */
    private static final String CSS_ZOHO_STATIC_URL = "https://css.zohostatic._BASE_DOMAIN/";
    private static final String LOCAL_ZOHO_STATIC_URL = "https://static.localzohocdn._BASE_DOMAIN/";
    private static final String ZOHO_STATIC_URL = "https://static.zohocdn._BASE_DOMAIN/";
    private static final String ZOHO_CREATOR_URLS = "https://_PRE_PREFIX_creator._BASE_DOMAIN/";
    private static final String SURVEY_URLS = "https://_PRE_PREFIX_survey._BASE_DOMAIN/";
    private static final String RTC_PLATFORM_URL = "https://_PRE_PREFIX_rtcplatform._BASE_DOMAIN/";
    /**
     * PULSELAB is swapped for AppController's pulseLabUrl, and only when the lab flag is set on
     * the local build.
     */
    private static final String PULSE_LAB_URLS = "https://PULSELAB.localzoho.com";
    private static final String PULSE_LAB_API_URLS = "https://PULSELAB.localzoho.com/pulse/nativeapi/";

    /**
     * Raw, shared, process-wide list of scope authorities. getAppAuthorities adds to it on every
     * call and nothing here ever clears it, so entries from earlier calls stay.
     */
    public static ArrayList scopeAuthority = new ArrayList();

    /**
     * One comma-separated string of OAuth scopes; public and not final, so other code can replace
     * it.
     */
    public static String iAM_OAUTH_SCOPES = "AAAServer.profile.READ,ZohoProfile.userphoto.READ,"
            + "ZohoProfile.userphoto.UPDATE,ZohoSheet.clientAPI.READ,"
            + "ZohoPulse.files.ALL,ZohoWriter.documenteditor.ALL,ZohoPC.files.ALL,ZohoPulse.networklist.ALL,ZohoPulse.grouplist.ALL,"
            + "ZohoPulse.feedList.ALL,ZohoPulse.attachments.ALL,"
            + "ZohoPulse.userDetail.ALL,ZohoContacts.userphoto.READ,"
            + "ZohoPulse.connectNotifications.ALL,ZohoPulse.pagelist.ALL,ZohoPulse.chatrooms.ALL,"
            + "ZohoPulse.blogs.ALL,ZohoPulse.tasks.ALL,ZohoCliq.Channels.ALL,ZohoChat.Chats.ALL,ZohoCreator.meta.READ,"
            + "ZohoPulse.customapps.ALL,ZohoCreator.meta.CREATE,ZohoPulse.events.ALL,ZohoPulse.forums.ALL,"
            + "ZohoPulse.wikis.ALL,ZohoPulse.gamification.ALL,"
            + "zohosearch.securesearch.READ,ZohoCliq.Channels.READ,"
            + "ZohoPulse.survey.All,ZohoSurvey.surveybuilder.All,"
            + "ZohoFiles.files.READ,WorkDrive.files.READ,ZohoPeople.employee.ALL,"
            + "TeamDrive.Files.READ,ZohoPeople.attendance.all,"
            + "ZohoCreator.data.READ,ZohoCreator.data.CREATE,ZohoContacts.contactapi.READ,zohopulse.networkAdmin.UPDATE,ZohoCreator.meta.UPDATE,ZohoCreator.meta.DELETE,ZohoCreator.data.UPDATE,ZohoCreator.data.DELETE,Stratus.stratusop.READ,"
            + "ZohoCalendar.event.READ,"
            + "Stratus.fileop.READ,quartz.feedback.READ,zohopulse.attachments.CREATE,zohopulse.attachments.READ,"
            + "ZohoFiles.files.CREATE,WorkDrive.files.UPDATE,WorkDrive.teamfolders.READ,WorkDrive.files.CREATE,WorkDrive.team.READ";

    /**
     * Evaluated at class load, when pULSE_URL is still null, so until updateURLs recomputes it
     * this holds "null/connect/tmpl/".
     */
    public static String pULSE_dashboard_URL = BuildConstants.pULSE_URL + "/connect/tmpl/";
    public static String pULSE_dashboard_test_authority = "";
    /**
     * Computed once at class load; nothing in this class recomputes it when the authority field
     * changes.
     */
    public static String pULSE_dashboard_test_URL = BuildConstants.pULSE_dashboard_test_authority + "/connect/tmpl/";
    /**
     * Used only by getTransformUrl and the getter; updateURLs takes its domain as an argument
     * instead.
     */
    public static String baseDomain = BUILD_DEFAULT_LIVE;
    /**
     * updateURLs reads this, so it must be set before setBuildUrls for the connect URLs to use the
     * custom host.
     */
    public static String customDomain;

    /**
     * Entry point for rebuilding every URL field for a domain; any exception is only logged.
     */
    public static void setBuildUrls(String domain) {
        try {
            updateURLs(domain);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * With fromDeeplinking true, returns the PulseConstants custom list itself, not a copy.
     * Otherwise it builds a fresh list that may hold duplicates and nulls: scope authorities
     * appear once from the loop and again from scopeAuthority, and fixed hosts are appended
     * without checks.
     */
    public static ArrayList<String> getAppAuthorities(boolean fromDeeplinking) {
        ArrayList<String> listOfAuthorities = new ArrayList<>();
        if (!fromDeeplinking) {
            String scopeList = PreferenceUtils.INSTANCE.getAppStaticPreference().
                    getString(PulseConstants.SHARED_PREFS_SCOPE_LIST, "");
            // The saved scope list is expected to be a JSON array of objects with a "url" key;
            // entries with no url are skipped.
            if (!StringUtils.isEmpty(scopeList)) {
                try {
                    JSONArray jsonArray = new JSONArray(scopeList);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject scopeJson = jsonArray.getJSONObject(i);
                            String url = scopeJson.optString("url", "");
                            if (!StringUtils.isEmpty(url)) {
                                // A url with no authority yields null here, and that null can be
                                // stored in both lists.
                                Uri uri = Uri.parse(url);
                                if (!(listOfAuthorities.contains(uri.getAuthority()))) {
                                    listOfAuthorities.add(uri.getAuthority());
                                }
                                if (!(scopeAuthority.contains(uri.getAuthority()))) {
                                    scopeAuthority.add(uri.getAuthority());
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed entry stops the loop, but authorities collected before it stay
                    // in both lists.
                    PrintStackTrack.printStackTrack(e);
                }
            } else {
                // This adds the authority parsed from the PulseConstants value, once only.
                String fallbackAuthority = authorityOf(PulseConstants.pULSE_URL);
                if (!(scopeAuthority.contains(fallbackAuthority))) {
                    scopeAuthority.add(fallbackAuthority);
                }
            }
            // Adds every accumulated scope authority, including ones from earlier calls and ones
            // already added in the loop above.
            if (scopeAuthority != null && scopeAuthority.size() > 0) {
                listOfAuthorities.addAll(scopeAuthority);
            }

            // customDomainUrl is appended as-is, not parsed, so it must already be in host form to
            // match.
            if (!StringUtils.isEmpty(AppController.customDomainUrl)) {
                listOfAuthorities.add(AppController.customDomainUrl);
            }

            // pULSE_lab_URL is only ever set, never cleared, so a lab host from an earlier
            // updateURLs run stays in this list.
            if (pULSE_lab_URL != null && !pULSE_lab_URL.isEmpty()) {
                Uri uri = Uri.parse(pULSE_lab_URL);
                listOfAuthorities.add(uri.getAuthority());
            }

            // authorityOf returns null for a field that is still null, so a null entry can be
            // added here; the bare Uri.parse calls below rely on updateURLs having set their
            // fields.
            listOfAuthorities.add(authorityOf(bot_image_authority));
            listOfAuthorities.add(authorityOf(bot_image_local_authority));
            listOfAuthorities.add(authorityOf(bot_image_zohocdn_authority));
            listOfAuthorities.add(Uri.parse(BuildConstants.pULSE_URL).getAuthority());
            listOfAuthorities.add(Uri.parse(BuildConstants.docs_URL).getAuthority());

            listOfAuthorities.add(Uri.parse(BuildConstants.wORK_DRIVE_URL).getAuthority());
            listOfAuthorities.add(Uri.parse(BuildConstants.zohoOneUrl).getAuthority());
            listOfAuthorities.add(Uri.parse(BuildConstants.workplaceUrl).getAuthority());

            // Deeplink hosts come from string resources, so they vary by build flavour rather than
            // by domain.
            listOfAuthorities.add(AppController.getInstance().applicationContext.getString(R.string.deeplink_host));
            listOfAuthorities.add(AppController.getInstance().applicationContext.getString(R.string.deeplink_host_custom_local));
            listOfAuthorities.add(Uri.parse(BuildConstants.dOWNLOAD_SERVER_URL).getAuthority());

            listOfAuthorities.add(Uri.parse(BuildConstants.cONTACTS_SERVER_URL).getAuthority());
            listOfAuthorities.add(Uri.parse(BuildConstants.tEAM_DRIVE_PREVIEW_ENGINE_URL).getAuthority());
            listOfAuthorities.add(Uri.parse(BuildConstants.tEAM_DRIVE_PREVIEW_DEV_ENGINE_URL).getAuthority());
            listOfAuthorities.add(Uri.parse(BuildConstants.tEAM_DRIVE_URL).getAuthority());

            listOfAuthorities.add(Uri.parse(BuildConstants.previewEngine_URL).getAuthority());
            listOfAuthorities.add(Uri.parse(BuildConstants.previewEngineAccl_URL).getAuthority());
            listOfAuthorities.add(Uri.parse(BuildConstants.previewEngineDev_URL).getAuthority());
            listOfAuthorities.add(Uri.parse(BuildConstants.cONTACTS_URL).getAuthority());

            if (PulseConstants.getBuildType() == BUILD_CSEZ_VAL) {
                listOfAuthorities.add(deeplinking_machine_setup_authority);
            }

            if (PulseConstants.getBuildType() == BUILD_LOCALZOHO_VAL) {
                listOfAuthorities.addAll(LOCAL_ZOHO_WORK_DRIVE_AUTHORITY);
            }

            // Branding-specific host lists are added when the named string resource equals "SDK".
            if ("SDK".equals(AppController.getInstance().applicationContext.getResources().getString(R.string.max_sampark)) || "SDK".equals(AppController.getInstance().applicationContext.getResources().getString(R.string.max_sampark) + ".debug")) {
                listOfAuthorities.addAll(PulseConstants.DEEPLINKING_MAXSAMPARK_LIVE_AUTHORITY);
            }
            if ("SDK".equals(AppController.getInstance().applicationContext.getResources().getString(R.string.lulu_bhive)) || "SDK".equals(AppController.getInstance().applicationContext.getResources().getString(R.string.lulu_bhive) + ".debug")) {
                listOfAuthorities.addAll(PulseConstants.DEEPLINKING_BHIVE_LIVE_AUTHORITY);
            }
            if ("SDK".equals(AppController.getInstance().applicationContext.getResources().getString(R.string.byjus_connect))) {
                listOfAuthorities.addAll(PulseConstants.DEEPLINKING_BYJUS_LIVE_AUTHORITY);
            }
        } else {
            return PulseConstants.DEEPLINKING_CUSTOM_AUTHORITY;
        }
        return listOfAuthorities;
    }

    /**
     * Reads the static preferences file directly. It returns BUILD_DEFAULT_LIVE when the key is
     * absent, and it does not update the baseDomain field, whose name the local variable shadows.
     */
    public static String getBaseDomainFromPreference() {
        SharedPreferences prefs = AppController.getInstance().applicationContext.getSharedPreferences(PulseConstants.PREFS_STATIC_FILE, Context.MODE_PRIVATE);
        String baseDomain = BUILD_DEFAULT_LIVE;
        if (prefs.contains((PulseConstants.SHARED_PREFS_BASE_DOMAIN))) {
            baseDomain = prefs.getString(PulseConstants.SHARED_PREFS_BASE_DOMAIN, BUILD_DEFAULT_LIVE);
        }
        return baseDomain;
    }

    /**
     * Affects only getTransformUrl and getBaseDomain; call setBuildUrls separately to rebuild the
     * URL fields.
     */
    public static void setBaseDomainUrl(String baseDomain) {
        BuildConstants.baseDomain = baseDomain;
    }

    public static void setCustomDomain(String customDomain) {
        BuildConstants.customDomain = customDomain;
    }

    public static String getBaseDomain() {
        return baseDomain;
    }

    /**
     * Null-tolerant wrapper around Uri.parse(...).getAuthority().
     */
    private static String authorityOf(String url) {
        return url == null ? null : Uri.parse(url).getAuthority();
    }

    public static String getTransformUrl(String url) {
        if (!StringUtils.isEmpty(baseDomain)) {
            Uri uri = Uri.parse(url);
            if (uri.getAuthority() != null) {
                String hostBaseDomain = uri.getAuthority();
                String[] array = hostBaseDomain.split("\\.");
                String newDomain = "";
                if (array != null && array.length > 0) {
                    newDomain = array[0] + "." + baseDomain;
                }

                // String.replace swaps every occurrence of the authority text, including any copy
                // inside the path or query.
                url = url.replace(uri.getAuthority(), newDomain);
            }
        }
        return url;
    }

    /**
     * Rebuilds every domain-derived URL field for the given domain. A null domain or any other
     * exception is caught at the end, leaving fields assigned before the failure updated and the
     * rest unchanged, and zohoDeeplinkUrls is not rebuilt.
     */
    static void updateURLs(String domain) {
        try {
            String preFix;
            // The pre-live flag is read once here and applies to every template that carries
            // _PRE_PREFIX_.
            if (AppController.isPreLiveSetup) {
                preFix = "pre";
            } else {
                preFix = "";
            }
            if (domain.equals(BUILD_CSEZ)) {
                // csezConnectUrl holds the connect host prefix and the port, separated by ':'
                pULSE_API_URL = PULSE_API_URLS.replace("_BASE_DOMAIN", domain + ":" + AppController.getInstance().csezConnectUrl.split(":")[1]);
                pULSE_API_URL = pULSE_API_URL.replace("_PRE_PREFIX_connect", AppController.getInstance().csezConnectUrl.split(":")[0]);

                pULSE_URL = PULSE_URLS.replace("_BASE_DOMAIN", domain + ":" + AppController.getInstance().csezConnectUrl.split(":")[1]);
                pULSE_URL = pULSE_URL.replace("_PRE_PREFIX_connect", AppController.getInstance().csezConnectUrl.split(":")[0]);

                // Must follow the pULSE_URL assignment, since the dashboard URL is derived from
                // it.
                pULSE_dashboard_URL = pULSE_URL + "/connect/tmpl/";

                // The remaining CSEZ URLs use the plain domain with no port. This branch sets
                // neither the client-portal URL nor the lab URLs, and it ignores customDomain.
                cONTACTS_URL = CONTACTS_URLS.replace("_BASE_DOMAIN", domain);
                cONTACTS_URL = cONTACTS_URL.replace("_PRE_PREFIX_", preFix);

                tEAM_DRIVE_PREVIEW_ENGINE_URL = TEAM_DRIVE_PREVIEW_ENGINE_URLS.replace("_BASE_DOMAIN", domain);
                tEAM_DRIVE_PREVIEW_ENGINE_URL = tEAM_DRIVE_PREVIEW_ENGINE_URL.replace("_PRE_PREFIX_", preFix);

                tEAM_DRIVE_PREVIEW_DEV_ENGINE_URL = TEAM_DRIVE_PREVIEW_ENGINE_DEV_URLS.replace("_BASE_DOMAIN", domain);
                tEAM_DRIVE_PREVIEW_DEV_ENGINE_URL = tEAM_DRIVE_PREVIEW_DEV_ENGINE_URL.replace("_PRE_PREFIX_", preFix);

                iAM_URL = IAM_URLS.replace("_BASE_DOMAIN", domain);
                iAM_URL = iAM_URL.replace("_PRE_PREFIX_", preFix);

                iAM_LOGIN_URL = IAM_LOGIN_URLS.replace("_BASE_DOMAIN", domain);
                iAM_LOGIN_URL = iAM_LOGIN_URL.replace("_PRE_PREFIX_", preFix);

                docs_URL = DOCS_URLS.replace("_BASE_DOMAIN", domain);
                docs_URL = docs_URL.replace("_PRE_PREFIX_", preFix);

                wORK_DRIVE_URL = WORK_DRIVE_URLS.replace("_BASE_DOMAIN", domain);
                wORK_DRIVE_URL = wORK_DRIVE_URL.replace("_PRE_PREFIX_", preFix);

                tEAM_DRIVE_URL = TEAM_DRIVE_URLS.replace("_BASE_DOMAIN", domain);
                tEAM_DRIVE_URL = tEAM_DRIVE_URL.replace("_PRE_PREFIX_", preFix);

                survey_URL = SURVEY_URLS.replace("_BASE_DOMAIN", domain);
                survey_URL = survey_URL.replace("_PRE_PREFIX_", preFix);

                previewEngine_URL = PREVIEW_ENGINE_URLS.replace("_BASE_DOMAIN", domain);
                previewEngine_URL = previewEngine_URL.replace("_PRE_PREFIX_", preFix);

                previewEngineDev_URL = PREVIEW_ENGINE_DEV_URLS.replace("_BASE_DOMAIN", domain);
                previewEngineDev_URL = previewEngineDev_URL.replace("_PRE_PREFIX_", preFix);

                previewEngineAccl_URL = PREVIEW_ENGINE_ACCL_URLS.replace("_BASE_DOMAIN", domain);
                previewEngineAccl_URL = previewEngineAccl_URL.replace("_PRE_PREFIX_", preFix);

                zohoOneUrl = ZOHO_ONE_URLS.replace("_BASE_DOMAIN", domain);
                zohoOneUrl = zohoOneUrl.replace("_PRE_PREFIX_", preFix);

                workplaceUrl = ZOHO_WORKPLACE_URLS.replace("_BASE_DOMAIN", domain);
                workplaceUrl = workplaceUrl.replace("_PRE_PREFIX_", preFix);

                creator_URL = ZOHO_CREATOR_URLS.replace("_BASE_DOMAIN", domain);
                creator_URL = creator_URL.replace("_PRE_PREFIX_", preFix);

                rtcPlatform_URL = RTC_PLATFORM_URL.replace("_BASE_DOMAIN", domain);
                rtcPlatform_URL = rtcPlatform_URL.replace("_PRE_PREFIX_", preFix);

                bot_image_authority = CSS_ZOHO_STATIC_URL.replace("_BASE_DOMAIN", domain);

                bot_image_local_authority = LOCAL_ZOHO_STATIC_URL.replace("_BASE_DOMAIN", domain);

                bot_image_zohocdn_authority = ZOHO_STATIC_URL.replace("_BASE_DOMAIN", domain);

            } else {
                // For BUILD_LOCALZOHO, split("\\.")[1] takes the second label, "com", and
                // _LOCAL_PREFIX_ becomes "local". Any other domain has the "zoho." text removed,
                // so "zoho.eu" becomes "eu".
                if (domain.equals(BUILD_LOCALZOHO)) {
                    iAM_CLIENT_PORTAL_URL = IAM_CLIENT_PORTAL_URLS.replace("_LOCAL_PREFIX_", "local");
                    iAM_CLIENT_PORTAL_URL = iAM_CLIENT_PORTAL_URL.replace("_BASE_DOMAIN", domain.split("\\.")[1]);
                } else {
                    iAM_CLIENT_PORTAL_URL = IAM_CLIENT_PORTAL_URLS.replace("_LOCAL_PREFIX_", "");
                    iAM_CLIENT_PORTAL_URL = iAM_CLIENT_PORTAL_URL.replace("_BASE_DOMAIN", domain.replace("zoho.", ""));
                }

                // Only the two connect URLs honour customDomain; every other service below still
                // uses the domain argument.
                if (StringUtils.isEmpty(customDomain)) {
                    pULSE_API_URL = PULSE_API_URLS.replace("_BASE_DOMAIN", domain);
                    pULSE_API_URL = pULSE_API_URL.replace("_PRE_PREFIX_", preFix);

                    pULSE_URL = PULSE_URLS.replace("_BASE_DOMAIN", domain);
                    pULSE_URL = pULSE_URL.replace("_PRE_PREFIX_", preFix);

                } else {
                    pULSE_API_URL = PULSE_API_URLS.replace("connect._BASE_DOMAIN", customDomain);
                    pULSE_API_URL = pULSE_API_URL.replace("_PRE_PREFIX_", preFix);

                    pULSE_URL = PULSE_URLS.replace("connect._BASE_DOMAIN", customDomain);
                    pULSE_URL = pULSE_URL.replace("_PRE_PREFIX_", preFix);
                }

                // Runs after the custom-domain block so the lab host takes over both connect URLs,
                // and before the dashboard URL so that URL follows the lab host too.
                if (AppController.getInstance().isPulseLab && domain.equals(BUILD_LOCALZOHO)) {
                    LoggerUtil.largeLogger("pulseLabUrlValue_chk", AppController.getInstance().pulseLabUrl + "---");
                    pULSE_lab_URL = PULSE_LAB_URLS.replace("PULSELAB", AppController.getInstance().pulseLabUrl);
                    pULSE_lab_API_URL = PULSE_LAB_API_URLS.replace("PULSELAB", AppController.getInstance().pulseLabUrl);

                    pULSE_URL = pULSE_lab_URL;
                    pULSE_API_URL = pULSE_lab_API_URL;
                    LoggerUtil.largeLogger("pulseLabUrlValue_chk_2", pULSE_lab_URL + "---" + pULSE_lab_API_URL + "---");
                }

                // Recomputed here for the non-CSEZ branch after every override of pULSE_URL above.
                pULSE_dashboard_URL = pULSE_URL + "/connect/tmpl/";

                cONTACTS_URL = CONTACTS_URLS.replace("_BASE_DOMAIN", domain);
                cONTACTS_URL = cONTACTS_URL.replace("_PRE_PREFIX_", preFix);

                tEAM_DRIVE_PREVIEW_ENGINE_URL = TEAM_DRIVE_PREVIEW_ENGINE_URLS.replace("_BASE_DOMAIN", domain);
                tEAM_DRIVE_PREVIEW_ENGINE_URL = tEAM_DRIVE_PREVIEW_ENGINE_URL.replace("_PRE_PREFIX_", preFix);

                tEAM_DRIVE_PREVIEW_DEV_ENGINE_URL = TEAM_DRIVE_PREVIEW_ENGINE_DEV_URLS.replace("_BASE_DOMAIN", domain);
                tEAM_DRIVE_PREVIEW_DEV_ENGINE_URL = tEAM_DRIVE_PREVIEW_DEV_ENGINE_URL.replace("_PRE_PREFIX_", preFix);

                iAM_URL = IAM_URLS.replace("_BASE_DOMAIN", domain);
                iAM_URL = iAM_URL.replace("_PRE_PREFIX_", preFix);

                iAM_LOGIN_URL = IAM_LOGIN_URLS.replace("_BASE_DOMAIN", domain);
                iAM_LOGIN_URL = iAM_LOGIN_URL.replace("_PRE_PREFIX_", preFix);

                docs_URL = DOCS_URLS.replace("_BASE_DOMAIN", domain);
                docs_URL = docs_URL.replace("_PRE_PREFIX_", preFix);

                wORK_DRIVE_URL = WORK_DRIVE_URLS.replace("_BASE_DOMAIN", domain);
                wORK_DRIVE_URL = wORK_DRIVE_URL.replace("_PRE_PREFIX_", preFix);

                tEAM_DRIVE_URL = TEAM_DRIVE_URLS.replace("_BASE_DOMAIN", domain);
                tEAM_DRIVE_URL = tEAM_DRIVE_URL.replace("_PRE_PREFIX_", preFix);

                survey_URL = SURVEY_URLS.replace("_BASE_DOMAIN", domain);
                survey_URL = survey_URL.replace("_PRE_PREFIX_", preFix);

                previewEngine_URL = PREVIEW_ENGINE_URLS.replace("_BASE_DOMAIN", domain);
                previewEngine_URL = previewEngine_URL.replace("_PRE_PREFIX_", preFix);

                previewEngineDev_URL = PREVIEW_ENGINE_DEV_URLS.replace("_BASE_DOMAIN", domain);
                previewEngineDev_URL = previewEngineDev_URL.replace("_PRE_PREFIX_", preFix);

                previewEngineAccl_URL = PREVIEW_ENGINE_ACCL_URLS.replace("_BASE_DOMAIN", domain);
                previewEngineAccl_URL = previewEngineAccl_URL.replace("_PRE_PREFIX_", preFix);

                zohoOneUrl = ZOHO_ONE_URLS.replace("_BASE_DOMAIN", domain);
                zohoOneUrl = zohoOneUrl.replace("_PRE_PREFIX_", preFix);

                workplaceUrl = ZOHO_WORKPLACE_URLS.replace("_BASE_DOMAIN", domain);
                workplaceUrl = workplaceUrl.replace("_PRE_PREFIX_", preFix);

                creator_URL = ZOHO_CREATOR_URLS.replace("_BASE_DOMAIN", domain);
                creator_URL = creator_URL.replace("_PRE_PREFIX_", preFix);

                rtcPlatform_URL = RTC_PLATFORM_URL.replace("_BASE_DOMAIN", domain);
                rtcPlatform_URL = rtcPlatform_URL.replace("_PRE_PREFIX_", preFix);

                bot_image_authority = CSS_ZOHO_STATIC_URL.replace("_BASE_DOMAIN", domain);

                bot_image_local_authority = LOCAL_ZOHO_STATIC_URL.replace("_BASE_DOMAIN", domain);

                bot_image_zohocdn_authority = ZOHO_STATIC_URL.replace("_BASE_DOMAIN", domain);

            }
            // Reached after either branch; it needs both URLs to have been built in this run or an
            // earlier one.
            zohoDeeplinkUrls = new ArrayList<>(Arrays.asList(Uri.parse(zohoOneUrl).getAuthority(), Uri.parse(workplaceUrl).getAuthority()));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Sets six fields directly to the given values without any template substitution. The
     * parameters share the fields' names, hence the explicit BuildConstants qualifiers.
     * pULSE_dashboard_URL and zohoDeeplinkUrls are not recomputed here.
     */
    static void updateURLs(String pULSE_API_URL_URL, String pULSE_URL, String cONTACTS_URL, String iAM_URL,
                           String iAM_LOGIN_URL, String iAM_SCOPE_URL) {
        try {
            BuildConstants.pULSE_API_URL = pULSE_API_URL_URL;
            BuildConstants.pULSE_URL = pULSE_URL;
            BuildConstants.cONTACTS_URL = cONTACTS_URL;
            BuildConstants.iAM_URL = iAM_URL;
            BuildConstants.iAM_LOGIN_URL = iAM_LOGIN_URL;
            BuildConstants.iAM_SCOPE_URL = iAM_SCOPE_URL;


        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The string resources are checked in order, and the first one equal to "SDK" picks a complete
     * URL. The default result is a template whose %s the caller must fill. The branded URLs have
     * no placeholder, and String.format ignores extra arguments, so formatting them leaves them
     * unchanged.
     */
    public static String getPrivacyPolicyUrl() {
        if ("SDK".equals(AppController.getInstance().applicationContext.getString(R.string.max_sampark)) ||
                "SDK".equals(AppController.getInstance().applicationContext.getString(R.string.max_sampark_debug))) {
            return "https://www.customer-a.example/privacy-policy";
        } else if ("SDK".equals(AppController.getInstance().applicationContext.getString(R.string.lulu_bhive)) ||
                "SDK".equals(AppController.getInstance().applicationContext.getString(R.string.lulu_bhive_debug))) {
            return "https://m.customer-d.example/PrivacyPolicy.html";
        } else {
            return "https://www.%s/privacy.html";
        }
    }

    /**
     * Always a template; the caller must fill %s.
     */
    public static String getTOSUrl() {
        return "https://www.%s/terms.html";
    }
}
