package demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

import com.lanvitor.net.library.NetUtil;

/**
 * The game's activity: hands itself to the bridge, shows the splash while the game loads and
 * starts the network watch. The LayaAir runtime's game view is not part of this project; the ads
 * are added to the plain layout that stands in its place.
 */
public class MainActivity extends Activity {

    /**
     * Static, so the bridge and the tests reach it. Each onCreate replaces it.
     */
    public static SplashDialog mSplashDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if they come
        // later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set first, because the ads in GameMainActivity are shown on this field.
        JSBridge.mMainActivity = this;
        setContentView(new FrameLayout(this));
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();
        NetUtil.checkNet(this);
    }
}
