/*
 * Starts the app under Robolectric and walks through a sample load. launch() finds the launcher
 * activity and takes it through setup(), so onCreate has already shown the splash and set
 * JSBridge.mMainActivity. run() sends a series of JSBridge calls as the game script would and
 * prints the splash state after each one. show idles the main looper before it reads the splash,
 * so work posted by the bridge has already run.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import demo.game.R;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the manifest's launcher under Robolectric, then does the game script's part
 * while the game loads, as the LayaAir runtime would, and prints what the splash and the screen
 * show. Run with: mvn -q test -Dtest=RunGame
 */
@RunWith(RobolectricTestRunner.class)
public class RunGame {

    /** The manifest's launcher activity, started as the system starts the app. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolving the launcher intent, instead of naming a class, keeps every test on whichever
        // activity is registered as launcher.
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // setup() runs create, start, postCreate, resume and visible in that order before
        // returning the activity.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
    }

    @Test
    public void run() throws Exception {
        Activity activity = launch();
        System.out.println("started " + activity.getClass().getName());
        show("start");
        JSBridge.loading(12.5);
        show("loading(12.5)");
        JSBridge.setTips(new JSONArray("[\"点击屏幕开始游戏\",\"每天登录领取奖励\"]"));
        show("setTips");
        JSBridge.loading(68);
        // Three simulated seconds are one TIP_TIME, enough for the tips to move to the second
        // entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        show("loading(68), 3 s later");
        JSBridge.loading(100);
        show("loading(100)");
        JSBridge.hideSplash();
        show("hideSplash");
        // The first child is the FrameLayout set in MainActivity.onCreate, because it was added
        // first; views the ad stub adds sit beside it in content.
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("screen: " + activity.getClass().getSimpleName() + ", splash showing: "
                + MainActivity.mSplashDialog.isShowing() + ", game view: "
                + content.getChildAt(0).getClass().getSimpleName() + " with "
                + ((ViewGroup) content.getChildAt(0)).getChildCount() + " views");
    }

    private static void show(String step) {
        // Runs the pending main-looper work without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        SplashDialog splash = MainActivity.mSplashDialog;
        System.out.println(step + " -> splash " + (splash.isShowing() ? "showing" : "hidden")
                + ": " + text(splash, R.id.splash_percent) + " | tips: " + text(splash, R.id.splash_tips));
    }

    private static String text(SplashDialog splash, int id) {
        TextView view = splash.findViewById(id);
        // Views that are not VISIBLE, as after showTextInfo(false), print as "(hidden)".
        return view.getVisibility() == View.VISIBLE ? "\"" + view.getText() + "\"" : "(hidden)";
    }
}
