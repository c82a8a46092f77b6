/*
 * Finds the launcher activity whose simple class name starts with the chosen sub-app prefix and an
 * underscore, and builds it under Robolectric. It then advances the main looper in rounds and
 * builds whatever screen the current one starts, until 50 rounds pass with nothing new started. At
 * the end it prints the visible texts, or bracketed hints, of the last screen and of any dialog
 * still showing. The https-to-http switch is set before the first screen is built, so requests
 * made while that screen starts already use it.
 */
package cn.mellavan;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts one sub-app as the phone's launcher does (not a test; run it by name):
 * mvn -B test -Dtest=StartApp -Dapp=CY|LT|SC -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8080
 * It opens the sub-app's launcher entry, lets the welcome timer run, follows the screens it opens
 * and prints the screen it ends on: its class and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String app = System.getProperty("app");
        // An assumption rather than an assertion, so a plain test run without -Dapp skips this
        // class instead of failing.
        Assume.assumeTrue("name the sub-app: -Dapp=CY, LT or SC", app != null);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        for (ResolveInfo entry : context.getPackageManager().queryIntentActivities(launch, 0)) {
            String name = entry.activityInfo.name;
            // Only the part after the last dot is compared: app "cy" and class a.b.CY_Welcome give
            // "CY_Welcome", which starts with "CY_". If several entries match, the last one listed
            // wins.
            if (name.substring(name.lastIndexOf('.') + 1).startsWith(app.toUpperCase() + "_")) {
                launch.setClassName(context, name);
            }
        }
        // setPackage sets no component, so this stays null when no entry matched.
        Assume.assumeTrue("no launcher entry for " + app, launch.getComponent() != null);
        TestBackend.plainHttps();

        Activity screen = open(launch);
        for (int quiet = 0; quiet < 50; quiet++) {  // until no screen opens for 1 s (5 s on the app's clock)
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, MILLISECONDS);
            // Taking the intent removes it from the list, so each started screen is built once,
            // and one per round.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = open(next);
                quiet = 0;
            }
        }
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
        // The latest dialog may already be dismissed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so returning here skips its children too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint. A view with neither prints nothing.
            if (text.length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
