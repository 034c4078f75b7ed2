package com.zoho.creator.a;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.ArrayList;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the creator program under Robolectric: the application and screens of its own manifest,
 * src/main/creator/AndroidManifest.xml (ZCreatorApplication; CreatorProgram installs the screens), then its
 * launcher (SplashScreen), which fetches the signed-in user and opens the dashboard,
 * ZohoCreatorDashBoardActivity; it prints the texts that the dashboard holds. A stand-in Creator
 * server on 127.0.0.1 (MockWebServer) answers for Zoho's servers and a signed-in stand-in account
 * for the sign-in. Not part of the test run; the README says how to start it.
 */
@Config(manifest = CreatorProgram.MANIFEST, sdk = 35)
@RunWith(RobolectricTestRunner.class)
public class StartCreator {

    @Test
    public void start() throws Exception {
        MockWebServer server = CreatorProgram.standInServer();
        try {
            ZOHOCreator.setPrefix("http");
            ZOHOCreator.INSTANCE.setDefaultCreatorDomain("127.0.0.1:" + server.getPort());
            ZOHOCreator.INSTANCE.setOAuthHelper(new CreatorProgram.SignedInAccount());
            // what the sign-in leaves: the user before its details are fetched, the login's scopes marked
            ZOHOUser.setZOHOUser(new ZOHOUser("", "", new ArrayList<>(1), "", ""));
            Application app = RuntimeEnvironment.getApplication();
            CreatorOAuthUtil.setLoginComplete(app);

            CreatorProgram.install();
            System.out.println("application started: " + app.getClass().getName());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            String launcher = launch.getComponent().getClassName();
            System.out.println("launcher: " + launcher);
            Activity splash = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
            Intent next = null;
            for (int i = 0; i < 500 && next == null; i++) {
                ShadowLooper.idleMainLooper();
                next = shadowOf(splash).getNextStartedActivity();
                Thread.sleep(20);
            }
            if (next == null) {
                System.out.println("the launcher opened no next screen");
                print(splash.getWindow().getDecorView());
                return;
            }
            String screen = next.getComponent().getClassName();
            System.out.println("the launcher opens " + screen);
            Activity dashboard = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), next).setup().get();
            for (int i = 0; i < 400; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            System.out.println("screen of " + screen + ":");
            print(dashboard.getWindow().getDecorView());
        } finally {
            server.shutdown();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
