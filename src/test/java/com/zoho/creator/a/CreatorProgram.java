package com.zoho.creator.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.zoho.creator.framework.interfaces.ZCOauthHelper;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import kotlin.coroutines.Continuation;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The creator program's manifest, src/main/creator/AndroidManifest.xml (on the test classpath as
 * creator/AndroidManifest.xml, see the pom's test resources), for tests and
 * StartCreator that run with {@code @Config(manifest = CreatorProgram.MANIFEST)}. Robolectric takes the
 * application class from that manifest, but the package's screens from the resource apk's compiled
 * manifest (the iot program's); {@link #install()} makes the package's screens and services those that
 * the creator manifest names, with their intent filters and themes, so that the launcher is the
 * creator's, and gives the package the creator manifest's version. The stand-ins that its start uses:
 * a signed-in account and a Creator server on 127.0.0.1.
 */
public final class CreatorProgram {

    public static final String MANIFEST = "creator/AndroidManifest.xml";

    /**
     * Namespace URI for android: attributes; every getAttributeNS call passes it, which finds them
     * only because the factory is made namespace-aware.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /**
     * No instances: every member is static.
     */
    private CreatorProgram() {
    }

    /**
     * Must run after Robolectric has created the application and before an activity is built from
     * the launch intent, since getLaunchIntentForPackage resolves against the filters registered
     * here. If the resource is missing, the stream is null and DocumentBuilder.parse throws
     * IllegalArgumentException.
     */
    public static void install() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String pkg = context.getPackageName();
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        Element manifest;
        try (InputStream in = CreatorProgram.class.getClassLoader().getResourceAsStream(MANIFEST)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without namespace awareness, getAttributeNS(ANDROID, ...) would not find the
            // android: attributes, so names, themes and filters would all come out empty.
            factory.setNamespaceAware(true);
            manifest = factory.newDocumentBuilder().parse(in).getDocumentElement();
        }
        // Takes the first application element; the activity and service lookups below search only
        // beneath it.
        Element application = (Element) manifest.getElementsByTagName("application").item(0);
        // the package's version is the creator manifest's
        packages.getInternalMutablePackageInfo(pkg).versionName = manifest.getAttributeNS(ANDROID, "versionName");
        // The application-wide theme id is the fallback for activities without a theme of their
        // own; it is 0 when the attribute is absent or is not an @style reference.
        int appTheme = style(context, application.getAttributeNS(ANDROID, "theme"));

        // the apk's own components go; the creator manifest's come in
        PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        // Names of every activity and service the manifest declares, in one set; apk components
        // are matched against it by exact string.
        Set<String> named = new HashSet<>();
        NodeList activities = application.getElementsByTagName("activity");
        NodeList services = application.getElementsByTagName("service");
        for (NodeList list : new NodeList[] {activities, services}) {
            for (int i = 0; i < list.getLength(); i++) {
                named.add(((Element) list.item(i)).getAttributeNS(ANDROID, "name"));
            }
        }
        // getPackageInfo leaves these arrays null when the package has no component of that kind,
        // hence the guards.
        if (info.activities != null) {
            for (ActivityInfo a : info.activities) {
                if (!named.contains(a.name)) {
                    // Components the creator manifest also names are kept here, and the loop below
                    // updates their entries in place.
                    packages.removeActivity(new ComponentName(pkg, a.name));
                }
            }
        }
        if (info.services != null) {
            for (ServiceInfo s : info.services) {
                if (!named.contains(s.name)) {
                    packages.removeService(new ComponentName(pkg, s.name));
                }
            }
        }
        // For each manifest activity: fetch or add its entry, set theme and exported, write the
        // entry back, then register each of its intent filters.
        for (int i = 0; i < activities.getLength(); i++) {
            Element element = (Element) activities.item(i);
            ComponentName component = new ComponentName(pkg, element.getAttributeNS(ANDROID, "name"));
            // For a component kept above, this hands back its existing entry; otherwise it creates
            // a new one.
            ActivityInfo activity = packages.addActivityIfNotPresent(component);
            int theme = style(context, element.getAttributeNS(ANDROID, "theme"));
            // The activity's own theme wins. For example, theme="@android:style/X" gives 0 from
            // style() because it lacks the "@style/" prefix, so the application theme is used,
            // which may itself be 0.
            activity.theme = theme != 0 ? theme : appTheme;
            // Anything but the literal "true" leaves the activity unexported, including an absent
            // attribute, which getAttributeNS reads as an empty string.
            activity.exported = "true".equals(element.getAttributeNS(ANDROID, "exported"));
            // Stores the edited theme and exported flag in the package manager's record for the
            // component.
            packages.addOrUpdateActivity(activity);
            NodeList filters = element.getElementsByTagName("intent-filter");
            for (int f = 0; f < filters.getLength(); f++) {
                // Each filter is added alongside any the component already had; nothing here
                // clears earlier filters.
                packages.addIntentFilterForActivity(component, filter((Element) filters.item(f)));
            }
        }
        for (int i = 0; i < services.getLength(); i++) {
            // Services get only a component entry: no theme, exported flag or filters are read for
            // them.
            packages.addServiceIfNotPresent(new ComponentName(pkg, ((Element) services.item(i)).getAttributeNS(ANDROID, "name")));
        }
    }

    /**
     * Builds one IntentFilter from an intent-filter element: each action and category by
     * android:name, each data element by android:scheme only. Other data attributes such as host
     * or mimeType are not carried over.
     */
    private static IntentFilter filter(Element element) {
        IntentFilter filter = new IntentFilter();
        NodeList actions = element.getElementsByTagName("action");
        for (int i = 0; i < actions.getLength(); i++) {
            filter.addAction(((Element) actions.item(i)).getAttributeNS(ANDROID, "name"));
        }
        NodeList categories = element.getElementsByTagName("category");
        for (int i = 0; i < categories.getLength(); i++) {
            filter.addCategory(((Element) categories.item(i)).getAttributeNS(ANDROID, "name"));
        }
        NodeList data = element.getElementsByTagName("data");
        for (int i = 0; i < data.getLength(); i++) {
            filter.addDataScheme(((Element) data.item(i)).getAttributeNS(ANDROID, "scheme"));
        }
        return filter;
    }

    /** The stand-in sign-in: a signed-in account with a fixed token. */
    public static class SignedInAccount implements ZCOauthHelper {
        /**
         * Empty initial scopes and no user data. Because isEnhanceTokenNeeded answers false, a
         * caller that checks it first never reaches the no-op enhance methods.
         */
        @Override public String getInitialScopes(Context context) { return ""; }
        @Override public Object getUserData() { return null; }
        @Override public String getAccessTokenSync() { return "test-token"; }
        /**
         * From Java this is the compiled form of a Kotlin suspend function; returning the value
         * directly completes the call without suspending, so the continuation is never used.
         */
        @Override public Object getAccessToken(Continuation<? super String> continuation) { return "test-token"; }
        @Override public boolean isUserSignedIn() { return true; }
        /**
         * URLs pass through unchanged, so requests go to exactly the host that a test sets as the
         * default domain.
         */
        @Override public String getTransformedUrl(String url) { return url; }
        @Override public boolean checkAndLogout() { return false; }
        @Override public boolean isEnhanceTokenNeeded(String newScopes) { return false; }
        @Override public void enhanceToken(ZCOauthHelper.ZCOAuthTokenHelper tokenHelper, String newScopes) { }
        @Override public void enhanceTokenWithOnDemandScope(ZCOauthHelper.ZCOAuthTokenHelper tokenHelper) { }
    }

    /** The stand-in Creator server: the user, the user's workspaces and the workspace's apps, and the
     *  CRM app's info and menu: one space whose section holds a form, a report and a page. */
    public static MockWebServer standInServer() throws Exception {
        MockWebServer server = new MockWebServer();
        // Answers by path, where the first matching branch wins; every response has MockResponse's
        // default status 200 and a JSON body.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The applications branch uses contains rather than startsWith, so any path
                // holding that word matches before the app-specific prefixes below; the crm paths
                // reach their branches only because they lack it.
                String path = request.getPath();
                String body;
                if (path.startsWith("/api/v2/user")) {
                    body = "{\"code\":3000,\"details\":{\"display_name\":\"Jack\",\"full_name\":\"Jack\",\"zuid\":\"1\",\"email_id\":[\"jack@example.com\"]}}";
                } else if (path.startsWith("/api/v2/myworkspaces")) {
                    body = "{\"code\":3000,\"workspaces\":[{\"id\":\"5\",\"name\":\"jack\",\"my_workspace\":true,\"isdefault\":true}]}";
                } else if (path.contains("applications")) {
                    body = "{\"code\":3000,\"default_workspace\":\"jack\",\"default_workspace_id\":\"5\",\"applications\":["
                            + "{\"workspace_name\":\"jack\",\"workspace_id\":\"5\",\"application_id\":\"11\",\"link_name\":\"crm\",\"application_name\":\"CRM\",\"created_by\":\"jack\"},"
                            + "{\"workspace_name\":\"jack\",\"workspace_id\":\"5\",\"application_id\":\"12\",\"link_name\":\"hr\",\"application_name\":\"HR\",\"created_by\":\"jack\"}]}";
                } else if (path.startsWith("/api/v2/jack/crm/info")) {
                    body = "{\"code\":3000,\"app_info\":{\"layout_type\":1}}";
                } else if (path.startsWith("/api/v2/jack/crm/menu")) {
                    body = "{\"code\":3000,\"app_menu_components\":{\"configurations\":{},\"spaces\":[{\"id\":\"41\",\"link_name\":\"main\",\"display_name\":\"Main\"}]}}";
                } else if (path.startsWith("/api/v2/jack/crm/space/")) {
                    body = "{\"code\":3000,\"space\":{\"id\":\"41\",\"link_name\":\"main\",\"display_name\":\"Main\",\"sections\":["
                            + "{\"id\":\"21\",\"type\":1,\"link_name\":\"contacts\",\"display_name\":\"Contacts\",\"components\":["
                            + "{\"id\":\"31\",\"type\":1,\"link_name\":\"add_contact\",\"display_name\":\"Add Contact\"},"
                            + "{\"id\":\"32\",\"type\":2,\"link_name\":\"all_contacts\",\"display_name\":\"All Contacts\"},"
                            + "{\"id\":\"33\",\"type\":13,\"link_name\":\"overview\",\"display_name\":\"Overview\"}]}]}}";
                } else if (path.startsWith("/api/v2/jack/crm/favourites")) {
                    body = "{\"code\":3000,\"components\":[]}";
                } else {
                    // Any other path, such as /api/v2/jack/hr/info, gets a body holding only the
                    // code.
                    body = "{\"code\":3000}";
                }
                // Each request is printed to stdout, so a test run shows the order in which the
                // program called the server.
                System.out.println("stand-in server: " + request.getMethod() + " " + path);
                return new MockResponse().setBody(body);
            }
        });
        // Port 0 lets the system pick a free port; tests read it back through the server's port to
        // build the default domain.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return server;
    }

    /** The id of a "@style/Name" reference, or 0. */
    private static int style(Context context, String reference) {
        // Any other form yields 0 so the caller falls back, whether null, empty,
        // "@android:style/X" or a theme attribute.
        if (reference == null || !reference.startsWith("@style/")) {
            return 0;
        }
        // Looks up the part after the prefix as a style in the app's own package, so "@style/Name"
        // looks up "Name"; getIdentifier answers 0 when no such style exists.
        return context.getResources().getIdentifier(reference.substring("@style/".length()), "style", context.getPackageName());
    }
}
