/*
 * Robolectric tests of the app shell started through RunGame.launch. They cover the splash as
 * JSBridge calls drive it, the certificate digest that getFor returns, vibration, and the offline
 * dialog of the network watch. Values sent back to the script are read from the log tag that the
 * ExportJavaFunction stub writes to. idleFor moves main-looper time forward so delayed posts run.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import demo.game.R;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity =
            (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Captured once at construction, while Robolectric reports its default network, so
     * setOnline(true) can put it back after an offline step.
     */
    private final NetworkInfo network = connectivity.getActiveNetworkInfo();

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void setOnline(boolean online) {
        // A null active network stands for being offline.
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    private static String nextStartedAction(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // started activity or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getAction();
    }

    @Test
    public void startShowsTheSplashAndHandsTheActivityToTheBridge() throws Exception {
        Activity activity = RunGame.launch();
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertSame(activity, JSBridge.mMainActivity);
    }

    @Test
    public void scriptDrivesTheSplash() throws Exception {
        RunGame.launch();
        SplashDialog splash = MainActivity.mSplashDialog;
        TextView percent = splash.findViewById(R.id.splash_percent);
        TextView tips = splash.findViewById(R.id.splash_tips);
        // Expected to show "42%", so 42.9 is cut to 42, not rounded.
        JSBridge.loading(42.9);
        JSBridge.setTips(new JSONArray("[\"first\",\"second\"]"));
        JSBridge.setFontColor("#FF0000");
        JSBridge.bgColor("#00FF00");
        // A zero-length idle runs the work already posted without moving the clock.
        idleFor(0);
        assertEquals("42%", percent.getText().toString());
        assertEquals("first", tips.getText().toString());
        assertEquals(Color.RED, percent.getCurrentTextColor());
        assertEquals(Color.RED, tips.getCurrentTextColor());
        assertEquals(Color.GREEN, ((ColorDrawable) splash.findViewById(R.id.splash_root).getBackground()).getColor());
        // After one TIP_TIME of 3000 ms, the tip moves on to the second entry.
        idleFor(3000);
        assertEquals("second", tips.getText().toString());

        JSBridge.showTextInfo(false);
        idleFor(0);
        assertEquals(View.INVISIBLE, percent.getVisibility());
        assertEquals(View.INVISIBLE, tips.getVisibility());
        JSBridge.hideSplash();
        idleFor(0);
        assertFalse(splash.isShowing());
    }

    @Test
    public void getForHandsTheCertificateSha1ToTheScript() throws Exception {
        RunGame.launch();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Three fake certificate bytes; the first assertion expects their digest as colon-joined
        // upper-case hex pairs.
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        JSBridge.getFor("");
        idleFor(0);
        // With no signatures, getSignInfo fails inside its try and returns "", so the script
        // receives an empty value.
        info.signatures = null;
        JSBridge.getFor("");
        idleFor(0);
        // Each getFor call is expected to log one line, in call order.
        List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag("ExportJavaFunction");
        assertEquals("JSBridge.getFor: 70:37:80:71:98:C2:2A:7D:2B:08:07:37:1D:76:37:79:A8:4F:DF:CF", calls.get(0).msg);
        assertEquals("JSBridge.getFor: ", calls.get(1).msg);
    }

    @Test
    public void getVibrateRuns50Milliseconds() throws Exception {
        RunGame.launch();
        JSBridge.getVibrate();
        assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void offlineAtStartCountsDownThenOpensWirelessSettings() throws Exception {
        setOnline(false);
        Activity activity = RunGame.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Four seconds into the countdown, the message shows one second left and no activity has
        // been started yet.
        idleFor(4000);
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1秒"));
        assertNull(nextStartedAction(activity));
        idleFor(1000);
        // At five seconds the countdown ends: wireless settings are opened and the dialog closes.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStartedAction(activity));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void offlineDialogButtonOpensWirelessSettingsAtOnceAndTheWatchGoesOn() throws Exception {
        setOnline(false);
        Activity activity = RunGame.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button opens settings at once, without waiting for the countdown.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStartedAction(activity));
        assertFalse(dialog.isShowing());
        // Still offline 10 s after the settings opened: the watch asks again.
        idleFor(10000);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void networkBackDuringCountdownClosesTheDialog() throws Exception {
        setOnline(false);
        Activity activity = RunGame.launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The network comes back before the countdown ends, so even 20 seconds later no settings
        // screen has been opened.
        setOnline(true);
        idleFor(20000);
        assertFalse(dialog.isShowing());
        assertNull(nextStartedAction(activity));
    }

    @Test
    public void watchStartedOnlineShowsTheDialogWhenTheNetworkDrops() throws Exception {
        Activity activity = RunGame.launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        setOnline(false);
        // Going offline after a start with a network is expected to bring up the dialog within 10
        // seconds, then the same five-second countdown follows.
        idleFor(10000);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        idleFor(5000);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStartedAction(activity));
    }
}
